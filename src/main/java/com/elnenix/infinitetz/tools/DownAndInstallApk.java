/*
 * Downloads a file from a URL into a folder on external storage on a worker thread and shows
 * progress in a dialog. When the file is complete, it opens the system package installer on it.
 * The worker writes the size, progress and cancel fields, and a main-thread Handler reads them.
 * Call showDownloadDialog before the download starts, because the handler updates views that
 * method creates.
 */
package com.elnenix.infinitetz.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownAndInstallApk {
	private Context mContext;
	private ProgressBar mProgress;
	private TextView mPercent;
	private Dialog mDownloadDialog;

	private final int DOWNLOAD_FINISH = 0;
	private final int DOWNLOADING = 1;
	/**
	 * Both values are kilobytes, from integer division of byte counts by 1024.
	 */
	private int downloadSize, wholeSize;
	private int progress;
	/**
	 * Set by the dialog's cancel button. The worker checks it after each written chunk.
	 */
	private boolean cancelUpdate = false;

	private String mSavePath = Environment.getExternalStorageDirectory() + "/wifiTZ/App/";
	private String download_url; 

	public DownAndInstallApk(Context context,String download_url) {
		this.mContext = context;
		this.download_url = download_url;
	}

	/**
	 * Builds the progress views and then starts the download, so the handler has targets before
	 * any message arrives.
	 */
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.update_dialog, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_bar);
		mPercent = (TextView) v.findViewById(R.id.update_percent);

		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		downloadApk();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * the object must be constructed on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD_FINISH) {
				mDownloadDialog.dismiss(); // 关闭对话框

				installApk(); // 安装应用
			} else if (msg.what == DOWNLOADING) {
				mProgress.setProgress(progress); // 实时改变进度条百分比
				mPercent.setText(new StringBuilder().append(downloadSize)
						.append("KB").append(" / ").append(wholeSize)
						.append("KB").toString()); // 实时改变百分比文字框
			}
		}
	};

	public void downloadApk() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// If storage is not mounted, nothing is downloaded and no message is sent, so
					// the dialog stays open.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) { 

						URL url = new URL(download_url);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						int length = conn.getContentLength(); // 获取更新包大小
						wholeSize = length / 1024;
						InputStream is = conn.getInputStream();

						File file = new File(mSavePath);

						if (!file.exists()) {
							file.mkdirs();
						}
						// The file name is the URL text after the last slash: ".../app/tz.apk"
						// gives "tz.apk". installApk rebuilds the same name to find the file.
						File apkFile = new File(mSavePath, download_url.substring(download_url.lastIndexOf("/") + 1));
						FileOutputStream fos = new FileOutputStream(apkFile);

						int count = 0;
						byte[] buf = new byte[1024];

						while (true) {
							int numread = is.read(buf);
							count += numread;
							downloadSize = count / 1024;
							// For example, 512000 of 1024000 bytes gives 50.
							progress = (int) (((float) count / length) * 100); // 更新进度

							mHandler.sendEmptyMessage(DOWNLOADING); // 更新消息队列

							// A read of -1 marks the end of the stream. The finish message then
							// triggers installation.
							if (numread <= 0) { // 下载完成
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH); // 通知主线程更新视图
								break;
							}

							fos.write(buf, 0, numread);

							// 取消下载
							if (cancelUpdate) {
								// Cancelling exits without the finish message, so no install
								// happens and the partial file remains.
								break;
							}
						}

						fos.close();
						is.close();

					}
				} catch (Exception e) {
					// Any failure is only logged. The dialog is not dismissed.
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	private void installApk() {
		File apkfile = new File(mSavePath, download_url.substring(download_url.lastIndexOf("/") + 1));
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

}
