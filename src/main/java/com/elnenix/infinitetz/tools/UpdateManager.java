/*
 * Fetches the server's version record on a worker thread, then compares its code with the
 * installed versionCode on the main thread through handler. A higher server code opens a dialog
 * whose confirm button starts the download; otherwise only a check whose mode is not "auto" toasts
 * that the app is current. mode is shared by isUpdate and handler, so a second check started
 * before the first reply arrives decides how the first reply is reported.
 */
package com.elnenix.infinitetz.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnenix.infinitetz.R;

import java.util.HashMap;

/**
 * @tags 版本更新
 * @function 检查服务器上的版本，有新版本时提示下载安装
 */

public class UpdateManager {

	/** 版本信息 {VersionCode, VersionName, content, url} */
	private static final String VERSION_URL = Constant.ServerName + "/APP/index.php?s=/Index/Version/get";

	private Context mContext;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) msg.obj;
			String verCode = map.get("verCode");
			// A missing verCode counts as no update. For example, server 12 against installed 11
			// shows the dialog, while 11 against 11 does not.
			if (verCode != null && Integer.parseInt(verCode) > getVersionCode(mContext)) {
				showNoticeDialog(map.get("verName"), map.get("content"), map.get("url"));
			} else if (!"auto".equals(mode)) {
				Toast.makeText(mContext, R.string.update_latest, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private String mode;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * @function 检查更新
	 * @param mode "auto"：启动时检查，已是最新版本时不提示；其他（设置里手动检查）提示已是最新版本
	 */
	public void isUpdate(String mode) {
		// Set before the thread starts, so handler reads this mode when the reply arrives.
		this.mode = mode;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = NetWorkTools.getNetContents(VERSION_URL);
				Message msg = handler.obtainMessage(0, ParseUpdateJson.ParseJson(content, mContext));
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void showNoticeDialog(String verName, String content, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.update_title, verName));
		builder.setMessage(content);
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new DownAndInstallApk(mContext, url).showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.update_later, null);
		builder.create().show();
	}

	/**
	 * @function 获取版本号
	 */
	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// Gives 0 when the package info can't be read, so any server code above 0 then offers
			// an update.
			return 0;
		}
	}

	/**
	 * @function 获取版本名称
	 */
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
