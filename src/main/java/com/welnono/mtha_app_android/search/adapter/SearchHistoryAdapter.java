/*
 * Search-history list where each row is a swipe menu holding one history string and a delete
 * button. Clicks are only reported: tapping the row sends action 0 and tapping delete sends action
 * 1 to the listener, both with the row position, so the owner decides what to open or remove.
 * After a delete report the swipe menu closes at once. With no listener set, both clicks do
 * nothing.
 */
package com.welnono.mtha_app_android.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.view.SwipeMenuLayout;
import com.welnono.mtha_app_android.util.ListViewItemListener;

import java.util.List;

/***
 * 商城搜索
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context contex;
    private List<String> list;
    private ListViewItemListener listener;

    public SearchHistoryAdapter(Context context, List<String> list){
        // The context is only used to inflate rows.
        contex=context;
        this.list=list;
    }

    public void setListener(ListViewItemListener listener){
        this.listener=listener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are not applied.
            view=View.inflate(contex, R.layout.adapter_search_history,null);

            holder.viewSML=(SwipeMenuLayout) view.findViewById(R.id.adapter_history_view_sml);
            holder.llMain= (LinearLayout) view.findViewById(R.id.adapter_history_ll_main);
            holder.tvName= (TextView) view.findViewById(R.id.adapter_history_tv_name);
            holder.llDelete= (LinearLayout) view.findViewById(R.id.adapter_history_ll_delete);
            view.setTag(holder);
        }else
            holder= (ViewHolder) view.getTag();


        holder.tvName.setText(list.get(position));
        // The listeners are rebuilt on every bind so the captured position matches the row a
        // recycled view now shows.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(listener!=null)
                    listener.doPassActionListener(null,0,position,"");

            }
        });
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(listener!=null){
                    // The owner gets only the position and must remove the entry from the list
                    // itself and refresh the adapter.
                    listener.doPassActionListener(null,1,position,"");
                    // The swipe menu is closed right after the report, so a reused row does not
                    // appear with its menu open.
                    holder.viewSML.quickClose();
                }

            }
        });

        return view;
    }
    class ViewHolder{
        SwipeMenuLayout viewSML;
        LinearLayout llMain;
        TextView tvName;
        LinearLayout llDelete;
    }
}
