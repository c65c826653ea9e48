/*
 * Lays out a flat list of menu entries as a grid with four cells per list row. The caller builds
 * the adapter with an image loader and a click callback, then hands over the data with setList.
 * getCount turns the entry count into a row count, and getView maps row position p to entries 4p
 * through 4p+3. Each filled cell shows its entry's name and either the launcher icon or a logo
 * fetched from the server, and reports taps with the entry's flat index. Cells past the end of the
 * data are hidden.
 */
package com.elnenix.infinitetz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.tools.ListItemClickHelp;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
	/**
	 * Backing entries; null until setList is called, which getCount treats as zero rows.
	 */
	private ArrayList<MainMenuInfo> list;
	private BitmapUtils bitmapUtils;
	private Context context;
	/**
	 * Must be non-null before any filled cell is tapped, because the cell listeners call it
	 * directly.
	 */
	private ListItemClickHelp clickHelp;

	public MainAdapter(Context context, BitmapUtils bitmapUtils,
			ListItemClickHelp clickHelp) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.clickHelp = clickHelp;
	}

	/**
	 * Stores the caller's list by reference and doesn't refresh anything; the view updates only
	 * after the caller calls notifyDataSetChanged.
	 */
	public void setList(ArrayList<MainMenuInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last row still appears: 10 entries give ceil(2.5) = 3 rows, and 8
		// entries give exactly 2.
		return list == null ? 0 : (int) Math.ceil(list.size() / 4.0);
	}

	@Override
	public Object getItem(int position) {
		// A row holds up to four entries, so no single item object is exposed; taps are reported
		// through the click callback with the flat entry index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Inflates the layout and looks up its child views only for a new row; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_page_item, parent, false);
			holder = new ViewHolder();
			holder.item1 = (LinearLayout) convertView
					.findViewById(R.id.main_item_bg1);
			holder.img_icon1 = (ImageView) convertView
					.findViewById(R.id.main_item_icon1);
			holder.txt_name1 = (TextView) convertView
					.findViewById(R.id.main_item_title1);

			holder.item2 = (LinearLayout) convertView
					.findViewById(R.id.main_item_bg2);
			holder.img_icon2 = (ImageView) convertView
					.findViewById(R.id.main_item_icon2);
			holder.txt_name2 = (TextView) convertView
					.findViewById(R.id.main_item_title2);

			holder.item3 = (LinearLayout) convertView
					.findViewById(R.id.main_item_bg3);
			holder.img_icon3 = (ImageView) convertView
					.findViewById(R.id.main_item_icon3);
			holder.txt_name3 = (TextView) convertView
					.findViewById(R.id.main_item_title3);

			holder.item4 = (LinearLayout) convertView
					.findViewById(R.id.main_item_bg4);
			holder.img_icon4 = (ImageView) convertView
					.findViewById(R.id.main_item_icon4);
			holder.txt_name4 = (TextView) convertView
					.findViewById(R.id.main_item_title4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Cell 1 holds entry 4p. Each cell resets its visibility, text, image and listener on
		// every bind because the row may be recycled from another position; for example, with 10
		// entries row 2 shows entries 8 and 9 and hides cells 3 and 4.
		if (position * 4 + 0 < list.size()) {
			holder.item1.setVisibility(View.VISIBLE);
			holder.txt_name1.setText(list.get(position * 4 + 0).getName());
			// A missing logo, an empty one, or the literal text "null" all fall back to the
			// launcher icon; any other value is treated as a path, appended to the fixed server
			// address and loaded asynchronously.
			if (null == list.get(position * 4 + 0).getLogo()) {
				holder.img_icon1.setImageResource(R.drawable.ic_launcher);
			} else {
				if (list.get(position * 4 + 0).getLogo().equals("")
						|| list.get(position * 4 + 0).getLogo().equals("null")) {
					holder.img_icon1.setImageResource(R.drawable.ic_launcher);
				} else {
                    bitmapUtils.display(holder.img_icon1,"http://www.portal.example:8088" + list.get(position * 4 + 0).getLogo());
				}
			}
			// A fresh listener replaces the one from the row's previous binding, so the reported
			// index matches the current position.
			holder.item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the flat index into the list plus the cell's layout id, so the
					// receiver can look up the entry directly and tell which cell was tapped.
					clickHelp.onListItemClick(v, parent, position * 4 + 0,
							R.id.main_item_bg1);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells of the
			// last row stay aligned with the grid above.
			holder.item1.setVisibility(View.INVISIBLE);
		}

		// Cells 2 to 4 repeat the same steps for entries 4p+1 to 4p+3.
		if (position * 4 + 1 < list.size()) {
			holder.item2.setVisibility(View.VISIBLE);
			holder.txt_name2.setText(list.get(position * 4 + 1).getName());
			if (null == list.get(position * 4 + 1).getLogo()) {
				holder.img_icon2.setImageResource(R.drawable.ic_launcher);
			} else {
				if (list.get(position * 4 + 1).getLogo().equals("")
						|| list.get(position * 4 + 1).getLogo().equals("null")) {
					holder.img_icon2.setImageResource(R.drawable.ic_launcher);
				} else {
                    bitmapUtils.display(holder.img_icon2,
                            "http://www.portal.example:8088" + list.get(position * 4 + 1).getLogo());
				}
			}
			holder.item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHelp.onListItemClick(v, parent, position * 4 + 1,R.id.main_item_bg2);
				}
			});
		} else {
			holder.item2.setVisibility(View.INVISIBLE);
		}

		if (position * 4 + 2 < list.size()) {
			holder.item3.setVisibility(View.VISIBLE);
			holder.txt_name3.setText(list.get(position * 4 + 2).getName());
			if (null == list.get(position * 4 + 2).getLogo()) {
				holder.img_icon3.setImageResource(R.drawable.ic_launcher);
			} else {
				if (list.get(position * 4 + 2).getLogo().equals("")
						|| list.get(position * 4 + 2).getLogo().equals("null")) {
					holder.img_icon3.setImageResource(R.drawable.ic_launcher);
				} else {
                    bitmapUtils.display(holder.img_icon3,
                            "http://www.portal.example:8088" + list.get(position * 4 + 2).getLogo());
				}
			}
			holder.item3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHelp.onListItemClick(v, parent, position * 4 + 2,R.id.main_item_bg3);
				}
			});
		} else {
			holder.item3.setVisibility(View.INVISIBLE);
		}

		if (position * 4 + 3 < list.size()) {
			holder.item4.setVisibility(View.VISIBLE);
			holder.txt_name4.setText(list.get(position * 4 + 3).getName());
			if (null == list.get(position * 4 + 3).getLogo()) {
				holder.img_icon4.setImageResource(R.drawable.ic_launcher);
			} else {
				if (list.get(position * 4 + 3).getLogo().equals("")
						|| list.get(position * 4 + 3).getLogo().equals("null")) {
					holder.img_icon4.setImageResource(R.drawable.ic_launcher);
				} else {
                    bitmapUtils.display(holder.img_icon4,
                            "http://www.portal.example:8088" + list.get(position * 4 + 3).getLogo());
				}
			}
			holder.item4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHelp.onListItemClick(v, parent, position * 4 + 3,R.id.main_item_bg4);
				}
			});
		} else {
			holder.item4.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches each row's four cell containers, icons and titles, found once per inflated row, so
	 * rebinding a recycled row avoids repeated view lookups.
	 */
	private class ViewHolder {
		LinearLayout item1, item2, item3, item4;
		ImageView img_icon1, img_icon2, img_icon3, img_icon4;
		TextView txt_name1, txt_name2, txt_name3, txt_name4;
	}
   
}
