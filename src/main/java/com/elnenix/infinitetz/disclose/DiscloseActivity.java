/*
 * Lets a logged-in user build a report from text, a contact number, up to three images and one
 * audio or video clip, then posts it all as one multipart request. Attachments arrive in
 * onActivityResult from camera, recorder or media picker intents. Images are kept as upright
 * bitmaps in ImgList, audio and video only as file paths, and AttachmentList mirrors all of them
 * for the grid adapter. The counters picCount, sndCount and vidCount gate the picker buttons; they
 * rise when attachments are added and fall when the grid's delete dialog removes one. A
 * network-only location request starts in onCreate and stops on the first fix, after a ten-second
 * timeout, in onPause or in onDestroy. Its description goes with the upload, whose reply is
 * handled by uploadHandler.
 */
package com.elnenix.infinitetz.disclose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.elnenix.infinitetz.ui.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * 爆料页面
 */
@SuppressLint("HandlerLeak") public class DiscloseActivity extends Activity {
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell which
	 * picker or capture returned; they only need to differ from each other.
	 */
	private static final int REQUEST_CODE_TAKE_PIC = 1010;
	private static final int REQUEST_CODE_SELECT_PIC = 1020;
	private static final int REQUEST_CODE_TAKE_SOUND = 1030;
	private static final int REQUEST_CODE_SELECT_SOUND = 1040;
	private static final int REQUEST_CODE_TAKE_VIDEO = 1050;
	private static final int REQUEST_CODE_SELECT_VIDEO = 1060;
	
