/*
 * Lets the user enter a departure city and an arrival city and queries a coach-ticket web API for
 * the trips between them. A click validates both fields, then getListContents shows a cancelable
 * progress dialog and starts a worker thread. That thread POSTs the query with the account id and
 * key from ThirdPartyInfo, parses the reply into resultMap and messages handler. handler closes
 * the dialog and either shows an error toast or opens QueryBusTicketsDetailActivity with the
 * trips.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryBusTicketsActivity extends Activity {

	private TextView txt_title;
	private ImageButton button_return;
	private EditText edit_start;
	private EditText edit_arrival;
	private Button button_query;

	private ProgressDialog dialog;
	private String title;
	
	private String query_url = "https://www.chepiao100.com/api/qichepiao";
	
	/**
	 * The worker thread writes this before it sends Init, and handler reads it only after that
	 * message arrives.
	 */
	private HashMap<String, Object> resultMap = new HashMap<String, Object>();
	private ArrayList<QueryBusTicketsInfo> list = new ArrayList<QueryBusTicketsInfo>();
	/**
	 * Trimmed inputs from the last query; handler uses them to build the detail page title.
	 */
	private String str_start = ""; 
	private String str_arrival = ""; 
	
	private static final int Init = 1010;
	private static final int Neterror = 1020;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_bustickets_page);
		
		initWidgets();
		viewsClick();
	}
	
	private void initWidgets() {
		title = getIntent().getExtras().getString("title");
		
		button_return = (ImageButton) findViewById(R.id.query_bustickets_return);
		txt_title = (TextView)findViewById(R.id.query_bustickets_title);
		txt_title.setText(title);
		edit_start = (EditText) findViewById(R.id.query_bustickets_start);
		edit_arrival = (EditText) findViewById(R.id.query_bustickets_arrival);
		button_query = (Button) findViewById(R.id.query_bustickets_button);
		
	}
	
	private void viewsClick () {
		
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QueryBusTicketsActivity.this.finish();
			}
		});
		button_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_start = edit_start.getText().toString().trim();
				str_arrival = edit_arrival.getText().toString().trim();
				
				// Both fields are trimmed first, so input of only spaces counts as empty and no
				// request is sent.
				if (str_start.equals("")) {
					Toast.makeText(QueryBusTicketsActivity.this, "请输入出发城市", Toast.LENGTH_SHORT).show();
				} else if (str_arrival.equals("")) {
					Toast.makeText(QueryBusTicketsActivity.this, "请输入到达城市", Toast.LENGTH_SHORT).show();
				} else {
					getListContents(str_start, str_arrival);
				}
			}
		});
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for both outcomes, before any toast is shown.
			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (msg.what == Neterror) {
				Toast.makeText(QueryBusTicketsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Init) {
				// The parsed errMsg is compared against three known messages: invalid request, no
				// license and expired authorization. Each maps to a toast, and any other value is
				// taken as success.
				String errCode = (String)resultMap.get("errMsg");
				if (errCode.equals("Invalid request")) {
					Toast.makeText(QueryBusTicketsActivity.this, "无效请求或参数", Toast.LENGTH_SHORT).show();
				} else if (errCode.equals("Invalid License")) {
					Toast.makeText(QueryBusTicketsActivity.this, "没有授权使用", Toast.LENGTH_SHORT).show();
				} else if (errCode.equals("Expired authorization")) {
					Toast.makeText(QueryBusTicketsActivity.this, "授权使用过期", Toast.LENGTH_SHORT).show();
				} else 
				{
					// On success, "data" holds the parsed trips. The title joins the two cities
					// with "——", so departure A and arrival B give "A——B".
					list = (ArrayList<QueryBusTicketsInfo>)resultMap.get("data");
					Intent intent = new Intent(QueryBusTicketsActivity.this,QueryBusTicketsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", str_start + "——" + str_arrival);
					bundle.putSerializable("list",list);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};
	
	private void getListContents(final String str_start, final String str_arrival) {
		
		// The last two arguments make the dialog indeterminate and cancelable. Cancelling only
		// hides the dialog; the thread still runs, and handler still acts on its message.
		dialog = ProgressDialog.show(this, "查询数据中", "请稍侯..", true, true);
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("userid",ThirdPartyInfo.TicketUserId);
				map.put("seckey", ThirdPartyInfo.TicketSecKey);
				map.put("startStation", str_start);
				map.put("arriveStation", str_arrival);
				// Form fields: userid and seckey identify the account, and startStation and
				// arriveStation carry the trimmed city names.
				String strResult = NetWorkTools.POSTMethod(map, query_url);
				// As on the bike screen, NetWorkTools returns "error" on a failed request.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(Neterror);
				} else {
					resultMap = ParseTickets.parseBusTickets(strResult);
					handler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
		
	}

}
