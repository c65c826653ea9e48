/*
 * Looks up a water, electricity or gas bill by account number and keeps a history of the numbers
 * queried for each type. The title and type come from the launching Intent. The type picks both
 * the history database, named "shuidianmei" plus the type, and the type code sent to the server.
 * Queries and history searches run on background threads that store their results in fields and
 * then signal the main-thread handler with a code: -1 network error, 0 parsed result, 1 empty
 * result, 2 search results ready. A successful result with an amount opens the result screen with
 * the bill details.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.HashMap;
import java.util.List;

public class QueryShuiDianMeiActivity extends Activity {
	private String title;
	private String apptype;
	// 标题
	private TextView txt_title;
	private ImageButton button_back;
	private Button button_query;
	private EditText edit_id;
	// 历史
	private ListView listView;
	private QuerySDMIDAdapter adapter;
	private List<QuerySDMIDInfo> list;
	/**
	 * Parsed server reply, written by the query thread before it sends code 0 and read by the
	 * handler.
	 */
	private QueryShuiDianMeiItem resultItem;
	/**
	 * Progress dialog shown during a query; the handler dismisses it for every message code,
	 * including the search refresh code 2.
	 */
	private ProgressDialog dialog;
	private String query_url = "http://" + Constant.ServerIP + "/APP/index.php/Index/get_debt";// 查询接口

	/**
	 * Created on the main thread, so every case below runs there and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == -1) {
				Toast.makeText(QueryShuiDianMeiActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				// The number is saved to history as soon as the server gives a non-empty reply,
				// before the result code is checked, and then the history list is reloaded from
				// the database.
				Insert2DB();
				list = GetDBList();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				int code = resultItem.getCode();
				// A code of 0 means success; any other code shows the server's message as a toast.
				if (code == 0) {
					// 查询成功
					String moneyString = resultItem.getData().getMoney();
					if (moneyString == null) {
						Toast.makeText(QueryShuiDianMeiActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(QueryShuiDianMeiActivity.this, QuerySDMResultActivity.class);
						Bundle bundle = new Bundle();
						// The result screen receives the title as its type, the bill id, the
						// serial number, the trimmed account number and the amount string.
						bundle.putString("type", title);
						bundle.putString("id", resultItem.getData().getId());
						bundle.putString("liushuihao", resultItem.getData().getQuery_trn());
						bundle.putString("no", edit_id.getText().toString().trim());
						// 处理可能为空的值
						if (moneyString == null) {
							moneyString = "0";
						}
						bundle.putString("pay", moneyString);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					Toast.makeText(QueryShuiDianMeiActivity.this, resultItem.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				// 无查询结果
				Toast.makeText(QueryShuiDianMeiActivity.this, "无查询结果", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				// Shows the list produced by the latest history search.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.query_shuidianmei_page);
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		// The launching Intent must carry extras; type is also used by getType, which calls equals
		// on it.
		title = getIntent().getExtras().getString("title");// 水电煤的title
		apptype = getIntent().getExtras().getString("type");// 水电煤的type
		button_back = (ImageButton) findViewById(R.id.shuidianmei_page_return);
		txt_title = (TextView) findViewById(R.id.shuidianmei_page_title);
		txt_title.setText(title);
		// 输入框
		edit_id = (EditText) findViewById(R.id.shuidianmei_page_huhao);
		// 历史
		listView = (ListView) findViewById(R.id.shuidianmei_page_history);
		adapter = new QuerySDMIDAdapter(this, apptype);
		list = GetDBList();
		adapter.setList(list);
		listView.setAdapter(adapter);
		// 查询按钮
		button_query = (Button) findViewById(R.id.shuidianmei_page_queryBtn);
	}

	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 输入时模糊搜索历史
		edit_id.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Each edit starts a new thread that filters the history by the trimmed text and then
			// posts code 2 to show the matches; blank input matches every record.
			public void afterTextChanged(final Editable s) {
				Thread thread = new Thread(new Runnable() {
					public void run() {
						list = SearchDB(s.toString().trim());
						handler.sendEmptyMessage(2);
					}
				});
				thread.start();
			}
		});
		// 点击历史填充编辑
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fills the input from the tapped row and puts the cursor at its end; this also
				// fires the text watcher, narrowing the history to that number.
				edit_id.setText(list.get(position).getNo());
				edit_id.setSelection(list.get(position).getNo().length());
			}
		});
		// 查询
		button_query.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String huhao = edit_id.getText().toString().trim();
				// The input is trimmed before the empty check, so a field of only spaces counts as
				// empty.
				if (huhao.equals("")) {
					Toast.makeText(QueryShuiDianMeiActivity.this, "请输入户号", Toast.LENGTH_SHORT).show();
				} else {
					getContents(huhao);
				}
			}
		});
	}

	/**
	 * Maps the screen type to the server's type code: "14" gives "1" (water), "13" gives "2"
	 * (electricity), "15" gives "3" (gas), and any other value gives "0".
	 */
	private String getType() {
		String type = "0";
		if (apptype.equals("14")) {
			// 水 1
			type = "1";
		} else if (apptype.equals("13")) {
			// 电 2
			type = "2";
		} else if (apptype.equals("15")) {
			// 燃气 3
			type = "3";
		}
		return type;
	}

	// 查询
	private void getContents(final String huhao) {
		dialog = ProgressDialog.show(this, "数据查询中", "请稍侯..");
		dialog.setCanceledOnTouchOutside(false);
		Thread thread = new Thread(new Runnable() {

			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", getType());
				map.put("no", huhao);
				// The reply is trimmed before comparison, so surrounding whitespace doesn't hide
				// "error" or "[]".
				String strResult = NetWorkTools.POSTMethod(map, query_url).trim();
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					// A reply of "[]" is treated as no result; anything else is parsed and sent as
					// code 0.
					if (strResult.equals("[]")) {
						handler.sendEmptyMessage(1);
					} else {
						resultItem = ParsePrice.pShuiDianMeiItem(strResult);
						handler.sendEmptyMessage(0);
					}
				}
			}
		});
		thread.start();
	}

	/********************* 查询历史 ***************************/

	// 获得所有数据
	private List<QuerySDMIDInfo> GetDBList() {
		List<QuerySDMIDInfo> qlist = null;
		DbUtils db = DbUtils.create(this, "shuidianmei" + apptype);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			qlist = db.findAll(Selector.from(QuerySDMIDInfo.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return qlist;
	}

	// 模糊查询
	private List<QuerySDMIDInfo> SearchDB(String ss) {
		List<QuerySDMIDInfo> qlist = null;
		DbUtils db = DbUtils.create(this, "shuidianmei" + apptype);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Matches every stored number that contains the input, using LIKE with a wildcard on
			// each side; for input "12", both "1234" and "5123" match.
			qlist = db.findAll(Selector.from(QuerySDMIDInfo.class).where("no", "like", "%" + ss + "%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return qlist;
	}

	// 插入一条数据
	private void Insert2DB() {
		DbUtils db = DbUtils.create(this, "shuidianmei" + apptype);
		db.configAllowTransaction(true);
		db.configDebug(true);
		QuerySDMIDInfo d = new QuerySDMIDInfo();
		try {
			// Looks for a record with the same number so each number is stored once; a new record
			// uses the number as both its id and its number.
			List<QuerySDMIDInfo> existingList = db.findAll(Selector.from(QuerySDMIDInfo.class).where("no", "==", edit_id.getText().toString().trim()));
			// 是否存在
			if (existingList == null) {
				d.setId(edit_id.getText().toString().trim());
				d.setNo(edit_id.getText().toString().trim());
				db.save(d);
			} else {
				if (existingList.size() == 0) {
					d.setId(edit_id.getText().toString().trim());
					d.setNo(edit_id.getText().toString().trim());
					db.save(d);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a progress dialog that is showing, and leaves the screen only when
			// none is showing.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				} else {
					finish();
				}
			} else {
				finish();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
