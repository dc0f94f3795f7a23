/*
 * Binds one system-type chat message to a list row, choosing a layout branch from the message's
 * msgID. initView must run first to find the child views. Each setData call resets the row, then
 * runs one branch: server failure, logo image, offline notice, queue tips, evaluation,
 * robot-switch notices, history tip, conversation summary or goods card. That branch shows only
 * the views it needs. Some branches build clickable spans that open the leave-message screen,
 * leave the queue or close the chat. A goods card can be replaced by a view from a host callback;
 * the holder tracks that view so a later bind can detach it.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemview.LinkMovementClickMethod;
import cn.lorrolor.picture.ShowPictureActivity;
import cn.lorrolor.utils.MD5Util;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.imageutil.ImageShow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Fields are filled once by initView and rewritten by every setData call, so each branch has to
 * set the visibility of every view it relies on.
 */
@NBSInstrumented
public class NSystemMsgHolder extends BaseHolder {


    //控制点击速度
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private LinearLayout new_msg;
    public TextView tv_systemmsg;
    public ImageView iv_goods;
    public TextView tv_goodsname;
    public TextView tv_goodsprice;
    public TextView tv_goodsInfo_send;
    public RelativeLayout showgoodslayout;
    public ImageView iv_logo2;
    /**
     * Container that receives a host-supplied goods view; while that view is shown, the default
     * layout beside it is hidden.
     */
    private RelativeLayout custom_view;
    private RelativeLayout defult_view;
    /**
     * The custom goods view currently added to custom_view, or null. It is kept so the next
     * setData can remove it before binding another message.
     */
    private View addedGoodsView;
    public NSystemMsgHolder(View itemView, MsgTools msgTools) {
        super(itemView, msgTools);
    }

    @Override
    public void initView(View itemView) {
        // Each lookup relies on the row layout having these ids; a missing id leaves the field
        // null, and the later setVisibility calls throw inside setData's try blocks.
        tv_systemmsg = (TextView) itemView.findViewById(R.id.tv_systemmsg);
        iv_logo2 = (ImageView) itemView.findViewById(R.id.iv_logo);
        showgoodslayout = (RelativeLayout) itemView.findViewById(R.id.showgoodslayout);
        new_msg = (LinearLayout) itemView.findViewById(R.id.new_msg);
        iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
        tv_goodsname = (TextView) itemView.findViewById(R.id.tv_goodsname);
        tv_goodsprice = (TextView) itemView.findViewById(R.id.tv_goodsprice);
        tv_goodsInfo_send = (TextView) itemView.findViewById(R.id.tv_goodsInfo_send);
        custom_view = (RelativeLayout)itemView.findViewById(R.id.custom_view);
        defult_view = (RelativeLayout)itemView.findViewById(R.id.default_view);
    }


