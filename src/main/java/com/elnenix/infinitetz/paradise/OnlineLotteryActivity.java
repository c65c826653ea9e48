/*
 * Runs a lottery wheel screen. onCreate loads the wheel artwork and background from the server on
 * a worker thread, then handler shows them, using a cached image file when one exists and
 * downloading it otherwise. Pressing start posts the user id to the draw endpoint, and handler
 * spins the wheel to a random angle inside the returned prize sector. A real prize then asks for a
 * phone number, which sendUserPhone posts, with phoneHandler showing the result. The newsId extra
 * picks between the wheel endpoints and the news activity endpoints, and the shared dialog field
 * holds whichever progress dialog is showing.
 */
package com.elnenix.infinitetz.paradise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.FilesUtils;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.util.HashMap;

public class OnlineLotteryActivity extends Activity {
	private RelativeLayout whole_layout;
	private ProgressDialog dialog;
	private BitmapUtils bitmapUtils;
	/**
	 * Message codes shared by handler and phoneHandler; phoneHandler reuses SUCCEED and NETERROR
	 * with its own meaning.
	 */
	private static int ShowImg=1001;
	private static int SUCCEED=1010;
	private static int NETERROR=1020;
	/**
	 * Written by the image-loading worker thread and read only after the ShowImg message reaches
	 * handler, so the message orders the write before the read.
	 */
	private TurntableImgInfo imgInfo;
	/**
	 * Starts as an empty object so it is never null, but its fields stay null until a draw
	 * succeeds; each successful draw replaces it, and the spin, prize banner and phone dialog all
	 * read it.
	 */
	private OnlineLotteryInfo lotteryInfo=new OnlineLotteryInfo();
	private ImageView img_zp;
	private ImageButton btn_start,btn_return;
	private ImageButton btn_award;
	private String lotteryUrl;
	private String turntableUrl;
	/**
	 * The value "0" selects the wheel endpoints; any other value selects the news activity
	 * endpoints and is sent as news_id.
	 */
	private String newsId=null;
	/**
	 * Integer degrees chosen inside the prize sector for the current spin.
	 */
	private int turnAngle=0;//转动的角度
	private Animation rotate=null;
	private LinearLayout ll_toast;
	private TextView txt_toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paradise_onlinelottery_page);
		initViews();
		viewsClick();
		getTurntableImg();
	}
	private void initViews(){
		newsId=this.getIntent().getExtras().getString("newsId");
		TZApplication xUtilsApplication=(TZApplication) this.getApplication();
		bitmapUtils=xUtilsApplication.bitmapUtils;
		// These images stand in while the background loads at the ShowImg step, and also when that
		// load fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.paradise_bg2);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.paradise_bg2);
		whole_layout=(RelativeLayout) findViewById(R.id.turntable_whole_layout);
		img_zp=(ImageView) findViewById(R.id.turntable_img_zp);
		//设置转盘的尺寸
		int imgWidth=Constant.getThirdOfWindowWidth(this)*3;
		LayoutParams lp=img_zp.getLayoutParams();
		lp.height=imgWidth*6/7;
		lp.width=imgWidth*6/7;
		img_zp.setLayoutParams(lp);
		btn_start=(ImageButton) findViewById(R.id.turntable_btn_start);
		btn_return=(ImageButton) findViewById(R.id.turntable_btn_back);
		btn_award=(ImageButton) findViewById(R.id.turntable_btn_award);
		ll_toast=(LinearLayout) findViewById(R.id.toast_paradise_layout_ll);
		txt_toast=(TextView) findViewById(R.id.toast_paradise_layout_txt_info);	
	}
	private void viewsClick(){
		btn_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored user id, no draw is requested; the user is sent to login and
				// must press start again.
				if(AccountKeeper.isHasUserId(OnlineLotteryActivity.this)){//已经登录过
					getLotteryContent();
				}else{
					Intent intent=new Intent(OnlineLotteryActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineLotteryActivity.this.finish();
			}
		});
		btn_award.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccountKeeper.isHasUserId(OnlineLotteryActivity.this)){
					Intent intent=new Intent(OnlineLotteryActivity.this, OnlineLotteryAwardActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(OnlineLotteryActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	//获取转盘图片
	private void getTurntableImg(){
		// Stays open until handler dismisses it on NETERROR, on an empty image URL, or on a cache
		// hit, or until downloadPic's success or failure callback dismisses it.
		dialog=ProgressDialog.show(this, "加载数据", "请稍侯..");
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map=new HashMap<String, String>();
				if(newsId.equals("0")){//大转盘
					turntableUrl="http://www.lottery-server.example:8088/APP/index.php?s=/Index/Gold/wheel";
				}else{//新闻描述中的图片
					map.put("news_id", newsId);
					turntableUrl="http://www.lottery-server.example:8088/APP/index.php?s=/Index/Activity/form";
				}
				// A response of exactly "error" counts as a network failure; anything else is
				// passed to the parser.
				String strResult=NetWorkTools.POSTMethod(map, turntableUrl);
				if(strResult.equals("error")){
					handler.sendEmptyMessage(NETERROR);
				}else{
					// Parsing happens off the UI thread; the message then hands control to handler
					// on the UI thread.
					imgInfo=ParseParadise.pTurntableImgInfo(strResult);
					handler.sendEmptyMessage(ShowImg);
				}
			}
		});
		thread.start();
	}
	//获取转盘的抽奖内容
	private void getLotteryContent(){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(OnlineLotteryActivity.this));
				if(newsId.equals("0")){//大转盘
					lotteryUrl="http://www.lottery-server.example:8088/APP/index.php?s=/Index/Gold/wheel_lottery";
				}else{//新闻描述中的图片
					map.put("news_id", newsId);
					lotteryUrl="http://www.lottery-server.example:8088/APP/index.php?s=/Index/Activity/handle";
				}
				// The response is trimmed first, and "error", "null" and the empty string all show
				// the network error toast. No progress dialog is shown while a draw is requested.
				String contents=NetWorkTools.POSTMethod(map, lotteryUrl).trim();
				if(contents.equals("error")){
					handler.sendEmptyMessage(NETERROR);
				}else if(contents.equals("null")){
					handler.sendEmptyMessage(NETERROR);
				}else if(contents.equals("")){
					handler.sendEmptyMessage(NETERROR);
				}else{
					lotteryInfo=ParseParadise.ParseLottery(contents);
					handler.sendEmptyMessage(SUCCEED);
				}
			}
		});
		thread.start();
	}
	/**
	 * Created while the activity is constructed, so it runs on the main thread and may touch views
	 * that the worker threads must not.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==ShowImg){
				String ImgUrl=imgInfo.getImg();
				String BgUrl=imgInfo.getBackground_url();
				// The server gives a path without a host, so the host is prefixed here; the BgUrl
				// value read above is overwritten.
				BgUrl="http://www.lottery-server.example:8088"+imgInfo.getBackground_url();
				bitmapUtils.display(whole_layout, BgUrl);
				if(!ImgUrl.equals("")){
					// The name is the text between the last slash and the last dot, so
					// "/up/wheel.png" gives "wheel". It is used both as the cache key and as the
					// download file name.
					String fileName=ImgUrl.substring(ImgUrl.lastIndexOf("/")+1, ImgUrl.lastIndexOf("."));
					FilesUtils fileUtils=new FilesUtils();
					// A cached file is decoded directly and the dialog is closed here; otherwise
					// downloadPic fetches the file and closes the dialog in its callbacks.
					if(fileUtils.isFileExist("wifiTZ/"+fileName)){
						Bitmap bitmap=BitmapFactory.decodeFile(Constant.DOWNLOAD_PATH+fileName);
						img_zp.setImageBitmap(bitmap);
						if(dialog!=null){
							dialog.dismiss();
						}
					}else{
						downloadPic(ImgUrl, fileName);
					}
				}else{
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}else if(msg.what==NETERROR){
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(OnlineLotteryActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if(msg.what==SUCCEED){
				// "false" means the daily draw is used up and only the banner is shown. "true"
				// starts the spin. Any other value does nothing.
				if(lotteryInfo.getAction().equals("false")){//抽奖失败
					ll_toast.setVisibility(View.VISIBLE);
					txt_toast.setText("亲，一天只有一次抽奖机会哦！明天再来吧！");
				}else if(lotteryInfo.getAction().equals("true")){//抽奖成功
					// Both ends of the sector are moved 5 degrees inward so the wheel never stops
					// on a border. For a start of 30 and an end of 90, the pick falls between 35
					// and 85, and a random value of 0.5 gives 60.
					int bigAngle=Integer.parseInt(lotteryInfo.getAngle_end())-5;
					int smallAngle=Integer.parseInt(lotteryInfo.getAngle_start())+5;
					double random=Math.random();
					double turntableAngle=random*(bigAngle-smallAngle)+smallAngle;
					// The inner round returns a long. That long widens to float for the outer
					// round, which returns the int stored here.
					turnAngle=Math.round(Math.round(turntableAngle));
					
					// Spins two full turns minus the chosen angle about the image centre. An angle
					// of 60 turns the wheel through 660 degrees, so the sector at 60 comes to rest
					// at the top.
					rotate = new RotateAnimation(0, 720-turnAngle, Animation.RELATIVE_TO_SELF, 0.5f,  
							Animation.RELATIVE_TO_SELF, 0.5f);  
					rotate.setDuration(3000);  
					rotate.setInterpolator(new AccelerateInterpolator());  
					// Keeps the wheel at its end position after the spin. The next spin starts
					// again from 0, not from that position.
					rotate.setFillAfter(true);  
					img_zp.startAnimation(rotate);
					rotate.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// "1" marks a virtual prize, which only needs the banner. Any other
							// value asks for a phone number.
							if(lotteryInfo.getIsVirtual().equals("1")){//虚拟奖品(直接显示就行了)
								ll_toast.setVisibility(View.VISIBLE);
								txt_toast.setText(lotteryInfo.getAwardInfo());
							}else{//实物奖品(输入电话号码)
								ShowPhoneDialog();
							}
						}
					});
				}
			}
		}
	};
	private void ShowPhoneDialog(){
		String title;
		title="恭喜您得到"+lotteryInfo.getAwardInfo()+"，请留下您的联系方式方便我们联系您";
		final EditText edit_phone=new EditText(this);
		// Restricts the field to the phone keypad; the number itself is not checked before
		// sending.
		edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		new AlertDialog.Builder(this).setTitle(title).setView(edit_phone)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlog, int arg1) {
						dlog.dismiss();
						// Passes the draw's LId so the server can match the phone number to this
						// prize.
						sendUserPhone(edit_phone.getText().toString().trim(),lotteryInfo.getLId());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlog, int arg1) {
						// Cancelling sends nothing and still shows the prize text.
						ll_toast.setVisibility(View.VISIBLE);
						txt_toast.setText(lotteryInfo.getAwardInfo());
					}
				}).show();
	}
	/**
	 * Posts the phone number against the draw's lId, using phoneHandler so the result does not
	 * enter the spin logic in handler.
	 */
	private void sendUserPhone(final String phone,final String lId){
		// Replaces the shared dialog field, which phoneHandler dismisses.
		dialog=ProgressDialog.show(this, "提交数据", "请稍侯..");
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("lid", lId);
				map.put("phone", phone);
				String result=NetWorkTools.POSTMethod(map, "http://www.lottery-server.example:8088/APP/index.php?s=/Index/Activity/phone");
				// Any reply other than "error" is treated as success.
				if(result.equals("error")){
					phoneHandler.sendEmptyMessage(NETERROR);
				}else{
					phoneHandler.sendEmptyMessage(SUCCEED);
				}
			}
		});
		thread.start();
	}
	
	private Handler phoneHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==NETERROR){
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(OnlineLotteryActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if(msg.what==SUCCEED){
				if(dialog!=null){
					dialog.dismiss();
				}
				ll_toast.setVisibility(View.VISIBLE);
				txt_toast.setText(lotteryInfo.getAwardInfo());
			}
		};
	};
	private void downloadPic(String url,final String fileName){
		HttpUtils http=new HttpUtils();
		// Prefixes the server host to the relative path and saves the file under DOWNLOAD_PATH
		// with the name derived in handler, so the next load finds it in the cache.
		http.download("http://www.lottery-server.example:8088"+url, Constant.DOWNLOAD_PATH+fileName, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Bitmap bitmap=BitmapFactory.decodeFile(Constant.DOWNLOAD_PATH+fileName);
				img_zp.setImageBitmap(bitmap);
				if(dialog!=null){
					dialog.dismiss();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}
}
