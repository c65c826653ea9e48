/*
 * Implements a keyword news search screen. Pressing the keyboard's search action runs search(),
 * which posts the keyword with sum 0 on a worker thread and hands the parsed rows to handler as an
 * Init message. Init replaces list, refreshes the adapter and shows the load-more footer only
 * after a full page. Tapping the footer posts again with the current row count; the worker stores
 * that page in m_list and sends More, and handler appends it. Tapping a row opens
 * NewsDetailActivity with that item's fields in a bundle. Every network failure arrives as
 * Neterror.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity {

	private ImageButton button_return;
	private EditText edit_keyword;
	private ListView listView;
	private NewsListAdapter adapter;
	/**
	 * The first search and each later page use this one endpoint; they differ only in the sum
	 * value they send.
	 */
	private String search_url = "http://news-server.example:8088/APP/index.php?s=/Index/News/news";
	/**
	 * list backs the adapter and is replaced on each new search, while m_list carries a further
	 * page from the footer's worker thread to handler, which appends it to list.
	 */
	private ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
	private ArrayList<NewsListInfo> m_list = new ArrayList<NewsListInfo>();
	private ProgressDialog pDialog;
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private BitmapUtils bitmapUtils;
	/**
	 * Message codes the worker threads send to handler, so each result is handled on the UI
	 * thread.
	 */
	private static final int Init = 1010;
	private static final int Neterror = 1030;
	private static final int More = 1040;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_search_page);

		initView();
		viewsClick();
	}

	private void initView() {

		TZApplication application = (TZApplication) getApplication();
		this.bitmapUtils = application.bitmapUtils;
		button_return = (ImageButton) findViewById(R.id.search_page_return);
		edit_keyword = (EditText) findViewById(R.id.search_page_keyword);
		listView = (ListView) findViewById(R.id.search_page_listview);
		adapter = new NewsListAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);

		LayoutInflater flater = LayoutInflater.from(this);
		// Inflated once and reused: handler adds and removes this same view as pages arrive, and
		// its more button and progress bar take turns inside it.
		footerView = flater.inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {

		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows take the first list positions, so subtract them to get the index
				// into list. The footer is added as not selectable, so a tap on it gives no item
				// click.
				int headerCount = listView.getHeaderViewsCount();
				NewsListInfo info = list.get(position - headerCount);
				Intent intent = new Intent(SearchActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeId", info.getType());
				bundle.putString("subId", info.getSub());
				bundle.putString("newsId", info.getId());
				// The detail URL is the server base address joined with the item's html path.
				bundle.putString("url", "http://news-server.example:8088" + info.getHtml());
				bundle.putString("title", info.getTitle());
				bundle.putString("subtitle", info.getSubtitle());
				bundle.putString("responseCount", info.getResponseCount());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		edit_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean result = false;
				// Only the search action is consumed; a blank keyword starts nothing but still
				// returns true, and any other action returns false so the editor handles it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edit_keyword.getText().toString().trim().length() > 0) {
						search();
					}
					result = true;
				}

				return result;
			}
		});

		this.layout_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Swap the "more" button for the progress bar while the next page loads. The More
				// or Neterror message swaps them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("search", edit_keyword.getText().toString().trim());
						// sum is the number of rows already shown, so after one full page it sends
						// 20.
						params.put("sum", adapter.getCount() + "");
						String result = NetWorkTools.POSTMethod(params, search_url);
						if (result.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							// m_list is written here on the worker thread and read only once the
							// More message reaches handler.
							m_list = ParseNews.parseNewsList2(result);
							handler.sendEmptyMessage(More);
						}
					}
				});

				thread.start();
			}
		});
	}

	private void search() {
		// Indeterminate and cancelable; handler dismisses it when the next message arrives.
		pDialog = ProgressDialog.show(this, null, "搜索中，请稍侯...", true, true);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				
				HashMap<String, String> param = new HashMap<String, String>();
				// sum is 0 here, whereas the footer load sends the current row count.
				param.put("sum", "0");
				param.put("search", edit_keyword.getText().toString().trim());
				String result = NetWorkTools.POSTMethod(param, search_url);
				if (result.equals("error")) {
					handler.sendEmptyMessage(Neterror);
				} else {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(Init, ParseNews.parseNewsList2(result)).sendToTarget();
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Dismissed on every message kind, so a More or Neterror also closes it if it is
			// showing.
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (msg.what == Init) {
				list = (ArrayList<NewsListInfo>) msg.obj;
				// The footer of an earlier search is taken off; it is added again only when a full
				// page of 20 came back, since a shorter page means there is nothing more to load.
				listView.removeFooterView(footerView);
				if (list.size() >= 20) {
					listView.addFooterView(footerView, null, false);
				}
				// The adapter gets the new list because the field was just reassigned, and item
				// clicks index into this same field.
				adapter.setList(list);
				adapter.notifyDataSetChanged();

			} else if (msg.what == Neterror) {
				Toast.makeText(SearchActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// With 7 new rows they are appended and the footer removed; with 20 they are
				// appended and the footer stays; with 0 only the footer is removed.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