    /**
     * Returns the added custom goods view when the goodsinfo callback supplies an unattached one,
     * otherwise the inherited layout field. Every exception is printed and swallowed, so a bad
     * message leaves the row partly bound instead of failing the list.
     */
    public View setData(final int _position, final NMsg systemEntity) {
        View goodsView;
        try {
            // Reset first: hide the text and history views, detach any custom goods view left by
            // an earlier bind, and show the default layout again. Without this, state from the
            // previous message would stay on the row.
            new_msg.setVisibility(View.GONE);
            tv_systemmsg.setVisibility(View.GONE);
            if (addedGoodsView != null) {
                custom_view.removeView(addedGoodsView);
                addedGoodsView = null;
            }
            defult_view.setVisibility(View.VISIBLE);
            // A null msgID throws here and lands in the outer catch, so only the reset above takes
            // effect. Branches are tested in order, and the ones using contains also match IDs
            // with extra text around the keyword.
            if (systemEntity.msgID.equals("serverfailed")) {
                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);
                    // The failure text is shown as plain content with no spans.
                    tv_systemmsg.setText(systemEntity.msgContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (systemEntity.msgID.equals("logo")) {//显示logo

                try {
                    showgoodslayout.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.VISIBLE);

                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;



                    // msgContent is passed as the image source for the logo.
                    ImageShow.getInstance(context).DisplayImageNoPlace(null, systemEntity.msgContent,
                            iv_logo2,
                            R.drawable.nt_pic_download_default,
                            R.drawable.nt_pic_download_default,
                            4);
                    iv_logo2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            VdsAgent.onClick(this, view);
                            // The viewer gets a file name made from the MD5 of the address, so the
                            // same address always maps to the same png path under the thumbnail
                            // directory.
                            if (!TextUtils.isEmpty(systemEntity.msgContent)) {
                                Intent it = new Intent(context, ShowPictureActivity.class);
                                it.putExtra("pictureextension", "png");
                                it.putExtra("picName", MD5Util.encode(systemEntity.msgContent));
                                it.putExtra("picturesource", systemEntity.msgContent);
                                it.putExtra("picturelocal", globalUtil.picthumbdir + MD5Util.encode(systemEntity.msgContent) + ".png");
                                context.startActivity(it);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (systemEntity.msgID.equals("offline")) {
                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);
                    // The leave-message resource string is only tested for presence; it does not
                    // decide where the link is placed.
                    final String leavetext = context.getResources().getString(R.string.xn_leave_message);
                    if (!TextUtils.isEmpty(systemEntity.msgContent) && systemEntity.msgContent.contains(leavetext)) {
                        String content = systemEntity.msgContent;
                        final SpannableString sp = new SpannableString(content);
                        // The link covers the last two characters of the trimmed content. For
                        // 'Agent offline, 留言' (17 characters) the span runs from 15 to 17.
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                //设置文件颜色
                                ds.setColor(Color.BLUE);
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }

                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                VdsAgent.onClick(this, view);
                                // Uses the clicked view's context, not the holder's, to start the
                                // leave-message screen.
                                Context context = view.getContext();
                                Intent it = new Intent(context, LeaveMsgActivity.class);
                                context.startActivity(it);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, (systemEntity.msgContent.trim().length() - 2), systemEntity.msgContent.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Without a link movement method the TextView would draw the span but
                        // ignore taps on it.
                        tv_systemmsg.setMovementMethod(LinkMovementClickMethod.getInstance());
                        tv_systemmsg.setText(sp);
                    } else {
                        tv_systemmsg.setText(systemEntity.msgContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (systemEntity.msgID.equals("queen")) {

                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);

                    // msgContent 以 "@@" 分隔：[0] 为排队位置，[4] 为提示文本

                    String[] queueStr = systemEntity.msgContent.split("@@");
                    String queuetips = queueStr[4];
                    tv_systemmsg.setMovementMethod(ScrollingMovementMethod.getInstance());

                    //使TextView内部的文本可以点击
                    tv_systemmsg.setMovementMethod(LinkMovementClickMethod.getInstance());


                    // Placeholders are swapped for literal labels before the search below. The
                    // spans therefore find either a substituted label or one already written in
                    // the text.
                    if (queuetips.contains("{$queue}")) {
                        queuetips = queueStr[4].replace("{$queue}", queueStr[0]);
                    }
                    if (queuetips.contains("{$giveUp}")) {
                        queuetips = queuetips.replace("{$giveUp}", "放弃");
                    }
                    if (queuetips.contains("{$leaveMessage}")) {
                        queuetips = queuetips.replace("{$leaveMessage}", "留言");
                    }
                    int waiteWindow = -1;
                    int leaveWindow = -1;
                    // Only the first occurrence of each label gets a link; -1 means no link for
                    // that label.
                    if (queuetips.contains("放弃")) {
                        waiteWindow = queuetips.indexOf("放弃");
                    }
                    if (queuetips.contains("留言")) {
                        leaveWindow = queuetips.indexOf("留言");
                    }
                    // In 'Position 5, tap 放弃' the give-up label starts at index 16, so its span
                    // covers 16 to 18. Both labels are two characters long, which is why each span
                    // ends at its start plus 2.
                    final SpannableStringBuilder style = new SpannableStringBuilder(queuetips);
                    if (waiteWindow >= 0) {
                        style.setSpan(new ClickableSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                VdsAgent.onClick(this, view);
                                // Leaves the queue and then closes the chat. The cast requires the
                                // holder's context to be a ChatActivity.
                                SDKCoreManager.getInstance().exitQueue(0);
                                ((ChatActivity) context).closeChatWindow();
                                NBSActionInstrumentation.onClickEventExit();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                //设置文件颜色
                                ds.setColor(Color.BLUE);
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }
                        }, waiteWindow, waiteWindow + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (leaveWindow >= 0) {
                        style.setSpan(new ClickableSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                VdsAgent.onClick(this, view);
                                // Leaves the queue before asking the chat screen to switch to
                                // leaving a message; the same ChatActivity requirement applies.
                                SDKCoreManager.getInstance().exitQueue(0);
                                ((ChatActivity) context).vNotifyEnterLeavmsg();
                                NBSActionInstrumentation.onClickEventExit();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                //设置文件颜色
                                ds.setColor(Color.BLUE);
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }
                        }, leaveWindow, leaveWindow + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_systemmsg.setText(style);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (systemEntity.msgID.equals("evaluate")) {

                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);
                    // When an evaluate message is empty, a toast from the valuation-submit string
                    // is raised and no text is set.
                    if (TextUtils.isEmpty(systemEntity.msgContent)) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.xn_valuation_submit), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        tv_systemmsg.setText(systemEntity.msgContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (systemEntity.msgID.equals("evaluate")) {

                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(systemEntity.msgContent)) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.xn_valuation_submit), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        tv_systemmsg.setText(systemEntity.msgContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (systemEntity.msgID.contains("swiftToRobot")) {//转人工

                // The content is logged, then shown as plain text.
                NLogger.t("发送消息-转人工").i("转人工显示到UI上，systemEntity.msgContent=" + systemEntity.msgContent);

                Calendar calendar = Calendar.getInstance();
                final long time_prev = calendar.getTimeInMillis();

                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);


                    tv_systemmsg.setText(systemEntity.msgContent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (systemEntity.msgID.contains("swiftTRobotFailed")) {

                Calendar calendar = Calendar.getInstance();
                final long time_prev = calendar.getTimeInMillis();

                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);
                    final String leavetext = context.getResources().getString(R.string.xn_leave_message);
                    // With no null or empty check, a null content throws and is caught. When the
                    // leave-message string is absent the text is shown plain.
                    if (systemEntity.msgContent.contains(leavetext)) {
                        String content = systemEntity.msgContent;
                        final SpannableString sp = new SpannableString(content);

                        // Uses the same span rule as the offline branch: the last two characters
                        // of the trimmed content become the link to the leave-message screen.
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                //设置文件颜色
                                ds.setColor(Color.BLUE);
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }

                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                VdsAgent.onClick(this, view);
                                Context context = view.getContext();
                                Intent it = new Intent(context, LeaveMsgActivity.class);
                                context.startActivity(it);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, (systemEntity.msgContent.trim().length() - 2), systemEntity.msgContent.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Uses the platform LinkMovementMethod here, where the offline and queue
                        // branches use LinkMovementClickMethod.
                        tv_systemmsg.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_systemmsg.setText(sp);
                    } else {
                        tv_systemmsg.setText(systemEntity.msgContent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("historytip".equals(systemEntity.msgID)) {
                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.GONE);
                    // Only the new_msg view is shown; the other content views stay hidden, and
                    // msgContent is not read.
                    new_msg.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("evaluate".equals(systemEntity.msgID)) {
                try {
                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);

                    tv_systemmsg.setText(systemEntity.msgContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (systemEntity.msgID.contains("conversationsum")) {
                try {

                    showgoodslayout.setVisibility(View.GONE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.VISIBLE);
                    // Conversation summaries are shown as plain text.
                    tv_systemmsg.setText(systemEntity.msgContent);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("goodsinfo".equals(systemEntity.msgID)) {//商品消息处理
                // When the host has registered no custom-goods callback, or the callback returns
                // null, the built-in card below is used.
                if(NSDKMsgUtils.getInstance()._customGoodsUICallback == null){
                    goodsView = null;
                }else {
                    goodsView = NSDKMsgUtils.getInstance()._customGoodsUICallback.setCustomUI();
                }
                // Android's addView throws for a child that already has a parent, so a returned
                // view still attached elsewhere also falls back to the built-in card. On success
                // the default layout is hidden, and the early return hands the custom view to the
                // caller.
                if(goodsView != null && goodsView.getParent() == null){//存在
                    custom_view.addView(goodsView);
                    addedGoodsView = goodsView;
                    defult_view.setVisibility(View.GONE);
                    return goodsView;
                }
                try {
                    showgoodslayout.setVisibility(View.VISIBLE);
                    iv_logo2.setVisibility(View.GONE);
                    tv_systemmsg.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(systemEntity.msgContent)) {
                        //商品信息：主体
                        JSONObject js = NBSJSONObjectInstrumentation.init(systemEntity.msgContent);

                        // A missing id becomes the literal 'unknow', and that is what the send
                        // button would post.
                        final String goodsId = js.optString("id", "unknow");
                        JSONObject jso = js.getJSONObject("params");
                        // optString returns an empty string for a missing key, so trim is safe
                        // here. A blank 'mp' falls back to 'sp'; for example, mp ' ' with sp '9.9'
                        // shows 9.9.
                        String price = jso.optString("mp");
                        if (TextUtils.isEmpty(price.trim())) {
                            price = jso.optString("sp");
                        }
                        String dec = jso.optString("pn");
                        String img = jso.optString("iu");

                        if (!TextUtils.isEmpty(price)) {
                            tv_goodsprice.setText(price);
                        } else {
                            tv_goodsprice.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(dec)) {
                            tv_goodsname.setText(dec);
                        } else {
                            tv_goodsname.setVisibility(View.GONE);
                        }
                        // The send click is wired only when an image address exists. With no image
                        // the whole card is hidden, even when a name and price are present.
                        if (!TextUtils.isEmpty(img)) {
                            ImageShow.getInstance(context).DisplayImage(4, null, img, iv_goods,
                                    null, R.drawable.nt_chat_item_linkcard_pic_default, R.drawable.nt_chat_item_linkcard_pic_default, null);
                            tv_goodsInfo_send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    NBSActionInstrumentation.onClickEventEnter(view, this);
                                    VdsAgent.onClick(this, view);
                                    // Tapping send posts goodsId as a plain text message.
                                    NSDKMsgUtils.getInstance().sendTextMsg(goodsId);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        } else {
                            showgoodslayout.setVisibility(View.GONE);
                        }
                        //商品信息：sku扩展，子UI付值
                        if(NSDKMsgUtils.getInstance()._xnGoodsListener != null){
                            NSDKMsgUtils.getInstance()._xnGoodsListener.setGoodsExtraUIListener(showgoodslayout, dec, price, img);
                        }

                    } else {
                        showgoodslayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Unlike the other branches, a failure here hides the card instead of printing
                    // the trace.
                    showgoodslayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path except a successfully added custom goods view ends here.
        return layout;
    }


}