	private ImageButton button_return, button_upload, button_select_img, button_select_snd, button_select_vid;
	private TextView text_title;					// 页面标题
	private EditText edit_input, edit_contact;		// 爆料内容，联系号码
	private NoScrollGridView AttachmentGridView;   	// 展示所有爆料附件
	private DiscloseAttachmentAdapter adapter;		// 爆料附件适配器
	/**
	 * One entry per shown attachment, in grid order, so a grid position indexes it directly on
	 * delete; image entries hold the same Bitmap objects as ImgList.
	 */
	private ArrayList<DiscloseAttachmentInfo> AttachmentList = new ArrayList<DiscloseAttachmentInfo>();	// 展示封装后所有附件
	/**
	 * Evaluated once when the activity is created, so a card mounted or removed afterwards is not
	 * noticed.
	 */
	private boolean isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);	// 判断SD卡
	/**
	 * Set just before the camera starts so the result handler knows where the photo was written;
	 * it is saved in onSaveInstanceState because the activity may be recreated while the camera is
	 * open.
	 */
	private File capturefile = null;				// 拍照保存的图片文件
	private String sndPath = null;					// 音频文件路径
	private String vidPath = null;					// 视频文件路径
	/**
	 * picCount caps images at three, while sndCount and vidCount are each 0 or 1 and together
	 * allow one audio or video clip, never both.
	 */
	private int picCount = 0, sndCount = 0, vidCount = 0;	// 限制添加图片，音频，视频附件的数量
	private String str_sub, str_title;				// 栏目标签,标题
	private ArrayList<Bitmap> ImgList = new ArrayList<Bitmap>();	// 存放位图文件
	
	private String disclose_url = "http://api.disclose.example:8088/APP/index.php?s=/Index/ClientUpload/multi_upload";
	
	private Dialog uploadingDialog;					// 显示上传中状态Dialog
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera output file after recreation, so a photo finished while the
		// activity was gone is still found in onActivityResult.
		if(savedInstanceState != null) {
			capturefile = (File) savedInstanceState.getSerializable("capturefile");
		}
		setContentView(R.layout.activity_disclose_page);
		
		// Widgets must be bound before setListeners attaches handlers to them, and both steps run
		// before location starts.
		initWidgets();
		setListeners();
		getMyLocation();	// 获取当前地理位置信息
	}
	
	/** 加载组件 */
	private void initWidgets() {
		// 获取传递过来的数据
		str_sub = getIntent().getExtras().getString("sub");
		// The launching intent must carry extras, and "sub" must not be null, because the upload
		// check compares it with "3".
		str_title = getIntent().getExtras().getString("title");
		
		button_return = (ImageButton) findViewById(R.id.disclose_page_return);
		button_upload = (ImageButton) findViewById(R.id.disclose_page_upload);
		text_title = (TextView) findViewById(R.id.disclose_page_title);
		text_title.setText(str_title);
		edit_input = (EditText) findViewById(R.id.disclose_page_input);
		edit_contact = (EditText) findViewById(R.id.disclose_page_contact);
		// 判断联系电话号码是否存在
		if(!AccountKeeper.readDiscloseNumber(this).equals("")) {
			// Prefills the number that uploadHandler stores after the last successful upload.
			edit_contact.setText(AccountKeeper.readDiscloseNumber(this));
		}
		AttachmentGridView = (NoScrollGridView) findViewById(R.id.disclose_page_attachment);
		adapter = new DiscloseAttachmentAdapter(this);
		AttachmentGridView.setAdapter(adapter);
		
		button_select_img = (ImageButton) findViewById(R.id.disclose_page_selectImg);
		button_select_snd = (ImageButton) findViewById(R.id.disclose_page_selectSnd);
		button_select_vid = (ImageButton) findViewById(R.id.disclose_page_selectVid);
		
		FilesUtils filesUtils = new FilesUtils();
		// Called with the Disclose folder, which is where camera photos and the JPEG copies made
		// at upload time are written.
		filesUtils.isExist(Constant.DOWNLOAD_PATH+"Disclose");
	}
	
	/** 设置监听 */
	private void setListeners() {
		button_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscloseActivity.this.finish();
			}
		});
		
		button_select_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// picCount goes down on delete, so after removing one of three images a new pick
				// is allowed again.
				if(picCount >= 3) {
					Toast.makeText(DiscloseActivity.this, "为了保证上传效率，每次提交仅限3张图片", Toast.LENGTH_SHORT).show();
				} else {
					showPicDialog();
				}
			}
		});
		
		button_select_snd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Audio and video share one slot: if either counter is 1, both buttons are blocked
				// until that attachment is deleted.
				if(sndCount == 1 || vidCount == 1) {
					Toast.makeText(DiscloseActivity.this, "为了保证上传效率，每次提交仅限音频或视频一种流媒体附件", Toast.LENGTH_SHORT).show();
				} else {
					showSndDialog();
				}
			}
		});
		
		button_select_vid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sndCount == 1 || vidCount == 1) {
					Toast.makeText(DiscloseActivity.this, "为了保证上传效率，每次提交仅限音频或视频一种流媒体附件", Toast.LENGTH_SHORT).show();
				} else {
					showVidDialog();
				}
			}
		});
		
		// 点击选中附件，删除该附件
		AttachmentGridView.setOnItemClickListener(new NoScrollGridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DiscloseActivity.this);
				builder.setMessage("确定要删除选中的附件吗？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// arg2 is the grid position; it indexes AttachmentList because the adapter
						// is given that same list in the same order.
						DiscloseAttachmentInfo attachmentInfo = AttachmentList.get(arg2);
						if(attachmentInfo.getType().equals("img")) {
							// Removes the Bitmap that was added to ImgList together with this
							// entry, which keeps the upload list in step with the grid.
							ImgList.remove(attachmentInfo.getBitmap());
							AttachmentList.remove(attachmentInfo);
							picCount--;
						} else if(attachmentInfo.getType().equals("snd")) {
							AttachmentList.remove(attachmentInfo);
							// Clearing the path as well as the counter stops the file from being
							// attached on upload and frees the shared audio/video slot.
							sndCount = 0;
							sndPath = null;
						} else if(attachmentInfo.getType().equals("vid")) {
							AttachmentList.remove(attachmentInfo);
							vidCount = 0;
							vidPath = null;
						}
						// Passes the list to the adapter again and refreshes it, so the grid drops
						// the removed cell.
						adapter.setList(AttachmentList);
						adapter.notifyDataSetChanged();	
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		
		button_upload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断是否已登录
				if(AccountKeeper.isHasUserId(DiscloseActivity.this)) {
					String strContents = edit_input.getText().toString();
					// Text made only of whitespace counts as empty, but the untrimmed text is what
					// gets sent.
					if(strContents.trim().equals("")) {
						Toast.makeText(DiscloseActivity.this, "请输入爆料内容", Toast.LENGTH_SHORT).show();
					} else {
						// 栏目为3时可不填写联系电话号码，其余栏目必须填写
						if(str_sub.equals("3") || !edit_contact.getText().toString().trim().equals("")) {
							uploadingDialog = new Dialog(DiscloseActivity.this, R.style.CustomDialogTheme);
							uploadingDialog.setContentView(R.layout.uploading_dialog_layout);
							// The user cannot cancel this dialog; it stays up until uploadHandler
							// dismisses it when the reply arrives.
							uploadingDialog.setCancelable(false);
							uploadingDialog.show();
							
							RequestParams params = new RequestParams();
							params.addBodyParameter("content", strContents);
							// When sub is "3" the phone may be empty, and in that case an empty
							// string is sent.
							params.addBodyParameter("phone", edit_contact.getText().toString().trim());
							params.addBodyParameter("uid", AccountKeeper.readUserId(DiscloseActivity.this));
							params.addBodyParameter("sub", str_sub);
							params.addBodyParameter("code", Upload.getMutiCode());
							
							// location_desc starts as an empty string, so this field is sent even
							// before a location fix; it becomes null only if a fix's extras have
							// no "desc".
							if(location_desc != null) {
								params.addBodyParameter("loaction", location_desc);
							}
							
							if(sndPath != null) {
								params.addBodyParameter("audio", new File(sndPath));
							}
							
							if(vidPath != null) {
								params.addBodyParameter("video", new File(vidPath));
							}
							
							
							// Each bitmap is written to a JPEG named by its index and attached as
							// file1, file2, file3. With two images, Disclose/0.jpg goes as file1
							// and Disclose/1.jpg as file2, overwriting files left by an earlier
							// attempt.
							for(int i = 0; i < ImgList.size(); i++) {
								params.addBodyParameter("file"+(i+1), Upload.bitmap2File(ImgList.get(i), Constant.DOWNLOAD_PATH+"Disclose/"+i+".jpg"));
							}
							// uploadHandler is passed in to receive the reply; its handleMessage
							// is what closes uploadingDialog.
							Upload.uploadFiles(DiscloseActivity.this, uploadingDialog, params, disclose_url, uploadHandler);
						} else {
							Toast.makeText(DiscloseActivity.this, "请填写联系方式", Toast.LENGTH_SHORT).show();
						}
					}
					
				} else {
					// Without a stored user id nothing is sent: the login screen opens on top, and
					// this page keeps its input.
					Intent intent = new Intent(DiscloseActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/** 显示选择图片 Dialog */
	private void showPicDialog() {
		// The themed context makes both the list rows and the dialog use the custom dialog style.
		Context dialogContext = new ContextThemeWrapper(this, R.style.CustomDialogTheme);
		String[] choices = {"相机拍摄","图库选择","取消"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的图片");
		// With no item preselected (-1), a tap acts at once: the dialog closes, and which is 0 for
		// camera, 1 for gallery or 2 for cancel, which falls to default.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if(isSDCardExit) {
						Intent take_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						capturefile = new File(Constant.DOWNLOAD_PATH 
								+"Disclose/"+ Upload.getPhotoFileName());
						// Because the camera writes the full-size photo to this file,
						// onActivityResult reads capturefile rather than the result intent.
						take_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
						startActivityForResult(take_intent, REQUEST_CODE_TAKE_PIC);
					} else {
						Toast.makeText(DiscloseActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
					break;
					
				case 1:
					// From API 19 on, ACTION_PICK on the MediaStore images table is used; older
					// versions use a GET_CONTENT chooser for any image type. In both cases
					// onActivityResult turns the returned Uri into a path.
					if(Build.VERSION.SDK_INT>=19){
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent,REQUEST_CODE_SELECT_PIC);
					}else{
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
		builder.create().show();
	}
	
	/** 显示选择音频 Dialog */
	private void showSndDialog() {
		Context dialogContext = new ContextThemeWrapper(this, R.style.CustomDialogTheme);
		String[] choices = {"打开录音机录音","从媒体库中选取","取消"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的音频");
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if(isSDCardExit) {
						// Recording uses the app's own recorder screen, which returns the saved
						// file path as the "RESULT" extra.
						Intent take_intent = new Intent(DiscloseActivity.this, InteractGossipRecorderActivity.class);
						startActivityForResult(take_intent, REQUEST_CODE_TAKE_SOUND);
					} else {
						Toast.makeText(DiscloseActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
				    break;

				case 1:
					if(Build.VERSION.SDK_INT>=19){
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_CODE_SELECT_SOUND);
					}else{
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
		builder.create().show();
	}
	
	/** 显示选择视频 Dialog */
	private void showVidDialog(){
		Context dialogContext = new ContextThemeWrapper(this, R.style.CustomDialogTheme);
		String[] choices = {"打开摄像机拍摄","从媒体库中选取","取消"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选取要上传的视频");
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if(isSDCardExit) {
						Intent take_intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
						// 设置视频质量，为0时 size最小，为1时最清楚
						take_intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						// Limits the clip to 30 seconds, which keeps the video attachment small.
						take_intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
						startActivityForResult(take_intent, REQUEST_CODE_TAKE_VIDEO);
					} else {
						Toast.makeText(DiscloseActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
					break;
				
				case 1:
					if(Build.VERSION.SDK_INT>=19){
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent,REQUEST_CODE_SELECT_VIDEO);
					}else{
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
		builder.create().show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks change nothing, and super is not called in that case.
		if(resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			
			case REQUEST_CODE_TAKE_PIC:
				// Decodes the photo the camera wrote, turns it upright using the degree read from
				// the file, and appends it to both lists. picCount is read before the increment,
				// so the first photo gets index 0.
				if(capturefile != null) {
					String path_takePic = capturefile.getAbsolutePath();
					int degree = ImageDispose.readPictureDegree(path_takePic);
					Bitmap tempPic = ImageDispose.decodeBitmap(path_takePic);
					Bitmap uploadPic = ImageDispose.rotaingImageView(degree, tempPic);
					ImgList.add(uploadPic);
					DiscloseAttachmentInfo attachmentInfo = new DiscloseAttachmentInfo(uploadPic, "img", picCount);
					AttachmentList.add(attachmentInfo);
					picCount++;
					adapter.setList(AttachmentList);
					adapter.notifyDataSetChanged();	
				}
				break;
				
			case REQUEST_CODE_SELECT_PIC:
				Uri uri = data.getData();
				String path_selectPic = ImageDispose.getPath(this, uri);
				// A path whose type is not an image is refused with a toast; nothing is added or
				// counted.
				if(MediaFile.isImageFileType(path_selectPic)) {
					int degree = ImageDispose.readPictureDegree(path_selectPic);
					Bitmap tempPic = ImageDispose.decodeBitmap(path_selectPic);
					Bitmap uploadPic = ImageDispose.rotaingImageView(degree, tempPic);
					ImgList.add(uploadPic);
					DiscloseAttachmentInfo attachmentInfo = new DiscloseAttachmentInfo(uploadPic, "img", picCount);
					AttachmentList.add(attachmentInfo);
					picCount++;
					adapter.setList(AttachmentList);
					adapter.notifyDataSetChanged();	
				} else {
					Toast.makeText(this, "请选择正确的图片", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case REQUEST_CODE_TAKE_SOUND:
				if(data != null) {
					// A null path means the recorder returned OK without a file, so the slot stays
					// free.
					sndPath = data.getStringExtra("RESULT");
					if(sndPath != null) {
						sndCount = 1;
						Bitmap sndBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.disclose_sound_icon);
						DiscloseAttachmentInfo attachmentInfo = new DiscloseAttachmentInfo(sndBitmap1, "snd");
						AttachmentList.add(attachmentInfo);
						adapter.setList(AttachmentList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
				
			case REQUEST_CODE_SELECT_SOUND:
				Uri uri5 = data.getData();
				// The chosen clip's Uri is turned into a file path, and the upload later opens
				// that path as a File.
				sndPath = ImageDispose.getPath(this, uri5);
				sndCount = 1;
				// Audio and video cells show a fixed icon, not their content; what gets uploaded
				// is the path field.
				Bitmap sndBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.disclose_sound_icon);
				DiscloseAttachmentInfo attachmentInfo = new DiscloseAttachmentInfo(sndBitmap2, "snd");
				AttachmentList.add(attachmentInfo);
				adapter.setList(AttachmentList);
				adapter.notifyDataSetChanged();
				break;
				
			case REQUEST_CODE_TAKE_VIDEO:
				String path_takeVid = "";
				Uri uri2 = data.getData();
				// Camera apps may return a file Uri, whose path is used directly, or a content
				// Uri, which is looked up through the content resolver; any other scheme leaves
				// the path as an empty string.
				String scheme2 = uri2.getScheme();
				if(scheme2.equalsIgnoreCase("file")) {
					path_takeVid = uri2.getPath();
				} else if(scheme2.equalsIgnoreCase("content")) {
					Cursor cursor2 = this.getContentResolver().query(uri2, null, null, null, null);
					cursor2.moveToFirst();
					path_takeVid = cursor2.getString(1);
				}
				vidPath = path_takeVid;
				vidCount = 1;
				Bitmap vidBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.disclose_video_icon);
				DiscloseAttachmentInfo attachmentInfovid1 = new DiscloseAttachmentInfo(vidBitmap1, "vid");
				AttachmentList.add(attachmentInfovid1);
				adapter.setList(AttachmentList);
				adapter.notifyDataSetChanged();
				break;
				
			case REQUEST_CODE_SELECT_VIDEO:
				Uri uri3 = data.getData();
				vidPath = ImageDispose.getPath(this, uri3);
				vidCount = 1;
				Bitmap vidBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.disclose_video_icon);
				DiscloseAttachmentInfo attachmentInfovid2 = new DiscloseAttachmentInfo(vidBitmap2, "vid");
				AttachmentList.add(attachmentInfovid2);
				adapter.setList(AttachmentList);
				adapter.notifyDataSetChanged();
				break;
			}
			// super runs only for OK results, after the attachment has been handled.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so a pending camera file survives recreation.
		outState.putSerializable("capturefile", capturefile);
	}
	
	/**
	 * Created on the main thread, so its messages run there and it can touch the dialog and views.
	 * The result string is parsed into an ActionInfo: a null action is treated as a network error,
	 * "true" as success, and any other value as a failed upload.
	 */
	private Handler uploadHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			uploadingDialog.dismiss();
			String s = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(s);
			if(actionInfo.getAction()== null) {
				Toast.makeText(DiscloseActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if(actionInfo.getAction().equals("true")){
				Constant.ShowToastView(DiscloseActivity.this, "上传成功", actionInfo);
				// The number is stored only on success, and it is what initWidgets prefills next
				// time.
				AccountKeeper.keepDiscloseNumber(DiscloseActivity.this, edit_contact.getText().toString().trim());
				Intent intent = new Intent();
				// RESULT_OK tells the launching screen that a report went through before this page
				// closes.
				DiscloseActivity.this.setResult(RESULT_OK, intent);
				DiscloseActivity.this.finish();
			} else{
				Toast.makeText(DiscloseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private String location_desc = "";		// 地理位置信息
	private AMapLocation aMapLocation;	    // 用定位回调AMapLocation对象
	private Handler locationHandler = new Handler();
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * Posted ten seconds after location starts; if no fix has come by then, it stops the request
	 * so that location does not keep running.
	 */
	private Runnable mRunnable = new Runnable() {//定位超时仍无结果则停止定位
        @Override
        public void run() {
            if (aMapLocation == null) {
            	stopLocation();
            }
        }
    };
    AMapLocationListener aMapLocationListener = new AMapLocationListener() {//定位结果回调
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
            // The first non-null fix fills aMapLocation, which also stops the timeout runnable
            // from acting, and ends updates at once.
            if (location != null) {
                aMapLocation = location;
                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                	location_desc = locBundle.getString("desc");
                }
                stopLocation();//销毁掉定位
            }
        }
    };
    /**
     * 开始定位
     */
    private void getMyLocation() {
        //初始化定位，只采用网络定位
        mAMapLocManager = LocationManagerProxy.getInstance(DiscloseActivity.this);
        // Uses the network provider ("lbs") with a minimum of 5000 ms or 10 m between updates,
        // although the listener stops after the first fix.
        mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, aMapLocationListener);
        locationHandler.postDelayed(mRunnable, 10000);
    }
    /**
     * 停止定位
     */
    private void stopLocation() {
        // Can be called more than once: after the first call the manager is null, so this check
        // skips the teardown.
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(aMapLocationListener);
            mAMapLocManager.destory();
        }
        mAMapLocManager = null;
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Location is stopped and the timeout removed on pause; only onCreate starts it, so coming
		// back to the page does not restart it.
		stopLocation();
		locationHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the pause cleanup; both steps do nothing if they have already run.
		stopLocation();
		locationHandler.removeCallbacks(mRunnable);
	}
}
