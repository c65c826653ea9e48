/*
 * Shows the daily task list. onCreate sets up the list with a header and an empty adapter, then
 * getTasks posts the stored user id, if there is one, to the task endpoint on a background thread.
 * The reply is parsed into MyTaskInfo items on that thread. The handler then runs on the main
 * thread and either hands the items to the adapter or shows a network error toast. The list field
 * carries the parsed items from the worker thread to the handler.
 */
package com.elnenix.infinitetz.mytask;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

//每日任务页面
public class MyTaskActivity extends Activity {
	private ImageButton button_return;
	private ListView listView;
	private MyTaskAdapter adapter;

	private String task_url = "http://app-server.example:8088/APP/index.php?s=/Index/Personal/task"; //任务列表接口
	private ArrayList<MyTaskInfo> list = new ArrayList<MyTaskInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytask_list_page);
		initWidgets();
		getTasks();
	}

	private void initWidgets() {
		button_return = (ImageButton) findViewById(R.id.mytask_list_return);
		listView = (ListView) findViewById(R.id.mytask_list_listview);
		// The header is added before setAdapter, as ListView on older Android versions requires.
		// The false flag makes the header unclickable.
		listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.mytask_list_top, null), null, false);
		adapter = new MyTaskAdapter(this);
		listView.setAdapter(adapter);

		button_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getTasks() {
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// Without a stored user id, the request goes out with an empty form and no uid.
				if (AccountKeeper.isHasUserId(MyTaskActivity.this)) {
					map.put("uid", AccountKeeper.readUserId(MyTaskActivity.this));
				}
				String strResult = NetWorkTools.POSTMethod(map, task_url);
				// The literal string "error" marks a failed request; any other reply goes to the
				// parser.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					// Parsing runs on the worker thread. The result is stored in the field, and
					// the handler reads it after the message is delivered.
					list = parseTaskList(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 means success; -1, or any other value, shows the network error toast.
			if (msg.what == 0) {
				// The adapter keeps this list object itself, so the field and the adapter share
				// it.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(MyTaskActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// [{name, reward, status}]
	private static ArrayList<MyTaskInfo> parseTaskList(String strResult) {
		// Reads a top-level JSON array of task objects. A missing name or reward becomes an empty
		// string. If the text is not a valid array, the exception is printed and an empty list is
		// returned, so a bad reply shows no rows rather than an error.
		ArrayList<MyTaskInfo> tasks = new ArrayList<MyTaskInfo>();
		try {
			JSONArray array = new JSONArray(strResult);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				MyTaskInfo info = new MyTaskInfo();
				info.setName(object.optString("name"));
				info.setReward(object.optString("reward"));
				// The default "0" makes a task without a status show as not done.
				info.setStatus(object.optString("status", "0"));
				tasks.add(info);
			}
		} catch (JSONException e) {
			// Items parsed before a bad element are kept, so the list can be partial.
			e.printStackTrace();
		}
		return tasks;
	}
}
