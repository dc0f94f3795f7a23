/*
 * Binds chat message data to list-item views. It renders left and right text bubbles from JSON
 * rich-text arrays with styles, emoji, clickable links and phone numbers, and it shows timestamps,
 * send status and pictures, plays voice clips and opens the video and picture viewers. refreshData
 * copies the message list into _coll and rebuilds imgList, so timestamps and the picture viewer
 * see the latest data only after it runs. Shared mutable state ties the methods together: one
 * MediaPlayer with its animation and playing view, one copy PopupWindow with its anchor
 * coordinates, and the haslongclick flag through which a long-press cancels the next link click.
 * destroy dismisses the popup and releases the context.
 */
package cn.lorrolor.newchatwindow.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.chatoperator.voice.LoadVoice;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.emoji.XNEmotion;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.newchatwindow.adapter.bubble.BubbleTool;
import cn.lorrolor.newchatwindow.adapter.itemholder.BaseHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftPicTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightTextHolder;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.uiview.ImgListBean;
import cn.lorrolor.uiview.NPhoneEmoji;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.uiview.XNLongClickLinearLayout;
import cn.lorrolor.uiview.recyclerview.XNPullRecyclerView;
import cn.lorrolor.utils.MD5Util;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.PhonePopDialog;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.common.XNUIUtils;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.utils.imageutil.ImageShow;
import cn.lorrolor.video.XNVideoPlayer;

