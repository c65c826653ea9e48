/*
 * Collects a text report with a contact number, an optional picture, audio clip and video, plus a
 * location description, and posts them together as one multipart upload. Each media button opens a
 * choice dialog that launches the camera, a picker or InteractGossipRecorderActivity, and
 * onActivityResult stores what comes back in uploadPic, vidPath or sndPath and marks the button.
 * The post button checks login and the required fields, builds RequestParams from the fields that
 * are set, and passes them to Upload.uploadFiles with uploadHandler. uploadHandler dismisses the
 * progress dialog and, on success, saves the contact number and finishes with RESULT_OK. Location
 * is requested once on create and stopped at the first fix, after a 10 second timeout with no fix,
 * or on pause.
 */
package com.elnenix.infinitetz.disclose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.http.RequestParams;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.FilesUtils;
import com.elnenix.infinitetz.tools.ImageDispose;
import com.elnenix.infinitetz.tools.MediaFile;
import com.elnenix.infinitetz.tools.Upload;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;

public class InteractGossipActivity extends Activity{
	private ImageButton button_return,button_img,button_voice,button_video,button_post;
	private EditText edit_content,edit_contacts;
	/**
	 * Read once, when the activity object is built, so the mount state is not checked again before
	 * each capture or recording.
	 */
	private boolean isSDCardExit = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);
	/**
	 * The file the camera is told to write into; onActivityResult reads the photo back from it.
	 */
	private File capturefile;
	private ImageView imageView;
	/**
	 * Both come from the launching intent; str_sub is also sent as the "sub" field, and the value
	 * "3" makes the contact number optional.
	 */
	private String str_sub,str_title;
	private TextView text_title;
	/**
	 * The six request codes let onActivityResult tell which launcher a result belongs to.
	 */
	private final static int REQUEST_CODE_TAKE_PIC = 1010;
	private final static int REQUEST_CODE_SELECT_PIC = 1020;
	private final static int REQUEST_CODE_TAKE_VIDEO = 1030;
	private final static int REQUEST_CODE_SELECT_VIDEO = 1040;
	private final static int REQUEST_CODE_TAKE_SOUND = 1050;
	private final static int REQUEST_CODE_SELECT_SOUND = 1060;
	/**
	 * Each selection stays null until something is chosen, and only non-null ones are added to the
	 * upload; a new pick replaces the previous one.
	 */
	private Bitmap uploadPic;
	private String vidPath = null;
	private String sndPath = null;
	private String disclose_url = "http://upload-host.example:8088/APP/index.php?s=/Index/ClientUpload/upload";
	private Dialog uploadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			// Restored before the layout is set, so a camera result that arrives after the screen
			// was recreated still finds its file.
			capturefile = (File) savedInstanceState.getSerializable("capturefile");
		}
		setContentView(R.layout.activity_interactgossip_page);
		initWidgets();
		viewsClick();
		// Started at creation so a description can arrive while the user is still typing.
		getMyLocation();
	}
	
	private void initWidgets(){
		// The intent must carry extras, or getExtras returns null and this line throws; str_sub is
		// also compared with equals when posting, so "sub" must be present.
		str_sub = getIntent().getExtras().getString("sub");
		str_title = getIntent().getExtras().getString("title");
		button_return = (ImageButton) findViewById(R.id.interactgossip_page_return);
		text_title = (TextView) findViewById(R.id.interactgossip_page_title);
		text_title.setText(str_title);
		edit_content = (EditText) findViewById(R.id.interactgossip_page_edittext);
		edit_contacts = (EditText) findViewById(R.id.interactgossip_page_contacts);
		// Prefills the number saved by the last successful post.
		if(!AccountKeeper.readDiscloseNumber(this).equals("")){
			edit_contacts.setText(AccountKeeper.readDiscloseNumber(this));
		}
		button_img = (ImageButton) findViewById(R.id.interactgossip_page_select_picture);
		button_voice = (ImageButton) findViewById(R.id.interactgossip_page_select_recording);
		button_video = (ImageButton) findViewById(R.id.interactgossip_page_select_video);
		button_post = (ImageButton) findViewById(R.id.interactgossip_page_upload_btn);
		imageView = (ImageView) findViewById(R.id.interactgossip_page_tempimage);
		FilesUtils filesUtils = new FilesUtils();
		// Called for the Disclose folder under DOWNLOAD_PATH, where capture files, recordings and
		// the upload copy of the picture are placed.
		filesUtils.isExist(Constant.DOWNLOAD_PATH+"Disclose");
	}
	
	private void viewsClick(){
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});
		button_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicDialog();
			}
		});
		button_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSndDialog();
			}
		});
		button_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVidDialog();
			}
		});
		button_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user with no stored id is sent to LoginActivity, and the form stays filled so
				// the post can be retried.
				if(AccountKeeper.isHasUserId(InteractGossipActivity.this)){
					String strContents = edit_content.getText().toString();
					if(strContents.trim().equals("")){
						Toast.makeText(InteractGossipActivity.this, "请输入你要爆料的内容", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only sub "3" may be posted without a contact number.
					if(!str_sub.equals("3")){
						if(edit_contacts.getText().toString().trim().equals("")){
							Toast.makeText(InteractGossipActivity.this, "请填写你的联系方式", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The dialog cannot be cancelled, which blocks further taps until
					// uploadHandler dismisses it.
					uploadingDialog = new Dialog(InteractGossipActivity.this,R.style.CustomDialogTheme);
					uploadingDialog.setContentView(R.layout.uploading_dialog_layout);
					uploadingDialog.setCancelable(false);		
					uploadingDialog.show();
					RequestParams params = new RequestParams();
					params.addBodyParameter("content", strContents);
					params.addBodyParameter("phone", edit_contacts.getText().toString().trim());
					params.addBodyParameter("uid", AccountKeeper.readUserId(InteractGossipActivity.this));
					params.addBodyParameter("sub", str_sub);
					// location_desc starts as an empty string rather than null, so this field is
					// sent even with no fix; it is left out only when a fix's extras hold no
					// "desc".
					if(location_desc != null){
						params.addBodyParameter("loaction", location_desc);
					}
					if(sndPath != null){
						File file = new File(sndPath);
						params.addBodyParameter("audio", file);
					}
					if(vidPath != null){
						File file = new File(vidPath);
						params.addBodyParameter("video", file);
					}
					if(uploadPic != null){
						// The bitmap is written to the same fixed file name on every post, so each
						// upload overwrites the previous copy.
						File file = Upload.bitmap2File(uploadPic,Constant.DOWNLOAD_PATH+"Disclose/"+"1.jpg");
						params.addBodyParameter("image", file);
					}
					// The server reply comes back as a Message to uploadHandler.
					Upload.uploadFiles(InteractGossipActivity.this, uploadingDialog, params, disclose_url, uploadHandler);				
				}else{
					Intent intent = new Intent(InteractGossipActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and can touch views; it expects the
	 * reply text under the "result" key of the message data.
	 */
	private Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(result);
			if(uploadingDialog != null){
				uploadingDialog.dismiss();	
			}			
			// A missing action is shown as a network error and, like a "false" action, keeps the
			// screen open so the post can be sent again.
			if(actionInfo.getAction() == null){
				Toast.makeText(InteractGossipActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else{
				if(actionInfo.getAction().equals("true")){
					Constant.ShowToastView(InteractGossipActivity.this, "上传成功", actionInfo);
					// Saved only after a successful post; initWidgets reads it back to prefill the
					// field.
					AccountKeeper.keepDiscloseNumber(InteractGossipActivity.this, edit_contacts.getText().toString().trim());
					Intent intent = new Intent();
					// RESULT_OK tells the caller that a report was posted.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(InteractGossipActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Item 0 starts the camera, item 1 opens the image picker, and item 2 falls to default, so
	 * choosing it only closes the dialog.
	 */
	private void showPicDialog(){
		Context dialogContext = new ContextThemeWrapper(this, R.style.CustomDialogTheme);  
		String[] arr = {"打开照相机拍照","从媒体库中选取","取消"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1, arr);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的图片");
		// -1 leaves no item preselected, so the first tap triggers the action.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0://打开摄像机拍照
					if (isSDCardExit) {
						Intent take_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// A fresh file name for each shot; it is kept in capturefile because the
						// result is read from this file, not from the returned intent.
						capturefile = new File(Constant.DOWNLOAD_PATH+"Disclose/" + Upload.getPhotoFileName());
						take_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
						startActivityForResult(take_intent, REQUEST_CODE_TAKE_PIC);
					}else {
						Toast.makeText(InteractGossipActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1://从媒体库中选取
					// From API 19 the picker uses ACTION_PICK on the MediaStore images URI; older
					// versions use ACTION_GET_CONTENT filtered by MIME type. Both results go
					// through ImageDispose.getPath in onActivityResult.
					if (Build.VERSION.SDK_INT >= 19) {  
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
					 } else {  
						 Intent select_intent = new Intent();   
						 select_intent.setType("image/*");  
						 select_intent.setAction(Intent.ACTION_GET_CONTENT);  
						 startActivityForResult(select_intent, REQUEST_CODE_SELECT_PIC);  
					 }  
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Item 0 opens InteractGossipRecorderActivity, which returns the recorded file path in its
	 * "RESULT" extra; item 1 opens an audio picker in the same two ways as the image picker.
	 */
	private void showSndDialog(){
		Context dialogContext = new ContextThemeWrapper(this, R.style.CustomDialogTheme);  
		String[] arr = {"打开录音机录音","从媒体库中选取","取消"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1, arr);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的音频");
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if (isSDCardExit) {
						Intent take_intent = new Intent(InteractGossipActivity.this,InteractGossipRecorderActivity.class);
					    startActivityForResult(take_intent, REQUEST_CODE_TAKE_SOUND);
					}else {
						Toast.makeText(InteractGossipActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (Build.VERSION.SDK_INT >= 19) {
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_CODE_SELECT_SOUND);						
					} 
					else {  
						Intent select_intent = new Intent(Intent.ACTION_GET_CONTENT);
						select_intent.setType("audio/*"); 
						startActivityForResult(select_intent, REQUEST_CODE_SELECT_SOUND);
					}
				
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Item 0 starts the camera in video mode without EXTRA_OUTPUT, so the clip location must be
	 * read from the URI that comes back.
	 */
	private void showVidDialog(){
		Context dialogContext = new ContextThemeWrapper(this, R.style.CustomDialogTheme);  
		String[] arr = {"打开摄像机拍摄","从媒体库中选取","取消"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1, arr);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的视频");
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0://打开摄像机拍摄
					if (isSDCardExit) {
						Intent take_intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);	
					    startActivityForResult(take_intent, REQUEST_CODE_TAKE_VIDEO);
					}else {
						Toast.makeText(InteractGossipActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1://从媒体库中选取
					if (Build.VERSION.SDK_INT >= 19) { 
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
					}
					else {  
						Intent select_intent = new Intent(Intent.ACTION_GET_CONTENT);
						select_intent.setType("video/*");
						startActivityForResult(select_intent, REQUEST_CODE_SELECT_VIDEO);
					}
				
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		String selectPic;
		// Cancelled or failed picks leave the earlier picture, video and
		// audio selections unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PIC ://相机拍照
				// capturefile is set when the camera intent is launched and kept in the saved
				// state, so a screen recreated meanwhile still knows the file the camera wrote to.
				path = capturefile.getAbsolutePath();
				// The degree read for the file and the decoded bitmap go to rotaingImageView, and
				// its result is kept both for the upload and for the preview.
				int degree = ImageDispose.readPictureDegree(path);
				Bitmap tempPic = ImageDispose.decodeBitmap(path);
				uploadPic = ImageDispose.rotaingImageView(degree, tempPic);
				button_img.setBackgroundResource(R.drawable.disclose_button_img_select);
				imageView.setImageBitmap(uploadPic);
				break;
			case REQUEST_CODE_SELECT_PIC://从媒体库中选取
				Uri uri = data.getData();
				selectPic = ImageDispose.getPath(this, uri);
				// A path that is not an image type is refused with a toast and keeps the earlier
				// picture.
				if(MediaFile.isImageFileType(selectPic)){
					int selectDegree = ImageDispose.readPictureDegree(selectPic);
					Bitmap selectTempPic = ImageDispose.decodeBitmap(selectPic);
					uploadPic = ImageDispose.rotaingImageView(selectDegree, selectTempPic);
					button_img.setBackgroundResource(R.drawable.disclose_button_img_select);
					imageView.setImageBitmap(uploadPic);
				}else{
					Toast.makeText(this, "请选择正确的图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_CODE_TAKE_VIDEO://打开摄像机拍摄
				String uriString="";
				Uri vidUri = data.getData();
				String scheme = vidUri.getScheme();
            	// A file URI gives its path directly; a content URI is queried and column index 1
            	// of the first row is read, which relies on the provider's default column order
            	// because no projection is passed. With any other scheme the empty starting value
            	// is stored.
            	if(scheme.equalsIgnoreCase("file")) {
            		uriString = vidUri.getPath();
            	}
            	else if(scheme.equalsIgnoreCase("content")) {
            		Cursor cursor = this.getContentResolver().query(vidUri, null, null, null, null);
            		cursor.moveToFirst();
            		uriString = cursor.getString(1); 
            	}
            	vidPath = uriString;
            	button_video.setBackgroundResource(R.drawable.disclose_button_video_select);
				break;		
			case REQUEST_CODE_SELECT_VIDEO:
				Uri selectVidUri = data.getData();
				vidPath = ImageDispose.getPath(this, selectVidUri);
				button_video.setBackgroundResource(R.drawable.disclose_button_video_select);
				break;	
			case REQUEST_CODE_TAKE_SOUND:
				if (data != null){   
	                // A returned intent without the extra sets sndPath to null, which also drops
	                // any clip chosen before; the button is marked only when a path came back.
	                sndPath = data.getStringExtra("RESULT");	                
	                if(sndPath != null){
		                button_voice.setBackgroundResource(R.drawable.disclose_button_voice_select);
	                }
	            }
				break;
			case REQUEST_CODE_SELECT_SOUND:
				Uri selectSndUri = data.getData();
				sndPath = ImageDispose.getPath(this, selectSndUri);
				button_voice.setBackgroundResource(R.drawable.disclose_button_voice_select);
			    break;
			default:
				break;
			}
			

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file across recreation; onCreate reads it back under the same
		// key.
		outState.putSerializable("capturefile", capturefile);
	}
	
	/**
	 * Runs mRunnable on the main thread for the location timeout.
	 */
	private Handler locationHandler = new Handler();
	private LocationManagerProxy mAMapLocManager = null;
	private AMapLocation aMapLocation;
	/**
	 * Filled from the "desc" extra of the first fix and sent as the "loaction" field when posting.
	 */
	private String location_desc = "";
	
	//获取当前定位信息
	private void getMyLocation(){
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates at most every 5000 ms or 10 m; the listener stops
		// them after the first fix anyway.
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10,
				aMapLocationListener);
		// Gives the request 10 seconds; mRunnable stops it if no fix has arrived by then.
		locationHandler.postDelayed(mRunnable, 10000);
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

		// Plain Location callbacks are ignored; only the AMapLocation overload is handled.
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				// A non-null aMapLocation tells mRunnable that a fix arrived and nothing is left
				// to stop.
				aMapLocation = location;// 判断超时机制
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					location_desc = locBundle.getString("desc");
				}
				// Stopping after the first fix makes the request one-shot.
				stopLocation();
			}
		}
	};
	
	//定时任务
	private Runnable mRunnable = new Runnable() {
		public void run() {
			// With a fix already in hand, the listener has stopped updates itself, so nothing is
			// done here.
			if (aMapLocation == null) {
				stopLocation();
			}
		}
	};

	/**
	 * Safe to call more than once: the null check skips an already stopped manager, and clearing
	 * the field keeps a second call from removing updates again.
	 */
	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(aMapLocationListener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location is only requested in onCreate, so after a pause (for example while the camera
		// is open) no new fix is sought.
		stopLocation();
		locationHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		locationHandler.removeCallbacks(mRunnable);
	}
}
