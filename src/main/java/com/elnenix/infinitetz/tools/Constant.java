/*
 * Static helpers shared across the app: server and storage constants, screen-width queries, bulk
 * finishing of activities, device and SIM details from Build and TelephonyManager, regex checks
 * for e-mail and mobile numbers, and a custom toast that shows gold and experience gains. The
 * constants are computed once, when the class is first loaded.
 */
package com.elnenix.infinitetz.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @tags APP常量工具类
 * 
 */

public class Constant {
	public static final String ServerName = "http://www.appserver.example:8088";
	/** 公交、水电煤、自行车服务器地址（系统属性infinitetz.serverIP可改） */
	public static final String ServerIP = System.getProperty("infinitetz.serverIP", "203.0.113.10");
	
	/**
	 * Computed once at class load from the external storage root. The trailing slash lets callers
	 * append a file name directly.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().toString()+"/";
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().toString()+"/wifiTZ/";

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. Integer division
	 * rounds down, so widths of 1080 and 1081 pixels both give 360.
	 */
	public static int getThirdOfWindowWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		Activity mActivity = (Activity) context;
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth / 3;
	}

	/**
	 * Same Activity requirement as above. Returns the full width in pixels, undivided.
	 */
	public static int getDeviceWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		Activity mActivity = (Activity) context;
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * Null entries are skipped. The list is not cleared, so finished activities stay in it.
	 */
	public static void finishActivities(Context context,
			List<Activity> activityList) {

		for (int i = 0; i < activityList.size(); i++) {

			if (null != activityList.get(i))

			{

				activityList.get(i).finish();

			}

		}

	}

	
	/**
	 * @function 获取手机型号
	 * @return String
	 */
	public static String getPhoneName() {
		return Build.MODEL;
	}
	
	/**
	 * @function 获取手机操作系统版本
	 * @return String
	 */
	public static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * @function 获取手机IMEI号
	 * @return String
	 */
	public static String getIMEI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}
	
	/**
	 * @function 获取手机IMSI
	 * @return String
	 */
	public static String getIMSI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}
	
	/**
	 * @function 获取手机运营商
	 * @return String
	 */
	public static String getPhoneServer(Context context) {
		// The first matching prefix decides the label, for example "46001…" gives the second
		// label. An unmatched IMSI gets the fallback label, and a null subscriber id gets the
		// no-SIM label.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = tm.getSubscriberId();
		String moblie_server;

		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				moblie_server = "中国移动";
			} else if (imsi.startsWith("46001")
					|| imsi.startsWith("46006")) {
				moblie_server = "中国联通";
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				moblie_server = "中国电信";
			} else {
				moblie_server = "无法判断";
			}
		} else {
			moblie_server = "没有sim卡";
		}
		return moblie_server;
	}
	
	public static boolean EmailFormat(String email) {
		// matches() needs the whole string to fit. "a.b@c-d.com" passes, but "a@b" fails because
		// the pattern requires at least one dot segment after the domain word.
		Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher mc = pattern.matcher(email);
		return mc.matches();
	}
	
	public static boolean isMobileNO(String mobiles) {
		    // Accepts exactly 11 digits: a prefix of 13, 14, 15, 17 or 18, one more digit, then
		    // eight digits. "13812345678" passes, and anything starting with 16 fails.
		    Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		    Matcher m = p.matcher(mobiles);
		    return m.matches();
	}
	
	public static void ShowToastView(Context context,String name,ActionInfo actionInfo){
		View view = LayoutInflater.from(context).inflate(R.layout.action_toast_layout,null);
		TextView tv_name = (TextView)view.findViewById(R.id.action_toast_name);
		tv_name.setText(name);
		TextView tv_gold = (TextView)view.findViewById(R.id.action_toast_gold);
		TextView tv_exp = (TextView)view.findViewById(R.id.action_toast_exp);
		
		// A value of exactly "0" hides that line. A value of 5 shows "+5 ".
		if(actionInfo.getGold().equals("0")){
			tv_gold.setVisibility(View.GONE);
		}else{
			tv_gold.setText("+"+actionInfo.getGold()+" ");
		}
		
		if(actionInfo.getExperience().equals("0")){
			tv_exp.setVisibility(View.GONE);
		}else{
			tv_exp.setText("+"+actionInfo.getExperience()+" ");
		}
		
		// No duration or gravity is set, so the toast uses the platform defaults.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.show();
	}
	
}
