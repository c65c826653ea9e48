/*
 * Backs a list of account numbers queried before, stored in a local database named "shuidianmei"
 * plus the type string given at construction, so each type keeps its own history. Each row shows
 * the stored number and a delete icon. Tapping the icon removes that record, reads every record
 * back from the same database and refreshes the list. The caller must supply rows through setList
 * before display, since getCount reports zero while no list is set.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.infinitetz.R;

import java.util.List;

public class QuerySDMIDAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuerySDMIDInfo> list;// 水电煤历史ID
	/**
	 * Holds this instance so the anonymous click listener can call setList and
	 * notifyDataSetChanged on the adapter.
	 */
	private QuerySDMIDAdapter adapter;
	private String apptype;

	public QuerySDMIDAdapter(Context c, String t) {
		mContext = c;
		apptype = t;
		adapter = this;
	}

	public void setList(List<QuerySDMIDInfo> l) {
		list = l;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses a recycled row through its ViewHolder tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_publicbus_route_item, parent, false);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.query_publicbus_route_item_name);
			viewHolder.btn_delete = (ImageView) convertView
					.findViewById(R.id.query_publicbus_route_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtName.setText(list.get(position).getNo());
		viewHolder.btn_delete.setVisibility(View.VISIBLE);
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Deletes by the record's id, then reloads the whole table rather than dropping
				// one element, so the rows shown match what is stored.
				deleteData(list.get(position).getId());
				list = GetDBList();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView txtName;
		ImageView btn_delete;
	}

	private void deleteData(String id) {
		DbUtils db = DbUtils.create(mContext, "shuidianmei" + apptype);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Only the first record whose id equals the given value is deleted.
			QuerySDMIDInfo d = db.findAll(
					Selector.from(QuerySDMIDInfo.class).where("id", "==", id))
					.get(0);
			db.delete(d);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private List<QuerySDMIDInfo> GetDBList() {
		List<QuerySDMIDInfo> qlist = null;
		DbUtils db = DbUtils.create(mContext, "shuidianmei" + apptype);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Left null if the query throws, which getCount treats as an empty list.
			qlist = db.findAll(Selector.from(QuerySDMIDInfo.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return qlist;
	}
}
