/*
 * Shows the comments for the item whose id arrives as the "cid" intent extra, with
 * pull-to-refresh, a "more" footer and a delete button on each row. Worker threads send the POST
 * requests and parse the replies, then post message codes to a main-thread Handler, which updates
 * the footer and adapter. Fresh loads send sum "0" and replace the list, while "more" sends the
 * adapter's row count and appends the parsed rows. A delete runs on its own thread, and a "0"
 * reply makes deleteHandler reload everything through REFRESH.
 */
package com.elnenix.infinitetz.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.news.NewsCommentsInfo;
import com.elnenix.infinitetz.news.ParseNews;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCommentsDetailActivity extends Activity {

	/**
	 * Message codes for handler: INIT and REFRESH carry a fresh page in msg.obj, LOADMORE reads
	 * m_list, and NETERROR carries nothing.
	 */
	private static final int INIT = 100;
	private static final int REFRESH = 200;
	private static final int NETERROR = 300;
	private static final int LOADMORE = 400;
	
	private String commentlist_url = "http://www.newsportal.example:8088/APP/index.php?s=/Index/Comment/commentList";
	private String delet_url = "http://www.newsportal.example:8088/APP/index.php?s=/Index/Comment/delete_user_comment";

	private MyListView listView;
	private MyCommentsDetailAdapter adapter;
	private BitmapUtils bitmapUtils;

	private ImageButton btn_return;
	
	private TextView text_title;

	// footerView
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
    private String id;
	

	/**
	 * list is the object the adapter shows, replaced by each fresh page and extended by "more"
	 * pages; m_list holds the last "more" page, written by the worker thread before it sends
	 * LOADMORE.
	 */
	private List<NewsCommentsInfo> list = new ArrayList<NewsCommentsInfo>();
	private List<NewsCommentsInfo> m_list = new ArrayList<NewsCommentsInfo>();

	/**
	 * Runs on the main thread; the worker threads only hand over a fresh page or replace m_list and
	 * post a message code, so all view and adapter changes happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Swaps the progress bar back to the "more" button so the user can retry, and stops
			// the refresh indicator.
			if (msg.what == NETERROR) {
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MyCommentsDetailActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == INIT) {
				listView.onRefreshComplete();
				list = (List<NewsCommentsInfo>) msg.obj;
				// A page of 20 or more rows is treated as full, so the footer offering more is
				// added; 20 rows adds it, 19 rows leaves the list without one.
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}
				// getAllComments sent a new list object, so the adapter must be pointed
				// at it again before notifying.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				list = (List<NewsCommentsInfo>) msg.obj;
				if (list.size() >= 20) {
					// Removing the footer first keeps a repeated refresh from attaching it a
					// second time.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == LOADMORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means nothing is left, so the footer goes; a page of 1 to 19 rows
				// is appended and also drops the footer.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20)
						listView.removeFooterView(footerView);
					// list is the same object the adapter holds, so appending and notifying shows
					// the new rows without another setList.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * The adapter sends row widget clicks here; only the delete button's id is handled.
	 */
	private ListItemClickHelp clickHelp = new ListItemClickHelp() {
		@Override
		public void onListItemClick(View v, View parent, int position,
				int widgetId) {
			//getView事件集合  v:该view  position:坐标  widgetId该widget在View中的id
			switch (widgetId) {
			case R.id.newscomment_item_delete: //点击ImageView事件
				delete(position);				  //点击事件
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_list);
		initViews();
		viewsClick();
		getAllComments(INIT);
	}

	private void initViews() {
		// The launching intent must carry extras; this id is sent as "cid" in every list request.
		id=getIntent().getExtras().getString("cid");

		TZApplication application = (TZApplication) getApplication();
		bitmapUtils = application.bitmapUtils;

		listView = (MyListView) findViewById(R.id.right_list_listview);
		adapter = new MyCommentsDetailAdapter(MyCommentsDetailActivity.this,
				bitmapUtils,clickHelp);
		// The adapter starts on the empty list, so the view shows no rows until the first page
		// arrives.
		adapter.setList(list);
		listView.setAdapter(adapter);
        
		btn_return = (ImageButton) findViewById(R.id.right_list_back);
		
		text_title=(TextView) findViewById(R.id.right_list_title);
		text_title.setText("评  论");

		// The footer is inflated once and reused; layout_more is the tappable "more" area and
		// layout_bar the progress bar shown while loading.
		footerView = LayoutInflater.from(MyCommentsDetailActivity.this)
				.inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);

	}

	private void viewsClick() {
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAllComments(REFRESH);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress bar stays up until handler swaps it back on LOADMORE or NETERROR.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", AccountKeeper.readUserId(MyCommentsDetailActivity.this));
							map.put("cid",id);
							// Sends the number of rows already shown, for example "20" after one
							// full page.
							map.put("sum", adapter.getCount() + "");

							String contents = NetWorkTools.POSTMethod(map,commentlist_url);

							// POSTMethod returns the literal "error" when the request fails.
							if (contents.equals("error")) {
								handler.sendEmptyMessage(NETERROR);
							} else {
								// m_list is assigned before the message is sent, so the handler
								// reads the new page.
								m_list = ParseNews.ParseCommentsList(contents);
								handler.sendEmptyMessage(LOADMORE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}
					}
				});
				thread.start();
			}
		});

	}

	private void getAllComments(final int type) {
		// Shows the refreshing state at once; INIT, REFRESH and NETERROR all end it with
		// onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(MyCommentsDetailActivity.this));
				map.put("cid",id);
				// sum "0" always asks from the start, which is why INIT and REFRESH replace the
				// list instead of appending to it.
				map.put("sum", "0");

				String contents = NetWorkTools.POSTMethod(map,commentlist_url);

				if (contents.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					// The caller's code (INIT or REFRESH) decides how the handler treats the
					// footer.
					handler.obtainMessage(type, ParseNews.ParseCommentsList(contents)).sendToTarget();
				}
			}
		});
		thread.start();
	}


	private void delete(final int position) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// The comment id is read from the row at the clicked position when the thread
				// runs.
				map.put("id",list.get(position).getCommentId());
				String contents = NetWorkTools.POSTMethod(map,
						delet_url);
				// Only the reply "0" counts as success; any other reply, "error" included, leads
				// to the network-error toast.
				if (contents.equals("0")) {
					deleteHandler.sendEmptyMessage(0);
				} else {
					deleteHandler.sendEmptyMessage(-1);
				}
			}
		});
		thread.start();
	}

	/**
	 * Runs on the main thread: 0 reloads the list, -1 reports the failure.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A full reload through REFRESH, which removes the footer before adding it again.
				getAllComments(REFRESH);
			} else if (msg.what == -1) {
				Toast.makeText(MyCommentsDetailActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	

}
