/*
 * Shows the user's profile page with avatar, nickname, gold, level, experience and check-in state,
 * plus links to the store, tasks, comments, collections, letters, push news and settings. Check-in
 * and the profile fetch run on plain background threads. Their results come back to the main
 * thread through Handlers that update the views. An avatar change goes from camera or gallery to
 * ImageDispose.cutPic, then to onActivityResult with the cropped Bitmap, then to uploadAvatar and
 * finally uploadHandler, passing state through the capturefile and uploadBitmap fields.
 * Account-only actions open LoginActivity when AccountKeeper holds no user id.
 */
package com.elnenix.infinitetz.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ResultInfo;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.goldstore.GoldStoreShowActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.mytask.MyTaskActivity;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.FilesUtils;
import com.elnenix.infinitetz.tools.ImageDispose;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.Upload;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RightActivity extends Activity {
	/**
	 * Camera output file. It is set in showPicDialog before the camera starts, read in
	 * onActivityResult, and kept in the saved state so it survives the activity being recreated
	 * while the camera is open.
	 */
	private File capturefile;
	/**
	 * Evaluated once, when the activity object is constructed, so storage mounted or unmounted
	 * later is not seen by the camera branch.
	 */
	private boolean isSDCardExit = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);
	private final static int REQUEST_CODE_TAKE_PIC = 1010;
	private final static int REQUEST_CODE_SELECT_PIC = 1020;
	/**
	 * Nothing in this class starts a request with this code, so the cropped result lands in its
	 * case only if ImageDispose.cutPic starts the crop with the same value.
	 */
	private final static int REQUEST_CODE_CUT_PIC = 1030;
	/**
	 * Progress dialog shown while check-in runs; signHandler dismisses it.
	 */
	private ProgressDialog dialog;

	private ImageButton button_return;
	private ImageView img_avatar;

	private LinearLayout ll_toplayout;
	private TextView txt_nickname;
	private TextView txt_goldcount;
	private TextView txt_level;
	private TextView txt_experience;
	private TextView txt_sign;

	private LinearLayout ll_goldstore;
	private TextView txt_goldstore_title;
	private LinearLayout ll_daytask;
	private TextView txt_daytask_title;

	private TextView txt_comments;
	private TextView txt_pushmsg;
	private TextView txt_setting;
	private TextView txt_logout;
	private TextView txt_collection;
	private TextView txt_privateletter;

	/**
	 * Check-in and upload always send "uid". The profile fetch sends it only when a user is signed
	 * in.
	 */
	private String avatar_url = "http://app-server.example:8088/APP/index.php?s=/Index/Personal/cover";
	private String sign_url = "http://app-server.example:8088/APP/index.php?s=/Index/Personal/checkin";
	private String userinfo_url = "http://app-server.example:8088/APP/index.php?s=/Index/Personal/personal";

	/**
	 * Replaced on the worker thread in getUserInfo just before it posts what=0, then read on the
	 * main thread by rightHandler.
	 */
	private RightInfo rightUserInfo = new RightInfo();
	/**
	 * Cropped avatar. uploadAvatar sends it, and uploadHandler shows it only after the server
	 * reports success.
	 */
	private Bitmap uploadBitmap;

	/**
	 * Non-cancelable dialog handed to Upload.uploadFiles and dismissed in uploadHandler.
	 */
	private Dialog uploadingDialog;
	/**
	 * Shared loader taken from the application object, used to fetch the remote avatar into
	 * img_avatar.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照时系统可能回收本界面，照片文件随状态保存
		capturefile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("capturefile");
		// The layout must be set and the views found before viewsClick attaches listeners;
		// otherwise the listener calls would hit null fields.
		setContentView(R.layout.activity_right_page);
		initWidgets();
		viewsClick();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreate.
		outState.putSerializable("capturefile", capturefile);
	}

	private void initWidgets() {
		// The cast throws ClassCastException unless the running application object is a
		// TZApplication.
		TZApplication xUtilsApplication = (TZApplication) this.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;

		button_return = (ImageButton) findViewById(R.id.right_page_return);

		ll_toplayout = (LinearLayout) findViewById(R.id.right_page_ll_top);
		img_avatar = (ImageView) findViewById(R.id.right_page_avatar);
		txt_nickname = (TextView) findViewById(R.id.right_page_nickname);
		txt_goldcount = (TextView) findViewById(R.id.right_page_goldcount);
		txt_level = (TextView) findViewById(R.id.right_page_level);
		txt_experience = (TextView) findViewById(R.id.right_page_experience);
		txt_sign = (TextView) findViewById(R.id.right_page_signin);

		ll_goldstore = (LinearLayout) findViewById(R.id.right_page_goldstore);
		ll_daytask = (LinearLayout) findViewById(R.id.right_page_task);
		txt_goldstore_title = (TextView) findViewById(R.id.right_page_goldstore_description);
		txt_daytask_title = (TextView) findViewById(R.id.right_page_task_description);

		txt_comments = (TextView) findViewById(R.id.right_page_comments);
		txt_pushmsg = (TextView) findViewById(R.id.right_page_pushnews);
		txt_setting = (TextView) findViewById(R.id.right_page_setting);
		txt_collection = (TextView) findViewById(R.id.right_page_collection);
		txt_privateletter = (TextView) findViewById(R.id.right_page_privateletter);
		txt_logout = (TextView) findViewById(R.id.right_page_logout);

	}

	private void viewsClick() {
		button_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When signed in, tapping the header does nothing; only a signed-out user is sent to
		// login.
		ll_toplayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountKeeper.isHasUserId(RightActivity.this)) {
					Intent intent = new Intent(RightActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// A signed-in user gets the camera/gallery chooser; a signed-out user is sent to login
		// instead.
		img_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(RightActivity.this)) {
					showPicDialog();
				} else {
					Intent intent = new Intent(RightActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		txt_sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs on a new thread because it blocks. The raw response travels to
				// signHandler in a Bundle under "result", since views may only be touched on the
				// main thread.
				if (AccountKeeper.isHasUserId(RightActivity.this)) {
					dialog = ProgressDialog.show(RightActivity.this, "正在签到",
							"请稍侯..");
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", AccountKeeper
									.readUserId(RightActivity.this));
							String strResult = NetWorkTools.POSTMethod(map,
									sign_url);

							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("result", strResult);
							msg.setData(bundle);
							signHandler.sendMessage(msg);
						}
					});
					thread.start();
				} else {
					Intent intent = new Intent(RightActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		txt_comments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountKeeper.isHasUserId(RightActivity.this)) {
					Intent intent = new Intent(RightActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(RightActivity.this,
							MyCommentsActivity.class);
					startActivity(intent);
				}
			}
		});

		txt_pushmsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RightActivity.this,
						MyPushNewsActivity.class);
				startActivity(intent);
			}
		});

		txt_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RightActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});

		ll_goldstore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RightActivity.this,
						GoldStoreShowActivity.class);
				startActivity(intent);
			}
		});

		ll_daytask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RightActivity.this,
						MyTaskActivity.class);

				startActivity(intent);
			}
		});

		txt_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears stored account data, then resets the header to the signed-out look right
				// away, as in onResume's signed-out branch. This also restores the default avatar
				// and the normal check-in background, which onResume does not reset.
				AccountKeeper.clearUserInfo(RightActivity.this);
				txt_logout.setVisibility(View.INVISIBLE);
				txt_nickname.setVisibility(View.VISIBLE);
				txt_nickname.setText("点击登录");
				txt_nickname.setGravity(Gravity.CENTER_VERTICAL);
				img_avatar.setImageDrawable(getResources().getDrawable(
						R.drawable.right_default_avatar));
				txt_goldcount.setText("0");
				txt_level.setVisibility(View.INVISIBLE);
				txt_experience.setText("您的经验值为0");
				txt_sign.setBackgroundResource(R.drawable.right_page_sign_normal);
			}
		});

		txt_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountKeeper.isHasUserId(RightActivity.this)) {
					Intent intent = new Intent(RightActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(RightActivity.this,
							MyCollectionActivity.class);
					startActivity(intent);
				}
			}
		});

		txt_privateletter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountKeeper.isHasUserId(RightActivity.this)) {
					Intent intent = new Intent(RightActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(RightActivity.this,
							MyPrivateLetterActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/* ===================签到开始====================== */
	// 处理签到结果
	private Handler signHandler = new Handler() {
		// Runs on the main thread. A null status means the response could not be parsed and shows
		// the network error. "0" is success: it shows a toast with the gold earned and zero
		// experience. "1" means the user already checked in today. Any other status only closes
		// the dialog.
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ResultInfo resultInfo = ParseResult.parseResultInfo(msg.getData().getString("result"));
			if (resultInfo.getStatus() != null) {
				if (resultInfo.getStatus().equals("0")) {
					ActionInfo actionInfo = new ActionInfo();
					actionInfo.setGold(resultInfo.getGold());
					actionInfo.setExperience("0");
					Constant.ShowToastView(RightActivity.this, "签到成功",
							actionInfo);
					// Fetches the profile again so the gold count and the check-in button reflect
					// the new check-in.
					getUserInfo();
				} else if (resultInfo.getStatus().equals("1")) {
					Toast.makeText(RightActivity.this, "今天已经签到",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RightActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	// 创建上传头像的dialog
	private void showPicDialog() {
		// Themes the list and dialog with the app's custom dialog style.
		Context dialogContext = new ContextThemeWrapper(RightActivity.this,
				R.style.CustomDialogTheme);
		String[] choices;
		choices = new String[3];
		choices[0] = "打开照相机拍照";
		choices[1] = "从媒体库中选取";
		choices[2] = "取消";
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		// The Disclose folder under DOWNLOAD_PATH is where the camera photo and the JPEG for
		// upload are written.
		new FilesUtils().isExist(Constant.DOWNLOAD_PATH + "Disclose/");
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("设置您的头像");
		// No item starts selected (-1). The dialog closes on any choice, and index 2 (cancel)
		// falls to the default branch and does nothing.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// The camera writes straight to a file under DOWNLOAD_PATH through
							// EXTRA_OUTPUT, so this branch needs mounted external storage.
							if (isSDCardExit) {
								Intent take_intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								capturefile = new File(Constant.DOWNLOAD_PATH
										+ "Disclose/"
										+ Upload.getPhotoFileName());
								take_intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(capturefile));
								startActivityForResult(take_intent,
										REQUEST_CODE_TAKE_PIC);
							} else {
								Toast.makeText(RightActivity.this, "没有SD卡",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent,
										REQUEST_CODE_SELECT_PIC);
							} else {
								Intent select_intent = new Intent();
								select_intent.setType("image/*");
								select_intent
										.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(select_intent,
										REQUEST_CODE_SELECT_PIC);
							}
							break;
						default:
							break;
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 拍照或从gallery完毕后进入cutPic（）方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored for every request code. The camera case reads
		// capturefile rather than data because the image was written to that file.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PIC:
				Uri uri = Uri.fromFile(capturefile);
				ImageDispose.cutPic(this, uri);
				break;
			case REQUEST_CODE_SELECT_PIC:
				if (data != null) {
					ImageDispose.cutPic(this, data.getData());
				}
				break;
			case REQUEST_CODE_CUT_PIC:
				if (data != null) {
					// The crop result carries the image as a Bitmap extra named "data". A missing
					// extra leaves uploadBitmap null, and the upload then sends only the uid.
					uploadBitmap = (Bitmap) data.getParcelableExtra("data");
					uploadAvatar();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the blocking dialog, then builds the body from "uid" and, when a bitmap exists, the
	 * bitmap written to 4.jpg in the Disclose folder. The work is handed to Upload.uploadFiles
	 * together with uploadHandler, which reads the response under "result".
	 */
	private void uploadAvatar() {
		uploadingDialog = new Dialog(this, R.style.CustomDialogTheme);
		uploadingDialog.setContentView(R.layout.uploading_dialog_layout);
		uploadingDialog.setCancelable(false);
		uploadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",
				AccountKeeper.readUserId(RightActivity.this));
		if (uploadBitmap != null) {
			params.addBodyParameter(
					"image",
					Upload.bitmap2File(uploadBitmap, Constant.DOWNLOAD_PATH
							+ "Disclose/" + "4.jpg"));
		}
		Upload.uploadFiles(this, uploadingDialog, params, avatar_url,
				uploadHandler);
	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultInfo resultInfo = ParseResult.parseResultInfo(msg.getData().getString("result"));
			if (uploadingDialog != null) {
				uploadingDialog.dismiss();
			}
			// A null status means no parsable response. "true" is success: the background is
			// cleared so only the new bitmap shows. Any other status is reported as an upload
			// failure.
			if (resultInfo.getStatus() == null) {
				Toast.makeText(RightActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else {
				if (resultInfo.getStatus().equals("true")) {
					img_avatar.setBackgroundDrawable(null);
					img_avatar.setImageBitmap(uploadBitmap);
					Toast.makeText(RightActivity.this, "头像上传成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RightActivity.this, "头像上传失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/* ===================上传头像结束====================== */

	@Override
	protected void onResume() {
		// Runs on every return to this screen, for example after login or settings. It first lays
		// out the header from local account data, then fetches the server profile for the numbers.
		// The signed-out branch does not reset the avatar image.
		super.onResume();
		if (!AccountKeeper.isHasUserId(RightActivity.this)) {
			txt_logout.setVisibility(View.INVISIBLE);
			txt_nickname.setVisibility(View.VISIBLE);
			txt_nickname.setText("点击登录");
			txt_nickname.setGravity(Gravity.CENTER_VERTICAL);
			txt_goldcount.setText("0");
			txt_level.setVisibility(View.INVISIBLE);
			txt_experience.setText("您的经验值为0");
		} else {
			txt_logout.setVisibility(View.VISIBLE);
			txt_nickname.setVisibility(View.VISIBLE);
			txt_nickname.setText(AccountKeeper.readNickName(this));
			txt_goldcount.setVisibility(View.VISIBLE);
			txt_experience.setVisibility(View.VISIBLE);
			txt_level.setVisibility(View.VISIBLE);
		}
		getUserInfo();
	}

	// 获取用户信息
	private void getUserInfo() {
		// Posts even when signed out, with an empty map, so the store and task titles still load.
		// The literal "error" sends what=-1, which rightHandler ignores. Exceptions such as a null
		// result are only printed, and then no message is sent.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					if (AccountKeeper.isHasUserId(RightActivity.this)) {
						map.put("uid", AccountKeeper.readUserId(RightActivity.this));
					}
					String strResult = NetWorkTools.POSTMethod(map,userinfo_url);
					if (strResult.equals("error")) {
						rightHandler.sendEmptyMessage(-1);
					} else {
						rightUserInfo = ParseRight.parseRightUserInfo(strResult);
						rightHandler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	// 显示用户信息
	private Handler rightHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what=0 updates views. User fields are filled only if someone is still signed
			// in, so a logout during the fetch keeps the reset header.
			if (msg.what == 0) {
				if (AccountKeeper.isHasUserId(RightActivity.this)) {
					String avatar_url=rightUserInfo.getAvatar();
					// An empty string, the literal "null" or a bare "/APP/" counts as no avatar.
					// Otherwise the path is treated as server-relative, e.g. "/APP/a.jpg" is
					// appended to the host.
					if(!avatar_url.equals("")&&!avatar_url.equals("null")&&!avatar_url.equals("/APP/")){
						bitmapUtils.display(img_avatar,"http://app-server.example:8088" + rightUserInfo.getAvatar());
					}else{
						img_avatar.setImageResource(R.drawable.right_default_avatar);
					}
					
					txt_goldcount.setText(rightUserInfo.getGold());
					txt_level.setText(rightUserInfo.getLevel());
					txt_experience.setText("您的经验值为"+rightUserInfo.getExp());
					// Status "1" means already checked in today and shows the pressed background;
					// any other value shows the normal one.
					if (rightUserInfo.getStatus().equals("1")) {
						txt_sign.setBackgroundResource(R.drawable.right_page_sign_press);
					} else {
						txt_sign.setBackgroundResource(R.drawable.right_page_sign_normal);
					}

				}

				// The store and task titles are set whether or not a user is signed in.
				txt_goldstore_title.setText(rightUserInfo.getGoldTitle());
				txt_daytask_title.setText(rightUserInfo.getTaskTitle());
			}
		}
	};
}
