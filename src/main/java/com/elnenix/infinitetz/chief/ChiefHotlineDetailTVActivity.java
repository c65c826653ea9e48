/*
 * Plays a video clip above an expandable list of comments for one item, named by the id, type,
 * sub, name and video extras of the launching intent. onCreate builds the views, wires the
 * listeners and starts the first comment fetch. Worker threads post to the server and pass their
 * results back through two Handlers: handler for list loads and mHandler for posting a comment.
 * The list field holds the shown comments and is shared with the adapter; INIT and REFRESH replace
 * it, while MORE appends to it. The full-screen button and the back key switch between the
 * portrait layout and a landscape full-screen video.
 */
package com.elnenix.infinitetz.chief;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyExpandListView;
import com.elnenix.infinitetz.ui.MyExpandListView.OnRefreshListener;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the Vitamio buffering and completion listeners so the VideoView reports straight to
 * this activity.
 */
public class ChiefHotlineDetailTVActivity extends Activity implements OnBufferingUpdateListener, OnCompletionListener {

	//UI SECTION
	private BitmapUtils bitmapUtils;
	private ImageButton button_return;
	/**
	 * The title bar and the list container are hidden while the video is full screen and shown
	 * again on return to portrait.
	 */
	private RelativeLayout title_layout;
	private RelativeLayout elist_layout;
	private MyExpandListView listView;
	private RelativeLayout header_toplayout;
	private VideoView header_videoview;
	private ProgressBar header_progressBar;
	private TextView header_texttoast;
	private ImageButton header_buttonPlay;
	private ImageButton header_fullscreen;
	private View headerView;
	private TextView header_institutions;
	private TextView header_commentcount;
	private LinearLayout header_commentlayout;
	/**
	 * Holds the "more" button and its progress bar; it is attached to the list only after a page
	 * of at least 20 comments arrives.
	 */
	private View footerView;
	private LinearLayout layout_line,layout_more,layout_bar;
	
	//USER SECTION
	private String str_id,str_type,str_sub,str_name,str_video;
	/**
	 * Comment-list endpoint, posted with type, sub, cid and sum, where sum is how many comments
	 * are already shown.
	 */
	public String getcomments_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/commentList";
	/**
	 * The same reference is handed to the adapter, so the MORE case can append to it without
	 * calling setList again.
	 */
	private List<DiscloseListInfo> list = new ArrayList<DiscloseListInfo>();
	/**
	 * Last page loaded by "more"; written on the worker thread before the MORE message is sent,
	 * then read by the handler.
	 */
	private List<DiscloseListInfo> m_list = new ArrayList<DiscloseListInfo>();
	private ProgressDialog dialog;
	private String postcomment_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/comment";
	private CommentPopupWindow commentWindow;
	/**
	 * Portrait size of the video header, recorded once at first layout and used to restore it when
	 * leaving full screen.
	 */
	private int toplayout_width,toplayout_height;
    /**
     * Message codes for handler; getComments passes INIT or REFRESH as the message's what, so the
     * handler can tell a first load from a refresh.
     */
    private final static int INIT=100;//初始化
	private final static int REFRESH=200;//点击刷新
	private final static int NETERROR=300;//网络错误
	private final static  int MORE = 400;//加载更多
	
