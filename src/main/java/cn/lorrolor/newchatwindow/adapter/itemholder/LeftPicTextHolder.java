/*
 * Binds an incoming left-side text message into a chat list row and reports when a newly arrived
 * one has been laid out. setData stores the message, hides the card and list areas, shows the text
 * view, and hands copy support, timestamp and text content to msgTools. For a message marked new,
 * ll_child gets this holder as a layout listener. Each qualifying layout gives xnTimer an 800
 * value with this holder and posts observer message 1002 with the message ID, and onTimeEnd
 * detaches the listener. refreshKFName reads the message stored by setData, so setData must run
 * first.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftTextView;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.uiview.XNLongClickLinearLayout;
import cn.lorrolor.uiview.recyclerview.XNPullRecyclerView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.XNTimer;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

public class LeftPicTextHolder extends BaseHolder implements View.OnLayoutChangeListener, XNTimer.OnTimeEndListener {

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
    public XNLongClickLinearLayout ll_child;
    public TextView tv_chlid_text;
    public ImageView iv_child;

    /**
     * Type code passed to msgTools for left text rows; always 0 here.
     */
    private final int LEFT_TEXT = 0;

    private LeftTextView leftBubble;
    /**
     * Copy of entity.isNewMsg taken in setData; onLayoutChange checks this copy, not the entity.
     */
    private boolean isNewMsg;
    private NMsg leftTextEntity;
    private XNTimer xnTimer;

    public LeftPicTextHolder(View v, MsgTools msgTools) {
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
        ll_child = (XNLongClickLinearLayout) view.findViewById(R.id.ll_child);
        tv_chlid_text = (TextView) view.findViewById(R.id.tv_chlid_text);
        iv_child = (ImageView) view.findViewById(R.id.iv_child);
        xnTimer = new XNTimer();

    }

    /**
     * Any exception while binding is caught and printed, so a failing msgTools call leaves the
     * later steps for this row undone.
     */
    public void setData(XNPullRecyclerView listView, int _position, NMsg entity) {
        this.leftTextEntity = entity;
        isNewMsg = entity.isNewMsg;
        try {
            // Only new messages register the layout listener here.
            if (entity.isNewMsg) {
                ll_child.addOnLayoutChangeListener(this);
            }
            msgTools.initCopyFunction(listView, ll_child, LEFT_TEXT, _position, entity);
            tvContent.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            msg_listRL.setVisibility(View.GONE);
            msgTools.initTimeStampShow(tvSendTime, entity, _position);
            msgTools.setTextContent(this, entity, LEFT_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the agent name row only when the global isShowKFName flag is on and the stored message
     * has a non-empty userName; with the flag on and userName "", the row is still hidden. Calling
     * it before setData throws, because leftTextEntity is still null.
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
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout whose right edge is exactly 1 is ignored, so it neither restarts the timer nor
        // posts the notice.
        if (right == 1)
            return;
        if (isNewMsg) {
            // Runs on every qualifying layout until onTimeEnd removes the listener, so message
            // 1002 may be posted more than once for one message ID.
            xnTimer.doLastTimeEnd(800, this);
            ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002, leftTextEntity.msgID);
        }
    }

    @Override
    public void onTimeEnd() {
        ll_child.removeOnLayoutChangeListener(this);
    }
}
