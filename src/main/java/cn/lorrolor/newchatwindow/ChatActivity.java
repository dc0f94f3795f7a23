/*
 * Runs the chat screen. onCreate wires up MsgTools, which owns the message list _coll; a
 * BubbleTool for new-message animation, linked both ways with it; a RecyclerView adapter that
 * reads _coll directly; the ChatOperator input panel; and a ChatPresenter built from the launch
 * Intent. It then registers for CHAT_ADAPTER notifications and lets the presenter start. The other
 * public methods are entry points that other components call to refresh the list, title,
 * evaluation state, bottom hyper-media bar or video hint, or to open other screens. The adapter
 * picks a row type from message type, side and file extension, and binds by holder class.
 */
package cn.lorrolor.newchatwindow;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatoperator.ChatOperator;
import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.emoji.XNEmotion;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.bubble.BubbleTool;
import cn.lorrolor.newchatwindow.adapter.itemholder.BaseHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.CenterHyperMediaHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftFileHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftGifHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftHyperMediaHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftImageHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftPicTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftVoiceHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.NSystemMsgHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightFileHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightGifHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightImageHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightVideoHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightVoiceHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.UnknownHolder;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftTextView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightTextView;
import cn.lorrolor.newchatwindow.mvp.ChatBuilder;
import cn.lorrolor.newchatwindow.mvp.ChatPresenter;
import cn.lorrolor.uiview.recyclerview.XNPullRecyclerView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNGeneralDialog;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天窗口：消息列表 + 输入面板，界面变化由 ChatPresenter 驱动
 */
public class ChatActivity extends NBaseActivity implements View.OnClickListener, ObserverTools.OnObserverToolListener {

    /**
     * View-type ids for the adapter: getItemViewType maps each message to one and
     * onCreateViewHolder builds the matching holder, so a new type needs entries in both switches.
     */
    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_LEFT_TEXT = 1;
    private static final int TYPE_RIGHT_TEXT = 2;
    private static final int TYPE_LEFT_PIC_TEXT = 3;
    private static final int TYPE_LEFT_IMAGE = 4;
    private static final int TYPE_RIGHT_IMAGE = 5;
    private static final int TYPE_LEFT_GIF = 6;
    private static final int TYPE_RIGHT_GIF = 7;
    private static final int TYPE_LEFT_VOICE = 8;
    private static final int TYPE_RIGHT_VOICE = 9;
    private static final int TYPE_RIGHT_VIDEO = 10;
    private static final int TYPE_LEFT_HYPER = 11;
    private static final int TYPE_CENTER_HYPER = 12;
    private static final int TYPE_LEFT_FILE = 13;
    private static final int TYPE_RIGHT_FILE = 14;
    private static final int TYPE_UNKNOWN = 15;

    private ChatPresenter presenter;
    private MsgTools msgTools;
    private BubbleTool bubbleTool;
    private ChatAdapter adapter;

    private XNPullRecyclerView lvMsg;
    private ChatOperator chatOperator;
    private TextView tvTitle;
    private TextView tvVideoHint;
    private WebView wvBottom;

    /**
     * kfName stays empty until setKeFuInfo runs. notifySettingsInfo changes the title only while
     * it is empty, so a settings name never replaces an agent name, and empty names are ignored.
     */
    private String kfName = "";
    private String titleName = "";
    /**
     * Set once in onCreate and handed out by getSendLogoMsgTime.
     */
    private long openTime;

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken first, so getSendLogoMsgTime reflects when the window opened rather than when
        // setup finished.
        openTime = System.currentTimeMillis();
        GlobalUtilFactory.appContext = getApplicationContext();
        // Reset for each new window: while false, the first vOnNotifyFreshListview scrolls to the
        // bottom whatever location it is given.
        GlobalUtilFactory.getGlobalUtil().initListFinish = false;
        XNEmotion.getInstance().initEmotionFunction(getApplicationContext());
        // initView must run before the helpers below because it assigns lvMsg and chatOperator.
        // The refresh listener it installs reads msgTools only when a pull happens, which is why
        // msgTools can be assigned afterwards.
        initView();

