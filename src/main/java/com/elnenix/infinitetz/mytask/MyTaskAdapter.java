/*
 * Adapter for the daily task list. Each row shows the task name, its reward and a done or not-done
 * label with a box icon, and rows are recycled through a ViewHolder stored in the row's tag. The
 * list starts empty so the ListView can be bound before data arrives. setList replaces it, and the
 * caller must then call notifyDataSetChanged.
 */
package com.elnenix.infinitetz.mytask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

//每日任务列表适配器
public class MyTaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty rather than null, so getCount works before setList is called.
	 */
	private ArrayList<MyTaskInfo> list = new ArrayList<MyTaskInfo>();

	public MyTaskAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<MyTaskInfo> list) {
		// Stores the caller's list itself, not a copy. It must not be null, since getCount calls
		// size on it.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row's layout params from XML
			// apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.mytask_list_item, parent, false);
			holder = new ViewHolder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.task_listview_item_txt_name);
			holder.txt_reward = (TextView) convertView.findViewById(R.id.task_listview_item_txt_reward);
			holder.txt_statu = (TextView) convertView.findViewById(R.id.task_listview_item_txt_statu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyTaskInfo info = list.get(position);
		holder.txt_name.setText(info.getName());
		holder.txt_reward.setText(info.getReward());
		// 已完成显示打勾的框
		if (info.getStatus().equals("1")) {
			holder.txt_statu.setText("已完成");
			// Both branches set the text and the icon, so a recycled row never keeps the previous
			// task's state.
			holder.txt_statu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mytask_box2, 0, 0, 0);
		} else {
			holder.txt_statu.setText("未完成");
			holder.txt_statu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mytask_box, 0, 0, 0);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView txt_name;
		TextView txt_reward;
		TextView txt_statu;
	}
}
