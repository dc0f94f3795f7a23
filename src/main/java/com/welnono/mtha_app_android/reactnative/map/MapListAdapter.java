/*
 * List adapter for nearby places. Each row shows a place's title and address, plus a marker image
 * that is visible only when the place's isShow flag is true. It keeps the caller's list itself,
 * not a copy, so the caller changes isShow or the entries in that list and then calls
 * notifyDataSetChanged to redraw.
 */
package com.welnono.mtha_app_android.reactnative.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

import java.util.List;

public class MapListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MapPois> mDatas;
    public MapListAdapter(Context context, List<MapPois> datas){
        mInflater= LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView==null){
            // Inflating against the parent with attach set to false keeps the row's XML layout
            // params without adding the row to the list twice.
            convertView = mInflater.inflate(R.layout.item_react_maplist, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.react_maplist_title);
            viewHolder.descTv = (TextView) convertView.findViewById(R.id.react_maplist_desc);
            viewHolder.showImg = (ImageView) convertView.findViewById(R.id.react_maplist_show);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MapPois bean = mDatas.get(position);

        viewHolder.titleTv.setText(bean.title);
        viewHolder.descTv.setText(bean.address);

        // Both branches set visibility so a recycled row never keeps another place's marker.
        // INVISIBLE keeps the marker's space, so the text width is the same for marked and
        // unmarked rows.
        if(bean.isShow)
            viewHolder.showImg.setVisibility(View.VISIBLE);
        else
            viewHolder.showImg.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder{
        TextView titleTv;
        TextView descTv;
        ImageView showImg;
    }
}
