/*
 * Binds a list of HomePageInfo groups to an expandable list. Each group header shows the group's
 * first top item as a half-height banner, and each child row shows either a single-image news item
 * or an atlas item with up to three thumbnails. An item's type and sub strings decide both its row
 * layout and, on tap, which detail activity opens and with what extras: type "4" opens topic
 * details, type "1" with sub "5" opens atlas details, and anything else opens news details. Views
 * are recycled through holders kept in the view tag. Click listeners are set again on every bind,
 * so a reused view acts on its current item.
 */
package com.elnenix.infinitetz.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.activitiestopics.TopicsDetailActivity;
import com.elnenix.infinitetz.tools.Constant;

import java.util.ArrayList;

public class HomePageAdapter extends BaseExpandableListAdapter {

	private ArrayList<HomePageInfo> list_homepage;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private BitmapUtils bitmapUtils;

	public HomePageAdapter(Context mContext, BitmapUtils bitmapUtils) {
		super();
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list by reference; the caller must call notifyDataSetChanged afterwards
	 * to redraw.
	 */
	public void setList(ArrayList<HomePageInfo> list_homepage) {
		this.list_homepage = list_homepage;
	}

	@Override
	public int getGroupCount() {
		return list_homepage.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group's arrayList must be non-null, because its size is the child count.
		return list_homepage.get(groupPosition).getArrayList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A fresh view is inflated and its subviews looked up; a recycled view brings its holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homepagelist_group_item,
					null);
			holder = new GroupHolder();
			holder.mGroupTopImg = (ImageView) convertView
					.findViewById(R.id.homepagegroup_item_topimg);
			holder.mGroupTitle = (TextView) convertView
					.findViewById(R.id.homepagegroup_item_title);
			holder.mGrourpRl = (RelativeLayout) convertView
					.findViewById(R.id.homepagegroup_item_rl);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Only the first top item is shown. With no top items, the banner block is hidden.
		if (list_homepage.get(groupPosition).getArrayTop().size() > 0) {
			final NewsAltasListInfo info = list_homepage.get(groupPosition)
					.getArrayTop().get(0);
			holder.mGrourpRl.setVisibility(View.VISIBLE);
			int width = Constant.getDeviceWidth(mContext);
			// The banner keeps a 2:1 ratio at full device width; for example, a 1080-pixel-wide
			// screen gives 1080 x 540.
			int height = width / 2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			holder.mGroupTopImg.setLayoutParams(lp);

			// Image paths from the server are relative and get the host prepended.
			bitmapUtils.display(holder.mGroupTopImg, "http://www.news-portal.example:8088"
					+ info.getImgUrl());
			holder.mGroupTitle.setText(info.getTitle());
			holder.mGrourpRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					Bundle bundle;
					String type = info.getType();
					String sub = info.getSub();
					// type is checked before sub, so a type "4" item opens topic details whatever
					// its sub. The topic id it passes is the item's sub value.
					if (type.equals("4")) {
						intent = new Intent(mContext, TopicsDetailActivity.class);
						// Needed because startActivity is called on the supplied Context, which
						// need not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id", info.getSub());
						intent.putExtra("img", info.getImgUrl());
						mContext.startActivity(intent);
					} else if (type.equals("1") && sub.equals("5")) {
						intent = new Intent(mContext,
								NewsAtlasDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						bundle = new Bundle();
						bundle.putString("typeId", info.getType());
						bundle.putString("subId", info.getSub());
						bundle.putString("newsId", info.getId());
						bundle.putString("title", info.getTitle());
						// The atlas image list is passed whole as a Serializable extra.
						bundle.putSerializable("list", info.getListAltas());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						intent = new Intent(mContext, NewsDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						bundle = new Bundle();
						bundle.putString("typeId", info.getType());
						bundle.putString("subId", info.getSub());
						bundle.putString("newsId", info.getId());

						// The url uses the item's own link when it has one. An empty link, or the
						// literal text "null", falls back to the host plus the item's html path.
						if (TextUtils.isEmpty(info.getLink())) {
							bundle.putString("url", "http://www.news-portal.example:8088" + info.getHtml());
						} else {
							if (info.getLink().equals("null")) {
								bundle.putString("url", "http://www.news-portal.example:8088" + info.getHtml());
							} else {
								bundle.putString("url", info.getLink());
							}
						}
						bundle.putString("title", info.getTitle());
						bundle.putString("responseCount", info.getResponseCount());
						bundle.putString("entry", info.getEntry());
						bundle.putString("activityId", info.getActivityId());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			holder.mGrourpRl.setVisibility(View.GONE);
		}

		// A clickable header takes the tap itself, so the list's own group-click handling, which
		// would collapse the group, does not run.
		convertView.setClickable(true);
		return convertView;
	}

	/**
	 * Cached subviews of one group view, kept in its tag.
	 */
	private class GroupHolder {
		private ImageView mGroupTopImg;
		private TextView mGroupTitle;
		private RelativeLayout mGrourpRl;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homepagelist_child_item,
					null);
			holder = new ChildHolder();
			holder.mChildNewsLayout = (LinearLayout) convertView
					.findViewById(R.id.homepagelist_child_item_news);
			holder.mChildNewsTitle = (TextView) convertView
					.findViewById(R.id.homepagelist_child_item_news_title);
			holder.mChildNewsImg = (ImageView) convertView
					.findViewById(R.id.homepagelist_child_item_news_img);
			holder.mChildAtlasLayout = (LinearLayout) convertView
					.findViewById(R.id.homepagelist_child_item_atlas);
			holder.mChildAtlasTitle = (TextView) convertView
					.findViewById(R.id.homepagelist_child_item_atlas_title);
			holder.mChildAtlasImg1 = (ImageView) convertView
					.findViewById(R.id.homepagelist_child_item_atlas_img1);
			holder.mChildAtlasImg2 = (ImageView) convertView
					.findViewById(R.id.homepagelist_child_item_atlas_img2);
			holder.mChildAtlasImg3 = (ImageView) convertView
					.findViewById(R.id.homepagelist_child_item_atlas_img3);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// mList, type and sub are final so that the click listener below can capture this row's
		// values.
		final ArrayList<NewsAltasListInfo> mList = list_homepage.get(
				groupPosition).getArrayList();
		final String type = mList.get(childPosition).getType();
		final String sub = mList.get(childPosition).getSub();
		// Atlas rows show the atlas block and hide the news block, and news rows do the reverse.
		// Both visibilities are set each time because a recycled view may have shown the other
		// kind.
		if (type.equals("1") && sub.equals("5")) {
			holder.mChildAtlasLayout.setVisibility(View.VISIBLE);
			holder.mChildNewsLayout.setVisibility(View.GONE);

			holder.mChildAtlasTitle
					.setText(mList.get(childPosition).getTitle());
			int imgSize = mList.get(childPosition).getListAltas().size();
			// Shows one thumbnail per atlas image, up to three. Unused slots become INVISIBLE
			// rather than GONE, so they still take up space. For example, 2 images fill slots 1
			// and 2 and blank slot 3, and 5 images show only the first three.
			if (imgSize == 1) {
				holder.mChildAtlasImg1.setVisibility(View.VISIBLE);
				holder.mChildAtlasImg2.setVisibility(View.INVISIBLE);
				holder.mChildAtlasImg3.setVisibility(View.INVISIBLE);
				bitmapUtils.display(holder.mChildAtlasImg1, "http://www.news-portal.example:8088"
						+ mList.get(childPosition).getListAltas().get(0)
								.getThumbnail());
			} else if (imgSize == 2) {
				holder.mChildAtlasImg1.setVisibility(View.VISIBLE);
				holder.mChildAtlasImg2.setVisibility(View.VISIBLE);
				holder.mChildAtlasImg3.setVisibility(View.INVISIBLE);
				bitmapUtils.display(holder.mChildAtlasImg1, "http://www.news-portal.example:8088"
						+ mList.get(childPosition).getListAltas().get(0)
								.getThumbnail());
				bitmapUtils.display(holder.mChildAtlasImg2, "http://www.news-portal.example:8088"
						+ mList.get(childPosition).getListAltas().get(1)
								.getThumbnail());
			} else if (imgSize >= 3) {
				holder.mChildAtlasImg1.setVisibility(View.VISIBLE);
				holder.mChildAtlasImg2.setVisibility(View.VISIBLE);
				holder.mChildAtlasImg3.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.mChildAtlasImg1, "http://www.news-portal.example:8088"
						+ mList.get(childPosition).getListAltas().get(0)
								.getThumbnail());
				bitmapUtils.display(holder.mChildAtlasImg2, "http://www.news-portal.example:8088"
						+ mList.get(childPosition).getListAltas().get(1)
								.getThumbnail());
				bitmapUtils.display(holder.mChildAtlasImg3, "http://www.news-portal.example:8088"
						+ mList.get(childPosition).getListAltas().get(2)
								.getThumbnail());
			}

		} else {
			holder.mChildAtlasLayout.setVisibility(View.GONE);
			holder.mChildNewsLayout.setVisibility(View.VISIBLE);

			holder.mChildNewsTitle.setText(mList.get(childPosition).getTitle());
			bitmapUtils.display(holder.mChildNewsImg, "http://www.news-portal.example:8088"
					+ mList.get(childPosition).getImgUrl());
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same routing as the group banner, except that news items always get the host
				// plus the html path as their url and never their link.
				if (type.equals("4")) {
					Intent intent = new Intent(mContext,
							TopicsDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", mList.get(childPosition).getSub());
					intent.putExtra("img", mList.get(childPosition)
							.getImgUrl());
					mContext.startActivity(intent);
				} else if (type.equals("1") && sub.equals("5")) {
					Intent intent = new Intent(mContext,
							NewsAtlasDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("typeId", mList.get(childPosition)
							.getType());
					bundle.putString("subId", mList.get(childPosition).getSub());
					bundle.putString("newsId", mList.get(childPosition).getId());
					bundle.putString("title", mList.get(childPosition)
							.getTitle());
					bundle.putSerializable("list", mList.get(childPosition)
							.getListAltas());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							NewsDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("typeId", mList.get(childPosition)
							.getType());
					bundle.putString("subId", mList.get(childPosition).getSub());
					bundle.putString("newsId", mList.get(childPosition).getId());
					bundle.putString("url", "http://www.news-portal.example:8088"
							+ mList.get(childPosition).getHtml());
					bundle.putString("title", mList.get(childPosition)
							.getTitle());
					bundle.putString("responseCount", mList.get(childPosition)
							.getResponseCount());
					bundle.putString("entry", mList.get(childPosition)
							.getEntry());
					bundle.putString("activityId", mList.get(childPosition)
							.getActivityId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Cached subviews of one child view. The news and atlas layouts live in the same inflated view
	 * and are switched by visibility.
	 */
	private class ChildHolder {
		private LinearLayout mChildNewsLayout;
		private TextView mChildNewsTitle;
		private ImageView mChildNewsImg;
		private LinearLayout mChildAtlasLayout;
		private TextView mChildAtlasTitle;
		private ImageView mChildAtlasImg1;
		private ImageView mChildAtlasImg2;
		private ImageView mChildAtlasImg3;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves selectable so the expandable list delivers taps on them.
		return true;
	}

}
