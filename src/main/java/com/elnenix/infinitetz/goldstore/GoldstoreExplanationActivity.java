/*
 * Shows two explanation texts for the gold store, fetched as a JSON array. A background thread
 * downloads the array, takes the "message" field of its first two objects and sends message 0 to a
 * main-thread handler, which puts the texts into the two text views. If the download returns
 * "error" or parsing throws, nothing is sent and the views are left unchanged.
 */
package com.elnenix.infinitetz.goldstore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;

import org.json.JSONArray;

public class GoldstoreExplanationActivity extends Activity {

    private ImageButton btn_back;
    private TextView tv1,tv2;
    private String str_tv1,str_tv2;
    private String content_url="http://www.store.example:8088/APP/Uploads/gold_shop.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldstore_explanation_page);

        tv1=(TextView)findViewById(R.id.goldstore_explanation_tv1);
        tv2=(TextView)findViewById(R.id.goldstore_explanation_tv2);
        btn_back=(ImageButton)findViewById(R.id.goldstore_explanation_return);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitles();
    }

    private void setTitles(){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String result=  NetWorkTools.getNetContents(content_url);
                    if(!result.equals("error")){
                        JSONArray jsonArray = new JSONArray(result);
                        // The array needs at least two objects that each have "message"; otherwise
                        // a JSONException is thrown and caught below, and no message is sent.
                        str_tv1 = jsonArray.getJSONObject(0).getString("message");
                        str_tv2=jsonArray.getJSONObject(1).getString("message");
                        handler.sendEmptyMessage(0);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                tv1.setText(str_tv1);
                tv2.setText(str_tv2);
            }
        }
    };
}
