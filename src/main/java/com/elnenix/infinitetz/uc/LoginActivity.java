/*
 * Signs a user in with a nickname and password or through QQ or Weibo authorization, then stores
 * the returned uid and nickname and closes. Every network call runs on a worker thread, which puts
 * the raw response into a Message bundle under "result" and sends it to a main-thread Handler:
 * loginHandler for the form and thirdLoginHandler for third-party sign-in. The QQ path first goes
 * through tencentHandler, which either fetches the QQ nickname or reuses the saved one before
 * calling thirdLogin. Weibo SSO completes only after onActivityResult passes the result on to the
 * SsoHandler. When the activity is launched with type "1", a successful login also sets result
 * code 2015 for the caller.
 */
package com.elnenix.infinitetz.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ResultInfo;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.BaiduUtils;
import com.elnenix.infinitetz.keeper.TencentInfo;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//登陆页面
public class LoginActivity extends Activity {
	/**
	 * Each LoginActivity appends itself here in onCreate, and because the list is static it can be
	 * reached from anywhere in the app.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	private ImageButton button_back;
	private ImageButton button_register;
	private ImageButton button_findpassword;
	private ImageButton button_login;
	private EditText edit_nickname;
	private EditText edit_password;
	
	private LinearLayout layout_weibo;
	private LinearLayout layout_qq;
	private LinearLayout layout_weixin;
	
	private Weibo mWeibo; // 微博对象
	private SsoHandler mSsoHandler;
	
	private Tencent mTencent;  // 腾讯QQ对象
	
	private String login_url="https://www.app-server.example/APP/index.php?s=/Index/Login/login"; //登录接口
	private String third_login_url="https://www.app-server.example/APP/index.php?s=/Index/Reg/wx_login";  //第三方登录接口
	private ProgressDialog dialog;
	
	/**
	 * 2015, passed to setResult on a successful login when the activity was started with type "1".
	 */
	public static int resultCode=2015;  //setResult的值resultCode
	public static int requestCode=2015;  //setResult的值requestCode
	private String type="0";          //启动参数里的type,为1时登录成功后setResult返回
	
