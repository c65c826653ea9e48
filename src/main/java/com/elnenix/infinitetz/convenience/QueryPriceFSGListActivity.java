/*
 * Shows the price entries for a given code, type and date, loading them in pages of 20 rows.
 * onCreate reads the extras and adds a date header, then a worker thread requests rows 1 to 20
 * from GetSPListBySecondType. mHandler puts those rows in the adapter and adds a load-more footer
 * when a full page arrived. Clicking the footer's more area fetches the next 20 rows into m_list,
 * which the handler appends to list; the footer is removed once a page comes back short or empty.
 * Tapping a row opens QueryPriceFSGSaleplaceActivity with that entry's details.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryPriceFSGListActivity extends Activity {

	/**
	 * Message codes from the worker threads: Init for the first page, held in list, and More for a
	 * further page, held in m_list.
	 */
	private static final int Init = 1010;
	private static final int More = 1020;
	private static final int Neterror = 1030;

	private ImageButton button_return;

	private TextView text_title;
	private TextView text_date;

	private MyListView listView;
	private View headerView;
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private QueryPriceFSGListAdapter adapter;

	/**
	 * list holds every row shown so far; m_list holds only the most recently fetched extra page.
	 */
	private ArrayList<QueryPriceFSGListInfo> list = new ArrayList<QueryPriceFSGListInfo>();
	private ArrayList<QueryPriceFSGListInfo> m_list = new ArrayList<QueryPriceFSGListInfo>();
	private String str_title;
	private String str_code;
	private String str_type;
	private String str_date;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Neterror) {
				Toast.makeText(QueryPriceFSGListActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
				// Restores the more button and hides the progress bar, so a failed page request
				// can be retried by clicking again.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == Init) {
				listView.onRefreshComplete();
				// A first page of 20 or more rows may have more after it, so the footer is added
				// as a non-selectable row.
				if (list.size() >= 20) {
					listView.addFooterView(footerView, null, false);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page, or one with fewer than 20 rows, is treated as the last page, so
				// the footer is removed.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					// Appends to the list object that the Init branch passed to setList, so only a
					// change notification follows.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_pricelist_page);
		initWidgets();
		viewsClick();
		getPriceContents();
	}

	private void initWidgets() {
		str_code = getIntent().getExtras().getString("code");
		str_title = getIntent().getExtras().getString("name");
		str_type = getIntent().getExtras().getString("type");
		str_date = getIntent().getExtras().getString("date");

		button_return = (ImageButton) findViewById(R.id.query_pricelist_return);

		text_title = (TextView) findViewById(R.id.query_pricelist_title);
		text_title.setText(str_title);

		listView = (MyListView) findViewById(R.id.query_pricelist_listview);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.query_pricefsglist_top, null);
		text_date = (TextView) headerView.findViewById(R.id.pricefsglist_top_date);
		text_date.setText("采价时间：" + str_date);
		// Adds one header, not selectable, which onItemClick subtracts from the position.
		listView.addHeaderView(headerView, null, false);

		adapter = new QueryPriceFSGListAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);

		// The footer is inflated here but is added to the list view only once a full first page
		// arrives.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int headerCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(QueryPriceFSGListActivity.this,
						QueryPriceFSGSaleplaceActivity.class);
				// Positions include the header added above, so subtracting the header count
				// indexes list.
				intent.putExtra("name", list.get(arg2 - headerCount).getName());
				intent.putExtra("norm", list.get(arg2 - headerCount).getNorm());
				intent.putExtra("date", str_date);
				intent.putExtra("unit", list.get(arg2 - headerCount).getUnit());
				intent.putExtra("price", list.get(arg2 - headerCount).getPrice());
				intent.putExtra("code", str_code);
				intent.putExtra("goodid", list.get(arg2 - headerCount).getID());
				startActivity(intent);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the more button for the progress bar until a More or Neterror message
				// swaps them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						// Requests the next 20 rows after those the adapter already counts. With
						// 20 rows shown, Srn is 21 and Ern is 40.
						map.put("Srn",
								"" + (adapter.getCount() + 1));
						map.put("Ern",
								"" + (adapter.getCount() + 20));
						map.put("rwid", str_code);
						map.put("typeid", str_type);
						map.put("dtim", str_date);
						String result = NetWorkTools.getWebSeiviceResult(
								"GetSPListBySecondType", map);
						if (result.equals("error")) {
							mHandler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParsePrice.ParseFSGList(result);
							mHandler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	private void getPriceContents() {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// The first page always spans rows 1 to 20, matching the page size of 20 checked
				// in the handler.
				map.put("Srn", "1");
				map.put("Ern", "20");
				map.put("rwid", str_code);
				map.put("typeid", str_type);
				map.put("dtim", str_date);

				String result = NetWorkTools.getWebSeiviceResult(
						"GetSPListBySecondType", map);
				if (result.equals("error")) 
				{
					mHandler.sendEmptyMessage(Neterror);
				} else {
					// list is replaced before Init is sent, so the handler passes the new list to
					// the adapter.
					list = ParsePrice.ParseFSGList(result);
					mHandler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}

}
