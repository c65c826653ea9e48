/*
 * Draws one row per train stop: the station code and name, and the arrival and departure times.
 * The first row shows an origin label in place of an arrival time and keeps layout1 visible. The
 * last row shows a terminus label in place of a departure time. Rows are recycled through a
 * ViewHolder stored as each view's tag.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * 车次查询详情适配器
 *
 */
public class QueryTrainTicketsTrainDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; count and rows always reflect the caller's list.
     */
    private ArrayList<QueryTrainTicketsTrainInfo> list;

    public QueryTrainTicketsTrainDetailAdapter(Context context,
                                               ArrayList<QueryTrainTicketsTrainInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no other identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.convenience_query_traincode_item,
                    null);
            holder = new ViewHolder();
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.query_traincode_item_layout1);
            holder.stationCode = (TextView) convertView.findViewById(R.id.query_traincode_item_stationcode);
            holder.stationName = (TextView) convertView.findViewById(R.id.query_traincode_item_stationname);
            holder.arriveTime = (TextView) convertView.findViewById(R.id.query_traincode_item_arrivetime);
            holder.startTime = (TextView) convertView.findViewById(R.id.query_traincode_item_starttime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.stationCode.setText(list.get(position).getStationCode());
        holder.stationName.setText(list.get(position).getStationName());
        // Checked before the last-row case, so a one-stop list shows that stop as the origin, not
        // the terminus. With 5 stops, row 0 is the origin, row 4 the terminus and rows 1–3 show
        // both times.
        if (position == 0) {
            // Visibility is set in every branch because a recycled row may still carry the state
            // of the first row.
            holder.layout1.setVisibility(View.VISIBLE);
            holder.arriveTime.setText("起始站");
            holder.startTime.setText(list.get(position).getStartTime());
        } else if (position == list.size() - 1) {
            holder.layout1.setVisibility(View.GONE);
            holder.arriveTime.setText(list.get(position).getArriveTime());
            holder.startTime.setText("终点站");
        } else {
            holder.layout1.setVisibility(View.GONE);
            holder.arriveTime.setText(list.get(position).getArriveTime());
            holder.startTime.setText(list.get(position).getStartTime());
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout layout1;
        TextView stationCode, stationName, arriveTime, startTime;
    }
}
