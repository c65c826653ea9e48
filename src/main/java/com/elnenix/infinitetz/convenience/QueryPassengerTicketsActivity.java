/*
 * Collects a departure city, an arrival city and a travel date, then posts them with stored
 * credentials to a flight-ticket web service on a background thread. The date is kept in two
 * forms: a Chinese-formatted label for display and a year-month-day string for the request. The
 * date picker updates both together. The worker thread stores the parsed response in resultMap and
 * then sends a message. The Handler, running on the main thread, dismisses the progress dialog and
 * either shows an error toast or opens QueryPassengerTicketsDetailActivity with the parsed flight
 * list. A request can only start after both city fields are non-empty.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class QueryPassengerTicketsActivity extends Activity{
	private ImageButton button_return;
	private TextView txt_title;
	private EditText edit_start;
	private EditText edit_arrival;
	private TextView text_date;
	private Button button_query;
	private Calendar calendar;
	/**
	 * Month and day have no zero padding. For example, month 3 and day 5 end in "-3-5".
	 */
	private String year_month_date;	//格式化得到的年月日日期
	private String query_url = "https://www.chepiao100.com/api/jipiao";
	/**
	 * Assigned by the worker thread before it sends Init, so handleMessage reads the map for the
	 * request that just finished.
	 */
	private HashMap<String,Object> resultMap = new HashMap<String, Object>();
	private ArrayList<QueryPassengerTicketsInfo> list = new ArrayList<QueryPassengerTicketsInfo>();
	/**
	 * Kept as fields, not only as method parameters, so that the handler can build the detail
	 * screen's title after the request returns.
	 */
	private String str_start = "";
	private String str_arrival = "";
	private ProgressDialog dialog;
	
	/**
	 * Message codes from the worker thread to the handler. They only need to differ from each
	 * other.
	 */
	private static final int Init = 1010;
	private static final int Neterror = 1020;
	
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_passengertickets_page);
		initWidgets();
		viewsClick();
	}

	private void initWidgets(){
		title = this.getIntent().getExtras().getString("title");
		button_return = (ImageButton)findViewById(R.id.query_passengertickets_return);
		txt_title = (TextView)findViewById(R.id.query_passengertickets_title);
		txt_title.setText(title);
		edit_start = (EditText)findViewById(R.id.query_passengertickets_page_start);
		edit_arrival = (EditText)findViewById(R.id.query_passengertickets_page_arrival);
		text_date = (TextView)findViewById(R.id.query_passengertickets_page_date);
		button_query = (Button)findViewById(R.id.query_passengertickets_page_button);
		calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. The same holds for monthOfYear in onDateSet.
		text_date.setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日");
		year_month_date = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
	}
	private void viewsClick(){
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取日期的点击事件
		text_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker always opens at the date captured in initWidgets, because onDateSet
				// updates only the label and year_month_date, never calendar.
				new DatePickerDialog(QueryPassengerTicketsActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						text_date.setText(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");//修改本页面的日期显示
						// For example, monthOfYear 0 and dayOfMonth 9 give a string ending in
						// "-1-9".
						year_month_date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;	//需要输入到接口中的日期格式
					}
				}, 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		button_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes input that is only whitespace count as empty, so it triggers the
				// matching toast instead of a request.
				str_start = edit_start.getText().toString().trim();
				str_arrival = edit_arrival.getText().toString().trim();
				if(str_start.equals("")){
					Toast.makeText(QueryPassengerTicketsActivity.this, "请输入出发城市", Toast.LENGTH_SHORT).show();
				}else if(str_arrival.equals("")){
					Toast.makeText(QueryPassengerTicketsActivity.this, "请输入到达城市", Toast.LENGTH_SHORT).show();
				}else{
					getListContents(str_start, str_arrival);
				}
			}
		});
	}
	/**
	 * 网络请求以获取数据
	 */
	private void getListContents(final String str_start,final String str_arrival){
		// The last two arguments make the dialog indeterminate and cancelable. Cancelling hides
		// it, but the worker thread keeps running and the handler still reacts to its message.
		dialog = ProgressDialog.show(this, "查询数据中", "请稍侯..",true,true);
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread because Android does not allow network I/O on the UI
				// thread.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", ThirdPartyInfo.TicketUserId);
				map.put("seckey", ThirdPartyInfo.TicketSecKey);
				map.put("departureAirport", str_start);
				map.put("arrivalAirport", str_arrival);
				map.put("date", year_month_date);
				String strResult = NetWorkTools.POSTMethod(map, query_url);
				// A result string equal to "error" is treated as a failed request. Any other
				// string is handed to the parser.
				if(strResult.equals("error")){
					handler.sendEmptyMessage(Neterror);
				}else{
					// Parsing runs on the worker thread, so the main thread only reads the
					// finished map.
					resultMap = ParseTickets.parsePassengerTickets(strResult);
					handler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}
	/**
	 * Created during field initialisation on the main thread without an explicit Looper, so it is
	 * bound to the main looper. handleMessage therefore runs where toasts and startActivity are
	 * allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, whichever message arrives.
			if(dialog!=null)
				dialog.dismiss();
			if(msg.what == Neterror){
				Toast.makeText(QueryPassengerTicketsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if(msg.what == Init){
				// Three known error strings from the service each get their own toast. Any other
				// errMsg value is treated as success, and the "data" entry is read as the flight
				// list.
				String errMsg = (String) resultMap.get("errMsg");
				if(errMsg.equals("Invalid request")){
					Toast.makeText(QueryPassengerTicketsActivity.this, "无效请求或参数", Toast.LENGTH_SHORT).show();
				}else if(errMsg.equals("Invalid License")){
					Toast.makeText(QueryPassengerTicketsActivity.this, "没有授权使用", Toast.LENGTH_SHORT).show();
				}else if(errMsg.equals("Expired authorization")){
					Toast.makeText(QueryPassengerTicketsActivity.this, "授权使用过期", Toast.LENGTH_SHORT).show();
				}else{
					list = (ArrayList<QueryPassengerTicketsInfo>)resultMap.get("data");
					Intent intent = new Intent(QueryPassengerTicketsActivity.this,QueryPassengerTicketsDetailActivity.class);
					Bundle bundle = new Bundle();
					// Joins the two cities with a double dash. For example, start "A" and arrival
					// "B" give the title "A——B".
					bundle.putString("title", str_start+"——"+str_arrival);
					// putSerializable can carry the ArrayList only if every element is
					// Serializable.
					bundle.putSerializable("list", list);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		}
	};
}
