/*
 * Shows the on-demand program list for the "sub" value passed in the launching intent, and opens
 * the detail screen for a tapped program. onCreate builds the views, wires the pull-to-refresh and
 * item listeners, then starts the first load. Each load posts sub on a background thread, parses
 * the reply into a new list stored in the list field, and sends a message code to the handler. On
 * the UI thread the handler either hands that list to the adapter or shows a network-error toast.
 */
package com.elnenix.infinitetz.programvod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

//点播

public class ProgramVodActivity extends Activity {

	private MyListView listView;
	private ProgramVodAdapter adapter;

	private BitmapUtils bitmapUtils;
	
	private String content_url = "http://app-server.example:8088/APP/index.php?s=/Index/Request/program.html";
	private ArrayList<ProgramVodInfo> list = new ArrayList<ProgramVodInfo>();
	
	private String sub;
	/* 自定义常量 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	
	private static final int Neterror = 1030; // 网络错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programlive_list);
		initViews();
		viewsClick();
		getListContents(Init);
	}

	private void initViews() {
		// The launching intent must carry extras, or getExtras() returns null and this line fails.
		sub = this.getIntent().getExtras().getString("sub");
		TZApplication global = (TZApplication) getApplication();
		bitmapUtils = global.bitmapUtils;

		listView = (MyListView) findViewById(R.id.programlive_list_listview);
		adapter = new ProgramVodAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
	}

	private void viewsClick() {
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header views, so with one header a tap at position 1
				// maps to list item 0.
				int headviewcount = listView.getHeaderViewsCount();
				Intent intent = new Intent(ProgramVodActivity.this,
						ProgramVodDetailActivity.class);
				// The detail screen reads these two extras as its program id and title.
				intent.putExtra("id", list.get(position - headviewcount).getProgramId());
				intent.putExtra("program", list.get(position - headviewcount).getProgram());
				startActivity(intent);
			}
		});

	}


	private void getListContents(final int type) {
		listView.onRefreshING();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> postParam = new HashMap<String, String>();
				postParam.put("sub", sub);
				String result = NetWorkTools.POSTMethod(postParam,content_url);
				// POSTMethod signals a failed request with the string "error"; comparing from the
				// constant side keeps a null result from throwing here.
				if (!"error".equals(result)) {
					list = ParseProgramVod.parseProgramVod(result);

					handler.sendEmptyMessage(type);
				} else {
					handler.sendEmptyMessage(Neterror);
				}
			}
		});
		t.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(ProgramVodActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

}
