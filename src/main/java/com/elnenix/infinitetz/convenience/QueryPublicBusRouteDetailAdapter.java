/*
 * Binds route station rows of type QueryPublicBusRouteDetailInfo2 to a list view, each row showing
 * the 1-based number and station name (position 0 with name A gives "1、A") plus counts of buses
 * leaving and arriving. setList must be called before the list view asks for the count, since
 * getCount reads the list directly. getItem returns null and getItemId returns 0, so callers
 * cannot look up a row's data through them.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

public class QueryPublicBusRouteDetailAdapter extends BaseAdapter  {

	private Context mContext;
	private ArrayList<QueryPublicBusRouteDetailInfo2> list;
	
	public QueryPublicBusRouteDetailAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<QueryPublicBusRouteDetailInfo2> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// Passing false inflates with the parent's layout params without attaching; the list
			// view attaches the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_publicbus_routedetail_item, parent, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.routedetail_item_name);
			holder.mToinfo = (TextView) convertView.findViewById(R.id.routedetail_item_toinfo);
			holder.mFrominfo = (TextView) convertView.findViewById(R.id.routedetail_item_frominfo);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored in their tag, skipping the findViewById
			// lookups.
			holder = (ViewHolder) convertView.getTag();
		}

		// 名字
		holder.mName.setText((position+1) + "、"+list.get(position).getStationName());
		
		// 从哪里来了几辆公车
		if (list.get(position).getExpArriveBusStaNum().equals("0")) {
			// A count of exactly "0", the default parseRouteInfo writes, hides the line; both
			// branches set visibility because a recycled row can still show the previous row's
			// state.
			holder.mFrominfo.setVisibility(View.GONE);
		}else {
			holder.mFrominfo.setVisibility(View.VISIBLE);
			// For a count of "2" this reads "2辆离站".
			holder.mFrominfo.setText(list.get(position).getExpArriveBusStaNum()+"辆离站");
		}
		
		//到哪里了几辆公车
		if (list.get(position).getStopBusStaNum().equals("0")) {
			holder.mToinfo.setVisibility(View.GONE);
		}else {
			holder.mToinfo.setVisibility(View.VISIBLE);
			holder.mToinfo.setText(list.get(position).getStopBusStaNum()+"辆到站");
		}

		return convertView;
	}

	private class ViewHolder {
		// 站点名字
		private TextView mName;
		// 进站信息
		private TextView mToinfo;
		// 离站信息
		private TextView mFrominfo;
		
	}

}
