/*
 * Verifies a phone number by SMS code before registration: one button asks the server to send a
 * code, another posts the phone and the entered code for checking. Each request runs on its own
 * thread, stores the parsed reply in a field and posts Send, Verify or NetError to CaptchaHandler,
 * which dismisses the progress dialog and acts on the result on the main thread. A successful send
 * disables the send button and starts a once-a-second countdown on RetryHandler; a successful
 * check opens RegisterActivity with the phone number.
 */
package com.elnenix.infinitetz.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.HashMap;

public class VerifyCodeActivity  extends Activity{
	private ImageButton button_back;
	private Button button_getcaptcha;
	private Button button_submit;
    private ProgressDialog dialog;
    private EditText edit_phone;
    private EditText edit_captcha;
    /**
     * Written by the worker thread before it posts Send and read by CaptchaHandler; a null parse
     * result is posted as NetError instead, so the handler never sees Send or Verify with a null
     * item.
     */
    private VerifyCodeItem sendResultItem;
    private VerifyCodeItem verifyResultItem;
    private String sendcaptcha_url="http://www.portal-host.example:8088/APP/index.php?s=/Index/Reg/send_captcha/";
    private String verifycaptcha_url="http://www.portal-host.example:8088/APP/index.php?s=/Index/Reg/verify_captcha";
    private String phone;
    /**
     * Seconds left before another code may be requested; RetryHandler counts it down and puts it
     * back to 120 when it reaches 0.
     */
    private int RetryTime=120;
    /**
     * These three values are the message "what" codes CaptchaHandler branches on, so they must
     * stay distinct.
     */
    private static final int Send = 100;
    private static final int Verify = 101;
    private static final int NetError = 102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the same list RegisterActivity uses, so a finished registration closes this screen
		// too.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.activity_verifycode_page);
		InitWidgets();
		setListeners();
	}
	private void InitWidgets() {
		button_back = (ImageButton) findViewById(R.id.verifycode_page_return);
		edit_phone = (EditText) findViewById(R.id.verifycode_page_phone);
		edit_captcha  = (EditText) findViewById(R.id.verifycode_page_vcode);
		button_getcaptcha = (Button) findViewById(R.id.verifycode_page_getvcode);
		button_submit = (Button) findViewById(R.id.verifycode_page_submit);
	}
	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		button_getcaptcha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(edit_phone.getText().toString().trim().length()==0){
					Toast.makeText(VerifyCodeActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else{
					sendCaptcha();
				}
			}
		});
		
		button_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(edit_phone.getText().toString().trim().length()==0){
					Toast.makeText(VerifyCodeActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else{
					if(edit_captcha.getText().toString().trim().length()==0){
						Toast.makeText(VerifyCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					}else{
						verifyCaptcha();
					}
				}
			}
		});
	}
	
	private void sendCaptcha() {
		// The dialog is indeterminate and cancelable, so the user may close it while the request
		// is still running; the handler dismisses it again when the reply arrives.
		dialog = ProgressDialog.show(VerifyCodeActivity.this, null,
				"发送验证码,请稍侯...", true, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", edit_phone.getText().toString().trim());
				map.put("out_to_app", "1");
				strResult = NetWorkTools
						.POSTMethod(map, sendcaptcha_url);
				// The literal "error" reply marks a failed request and skips parsing.
				if (strResult.equals("error")) {
					CaptchaHandler.sendEmptyMessage(NetError);
				} else {
					sendResultItem = ParseCode.pCodeItem(strResult);
					CaptchaHandler.sendEmptyMessage(sendResultItem == null ? NetError : Send);
				}
			}
		});
		thread.start();
	}
	
	private void verifyCaptcha() {
		dialog = ProgressDialog.show(VerifyCodeActivity.this, null,
				"验证验证码,请稍侯...", true, true);
		// Read on the main thread before the worker starts, then sent with the code.
		phone = edit_phone.getText().toString().trim();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("out_to_app", "1");
				map.put("captcha", edit_captcha.getText().toString().trim());
				strResult = NetWorkTools.POSTMethod(map, verifycaptcha_url);
				if (strResult.equals("error")) {
					CaptchaHandler.sendEmptyMessage(NetError);
				} else {
					verifyResultItem = ParseCode.pCodeItem(strResult);
					CaptchaHandler.sendEmptyMessage(verifyResultItem == null ? NetError : Verify);
				}
			}
		});
		thread.start();
	}
	
	private Handler CaptchaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (msg.what == NetError) {
				Toast.makeText(VerifyCodeActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Send) {
				// Result "0" means the code was sent; any other result shows the server's message
				// and leaves the button usable.
				if (sendResultItem.getResult().equals("0")) {
					button_getcaptcha.setEnabled(false);
					button_getcaptcha
							.setBackgroundResource(R.drawable.invitation_obtain_false);
					button_getcaptcha.setTextColor(Color.parseColor("#000000"));
					// Starts the countdown at once: this first tick turns 120 into 119 and shows
					// it on the button.
					RetryHandler.sendEmptyMessage(1);
					Toast.makeText(getApplicationContext(),
							"验证码已经发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VerifyCodeActivity.this,
							sendResultItem.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Verify) {
				// "0" passes verification and opens registration; the intent carries the phone
				// under the "phone" key that RegisterActivity reads in initWidgets.
				if (verifyResultItem.getResult().equals("0")) {
					Intent intent = new Intent(VerifyCodeActivity.this,RegisterActivity.class);
					intent.putExtra("phone", edit_phone.getText().toString().trim());
					startActivity(intent);
				} else {
					Toast.makeText(VerifyCodeActivity.this,
							verifyResultItem.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Each message with what 1 decrements RetryTime and either reschedules itself one second later
	 * or, at 0, restores the button's look, label and enabled state. Traced from 120, the label
	 * runs 119 down to 1 over about 118 seconds, and the next tick reaches 0 and re-enables the
	 * button.
	 */
	private Handler RetryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RetryTime--;
				if (RetryTime == 0) {
					button_getcaptcha.setEnabled(true);
					button_getcaptcha
							.setBackgroundResource(R.drawable.invitation_obtain);
					button_getcaptcha.setTextColor(Color.parseColor("#ffffff"));
					button_getcaptcha.setText("  获取验证码  ");
					RetryTime = 120;
				}else{
					button_getcaptcha.setText("  重新获取("+RetryTime+")  ");
	                RetryHandler.sendEmptyMessageDelayed(1,1000);
				}
			}
		}
	};
}
