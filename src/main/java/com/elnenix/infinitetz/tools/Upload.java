/*
 * Helpers for the upload flow: timestamp-based codes and file names, writing a Bitmap to a JPEG
 * file, and posting RequestParams with xUtils HttpUtils. During the POST, progress text goes into
 * two views of the supplied dialog. On success or failure, a Message goes to the caller's Handler
 * with the string under the key "result".
 */
package com.elnenix.infinitetz.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elnenix.infinitetz.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 
 * @tags 数据上传
 * @function 
 *
 */

public class Upload {
	
	/**
	 * @function 生成数字编码（时间戳加随机数）
	 * @return 返回编码值
	 */
	public static String getMutiCode() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		Random rand = new Random();

		// nextInt(9999) yields 0 to 9998, so the suffix ranges from 999 to 10997. After the
		// 14-digit timestamp, the code is 17 to 19 characters long.
		int x = rand.nextInt(9999) + 999;

		return dateFormat.format(date) + x;
	}

	/**
	 * 生成photo_name
	 * @return
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal. Two calls within the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";
	}
	
	public static String getAudioFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'SND'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".amr";
	}

	/**
	 * bitmap转file
	 * */
	public static File bitmap2File(Bitmap bitmap, String path) {
		// The File is returned even if writing failed, so it may be absent, empty or partial. JPEG
		// quality 100 is the maximum.
		File file = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);

			BufferedOutputStream bos = new BufferedOutputStream(fos);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 把数据写入文件

			bos.flush();

			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}
	
	/**
	 * The dialog must contain the two view ids, or findViewById returns null and the callbacks
	 * throw.
	 */
	public static void uploadFiles(final Context mContext,
			Dialog uploadDialog, RequestParams params, String disclose_url,
			final Handler handler) {
		final TextView txtStatus = (TextView) uploadDialog
				.findViewById(R.id.uploading_dialog_toast);
		final TextView txtRate = (TextView) uploadDialog
				.findViewById(R.id.uploading_dialog_rate);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, disclose_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						txtStatus.setText("开始上传");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						if (isUploading) {
							
							// For example, 512 of 2048 bytes gives 25. A total of 0 throws
							// ArithmeticException from the long division.
							long rate = 100*current/total;
							int progress = Integer.parseInt(String.valueOf(rate));
							
							txtRate.setText(progress+ "%");
							txtStatus.setText("正在上传，请稍候...");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// Success and failure use the same key and leave what at its default, so
						// the handler must tell them apart from the string itself.
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("result", responseInfo.result);
						message.setData(bundle);
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Holds the failure message text rather than a response body.
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("result", msg);
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
	}

}
