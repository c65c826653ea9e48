/*
 * Completes account creation for a phone number handed over by the previous screen. The user
 * enters a nickname, an optional referral and the password twice, and the form is checked locally
 * before a background thread posts it with device details and a best-effort address. The reply
 * returns to the main thread through registerHandler, which saves the account and closes every
 * screen in LoginActivity.activityList on success. A network location request starts in onCreate
 * and stops on the first fix, after ten seconds without one, or when the screen pauses or is
 * destroyed.
 */
package com.elnenix.infinitetz.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ResultInfo;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.BaiduUtils;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.GetAndroidID;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.UpdateManager;

import java.util.HashMap;

public class RegisterActivity extends Activity{
	private ImageButton button_back;
	private ImageButton button_register;
	private TextView text_phone;
	private EditText edit_nickname,edit_recommended,edit_password,edit_password2;
	private String phone,nickname;
	private ProgressDialog dialog;
	private UpdateManager updateManager;
	// 定位相关
	private Handler locationHandler = new Handler();
	/**
	 * Stays null until the first fix arrives; mRunnable checks it to decide whether the ten-second
	 * wait ended with no location.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * Address text from the first fix; it starts empty, so a registration sent before any fix
	 * posts an empty location.
	 */
	private String location_desc="";
	private String register_url="https://www.portal-host.example/APP/index.php?s=/Index/Login/register";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the shared list so a successful registration can finish this screen together with
		// the earlier screens of the flow.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.activity_register_page);
		initWidgets();
		viewsClick();
		getMyLocation();
	}
	
	private void initWidgets() {
		// The launching intent must carry an extra named "phone"; it is shown read-only and sent
		// as the account's phone.
		phone = getIntent().getExtras().getString("phone");
		button_back = (ImageButton) findViewById(R.id.register_page_return);
		text_phone = (TextView) findViewById(R.id.register_page_phone);
		text_phone.setText(phone);
    	edit_nickname = (EditText) findViewById(R.id.register_page_nickname);
    	edit_recommended = (EditText) findViewById(R.id.register_page_recommended);
    	edit_password = (EditText) findViewById(R.id.register_page_password);
    	edit_password2 = (EditText) findViewById(R.id.register_page_password2);
		button_register = (ImageButton) findViewById(R.id.register_page_register);
		updateManager = new UpdateManager(this);
	}
	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nickname = edit_nickname.getEditableText().toString().trim();
				final String password = edit_password.getEditableText().toString().trim();
				String password2= edit_password2.getEditableText().toString().trim();
				final String recommended = edit_recommended.getEditableText().toString().trim();
				// validateForm returns the length of its collected error text, so 0 means every
				// check passed; any other value has already been shown as a toast and nothing is
				// sent.
				int result = validateForm(nickname, password, password2);
				if(result==0){
					dialog = ProgressDialog.show(RegisterActivity.this, "注册用户", "请稍侯..");
					// The POST runs off the main thread; its reply comes back through
					// registerHandler, which also dismisses the progress dialog opened just above.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("phone", phone);
							map.put("nickname", nickname);
							map.put("psd", password);
							map.put("phone_user_id", BaiduUtils.readUserId(RegisterActivity.this));
							map.put("dev_id", GetAndroidID.getUDID(RegisterActivity.this));
							// Left out of the request when the fix carried no "desc" extra and
							// getString gave null.
							if(location_desc!=null){
								map.put("location", location_desc);
							}
			        		map.put("sysversion", Constant.getOSVersion());
			        		map.put("appversion", updateManager.getVersionName(RegisterActivity.this));
			        		map.put("dev_name", Constant.getPhoneName());
			        		map.put("dev_server", Constant.getPhoneServer(RegisterActivity.this));
			        		map.put("reference", recommended);
			        		String strResult = NetWorkTools.POSTMethod(map, register_url);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("result", strResult);
							msg.setData(bundle);
							// The raw reply travels in the message bundle under "result" for
							// handleMessage to parse.
							registerHandler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the dialog and show toasts.
	 */
	private Handler registerHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String result = msg.getData().getString("result");
			ResultInfo resultInfo = ParseResult.parseResultInfo(result);
			// A null status is treated as a network or parse failure. "0" stores the returned uid
			// with the nickname and finishes all listed activities; "1" means the phone is already
			// registered, "2" the nickname is taken, "-1" another error; any other status shows
			// nothing.
			if(resultInfo.getStatus()!=null){
				if(resultInfo.getStatus().equals("0")){
					AccountKeeper.keepUserInfo(RegisterActivity.this, resultInfo.getUid(),nickname);// 密码没保存
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					Constant.finishActivities(RegisterActivity.this, LoginActivity.activityList);
				}else if(resultInfo.getStatus().equals("1")){
					Toast.makeText(RegisterActivity.this, "此手机已注册", Toast.LENGTH_SHORT).show();
				}else if(resultInfo.getStatus().equals("2")){
					Toast.makeText(RegisterActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
				}else if(resultInfo.getStatus().equals("-1")){
					Toast.makeText(RegisterActivity.this, "其他错误", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Collects every failing rule instead of stopping at the first: nickname 1 to 10 characters,
	 * password 6 to 15, and both passwords equal after trimming. For example an empty password
	 * adds both the empty and the under-six messages, while an eleven-character nickname adds only
	 * the over-ten message.
	 */
	private int validateForm(String nickname,String password,String confirmpassword){
		StringBuilder suggest = new StringBuilder();
		if(nickname.length()<1){
			suggest.append("昵称不能为空\n\n");
		}
		if(nickname.length()>10){
			suggest.append("昵称不能大于10位!\n\n");
		}
		if(password.length()<1){
			suggest.append("密码不能为空\n\n");
		}
		if(password.length()<6){
			suggest.append("密码少于6位\n\n");
		}
		if(password.length()>15){
			suggest.append("密码大于15位\n\n");
		}
		if(!password.equals(confirmpassword)){
			suggest.append("两次密码不一致");
		}
		// trim drops the trailing blank lines left by the last message before display.
		if(suggest.length()>0){
			Toast.makeText(this, suggest.toString().trim(), Toast.LENGTH_LONG).show();
		}
		return suggest.length();
	}
	private void getMyLocation() {
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// 第一个参数是定位provider，第二个参数时间最短是5000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
		mAMapLocManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10, aMapLocationListener);
		// Starts the ten-second timeout; if mRunnable runs with no fix yet, updates are cancelled
		// and location_desc keeps its current value.
		locationHandler.postDelayed(mRunnable, 10 * 1000);
	}

	/**
	 * 移除定位请求
	 */
	private void stopLocation() {
		// Can run several times (after a fix, on timeout, in onPause and onDestroy); after the
		// first call the manager is null, so later calls only set it to null again.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(aMapLocationListener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (aMapLocation == null) {
				stopLocation();// 销毁掉定位
			}
		}
	};
	
	/**
	 * Only the AMapLocation callback does work; the plain Location callback and the provider
	 * status callbacks are empty.
	 */
	AMapLocationListener aMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// The first non-null fix is kept and updates stop at once, so the address is read a
			// single time per request.
			if (location != null) {
				aMapLocation = location;// 判断超时机制
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					// 获取当前地址描述信息
					location_desc = locBundle.getString("desc");
				}
				stopLocation();// 销毁掉定位
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();// 停止定位
		// Cancelling the pending timeout keeps mRunnable from running once the screen has left the
		// foreground.
		locationHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		locationHandler.removeCallbacks(mRunnable);
	}
	
}