import com.lorrolor.xnchatui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgTools {
    /**
     * Side codes passed as leftOrRight and UIType. Text bubbles use 0 and 1 and voice bubbles use
     * 4 and 5; methods compare against these to pick drawables, holders and popup offsets.
     */
    public final int LEFT_TEXT = 0;// 左文
    public final int RIGHT_TEXT = 1;// 右文
    public final int LEFT_VOICE = 4;// 左音
    public final int RIGHT_VOICE = 5;// 右音

    /**
     * Set when a long-press produces copy text. textUrlClick clears it and ignores that one click,
     * so releasing a long-press on a link does not also open the link.
     */
    public boolean haslongclick = false;
    private boolean isIntercreptTouch = false;
    /**
     * Position of the message whose text was last copied from the popup; written in showCopyPop's
     * click handler.
     */
    public int lastcopyposition = 0;

    /**
     * Working copy of the message list. refreshData replaces its contents, and the timestamp logic
     * reads the previous entry from it by position.
     */
    public List<NMsg> _coll = new ArrayList<NMsg>();//数据的集合
    public Context _context;

    public int lastplayposition = -1;
    /**
     * Clamped count recomputed by getShowMsgNum; getCurrentFistLineMsg subtracts it from the list
     * size to find the first visible message.
     */
    public int _displaymsgnum = 20; /**当前显示的数量*/

    /**
     * Requested count set through setShowMsgNum; it may exceed the list size, which getShowMsgNum
     * corrects.
     */
    public int _setDisplaymsgnum = 20; /**应显示的数量*/


    public OnToolListener mListener = null;


    private BubbleTool bubbleTool;

    /**
     * Set to 1 by setRightContent when right-side content was parsed as a JSON array and reset to
     * 0 on every other text-path binding, so it reflects the last right text bubble bound.
     */
    public int msgSYS = 0; //消息类型

    /**
     * The global utility is fetched once here and supplies the cache directories, cached icons and
     * client type to later methods; the context is kept until destroy.
     */
    public MsgTools(Context context) {
        _context = context;


        globalUtil = GlobalUtilFactory.getGlobalUtil();
    }

    public interface OnToolListener {
        void T_NotifyDataSetChanged();
    }

    /**
     * Only one copy popup exists at a time. showCopyPop dismisses the previous one before creating
     * another, and the list's scroll and touch listeners dismiss it while the list moves.
     */
    public PopupWindow menuWindow;
    /**
     * Screen anchor for the copy popup, written on touch-down or by the long-click layout's
     * callback and read when setCopyView opens the popup.
     */
    float x;
    float y;

    /**
     * 长按出现 复制弹窗
     *
     * @param listView    消息列表，复制之前先判断列表是否在滑动
     * @param tv          背景view
     * @param leftOrRight 消息在左侧还是右侧
     * @param position    数据在集合中的位置
     * @param msgentity   数据实体
     */
    public void initCopyFunction(final XNPullRecyclerView listView, final View tv, final int leftOrRight, final int position, final NMsg msgentity) {

        // Wires the long-press copy behaviour for one bubble; a null view is ignored. The list
        // listeners dismiss an open popup once the list scrolls, and the bubble gets either the
        // custom long-click callback or a timed fallback.
        if (tv == null) {
            return;
        }
        // Any scroll hides the popup, because it would otherwise stay at a screen position the
        // bubble has already left.
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });
        // Returning false lets the pull list keep its own touch handling; this listener only
        // observes.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuWindow != null && menuWindow.isShowing() && listView.isScrolling()) {
                    menuWindow.dismiss();
                }
                return false;
            }
        });
        // XNLongClickLinearLayout reports the long-press itself with its own coordinates, which
        // replace the ones taken on touch-down.
        if (tv instanceof XNLongClickLinearLayout) {
            XNLongClickLinearLayout layout = (XNLongClickLinearLayout) tv;

            layout.setOnXNLongClickListener(new XNLongClickLinearLayout.OnXNLongClickListener() {
                @Override
                public void onXNLongClick(float x, float y) {
                    if (listView == null || !listView.isScrolling()) {

                        MsgTools.this.x = x;
                        MsgTools.this.y = y;
                        setCopyView(msgentity, leftOrRight, tv, position);
                    }
                }
            });
        }
        // Returning false below leaves the event unconsumed, so clicks and the long-click layout
        // still receive it.
        tv.setOnTouchListener(new View.OnTouchListener() {

            private boolean isCanLongClick;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isCanLongClick = true;
                        this.downTime = System.currentTimeMillis();
                        // Raw minus local coordinates give the bubble's top-left corner on screen,
                        // which becomes the popup anchor.
                        y = event.getRawY() - event.getY();
                        x = event.getRawX() - event.getX();
                        // Fallback long-press for plain views. A runnable re-posts itself every
                        // 100 ms and opens the copy view once more than 1000 ms have passed since
                        // touch-down. It stops without re-posting once ACTION_UP clears
                        // isCanLongClick or the list is scrolling.
                        if (!(tv instanceof XNLongClickLinearLayout)) {
                            mHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (isCanLongClick && (listView == null || !listView.isScrolling())) {
                                        if (System.currentTimeMillis() - downTime > 1000) {
                                            setCopyView(msgentity, leftOrRight, tv, position);
                                        } else {
                                            mHander.postDelayed(this, 100);
                                        }
                                    }
                                }
                            }, 100);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // Clearing the flag stops the polling runnable on its next tick, so a short
                    // tap never opens the popup.
                    case MotionEvent.ACTION_UP:
                        isCanLongClick = false;
                        break;
                    default:
                        break;
                }
                return false;

            }
        });
    }

    /**
     * Flattens a message into copyable text, then either hands the raw content to the SDK's
     * long-click listener or shows the copy popup. Content that is not a JSON array is copied
     * unchanged.
     */
    private void setCopyView(NMsg msgentity, int leftOrRight, View tv, int position) {
        StringBuilder content = new StringBuilder();
        try {
            JSONArray json = new JSONArray(msgentity.msgContent);

            Log.i("复制文本", "json = " + json);

            boolean isLastTextEmoji = false;
            for (int i = 0; i < json.length(); i++) {
                String text = json.getJSONObject(i).optString("text", "");
                String richType = json.getJSONObject(i).optString("richType", "");

                Log.i("复制文本", text);

                boolean isTextEmoji = XNEmotion.getInstance().isEmotion(text);
                // Image parts are copied as the placeholder text, not as their data.
                if (richType.equalsIgnoreCase("image")) {
                    text = "[图片]";
                }
                // A newline separates consecutive plain texts, but not where either neighbour is
                // an emoji, so an emoji stays on the line it follows. For example the parts hi and
                // there become "hi\nthere", while hi followed by an emoji part gives hi with the
                // emoji appended directly.
                if (!(content.length() == 0) && !isTextEmoji && !isLastTextEmoji) {
                    text = "\n" + text;
                }
                isLastTextEmoji = isTextEmoji;
                content.append(text);
            }
        } catch (JSONException e) {
            content.append(msgentity.msgContent);
            e.printStackTrace();
        }
        // Set before the popup appears, so the click that ends the long-press is swallowed by
        // textUrlClick.
        haslongclick = true;
        // A registered SDK listener replaces the built-in popup and receives the unflattened JSON
        // content, not the text built above.
        if (NSDKMsgUtils.getInstance()._OnMsgLongClickListener != null) {
            NSDKMsgUtils.getInstance()._OnMsgLongClickListener.onMsgLongClick(leftOrRight, msgentity.msgContent);
        } else {
            showCopyPop(_context, tv, "", content.toString(), leftOrRight, position, x, y);
        }
    }

    /**
     * 播放视频
     *
     * @param context
     * @param sourceUrl
     * @param videoPath
     */
    public void playVideo(final Context context, final String sourceUrl, final String videoPath) {
        // Voice playback is stopped before the player activity starts so the two do not play
        // together; the remote URL and the local path are both passed to XNVideoPlayer as extras.
        stopVoice();

        Intent intent = new Intent(context, XNVideoPlayer.class);
        intent.putExtra("videourl", sourceUrl);
        intent.putExtra("localpath", videoPath);
        context.startActivity(intent);
    }

    /**
     * Created with the looper of the thread that constructs MsgTools; it drives the fallback
     * long-press polling.
     */
    private Handler mHander = new Handler();
    public final GlobalUtil globalUtil;

    /**
     * Places and shows the copy popup near the bubble. The horizontal offset centres the 36
     * dp-wide popup on the bubble's middle. Vertically the popup goes above the bubble when there
     * is room and lower down otherwise. Tapping the popup copies content to the clipboard.
     */
    public void showCopyPop(final Context context, final View view, String url, final String content, final int leftOrRight, final int position, float x, float y) {


        try {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View bottom = layoutInflater.inflate(R.layout.nt_popupwindow_copy_bottom, null);
            final View up = layoutInflater.inflate(R.layout.nt_popupwindow_copy_up, null);
            if (menuWindow != null) {
                menuWindow.dismiss();
            }


            //dialog完全显示时的高
            int heigth = XNUIUtils.dp2px(context, 56);
            //弹窗的宽
            int margin = XNUIUtils.dp2px(context, 36);


            View root;
            int offx = 0;

            // With x = 100 px, a bubble 200 px wide and a margin of 72 px (36 dp at density 2),
            // offx = 100 - 36 + 100 = 164. Side codes other than 0 and 1 leave offx at 0.
            if (leftOrRight == LEFT_TEXT) {
                offx = (int) (x - margin / 2 + view.getWidth() / 2);
            } else if (leftOrRight == RIGHT_TEXT) {
                offx = (int) (x - margin / 2 + view.getWidth() / 2);

            }

            // The popup goes above when at least 75 dp remain between its top and the screen top
            // after subtracting its 56 dp height. At density 2, y = 300 px gives 300 - 112 = 188,
            // which is at least 150, so the popup shows above at y = 188.
            boolean upDown = (y - heigth) >= XNUIUtils.dp2px(context, 75);

            root = upDown ? up : bottom;

            if (upDown) {
                //应该显示在上边的高
                y = y - heigth;
            } else {
                //显示在下边，距顶部至少75dp
                float v = (y - heigth) < XNUIUtils.dp2px(context, 75) ? XNUIUtils.dp2px(context, 75) : y;
                // This branch is reached only when y - heigth is under 75 dp, so v is always 75 dp
                // and the popup sits 115 dp from the top, which is 230 px at density 2.
                y = v + XNUIUtils.dp2px(context, 40);
            }


            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the popup
            // sizes to its inflated layout.
            menuWindow = new PopupWindow(root, -2, -2);
            menuWindow.setOutsideTouchable(true);
            menuWindow.update();
            menuWindow.setBackgroundDrawable(new BitmapDrawable());


            menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, offx, (int) y);
            // The whole popup root acts as the copy button. content was captured when the popup
            // was built, and its trimmed form goes to the clipboard.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    ForegroundColorSpan span = new ForegroundColorSpan(R.color.xn_red);
                    ssb.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ClipboardManager cmb = (ClipboardManager) context
                            .getApplicationContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content.trim());
                    lastcopyposition = position;

                    menuWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any open popup and drops the context; methods that use _context need it, so no
     * binding should happen after this call.
     */
    public void destroy() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        _context = null;
    }

    /***
     * 加载图片显示
     *
     * @param imagetype   图片的类型，左右
     * @param localdir    本地的图片地址
     * @param thumburl    上层给到的图片地址
     * @param iv_picture  图片要展示的ImageView
     * @param defaultpic  默认的图片
     */
    public void loadPicture(int imagetype, String localdir, String thumburl, ImageView iv_picture, int defaultpic) {

        // A null thumbnail URL falls back to the local path so the loader still has a source. The
        // agent's default portrait is replaced by the cached waiter bitmap when one exists. Every
        // other image goes through ImageShow with defaultpic passed twice.
        if (thumburl == null) {
            thumburl = localdir;
        }
        if (R.drawable.nt_icon_portait_kefu_default == defaultpic && globalUtil.waiterIcon != null) {

            iv_picture.setImageBitmap(globalUtil.waiterIcon);

        } else {
            ImageShow.getInstance(_context).DisplayImageNoPlace(localdir, thumburl, iv_picture, defaultpic, defaultpic, imagetype);
        }
    }

    /**
     * 初始化时间显示
     *
     * @param tv       时间控件
     * @param bmsg     数据实体
     * @param position 数据在集合中的位置
     *                 显示当前聊天数据的时间
     */
    public void initTimeStampShow(TextView tv, NMsg bmsg, int position) {
        // Hides the time label when TimeStamp2Date returns null or blank text, which happens for a
        // message that is not the first visible one and came less than a minute after the previous
        // entry.
        if (tv == null || bmsg == null) {
            return;
        }

        String time = TimeStamp2Date(bmsg.msgTime + "", position, _coll);

        if (time == null || time.trim().length() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(time);
        }
    }

    /**
     * 计算消息在列表中要显示的时间
     */
    @SuppressLint("SimpleDateFormat")
    public String TimeStamp2Date(String timestampString, int currentpostion, List<NMsg> listsize) {

        // Decides whether a message shows a time and formats it. A time is shown for the first
        // visible message and for any message sent 60 000 ms or more after the previous entry in
        // the list; otherwise null is returned. A null or empty list and a negative position also
        // give null.
        String dataString = null;


        if (listsize == null) {
            return null;
        } else {
            if (listsize.size() == 0) {
                return null;
            }
        }
        if (currentpostion < 0) {
            return null;

        }
        else {

            NMsg entity = null;

            // Position 0 has no previous entry, so date stays 0 and only the first-visible rule
            // can show a time there.
            if (currentpostion == 0) {

            } else {

                entity = listsize.get(currentpostion - 1);
            }


            long date = 0;
            if (entity != null) {
                date = entity.msgTime;
            }
            // timestampString must be numeric; a NumberFormatException from this parse is not
            // caught.
            long mdate = Long.parseLong(timestampString);

            //首条显示的消息，或与上一条数据时间相差一分钟以上时显示
            if (currentpostion == getCurrentFistLineMsg() || (date != 0 && mdate - date >= 60 * 1000)) {

                // With 30 messages and 20 displayed, position 10 always gets a time. Position 11
                // gets one only if its time is at least 60 000 ms after position 10's.
                Long timestamp = Long.parseLong(timestampString);
                dataString = new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp));
                // The first six characters of the "MM-dd HH:mm" form are the month, the day and
                // the following space. They are compared with the same part of the current time to
                // detect a message from today's month and day.
                String msgDate = dataString.substring(0, 6);

                Long m_timestamp;
                try {
                    // XNUIUtils.getTime supplies the current time as a numeric string; if parsing
                    // fails, the full month-day form is kept.
                    m_timestamp = Long.parseLong(XNUIUtils.getTime());
                    String nowdate = new SimpleDateFormat("MM-dd HH:mm").format(new Date(m_timestamp));
                    nowdate = nowdate.substring(0, 6);

                    // When month and day match, only the hour and minute are shown.
                    if (msgDate.equals(nowdate)) {
                        dataString = new SimpleDateFormat("HH:mm").format(new Date(timestamp));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                dataString = null;

            }


        }

        return dataString;
    }

    /**
     * 得到当前显示的第一条消息的位置，该条消息即使与上条数据的间隔不足一分钟，也需要显示时间
     *
     * @return
     */
    public int getCurrentFistLineMsg() {

        // Only the newest _displaymsgnum entries are shown, so with 30 messages and 20 displayed
        // the first visible position is 30 - 20 = 10. A null list gives 0.
        int position;

        if (_coll == null) {
            position = 0;
        } else {
            position = _coll.size() - _displaymsgnum;
        }

        return position;
    }

    public void setOnToolListener(OnToolListener listener) {
        mListener = listener;
    }

    /**
     * Only records the request; the clamped value takes effect when getShowMsgNum next runs.
     */
    public void setShowMsgNum(int setdisplaymsgnum) {
        _setDisplaymsgnum = setdisplaymsgnum;
    }

    /**
     * 得到实际显示的消息数量，不超过集合的大小
     *
     * @return
     */
    public int getShowMsgNum() {
        // Clamps the requested count to the list size and stores it in _displaymsgnum; a request
        // of 20 with 12 messages yields 12. getCurrentFistLineMsg reads whatever the latest call
        // stored.
        if (_coll == null) {
            return 0;
        }
        if (_setDisplaymsgnum <= _coll.size()) {
            _displaymsgnum = _setDisplaymsgnum;
        } else {
            _displaymsgnum = _coll.size();
        }
        return _displaymsgnum;
    }

    /**
     * 重新发送失败的消息
     *
     * @param bmsg
     */
    public void sendFailed(NMsg bmsg) {

        // Resends a failed message under its original msgID. The old copy is first removed from
        // the SDK's tracking and from the database, so the resend does not leave duplicates.
        // Without a database helper, nothing is deleted or resent.
        NSDKMsgUtils.getInstance().removeSameMsg(bmsg.msgID);
        if(NDbManger.getInstance().getNDBHelper()==null){
            return;
        }
        NDbManger.getInstance().getNDBHelper().deleteMsg(bmsg.msgID);

        if (bmsg.msgType == 11) {
            // When the stored content is a JSON array marked with notText, only the first
            // element's text is resent; a parse failure keeps the content unchanged.
            if (bmsg.msgContent.contains("notText")) {
                try {

                    bmsg.msgContent = new JSONArray(bmsg.msgContent).getJSONObject(0).optString("text");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Types 11 to 14 go to the SDK's text, picture, voice and video senders in that order;
            // any other type is removed but not resent.
            NSDKMsgUtils.getInstance().sendTextMsg(bmsg.msgContent, bmsg.msgID);

        } else if (bmsg.msgType == 12) {
            NSDKMsgUtils.getInstance().sendPicMsg(bmsg.filePath, bmsg.thumbPath, 0, bmsg.msgID);
        } else if (bmsg.msgType == 13) {

            NSDKMsgUtils.getInstance().sendVoiceMsg(bmsg.filePath, bmsg.duration, bmsg.msgID);
        } else if (bmsg.msgType == 14) {

            NSDKMsgUtils.getInstance().sendVideoMsg(bmsg.picPath, bmsg.videoPath, bmsg.duration, bmsg.msgID);
        }
    }

    /**
     * 显示语音的文字时间长度，并按时长设置语音背景的宽度
     *
     * @param rl_voice       外层背景控件
     * @param tv_voicelength 长度显示的控件
     * @param chatVoiceMsg   数据实体
     */

    public void setVoiceLength2UI(RelativeLayout rl_voice, TextView tv_voicelength, NMsg chatVoiceMsg) {
        // Sets the voice bubble's width in proportion to the clip length and shows the seconds
        // followed by an apostrophe. A zero duration keeps the current width and clears the label.
        if (rl_voice == null || tv_voicelength == null || chatVoiceMsg == null) {
            return;
        }
        ViewGroup.LayoutParams lp = rl_voice.getLayoutParams();
        if (chatVoiceMsg.duration != 0) {
            // Durations over 60 are capped at 60 on the message object itself, so the label and
            // later bindings also show at most 60.
            if (chatVoiceMsg.duration > 60) {
                chatVoiceMsg.duration = 60;
            }
            int dipmax = XNUIUtils.px2dip(_context, XNUIUtils.getDevicePixelInfo(_context)[0]);
            // The width in dp is duration/60 of 8/20 of dipmax, plus 60. A 60-second clip with
            // dipmax 360 gets 360 × 8 / 20 + 60 = 204 dp, which is converted back to pixels below.
            int diptouse = (int) (chatVoiceMsg.duration / 60 * (dipmax * 8.0f / 20)) + 60;
            lp.width = XNUIUtils.dip2px(_context, diptouse);
            rl_voice.setLayoutParams(lp);
        }
        if (chatVoiceMsg.duration == 0) {
            tv_voicelength.setText("");
        } else {
            tv_voicelength.setText((int) (chatVoiceMsg.duration) + "'");
        }

    }

    /**
     * Ordered set of the pictures in the current list, rebuilt by refreshData and handed to the
     * picture viewer so it can page through them. Entries carry ids that match the ones the click
     * handlers pass.
     */
    private LinkedHashSet<ImgListBean> imgList = new LinkedHashSet<>();

    public LinkedHashSet<ImgListBean> getImgList() {
        return imgList;
    }

    /**
     * Playback state shared by all voice bubbles: one player, the path being played, the animated
     * ImageView, its side and its animation. Starting one clip therefore stops the previous one.
     */
    private MediaPlayer _mediaPlayer = new MediaPlayer(); // 播放
    private String _playingDirTag = "";
    private ImageView _iv_Playing; // 正在播放的ImageView
    /**
     * Starts as RIGHT_VOICE (5); stopVoice() uses it to choose which static icon the last playing
     * view returns to.
     */
    private int playingLeftOrRight = 5;
    private AnimationDrawable _anim; // 动画
    /**
     * True from the start of playback until completion or stopVoice; stopVoice does nothing while
     * it is false.
     */
    public boolean _playState = false;

    /**
     * Plays a local voice file and animates the bubble icon. The current clip is stopped and
     * XNUIUtils.stopBackMusic is called first. The side's animation drawable is started before the
     * player is prepared, so the icon animates even if preparation later fails.
     */
    private void playVoice(final int UIType, String voicePath, final ImageView imageview) {

        if (imageview == null || voicePath == null) {
            return;
        }
        stopVoice(playingLeftOrRight, 2);
        XNUIUtils.stopBackMusic(_context);
        if (UIType == RIGHT_VOICE) {
            imageview.setImageResource(R.drawable.nt_chat_voice_anim_right);
        } else if (UIType == LEFT_VOICE) {
            imageview.setImageResource(R.drawable.nt_chat_voice_anim_left);
        }
        // The cast relies on the drawable just set being an animation list.
        _anim = (AnimationDrawable) imageview.getDrawable();
        _anim.start();
        try {
            String url = voicePath;
            File voicefile = new File(url);
            // prepare runs synchronously on the calling thread. For an existing non-empty file,
            // the path, view and side are recorded only after start succeeds.
            if (voicefile.exists() && voicefile.length() != 0)
            {
                _mediaPlayer = new MediaPlayer();
                _mediaPlayer.setDataSource(url);
                _mediaPlayer.prepare();
                _mediaPlayer.start();
                _playState = true;

                _playingDirTag = voicePath;
                _iv_Playing = imageview;
                playingLeftOrRight = UIType;

                // On natural completion the animation stops and the view returns to the side's
                // static frame. _iv_Playing may by then point to a recycled view that
                // clickToPlayVoice rebound.
                _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (_playState) {
                            _playState = false;
                        }
                        _anim.stop();

                        if (UIType == RIGHT_VOICE) {
                            _iv_Playing.setImageResource(R.drawable.nt_voice_anim_right_3);
                        } else if (UIType == LEFT_VOICE) {
                            _iv_Playing.setImageResource(R.drawable.nt_voice_anim_left_3);
                        }


                    }
                });
            } else {//声音文件不存在或为空，停止播放
                // A missing or empty file is treated as a playback that stops at once. Marking it
                // as playing lets stopVoice stop the animation just started and reset the icon.
                _playState = true;
                _iv_Playing = imageview;
                playingLeftOrRight = UIType;
                stopVoice(UIType, 10);
            }
        } catch (Exception e) {
            // If setting up the player throws, the animation is stopped and the last recorded
            // playing view, which may belong to an earlier clip, is reset to its static frame;
            // errors during this cleanup are ignored.
            try {
                if (_anim != null) {
                    _anim.stop();
                }

                if (_iv_Playing != null) {
                    if (UIType == RIGHT_VOICE) {
                        _iv_Playing.setImageResource(R.drawable.nt_voice_anim_right_3);
                    } else if (UIType == LEFT_VOICE) {
                        _iv_Playing.setImageResource(R.drawable.nt_voice_anim_left_3);
                    }

                }
            } catch (Exception e1) {

            }

        }
    }

    /**
     * Stops the shared player only while _playState is set and returns the last playing view to
     * the static icon of the given side. A side other than 4 or 5 leaves the icon as it is.
     */
    public void stopVoice(int UIType, int location) {

        if (_playState) {
            if (_mediaPlayer.isPlaying()) {
                _mediaPlayer.stop();
            }
            _playState = false;
            _anim.stop();

            if (UIType == RIGHT_VOICE) {
                _iv_Playing.setImageResource(R.drawable.nt_voice_anim_right_3);
            } else if (UIType == LEFT_VOICE) {
                _iv_Playing.setImageResource(R.drawable.nt_voice_anim_left_3);
            }

        }
    }

    /**
     * Stops playback using the side recorded when the current clip started.
     */
    public void stopVoice() {
        stopVoice(playingLeftOrRight, 1);
    }

    /**
     * Maps a voice message's remote URL to the local file LoadVoice downloaded, so a later click
     * plays that file without fetching it again.
     */
    private Map<String, String> _voiceMap = new HashMap<String, String>();

    /**
     * 设置点击语音监听
     *
     * @param UIType       左 （UIType == 4）右 （UIType == 5）
     * @param rl_voice     语音背景
     * @param imageview    ImageView
     * @param chatVoiceMsg NMsg
     * @param position     数据的在集合中的位置
     */
    public void clickToPlayVoice(final int UIType, final RelativeLayout rl_voice, final ImageView imageview,
                                 final NMsg chatVoiceMsg, final int position) {

        // Binds a voice bubble. It restores the correct icon state for a recycled view and
        // installs the click handler that stops, plays or downloads the clip. The message is
        // stored as the view's tag and read back on click, so the click acts on the latest bound
        // message.
        if (rl_voice == null || imageview == null || chatVoiceMsg == null) {

            return;
        }

        String voiceurl = chatVoiceMsg.thumbUrl;
        String voicename = chatVoiceMsg.msgContent;
        String audioPath;
        if (voiceurl == null || voiceurl.trim().length() == 0) {
            audioPath = chatVoiceMsg.thumbPath;
        } else {
            audioPath = globalUtil.audiodir + voicename;
        }
        // A bubble whose thumbPath is not the path being played shows the static icon, so a
        // recycled view does not keep a previous clip's animation.
        if (!_playingDirTag.equals(chatVoiceMsg.thumbPath)) {
            if (UIType == RIGHT_VOICE) {

                imageview.setImageResource(R.drawable.nt_voice_anim_right_3);
            } else if (UIType == LEFT_VOICE) {

                imageview.setImageResource(R.drawable.nt_voice_anim_left_3);
            }
        } else {
            //该条语音正在播放，重新绑定的时候继续显示播放动画
            if (_playState) {

                // If this bubble is the one playing, the animation restarts on the new view and
                // _anim and _iv_Playing are repointed to it, so completion and stop reset the view
                // now on screen.
                if (UIType == RIGHT_VOICE) {

                    imageview.setImageResource(R.drawable.nt_chat_voice_anim_right);
                } else if (UIType == LEFT_VOICE) {

                    imageview.setImageResource(R.drawable.nt_chat_voice_anim_left);
                }

                AnimationDrawable an = (AnimationDrawable) imageview.getDrawable();
                an.start();
                _anim = an;
                _iv_Playing = imageview;

            }
        }


        rl_voice.setTag(chatVoiceMsg);
        rl_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //当语音正在播放当前点的是正在播放的语音，则去停止播放

                if (_playState && lastplayposition == position) {

                    stopVoice(UIType, 3);
                    return;
                }

                NMsg chatVoiceMsg = (NMsg) v.getTag();
                NLogger.t("播放语音").i("chatVoiceMsg=" + chatVoiceMsg);

                final String voiceurl = chatVoiceMsg.thumbUrl;
                final String voicename = chatVoiceMsg.msgContent;

                // Recorded before the source is chosen, so a second tap on the same bubble during
                // playback stops it.
                lastplayposition = position;

                // Sources are tried in order: filePath, then thumbPath, each only when the file
                // exists. After that comes a cached download and finally a new download keyed by
                // thumbUrl, with msgContent as the name.
                if (chatVoiceMsg.filePath != null && chatVoiceMsg.filePath.trim().length() != 0) {

                    if (new File(chatVoiceMsg.filePath).exists()) {

                        playVoice(UIType, chatVoiceMsg.filePath, imageview);
                        return;
                    }
                }

                if (chatVoiceMsg.thumbPath != null && chatVoiceMsg.thumbPath.trim().length() != 0) {

                    if (new File(chatVoiceMsg.thumbPath).exists()) {
                        playVoice(UIType, chatVoiceMsg.thumbPath, imageview);
                        return;
                    }

                }


                if (_voiceMap.containsKey(voiceurl)) {

                    playVoice(UIType, _voiceMap.get(voiceurl), imageview);
                } else {

                    // The current clip is stopped before the download begins. When the download
                    // finishes, the animation is started, the path is cached and playVoice plays
                    // it.
                    stopVoice(playingLeftOrRight, 4);
                    new LoadVoice(new LoadVoice.OnPostLoad() {

                        @Override
                        public void onPost(String downloadlocaldir) {

                            if (UIType == RIGHT_VOICE) {
                                imageview.setImageResource(R.drawable.nt_chat_voice_anim_right);
                            } else if (UIType == LEFT_VOICE) {
                                imageview.setImageResource(R.drawable.nt_chat_voice_anim_left);
                            }
                            AnimationDrawable an = (AnimationDrawable) imageview.getDrawable();
                            an.start();
                            _voiceMap.put(voiceurl, downloadlocaldir);
                            playVoice(UIType, downloadlocaldir, imageview);

                        }
                    }).execute(voiceurl, voicename);
                }

            }
        });
    }

    /**
     * 显示大图片
     *
     * @param iv_picture     图片的ImageView
     * @param chatPictureMsg 数据的实体
     */
    public void showBigPicture(final ImageView iv_picture, final NMsg chatPictureMsg) {

        // Clicking the picture opens the viewer on the shared image list and selects the entry
        // whose id is this message's msgID, the id parseMsgList gives single-picture messages.
        if (iv_picture == null || chatPictureMsg == null) {

            return;
        }


        iv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPictureListActivity.startActivity(iv_picture, _context, getImgList(), chatPictureMsg.msgID);
            }
        });
    }

    /**
     * Shows the retry icon only for status 2. Statuses 0 and 1 hide it, and other values leave it
     * unchanged.
     */
    public void showSendStatus(final NMsg bmsg, final ProgressBar pb_sending, final View iv_sendfailed) {
        if (bmsg == null || pb_sending == null || iv_sendfailed == null) {
            return;
        }

        switch (bmsg.sendStatus) {
            case 0://正在发送

                iv_sendfailed.setVisibility(View.INVISIBLE);

                break;
            case 1://发送成功

                iv_sendfailed.setVisibility(View.INVISIBLE);

                break;
            case 2://发送失败

                iv_sendfailed.setVisibility(View.VISIBLE);
                iv_sendfailed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        //从dialog观察者中将消息去掉，如果不去掉那么有可能会重复发送消息
                        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1000, bmsg.msgID);
                        //从发送开始观察者中将消息去掉
                        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1006, bmsg.msgID);
                        // The retry icon is hidden right after resending; a later rebind with the
                        // new status decides what is shown.
                        sendFailed(bmsg);
                        iv_sendfailed.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * 设置访客头像
     *
     * @param userhead 头像的ImageView
     */
    public void setUserIconClickListener(XNCustomImageView userhead) {


        // Sets the visitor portrait bitmap only when one is cached; otherwise the view keeps its
        // current image, and no click listener is attached.
        if (GlobalUtilFactory.getGlobalUtil().vistorPortrait != null) {
            userhead.setImageBitmap(GlobalUtilFactory.getGlobalUtil().vistorPortrait);
        }


    }

    /**
     * 刷新数据
     *
     * @param coll
     */
    public void refreshData(List<NMsg> coll) {
        // Copies the messages into _coll rather than keeping the caller's list, and rebuilds
        // imgList from scratch so that removed pictures disappear from the viewer.
        _coll.clear();
        _coll.addAll(coll);
        imgList.clear();
        parseMsgList();
    }

    /**
     * 解析消息集合，将其中的图片同步到集合中，以便点击看大图
     */
    private void parseMsgList() {
        // Rebuilds imgList in list order. A type 12 message adds one entry, using filePath when
        // set and thumbPath otherwise. A type 11 message with isPicText adds one entry per image
        // element. Null messages and other types add nothing.
        for (NMsg nMsg : _coll) {
            if (nMsg == null) continue;

            int msgType = nMsg.msgType;
            switch (msgType) {
                case 12: {


                    String thumbPath = nMsg.thumbPath;
                    if (!TextUtils.isEmpty(nMsg.filePath)) {

                        thumbPath = nMsg.filePath;
                    }
                    ImgListBean imgListBean = new ImgListBean(nMsg.msgID, thumbPath, nMsg.sourceUrl);
                    imgList.add(imgListBean);

                }
                break;
                case 11:

                    if (!nMsg.isPicText)
                        break;
                    //图文混排
                    String msgContent = NPhoneEmoji.decode(nMsg.msgContent);
                    // A parse error ends this message's scan quietly; entries already added stay
                    // in the set.
                    try {
                        JSONArray richjsa = new JSONArray(msgContent);

                        int j = richjsa.length();
                        for (int i = 0; i < j; i++) {


                            JSONObject textjso = richjsa.getJSONObject(i);
                            String richtype = textjso.optString("richType", "");
                            String richdata = textjso.optString("data", "");

                            if (richtype.equals("image")) {
                                // The id is msgID with the element index appended as text, so
                                // element 2 of message m1 gives m12. The rich-text click handlers
                                // build the same string to select this picture.
                                String imgId = nMsg.msgID + i;
                                // The local path is picdir plus the MD5 of the data URL and .jpg.
                                String imgPath = globalUtil.picdir + MD5Util.encode(richdata) + ".jpg";
                                ImgListBean imgListBean = new ImgListBean(imgId, imgPath, richdata);
                                imgList.add(imgListBean);
                            }

                        }
                    } catch (Exception e) {
                    }
                    break;

            }
        }
    }


    /**
     * 如果集合内消息数量超过50个，那么消除最旧的消息内存
     *
     * @param map
     */
    public void removeMoreView(final LinkedHashMap<String, BaseHolder> map) {
        // Evicts one holder, the first key in the map's iteration order, whenever the map holds
        // more than 50 entries. With 52 entries, one call leaves 51.
        if (map.size() > 50) {
            Iterator<String> iterator = map.keySet().iterator();

            if (iterator.hasNext()) {
                String key = iterator.next();
                map.remove(key);
            }
        }

    }


    /**
     * Fixes the longer side at the chat_image_size dimension and lets the other side wrap. 800 ×
     * 600 fixes the width; a square image fixes the height, because equal sides take the else
     * branch.
     */
    public void limitWidthHeight(int originalWidth, int originalHeight, ViewGroup.LayoutParams layoutParams) {

        // 限制宽高，较长的一边限制为chat_image_size
        if (originalWidth > originalHeight) //横向图片，宽度限制
        {

            layoutParams.width = (int) _context.getResources().getDimension(R.dimen.chat_image_size);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } //竖向图片，高度限制
        else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = (int) _context.getResources().getDimension(R.dimen.chat_image_size);

        }

    }

    /**
     * 加载本地的消息背景数据
     *
     * @param bubbleTool
     */
    public void setBubbleTool(BubbleTool bubbleTool) {
        this.bubbleTool = bubbleTool;
    }


    public BubbleTool getBubbleTool() {
        return bubbleTool;
    }

    /**
     * 为消息内容中的url和电话号码设置可点击的span
     *
     * @param tv
     * @param richinfo 用来设置span的内容
     * @param textmsg
     * @param textSize
     */
    public void matchUrl(final TextView tv, SpannableStringBuilder richinfo, String textmsg, float textSize) {
        // findUrl returns null for empty text, which is treated as no URLs. textmsg must
        // also contain each match as found in richinfo, because offsets are looked up in textmsg.
        List<String> utllist = findUrl(tv, richinfo.toString()); // 获取url
        // URL spans are added first, then phone spans, both located in textmsg. Each search starts
        // at the end of the previous match, so a URL that appears twice gets a span on each
        // occurrence in turn.
        if (utllist == null) {
            utllist = new ArrayList<String>();
        }
        List<String> telephonenolist = findTelephoneno(textmsg); // 电话
        int lastEnd = 0;
        for (int i = 0; i < utllist.size(); i++) {
            final String url = utllist.get(i);

            int start = textmsg.indexOf(url, lastEnd);
            int end = textmsg.indexOf(url, lastEnd) + url.length();
            lastEnd = end;
            richinfo.setSpan(new ClickableSpan() { // 点击链接
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true); // 加下滑线


                }

                @Override
                public void onClick(View widget) {
                    Context context = widget.getContext();
                    textUrlClick(context, url);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }


        lastEnd = 0;
        // Tapping a phone span opens PhonePopDialog with the matched number.
        for (int i = 0; i < telephonenolist.size(); i++) {
            final String no = telephonenolist.get(i);

            int start = textmsg.indexOf(no, lastEnd);
            int end = textmsg.indexOf(no, lastEnd) + no.length();
            lastEnd = end;
            richinfo.setSpan(new ClickableSpan() { // 点击电话
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true); // 加下滑线

                }

                @Override
                public void onClick(View widget) {

                    PhonePopDialog pop = new PhonePopDialog(widget.getContext(), no);
                    pop.show();
                }

            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * 匹配电话号码，正则表达式
     *
     * @return
     */
    public List<String> findTelephoneno(String target) {

        // Alternatives, tried left to right at each position: 7 to 20 digits in a row; an optional
        // +country- prefix, then 0 with 2 or 3 digits, a dash and 7 or 8 digits; 400 or 800
        // followed by two groups of 3 or 4 digits, each after a dash or space; or a prefixed
        // 11-digit number starting with 1 and then 3 to 9, optionally split by dashes or spaces. A
        // plain run such as 12345678 matches the first alternative.
        Pattern p = Pattern.compile("(\\d{7,20}|((\\+\\d{2}-)?0\\d{2,3}-\\d{7,8})|400((-|[ ])\\d{3,4}){2}|800((-|[ ])\\d{3,4}){2}|((\\+\\d{2,4}-)?(\\d{2,4}-)?([1][3-9][0-9](-|[ ])?\\d{4}(-|[ ])?\\d{4})))", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(target);
        List<String> mList = new ArrayList<>();
        while (matcher.find()) {
            String gp = matcher.group();
            mList.add(gp);
        }

        return mList;
    }

    /**
     * 匹配url，正则表达式
     *
     * @param mText
     * @return
     */
    public List<String> findUrl(TextView tv, String mText) {
        // Returns null for empty text and otherwise every URL match in order. The first
        // alternative needs an http, https or ftp scheme, a host containing a dot with a 2 to 4
        // letter ending, an optional port and an optional path. The second alternative accepts
        // text starting with www without a scheme.
        if (TextUtils.isEmpty(mText)) {
            return null;
        }
        Pattern p = Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(mText);
        List<String> mList = new ArrayList<String>();

        while (matcher.find()) {
            String gp = matcher.group();
            mList.add(gp);
        }

        return mList;

    }


    /**
     * Opens a tapped link. A blank URL is ignored, and the first click after a long-press only
     * clears haslongclick. A registered SDK URL listener, when present, takes over completely.
     */
    public void textUrlClick(final Context context, final String mUrl) {
        if (mUrl == null || mUrl.trim().length() == 0) {
            return;
        }
        // 长按之后的点击不打开链接
        if (haslongclick) {
            haslongclick = false;
            return;
        }
        if (!outPutUrlClickEvent(mUrl)) {

            String haveUrl = mUrl.toLowerCase();
            // Only the scheme is lower-cased; host, path and query keep their case.
            int schemeEnd = mUrl.indexOf("://");
            String openUrl = schemeEnd > 0 ? mUrl.substring(0, schemeEnd).toLowerCase() + mUrl.substring(schemeEnd) : mUrl;
            // Web-like links open in the in-app browser. Other schemes go to any app
            // that can view them, and nothing happens if none can.
            if (URLUtil.isNetworkUrl(haveUrl.toLowerCase())
                    || haveUrl.contains("www.") || haveUrl.contains("cg.")) {
                Intent intent = new Intent(context, XNExplorerActivity.class);
                intent.putExtra("urlintextmsg", openUrl);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse(openUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // EXTRA_APPLICATION_ID tags the intent with this package, so a browser can
                    // reuse one window for links coming from this app.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context
                            .getPackageName());
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * 输出点击url时候的回调
     *
     * @param mUrl
     * @return
     */
    public boolean outPutUrlClickEvent(String mUrl) {

        // Returns true when the SDK's URL listener exists and has been given the URL, which tells
        // textUrlClick not to open the link itself.
        if (NSDKMsgUtils.getInstance().onUrlMsgClickListener != null) {
            NSDKMsgUtils.getInstance().onUrlMsgClickListener.onUrlMsgClick(mUrl);
            return true;
        }

        return false;
    }

    /**
     * 设置文本内容，同时解析特殊内容
     *
     * @param baseHolder
     * @param textEntity
     * @param leftOrRight
     */
    public void setTextContent(BaseHolder baseHolder, NMsg textEntity, int leftOrRight) {
        // Chooses the holder's views by side and message kind and hands the decoded content to the
        // matching renderer. Left holders are reset first, with text visible and the child layout
        // hidden, because a recycled holder may still show a previous message's pictures. Null
        // inputs and empty content leave the views untouched.
        if (baseHolder == null || textEntity == null) {
            return;
        }
        String msgContent = textEntity.msgContent;
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        TextView contentText = null;
        LinearLayout contentLayout = null;
        ImageView contentImage = null;
        if (leftOrRight == LEFT_TEXT && textEntity.isPicText) {
            LeftPicTextHolder lt = (LeftPicTextHolder) baseHolder;
            lt.ll_child.setVisibility(View.GONE);
            lt.tvContent.setVisibility(View.VISIBLE);

            contentText = lt.tvContent;
            contentLayout = lt.ll_child;
            contentImage = lt.iv_child;
        } else if (leftOrRight == LEFT_TEXT) {
            LeftTextHolder lt = (LeftTextHolder) baseHolder;
            lt.ll_child.setVisibility(View.GONE);
            lt.tvContent.setVisibility(View.VISIBLE);


            contentText = lt.tvContent;
            contentLayout = lt.ll_child;
            contentImage = lt.iv_child;
        } else {
            // Right holders provide no child layout here, so contentLayout stays null;
            // setRightContent does not take it.
            RightTextHolder rt = (RightTextHolder) baseHolder;
            contentText = rt.sdk_tvContent;
            contentImage = rt.iv_child;

        }


        // The emoji encoding is decoded before JSON parsing, and the text view is reset to wrap
        // its content in both directions.
        msgContent = NPhoneEmoji.decode(msgContent);
        contentText.setVisibility(View.VISIBLE);
        contentText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A JSON error is only logged; the views keep whatever the renderer had set before the
        // failure.
        try {

            if (leftOrRight == RIGHT_TEXT) {
                setRightContent(contentText, contentImage, msgContent);
            } else {
                if (textEntity.isPicText) {
                    setLeftPicTextContent(contentText, contentLayout, contentImage, msgContent, textEntity);

                } else {
                    setLeftContent(contentText, contentLayout, contentImage, msgContent, textEntity);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 左侧文本消息
     *
     * @param contentText
     * @param contentLayout
     * @param contentImage
     * @param msgContent
     * @param textEntity
     * @throws JSONException
     */
    private void setLeftContent(TextView contentText, LinearLayout contentLayout, final ImageView contentImage, String msgContent, final NMsg textEntity) throws JSONException {
        // Renders a left bubble from a JSON array of parts into one TextView and one image slot.
        // Plain parts get styles and link and phone spans, and they are joined with the same
        // newline rule used when copying. Link parts become fully clickable when they carry data.
        // Image parts load into the single contentImage, so with several images the last one
        // loaded is shown. Emoji are converted once for the whole text at the end.
        SpannableStringBuilder textinfo = new SpannableStringBuilder();

        SpannableStringBuilder richinfo = null;
        boolean isHavePic = false;
        boolean isHaveText = false;

        JSONArray richjsa = null;
        int textsize;
        JSONObject textjso;
        String text;
        String richtype;
        String richdata;

        // The out-of-date notice string is shown as plain text without JSON parsing, and
        // visibility is not recalculated for it.
        if (msgContent != null
                && msgContent.equals(_context.getResources().getString(
                R.string.xn_sdk_msgoutdate))) {
            textinfo.append(msgContent);
        } else {
            richjsa = new JSONArray(msgContent);

            int j = richjsa.length();
            boolean isLastTextEmoji = false;
            for (int i = 0; i < j; i++) {
                textjso = richjsa.getJSONObject(i);
                text = textjso.optString("text");
                textsize = textjso.optInt("textSize");
                richtype = textjso.optString("richType", "");
                richdata = textjso.optString("data", "");

                // Thumbnails are looked up in picthumbdir under the MD5 of the data URL with .jpg.
                // The click opens the viewer at msgID plus the index, the same id parseMsgList
                // assigns.
                if (richtype.equals("image")) {
                    isHavePic = true;
                    loadPicture(2, globalUtil.picthumbdir
                                    + MD5Util.encode(richdata) + ".jpg", richdata,
                            contentImage, R.drawable.nt_pic_download_default);


                    final int finalI = i;
                    contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowPictureListActivity.startActivity(contentImage, _context, getImgList(), textEntity.msgID + finalI);
                        }
                    });
                } else if (richtype.equalsIgnoreCase("link")) {
                    isHaveText = true;
                    richinfo = new SpannableStringBuilder(text);
                    // Without data, URLs inside the link text are found by regex; with data, the
                    // whole text opens that address in the in-app browser.
                    if (richdata.length() == 0)
                        matchUrl(contentText, richinfo, text, textsize); // 正则匹配
                    else {
                        final String finalRichdata = richdata;
                        richinfo.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(_context,
                                        XNExplorerActivity.class);
                                intent.putExtra("urlintextmsg", finalRichdata);
                                _context.startActivity(intent);
                            }

                        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Parts with an empty richType are plain text; parts of any other unrecognised
                // type add nothing.
                if (TextUtils.isEmpty(richtype)) {
                    isHaveText = true;


                    // 多文本
                    final String textStyles = textjso.optString(
                            "textStyles", "");

                    boolean isTextEmoji = XNEmotion.getInstance().isEmotion(text);
                    // 区分前后文本是否是表情或者文字
                    if (!(textinfo.length() == 0) && !isTextEmoji && !isLastTextEmoji) {
                        text = "\n" + text;
                    }

                    isLastTextEmoji = isTextEmoji;

                    // Each segment gets a trailing space. matchUrl is given the text without it,
                    // so the offsets still line up with richinfo.
                    String textWithSpace = text + " ";
                    richinfo = new SpannableStringBuilder(textWithSpace);
                    contentText.setVisibility(View.VISIBLE);
                    setRichText(richinfo, textsize, textStyles);


                    matchUrl(contentText, richinfo, text, textsize); // 正则匹配

                }
                // Both link and plain parts are appended here. richinfo is then cleared so a
                // following image part does not append it again.
                if (richinfo != null) {
                    textinfo.append(richinfo);
                    richinfo = null;
                }
            }
            // The image area shows only if some part was an image, and the text view only if some
            // part was text or a link.
            contentLayout.setVisibility(isHavePic ? View.VISIBLE : View.GONE);
            contentText.setVisibility(isHaveText ? View.VISIBLE : View.GONE);
        }


        // 表情
        SpannableStringBuilder spannableString = XNEmotion.getInstance().getExpressionString(_context, textinfo);
        contentText.setText(spannableString);

    }


    /**
     * 左侧图文混排
     *
     * @param contentText
     * @param contentLayout
     * @param contentImage
     * @param msgContent
     * @param nMsg
     * @throws JSONException
     */
    private void setLeftPicTextContent(TextView contentText, LinearLayout contentLayout, ImageView contentImage, String msgContent, final NMsg nMsg) throws JSONException {
        // Rebuilds a left picture-and-text message as a column of views in contentLayout and hides
        // contentText. Consecutive text and link parts accumulate into one bubble TextView. An
        // image part inserts a RoundedImageView and sets textinfo to null, so the next text starts
        // a new bubble. The parts text, text, image, text therefore give one bubble with two
        // texts, then an image, then a second bubble.
        SpannableStringBuilder textinfo = new SpannableStringBuilder();

        if (msgContent != null
                && msgContent.equals(_context.getResources().getString(
                R.string.xn_sdk_msgoutdate))) {
            textinfo.append(msgContent);
        } else {
            JSONArray richjsa = new JSONArray(msgContent);

            // Children from a previous binding are removed first, because views are added anew on
            // each binding.
            contentLayout.removeAllViews();

            for (int i = 0; i < richjsa.length(); i++) {
                JSONObject textjso = richjsa.getJSONObject(i);
                String text = textjso.optString("text");
                // Parts with empty text are skipped whatever their type, so an image part is shown
                // only when it also has text.
                if (text.isEmpty()) {
                    continue;
                }
                int textsize = textjso.optInt("textSize");
                String richtype = textjso.optString("richType", "");
                final String richdata = textjso.optString("data", "");

                if (richtype.equals("image")) {
                    textinfo = null;
                    Context context = contentLayout.getContext();
                    final RoundedImageView imageView = new RoundedImageView(context);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Images keep their aspect ratio within a 120 dp maximum height and get 10 px
                    // margins above and below.
                    imageView.setMaxHeight(XNUIUtils.dip2px(contentLayout.getContext(), 120));
                    lp.setMargins(0,10,0,10);
                    imageView.setLayoutParams(lp);

                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setId((int) Math.random() * 1000000);

                    // The cached thumbnail name is the MD5 of the data URL with .png. The click id
                    // is msgID plus the index, as in parseMsgList.
                    loadPicture(2, globalUtil.picthumbdir
                                    + MD5Util.encode(richdata) + ".png", richdata,
                            imageView, R.drawable.nt_pic_download_default);

                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowPictureListActivity.startActivity(imageView, _context, getImgList(), nMsg.msgID + finalI);
                        }
                    });
                    contentLayout.addView(imageView);
                } else if (richtype.equalsIgnoreCase("link")) {

                    SpannableStringBuilder richinfo = new SpannableStringBuilder(text);
                    if (richdata.length() == 0) {
                        matchUrl(contentText, richinfo, text, textsize); // 正则匹配
                    } else {

                        richinfo.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(_context, XNExplorerActivity.class);
                                intent.putExtra("urlintextmsg", richdata);
                                _context.startActivity(intent);
                            }

                        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The last child TextView is reused when there is one, and its whole
                    // accumulated text is set again, so the new segment extends the current
                    // bubble.
                    TextView textView = getLastTextView(contentText, contentLayout);
                    textinfo = getSpannableStringBuilder(textinfo, richinfo);
                    textView.setText(textinfo);

                    // A newly created TextView has no parent yet and is appended; a reused one is
                    // already in the layout.
                    if (textView.getParent() == null) {
                        contentLayout.addView(textView);
                    }
                } else if (TextUtils.isEmpty(richtype)) {

                    // 多文本
                    final String textStyles = textjso.optString(
                            "textStyles", "");

                    SpannableStringBuilder richinfo = new SpannableStringBuilder(text);
                    setRichText(richinfo, textsize, textStyles);

                    TextView textView = getLastTextView(contentText, contentLayout);
                    // Spans are matched on the plain segment before emoji conversion, so the
                    // offsets refer to the raw text.
                    matchUrl(textView, richinfo, text, textsize); // 正则匹配

                    textinfo = getSpannableStringBuilder(textinfo, richinfo);
                    textView.setText(textinfo);
                    if (textView.getParent() == null) {
                        contentLayout.addView(textView);
                    }
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Converts emoji in the new segment and appends it to the running builder, creating a builder
     * when the previous part was an image. The caller must take the returned builder in place of
     * its own variable.
     */
    @NonNull
    private SpannableStringBuilder getSpannableStringBuilder(SpannableStringBuilder textinfo, SpannableStringBuilder richinfo) {
        SpannableStringBuilder spannableString = XNEmotion.getInstance().getExpressionString(_context, richinfo);
        if (textinfo == null) {

            textinfo = new SpannableStringBuilder();
        }
        textinfo.append(spannableString);
        return textinfo;
    }

    /**
     * Returns the layout's last child when it is a TextView. With no children, getChildAt returns
     * null, so a fresh bubble is made.
     */
    @Nullable
    private TextView getLastTextView(TextView contentText, LinearLayout contentLayout) {
        TextView textView;
        if (contentLayout.getChildAt(contentLayout.getChildCount() - 1) instanceof TextView) {

            textView = (TextView) contentLayout.getChildAt(contentLayout.getChildCount() - 1);
        } else {
            textView = getTextView(contentText, contentLayout);
        }
        return textView;
    }

    /**
     * Builds a left-style text bubble with 10 dp padding, 14 sp text in #333333 and the left
     * bubble background. LinkMovementMethod makes the ClickableSpans in it respond to taps.
     */
    @NonNull
    private TextView getTextView(TextView contentText, LinearLayout contentLayout) {
        TextView textView;
        textView = new TextView(contentText.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);

        int padding = XNUIUtils.dip2px(contentLayout.getContext(), 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        textView.setLinksClickable(true);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setBackgroundResource(R.drawable.nt_chat_item_left_text);
        textView.setId((int) Math.random() * 1000000);
        return textView;
    }


    /**
     * 富文本解析
     *
     * @param richinfo  // 富文本
     * @param textsize  // 文本大小
     * @param textStyle // 文本样式
     */
    private void setRichText(SpannableStringBuilder richinfo, int textsize, String textStyle) throws JSONException {
        // Applies a JSON array of style entries, each with style, offset and length, to richinfo.
        // A style starting with # sets a colour, and BOLD, ITALIC and UNDERLINE set those effects.
        // A non-zero textsize adds an absolute size in dip over each range. With
        // {"style":"BOLD","offset":2,"length":3}, characters 2 to 4 are bold. An empty string or
        // empty array leaves the text unstyled, so textsize alone has no effect.
        if (!TextUtils.isEmpty(textStyle)) // 富文本

        {
            JSONArray jsaStyle = new JSONArray(textStyle);

            if (jsaStyle.length() == 0) {
            } else {

                for (int k = 0; k < jsaStyle.length(); k++) {
                    JSONObject jsoStyles = jsaStyle
                            .getJSONObject(k);
                    String textstyle = jsoStyles.optString("style");
                    int offset = jsoStyles.optInt("offset");
                    int length = jsoStyles.optInt("length");

                    if (!TextUtils.isEmpty(textstyle)
                            && textstyle.startsWith("#"))

                    {

                        int parseColor = Color.parseColor(textstyle);
                        //设置字体颜色
                        richinfo.setSpan(new ForegroundColorSpan(parseColor),
                                offset, (offset + length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    if (!TextUtils.isEmpty(textstyle)
                            && textstyle.equals("BOLD"))

                    {
                        //设置字体加粗
                        richinfo.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                offset, offset + length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(textstyle)
                            && textstyle.equals("ITALIC"))

                    {
                        //设置字体样式，斜体
                        richinfo.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                                offset, offset + length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(textstyle)
                            && textstyle
                            .equals("UNDERLINE"))

                    {
                        //设置字体样式，文字下划线
                        richinfo.setSpan(new UnderlineSpan(), offset,
                                (offset + length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The size span is added per style entry, so a range that appears in several
                    // entries gets several identical size spans.
                    if (textsize != 0)

                    {
                        //设置字体大小
                        richinfo.setSpan(new AbsoluteSizeSpan(textsize,
                                        true), offset, offset + length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }


    /**
     * 右侧消息内容
     *
     * @param contentText
     * @param contentImage
     * @param msgContent
     * @throws JSONException
     */
    private void setRightContent(TextView contentText, ImageView contentImage, String msgContent) throws JSONException {

        // Renders the right bubble as an image, a file icon or text. When clientType is 1, content
        // mentioning imgUrl is shown as an image and content mentioning fileUrl as the file icon.
        // Everything else goes through the text path.
        if (globalUtil.clientType == 1 && msgContent.contains("imgUrl")) {


            contentText.setVisibility(View.GONE);
            contentImage.setVisibility(View.VISIBLE);
            try {
                // The content is first read as an object with imgUrl. If that fails, it is read as
                // an array whose parts carry a JSON object in their text field, and each part's
                // image is loaded into the same view, so the last one stays.
                JSONObject json = new JSONObject(msgContent);
                String url = json.optString("imgUrl");


                ImageShow.getInstance(_context).DisplayImage(4,
                        globalUtil.picthumbdir, url, contentImage,
                        null, R.drawable.nt_pic_download_default,
                        R.drawable.nt_pic_download_default, null);
            } catch (Exception e) {

                JSONArray richjsa = new JSONArray(msgContent);

                int j = richjsa.length();

                for (int i = 0; i < j; i++) {


                    JSONObject textjso = richjsa.getJSONObject(i);

                    //这里拿到的文本内容是json格式
                    String text = textjso.getString("text");
                    JSONObject textJson = new JSONObject(text);
                    String url = textJson.optString("imgUrl");

                    ImageShow.getInstance(_context).DisplayImage(4,
                            globalUtil.picthumbdir, url, contentImage,
                            null, R.drawable.nt_pic_download_default,
                            R.drawable.nt_pic_download_default, null);

                }
            }


        } else if (globalUtil.clientType == 1 && msgContent.contains("fileUrl")) {
            contentText.setVisibility(View.GONE);
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setImageResource(R.drawable.nt_img_file);

        } else {

            contentText.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);

            // msgSYS is reset on every text-path binding and set to 1 only when the array form
            // below is parsed.
            msgSYS = 0;
            // Content that is a JSON array of objects containing "text" is parsed, and only its first
            // element is shown. A data URL there switches the bubble to an image. Other content is shown as
            // raw text.
            if (msgContent.contains("text") && msgContent.trim().matches("(?s)\\[\\s*\\{.*")) {
                msgSYS = 1;
                JSONArray jsonArray = new JSONArray(msgContent);
                JSONObject json = jsonArray.getJSONObject(0);
                // For example, [{"text":"hello","data":""}] shows hello. A non-empty data value
                // hides the text and loads that address as an image.
                msgContent = json.optString("text", msgContent);
                String url = json.optString("data");
                if (!TextUtils.isEmpty(url)) {
                    contentText.setVisibility(View.GONE);
                    contentImage.setVisibility(View.VISIBLE);
                    ImageShow.getInstance(_context).DisplayImage(4,
                            globalUtil.picthumbdir, url, contentImage,
                            null, R.drawable.nt_pic_download_default,
                            R.drawable.nt_pic_download_default, null);
                }
            }
            // The text is set even when the image replaced it, so the hidden view still holds the
            // parsed text.
            SpannableStringBuilder textinfo = new SpannableStringBuilder(msgContent);

            matchUrl(contentText, textinfo, msgContent, 0);
            SpannableStringBuilder spannableString = XNEmotion.getInstance().getExpressionString(_context, textinfo);
            contentText.setText(spannableString);
        }

    }

    private void setTextSize(TextPaint ds, float textSize) {
    }

}
