/*
 * Shows a utility bill passed in the launching Intent and starts a UnionPay payment for it.
 * onCreate binds the views, reads the extras into them and then wires the buttons. Pressing pay
 * shows a progress dialog and runs this class on a background thread, which posts the bill id to
 * the server to get a transaction number. The reply returns through the Handler to handleMessage
 * on the main thread, which dismisses the dialog and either reports a network error or launches
 * the payment plugin. The plugin's outcome arrives in onActivityResult and is shown in a dialog
 * that closes this screen only on success.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

public class QuerySDMResultActivity extends Activity implements Handler.Callback,
		Runnable {
	private Context mContext = null;
	/**
	 * Created in onCreate with this activity as its callback and on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;
	private static final String get_tn_url = "http://" + Constant.ServerIP + "/APP/index.php/Index/pay_tn";
	/**
	 * Passed unchanged as the mode argument to the payment plugin.
	 */
	private final String mMode = "00"; // 00为生产环境

	private ImageButton button_back;
	private TextView type;
	private TextView serialID;
	private TextView account;
	private TextView monney;
	private TextView queryTime;
	private Button payBtn;

	/**
	 * Bill id, sent to the server when requesting the transaction number.
	 */
	private String id;
	private String name;
	private String pay;
	private String liushuihao;
	private String no;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler(this);
		setContentView(R.layout.query_shuidianmei_result_page);
		initWidgets();
		getData();
		viewsClick();
	}

	private void initWidgets() {
		button_back = (ImageButton) findViewById(R.id.utility_page_return);
		type = (TextView) findViewById(R.id.utility_page_type);
		serialID = (TextView) findViewById(R.id.utility_page_serial);
		account = (TextView) findViewById(R.id.utility_page_account);
		monney = (TextView) findViewById(R.id.utility_page_monney);
		queryTime = (TextView) findViewById(R.id.utility_page_queryTime);
		payBtn = (Button) findViewById(R.id.shuidianmei_page_payBtn);
	}

	/**
	 * Reads every extra from the launching Intent; the views must already be bound, which is why
	 * this runs after initWidgets.
	 */
	private void getData() {
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("type");
		liushuihao = getIntent().getExtras().getString("liushuihao");
		no = getIntent().getExtras().getString("no");
		pay = getIntent().getExtras().getString("pay");

		type.setText(name + "查询");
		serialID.setText(liushuihao);
		account.setText(no);
		DecimalFormat fmt = new DecimalFormat("##,###,###,###,###.00");
		try {
			// The amount is divided by 100 and shown with two decimals and grouping commas:
			// "12345" shows as "123.45", "1234567" as "12,345.67". Any parse failure, including a
			// missing extra, shows the format error text instead.
			double d = Double.parseDouble(pay) / 100;
			monney.setText(fmt.format(d));
		} catch (Exception e) {
			monney.setText("金额格式错误");
		}
		// The query time shown is the device's current date, with Calendar's zero-based month
		// shifted by one.
		Calendar calendar = Calendar.getInstance();
		queryTime.setText(calendar.get(Calendar.YEAR) + " 年 "
				+ (calendar.get(Calendar.MONTH) + 1) + " 月 "
				+ calendar.get(Calendar.DAY_OF_MONTH) + " 日 ");
	}

	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		payBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mLoadingDialog = ProgressDialog.show(mContext, "",
						"正在努力的生成订单中,请稍候...", true);
				// The request runs off the main thread; run below hands its result back through
				// mHandler.
				new Thread(QuerySDMResultActivity.this).start();// 启动线程生成订单号
			}
		});

	}

	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String responseString = NetWorkTools.POSTMethod(map, get_tn_url);
		Message msg = mHandler.obtainMessage();
		// A reply of "error" becomes an empty string, which handleMessage reports as a failure;
		// otherwise carriage returns and newlines are stripped before the reply is used as the
		// transaction number.
		msg.obj = responseString.equals("error") ? "" : responseString.replaceAll("\r|\n", "");
		System.out.println(responseString);
		System.out.println(responseString.length());
		mHandler.sendMessage(msg);
	}

	/**
	 * A null or empty result means there is no transaction number, so an error dialog is shown;
	 * any other text is passed to the plugin. Returning false also lets the Handler's own
	 * handleMessage run, which does nothing here since the Handler is not subclassed.
	 */
	public boolean handleMessage(Message msg) {// dissmiss ProDialog & Do
												// doStartUnionPayPlugin
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			doStartUnionPayPlugin(this, tn, mMode);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early when no result Intent comes back; otherwise the plugin's outcome is read
		// from the "pay_result" extra.
		if (null == data) {
			return;
		}
		final String str = data.getExtras().getString("pay_result");
		String msg = "";
		// Only "success", "fail" and "cancel", in any letter case, set a message; any other value
		// leaves the dialog text empty.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (str.equalsIgnoreCase("success")) {
							finish();
						}
					}
				});
		dialog = builder.create();
		// The dialog can't be cancelled with back, so the user must press its button, which also
		// finishes this screen after a successful payment.
		dialog.setCancelable(false);
		dialog.show();
	}

	AlertDialog dialog;
}
