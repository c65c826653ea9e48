/*
 * Shows the settings screen and wires each row to its action: clearing the image cache, flipping
 * the push flag kept in shared preferences, a manual update check, a feedback form and an about
 * page. onCreate must run initWidgets before viewsClick, because the click handlers use cachePath,
 * updateManager and the text views it assigns. Feedback is posted on a worker thread. The reply
 * comes back through adviceHandler on the main thread, which closes the progress dialog and, on
 * status "0", the form.
 */
package com.elnenix.infinitetz.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ResultInfo;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.tools.UpdateManager;

import java.io.File;
import java.util.HashMap;

//设置页面：清除缓存、推送开关、检查更新、意见反馈、关于
public class SettingActivity extends Activity {
	private ImageButton button_return;
	private TextView txt_cacheSize;
	private TextView txt_pushStatus;
	private TextView txt_versionName;

	private String advice_url = "http://app-server.example:8088/APP/index.php?s=/Index/Personal/advice"; //意见反馈接口
	private String cachePath;
	private UpdateManager updateManager;
	private Dialog adviceDialog;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_page);
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		// Cache directory from the application object; both the size label and the clear action
		// work on this path.
		cachePath = ((TZApplication) getApplication()).IMAGE_CACHE;
		updateManager = new UpdateManager(this);

		button_return = (ImageButton) findViewById(R.id.setting_layout_return);
		txt_cacheSize = (TextView) findViewById(R.id.setting_cacheSize);
		txt_pushStatus = (TextView) findViewById(R.id.setting_push_status);
		txt_versionName = (TextView) findViewById(R.id.setting_versionname);

		// Size is summed recursively by sizeOf, and a missing directory counts as 0.
		txt_cacheSize.setText(Formatter.formatFileSize(this, sizeOf(new File(cachePath))));
		// Push defaults to on when the flag was never written, so a fresh install shows 已开启.
		txt_pushStatus.setText(isPush() ? "已开启" : "已关闭");
		txt_versionName.setText("当前版本" + updateManager.getVersionName(this));
	}

	private void viewsClick() {
		button_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.setting_clearcache).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empties the directory but keeps it, then measures again so the label shows what
				// is left: 0 unless some file could not be deleted.
				delete(new File(cachePath));
				txt_cacheSize.setText(Formatter.formatFileSize(SettingActivity.this, sizeOf(new File(cachePath))));
				Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
			}
		});

		// LogoActivity读取此开关，决定启动或停止百度推送
		findViewById(R.id.setting_push_message).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes the inverse of the stored flag with commit, which is synchronous, so an
				// immediate second tap reads the new value. On a fresh install the first tap goes
				// from true to false.
				boolean push = !isPush();
				getSharedPreferences(SPUtils.BaiduPusher, MODE_PRIVATE).edit()
						.putBoolean(SPUtils.IswxtzPush, push).commit();
				txt_pushStatus.setText(push ? "已开启" : "已关闭");
			}
		});

		findViewById(R.id.setting_checkupdate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any mode other than "auto" also makes UpdateManager toast when the app is
				// already current.
				updateManager.isUpdate("manual");
			}
		});

		findViewById(R.id.setting_feedback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAdvice();
			}
		});

		findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog aboutDialog = new Dialog(SettingActivity.this, android.R.style.Theme_Light_NoTitleBar);
				aboutDialog.setContentView(R.layout.setting_about_layout);
				aboutDialog.findViewById(R.id.setting_about_btn_return).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						aboutDialog.dismiss();
					}
				});
				aboutDialog.show();
			}
		});
	}

	private boolean isPush() {
		SharedPreferences sp = getSharedPreferences(SPUtils.BaiduPusher, MODE_PRIVATE);
		return sp.getBoolean(SPUtils.IswxtzPush, true);
	}

	/**
	 * Recursive total in bytes: a file returns its length and a directory the sum of its children.
	 * For example, a folder holding a 10-byte file and a subfolder with a 5-byte file gives 15. A
	 * path that is neither has listFiles return null, which gives 0.
	 */
	private long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	/**
	 * Works depth-first so each subdirectory is emptied before File.delete is tried on it, since
	 * that call fails on a non-empty directory. The root directory itself is never deleted.
	 */
	private void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
				f.delete();
			}
		}
	}

	// 意见反馈
	private void showAdvice() {
		// A new form is built on every open and kept in the field so adviceHandler can close it
		// after a successful send.
		adviceDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		adviceDialog.setContentView(R.layout.setting_advice_layout);
		final EditText edit_contents = (EditText) adviceDialog.findViewById(R.id.setting_advice_contents);
		adviceDialog.findViewById(R.id.setting_advice_btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adviceDialog.dismiss();
			}
		});
		adviceDialog.findViewById(R.id.setting_advice_btn_upload).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String contents = edit_contents.getText().toString().trim();
				// Text is trimmed first, so input of only spaces counts as empty and nothing is
				// sent.
				if (contents.equals("")) {
					Toast.makeText(SettingActivity.this, "请输入您的意见", Toast.LENGTH_SHORT).show();
					return;
				}
				// Kept in a field because adviceHandler, not this listener, dismisses it once the
				// reply arrives.
				dialog = ProgressDialog.show(SettingActivity.this, "意见反馈", "请稍侯..");
				new Thread(new Runnable() {
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						// uid is sent only when a user id is saved; otherwise the request carries
						// just contents.
						if (AccountKeeper.isHasUserId(SettingActivity.this)) {
							map.put("uid", AccountKeeper.readUserId(SettingActivity.this));
						}
						map.put("contents", contents);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("result", NetWorkTools.POSTMethod(map, advice_url));
						msg.setData(bundle);
						adviceHandler.sendMessage(msg);
					}
				}).start();
			}
		});
		adviceDialog.show();
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch the dialogs and show toasts for a reply posted from the worker.
	 */
	private Handler adviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ResultInfo resultInfo = ParseResult.parseResultInfo(msg.getData().getString("result"));
			// Three outcomes. Status "0" closes the form and thanks the user. A null status shows
			// the network error text. Any other status keeps the form open with a failure toast,
			// so the text can be sent again.
			if ("0".equals(resultInfo.getStatus())) {
				adviceDialog.dismiss();
				Toast.makeText(SettingActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
			} else if (resultInfo.getStatus() == null) {
				Toast.makeText(SettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SettingActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
