/*
 * Receives Baidu push callbacks and turns each pushed message into a system notification. onBind
 * saves the push user and channel ids, but only if no user id has been saved yet. onMessage stores
 * the context and parses the payload on a worker thread, then posts message 0 to a Handler. That
 * Handler runs showNotification, which reads mContext and pushInfo and chooses the tap target from
 * the type and sub ids.
 */
package com.elnenix.infinitetz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.elnenix.infinitetz.activitiestopics.TopicsDetailActivity;
import com.elnenix.infinitetz.keeper.BaiduUtils;
import com.elnenix.infinitetz.news.NewsPushActivity;
import com.elnenix.infinitetz.news.NewsPushInfo;
import com.elnenix.infinitetz.news.ParseNews;

import java.util.List;
import java.util.Random;

public class BaiduReceiver extends FrontiaPushMessageReceiver {

	private Context mContext;

	private NewsPushInfo pushInfo = new NewsPushInfo();
	/**
	 * The Handler acts only on what == 0, which is the only message the worker posts, and it runs
	 * showNotification on the thread that owns this Handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showNotification();
			}
		}
	};

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		if (!TextUtils.isEmpty(userId)) {
			// Only the first non-empty user id is kept, so later binds with different ids leave
			// the saved pair unchanged.
			if (TextUtils.isEmpty(BaiduUtils.readUserId(context))) {
				BaiduUtils.keepBaiduUser(context, userId, channelId);
			}
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	@Override
	public void onMessage(Context context, final String message,
			String customContentString) {
		// The context is kept so showNotification can reach it later; a newer message replaces it.
		this.mContext = context;
		System.out.println("message--->" + message);
		if (message != null) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// Parsing runs off the calling thread; when parsing yields null, no message is
					// posted and no notification is shown.
					pushInfo = ParseNews.parseBaiduPushNews(message);
					if (pushInfo != null) {
						handler.sendEmptyMessage(0);
					}

				}
			});
			t.start();
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Random random = new Random();
		// The id is in the range 0 to 999999 and serves both as the notify id and as the
		// PendingIntent request code.
		int notificationId = random.nextInt(1000000);
		Intent intent;
		// Both ids are compared with equals below, so showNotification needs both to be non-null.
		String typeID = pushInfo.getTypeId();
		String subID = pushInfo.getSubId();

		/* 推送到专题 */
		if (typeID.equals("4")) {
			// Topic pushes pass the news id as "id" and an empty "img".
			intent = new Intent(mContext, TopicsDetailActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("id", pushInfo.getNewsId());
			bundle.putString("img", "");
			intent.putExtras(bundle);

		}
		/* 空Intent，点击不打开页面 */
		else if (typeID.equals("1") && subID.equals("5")) {
			// An Intent with no component, so tapping this notification opens no screen.
			intent = new Intent();
		}
		/* 其他 */
		else {
			intent = new Intent(mContext, NewsPushActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("typeId", typeID);
			bundle.putString("subId", subID);
			bundle.putString("newsId", pushInfo.getNewsId());
			// The pushed url is treated as a path and appended to a fixed server prefix, e.g.
			// "/a/1.html" becomes prefix + "/a/1.html".
			bundle.putString("url", "http://www.cityportal.example:8088" + pushInfo.getUrl());
			bundle.putString("title", pushInfo.getTitle());
			bundle.putString("subtitle", pushInfo.getSubtitle());
			bundle.putString("responseCount", pushInfo.getResponseCount());
			intent.putExtras(bundle);
		}

		// Each notification's own id is its request code, so each keeps its own extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId,
				intent, 0);

		Notification.Builder builder = new Notification.Builder(mContext);
		// setAutoCancel removes the notification when it is tapped, and the lights blink green for
		// 300 ms on and 1000 ms off.
		Notification n = builder
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setLights(Color.GREEN, 300, 1000).setContentTitle("无线泰州")
				.setContentText(pushInfo.getTitle()).getNotification();
		notificationManager.notify(notificationId, n);
	}

}