	private UpdateManager updateManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this); //加入静态List，在任何地方使用这个List
		
		setContentView(R.layout.activity_login_page);
		
		initWidgets();
		viewsClick();
	}
	
	private void initWidgets(){
		// When extras exist, type takes their "type" string; without extras it stays "0" and a
		// successful login just finishes the page.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			type=bundle.getString("type");
		}
		
		button_back=(ImageButton)findViewById(R.id.login_page_return);
		button_register=(ImageButton)findViewById(R.id.login_page_register);
		button_findpassword=(ImageButton)findViewById(R.id.login_page_findpassword);
		button_login=(ImageButton)findViewById(R.id.login_page_login);
		edit_nickname=(EditText)findViewById(R.id.login_page_nickname);
		edit_password=(EditText)findViewById(R.id.login_page_password);
		layout_weibo=(LinearLayout)findViewById(R.id.login_page_weibo);
		layout_qq=(LinearLayout)findViewById(R.id.login_page_qq);
		layout_weixin=(LinearLayout)findViewById(R.id.login_page_weixin);
		// The Weibo and Tencent clients are created once here and reused by every tap on the weibo
		// and qq rows.
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app-server.example", "follow_app_official_microblog"); // 授权
		mTencent = Tencent.createInstance(ThirdPartyInfo.QQAppId,this);
		
		updateManager=new UpdateManager(this);
		
	}
	
	private void viewsClick(){
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		
		button_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,VerifyCodeActivity.class);
				startActivity(intent);
			}
		});
		
		button_findpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,FindPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		button_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String nickname=edit_nickname.getText().toString().trim();
				final String password=edit_password.getText().toString().trim();
				
				// validateForm returns 0 only when both trimmed fields are non-empty; otherwise it
				// has already shown a toast, so nothing more happens here.
				if(validateForm(nickname,password)==0){
					// loginHandler dismisses this dialog when the response arrives; the
					// third-party paths show no dialog.
					dialog = ProgressDialog.show(LoginActivity.this, "用户登录", "请稍侯..");  //访问网络，进度条
					
					Thread thread=new Thread(new Runnable() {
						public void run() {
							HashMap<String, String>params=new HashMap<String, String>();
							params.put("nickname", nickname);
							params.put("psd", password);
							
							String strResult=NetWorkTools.POSTMethod(params, login_url);
							
							Message msg=new Message();
							Bundle bundle=new Bundle();
							bundle.putString("result", strResult);
							msg.setData(bundle);
							
							loginHandler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		
		
		//新浪微博登录，通过SSO认证
		layout_weibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new SsoHandler is made on each tap, and the field keeps the latest one so
				// onActivityResult can pass the authorization result back to it.
				mSsoHandler = new SsoHandler(LoginActivity.this, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener(), null);
			}
		});
		
		//腾讯qq定义跳转
		layout_qq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TencentInfo tencentInfo=AccountKeeper.readTencent(LoginActivity.this);
				// An empty saved access token means QQ has not been authorized here, so a full
				// login starts; on completion the openid, token and expires_in are stored and
				// message 0 asks tencentHandler to fetch the nickname.
				if(tencentInfo.getAccess_token().equals("")){
					IUiListener listener = new BaseUiListener() {
						protected void doComplete(JSONObject values) {
							super.doComplete(values);
							try {
								TencentInfo tInfo=new TencentInfo(values.getString("openid"), values.getString("access_token"), values.getLong("expires_in"));
								AccountKeeper.keepTencent(LoginActivity.this, tInfo);
								
								tencentHandler.sendEmptyMessage(0);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					mTencent.login(LoginActivity.this, "all", listener);
				}
				else{
					// A saved token is reused when its stored expiry minus the current time in
					// milliseconds is positive: it is loaded into the Tencent client and message 1
					// signs in with the saved nickname, with no login screen.
					if(tencentInfo.getExpires_in()-System.currentTimeMillis()>0){
						mTencent.setOpenId(tencentInfo.getOpenID());
						mTencent.setAccessToken(tencentInfo.getAccess_token(), tencentInfo.getExpires_in()+"");
						
						tencentHandler.sendEmptyMessage(1);
					}
					else{
						// Otherwise the same full login as the first-time branch runs again and
						// overwrites the stored token.
						IUiListener listener = new BaseUiListener() {
							protected void doComplete(JSONObject values) {
								super.doComplete(values);
								try {
									TencentInfo tInfo=new TencentInfo(values.getString("openid"), values.getString("access_token"), values.getLong("expires_in"));
									AccountKeeper.keepTencent(LoginActivity.this, tInfo);
									
									tencentHandler.sendEmptyMessage(0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						mTencent.login(LoginActivity.this, "all", listener);
					}
				}
			}
		});
		
		
		//微信定义跳转
		layout_weixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
	}
	
	//Tencnet对象的处理
	private class BaseUiListener implements IUiListener {
		public void onCancel() {
			
		}

		/**
		 * Casts the SDK response to a JSONObject and hands it to doComplete, which the login
		 * listeners override; cancel and error are ignored, so a cancelled login leaves the page
		 * unchanged.
		 */
		public void onComplete(Object arg0) {
			doComplete((JSONObject)arg0);
		}

		public void onError(UiError arg0) {

		}
		
		protected void doComplete(JSONObject values) {

		}
		
	}
	/**
	 * Runs on the main thread. Message 0 follows a fresh QQ login: a user-info request supplies
	 * the nickname, which is saved and sent with the stored openid. Message 1 follows a reused
	 * token: the openid comes from the Tencent client and the nickname from storage.
	 */
	private Handler tencentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				IUiListener listener = new IUiListener() {
				    @Override
				    public void onError(UiError e) {
				    }
				    @Override
				    public void onComplete(final Object response) {
				    	String qqNickname=ParseResult.ParseTencentNickname(response.toString());
				    	// The nickname is saved before signing in, so a later reuse of the token
				    	// (message 1) can read it without another request.
				    	AccountKeeper.keepTencentNickName(LoginActivity.this, qqNickname);
				    	String qqOpenId=AccountKeeper.readTencent(LoginActivity.this).getOpenID();
				    	thirdLogin("qq_openid", qqOpenId, qqNickname);				    	
				    }
				    @Override
				    public void onCancel() {
				    }
				};
				UserInfo mInfo = new UserInfo(LoginActivity.this.getApplicationContext(), mTencent.getQQToken());
				mInfo.getUserInfo(listener);
				
			}
			else if(msg.what==1){
				thirdLogin("qq_openid", mTencent.getOpenId(), AccountKeeper.readTencentNickName(LoginActivity.this));
			}
		}
	};
	
	private Handler loginHandler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog opened by the login click is dismissed before any status check, so it
			// also closes when the login fails.
			dialog.dismiss();
			Bundle bundle=msg.getData();
			String result=bundle.getString("result");
			
			ResultInfo resultInfo=ParseResult.parseResultInfo(result);
			
			// A null status is treated as a network error. Status 0 saves the uid and nickname and
			// closes the page, and 1, 2 and -1 show their own messages. Any other value shows
			// nothing.
			if(resultInfo.getStatus()!=null){
				if(resultInfo.getStatus().equals("0")){     //登录成功
					//保存用户信息
					AccountKeeper.keepUserInfo(LoginActivity.this, resultInfo.getUid(), resultInfo.getNickname());

					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					// Type "1" means the caller expects a result, so resultCode 2015 is set before
					// finishing; otherwise the page just closes.
					if(type.equals("1")){
						LoginActivity.this.setResult(resultCode);//返回值resultCode=2015,在setResult中的是resultCode
						LoginActivity.this.finish();
					}
					else{
						LoginActivity.this.finish();
					}
				}
				else if(resultInfo.getStatus().equals("1")){//密码错误
					Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				}
				else if(resultInfo.getStatus().equals("2")){//账户不存在
					Toast.makeText(LoginActivity.this, "账户不存在", Toast.LENGTH_SHORT).show();
				}
				else if(resultInfo.getStatus().equals("-1")){//其他错误
					Toast.makeText(LoginActivity.this, "其他错误", Toast.LENGTH_SHORT).show();
				}
			}
			else{ //网络错误,请检查您的网络设置
				Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	
	
	/*上传微博或者qq授权信息的handler*/
	private Handler thirdLoginHandler=new Handler(){
		// Handles the response sent by thirdLogin. Unlike loginHandler it has no dialog to
		// dismiss, and any status other than 0 shows no message.
		public void handleMessage(Message msg) {
			
			Bundle bundle=msg.getData();
			String result=bundle.getString("result");
			
			ResultInfo resultInfo=ParseResult.parseResultInfo(result);
			
			if(resultInfo.getStatus()!=null){
				if(resultInfo.getStatus().equals("0")){     //登录成功
					//保存用户信息
					AccountKeeper.keepUserInfo(LoginActivity.this, resultInfo.getUid(), resultInfo.getNickname());

					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					if(type.equals("1")){
						LoginActivity.this.setResult(resultCode);//返回值resultCode=2015,在setResult中的是resultCode
						LoginActivity.this.finish();
					}
					else{
						LoginActivity.this.finish();
					}
				}
			}
			else{ //网络错误,请检查您的网络设置
				Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	//当打开第三方登录，要启动上传各自登录信息
	private void thirdLogin(final String type,final String openId,final String nickname){
		// The type parameter hides the field of the same name and chooses which openid key is
		// sent: wb_openid, qq_openid or wx_openid; any other value sends no id. The push user id,
		// app version, the fixed out_to_app=1 flag and the nickname are always added. Example:
		// thirdLogin("qq_openid", "abc", "nick") posts qq_openid=abc and nickname=nick plus those
		// fields.
		Thread thread=new Thread(new Runnable() {
			public void run() {
				
				HashMap<String, String>params=new HashMap<String, String>();
				if(type.equals("wb_openid")){  //微博登录
					params.put("wb_openid", openId);  //微博唯一id-wb_openid
				}
				else if(type.equals("qq_openid")){  //腾讯登录
					params.put("qq_openid", openId);   //qq唯一id-qq_openid
				}
				else if(type.equals("wx_openid")){  //微信登录
					params.put("wx_openid", openId);   //微信唯一id-wx_openid
				}
				params.put("phone_user_id", BaiduUtils.readUserId(LoginActivity.this));
				params.put("appversion", updateManager.getVersionName(LoginActivity.this));
				params.put("out_to_app", "1");
				params.put("nickname", nickname);
				
				String returnResult=NetWorkTools.POSTMethod(params, third_login_url);
				
				Message msg=new Message();
				Bundle bundle=new Bundle();
				bundle.putString("result", returnResult);
				msg.setData(bundle);
				
				thirdLoginHandler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	private int validateForm(String nickname,String password){
		// Adds one line of text for each empty field and returns the builder length, so 0 means
		// the form is valid. Example: an empty nickname with password "x" gives 昵称不能为空 plus two
		// newlines, length 8; this is shown trimmed as a long toast and 8 is returned.
		StringBuilder suggest = new StringBuilder();
		if(nickname.length() < 1)
			suggest.append("昵称不能为空\n\n");
		if(password.length() < 1)
			suggest.append("密码不能为空");
		
		if(suggest.length() > 0)
			Toast.makeText(this, suggest.toString().trim(), Toast.LENGTH_LONG).show();
		
		return suggest.length();
	}
	
	
	//微博授权的回调  
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Weibo SSO finishes through this activity result; the null check skips it when the weibo
        // row was never tapped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	
	//微博认证的回调  
	private class AuthDialogListener implements WeiboAuthListener
	{
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Bundle values) {
			String code = values.getString("code");
			// A null code means the bundle already carries the token. A bundle with a code is not
			// handled, and neither is a token that fails isSessionValid.
			if (code == null) 
			{
				// 获取token、uid和用户名
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				String uid=values.getString("uid");
				String screen_name=values.getString("userName");
				Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
				if(accessToken.isSessionValid())
				{
					// The token, uid and screen name are stored before thirdLogin, which sends the
					// Weibo uid as wb_openid.
					AccountKeeper.keepWeibo(LoginActivity.this, accessToken);
					AccountKeeper.keepWeiboUid(LoginActivity.this, uid);
					AccountKeeper.keepWeiboNickName(LoginActivity.this, screen_name);
					thirdLogin("wb_openid",uid,screen_name);
				}
			}
		}

		@Override
		public void onError(WeiboDialogError arg0) {
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}
		
	}
	
}
