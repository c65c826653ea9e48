/*
 * Feeds a station's route groups to an ExpandableListView. Each group row shows a route name, its
 * destination and an arrow that shows whether the group is expanded; each child row shows one bus
 * from the group's real-time list. A group with no buses still reports one child, drawn with only
 * its top and bottom parts, so the first/last-shift text and the buttons stay reachable. The
 * find-route and refresh links in each child pass taps to the ListItemClickHelp callback with the
 * group position and the link's view id. Rows are recycled through holder objects kept as view
 * tags, and setList must be called before the list asks for counts.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.ListItemClickHelp;

import java.util.ArrayList;

public class QueryPublicBusStationDetailAdapter2 extends
		BaseExpandableListAdapter {

	private Context mContext;
	private ListItemClickHelp callback;
	/**
	 * Set through setList rather than the constructor; the activity replaces it with each parsed
	 * reply and then calls notifyDataSetChanged.
	 */
	private ArrayList<QueryPublicBusStationDetailGroupInfo> list;

	public QueryPublicBusStationDetailAdapter2(Context context,
			ListItemClickHelp callbak) {
		this.mContext = context;
		this.callback = callbak;
	}

	public void setList(
			ArrayList<QueryPublicBusStationDetailGroupInfo> list) {
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose bus list is empty still gets one placeholder child. Example: 0 buses give
		// 1 child, and 3 buses give 3 children.
		return list.get(groupPosition).getList().size() == 0 ? 1 : list.get(groupPosition).getList().size() ;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The view methods read list by position directly, so group and child objects are not
		// needed here.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which can point to other routes once the list is replaced, so
		// they are reported as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// View lookups are done once for a new row and cached in the holder; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_publicbus_stationdetail_page2_groupitem,
					null);
			holder = new GroupHolder();
			holder.mRouteName = (TextView) convertView
					.findViewById(R.id.station_page2_groupitem_routeName);
			holder.mRouteInfo = (TextView) convertView
					.findViewById(R.id.station_page2_groupitem_routeInfo);
			holder.mArrow = (ImageView) convertView
					.findViewById(R.id.station_page2_groupitem_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.mRouteName.setText(list.get(groupPosition).getRouteName());
		holder.mRouteInfo.setText(list.get(groupPosition).getEndStaInfo());
		// The arrow is set on every bind, because a recycled row may still show the other state.
		if (isExpanded) {
			holder.mArrow
					.setImageResource(R.drawable.query_publicbus_routedetail_arrow2);
		} else {
			holder.mArrow
					.setImageResource(R.drawable.query_publicbus_routedetail_arrow1);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_publicbus_stationdetail_page2_childitem,
					null);
			holder = new ChildHolder();
			holder.mFirtLastShiftInfo = (TextView) convertView
					.findViewById(R.id.station_page2_childitem_FirtLastShiftInfo);
			holder.mStationName = (TextView) convertView
					.findViewById(R.id.station_page2_childitem_stationName);
			holder.mBusName = (TextView) convertView
					.findViewById(R.id.station_page2_childitem_busName);
			holder.mBusInfo = (TextView) convertView
					.findViewById(R.id.station_page2_childitem_busInfo);
			holder.mTop = (LinearLayout)convertView.findViewById(R.id.station_page2_childitem_top) ;
			holder.mMiddle = (LinearLayout)convertView.findViewById(R.id.station_page2_childitem_middle) ;
			holder.mBottom = (LinearLayout)convertView.findViewById(R.id.station_page2_childitem_bottom) ;
			holder.mFindRoute = (TextView)convertView.findViewById(R.id.station_page2_childitem_findRoute) ;
			holder.mRefresh = (TextView)convertView.findViewById(R.id.station_page2_childitem_refresh) ;
			convertView.setTag(holder);

		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.mFirtLastShiftInfo.setText(list.get(groupPosition)
				.getFirtLastShiftInfo());
		// For the placeholder child of an empty route, the top and bottom parts are shown and the
		// bus details are hidden; childPosition is then 0 and is not used to index the empty list.
		if (list.get(groupPosition).getList().size() == 0) {
			holder.mTop.setVisibility(View.VISIBLE) ;
			holder.mMiddle.setVisibility(View.GONE) ;
			holder.mBottom.setVisibility(View.VISIBLE) ;
		}else{
			// The middle part is shown again in case this recycled row was last used as a
			// placeholder, where it was hidden.
			holder.mMiddle.setVisibility(View.VISIBLE) ;
			// The text is ArriveStaName followed by ForeCastInfo1 in parentheses.
			holder.mStationName.setText(list.get(groupPosition).getList()
					.get(childPosition).getArriveStaName()
					+ "("
					+ list.get(groupPosition).getList().get(childPosition)
							.getForeCastInfo1() + ")");
			holder.mBusName.setText(list.get(groupPosition).getList()
					.get(childPosition).getBusName());
			holder.mBusInfo.setText(list.get(groupPosition).getList()
					.get(childPosition).getForeCastInfo2());
			// The top part shows only on the first child and the bottom part only on the last.
			// With three buses, child 0 shows the top, child 2 shows the bottom and child 1 shows
			// neither; both branches set visibility because recycled rows keep their old state.
			if (childPosition == 0) {// 第一项
				holder.mTop.setVisibility(View.VISIBLE);
			} else {
				holder.mTop.setVisibility(View.GONE);
			}
			if (childPosition == list.get(groupPosition).getList().size() - 1) {// 最后一项
				holder.mBottom.setVisibility(View.VISIBLE);
			} else {
				holder.mBottom.setVisibility(View.GONE);
			}
		}
		
		// Final copies let the listeners capture the row, and new listeners are set on each bind,
		// so a recycled row reports its current groupPosition.
		final View view = convertView;
		// The view id is sent as the which argument, and the activity switches on it to tell the
		// two links apart.
		final int findRouteId = holder.mFindRoute.getId() ;
		holder.mFindRoute.setOnClickListener(new View.OnClickListener() {//线路查询
					@Override
					public void onClick(View v) {
						callback.onListItemClick(view, parent, groupPosition, findRouteId);
					}
				});
		final int refreshId = holder.mRefresh.getId() ;
		holder.mRefresh.setOnClickListener(new View.OnClickListener() {//刷新

					@Override
					public void onClick(View v) {
						callback.onListItemClick(view, parent, groupPosition, refreshId) ;
					}
				});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {

		private TextView mRouteName;// 线路名称
		private TextView mRouteInfo;// 线路信息
		private ImageView mArrow;// 方向箭头
	}

	private class ChildHolder {
		private TextView mFirtLastShiftInfo;// 首末班车时间
		private LinearLayout mTop ;//顶部
		private LinearLayout mMiddle ;//中部包含tv
		private TextView mStationName, mBusName, mBusInfo;// 站点名、车辆编号、车辆信息
		private LinearLayout mBottom ;//按钮区域
		private TextView mFindRoute ;//线路查询
		private TextView mRefresh ;//刷新
	}

}
