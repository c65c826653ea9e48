/*
 * Runs the splash screen. onCreate sets up the views, starts a thread that fetches the splash
 * image info, requests one location fix with a 10-second timeout, and starts or stops Baidu push
 * according to a stored preference. mHandler shows a cached image, a saved image or a freshly
 * downloaded one, or no image, and then calls startAnim with a duration code. When that first
 * timer ends, send2Server posts device and location data, and the screen either shows the network
 * image for 3 seconds or goes straight to MainActivity. The server's reply goes to actionHandler,
 * which may show a reward toast.
 */
package com.elnenix.infinitetz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.BaiduUtils;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.FilesUtils;
import com.elnenix.infinitetz.tools.GetAndroidID;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.tools.UpdateManager;

import java.io.File;
import java.util.HashMap;

public class LogoActivity extends Activity {

	/**
	 * getLogoImg fetches this URL on a worker thread to learn the splash image path.
	 */
	private String logoImgURL = "http://app-server.example:8088"
			+ "/APP/index.php?s=/Index/Index/logImg";
	/**
	 * send2Server POSTs the device report to this URL.
	 */
	private String open_url = "https://app-server.example"
			+ "/APP/index.php?s=/Index/OpenClient/get";

	private ImageView imageview_logo;
	private ImageView imageview_frominternet;

	private SharedPreferences sharedPreferences;
	private LogoImgInfo imgInfo;

	private UpdateManager updateManager;