        msgTools = new MsgTools(this);
        // MsgTools and BubbleTool hold references to each other, so both must exist before either
        // link is set.
        bubbleTool = new BubbleTool(this, (ViewGroup) findViewById(R.id.fl_bubble));
        bubbleTool.setMsgTools(msgTools);
        msgTools.setBubbleTool(bubbleTool);
        // The adapter reads msgTools._coll on every call, so msgTools must be created before the
        // adapter is attached.
        adapter = new ChatAdapter();
        lvMsg.setAdapter(adapter);

        presenter = new ChatPresenter(this);
        // The builder comes from the launch Intent and is set before onCreatView, which is called
        // last once the operator, observer and bubble tool are in place.
        presenter.setBuilder(new ChatBuilder(getIntent()));
        presenter.setBubbleTool(bubbleTool);
        chatOperator.init(this, lvMsg);
        // Registered with this activity as context so onDestroy can remove it with
        // deleteContextObservers.
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).addXNObserver(this, this);
        presenter.onCreatView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_chat_title);
        tvVideoHint = (TextView) findViewById(R.id.tv_video_hint);
        wvBottom = (WebView) findViewById(R.id.wv_bottom);
        lvMsg = (XNPullRecyclerView) findViewById(R.id.lv_chat_msg);
        chatOperator = (ChatOperator) findViewById(R.id.chat_operator);
        findViewById(R.id.iv_chat_back).setOnClickListener(this);
        findViewById(R.id.iv_chat_close).setOnClickListener(this);
        lvMsg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉多显示 10 条更早的消息
                msgTools.setShowMsgNum(msgTools.getShowMsgNum() + 10);
                // If showHistoryMsg returns false, the spinner is stopped here. On true it keeps
                // spinning until vOnNotifyFreshListview or vOnNotifyFreshHistoryMsg calls
                // setRefreshing(false). For example, a shown count of 20 becomes 30 and
                // showHistoryMsg(30) is asked.
                if (!NSDKMsgUtils.getInstance().showHistoryMsg(msgTools.getShowMsgNum())) {
                    lvMsg.setRefreshing(false);
                }
            }
        });
        // A touch-down on the list collapses the input panel; returning false leaves scrolling and
        // item clicks to the RecyclerView.
        lvMsg.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && chatOperator != null) {
                    chatOperator.onOutClick();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow goes through onBackPressed to get the same panel-first handling; the
        // close icon hands off to presenter.finishConversationAndCloseWindow.
        if (v.getId() == R.id.iv_chat_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_chat_close) {
            presenter.finishConversationAndCloseWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // An open input panel is hidden first and consumes the press, so only a press with the
        // panel hidden reaches the presenter, together with the agent name and the unsent draft
        // text.
        if (chatOperator != null && !chatOperator.isHide()) {
            chatOperator.hide();
            return;
        }
        // super.onBackPressed is never called, so whether the activity closes is up to the
        // presenter.
        presenter.backKeyFunc(kfName, chatOperator == null ? "" : chatOperator.getEditContent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picture pick that returns data is handled. Other request codes,
        // cancellations and unresolved paths are ignored, and the resolved path is passed to
        // sendPicMsg twice.
        if (requestCode == FunctionCallBack.REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null) {
            String path = getPicturePath(data.getData());
            if (!TextUtils.isEmpty(path)) {
                NSDKMsgUtils.getInstance().sendPicMsg(path, path, 0);
            }
        }
    }

    private String getPicturePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: URIs already hold the path. Other URIs are resolved through MediaStore's DATA
        // column, which gives null when the query returns no cursor or no rows.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the helpers are torn down, mirroring the registration in onCreate.
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).deleteContextObservers(this);
        // saveLastMsg is called on the presenter before its destroy.
        presenter.saveLastMsg();
        presenter.destroy();
        chatOperator.destroy();
        msgTools.destroy();
        bubbleTool.clear();
        super.onDestroy();
    }

    // ---------------------------- 消息列表 ----------------------------

    /**
     * 消息列表的通知：1000/1001 显示或隐藏发送状态，1002 新消息的气泡动画结束
     */
    @Override
    public void onNext(final int type, final Object... o) throws Exception {
        // 通知可能来自工作线程，列表只在主线程上刷新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For 1002 the id in o[0] is matched against every message's msgID. Each match is
                // cleared as new and its bubble view removed, and the list scrolls to the bottom
                // even when no id is given.
                if (type == 1002) {
                    if (o != null && o.length > 0 && o[0] != null) {
                        for (NMsg msg : msgTools._coll) {
                            if (o[0].equals(msg.msgID)) {
                                msg.isNewMsg = false;
                                bubbleTool.deleteRelationView(msg.msgID);
                            }
                        }
                    }
                    lvMsg.scrollToBottom();
                } else if (type == 1000 || type == 1001) {
                    // Both codes just redraw every row; any other notification type is ignored.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void vOnNotifyFreshListview(List<NMsg> msgList, int location) {
        // A copy is passed, so later changes to the caller's list do not reach the adapter's data;
        // it also ends any pull-to-refresh started in initView.
        msgTools.refreshData(new ArrayList<>(msgList));
        adapter.notifyDataSetChanged();
        lvMsg.setRefreshing(false);
        // 1、3 为新的消息或整表刷新，滚到底部；其它位置保持当前浏览的位置
        if (location == 1 || location == 3 || !GlobalUtilFactory.getGlobalUtil().initListFinish) {
            lvMsg.scrollToBottom();
        }
        GlobalUtilFactory.getGlobalUtil().initListFinish = true;
    }

    /**
     * 刷新一条消息；为 null 时去掉“猜你想问”的预测消息
     */
    public void vOnNotifyFreshOneItem(NMsg msg) {
        // Works on a copy of _coll that then replaces the data through refreshData, rather than
        // editing the adapter's list in place.
        List<NMsg> list = new ArrayList<>(msgTools._coll);
        if (msg == null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                // Predicted messages are recognized by msgID equal to NMsg.type_msg_predict;
                // walking backwards keeps indices valid while removing, and all matches go.
                if (NMsg.type_msg_predict.equals(list.get(i).msgID)) {
                    list.remove(i);
                }
            }
        } else {
            // indexOf uses NMsg.equals, which is identity unless NMsg overrides it. A match is
            // replaced in place; otherwise, for example a brand-new message, it is appended at the
            // end.
            int index = list.indexOf(msg);
            if (index >= 0) {
                list.set(index, msg);
            } else {
                list.add(msg);
            }
        }
        msgTools.refreshData(list);
        adapter.notifyDataSetChanged();
        lvMsg.scrollToBottom();
    }

    public void vOnNotifyFreshHistoryMsg(boolean isToBottom, long lasttontime) {
        // Stops the pull spinner in every case and scrolls only when isToBottom is true.
        lvMsg.setRefreshing(false);
        if (isToBottom) {
            lvMsg.scrollToBottom();
        }
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    // ---------------------------- 聊窗状态 ----------------------------

    public void notifySettingsInfo(String name) {
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(kfName)) {
            titleName = name;
            tvTitle.setText(name);
        }
    }

    public void getConfigResult(boolean isSuccess) {
        // On success the input panel reloads its configuration; on failure a server-failed system
        // message is added to the conversation instead.
        if (isSuccess) {
            chatOperator.updateConfig();
        } else {
            NSDKMsgUtils.getInstance().sendSystemMsg(NMsg.type_serverfailed, getString(R.string.xn_sdk_getconfig_failed));
        }
    }

    public void setKeFuInfo(String name) {
        kfName = name;
        tvTitle.setText(name);
    }

    public void vOnNotifyKefuStatus(String kfname, int status) {
        presenter.setNameView(status, kfname);
    }

    public void vOnNotifyQueuingKFName(String waiterName) {
        // Empty waiter names are skipped, so the current title and kfName are kept.
        if (!TextUtils.isEmpty(waiterName)) {
            setKeFuInfo(waiterName);
        }
    }

    public void vOnNotifyConverStatus(int newconver) {
        NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
        // History is shown only when a conversation manager exists and its autoconnect is
        // non-zero; independently of that, newconver 1 calls refreshEvaluateFunction(false).
        if (manager != null && manager.autoconnect != 0) {
            presenter.showHistoryMsg(newconver);
        }
        if (newconver == 1) {
            chatOperator.refreshEvaluateFunction(false);
        }
    }

    /**
     * 机器人接待时面板切到机器人的功能（转人工）
     */
    public void isShowSnap(boolean isRobot) {
        chatOperator.refreshRobotStatus();
    }

    public long getSendLogoMsgTime() {
        return openTime;
    }

    /**
     * Snapshot used when closing the window. kfid and kficon are added only when a conversation
     * manager exists, and time is the moment of the call.
     */
    public JSONObject getCloseChatWindowJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
            jsonObject.put("kfname", kfName);
            jsonObject.put("templateid", GlobalUtilFactory.getGlobalUtil().templateId);
            if (manager != null) {
                jsonObject.put("kfid", manager.waiterId);
                jsonObject.put("kficon", manager.waiterIconUrl);
            }
            jsonObject.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void goValuation() {
        Intent intent = new Intent(this, EvaluationActivity.class);
        // closechat true sets this close-time evaluation apart from vOnNotifyInviteEvaluate, which
        // passes a converid instead.
        intent.putExtra("closechat", true);
        startActivity(intent);
    }

    public void vOnNotifyInviteEvaluate(String converid) {
        Intent intent = new Intent(this, EvaluationActivity.class);
        intent.putExtra("converid", converid);
        startActivity(intent);
    }

    public void vOnNotifyEvaluatedResult(int errortype, String content, long time) {
        // errortype 0 marks success. The content, when present, is added as an evaluation system
        // message in either case, using the given time.
        if (errortype == 0) {
            NChatUIUtil.getIns().setEvaluateSuccess(this);
            chatOperator.refreshEvaluateFunction(true);
        }
        if (!TextUtils.isEmpty(content)) {
            NSDKMsgUtils.getInstance().sendSystemMsg(NMsg.type_evaluate, content, time);
        }
    }

    public void showGiveUpQueneTip() {
        XNGeneralDialog dialog = new XNGeneralDialog(this, R.style.XNDialog);
        // Only confirm acts, by asking the presenter to close; the back callback does nothing.
        dialog.builder(dialog, getString(R.string.xn_giveup_queue_tip), getString(R.string.xn_confirm), getString(R.string.xn_cancel),
                new XNGeneralDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String name) {
                    }

                    @Override
                    public void confirm(String name) {
                        presenter.closeWindow();
                    }
                }).show();
    }

    public void closeWindow() {
        // A plain finish, unlike closeChatWindow, which goes through the presenter first.
        finish();
    }

    /**
     * 系统消息中的“结束会话”
     */
    public void closeChatWindow() {
        presenter.finishConversationAndCloseWindow();
    }

    public void vNotifyEnterLeavmsg() {
        startActivity(new Intent(this, LeaveMsgActivity.class));
    }

    public void vOnShowTransferTip(String targetName, int timeout, String taskid) {
        ToastUtils.getInstance().showToast(this, getString(R.string.xn_transfer_tip, targetName));
    }

    public void vSendTransferResult(int timeout, String taskid) {
        ToastUtils.getInstance().showToast(this, getString(R.string.xn_transfer_timeout));
    }

    public void vOnNotifyVistorStatus(int status) {
        // Status 0 appends the visitor-left text to kfName; any other value restores the bare
        // kfName.
        tvTitle.setText(status == 0 ? kfName + getString(R.string.xn_visitor_left) : kfName);
    }

    public void vOnNotifyOpenHyperPage(Intent intent) {
        startActivity(intent);
    }

    public void openPopHyper(Intent intent) {
        startActivity(intent);
    }

    public void vOnNotifyRreshButtomHyperMedia(String url, String html) {
        initWV_botom(url, html, 0);
    }

    /**
     * 输入框上方的超媒体导航
     */
    public void initWV_botom(String url, String html, int position) {
        // html takes priority: with both values, html is loaded with url as its base; with only
        // url, the page is fetched; with neither, the bar is hidden. The operator receives url and
        // html in every case.
        if (!TextUtils.isEmpty(html)) {
            wvBottom.setVisibility(View.VISIBLE);
            wvBottom.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            wvBottom.setVisibility(View.VISIBLE);
            wvBottom.loadUrl(url);
        } else {
            wvBottom.setVisibility(View.GONE);
        }
        chatOperator.setNavigationbar(url, html);
    }

    public void showVideoHint(String hint) {
        // Made visible before the text is set; hideVideoHint removes it from layout entirely with
        // GONE.
        tvVideoHint.setVisibility(View.VISIBLE);
        tvVideoHint.setText(hint);
    }

    public void hideVideoHint() {
        tvVideoHint.setVisibility(View.GONE);
    }

    // ---------------------------- 适配器 ----------------------------

    private class ChatAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public int getItemCount() {
            // Reads _coll live, so every change must go through msgTools and be followed by a
            // notify call, or the counts and the data drift apart.
            return msgTools._coll.size();
        }

        @Override
        public int getItemViewType(int position) {
            NMsg msg = msgTools._coll.get(position);
            // Only superMsgType 1 is the right-hand side. Any other value, such as 2, is treated
            // as left, while superMsgType 0 also selects the system or centred layouts below.
            boolean right = msg.superMsgType == 1;
            // A .gif suffix on either the file path or the thumbnail path turns an image row into
            // a GIF row.
            boolean gif = (msg.filePath != null && msg.filePath.endsWith(".gif"))
                    || (msg.thumbPath != null && msg.thumbPath.endsWith(".gif"));
            switch (msg.msgType) {
                case 11:
                    if (msg.superMsgType == 0) {
                        return TYPE_SYSTEM;
                    }
                    // Text whose content mentions fileUrl is shown as a file row; for example, a
                    // right-side text with fileUrl in it becomes TYPE_RIGHT_FILE.
                    if (msg.msgContent != null && msg.msgContent.contains("fileUrl")) {
                        return right ? TYPE_RIGHT_FILE : TYPE_LEFT_FILE;
                    }
                    // Pic-text exists only on the left, so a right-side message with isPicText
                    // still gets TYPE_RIGHT_TEXT.
                    return right ? TYPE_RIGHT_TEXT : (msg.isPicText ? TYPE_LEFT_PIC_TEXT : TYPE_LEFT_TEXT);
                case 12:
                    if (gif) {
                        return right ? TYPE_RIGHT_GIF : TYPE_LEFT_GIF;
                    }
                    return right ? TYPE_RIGHT_IMAGE : TYPE_LEFT_IMAGE;
                case 13:
                    return right ? TYPE_RIGHT_VOICE : TYPE_LEFT_VOICE;
                case 14:
                    // Video always uses the right-hand layout, whatever the side.
                    return TYPE_RIGHT_VIDEO;
                case 15:
                    // Hyper-media has no right layout: any non-zero superMsgType, 1 included, goes
                    // to the left holder.
                    return msg.superMsgType == 0 ? TYPE_CENTER_HYPER : TYPE_LEFT_HYPER;
                default:
                    // Any other msgType falls back to the unknown row.
                    return TYPE_UNKNOWN;
            }
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);
            switch (viewType) {
                // Text rows are built in code rather than inflated, and each view keeps a
                // back-reference to its holder.
                case TYPE_LEFT_TEXT: {
                    LeftTextView view = new LeftTextView(ChatActivity.this);
                    LeftTextHolder holder = new LeftTextHolder(view, msgTools);
                    view.setBaseHolder(holder);
                    return holder;
                }
                case TYPE_RIGHT_TEXT: {
                    RightTextView view = new RightTextView(ChatActivity.this);
                    RightTextHolder holder = new RightTextHolder(view, msgTools);
                    view.setBaseHolder(holder);
                    return holder;
                }
                case TYPE_LEFT_PIC_TEXT:
                    return new LeftPicTextHolder(inflater.inflate(R.layout.nt_chatadapter_left_text, parent, false), msgTools);
                case TYPE_LEFT_IMAGE:
                    return new LeftImageHolder(inflater.inflate(R.layout.nt_chatadapter_left_image, parent, false), msgTools);
                case TYPE_RIGHT_IMAGE:
                    return new RightImageHolder(inflater.inflate(R.layout.nt_chatadapter_right_image, parent, false), msgTools);
                case TYPE_LEFT_GIF:
                    return new LeftGifHolder(inflater.inflate(R.layout.nt_chatadapter_left_gif, parent, false), msgTools);
                case TYPE_RIGHT_GIF:
                    return new RightGifHolder(inflater.inflate(R.layout.nt_chatadapter_right_gif, parent, false), msgTools);
                case TYPE_LEFT_VOICE:
                    return new LeftVoiceHolder(inflater.inflate(R.layout.nt_chatadapter_left_voice, parent, false), msgTools);
                case TYPE_RIGHT_VOICE:
                    return new RightVoiceHolder(inflater.inflate(R.layout.nt_chatadapter_right_voice, parent, false), msgTools);
                case TYPE_RIGHT_VIDEO:
                    return new RightVideoHolder(inflater.inflate(R.layout.nt_chatadapter_right_video, parent, false), msgTools);
                case TYPE_LEFT_HYPER:
                    return new LeftHyperMediaHolder(inflater.inflate(R.layout.nt_chatadapter_left_hypermedia, parent, false), msgTools);
                case TYPE_CENTER_HYPER:
                    return new CenterHyperMediaHolder(inflater.inflate(R.layout.nt_chatadapter_center_hypermedia, parent, false), msgTools);
                case TYPE_LEFT_FILE:
                    return new LeftFileHolder(inflater.inflate(R.layout.nt_chatadapter_left_file, parent, false), msgTools);
                case TYPE_RIGHT_FILE:
                    return new RightFileHolder(inflater.inflate(R.layout.nt_chatadapter_right_file, parent, false), msgTools);
                case TYPE_SYSTEM:
                    return new NSystemMsgHolder(inflater.inflate(R.layout.nt_chatadapter_system, parent, false), msgTools);
                default:
                    // Unknown and unexpected view types share the UnknownHolder layout.
                    return new UnknownHolder(inflater.inflate(R.layout.nt_chatadapter_unknown, parent, false), msgTools);
            }
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            NMsg msg = msgTools._coll.get(position);
            // Dispatch is by holder class in this order, so a holder that subclassed another would
            // be caught by the earlier branch. Text and pic-text rows also receive lvMsg, and
            // hyper-media rows receive only the message.
            if (holder instanceof LeftTextHolder) {
                LeftTextHolder leftTextHolder = (LeftTextHolder) holder;
                // When a message stops being new, after onNext handles 1002, rebinding falls back
                // to the row's own view with no animation.
                View bubble = bubbleTool.checkNewMsg(msg);
                // 新消息以气泡视图中排好的内容为目标做动画，其它消息直接显示
                if (bubble instanceof LeftTextView && msg.isNewMsg) {
                    leftTextHolder.setLeftBubble((LeftTextView) bubble, true);
                } else {
                    leftTextHolder.setLeftBubble((LeftTextView) holder.itemView, false);
                }
                leftTextHolder.setData(lvMsg, position, msg);
                // Only left text rows refresh the agent name.
                leftTextHolder.refreshKFName();
            } else if (holder instanceof RightTextHolder) {
                RightTextHolder rightTextHolder = (RightTextHolder) holder;
                // Same rule as the left branch: animate from the bubble only while the message is
                // still new.
                View bubble = bubbleTool.checkNewMsg(msg);
                if (bubble instanceof RightTextView && msg.isNewMsg) {
                    rightTextHolder.setRightBubble((RightTextView) bubble, true);
                } else {
                    rightTextHolder.setRightBubble((RightTextView) holder.itemView, false);
                }
                rightTextHolder.setData(lvMsg, position, msg);
            } else if (holder instanceof LeftPicTextHolder) {
                ((LeftPicTextHolder) holder).setData(lvMsg, position, msg);
            } else if (holder instanceof LeftImageHolder) {
                ((LeftImageHolder) holder).setData(position, msg);
            } else if (holder instanceof RightImageHolder) {
                ((RightImageHolder) holder).setData(position, msg);
            } else if (holder instanceof LeftGifHolder) {
                ((LeftGifHolder) holder).setData(position, msg);
            } else if (holder instanceof RightGifHolder) {
                ((RightGifHolder) holder).setData(position, msg);
            } else if (holder instanceof LeftVoiceHolder) {
                ((LeftVoiceHolder) holder).setData(position, msg);
            } else if (holder instanceof RightVoiceHolder) {
                ((RightVoiceHolder) holder).setData(position, msg);
            } else if (holder instanceof RightVideoHolder) {
                ((RightVideoHolder) holder).setData(position, msg);
            } else if (holder instanceof LeftHyperMediaHolder) {
                ((LeftHyperMediaHolder) holder).setData(msg);
            } else if (holder instanceof CenterHyperMediaHolder) {
                ((CenterHyperMediaHolder) holder).setData(msg);
            } else if (holder instanceof LeftFileHolder) {
                ((LeftFileHolder) holder).setData(position, msg);
            } else if (holder instanceof RightFileHolder) {
                ((RightFileHolder) holder).setData(position, msg);
            } else if (holder instanceof NSystemMsgHolder) {
                ((NSystemMsgHolder) holder).setData(position, msg);
            } else if (holder instanceof UnknownHolder) {
                ((UnknownHolder) holder).setData(position, msg);
            }
        }
    }
}
