/*
 * Shows the detail screen for one hotline broadcast entry, with a header holding an image, play
 * and stop buttons and a comment count, above an expandable list of comments. The launching
 * intent's extras give the entry's id, type and sub, which go with every comment request, plus the
 * header text, image path and stream address. Comment pages are fetched by POST on background
 * threads and handed to `handler` under INIT, REFRESH, MORE or NETERROR. A submitted comment's
 * reply goes to `mHandler`, which reloads the list on success. Playback builds one radio object on
 * the first play, then resumes and pauses that same object, and `onDestroy` pauses it.
 */
package com.elnenix.infinitetz.chief;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.mosteknoloji.radiostreams.core.radio.HTTPRadio;
import com.mosteknoloji.radiostreams.core.radio.IcyMetadata;
import com.mosteknoloji.radiostreams.core.radio.MMSRadio;
import com.mosteknoloji.radiostreams.core.radio.Radio;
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

import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both Handler fields are created while the activity is constructed, so they bind to that thread's
 * looper and run their messages there, while all network work runs on plain threads.
 */
public class ChiefHotlineDetailBCActivity extends Activity {
	private ImageButton button_return;
	private MyExpandListView listView;
	private ChiefHotlineDetailAdapter adapter;
	private BitmapUtils bitmapUtils;
	private View headerView;
	private RelativeLayout header_layout;
	private ImageView header_img;
	private ImageButton header_button_play;
	private ImageButton header_button_stop;
	private TextView header_institutions;
	private TextView header_commentcount;
	private LinearLayout header_commentlayout;
	private String str_id;
	private String str_type;
	private String str_sub;
	private String str_name;
	private String str_img;
	private String str_media;
	private ProgressDialog dialog;
	private CommentPopupWindow commentWindow;
	// 电台类
	private Radio radio = null;
	// 评论相关
	public String getcomments_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/commentList";
	/**
	 * Holds the comments now shown. INIT and REFRESH replace it, while MORE appends to it in place
	 * and only notifies the adapter, without calling setList again.
	 */
	private List<DiscloseListInfo> list = new ArrayList<DiscloseListInfo>(); // 评论List
	/**
	 * Written by the "more" worker thread with the last page it fetched, then read by the MORE
	 * branch of `handler`.
	 */
	private List<DiscloseListInfo> m_list = new ArrayList<DiscloseListInfo>(); // more加载List
	// 评论底部布局
	private View footerView;
	private LinearLayout layout_line;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;