	private Handler locationHandler = new Handler();
	private LocationManagerProxy mAMapLocManager = null;
	private AMapLocation aMapLocation;
	/**
	 * Filled by the location listener. send2Server reads it when the first timer ends, so it keeps
	 * its initial value if no fix has arrived by then, and it becomes null if the fix bundle has
	 * no "desc".
	 */
	private String location_desc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_logo);
		initWidgets();
		getLogoImg();
		getMyLocation();
		initPush();
	}

	private void initWidgets() {
		updateManager = new UpdateManager(this);

		imageview_logo = (ImageView) findViewById(R.id.activity_logo_img);
		imageview_frominternet = (ImageView) findViewById(R.id.activity_logo_imgfrominternet);
	}

	private void initPush() {
		SharedPreferences sp = getSharedPreferences(SPUtils.BaiduPusher,
				Context.MODE_PRIVATE);
		// Defaults to true, so push starts unless false was stored under this key.
		boolean isPush = sp.getBoolean(SPUtils.IswxtzPush, true);
		if (isPush) {
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY, BaiduUtils.BaiduKey);
		} else {
			PushManager.stopWork(getApplicationContext());
		}
	}

	private void getLogoImg() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String result = NetWorkTools.getNetContents(logoImgURL);
				// A result of "error" is handled as no network (message -1).
				if (result.equals("error")) {
					mHandler.sendEmptyMessage(-1);
				} else {
					// imgInfo is written here on the worker thread and read by mHandler only after
					// message 0 arrives.
					imgInfo = ParseResult.parseLogoImg(result);
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		t.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String pathName;
			String fileName;
			if (msg.what == -1) { // 没网
				sharedPreferences = LogoActivity.this.getSharedPreferences(
						SPUtils.Logo, Context.MODE_PRIVATE);
				// This is the path downloadPic saved after the last successful download; an empty
				// value means no image was ever saved.
				pathName = sharedPreferences.getString(SPUtils.LogoImg, "");
				if (pathName.equals("")) {
					startAnim(false, 0);
				} else {
					Bitmap bm = BitmapFactory.decodeFile(pathName);
					imageview_frominternet.setImageBitmap(bm);
					startAnim(true, 1);
				}
			} else if (msg.what == 0) {
				if (imgInfo != null) {
					String imgUrl = imgInfo.getImgUrl();
					if (!imgUrl.equals("")) {
						// The file name is the part between the last "/" and the last ".", e.g.
						// "/img/logo_1.png" gives "logo_1", so the URL needs a dot after its last
						// slash.
						fileName = imgUrl.substring(
								imgUrl.lastIndexOf("/") + 1,
								imgUrl.lastIndexOf("."));
						FilesUtils fu = new FilesUtils();
						// If the image is already on disk it is shown without a download and held
						// for 1500 ms (type 1).
						if (fu.isFileExist("wifiTZ/" + fileName)) {
							Bitmap bm = BitmapFactory
									.decodeFile(Constant.DOWNLOAD_PATH
											+ fileName);
							imageview_frominternet.setImageBitmap(bm);
							startAnim(true, 1);
						} else {
							downloadPic(imgUrl, fileName);
						}

					} else {
						// An empty image URL from the server falls back to the saved image, the
						// same as the offline path.
						sharedPreferences = LogoActivity.this.getSharedPreferences(
								SPUtils.Logo, Context.MODE_PRIVATE);
						pathName = sharedPreferences.getString(SPUtils.LogoImg,
								"");
						if (pathName.equals("")) {
							startAnim(false, 0);
						} else {
							Bitmap bm = BitmapFactory.decodeFile(pathName);
							imageview_frominternet.setImageBitmap(bm);
							startAnim(true, 1);
						}

					}
				}
			}

		};
	};

	private void downloadPic(String imgurl, final String fileName) {
		HttpUtils http = new HttpUtils();
		http.download("http://app-server.example:8088" + imgurl, Constant.DOWNLOAD_PATH
				+ fileName, true, true, new RequestCallBack<File>() {

			public void onStart() {

			};

			public void onLoading(long total, long current, boolean isUploading) {

			};

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Bitmap bm = BitmapFactory.decodeFile(Constant.DOWNLOAD_PATH
						+ fileName);
				imageview_frominternet.setImageBitmap(bm);

				sharedPreferences = LogoActivity.this.getSharedPreferences(
						SPUtils.Logo, Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				// Saving the path lets later offline launches (message -1) show this image.
				editor.putString(SPUtils.LogoImg,
						Constant.DOWNLOAD_PATH + fileName).commit();

				startAnim(true, 2);

			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// On a failed download the network image is skipped and the 2000 ms timer leads
				// straight to MainActivity.
				startAnim(false, 0);
			}
		});
	}

	/**
	 * An alpha of 1.0 to 1.0 changes nothing on screen, so the animation only works as a timer.
	 * Type 0 lasts 2000 ms, type 1 lasts 1500 ms and type 2 lasts 1000 ms; any other type keeps
	 * the animation's default duration. isInternet decides whether the network image is shown
	 * next.
	 */
	private void startAnim(final boolean isInternet, int type) {
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		if (type == 0) {
			aa.setDuration(2000);
		} else if (type == 1) {
			aa.setDuration(1500);
		} else if (type == 2) {
			aa.setDuration(1000);
		}
		imageview_logo.startAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The report is sent once, when the first timer ends, so the location fix has that
				// long to fill location_desc.
				send2Server();
				if (isInternet) {
					imageview_logo.setVisibility(View.GONE);
					imageview_frominternet.setVisibility(View.VISIBLE);
					startAnim2();
				} else {
					Intent intent = new Intent(LogoActivity.this,
							MainActivity.class);
					// Both exit paths start MainActivity with menuClick set to "logo".
					intent.putExtra("menuClick", "logo");
					LogoActivity.this.startActivity(intent);
					// finish removes the splash from the back stack.
					LogoActivity.this.finish();
				}

			}
		});
	}

	/**
	 * Holds the network image for 3000 ms, so a cached image stays on screen for 1500 + 3000 =
	 * 4500 ms before MainActivity opens.
	 */
	private void startAnim2() {
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(3000);
		imageview_frominternet.startAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(LogoActivity.this, MainActivity.class);
				intent.putExtra("menuClick", "logo");
				LogoActivity.this.startActivity(intent);
				LogoActivity.this.finish();
			}
		});
	}

	// 发上服务器
	private void send2Server() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// These are the push ids that BaiduReceiver.onBind saved through keepBaiduUser.
				map.put("phone_user_id", BaiduUtils.readUserId(LogoActivity.this));
				map.put("channel_id", BaiduUtils.readChannelId(LogoActivity.this));
				map.put("dev_id", GetAndroidID.getUDID(LogoActivity.this));
				// The location key is left out when the fix bundle had no "desc".
				if (location_desc != null) {
					map.put("location", location_desc);
				}
				map.put("sysversion", Constant.getOSVersion());
				map.put("appversion",
						updateManager.getVersionName(LogoActivity.this));
				map.put("dev_name", Constant.getPhoneName());
				map.put("dev_server", Constant.getPhoneServer(LogoActivity.this));
				map.put("appstore_name", "其他市场");

				map.put("imei", Constant.getIMEI(LogoActivity.this));
				map.put("imsi", Constant.getIMSI(LogoActivity.this));

				// The POST runs on this worker thread, and its raw reply goes to the main thread
				// under "result".
				String contents = NetWorkTools.POSTMethod(map, open_url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", contents);
				msg.setData(data);
				actionHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			ActionInfo action = ParseResult.parseActionInfo(result);

			// A toast appears only when the action is "true", a user id is kept, and the
			// experience or the gold is not "0".
			if (action.getAction() != null && AccountKeeper.isHasUserId(LogoActivity.this)) {

				if (action.getAction().equals("true")) {
					if (!action.getExperience().equals("0")
							|| !action.getGold().equals("0")) {
						Constant.ShowToastView(LogoActivity.this, "", action);
					}
				}
			}

		}
	};

	/**
	 * Runs 10 s after the request and stops location only if no fix has arrived by then.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (aMapLocation == null) {
				stopLocation(); // 销毁掉定位
			}
		}
	};

	private void getMyLocation() {
		mAMapLocManager = LocationManagerProxy.getInstance(LogoActivity.this);

		// Uses the network provider, with a minimum of 5000 ms and 10 m between updates.
		mAMapLocManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10, aMapLocationListener);
		locationHandler.postDelayed(mRunnable, 10000); // 设置超时销毁
	}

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
			if (location != null) {
				// A non-null aMapLocation makes the timeout runnable do nothing.
				aMapLocation = location;// 判断超时机制
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					location_desc = locBundle.getString("desc");
				}
				// Location stops after the first fix, so only one fix is used.
				stopLocation();
			}
		}
	};

	protected void onPause() {
		super.onPause();
		stopLocation();
		// Location is stopped and the timeout cancelled here, and nothing restarts them on resume.
		locationHandler.removeCallbacks(mRunnable);
	};

	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		locationHandler.removeCallbacks(mRunnable);
	}

	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(aMapLocationListener);
			mAMapLocManager.destory();
		}
		// Setting the field to null makes repeated calls from mRunnable, onPause and onDestroy do
		// nothing.
		mAMapLocManager = null;
	}

}
