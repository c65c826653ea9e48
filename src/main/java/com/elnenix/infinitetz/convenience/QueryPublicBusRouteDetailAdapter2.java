/*
 * Binds real-time forecast items from parseStationInfo to rows of the station page. Each row shows
 * the arrival station name with ForeCastInfo1 in parentheses, the bus name, and ForeCastInfo2. All
 * three texts are set on every call, so a recycled row keeps nothing from its previous use. As in
 * the route adapter, setList must come before the first getCount, and getItem and getItemId return
 * null and 0.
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

public class QueryPublicBusRouteDetailAdapter2 extends BaseAdapter  {

	private Context mContext;
	private ArrayList<QueryPublicBusRouteDetailInfo3> list;
	
	public QueryPublicBusRouteDetailAdapter2(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<QueryPublicBusRouteDetailInfo3> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_publicbus_routedetail_page2_item, parent, false);
			holder = new ViewHolder();
			holder.mStationName = (TextView) convertView.findViewById(R.id.query_publicbus_routedetail_page2_item_stationName);
			holder.mBusName = (TextView) convertView.findViewById(R.id.query_publicbus_routedetail_page2_item_busName);
			holder.mBusInfo = (TextView) convertView.findViewById(R.id.query_publicbus_routedetail_page2_item_busInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 站名
		holder.mStationName.setText(list.get(position).getArriveStaName() +"("+list.get(position).getForeCastInfo1()+")");
		// 车名
		holder.mBusName.setText(list.get(position).getBusName());
		//信息
		holder.mBusInfo.setText(list.get(position).getForeCastInfo2());
		return convertView;
	}

	private class ViewHolder {
		// 公交站名
		private TextView mStationName;
		// 车名
		private TextView mBusName;
		// 信息
		private TextView mBusInfo;
	}

}
