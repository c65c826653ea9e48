/*
 * Looks up a train by its code and opens the result page. The button reads the trimmed code, and a
 * background thread POSTs it with the account credentials to the train-code API. The parsed reply
 * goes back to the main thread through the Handler. The handler dismisses the progress dialog and
 * then shows a toast for a network failure or for one of three known error messages; otherwise it
 * opens the detail page. The click listener, the worker thread and the handler share resultMap and
 * str_trainCode, and the worker fills resultMap before it sends Init, so the handler reads the new
 * map.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.HashMap;

/**
 * 车次查询
 *
 */
public class QueryTrainTicketsTrainActivity extends Activity {
    private EditText edit_trainCode;
    private Button button_query;
    /**
     * Train-code endpoint; each query POSTs userid, seckey and trainCode to it.
     */
    private String query_url = "https://www.chepiao100.com/api/checi";
    private ProgressDialog dialog;
    /**
     * Replaced by the worker thread on each successful request and read by the handler only after
     * Init; until then it is an empty map.
     */
    private HashMap<String, Object> resultMap = new HashMap<String, Object>();
    private String str_trainCode;

    /**
     * Message codes the worker sends to the handler; only their being distinct matters.
     */
    private static final int Init = 1010;
    private static final int Neterror = 1020;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_traintickets_train_page);
        initWidgets();
        viewsClick();
    }

    /**
     * 初始化各控件
     */
    private void initWidgets() {
        edit_trainCode = (EditText) findViewById(R.id.query_traintickets_train_page_train);
        button_query = (Button) findViewById(R.id.query_traintickets_train_page_button);
    }

    /**
     * 点击事件
     */
    private void viewsClick() {
        button_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input made only of spaces counts as empty and sends no request.
                str_trainCode = edit_trainCode.getText().toString().trim();
                if (str_trainCode.equals("")) {
                    Toast.makeText(QueryTrainTicketsTrainActivity.this, "请输入车次", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    getListContents(str_trainCode);
                }
            }
        });
    }

    /**
     * 获取所有数据
     *
     * @param str_trainCode 车次
     */
    private void getListContents(final String str_trainCode) {
        // Shown before the thread starts and dismissed in the handler for either message, so the
        // dialog stays up for the whole request.
        dialog = ProgressDialog.show(
                QueryTrainTicketsTrainActivity.this, "查询数据中", "请稍侯..");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", ThirdPartyInfo.TicketUserId);
                map.put("seckey", ThirdPartyInfo.TicketSecKey);
                map.put("trainCode", str_trainCode);
                // The literal text "error" marks a failed request; any other return is treated as
                // the reply body and parsed.
                String strResult = NetWorkTools.POSTMethod(map, query_url);
                if (strResult.equals("error")) {
                    handler.sendEmptyMessage(Neterror);
                } else {
                    // Assigned before the message is sent, so the main thread never handles Init
                    // with the previous map.
                    resultMap = ParseTickets.parsetrainTicketsCode(strResult);
                    handler.sendEmptyMessage(Init);
                }
            }
        });
        thread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (msg.what == Neterror) {
                Toast.makeText(QueryTrainTicketsTrainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

            } else if (msg.what == Init) {
                // Only these three texts count as errors; any other errMsg value leads to the
                // detail page.
                String errMsg = (String) resultMap.get("errMsg");
                if (errMsg.equals("Invalid request")) {
                    Toast.makeText(QueryTrainTicketsTrainActivity.this, "无效请求或参数", Toast.LENGTH_SHORT).show();
                } else if (errMsg.equals("Invalid License")) {
                    Toast.makeText(QueryTrainTicketsTrainActivity.this, "没有授权使用", Toast.LENGTH_SHORT).show();
                } else if (errMsg.equals("Expired authorization")) {
                    Toast.makeText(QueryTrainTicketsTrainActivity.this, "授权使用过期", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(QueryTrainTicketsTrainActivity.this,
                            QueryTrainTicketsTrainDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The title is the field holding the code from the latest click, the same one
                    // the worker sent.
                    bundle.putString("title", str_trainCode);
                    // The whole parsed map travels as one Serializable extra; the detail page
                    // reads its "item" and "price" entries.
                    bundle.putSerializable("map", resultMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };
}
