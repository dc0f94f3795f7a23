/*
 * Supplies rows for a search-results list and reports taps on each row's search-result text to a
 * SearchResultListener, by position. getView inflates and caches the row views, then attaches a
 * new click handler on every call. The caller registers the callback with setSearchResultListener.
 * Because the handler reads the field at click time, registering after rows are shown still works.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.IdentityEvaluate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class IdentifySearchAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<String> urls;


    private ArrayList<IdentityEvaluate> lists;
    /**
     * The raw ArrayList parameters are assigned to the typed fields without any element checks.
     */
    public IdentifySearchAdapter(Context context, ArrayList urls,ArrayList lists) {
        this.context=context;
        this.urls=urls;
        this.lists=lists;
    }

    @Override
    public int getCount() {
        // Always reports ten rows, so positions run from 0 to 9.
        return 10;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated only when there is no view to recycle, and its eight views are
        // cached in the tag for later binds.
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_identifysearch,null);
            holder=new ViewHolder();
            holder.iv_identifysearch_pic=(ImageView)convertView.findViewById(R.id.iv_identifysearch_pic);
            holder.tv_identify_code=(TextView)convertView.findViewById(R.id.tv_identify_code);
            holder.tv_identify_time=(TextView)convertView.findViewById(R.id.tv_identify_time);
            holder.tv_identify_value=(TextView)convertView.findViewById(R.id.tv_identify_value);
            holder.tv_identify_price=(TextView)convertView.findViewById(R.id.tv_identify_price);
            holder.tv_searchresult=(TextView)convertView.findViewById(R.id.tv_searchresult);
            holder.tv_result_loading=(TextView)convertView.findViewById(R.id.tv_result_loading);
            holder.ll_result=(LinearLayout)convertView.findViewById(R.id.ll_result);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // A new handler is attached on each bind, so a recycled row reports the position it now
        // shows rather than the one it was created for.
        holder.tv_searchresult.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit calls around the handler let the NBS and GrowingIO
                // instrumentation record the click; exit runs after the callback returns.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // With no listener registered, a tap does nothing beyond the instrumentation
                // calls.
                if (searchResultListener!=null){
                    searchResultListener.searchResult(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });









        return convertView;
    }
    class ViewHolder{
        ImageView iv_identifysearch_pic;
        TextView tv_identify_time;
        TextView tv_identify_code;
        TextView tv_identify_value;
        TextView tv_identify_price;
        TextView tv_searchresult;
        TextView tv_result_loading;
        LinearLayout ll_result;
    }

    public SearchResultListener getSearchResultListener() {

        return searchResultListener;
    }

    public void setSearchResultListener(SearchResultListener searchResultListener) {
        this.searchResultListener = searchResultListener;
    }

    private SearchResultListener searchResultListener;
    /**
     * Callback that receives the tapped row's adapter position, from 0 to 9 given the fixed count
     * of ten.
     */
    public  interface SearchResultListener{
        public void searchResult(int position);
    }
}
