/*
 * Binds an outgoing text message to a chat row and, for freshly arrived text, plays a bubble
 * animation before showing the final content. setData either hands the text to a RightBubble or
 * sets it directly through MsgTools. The bubble reports completion through onNext, which sets the
 * text, posts 1002 to the chat adapter observer and detaches the layout listener. setRightBubble
 * must run before setData reaches the bubble branch or before onNext fires, because both
 * dereference rightBubble. When asked, setRightBubble also registers this holder as a layout
 * listener, and each layout with a right edge other than 1 starts the animation.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.bubble.Bubble;
import cn.lorrolor.newchatwindow.adapter.bubble.RightBubble;
import cn.lorrolor.newchatwindow.adapter.itemview.LinkMovementClickMethod;
import cn.lorrolor.newchatwindow.adapter.itemview.RightTextView;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.uiview.recyclerview.XNPullRecyclerView;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

public class RightTextHolder extends BaseHolder implements Bubble.OnNextListener, View.OnLayoutChangeListener {

    public XNCustomImageView iv_rt_userhead;
    public ImageView iv_child;
    public TextView sdk_tvSendTime;
    public TextView sdk_tvContent;
    public LinearLayout send_fail;
    public ProgressBar pB_text;


    /**
     * Row view supplied through setRightBubble; the layout listener is attached to the content
     * view of its base holder.
     */
    private RightTextView rightBubble;
    /**
     * Type code passed to MsgTools for the copy function and text setting.
     */
    private final int    RIGHT_TEXT         = 1;
    private       NMsg   rightTextEntity    ;
    private       RightBubble right_bubble  ;
    /**
     * @param convertView
     */
    public RightTextHolder(View convertView, MsgTools _msgTools) {
        super(convertView, _msgTools);

    }

    @Override
    public void initView(View convertView) {
        sdk_tvSendTime = convertView.findViewById(R.id.tv_sendtime);
        sdk_tvContent = convertView.findViewById(R.id.sdk_tv_chatcontent);
        iv_rt_userhead=convertView.findViewById(R.id.iv_rt_userhead);
        send_fail=convertView.findViewById(R.id.send_fail);
        iv_child=convertView.findViewById(R.id.iv_child);
        pB_text=convertView.findViewById(R.id.pb_text);
        // One bubble is created per holder and reused across binds, with this holder as its
        // completion listener.
        right_bubble=new RightBubble(convertView.getContext());
        right_bubble.setOnNextListener(this);
    }

    public void setData(final XNPullRecyclerView listView , final int _position, final NMsg rightTextEntity) {
        this.rightTextEntity = rightTextEntity;

        // Indicators are hidden before showSendStatus, at the end, decides what to show.
        pB_text.setVisibility(View.INVISIBLE);
        send_fail.setVisibility(View.INVISIBLE);

        msgTools.initCopyFunction(listView, sdk_tvContent, RIGHT_TEXT, _position, rightTextEntity);
        msgTools.initTimeStampShow(sdk_tvSendTime, rightTextEntity, _position );
        msgTools.setUserIconClickListener(iv_rt_userhead);

        // The animation runs only after the list's initial load has finished, and only for a new
        // message whose content contains neither "imgUrl" nor "fileUrl". Every other message, such
        // as an older row, gets its text immediately.
        if (globalUtil.initListFinish && rightTextEntity.isNewMsg && !rightTextEntity.msgContent.contains("imgUrl") && !rightTextEntity.msgContent.contains("fileUrl")) {
            right_bubble.setText(msgTools,(RightTextHolder) rightBubble.getBaseHolder(),rightTextEntity, RIGHT_TEXT,sdk_tvContent);

        } else {
            msgTools.setTextContent(this, rightTextEntity, RIGHT_TEXT);
        }
        // Applied on every bind, whichever path set the text.
        sdk_tvContent.setMovementMethod(LinkMovementClickMethod.getInstance());

        msgTools.showSendStatus(rightTextEntity, pB_text,send_fail);

    }


    /**
     * Updates only the send indicators, without rebinding text or listeners.
     */
    public void refreshStatus(NMsg rightTextEntity) {
        msgTools.showSendStatus(rightTextEntity, pB_text,send_fail);
    }



    /********************抖动开始********************/

    @Override
    public void onNext() {

        // Shows the final text once the bubble is done, then notifies the adapter with 1002.
        msgTools.setTextContent(this, rightTextEntity, RIGHT_TEXT);

        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002);

        RightTextHolder rightTextHolder=(RightTextHolder)rightBubble.getBaseHolder();
        // Removing the listener stops later layouts from starting the animation again for this
        // row.
        rightTextHolder.sdk_tvContent.removeOnLayoutChangeListener(this);


    }


    public void setRightBubble(RightTextView rightBubble, boolean addOnLayoutChangeListener) {
        this.rightBubble = rightBubble;
        RightTextHolder rightTextHolder=(RightTextHolder)rightBubble.getBaseHolder();
        if(addOnLayoutChangeListener){
            rightTextHolder.sdk_tvContent.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Any layout whose right edge is not 1 restarts the bubble animation until onNext removes
        // this listener.
        if(r!=1){
            right_bubble.startAnimation();
        }
    }

    /********************抖动结束********************/













}
