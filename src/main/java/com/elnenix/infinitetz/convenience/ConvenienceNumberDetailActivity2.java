/*
 * Shows one entry received as the Serializable extra info: its name, phone number, description and
 * an image loaded from the server, plus a button that opens the dialer on that number. initViews
 * runs before setListeners in onCreate, so the info field the call button reads is already set
 * when any click arrives.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;

public class ConvenienceNumberDetailActivity2 extends Activity{

	private ConvenienceNumberDetailInfo info;

	private ImageButton button_return;
	private ImageView img_description;
	private TextView txt_name;
	private TextView txt_phone;
	private TextView txt_description;
	private ImageButton button_call;

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_number_detail2_page);
		initViews();
		setListeners();
	}

	private void initViews() {
		TZApplication application = (TZApplication) getApplication();
		bitmapUtils = application.bitmapUtils;
		// Put under the key info by the item click in ConvenienceNumberDetailActivity.
		info = (ConvenienceNumberDetailInfo) getIntent().getExtras()
				.getSerializable("info");
		button_return = (ImageButton) findViewById(R.id.convenience_number_detail2_return);
		img_description = (ImageView) findViewById(R.id.convenience_number_detail2_img);
		txt_name = (TextView) findViewById(R.id.convenience_number_detail2_name);
		txt_phone = (TextView) findViewById(R.id.convenience_number_detail2_phone);
		txt_description = (TextView) findViewById(R.id.convenience_number_detail2_description);
		button_call = (ImageButton) findViewById(R.id.convenience_number_detail2_button);

		txt_name.setText(info.getName());
		txt_phone.setText(info.getPhone());
		txt_description.setText(info.getBriefs());
		// The entry's img value is appended to the same server base address the list adapter uses.
		bitmapUtils.display(img_description,
				"http://www.portal.example:8088" + info.getImg());
	}

	private void setListeners() {
		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ info.getPhone()));
				startActivity(intent);
			}
		});
	}
}
