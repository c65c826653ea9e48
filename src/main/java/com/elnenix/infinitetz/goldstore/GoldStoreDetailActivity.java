/*
 * Shows one gold-store item built from the launching intent's extras and lets a logged-in user
 * exchange it. Pressing exchange posts the stored user id and the item id on a worker thread. A
 * result of "error" is reported as a network failure; any other result is parsed into exchangeInfo
 * before the Operating message is sent. The handler then shows a success dialog or a toast. Users
 * without a stored id are sent to LoginActivity instead.
 */
package com.elnenix.infinitetz.goldstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.util.HashMap;

/**
 * 宝墨店
 * 
 * 详情
 */
public class GoldStoreDetailActivity extends Activity {

	private ImageButton btn_back;

	private RelativeLayout detail_toplayout;// 顶部图片宽高比为2：1
	private BitmapUtils bitmapUtils;
	private ImageView detail_img;
	private TextView detail_name;
	private TextView detail_price;
	private ImageButton detail_exchange;// 兑换按钮
	private TextView detail_guize;
	private TextView detail_shuoming;

	// intent取得的数据
	private String str_id;
	private String str_img;
	private String str_name;
	private String str_price;
	private String str_guize;
	private String str_shuoming;

	/**
	 * Both codes are sent only as empty messages from the exchange thread and are told apart in
	 * handleMessage.
	 */
	private static final int NETERROR = 300;
	private static final int Operating = 100;

	/**
	 * This is written on the worker thread just before Operating is sent, so the handler reads the
	 * result of the request that sent that message.
	 */
	private GoldStoreDetailInfo exchangeInfo;
	private String exchange_url = "http://www.appserver.example:8088/APP/index.php?s=/Index/Gold/exchange_good";

	// 线程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NETERROR) {
				Toast.makeText(GoldStoreDetailActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Operating) {
				// A null result from parsing is treated like a network error.
				if (exchangeInfo.getRes() != null) {
					// Only the exact string "true" counts as success; any other value shows the
					// server's message text.
					if (exchangeInfo.getRes().equals("true")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								GoldStoreDetailActivity.this);
						builder.setTitle("恭喜您，兑换成功\n您可在我的宝贝里查看");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						Toast.makeText(GoldStoreDetailActivity.this,
								exchangeInfo.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(GoldStoreDetailActivity.this,
							R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldstore_detail_page);

		findById();
		setListener();
	}

	private void findById() {
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		// The launching intent must carry an extras bundle; each key missing from it simply yields
		// null for that field.
		str_id = this.getIntent().getExtras().getString("id");
		str_img = this.getIntent().getExtras().getString("img");
		str_name = this.getIntent().getExtras().getString("name");
		str_price = this.getIntent().getExtras().getString("price");
		str_guize = this.getIntent().getExtras().getString("guize");
		str_shuoming = this.getIntent().getExtras().getString("shuoming");

		btn_back = (ImageButton) this
				.findViewById(R.id.goldstore_detail_return);
		detail_toplayout = (RelativeLayout) this
				.findViewById(R.id.goldstore_detail_toplayout);
		// The height is half the device width with integer arithmetic, so a width of 1080 gives a
		// 1080×540 top area and 1081 gives 540.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Constant.getDeviceWidth(this), Constant.getDeviceWidth(this)
						* 1 / 2);
		detail_toplayout.setLayoutParams(lp);

		detail_img = (ImageView) this.findViewById(R.id.goldstore_detail_img);
		// str_img is expected to be a server-relative path, since it is appended directly to the
		// host.
		bitmapUtils.display(detail_img, "http://www.appserver.example:8088" + str_img);

		detail_name = (TextView) this.findViewById(R.id.goldstore_detail_name);
		detail_name.setText(str_name);

		detail_price = (TextView) this
				.findViewById(R.id.goldstore_detail_price);
		detail_price.setText(str_price);

		detail_exchange = (ImageButton) this
				.findViewById(R.id.goldstore_detail_exchange);

		detail_guize = (TextView) this.findViewById(R.id.goldstore_detail_guize);
		detail_guize.setText(str_guize);

		detail_shuoming = (TextView) this
				.findViewById(R.id.goldstore_detail_shuoming);
		detail_shuoming.setText(str_shuoming);
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoldStoreDetailActivity.this.finish();
			}
		});

		detail_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is made on each click, so a user who logs in and returns can exchange
				// without restarting this screen.
				if (AccountKeeper.isHasUserId(GoldStoreDetailActivity.this)) {
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							// The request body has two fields: "uid" from the stored account and
							// "id" from the intent.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid",
									AccountKeeper
											.readUserId(GoldStoreDetailActivity.this));
							map.put("id", str_id);
							String exchangeResult = NetWorkTools.POSTMethod(
									map, exchange_url);
							// The string "error" is the failure value tested here; any other
							// response goes to the parser.
							if (exchangeResult.equals("error")) {
								handler.sendEmptyMessage(NETERROR);
							} else {
								// The assignment comes before the message is sent, so the handler
								// never sees a stale exchangeInfo from this request.
								exchangeInfo = ParseGoldStore
										.PareseGoldStoreExchangeInfo(exchangeResult);
								handler.sendEmptyMessage(Operating);
							}
						}
					});
					thread.start();
				} else {
					Intent intent = new Intent(GoldStoreDetailActivity.this,
							LoginActivity.class);
					GoldStoreDetailActivity.this.startActivity(intent);
				}
			}
		});
	}

}