	private String postcomment_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/comment"; // 处警热线 提交评论
	/**
	 * These values are message codes; getComments sends its result with its own argument as the
	 * code, so passing INIT or REFRESH picks the branch that handles it.
	 */
	private final static int INIT = 100;
	private final static int REFRESH = 200;
	private final static int NETERROR = 300;
	private final static int MORE = 400;
	// 用户提交评论后的handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String s = bundle.getString("result");
			// A null action is treated as a network failure; both the progress dialog and the
			// comment popup are closed before the outcome is checked, whatever it is.
			ActionInfo info = ParseResult.parseActionInfo(s);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (commentWindow != null) {
				commentWindow.dismiss();
			}
			if (info.getAction() == null) {
				Toast.makeText(ChiefHotlineDetailBCActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (info.getAction().equals("true")) {
				Constant.ShowToastView(ChiefHotlineDetailBCActivity.this, "评论成功",
						info);
				// On success the first page is reloaded under REFRESH so the new comment appears.
				getComments(REFRESH);
			} else {
				Toast.makeText(ChiefHotlineDetailBCActivity.this, "评论失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	// 评论列表加载结果的handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The footer with "load more" is added only when the first page holds 20 or more
			// items, the sign that more may exist.
			if (msg.what == INIT) {
				listView.onRefreshComplete();
				list = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(list);
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				// Each group is expanded so its child rows are visible without tapping.
				ExpandAdapter(adapter.getGroupCount());
				// The count shows the number of loaded groups, not a server total, so it grows as
				// more pages arrive.
				header_commentcount.setText("（" + adapter.getGroupCount() + "）");
			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				list = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(list);
				if (list.size() >= 20) {
					listView.removeFooterView(footerView);// 再次加载前要移除一次否则会出现多个加载更多
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());
				header_commentcount.setText("（" + adapter.getGroupCount() + "）");
			} else if (msg.what == NETERROR) {
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(ChiefHotlineDetailBCActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means nothing is left, so the footer is removed and nothing is
				// appended.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					// A short page is the last one; for example 7 items removes the footer but
					// still appends those 7.
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
					ExpandAdapter(adapter.getGroupCount());
					header_commentcount.setText("（" + adapter.getGroupCount()
							+ "）");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chief_hotline_detail_layout);
		initWidgets();
		viewsClick();
		getComments(INIT);
	}

	private void initWidgets() {
		// These extras are read once here; id, type and sub go with every comment request, name
		// and img fill the header, and media is the stream address used by playBC.
		str_id = getIntent().getExtras().getString("id");
		str_type = getIntent().getExtras().getString("type");
		str_sub = getIntent().getExtras().getString("sub");
		str_img = getIntent().getExtras().getString("img");
		str_name = getIntent().getExtras().getString("name");
		str_media = getIntent().getExtras().getString("media");
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		button_return = (ImageButton) findViewById(R.id.hotline_detail_return);
		listView = (MyExpandListView) findViewById(R.id.hotline_detail_listview);

		adapter = new ChiefHotlineDetailAdapter(ChiefHotlineDetailBCActivity.this,
				bitmapUtils);
		adapter.setList(list);
		headerView = LayoutInflater.from(ChiefHotlineDetailBCActivity.this)
				.inflate(R.layout.chief_hotline_detail_top, null);
		header_layout = (RelativeLayout) headerView
				.findViewById(R.id.hotline_detail_top);
		// The header fills the device width at a 4:3 ratio, e.g. 1080 pixels wide gives 1080 ×
		// 810.
		header_layout.setLayoutParams(new LinearLayout.LayoutParams(Constant
				.getDeviceWidth(ChiefHotlineDetailBCActivity.this), Constant
				.getDeviceWidth(ChiefHotlineDetailBCActivity.this) * 3 / 4));
		header_img = (ImageView) headerView
				.findViewById(R.id.hotline_detail_top_img);
		// The image extra is a path, appended to the server host to form the full address.
		bitmapUtils.display(header_img,
				"http://www.app-server.example:8088" + str_img);
		header_button_play = (ImageButton) headerView
				.findViewById(R.id.hotline_detail_top_play);
		header_button_stop = (ImageButton) headerView
				.findViewById(R.id.hotline_detail_top_stop);
		header_institutions = (TextView) headerView
				.findViewById(R.id.hotline_detail_top_institutions);
		header_institutions.setText("上线单位:" + str_name);
		header_commentcount = (TextView) headerView
				.findViewById(R.id.hotline_detail_top_commentcount);
		header_commentlayout = (LinearLayout) headerView
				.findViewById(R.id.hotline_detail_top_commentlayout);
		// The header is added before setAdapter, as older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		// The footer is inflated here but not attached; `handler` adds or removes it by page size.
		footerView = LayoutInflater.from(ChiefHotlineDetailBCActivity.this)
				.inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		button_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header_button_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons are swapped before playback starts; playBC swaps them back if
				// playback fails.
				header_button_play.setVisibility(View.GONE);
				header_button_stop.setVisibility(View.VISIBLE);
				playBC();
			}

		});
		header_button_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				header_button_play.setVisibility(View.VISIBLE);
				header_button_stop.setVisibility(View.GONE);
				stopBC();
			}
		});
		header_commentlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only users with a stored user id get the comment popup; others are sent to
				// login, and the popup is not reopened afterwards.
				if (AccountKeeper.isHasUserId(ChiefHotlineDetailBCActivity.this)) {
					View contentView = LayoutInflater.from(
							ChiefHotlineDetailBCActivity.this).inflate(
							R.layout.trafficbroadcast_comment_popupwindows,
							null);
					commentWindow = new CommentPopupWindow(
							ChiefHotlineDetailBCActivity.this, contentView);
					commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					final ImageButton button_cancel = (ImageButton) contentView
							.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					final ImageButton button_ok = (ImageButton) contentView
							.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					final EditText edit_content = (EditText) contentView
							.findViewById(R.id.trafficbroadcast_comment_editcontents);
					commentWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {

								}
							});
					button_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});
					button_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Text that is empty after trimming is rejected, but the text sent is
							// the untrimmed content.
							if (edit_content.getText().toString().trim()
									.equals("")) {
								Toast.makeText(ChiefHotlineDetailBCActivity.this,
										"请输入评论内容", Toast.LENGTH_SHORT).show();
							} else {
								// The dialog can be cancelled by the user; mHandler dismisses it
								// when the reply arrives.
								dialog = ProgressDialog.show(
										ChiefHotlineDetailBCActivity.this, null,
										"正在提交评论,请稍侯...", true, true);
								// The POST runs off the UI thread; its result string travels to
								// mHandler in a Bundle under the key "result".
								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", str_type);
										map.put("sub", str_sub);
										map.put("cid", str_id);
										// The comment is posted under the stored nickname,
										// alongside the entry's type, sub and id.
										map.put("user", AccountKeeper
												.readNickName(ChiefHotlineDetailBCActivity.this));
										map.put("comment", edit_content
												.getText().toString());
										String result = NetWorkTools.POSTMethod(
												map, postcomment_url);
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putString("result", result);
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}
								});
								thread.start();
							}
						}
					});
				} else {
					Intent intent = new Intent(
							ChiefHotlineDetailBCActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// Pull to refresh reloads the first page and replaces the list.
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getComments(REFRESH);
			}
		});

		layout_more.setOnClickListener(new OnClickListener() {// 按已加载的评论条数获取更多评论

					@Override
					public void onClick(View v) {
						layout_more.setVisibility(View.GONE);
						layout_bar.setVisibility(View.VISIBLE);
						Thread thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// The "sum" parameter is the number of groups already loaded, used
								// as an offset: with 20 loaded it asks for items after the first
								// 20.
								Map<String, String> params = new HashMap<String, String>();
								params.put("type", str_type);
								params.put("sub", str_sub);
								params.put("cid", str_id);
								params.put("sum",
										adapter.getGroupCount() + "");
								String result = NetWorkTools.POSTMethod(params,
										getcomments_url);
								// The string "error" is the failure marker checked here; it routes
								// to NETERROR, which resets the footer.
								if (result.equals("error")) {
									handler.sendEmptyMessage(NETERROR);
								} else {
									m_list = ParseChiefHotline.parseHotlineDetail(result);
									handler.sendEmptyMessage(MORE);
								}
							}
						});
						thread.start();
					}
				});
	}

	/**
	 * The radio is built only on the first call; later calls resume the same instance, so the
	 * stream address is read only once.
	 */
	private void playBC() {
		if (radio == null) {
			try {
				// An address starting with "mms" gets MMSRadio, any other address gets HTTPRadio.
				if (str_media.startsWith("mms")) {
					radio = new MMSRadio(new URI(str_media));
				} else {
					radio = new HTTPRadio(new URI(str_media));
				}
                // The listener is set before play() so the connecting state is seen; each callback
                // moves to the UI thread with runOnUiThread before touching views.
                radio.setRadioChangeListener(new Radio.RadioChangeListener() {

                    @Override
                    public void radioStateChanged(final Radio.RadioState state) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                switch (state) {
                                    // 连接电台
                                    case RADIO_STATE_CONNECTING: {
                                        // The connecting dialog is stored in the same `dialog`
                                        // field that comment submission uses, and later states
                                        // dismiss whatever it holds.
                                        dialog = ProgressDialog.show(
                                                ChiefHotlineDetailBCActivity.this, null, "请稍侯...", true, true);

                                        break;
                                    }

                                    case RADIO_STATE_PLAYING: {
                                        dialog.dismiss();
                                        break;
                                    }

                                    case RADIO_STATE_ERROR: {
                                        switch (radio.getRadioError()) {
                                        }
                                        dialog.dismiss();
                                        // On a playback error the play button returns, so the next
                                        // press calls playBC again with the existing instance.
                                        header_button_play.setVisibility(View.VISIBLE);
                                        header_button_stop.setVisibility(View.GONE);
                                        Toast.makeText(ChiefHotlineDetailBCActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    }

                                }
                            }
                        });
                    }

					@Override
					public void radioMetadataChanged(IcyMetadata metadata) {

					}
				});

				radio.play();
			} catch (ProtocolException e) {
				e.printStackTrace();
				// If the address or connection setup fails, the buttons are restored and a failure
				// toast is shown.
				header_button_play.setVisibility(View.VISIBLE);
				header_button_stop.setVisibility(View.GONE);
				Toast.makeText(ChiefHotlineDetailBCActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				header_button_play.setVisibility(View.VISIBLE);
				header_button_stop.setVisibility(View.GONE);
				Toast.makeText(ChiefHotlineDetailBCActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// An existing instance is simply resumed.
			radio.play();
		}
	}

	/**
	 * Stop only pauses; the instance is kept so play can resume it.
	 */
	private void stopBC() {
		radio.pause();
	}

	@Override
	protected void onDestroy() {
		// The radio is paused only if playback was ever started.
		if (radio != null) {
			radio.pause();
		}
		super.onDestroy();
	}

	/**
	 * Shows the list's refreshing indicator, then fetches the first page with sum 0; the type
	 * argument becomes the message code, so INIT and REFRESH differ only in footer handling.
	 */
	private void getComments(final int type) {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", str_type);
				params.put("sub", str_sub);
				params.put("cid", str_id);
				params.put("sum", "0");
				// A failed load sends NETERROR, which ends the refresh indicator and shows a
				// toast.
				String result = NetWorkTools.POSTMethod(params, getcomments_url);
				if (result.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseChiefHotline.parseHotlineDetail(result)).sendToTarget();
				}
			}
		});
		thread.start();
	}

	/**
	 * Expands groups 0 to length−1; a length of 0 expands nothing.
	 */
	private void ExpandAdapter(int length) {
		for (int j = 0; j < length; j++) {
			listView.expandGroup(j);
		}
	}
}
