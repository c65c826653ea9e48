/*
 * Lays out a list of program entries three to a row in a list view: getCount turns the entry count
 * into a row count, and getView fills the three cells of row n from entries n*3, n*3+1 and n*3+2,
 * hiding cells past the end. Each cell's image is loaded through BitmapUtils from the server
 * prefix plus the entry's image path. Tapping a cell opens VitamioVideoActivity on that entry's
 * media, and collect buttons forward to the ListItemClickHelp callback. The list starts null, so
 * setList must run before the list view first asks for counts or views.
 */
package com.elnenix.infinitetz.programvod;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.ListItemClickHelp;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;

public class ProgramVodDetailAdapter extends BaseAdapter{
	/**
	 * Null until setList; getCount and getView read it without a check, so calling either before
	 * setList throws.
	 */
	private ArrayList<ProgramVodDetailInfo> list;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Receives every collect button tap, with the row position and the id of the tapped button.
	 */
	private ListItemClickHelp callback;

	public ProgramVodDetailAdapter(Context context,BitmapUtils bitmapUtils,
			ListItemClickHelp callback) {
		super();
		this.context=context;
		this.bitmapUtils=bitmapUtils;
		this.callback=callback;
	}
	
	/**
	 * Only swaps the reference and does not notify observers; the caller must call
	 * notifyDataSetChanged for visible rows to redraw.
	 */
	public void setList(ArrayList<ProgramVodDetailInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Rows are ceil(size / 3), e.g. 7 entries give 7/3.0 = 2.33, so 3 rows with the last
		// holding one entry; an empty list gives 0 rows.
		return (int) Math.ceil(list.size()/3.0);
	}

