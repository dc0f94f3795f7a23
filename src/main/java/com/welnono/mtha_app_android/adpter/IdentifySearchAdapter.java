/*
 * Lists identification records, pairing each IdentityEvaluate in lists with the image URL at the
 * same index in urls, and showing its id, its creation time and either a result block or a loading
 * label. Status 2 reveals the price range and level; any other status hides the block and shows
 * the loading text instead. Tapping a row's result text passes that row's position to the
 * SearchResultListener set through setSearchResultListener, so the caller maps it back to its own
 * data. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.IdentityEvaluate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看鉴定记录跳到详细鉴定结果adapter
 */
public class IdentifySearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;
    private ArrayList<IdentityEvaluate> lists;


    /**
     * Raw ArrayList parameters go into typed fields unchecked, so urls must hold Strings and lists
     * IdentityEvaluate items, and urls needs at least as many entries as lists because getCount
     * counts only lists.
     */
    public IdentifySearchAdapter(Context context, ArrayList urls, ArrayList lists) {
        this.context = context;
        this.urls = urls;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_identifysearch, null);
            holder = new ViewHolder();
            holder.iv_identifysearch_pic = (ImageView) convertView.findViewById(R.id.iv_identifysearch_pic);
            holder.tv_identify_code = (TextView) convertView.findViewById(R.id.tv_identify_code);
            holder.tv_identify_time = (TextView) convertView.findViewById(R.id.tv_identify_time);
            holder.tv_identify_value = (TextView) convertView.findViewById(R.id.tv_identify_value);
            holder.tv_identify_price = (TextView) convertView.findViewById(R.id.tv_identify_price);
            holder.tv_searchresult = (TextView) convertView.findViewById(R.id.tv_searchresult);
            holder.tv_result_loading = (TextView) convertView.findViewById(R.id.tv_result_loading);
            holder.ll_result = (LinearLayout) convertView.findViewById(R.id.ll_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns the id and time values into Strings for
        // setText.
        holder.tv_identify_code.setText(lists.get(position).getId() + "");
        holder.tv_identify_time.setText(lists.get(position).getCreateTimeStr() + "");
        ImageLoader.getInstance().displayImage(urls.get(position), holder.iv_identifysearch_pic, ImageLoaderOptions.options);
        int status = lists.get(position).getStatus();
        // Status 2 is the only value treated as a finished result; every other status shows the
        // loading label.
        if (2 == status) {
            holder.ll_result.setVisibility(View.VISIBLE);
            holder.tv_result_loading.setVisibility(View.GONE);
            holder.tv_identify_price.setText("");
            String minPrice = lists.get(position).getMinPrice();
            String maxPrice = lists.get(position).getMaxPrice();
            // Both an empty value and the literal text "null" fall back to "0", so a record with
            // no minimum and a maximum of 800 shows "0-800".
            if (TextUtils.isEmpty(minPrice) || minPrice.equals("null")) {
                minPrice = "0";
            }
            if (TextUtils.isEmpty(maxPrice) || maxPrice.equals("null")) {
                maxPrice = "0";
            }
            holder.tv_identify_price.setText(minPrice + "-" + maxPrice);
            String level = lists.get(position).getLevel();
            if (TextUtils.isEmpty(level) || level.equals("null")) {
                level = "0";
            }
            holder.tv_identify_value.setText(level + "");
        } else {
            // Both branches set visibility explicitly, because a recycled row may still show the
            // other state from an earlier position.
            holder.ll_result.setVisibility(View.GONE);
            holder.tv_result_loading.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind so the captured final position matches the
        // row's current data. The listener field is read only at click time, so it can be set
        // after the list is shown.
        holder.tv_searchresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchResultListener.searchResult(position);
            }
        });
        return convertView;
    }

    public SearchResultListener getSearchResultListener() {
        return searchResultListener;
    }

    public void setSearchResultListener(SearchResultListener searchResultListener) {
        this.searchResultListener = searchResultListener;
    }

    /**
     * Callback that receives the position of the tapped result text; assigned through the setter
     * after construction.
     */
    private SearchResultListener searchResultListener;

    public interface SearchResultListener {
        public void searchResult(int position);
    }

    class ViewHolder {
        ImageView iv_identifysearch_pic;
        TextView tv_identify_code, tv_identify_time, tv_identify_value, tv_identify_price;
        TextView tv_searchresult, tv_result_loading;
        LinearLayout ll_result;
    }
}
