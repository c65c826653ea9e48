/*
 * Lays out store items two per row for the gold store list: row n shows items 2n and 2n+1, and the
 * right cell is hidden when the last row has only one item. Each cell shows the item's name, its
 * price in gold and a thumbnail, and opens GoldStoreDetailActivity with the item's fields when
 * tapped. setList must be called before the adapter is attached, because getCount reads the list.
 */
package com.elnenix.infinitetz.goldstore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

public class GoldStoreShowAdapter extends BaseAdapter{

    /**
     * Kept as the caller's own reference; setList replaces it, and the caller must then call
     * notifyDataSetChanged.
     */
    private ArrayList<GoldStoreShowInfo> list;
    private Context context;
    private BitmapUtils bitmapUtils;

    public GoldStoreShowAdapter(Context context,BitmapUtils bitmapUtils){
        this.context=context;
        this.bitmapUtils=bitmapUtils;
    }

    public void setList(ArrayList<GoldStoreShowInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // One row per pair of items, rounded up: 5 items give ceil(2.5) = 3 rows, 4 give 2, and 0
        // give 0.
        return (int) Math.ceil(list.size()/2.0);
    }

    @Override
    public Object getItem(int position) {
        // A row holds two items, so no single item or id is returned for a position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Reuses the recycled row and its cached views when there is one; otherwise inflates a new
        // row and stores the holder as its tag.
        if(convertView==null){

            convertView=LayoutInflater.from(context).inflate(R.layout.goldstore_show_item,parent,false);
            holder=new ViewHolder();
            holder.img1=(ImageView)convertView.findViewById(R.id.goldstore_list_item_img1);
            holder.img2=(ImageView)convertView.findViewById(R.id.goldstore_list_item_img2);
            holder.txt_name1=(TextView)convertView.findViewById(R.id.goldstore_list_item_name1);
            holder.txt_name2=(TextView)convertView.findViewById(R.id.goldstore_list_item_name2);
            holder.txt_price1=(TextView)convertView.findViewById(R.id.goldstore_list_item_price1);
            holder.txt_price2=(TextView)convertView.findViewById(R.id.goldstore_list_item_price2);
            holder.layout1=(LinearLayout)convertView.findViewById(R.id.goldstore_list_item_layout1);
            holder.layout2=(LinearLayout)convertView.findViewById(R.id.goldstore_list_item_layout2);
            convertView.setTag(holder);

        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // The left cell always has an item, because position*2 is below the size for every
        // position under getCount: with 5 items, position 2 gives index 4.
        holder.txt_name1.setText(list.get(position*2+0).getName());
        holder.txt_price1.setText(list.get(position * 2 + 0).getGold() + "金币");
        bitmapUtils.display(holder.img1,"http://www.store.example:8088"+list.get(position*2+0).getThumbnail());
        // A new listener is set on every bind, replacing the one a recycled row still had, so taps
        // open this row's items.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开商品详情页
                Intent intent=new Intent(context,GoldStoreDetailActivity.class);
                intent.putExtra("id",list.get(position*2+0).getId());
                intent.putExtra("name",list.get(position*2+0).getName());
                intent.putExtra("img",list.get(position*2+0).getImg());
                intent.putExtra("price",list.get(position*2+0).getGold());
                intent.putExtra("guize",list.get(position*2+0).getRule());
                intent.putExtra("shuoming",list.get(position*2+0).getExplanation());
                context.startActivity(intent);
            }
        });
        // The right cell exists only if index 2n+1 is in range: with 5 items, position 2 gives
        // index 5, which is not below 5, so the cell is hidden.
        if(position*2+1<list.size()){
            // The cell is made visible again, because a recycled row may have been hidden as a
            // last row.
            holder.layout2.setVisibility(View.VISIBLE);
            holder.txt_name2.setText(list.get(position*2+1).getName());
            holder.txt_price2.setText(list.get(position*2+1).getGold()+"金币");
            bitmapUtils.display(holder.img2,"http://www.store.example:8088"+list.get(position*2+1).getThumbnail());
            holder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开商品详情页
                    Intent intent=new Intent(context,GoldStoreDetailActivity.class);
                    intent.putExtra("id",list.get(position*2+1).getId());
                    intent.putExtra("name",list.get(position*2+1).getName());
                    intent.putExtra("img",list.get(position*2+1).getImg());
                    intent.putExtra("price",list.get(position*2+1).getGold());
                    intent.putExtra("guize",list.get(position*2+1).getRule());
                    intent.putExtra("shuoming",list.get(position*2+1).getExplanation());
                    context.startActivity(intent);
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps the cell's space in the row layout.
            holder.layout2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView img1,img2;
        TextView txt_name1,txt_name2,txt_price1,txt_price2;
        LinearLayout layout1,layout2;
    }
}