	@Override
	public Object getItem(int position) {
		// No per-row object is exposed; getView reads a row's entries straight from list by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its 18 child views (six per cell) are looked up once, then
		// cached on the view through setTag so recycled rows skip findViewById.
		if(convertView==null){  
            convertView=LayoutInflater.from(context).inflate(R.layout.activity_programvod_detail_item, parent,false);  
            holder=new ViewHolder();
            holder.layout1=(LinearLayout) convertView.findViewById(R.id.programvod_detail_item_layout1);
            holder.img1=(ImageView) convertView.findViewById(R.id.programvod_detail_item_img1);
            holder.title1=(TextView) convertView.findViewById(R.id.programvod_detail_item_title1);
            holder.datetime1=(TextView) convertView.findViewById(R.id.programvod_detail_item_datetime1);
            holder.collect_normal1=(ImageButton) convertView.findViewById(R.id.programvod_detail_item_collect_normal1);
            holder.collect_press1=(ImageButton) convertView.findViewById(R.id.programvod_detail_item_collect_press1);
            
            holder.layout2=(LinearLayout) convertView.findViewById(R.id.programvod_detail_item_layout2);
            holder.img2=(ImageView) convertView.findViewById(R.id.programvod_detail_item_img2);
            holder.title2=(TextView) convertView.findViewById(R.id.programvod_detail_item_title2);
            holder.datetime2=(TextView) convertView.findViewById(R.id.programvod_detail_item_datetime2);
            holder.collect_normal2=(ImageButton) convertView.findViewById(R.id.programvod_detail_item_collect_normal2);
            holder.collect_press2=(ImageButton) convertView.findViewById(R.id.programvod_detail_item_collect_press2);
            
            holder.layout3=(LinearLayout) convertView.findViewById(R.id.programvod_detail_item_layout3);
            holder.img3=(ImageView) convertView.findViewById(R.id.programvod_detail_item_img3);
            holder.title3=(TextView) convertView.findViewById(R.id.programvod_detail_item_title3);
            holder.datetime3=(TextView) convertView.findViewById(R.id.programvod_detail_item_datetime3);
            holder.collect_normal3=(ImageButton) convertView.findViewById(R.id.programvod_detail_item_collect_normal3);
            holder.collect_press3=(ImageButton) convertView.findViewById(R.id.programvod_detail_item_collect_press3);
            convertView.setTag(holder);  
		} else {
            // A recycled row still shows its previous row's state, so every cell's visibility,
            // texts, buttons and listeners are set again below rather than assumed.
            holder=(ViewHolder) convertView.getTag();  
		}
            
		//第一个布局的内容
        final View itemView=convertView;
        // Every collect button in this row reports the row position, not the entry index; the
        // receiver tells the cell apart by the button id passed alongside.
        // The first cell always has an entry, because getCount only creates a row when at least
        // one entry remains for it.
        holder.layout1.setVisibility(View.VISIBLE);
        // The image address is the fixed server prefix plus the entry's relative path; display
        // loads it into the view without blocking getView.
        bitmapUtils.display(holder.img1,"http://www.vod-media.example:8088"+list.get(position*3+0).getImg());
        holder.datetime1.setText(list.get(position*3+0).getDate());
        holder.title1.setText(list.get(position*3+0).getName());
        // A collect flag of "0" shows the normal button, and any other value shows the pressed
        // one; only the shown button gets a new listener. A null flag would throw here.
        if(list.get(position*3+0).getIsCollect().equals("0")){
        	holder.collect_normal1.setVisibility(View.VISIBLE);
        	holder.collect_press1.setVisibility(View.GONE);
        	// The button id is captured as a final local so the listener can pass it on, letting
        	// the receiver tell which of the six buttons was tapped.
        	final int id=holder.collect_normal1.getId();
    		holder.collect_normal1.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				callback.onListItemClick(itemView, parent, position, id);
     			}
     		});
        }else{
        	holder.collect_normal1.setVisibility(View.GONE);
        	holder.collect_press1.setVisibility(View.VISIBLE);
        	final int id=holder.collect_press1.getId();
        	holder.collect_press1.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				callback.onListItemClick(itemView, parent, position, id);
     			}
     		});
        }
        // The entry is looked up again when the tap happens, so if setList has swapped the list
        // since, the cell opens whatever entry now sits at that index.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,VitamioVideoActivity.class);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				// The player receives the full address as the "url" extra: server prefix plus the
				// entry's media path.
				intent.putExtra("url","http://www.vod-media.example:8088"+list.get(position*3+0).getMedia());
				context.startActivity(intent);
			}
		});
        
        //第二个布局的内容
        if(position*3+1<list.size()){
        	// The second cell is filled only when its entry exists, e.g. with 7 entries row 2
        	// would need index 7, which fails 7 < 7, so the cell is hidden.
        	holder.layout2.setVisibility(View.VISIBLE);
        	bitmapUtils.display(holder.img2,"http://www.vod-media.example:8088"+list.get(position*3+1).getImg());
            holder.datetime2.setText(list.get(position*3+1).getDate());
            holder.title2.setText(list.get(position*3+1).getName());
            
            if(list.get(position*3+1).getIsCollect().equals("0")){
            	holder.collect_normal2.setVisibility(View.VISIBLE);
            	holder.collect_press2.setVisibility(View.GONE);
            	final int id=holder.collect_normal2.getId();
            	holder.collect_normal2.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				callback.onListItemClick(itemView, parent, position, id);
     			}
     		});
            }else{
            	holder.collect_normal2.setVisibility(View.GONE);
            	holder.collect_press2.setVisibility(View.VISIBLE);
            	final int id=holder.collect_press2.getId();
            	holder.collect_press2.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				callback.onListItemClick(itemView, parent, position, id);
     			}
     		});
            }
            holder.layout2.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(context,VitamioVideoActivity.class);
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    				intent.putExtra("url","http://www.vod-media.example:8088"+list.get(position*3+1).getMedia());
    				context.startActivity(intent);
    			}
    		});
        }else{
        	// INVISIBLE keeps the cell's space, so the first cell of a short last row keeps the
        	// same width and position as in full rows.
        	holder.layout2.setVisibility(View.INVISIBLE);
        }
        
        //第三个布局的内容
        if(position*3+2<list.size()){
        	// Same handling as the second cell, for entry position*3+2.
        	holder.layout3.setVisibility(View.VISIBLE);
        	bitmapUtils.display(holder.img3,"http://www.vod-media.example:8088"+list.get(position*3+2).getImg());
            holder.datetime3.setText(list.get(position*3+2).getDate());
            holder.title3.setText(list.get(position*3+2).getName());
            
            if(list.get(position*3+2).getIsCollect().equals("0")){
            	holder.collect_normal3.setVisibility(View.VISIBLE);
            	holder.collect_press3.setVisibility(View.GONE);
            	final int id=holder.collect_normal3.getId();
            	holder.collect_normal3.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				callback.onListItemClick(itemView, parent, position, id);
     			}
     		});
            }else{
            	holder.collect_normal3.setVisibility(View.GONE);
            	holder.collect_press3.setVisibility(View.VISIBLE);
            	final int id=holder.collect_press3.getId();
            	holder.collect_press3.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				callback.onListItemClick(itemView, parent, position, id);
     			}
     		});
            }
            holder.layout3.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(context,VitamioVideoActivity.class);
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    				intent.putExtra("url","http://www.vod-media.example:8088"+list.get(position*3+2).getMedia());
    				context.startActivity(intent);
    			}
    		});
        }else{
        	// Hidden the same way as the second cell, so a row with two entries still leaves a
        	// blank third slot.
        	holder.layout3.setVisibility(View.INVISIBLE);
        }
              
		return convertView;
	}
	
	/**
	 * Caches the six views of each of the three cells so a recycled row can be refilled without
	 * new lookups.
	 */
	private class ViewHolder{
		LinearLayout layout1;
		ImageView img1;
		TextView title1;
		TextView datetime1;
		ImageButton collect_normal1;
		ImageButton collect_press1;
		
		LinearLayout layout2;
		ImageView img2;
		TextView title2;
		TextView datetime2;
		ImageButton collect_normal2;
		ImageButton collect_press2;
		
		LinearLayout layout3;
		ImageView img3;
		TextView title3;
		TextView datetime3;
		ImageButton collect_normal3;
		ImageButton collect_press3;
	}
}
