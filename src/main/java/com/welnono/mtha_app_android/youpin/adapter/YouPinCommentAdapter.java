/*
 * Binds each product comment to one list row: the reviewer's name, time, text, star rating and
 * avatar, up to three attached pictures, and the first reply, if any. getView inflates the row
 * layout once per recycled view, caches its child views in a ViewHolder stored as the view's tag,
 * then refills every field from the item at that position so no value from a previously shown
 * comment survives. Taps on the three pictures go to the listener given to setListener, with the
 * picture's index and the row position. isShopFlag, fixed at construction, picks which of two
 * reply text views is shown.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.imagecache.CustomBitmapUtil;
import com.welnono.mtha_app_android.youpin.bean.ShopCommentBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YouPinCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Receives picture taps; it may stay null, in which case taps do nothing.
     */
    private ListViewItemListener listener;
    /**
     * Only the value 1 selects tvCommentTwo for replies; any other value selects tvCommentAll.
     */
    private int isShopFlag;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }
    /**
     * The caller's list is kept by reference, so getCount and getView see its later changes once
     * the adapter is notified.
     */
    private List<ShopCommentBean.ProductCommentListBean> list;
    private CustomBitmapUtil bitmapUtil;

    public YouPinCommentAdapter(Context context, List<ShopCommentBean.ProductCommentListBean> list,int isShopFlag) {
        this.context = context;
        this.list = list;
        this.isShopFlag = isShopFlag;
        bitmapUtil = new CustomBitmapUtil();
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its
        // children looked up here once; later binds reuse them through the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_youpin_comment, null);
            holder.tvName = (TextView) view.findViewById(R.id.adapter_youpin_comment_tv_name);
            holder.tvTime = (TextView) view.findViewById(R.id.adapter_youpin_comment_tv_time);
            holder.tvComment= (TextView) view.findViewById(R.id.adapter_youpin_comment_tv_comment);
            holder.imgHead = (ImageView) view.findViewById(R.id.adapter_youpin_comment_img_head);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.adapter_youpin_comment_ratingbar);
            holder.llImages = (LinearLayout) view.findViewById(R.id.adapter_youpin_comment_ll_shop);
            holder.imgShop1 = (ImageView) view.findViewById(R.id.adapter_youpin_comment_img_shop1);
            holder.imgShop2 = (ImageView) view.findViewById(R.id.adapter_youpin_comment_img_shop2);
            holder.imgShop3 = (ImageView) view.findViewById(R.id.adapter_youpin_comment_img_shop3);
            holder.llComments = (LinearLayout) view.findViewById(R.id.adapter_youpin_comment_ll_comment);
            holder.tvCommentTwo = (TextView) view.findViewById(R.id.adapter_youpin_comment_tv_two);
            holder.tvCommentAll = (TextView) view.findViewById(R.id.adapter_youpin_comment_tv_all);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listeners are attached on every bind, not only at inflation, so a recycled row
        // reports its current position instead of the one it was created for. The second argument,
        // 0 here and 1 and 2 below, is the picture's index, matching the order of the imgs array
        // further down.
        holder.imgShop1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener !=null) {
                    listener.doPassActionListener(null, 0, position,null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.imgShop2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener !=null) {
                    listener.doPassActionListener(null, 1, position,null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.imgShop3.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener !=null) {
                    listener.doPassActionListener(null, 2, position,null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ShopCommentBean.ProductCommentListBean commentBean = list.get(position);
        // 昵称
        if(!TextUtils.isEmpty(commentBean.memberNickname)) {
            holder.tvName.setText(""+commentBean.memberNickname);
        }
        else {
            // Clearing to empty text matters because a recycled row would otherwise keep the
            // previous comment's name; the time below is cleared for the same reason.
            holder.tvName.setText("");
        }

        if(!TextUtils.isEmpty(commentBean.commentTime)) {
            holder.tvTime.setText(""+commentBean.commentTime);
        }
        else {
            holder.tvTime.setText("");
        }

        // When commentContent is null the concatenation yields the text "null", but the visibility
        // check below hides the view in that case, as it does for an empty string.
        holder.tvComment.setText(""+commentBean.commentContent);
        // 评价星级
        holder.ratingBar.setRating(commentBean.commentRecord);

        //评价
        if (!TextUtils.isEmpty(commentBean.commentContent)) {
            holder.tvComment.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvComment.setVisibility(View.GONE);
        }

        //头像
        if(!TextUtils.isEmpty(commentBean.memberHeadurl)) {
            bitmapUtil.display(holder.imgHead,commentBean.memberHeadurl);
        }
        else {
           // A missing avatar URL falls back to the bundled head image, so a recycled row does not
           // keep another reviewer's avatar.
           holder.imgHead.setImageBitmap(BitmapUtil.readBitMap(context, R.mipmap.ic_login_head));
        }

        if(TextUtils.isEmpty(commentBean.commentImage)) {
            holder.llImages.setVisibility(View.GONE);
        }
        else {
            holder.llImages.setVisibility(View.VISIBLE);
            // String.split drops trailing empty strings, so "a.jpg," gives one URL, while
            // "a.jpg,,b.jpg" keeps an empty middle entry that gets the placeholder image in the
            // loop.
            String[] imgeUrls = commentBean.commentImage.split(",");
            ImageView[] imgs = new ImageView[]{holder.imgShop1,holder.imgShop2,holder.imgShop3};
            // All three slots are reset before the loop so pictures from a recycled row don't
            // linger; INVISIBLE rather than GONE keeps each slot's space in the layout.
            imgs[0].setVisibility(View.INVISIBLE);
            imgs[1].setVisibility(View.INVISIBLE);
            imgs[2].setVisibility(View.INVISIBLE);
            int imgSize = imgeUrls.length;
            // At most three URLs are shown; for "a,b,c,d" imgSize becomes 3 and "d" is ignored.
            if (imgSize>3) {
                imgSize = 3;
            }
            for (int i=0;i<imgSize;i++) {
                imgs[i].setVisibility(View.VISIBLE);

                if(TextUtils.isEmpty(imgeUrls[i])) {
                    imgs[i].setImageBitmap(BitmapUtil.readBitMap(context, R.mipmap.ic_normal_youpin));
                }
                else {
                    ImageLoader.getInstance().displayImage(imgeUrls[i],imgs[i]);
                }
            }
        }

        // The reply area shows only when the reply list is non-null and non-empty, which also
        // means getContent always gets at least one reply here and returns a non-null string.
        if( commentBean.productCommnetReplyVos!=null && commentBean.productCommnetReplyVos.size()>0) {
            holder.llComments.setVisibility(View.VISIBLE);
            SpannableString content = getContent(commentBean.productCommnetReplyVos);
            holder.tvCommentTwo.setText(content);
            holder.tvCommentAll.setText(content);
            // Both views already hold the same text; only their visibility differs between the two
            // modes.
            if (isShopFlag == 1) {
                holder.tvCommentTwo.setVisibility(View.VISIBLE);
                holder.tvCommentAll.setVisibility(View.GONE);
            }
            else {
                holder.tvCommentTwo.setVisibility(View.GONE);
                holder.tvCommentAll.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.llComments.setVisibility(View.GONE);
        }
        return view;
    }

    // 只显示第一条回复，昵称部分为黑色
    private SpannableString getContent(List<ShopCommentBean.ProductCommnetReplyVosBean> list) {
        // With an empty list the method returns null; getView never calls it that way.
        int size  = list.size();
        SpannableString msp =null;
        if (size==0) {
        }
        else {
            // A missing nickname shows as empty, as the row's own name does.
            String nickname = TextUtils.isEmpty(list.get(0).memberNickname) ? "" : list.get(0).memberNickname;
            msp = new SpannableString(nickname+"："+ list.get(0).replyContent);
            // The span ends at nickname.length()+1 so it also covers the full-width colon: for
            // nickname "Ann" the text is "Ann：ok" and indexes 0 to 3 are colored.
            msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0,  nickname.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }

    /**
     * Holds the row's child views found once at inflation, so rebinding avoids repeated
     * findViewById calls. llImages is hidden as a whole when there are no pictures, llComments
     * when there are no replies.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        RatingBar ratingBar;
        ImageView imgHead;
        LinearLayout llImages;
        ImageView imgShop1;
        ImageView imgShop2;
        ImageView imgShop3;
        LinearLayout llComments;
        TextView tvCommentTwo;
        TextView tvCommentAll;
    }
}
