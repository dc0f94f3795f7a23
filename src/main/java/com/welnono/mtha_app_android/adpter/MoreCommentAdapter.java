/*
 * Lists comments on an exchange product, each row showing the commenter's avatar, name, comment
 * text and a star rating. A non-empty avatar URL loads with the circular display options.
 * Otherwise a drawable resource loads through the same loader and options, so both cases get the
 * same circular treatment. The rating string is parsed as a float, with an empty or null value
 * read as 0. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.ExchangeComment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 换购商品详情的adapter
 */
public class MoreCommentAdapter extends BaseAdapter {
    private Context context;
    private List<ExchangeComment> lists;

    public MoreCommentAdapter(Context context, List<ExchangeComment> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_morecomment, null);
            holder = new ViewHolder();
            holder.tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
            holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.ratingBar_exchange = (RatingBar) view.findViewById(R.id.ratingBar_exchange);
            holder.iv_userpic_comment = (ImageView) view.findViewById(R.id.iv_userpic_comment);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String userHeadPhoto = lists.get(i).getUserHeadPhoto();
        // "".equals(null) is false, so the null test is what sends a missing URL to the fallback
        // branch along with an empty one.
        if (!"".equals(userHeadPhoto) && userHeadPhoto != null) {
            ImageLoader.getInstance().displayImage(userHeadPhoto, holder.iv_userpic_comment, ImageLoaderOptions.options_circle);
        } else {
            // default avatar resource
            ImageLoader.getInstance().displayImage("drawable://2130903137", holder.iv_userpic_comment, ImageLoaderOptions.options_circle);
        }
        holder.tv_comment_name.setText(lists.get(i).getProductUserName());
        holder.tv_comment.setText(lists.get(i).getProductCommentContent());
        String productCommentRecord = lists.get(i).getProductCommentRecord();
        // Both "" and null become "0", so such a comment shows zero stars.
        if ("".equals(productCommentRecord) || productCommentRecord == null) {
            productCommentRecord = "0";
        }
        // Float.valueOf throws NumberFormatException on non-numeric text; "4.5" gives a rating of
        // 4.5.
        Float aFloat = Float.valueOf(productCommentRecord);
        holder.ratingBar_exchange.setRating(aFloat);
        return view;
    }

    class ViewHolder {
        TextView tv_comment_name, tv_comment;
        RatingBar ratingBar_exchange;
        ImageView iv_userpic_comment;
    }
}
