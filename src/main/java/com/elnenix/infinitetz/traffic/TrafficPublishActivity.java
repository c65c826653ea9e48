/*
 * Lets a user publish a traffic report by picking a category from a grid, typing text, optionally
 * attaching a photo and uploading it. On creation it fetches the categories on a worker thread,
 * which sends INIT or NETERROR to handler, and handler builds the grid adapter on the main thread.
 * Tapping a grid cell sets the static selectedTagPosition, which TrafficPublishAdapter reads, and
 * sets tagID, which is sent as "sub". A photo from the camera or the gallery returns through
 * onActivityResult and is rotated and kept in uploadPic. Upload needs a logged-in user, and its
 * reply arrives on uploadHandler, which closes the screen with RESULT_OK on success.
 */
package com.elnenix.infinitetz.traffic;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.FilesUtils;
import com.elnenix.infinitetz.tools.ImageDispose;
import com.elnenix.infinitetz.tools.MediaFile;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.Upload;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TrafficPublishActivity extends Activity {

	private ImageButton btn_return;

	/**
	 * These are the message codes the tag-fetch thread sends to handler.
	 */
	static final int NETERROR = 1021;
	
	static final int INIT = 1010;

	/*
	 * 显示图片
	 */
	private ImageView img_photo;

	private NoScrollGridView gridView;

	private TrafficPublishAdapter headerAdapter;

	/**
	 * The category list endpoint, which getTags posts to with typeID 10.
	 */
	public String tags_url = "http://www.city-portal.example:8088/APP/index.php?s=/Index/Traffic/trafficSub";

	/**
	 * Replaced wholesale by the parsed result on the worker thread, and indexed by grid position
	 * in the cell click listener.
	 */
	private ArrayList<TrafficPublishTag> list_tag = new ArrayList<TrafficPublishTag>();

	private ImageButton btn_select_photo;

	private EditText edit_theme; //路况

	/**
	 * Stays null until a photo result arrives, and while it is null the upload is sent without an
	 * image part.
	 */
	private Bitmap uploadPic; // 上传图片

	private ImageButton btn_upload; // 上传按钮

	/**
	 * The selected tag index is static so TrafficPublishAdapter can read it to highlight the
	 * chosen cell. onCreate resets it to the first cell, which tagID's default "1" names.
	 */
	public static int selectedTagPosition = 0; // 选中类别位置

	/*
	 * 类别ID
	 */
	private String tagID = "1";

	private String upload_url = "http://www.city-portal.example:8088/APP/index.php?s=/Index/Traffic/get";

	private ProgressDialog dialog;

	private Dialog uploadingDialog;

	/**
	 * Read once when the activity object is built, so a card mounted or removed later is not seen
	 * by the camera option.
	 */
	private boolean isSDCardExit = Environment.getExternalStorageState()
			.equals(android.os.Environment.MEDIA_MOUNTED);

	/**
	 * The file the camera app writes its full-size photo into, kept across recreation by
	 * onSaveInstanceState.
	 */
	private File capturefile; // 拍照文件

	/*
	 * 拍照请求
	 */
	private static final int REQUEST_CODE_TAKE_PIC = 1010;

	/*
	 * 选择图片请求
	 */
	private static final int REQUEST_CODE_SELECT_PIC = 1020;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedTagPosition = 0;
		if (savedInstanceState != null) {
			capturefile = (File) savedInstanceState.getSerializable("capturefile");
		}
		setContentView(R.layout.activity_trafficbroadcast_publish);
		findByID();
		viewsClick();
	}

	// 初始化组件
	private void findByID() {

		btn_return = (ImageButton) findViewById(R.id.btn_return);

		img_photo = (ImageView) findViewById(R.id.road_broadcast_publish_photo);
		gridView = (NoScrollGridView) findViewById(R.id.road_broadcast_publish_gridview);
		btn_select_photo = (ImageButton) findViewById(R.id.road_broadcast_publish_selece_photo);
		edit_theme = (EditText) findViewById(R.id.road_broadcast_publish_input_theme);
		btn_upload = (ImageButton) findViewById(R.id.btn_upload);
		
		// Called with the Disclose folder that both the captured photo and the upload copy are
		// written into.
		FilesUtils filesUtils = new FilesUtils();
		
		filesUtils.isExist(Constant.DOWNLOAD_PATH
				+ "Disclose");
		
		// Starts the category fetch, which shows a progress dialog until handler receives INIT or
		// NETERROR.
		getTags(); // 获取类别
	}

	// 响应事件
	private void viewsClick() {

		btn_return.setOnClickListener(new View.OnClickListener() { // 退出

					@Override
					public void onClick(View v) {
						TrafficPublishActivity.this.finish();
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 填写不同类型事件

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Both fields are updated together. selectedTagPosition drives the highlight
						// and tagID is the value posted to the server.
						selectedTagPosition = arg2;
						tagID = list_tag.get(arg2).getId();
						headerAdapter.notifyDataSetChanged();

					}
				});

		btn_select_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPicDialog();
			}
		});

		btn_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (AccountKeeper.isHasUserId(TrafficPublishActivity.this)) { // 已登录

					String strContents = edit_theme.getText().toString();
					// Text made only of whitespace counts as empty and stops the upload with a
					// prompt.
					if (strContents.trim().equals("")) {
						Toast.makeText(TrafficPublishActivity.this, "请输入路况",
								Toast.LENGTH_SHORT).show();

					} else {
						// 上传
						uploadingDialog = new Dialog(TrafficPublishActivity.this,
								R.style.CustomDialogTheme);
						uploadingDialog
								.setContentView(R.layout.uploading_dialog_layout);
						uploadingDialog.setCancelable(false);
						uploadingDialog.show();

						RequestParams params = new RequestParams();
						params.addBodyParameter("uid", AccountKeeper.readUserId(TrafficPublishActivity.this));
						params.addBodyParameter("content", edit_theme.getText()
								.toString());
						// sub carries the category id from the grid, which is "1" if the user
						// never tapped a cell.
						params.addBodyParameter("sub", tagID);
						// 上传有图
						if (uploadPic != null) {

							// The bitmap is written to a fixed file name under Disclose and that
							// file is sent as the image part, so each upload replaces the previous
							// copy.
							params.addBodyParameter("image", Upload
									.bitmap2File(uploadPic, Constant.DOWNLOAD_PATH
											+ "Disclose/" + "3.jpg"));
						}

						// The reply comes back on uploadHandler as a message whose data holds a
						// "result" string.
						Upload.uploadFiles(TrafficPublishActivity.this, uploadingDialog,
								params, upload_url, uploadHandler);
					}
				} else { 
					Intent intent = new Intent(TrafficPublishActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null action from ParseResult is treated as a network failure. Only the string
			// "true" counts as success, which sets RESULT_OK for the caller and closes the screen.
			String strResult = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(strResult);
			uploadingDialog.dismiss();
			if (actionInfo.getAction() == null) {
				Toast.makeText(TrafficPublishActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();

			} else {
				if (actionInfo.getAction().equals("true")) {
					Constant.ShowToastView(TrafficPublishActivity.this, "提交成功", actionInfo);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(TrafficPublishActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 获取普通类别
	 */
	private void getTags() {

		// handler dismisses this progress dialog on either outcome.
		dialog = ProgressDialog.show(TrafficPublishActivity.this, null,
				"获取类别,请稍侯...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("typeID", "10");
				// The text "error" from POSTMethod is the failure signal checked here.
				String tag_contents = NetWorkTools.POSTMethod(map, tags_url);
				if (tag_contents.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// list_tag is assigned before the message is sent, so handler sees the parsed
					// list when it builds the adapter.
					list_tag = ParserTraffic.parseTagInfo(tag_contents);
					handler.sendEmptyMessage(INIT);
				}

			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs on the main thread, where the adapter is created and attached, and
			// headerAdapter stays null until then.
			if (msg.what == INIT) {
				dialog.dismiss();
				headerAdapter = new TrafficPublishAdapter(
						TrafficPublishActivity.this, list_tag);
				gridView.setAdapter(headerAdapter);

			} else if (msg.what == NETERROR) {
				dialog.dismiss();
				Toast.makeText(TrafficPublishActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	/*
	 * 选择图片
	 */
	private void showPicDialog() {

		Context dialogContext = new ContextThemeWrapper(
				TrafficPublishActivity.this, R.style.CustomDialogTheme);
		String[] choices = new String[] { "打开照相机拍照", "从媒体库中选取", "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请选取要上传的图片");
		// -1 means no item starts checked. Choice 2 (cancel) matches no case, so it only closes
		// the dialog.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						Intent intent = null;
						switch (which) {

						case 0:

							// The camera writes to a file on external storage, so when no card was
							// mounted this option only shows a toast.
							if (isSDCardExit) {
								intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// capturefile is set before the launch so that onActivityResult
								// knows where the camera saved the photo.
								capturefile = new File(Constant.DOWNLOAD_PATH
										+ "Disclose/"
										+ Upload.getPhotoFileName()); // 创建拍照文件

								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(capturefile));
								startActivityForResult(intent,
										REQUEST_CODE_TAKE_PIC);
							} else {
								Toast.makeText(TrafficPublishActivity.this,
										"没有SD卡", Toast.LENGTH_SHORT).show();
							}

							break;

						case 1:
							if (Build.VERSION.SDK_INT >= 19) {
								intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent,
										REQUEST_CODE_SELECT_PIC);
							} else {
								Intent intent1 = new Intent();
								intent1.setType("image/*");// 设置类型
								intent1.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent1,
										REQUEST_CODE_SELECT_PIC);
							}
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A canceled or failed return leaves any earlier photo and uploadPic unchanged.
		if (resultCode == RESULT_OK) {

			int degree;
			String path_takePic, path_selectPic;
			Uri uri;
			Bitmap temp;

			switch (requestCode) {
			case REQUEST_CODE_TAKE_PIC:
				// capturefile was set when the camera was launched, and comes back with the saved
				// state if this screen was recreated meanwhile. The image is turned to match its
				// stored orientation before being previewed and kept for upload.
				path_takePic = capturefile.getAbsolutePath();
				degree = ImageDispose.readPictureDegree(path_takePic);
				temp = ImageDispose.decodeBitmap(path_takePic);
				uploadPic = ImageDispose.rotaingImageView(degree, temp);

				img_photo.setImageBitmap(uploadPic);
				break;

			case REQUEST_CODE_SELECT_PIC:
				// The returned uri is turned into a file path and its type is checked before
				// decoding. A choice that is not an image shows a toast and keeps the previous
				// photo.
				uri = data.getData();
				path_selectPic = ImageDispose.getPath(
						TrafficPublishActivity.this, uri);
				if (MediaFile.isImageFileType(path_selectPic)) {
					degree = ImageDispose.readPictureDegree(path_selectPic);
					temp = ImageDispose.decodeBitmap(path_selectPic);
					uploadPic = ImageDispose.rotaingImageView(degree, temp);
					img_photo.setImageBitmap(uploadPic);
				} else {
					Toast.makeText(TrafficPublishActivity.this, "请选择正确的图片",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("capturefile", capturefile);
	}

}
