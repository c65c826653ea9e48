/*
 * Shows the rows that GetDWBJBySP returns for one goods id on a given date. Above them sits a
 * header with the name, norm, date, unit and the passed price, which is labelled 均价. onCreate
 * reads those values from the intent extras and fills the header, then a worker thread calls the
 * service with the code, goods id and date. The parsed rows reach the adapter through mHandler on
 * the main thread, and a failed call only shows a toast. The return button is the only view given
 * a click listener.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryPriceFSGSaleplaceActivity extends Activity {

	private static final int Init = 1010;
	private static final int Neterror = 1030;

	private ImageButton button_return;

	private TextView text_title;
	private TextView text_name;
	private TextView text_date;
	private TextView text_unit;
	private TextView text_price;

	private MyListView listView;
	private View headerView;
	private QueryPriceFSGSaleplaceAdapter adapter;

	private List<QueryPriceFSGSaleplaceInfo> list = new ArrayList<QueryPriceFSGSaleplaceInfo>();
	private String str_title;
	private String str_norm;
	private String str_date;
	private String str_unit;
	private String str_price;
	private String str_code;
	private String str_goodid;

	/**
	 * Unlike the list screens, this handler does not call onRefreshComplete, because
	 * getContentList never starts the refresh state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Neterror) {
				Toast.makeText(QueryPriceFSGSaleplaceActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Init) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_pricelist_page);
		initWidgets();
		viewsClick();
		getContentList();
	}

	private void initWidgets() {
		// These keys match the extras that QueryPriceFSGListActivity puts on its intent. getExtras
		// must not return null, or these calls fail.
		str_title = getIntent().getExtras().getString("name");
		str_norm = getIntent().getExtras().getString("norm");
		str_date = getIntent().getExtras().getString("date");
		str_unit = getIntent().getExtras().getString("unit");
		str_price = getIntent().getExtras().getString("price");
		str_code = getIntent().getExtras().getString("code");
		str_goodid = getIntent().getExtras().getString("goodid");

		button_return = (ImageButton) findViewById(R.id.query_pricelist_return);

		text_title = (TextView) findViewById(R.id.query_pricelist_title);
		text_title.setText(str_title);

		listView = (MyListView) findViewById(R.id.query_pricelist_listview);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.query_pricefsgsaleplace_top, null);
		text_name = (TextView) headerView
				.findViewById(R.id.pricefsgsaleplace_top_name);
		text_date = (TextView) headerView
				.findViewById(R.id.pricefsgsaleplace_top_date);
		text_unit = (TextView) headerView
				.findViewById(R.id.pricefsgsaleplace_top_unit);
		text_price = (TextView) headerView
				.findViewById(R.id.pricefsgsaleplace_top_price);
		// Added before setAdapter. With this overload the header counts as a selectable row,
		// though no item click listener is set.
		listView.addHeaderView(headerView);

		// The norm follows the name in full-width parentheses.
		text_name.setText(str_title + "（" + str_norm + "）");
		text_date.setText("时间：" + str_date);
		text_unit.setText("单位：" + str_unit);
		text_price.setText("均价：" + str_price);

		adapter = new QueryPriceFSGSaleplaceAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
	}

	private void viewsClick() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getContentList() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("rwid", str_code);
				// The goods id and date pick which rows to fetch, alongside the code sent as rwid.
				map.put("spid", str_goodid);
				map.put("dtim", str_date);

				String result = NetWorkTools.getWebSeiviceResult("GetDWBJBySP",
						map);
				if (result.equals("error")) {
					mHandler.sendEmptyMessage(Neterror);
				} else {
					// list is replaced before Init is sent, so the handler gives the adapter the
					// parsed rows.
					list = ParsePrice.ParseFSGSaleplace(result);
					mHandler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}

}
