/*
 * Binds one rating row per ordered item and sends user input back out: stars chosen by the user
 * are stored on the row's Comment as a string, and typed text goes into the caller's map under the
 * row's list position. Rows are recycled, so the listeners are created once per inflated view and
 * read the current position from the ViewHolder when they fire.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 评价订单中每件商品的adapter：评分写回 Comment，评价内容按位置写进 hashMap
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> lists;
    /**
     * Shared with the caller, who reads the finished texts from it; keys are positions in lists,
     * so they stay matched to items only while the list keeps its order.
     */
    private HashMap<Integer, String> hashMap;

    public CommentAdapter(Context context, List<Comment> lists, HashMap<Integer, String> hashMap) {
        this.context = context;
        this.lists = lists;
        this.hashMap = hashMap;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.iv_comment_pic = (ImageView) view.findViewById(R.id.iv_comment_pic);
            holder.rb_comment = (RatingBar) view.findViewById(R.id.rb_comment);
            holder.et_comment = (EditText) view.findViewById(R.id.et_comment);
            // Attached once per inflated row, not per bind, so a recycled row keeps exactly one
            // watcher; it reads holder.position when the text changes instead of capturing i.
            holder.et_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    hashMap.put(holder.position, s.toString());
                }
            });
            holder.rb_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Ratings set by code, such as setRating during binding, arrive with fromUser
                    // false and are not written back, so only a touch changes the Comment; 3.5
                    // stars is stored as "3.5".
                    if (fromUser) {
                        lists.get(holder.position).setRating(String.valueOf(rating));
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 先记下位置再回填，回填触发的监听写回的是本条的值
        holder.position = i;
        Comment comment = lists.get(i);
        String rating = comment.getRating();
        holder.rb_comment.setRating(rating == null ? 0f : Float.parseFloat(rating));
        String text = hashMap.get(i);
        // This setText fires afterTextChanged for position i, so an item with no saved text gets
        // an empty-string entry once its row has been shown.
        holder.et_comment.setText(text == null ? "" : text);
        ImageLoader.getInstance().displayImage(comment.getUrl(), holder.iv_comment_pic, ImageLoaderOptions.options);
        return view;
    }

    class ViewHolder {
        int position;
        ImageView iv_comment_pic;
        RatingBar rb_comment;
        EditText et_comment;
    }
}
