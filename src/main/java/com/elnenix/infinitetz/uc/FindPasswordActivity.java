/*
 * Collects a nickname, posts it to the password-reset endpoint on a background thread, and shows
 * the outcome as a toast. The click handler opens a progress dialog and starts a worker thread.
 * The worker puts the raw response into a Message bundle under "result" and sends it to a Handler.
 * The Handler dismisses the dialog, parses the status and picks a message. The click handler and
 * the Handler share the dialog field, so it must be set before the worker starts.
 */
package com.elnenix.infinitetz.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ResultInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.HashMap;

//找回密码页面
public class FindPasswordActivity extends Activity {
	private ImageButton button_return;
	private ImageButton button_findpassword;
	private EditText edit_nickname;
	
	private String findpassword_url="http://www.app-server.example:8088/APP/index.php?s=/Index/Login/get_psd";  //找回密码接口
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_findpassword_page);
		
		initWidgets();
		viewsClick();
	}
	
	private void initWidgets(){
		button_return=(ImageButton)findViewById(R.id.findpassword_page_return);
		button_findpassword=(ImageButton)findViewById(R.id.findpassword_page_findpassword);
		edit_nickname=(EditText)findViewById(R.id.findpassword_page_nickname);
		
	}
	
	private void viewsClick(){
		button_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FindPasswordActivity.this.finish();
			}
		});
		
		
		button_findpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed, so a nickname made only of spaces counts as empty and never
				// reaches the network.
				final String nickname=edit_nickname.getText().toString().trim();
				if(nickname.equals("")){
					Toast.makeText(FindPasswordActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show(); //提示内容
				}
				else{
					dialog = ProgressDialog.show(FindPasswordActivity.this, "找回密码", "请稍侯..");  //访问网络，进度条
					
					// The POST runs off the UI thread, and its result comes back only through the
					// Handler; views are never touched here.
					Thread thread=new Thread(new Runnable() {
						public void run() {
							HashMap<String, String>params=new HashMap<String, String>();
							params.put("nickname", nickname);
							
							String result=NetWorkTools.POSTMethod(params, findpassword_url);
							
							Message msg=new Message();
							Bundle bundle=new Bundle();
							bundle.putString("result", result);  //result是json格式内容
							msg.setData(bundle);
							
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can dismiss the dialog and show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			
			Bundle bundle = msg.getData();
			String result=bundle.getString("result");
			ResultInfo resultInfo=ParseResult.parseResultInfo(result);
			
			// A null status is read as a network failure; statuses other than 0, 1, 2 and -1 show
			// nothing at all.
			if(resultInfo.getStatus()!=null){
				if(resultInfo.getStatus().equals("0")){//重置密码申请提交成功
					Toast.makeText(FindPasswordActivity.this, "重置密码申请提交成功，请到您的注册邮箱重置密码", Toast.LENGTH_SHORT).show(); //提示内容
				}
				else if(resultInfo.getStatus().equals("1")){
					Toast.makeText(FindPasswordActivity.this, "账户不存在", Toast.LENGTH_SHORT).show(); //提示内容
				}
				else if(resultInfo.getStatus().equals("2")){
					Toast.makeText(FindPasswordActivity.this, "邮件发送失败", Toast.LENGTH_SHORT).show(); //提示内容
				}
				else if(resultInfo.getStatus().equals("-1")){
					Toast.makeText(FindPasswordActivity.this, "其他错误", Toast.LENGTH_SHORT).show(); //提示内容
				}
			}
			else{
				//网络错误，请检查您的网络设置
				Toast.makeText(FindPasswordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show(); //提示内容
			}
		}
	};

}