	private ChiefHotlineDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the library check fails, onCreate returns before any layout is set or any comment
		// is fetched.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.chief_hotline_detail_tvlayout);
		initWidgets();
		viewsClick();
		getComments(INIT);
	}

	private void initWidgets() {
		// The extras must be present; type, sub and id are later sent to the server as type, sub
		// and cid.
		str_id = this.getIntent().getExtras().getString("id");
		str_type = this.getIntent().getExtras().getString("type");
		str_sub = this.getIntent().getExtras().getString("sub");
		str_name = this.getIntent().getExtras().getString("name");
		str_video = this.getIntent().getExtras().getString("video");
		
		System.out.println(str_video);
		
		TZApplication xUtilsApplication = (TZApplication) this
				.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		
		button_return = (ImageButton) findViewById(R.id.hotline_detail_tv_return);
		title_layout = (RelativeLayout)findViewById(R.id.hotline_detail_title_layout);
		elist_layout = (RelativeLayout)findViewById(R.id.hotline_detail_elist_layout);
		header_toplayout = (RelativeLayout)findViewById(R.id.tvtop_toplayout);
		// Full device width at a 4:3 aspect, e.g. a 720-pixel-wide screen gives a 720×540 header.
		header_toplayout.setLayoutParams(new LinearLayout.LayoutParams(Constant.getDeviceWidth(this),Constant.getDeviceWidth(this)*3/4));
		// The listener removes itself on its first call, so the saved size is the portrait size
		// from before any full-screen switch.
		ViewTreeObserver vto = header_toplayout.getViewTreeObserver();  
	    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener(){  
	        @Override  
	        public void onGlobalLayout() {
	        	header_toplayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);   
	        	toplayout_width = header_toplayout.getWidth();
	        	toplayout_height = header_toplayout.getHeight();
	        }  
	    });
		
		header_videoview=(VideoView)findViewById(R.id.tvtop_videoview);
		header_videoview.setOnBufferingUpdateListener(this);
		header_videoview.setOnCompletionListener(this);
		
		header_progressBar = (ProgressBar)findViewById(R.id.tvtop_probar);
		header_texttoast = (TextView)findViewById(R.id.tvtop_toast);
		header_buttonPlay = (ImageButton)findViewById(R.id.tvtop_play);
		header_fullscreen =  (ImageButton)findViewById(R.id.tvtop_fullscreen);
		
		listView = (MyExpandListView) findViewById(R.id.hotline_detail_tv_listview);
		adapter = new ChiefHotlineDetailAdapter(this, bitmapUtils);
		// The adapter starts with the empty list; the first fetch replaces it.
		adapter.setList(list);
		
		// The header with the unit name, the comment count and the comment button scrolls as the
		// list's first row.
		headerView = LayoutInflater.from(this).inflate(R.layout.chief_hotline_detail_tvtop, null);
		header_institutions = (TextView)headerView.findViewById(R.id.hotline_detail_tvtop_institutions);
		header_institutions.setText("上线单位:"+str_name);
		header_commentcount = (TextView)headerView.findViewById(R.id.hotline_detail_tvtop_commentcount);
		header_commentlayout = (LinearLayout)headerView.findViewById(R.id.hotline_detail_tvtop_commentlayout);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		
		// Inflated here but not attached; the handler adds or removes it depending on page size.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout)footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		
	    button_return.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
	    	
	    });
	    
	    header_buttonPlay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Playback does not start here; the progress views stay visible until
				// onBufferingUpdate reports progress and starts the video.
				header_buttonPlay.setVisibility(View.GONE);
				header_videoview.setVideoURI(Uri.parse(str_video));
				header_videoview.requestFocus();
				header_progressBar.setVisibility(View.VISIBLE);
				header_texttoast.setVisibility(View.VISIBLE);
			}
	    	
	    });
	    
	    header_fullscreen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Chooses the direction by the current orientation: in portrait, hide the rest of
				// the screen, force landscape and size the header and video to the display;
				// otherwise undo this.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
					title_layout.setVisibility(View.GONE);
					elist_layout.setVisibility(View.GONE);
					
				    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换成横屏
				    setFullScreen();//设置全屏
				    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(getWidth(), getHeight());
				    header_toplayout.setLayoutParams(llp);
				    header_toplayout.setGravity(Gravity.CENTER);
				    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(getWidth(),getHeight());
				    header_videoview.setLayoutParams(rlp);

				} else { 
					title_layout.setVisibility(View.VISIBLE);
					elist_layout.setVisibility(View.VISIBLE);
					
				    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				    quitFullScreen();//取消全屏
				    // Only the header size is restored; the video view keeps the full-screen
				    // layout params set above.
				    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(toplayout_width, toplayout_height);
			        header_toplayout.setLayoutParams(llp);
				}
			}
	    	
	    });
	    
	    
	    header_commentlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(final View v) {
				// Users without a saved user id are sent to the login screen instead of getting
				// the comment popup.
				if(AccountKeeper.isHasUserId(ChiefHotlineDetailTVActivity.this)){
					
					View popupView = LayoutInflater.from(ChiefHotlineDetailTVActivity.this).inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
					commentWindow = new CommentPopupWindow(ChiefHotlineDetailTVActivity.this,popupView);
					commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					ImageButton button_cancel = (ImageButton)popupView.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					ImageButton button_ok = (ImageButton)popupView.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					final EditText edit_content = (EditText)popupView.findViewById(R.id.trafficbroadcast_comment_editcontents);
					commentWindow.setOnDismissListener(new OnDismissListener(){

						@Override
						public void onDismiss() {
							
						}});
					button_cancel.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}});
					button_ok.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Empty or whitespace-only input is rejected with a toast and nothing
							// is sent.
							if(edit_content.getText().toString().trim().equals("")){
								Toast.makeText(ChiefHotlineDetailTVActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
							}else{
								// The cancelable progress dialog stays up until mHandler dismisses
								// it after the post returns.
								dialog= ProgressDialog.show(ChiefHotlineDetailTVActivity.this, null, "正在提交评论,请稍侯...", true, true);
									Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", str_type);
										map.put("sub", str_sub);
										map.put("cid", str_id);
										// The saved nickname is sent as the comment's author.
										map.put("user", AccountKeeper.readNickName(ChiefHotlineDetailTVActivity.this));
										map.put("comment", edit_content.getText().toString());
										// The network call runs off the UI thread; the raw reply
										// travels to mHandler in the message Bundle under
										// "result".
										String commentResult= NetWorkTools.POSTMethod(map, postcomment_url);
										Message msg=new Message();
										Bundle bundle=new Bundle();
										bundle.putString("result", commentResult);
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}
								});
								thread.start();
							}
						}});
					
				}else{
					Intent intent = new Intent(ChiefHotlineDetailTVActivity.this, LoginActivity.class);
				    startActivity(intent);
				}
			}
	    	
	    });
	    
	    
	    // Pull-to-refresh reloads from the first comment and replaces the shown list.
	    listView.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getComments(REFRESH);
			}
		});
	    
	    layout_more.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Swaps the "more" button for the progress bar; the MORE or NETERROR case swaps
				// them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread=new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", str_type);
						map.put("sub", str_sub);
						map.put("cid", str_id);
						// The count of comments already shown is the offset, e.g. with 20 shown,
						// sum "20" asks for the page after them.
						map.put("sum", ""+adapter.getGroupCount());
						String strResult=NetWorkTools.POSTMethod(map, getcomments_url);
						// NetWorkTools signals failure with the literal string "error", which is
						// checked here before parsing.
						if(strResult.equals("error")){
							handler.sendEmptyMessage(NETERROR);
						}else{
							m_list=ParseChiefHotline.parseHotlineDetail(strResult);
							handler.sendEmptyMessage(MORE);
						}
					}
				});
				thread.start();
			}});
	    
	}
	
	/**
	 * Shows the refresh indicator, posts sum 0 to get the first page, and sends the parsed page
	 * with what set to the caller's type.
	 */
	private void getComments(final int type) {
		listView.onRefreshING();
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", str_type);
				map.put("sub", str_sub);
				map.put("cid", str_id);
				map.put("sum", "0");
				String strResult=NetWorkTools.POSTMethod(map, getcomments_url);
				if(strResult.equals("error")){
					handler.sendEmptyMessage(NETERROR);
				}else{
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseChiefHotline.parseHotlineDetail(strResult)).sendToTarget();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Expands every group so each comment's nested rows show without a tap.
	 */
	private void ExpandAdapter(int groupCount) {
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}	
	
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Any report above zero hides the loading views and starts playback; this runs on every
		// buffering update, not just the first.
		if (percent > 0) {
			header_progressBar.setVisibility(View.GONE);
			header_texttoast.setVisibility(View.GONE);
			header_videoview.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The activity closes as soon as the clip finishes playing.
		this.finish();
	}
	
	
    /**
     * Reads the current display size in pixels each time, so the result follows the orientation at
     * the moment of the call.
     */
    private int getWidth() {  
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        return dm.widthPixels;  
    }  
      
    private int getHeight() {  
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        return dm.heightPixels;  
    }  
  
    /** 
     * 设置全屏 
     */  
    private void setFullScreen() {  
        // Hides the status bar for the full-screen video.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }  
  
    /** 
     * 取消全屏 
     */  
    private void quitFullScreen() {  
        // Clears the full-screen bit through the window attributes, then also clears
        // FLAG_LAYOUT_NO_LIMITS.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        getWindow().setAttributes(attrs);  
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
    }
    
    
    /**
     * Created as a field while the activity is constructed on the main thread, so each case below
     * updates views on that thread.
     */
    private Handler handler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		// First load: replace the list, attach the footer once if the page is full (20 or
    		// more), then expand the groups and show the count.
    		if(msg.what==INIT){
    			listView.onRefreshComplete();
    			list=(List<DiscloseListInfo>)msg.obj;
    			adapter.setList(list);
    			if(list.size()>=20)
    				listView.addFooterView(footerView);
    			adapter.notifyDataSetChanged();
    			ExpandAdapter(adapter.getGroupCount());
    			header_commentcount.setText("（"+adapter.getGroupCount()+"）");
    		}else if(msg.what==REFRESH){
    			listView.onRefreshComplete();
    			list=(List<DiscloseListInfo>)msg.obj;
    			adapter.setList(list);
    			// Removing before adding keeps a refresh from attaching the footer a second time.
    			if(list.size()>=20){
    				listView.removeFooterView(footerView);
    				listView.addFooterView(footerView);
    			}
    			adapter.notifyDataSetChanged();
    			ExpandAdapter(adapter.getGroupCount());
    			header_commentcount.setText("（"+adapter.getGroupCount()+"）");
    		}else if(msg.what==NETERROR){
    			listView.onRefreshComplete();
    			layout_more.setVisibility(View.VISIBLE);
    			layout_bar.setVisibility(View.GONE);
    			Toast.makeText(ChiefHotlineDetailTVActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
    		}else if(msg.what==MORE){
    			layout_more.setVisibility(View.VISIBLE);
    			layout_bar.setVisibility(View.GONE);
    			// An empty page means nothing remains, so the footer goes; a short page, e.g. 7
    			// comments, is appended and also drops the footer.
    			if(m_list.size()==0){
    				listView.removeFooterView(footerView);
    			}else{
    				if(m_list.size()<20)
    					listView.removeFooterView(footerView);
    				// Appending to the shared list is enough for the adapter to show the new rows
    				// after notifyDataSetChanged.
    				list.addAll(m_list);
    				adapter.notifyDataSetChanged();
    				ExpandAdapter(adapter.getGroupCount());
    				header_commentcount.setText("（"+adapter.getGroupCount()+"）");
    			}
    		}
    	};
    };
    
    
  //发表评论
    private Handler mHandler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		// A null action from the parsed reply is shown as a network error, "true" as success,
    		// and anything else as failure.
    		String json=msg.getData().getString("result");
    		ActionInfo actioninfo=ParseResult.parseActionInfo(json);
    		
    		if(dialog!=null){
    			dialog.dismiss();
			}
    		// The dialog and the popup close whatever the outcome, so a failed post loses the
    		// typed text.
    		if(commentWindow!=null){
    			commentWindow.dismiss();
    		}
    		if(actioninfo.getAction()==null){
    			Toast.makeText(ChiefHotlineDetailTVActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
    		}else if(actioninfo.getAction().equals("true")){
    			Constant.ShowToastView(ChiefHotlineDetailTVActivity.this, "评论成功", actioninfo);
    			// Reloads the first page so the new comment appears and the count updates.
    			getComments(REFRESH);
    		}else{
    			Toast.makeText(ChiefHotlineDetailTVActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
    		}
    	};
    };
    
    
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// In landscape, the back key leaves full screen instead of closing; in portrait it
		// finishes the activity; other keys go to the default handling.
		boolean flag = true;  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
    		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    			title_layout.setVisibility(View.VISIBLE);
    			elist_layout.setVisibility(View.VISIBLE);
    			
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			quitFullScreen();// 取消全屏
    			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
    					toplayout_width, toplayout_height);
    			// Restores the portrait header size saved at first layout, as the full-screen
    			// button does.
    			header_toplayout.setLayoutParams(llp);
    		} else {
    			finish();
    		}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}  
		return flag;
	}
}
