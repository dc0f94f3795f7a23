/*
 * Binds an incoming left-side text message into a chat list row, either writing the text at once
 * or letting a LeftBubble animate it in. setLeftBubble must be called before setData, because
 * setData reads the holder behind leftBubble. When the item is newly added, setLeftBubble makes
 * this holder a layout listener on that holder's tvContent. Each qualifying layout starts
 * left_bubble's animation. When the bubble calls onNext, the final text is set, observer message
 * 1002 is posted with the message ID, and the listener is removed.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.bubble.Bubble;
import cn.lorrolor.newchatwindow.adapter.bubble.LeftBubble;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftTextView;
import cn.lorrolor.newchatwindow.adapter.itemview.LinkMovementClickMethod;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.uiview.recyclerview.XNPullRecyclerView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

public class LeftTextHolder extends BaseHolder implements Bubble.OnNextListener, View.OnLayoutChangeListener {

    public RelativeLayout rl;

    public RelativeLayout l_rl_text_uname;
    public RelativeLayout rl_lt_sendcontent;
    public TextView tvSendTime;
    public XNCustomImageView div_userhead;
    public TextView foreText;
    public ImageView cardImg;
    public TextView cardTitle;
    public TextView cardDescription;
    public TextView tvContent;
    public TextView tvUname; // 客服的名字
    public View gray_line;

    public LinearLayout mCardLoyout;
    public RelativeLayout msg_listRL;
    public LinearLayout ll_child;
    public TextView tv_chlid_text;
    public ImageView iv_child;

    /**
     * Type code passed to msgTools and left_bubble for left text rows.
     */
    private final int LEFT_TEXT = 0;

    private LeftBubble left_bubble;
    private LeftTextView leftBubble;

    private NMsg leftTextEntity;

    public LeftTextHolder(View v, MsgTools msgTools) {
        super(v, msgTools);
    }

    @Override
    public void initView(View view) {
        l_rl_text_uname = (RelativeLayout) view.findViewById(R.id.l_rl_text_uname);
        rl_lt_sendcontent = (RelativeLayout) view.findViewById(R.id.rl_lt_sendcontent);
        tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
        tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
        tvUname = (TextView) view.findViewById(R.id.l_text_uname);
        div_userhead = (XNCustomImageView) view.findViewById(R.id.div_userhead);
        gray_line = view.findViewById(R.id.gray_line);
        foreText = (TextView) view.findViewById(R.id.foreText);
        cardTitle = (TextView) view.findViewById(R.id.cardTitle);
        cardImg = (ImageView) view.findViewById(R.id.cardImg);
        mCardLoyout = (LinearLayout) view.findViewById(R.id.copyurl);
        rl = (RelativeLayout) view.findViewById(R.id.xncard);
        cardDescription = (TextView) view.findViewById(R.id.cardDescription);
        msg_listRL = (RelativeLayout) view.findViewById(R.id.msg_listRL);
        ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
        tv_chlid_text = (TextView) view.findViewById(R.id.tv_chlid_text);
        iv_child = (ImageView) view.findViewById(R.id.iv_child);
        // Registering this holder is what lets the bubble call onNext.
        left_bubble = new LeftBubble(context);
        left_bubble.setOnNextListener(this);
    }

    public void setData(XNPullRecyclerView listView, int _position, NMsg entity) {
        this.leftTextEntity = entity;
        try {
            tvContent.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            msg_listRL.setVisibility(View.GONE);
            msgTools.initCopyFunction(listView, tvContent, LEFT_TEXT, _position, entity);
            msgTools.initTimeStampShow(tvSendTime, entity, _position);
            // Falls back to plain text in any of these cases: a bubble is already running (the
            // flag is static, so all rows share it), globalUtil.initListFinish is false, the
            // message is not new, the content exceeds 400 characters, or it contains imgUrl,
            // image, link or fileUrl. In that case the layout listener is detached first. For
            // example, a new 50-character plain message, after the list has loaded and with no
            // bubble running, goes to the bubble, while the same message at 401 characters is set
            // directly.
            if (LeftBubble.isRunning || !globalUtil.initListFinish || !entity.isNewMsg || entity.msgContent.length() > 400 || entity.msgContent.contains("imgUrl") || entity.msgContent.contains("image") || entity.msgContent.contains("link") || entity.msgContent.contains("fileUrl")) {
                ((LeftTextHolder) leftBubble.getBaseHolder()).tvContent.removeOnLayoutChangeListener(this);
                msgTools.setTextContent(this, entity, LEFT_TEXT);
            } else {
                left_bubble.setText(msgTools, (LeftTextHolder) leftBubble.getBaseHolder(), entity, LEFT_TEXT, tvContent);
            }
            // 点击的事件
            tvContent.setMovementMethod(LinkMovementClickMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as the other left text holder: the name row shows only with isShowKFName on and a
     * non-empty userName, and setData must have stored the message first.
     */
    public void refreshKFName() {
        if (GlobalUtilFactory.getGlobalUtil().isShowKFName) {
            l_rl_text_uname.setVisibility(View.VISIBLE);
            String uname = leftTextEntity.userName;
            if (TextUtils.isEmpty(uname)) {
                l_rl_text_uname.setVisibility(View.GONE);
            } else {
                tvUname.setText(uname);
            }
        } else {
            l_rl_text_uname.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNext() {
        msgTools.setTextContent(this, leftTextEntity, LEFT_TEXT);
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002, leftTextEntity.msgID);
        LeftTextHolder leftTextHolder = (LeftTextHolder) leftBubble.getBaseHolder();
        leftTextHolder.tvContent.removeOnLayoutChangeListener(this);
    }

    public void setLeftBubble(LeftTextView leftBubble, boolean isItemAdd) {
        this.leftBubble = leftBubble;
        LeftTextHolder leftTextHolder = (LeftTextHolder) this.leftBubble.getBaseHolder();
        // Only a newly added item listens for layout; otherwise the bubble's animation is not
        // started from this holder.
        if (isItemAdd) {
            leftTextHolder.tvContent.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts whose right edge is exactly 1 do not start the animation.
        if (right == 1) {
            return;
        }
        // 有动画的消息
        left_bubble.startAnimation();
    }
}
