package cn.lorrolor.chatuicore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.lorrolor.api.inf.inner.OnDefaultPlusFunctionClickListener;
import cn.lorrolor.api.inf.inner.OnRefreshCurrentMsgListener;
import cn.lorrolor.api.inf.outer.CustomGoodsUICallback;
import cn.lorrolor.api.inf.outer.OnBackBtnClickListener;
import cn.lorrolor.api.inf.outer.OnChatVideoMsgListener;
import cn.lorrolor.api.inf.outer.OnCloseBtnClickListener;
import cn.lorrolor.api.inf.outer.OnCustomButtonListener;
import cn.lorrolor.api.inf.outer.OnHyperPageListener;
import cn.lorrolor.api.inf.outer.OnHyperUrlListener;
import cn.lorrolor.api.inf.outer.OnMsgLongClickListener;
import cn.lorrolor.api.inf.outer.OnPlusFunctionClickListener;
import cn.lorrolor.api.inf.outer.OnReceiveNMsgListener;
import cn.lorrolor.api.inf.outer.OnSendMsgResultListener;
import cn.lorrolor.api.inf.outer.OnUnreadMsgListener;
import cn.lorrolor.api.inf.outer.OnUrlClickListener;
import cn.lorrolor.api.inf.outer.XNGoodsListener;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.conversation.cManager.WaiterInfo;
import cn.lorrolor.conversation.msgutil.LeaveMsgSettingBody;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.conversation.send.RemoteEvaluationConversion;
import cn.lorrolor.conversation.send.RemoteSummaryConversation;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.filecenter.NtUploadFileManager;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imfsm.NImEvent;
import cn.lorrolor.imfsm.NImLifecycleManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.manager.inf.outer.LorrolorGetTemplateIdsCallbak;
import cn.lorrolor.manager.io.NConverCoreListener;
import cn.lorrolor.network.imInf.utils.GlobalTimer;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.nsettings.LocalConfig;
import cn.lorrolor.push.IPushManager;
import cn.lorrolor.push.PushManagerFactory;
import cn.lorrolor.push.PushType;
import cn.lorrolor.richtext.RichTextBean;
import cn.lorrolor.servercenter.XmlParseUtil;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.trailcollector.TrailType;
import cn.lorrolor.uiview.NPhoneEmoji;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.NtMsgUtil;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.LorrolorChatListBean;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.utils.imageutil.BitmapUtil;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.lorrolor.xnchatui.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.loader.SkinManager;
import solid.ren.skinlibrary.utils.SkinFileUtils;

/**
 * 消息类
 */
@NBSInstrumented
public class NSDKMsgUtils implements NConverCoreListener {

    private static final int MAX_NUM_MSG = 100;
    private List<NMsg> msgList = new ArrayList<>();
    private static NSDKMsgUtils sInstance = null;
    private int msgTimeout = 30000;
    public int supplierStatus = -2;
    public String showName = "";
    private LorrolorCoreCallback iMCallback;
    private LorrolorCoreCallback requestKFCallback;
    /**
     * 新会话标记，1为新会话
     */
    int newconver = 1;
    private Context nContext = null;
    private String receiveSwiftmsgId = "";
    private String receiveSwiftFaildmsgId = "";
    private String uiConverId = "";

    public void setNChatUICoreListener(XNChatUICoreListener _NChatUICoreListener) {
        nChatUICoreListener = _NChatUICoreListener;
    }

    public XNChatUICoreListener nChatUICoreListener = null;
    public OnUnreadMsgListener _OnUnreadmsgListener;
    public OnBackBtnClickListener _backBtnClickListener;
    public OnCloseBtnClickListener _closeBtnClickListener;
    public NotifyCloseChatActivity _notifyCloseChatActivity;
    public OnMsgLongClickListener _OnMsgLongClickListener;
    public OnHyperUrlListener _OnHyperMsgListener;
    public OnHyperPageListener _OnHyperPageListener;
    public OnReceiveNMsgListener onReceiveNMsgListener;
    public OnSendMsgResultListener resultListener;
    public OnPlusFunctionClickListener _OnPlusFunctionClickListener;
    public OnDefaultPlusFunctionClickListener _onDefaultPlusFuncClickListener;
    public CustomGoodsUICallback _customGoodsUICallback;
    public XNGoodsListener _xnGoodsListener;
    // 暂时临时保存所有的消息,用去重处理
    public Map<String, NMsg> tempMap = new HashMap<>();
    public long welcomeTipTime = 0L;
    // 从后台获取url点击事件的监听器,由使用者设置
    public OnUrlClickListener onUrlMsgClickListener;
    public OnChatVideoMsgListener onChatVideoMsgListener;
    private OnCustomButtonListener onCustomButtonListener;

    public void setOnChatVideoMsgListener(OnChatVideoMsgListener onChatVideoMsgListener) {
        this.onChatVideoMsgListener = onChatVideoMsgListener;
    }

    public void setOnUnreadMsgListener(final OnUnreadMsgListener onUnreadmsgListener) {
        _OnUnreadmsgListener = onUnreadmsgListener;
    }

    public void setOnNotifyCloseChatActivity(final NotifyCloseChatActivity notifyCloseChatActivity) {
        _notifyCloseChatActivity = notifyCloseChatActivity;
    }

    public void removeOnUnreadMsgListener() {
        _OnUnreadmsgListener = null;
    }

    public void setOnReceiveNMsgListener(final OnReceiveNMsgListener onReceiveNMsgListener) {
        this.onReceiveNMsgListener = onReceiveNMsgListener;
    }


    public void removeReceiveNMsgListener() {
        if (onReceiveNMsgListener != null)
            onReceiveNMsgListener = null;
    }

    public void setSendMsgResultListener(final OnSendMsgResultListener resultListener) {
        this.resultListener = resultListener;
    }


    public void removeSendMsgResultListener() {
        if (resultListener != null)
            resultListener = null;
    }

    public void setOnUrlClickListener(final OnUrlClickListener onMsgClickListener) {
        onUrlMsgClickListener = onMsgClickListener;
    }

    public void removeUrlClickListener() {
        if (onUrlMsgClickListener != null)
            onUrlMsgClickListener = null;
    }

    public void setOnHyperMsgListener(final OnHyperUrlListener onHyperMsgListener) {
        _OnHyperMsgListener = onHyperMsgListener;
    }

    public void setOnHyperPageListener(final OnHyperPageListener onHyperPageListener) {
        _OnHyperPageListener = onHyperPageListener;
    }

    public void removeHyperMsgListener() {
        if (_OnHyperMsgListener != null)
            _OnHyperMsgListener = null;
    }

    public void setOnBackBtnClickListener(final OnBackBtnClickListener backbtnclickListener) {
        _backBtnClickListener = backbtnclickListener;
    }

    public void removeBackBtnClickListener() {
        if (_backBtnClickListener != null)
            _backBtnClickListener = null;
    }

    public void setOnCloseBtnClickListener(final OnCloseBtnClickListener closebtnclickListener) {
        _closeBtnClickListener = closebtnclickListener;
    }

    public void removeCloseBtnClickListener() {
        if (_closeBtnClickListener != null)
            _closeBtnClickListener = null;
    }

    public void setCustomGoodsUI(CustomGoodsUICallback customGoodsUICallback) {
        _customGoodsUICallback = customGoodsUICallback;
    }

    public void removeCustomGoodsUI() {
        if (_customGoodsUICallback != null)
            _customGoodsUICallback = null;
    }

    public void setXNGoodsListener(XNGoodsListener xnGoodsListener) {
        _xnGoodsListener = xnGoodsListener;
    }

    public void removeXNGoodsListener() {
        if (_xnGoodsListener != null)
            _xnGoodsListener = null;
    }

    public void setOnMsgLongClickListener(OnMsgLongClickListener onMsgLongClickListener) {
        _OnMsgLongClickListener = onMsgLongClickListener;
    }

    public void removeMsgLongClickListener() {
        if (_OnMsgLongClickListener != null)
            _OnMsgLongClickListener = null;
    }

    public void setOnGetTemplateIdInfos(LorrolorGetTemplateIdsCallbak mCallback) {
        SDKCoreManager.getInstance().getTemplateInfoList(mCallback);
    }

    /**
     * 本地配置保存方法
     *
     * @param key             key
     * @param value           value
     * @param configDBKeyName 保存的配置名
     */
    public void saveConfig(String key, String value, String configDBKeyName) {
        SDKCoreManager.getInstance().saveConfig(key, value, configDBKeyName);
    }

    /**
     * 自定义加号点击监听方法
     *
     * @param onPlusFunctionClickListener
     */

    public void setOnPlusFunctionClickListener(OnPlusFunctionClickListener onPlusFunctionClickListener) {
        _OnPlusFunctionClickListener = onPlusFunctionClickListener;
    }

    public void setOnDefaultPlusFuncClickListener(OnDefaultPlusFunctionClickListener onDefaultPlusFuncClickListener){
        _onDefaultPlusFuncClickListener = onDefaultPlusFuncClickListener;
    }
    public void removePlusFunctionClickListener() {
        if (_OnPlusFunctionClickListener != null)
            _OnPlusFunctionClickListener = null;
    }

    /**
     * 保存并发送消息，文件类消息先上传
     *
     * @param imsg 待发送的消息
     */
    private void postFileACK(NMsg imsg) {
        final NMsg _tempmsg = imsg;
        GlobalTimer.getInstance().addRunable(new MsgSendstatusRunnable(imsg), 2000);
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1004, imsg.msgTime);
        final String templateId = GlobalUtilFactory.getGlobalUtil().templateId;
        final String userId = getUserId();
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                final NMsg tempMsg = _tempmsg;
                final String converid = uiConverId;
                try {
                    JSONObject jso = new JSONObject();
                    jso.put("createTime", tempMsg.msgTime);
                    jso.put("sys", 0);
                    switch (tempMsg.msgType) {
                        case 11: {
                            jso.put("message", tempMsg.msgContent);
                            jso.put("sendstatus", 0);
                        }
                        break;
                        case 12: {
                            if (GlobalUtilFactory.getGlobalUtil().netStatus != 0) {
                                if (!tempMsg.filePath.endsWith("gif")) {
                                    tempMsg.filePath = new BitmapUtil().compressImage(tempMsg.filePath);
                                }
                                jso.put("sendstatus", 0);
                                jso.put("sourceurl", tempMsg.sourceUrl);
                                jso.put("url", tempMsg.thumbUrl);
                                jso.put("size", tempMsg.filesize);
                                jso.put("picpath", tempMsg.filePath);
                                jso.put("picthumbpath", tempMsg.thumbPath);
                                jso.put("isEmotion", tempMsg.isemotion);
                                jso.put("message", tempMsg.msgContent);
                                jso.put("sys", 0);
                                SDKCoreManager.getInstance().saveMsg(tempMsg.msgType, jso.toString(), tempMsg.superMsgType, tempMsg.msgID, tempMsg.converID, templateId);
                            } else {
                                return;
                            }
                            if (nChatUICoreListener != null) {
                                nChatUICoreListener.notifySendStatus(true);
                            }
                            String picStr = new NtUploadFileManager().upLoadFile(tempMsg.filePath, NtUploadFileManager.FileType.PICTURE);
                            if (TextUtils.isEmpty(picStr)) {
                                return;
                            }
                            try {
                                if (picStr.contains("url")) {
                                    JSONObject jsosend = new JSONObject();
                                    jsosend = NBSJSONObjectInstrumentation.init(picStr).getJSONObject("data");
                                    tempMsg.thumbUrl = jsosend.getJSONObject("thumbnailImage")
                                            .optString("url");
                                    tempMsg.sourceUrl = jsosend.getJSONObject("srcFile").optString("url",
                                            "");
                                    tempMsg.msgContent = jsosend.getJSONObject("thumbnailImage")
                                            .optString("fileName");
                                    tempMsg.filesize = jsosend.getJSONObject("thumbnailImage")
                                            .optString("fileSize");
                                    jso.put("sendstatus", 0);
                                    jso.put("sourceurl", tempMsg.sourceUrl);
                                    jso.put("url", tempMsg.thumbUrl);
                                    jso.put("size", tempMsg.filesize);
                                    jso.put("picpath", tempMsg.filePath);
                                    jso.put("picthumbpath", tempMsg.thumbPath);
                                    jso.put("isEmotion", tempMsg.isemotion);
                                    jso.put("message", tempMsg.msgContent);
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 13: {
                            jso.put("sendstatus", 0);
                            jso.put("sourceurl", tempMsg.thumbUrl);
                            jso.put("url", tempMsg.sourceUrl);
                            jso.put("size", tempMsg.filesize);
                            jso.put("path", tempMsg.filePath);
                            jso.put("duration", tempMsg.duration);
                            jso.put("message", tempMsg.msgContent);
                            jso.put("sys", 0);
                            SDKCoreManager.getInstance().saveMsg(tempMsg.msgType, jso.toString(), tempMsg.superMsgType, tempMsg.msgID, tempMsg.converID, templateId, userId);
                            String voiceStr = SDKCoreManager.getInstance().uploadFile(tempMsg.filePath, NtUploadFileManager.FileType.VOICE);
                            if (TextUtils.isEmpty(voiceStr)) {
                                return;
                            }
                            try {
                                JSONObject jsosend = new JSONObject();
                                jsosend = NBSJSONObjectInstrumentation.init(voiceStr).getJSONObject("data");
                                tempMsg.thumbUrl = jsosend.getJSONObject("srcFile").optString("url", "");
                                tempMsg.msgContent = jsosend.getJSONObject("srcFile").optString("fileName");
                                try {
                                    tempMsg.sourceUrl = jsosend.getJSONObject("targetFile").optString("url",
                                            "");
                                } catch (Exception e) {
                                    tempMsg.sourceUrl = jsosend.getJSONObject("srcFile").optString("url", "");
                                }
                                jso.put("sendstatus", 0);
                                jso.put("sourceurl", tempMsg.thumbUrl);
                                jso.put("url", tempMsg.sourceUrl);
                                jso.put("size", tempMsg.filesize);
                                jso.put("path", tempMsg.filePath);
                                jso.put("duration", tempMsg.duration);
                                jso.put("message", tempMsg.msgContent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 14: {
                            jso.put("sendstatus", 0);
                            jso.put("url", tempMsg.thumbUrl);
                            jso.put("picPath", tempMsg.picPath);
                            jso.put("sourceurl", tempMsg.videoUrl);
                            jso.put("videoPath", tempMsg.videoPath);
                            jso.put("duration", tempMsg.duration);
                            jso.put("message", tempMsg.msgContent);
                            jso.put("sys", 0);
                            SDKCoreManager.getInstance().saveMsg(tempMsg.msgType, jso.toString(), tempMsg.superMsgType, tempMsg.msgID, tempMsg.converID, templateId);
                            String vedioStr = SDKCoreManager.getInstance().uploadFile(tempMsg.videoPath, NtUploadFileManager.FileType.VEDIO);
                            if (TextUtils.isEmpty(vedioStr)) {
                                return;
                            }
                            try {
                                JSONObject vodio = new JSONObject();
                                vodio = NBSJSONObjectInstrumentation.init(vedioStr);
                                JSONObject data = vodio.getJSONObject("data");
                                try {
                                    JSONObject screenshotProperties = data.getJSONObject("screenshotProperties");
                                    tempMsg.thumbUrl = screenshotProperties.optString("url");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                JSONObject srcFileProperties = data.getJSONObject("srcFileProperties");
                                tempMsg.videoUrl = srcFileProperties.optString("url");
                                int playTime = srcFileProperties.optInt("playTime", 0);
                                jso.put("sendstatus", 0);
                                jso.put("url", tempMsg.thumbUrl);
                                jso.put("picPath", tempMsg.picPath);
                                jso.put("sourceurl", tempMsg.videoUrl);
                                jso.put("videoPath", tempMsg.videoPath);
                                jso.put("duration", tempMsg.duration);
                                jso.put("message", tempMsg.msgContent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    if (GlobalUtilFactory.getGlobalUtil().netStatus == 0) {
                        tempMsg.sendStatus = 2;
                        SDKCoreManager.getInstance().saveMsg(tempMsg.msgType, jso.toString(), tempMsg.superMsgType, tempMsg.msgID, tempMsg.converID, templateId, userId);
                    } else {
                        SDKCoreManager.getInstance().sendMsg(tempMsg.msgType, jso.toString(), tempMsg.superMsgType, tempMsg.msgID, tempMsg.converID, tempMsg.getFromUser());
                        sendingMap.put(tempMsg.msgID, tempMsg);
                        if (nChatUICoreListener != null) {
                            nChatUICoreListener.notifySendStatus(sendingMap.size() != 0);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class MsgSendstatusRunnable implements Runnable {
        NMsg newmsg;

        public MsgSendstatusRunnable(NMsg _newmsg) {
            this.newmsg = _newmsg;
        }

        @Override
        public void run() {
            Iterator<NMsg> iterator = msgList.iterator();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                NMsg msg = iterator.next();
                if (msg.msgID != newmsg.msgID) {
                    continue;
                }
                if (msg.sendStatus != 0) {
                    GlobalTimer.getInstance().removeRunable(this);
                    continue;
                }
                long msgTime = newmsg.msgTime;
                long current = MsgUtils.getMsgTime();
                if (current - msgTime > msgTimeout) {
                    msg.sendStatus = 2;
                    SDKCoreManager.getInstance().updateMsgStatus(msg.msgID, msg.sendStatus);
                    List<NMsg> tempList = new ArrayList<>();
                    for (Map.Entry<String, NMsg> entry : tempMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }
                    Collections.sort(tempList, new Comparator<NMsg>() {
                        @Override
                        public int compare(NMsg lhs, NMsg rhs) {
                            return lhs.msgTime - rhs.msgTime >= 0 ? 1 : -1;
                        }
                    });
                    msgList.clear();
                    msgList.addAll(tempList);
                    if (nChatUICoreListener != null)
                        nChatUICoreListener.onNotifyFreshListview(msgList, null, 4);

                    GlobalTimer.getInstance().removeRunable(this);
                    break;
                }
            }
        }
    }

    public void sendDefaultTrail(String pageUrl) {
        SDKCoreManager.getInstance().sendDefaultTrail(pageUrl);
    }

    /**
     * 发送文本消息，text
     *
     * @param text 消息体
     */
    public void sendTextMsg(String text) {
        String tempId = MsgUtils.getMsgId();
        sendTextMsg(text, tempId);
    }

    /**
     * 特殊文本发送
     *
     * @param text
     */
    private boolean specialTextMsg(String text) {
        if (text != null && text.equals(nContext.getResources().getString(R.string.xn_swifttorobot))) {
            if (getConversationManager().waiterType == 3) {
                sendRobotSwitchMsg();
                return true;
            }
        }
        return false;
    }

    public void sendTextMsg(String text, String tempId) {
        if (TextUtils.isEmpty(tempId)) {
            return;
        }
        //特殊的文本处理再返回
        if (specialTextMsg(text)) {
            return;
        }
        NMsg nMsg = createTextMsg(text, tempId);
        postFileACK(nMsg);
        addMsgQuenu(nMsg);
    }

    public String getNtid() {
        return SDKCoreManager.getInstance().getNtid();
    }

    public String getUserId() {
        return SDKCoreManager.getInstance().getUserId();
    }

    public void sendTextMsg2Net(final String text) {
        NMsg nMsg = createTextMsg(text, MsgUtils.getMsgId());
        postFileACK(nMsg);
    }

    private NMsg createLeftTextMsg(String text, String mlocId) {
        NMsg imsg = new NMsg();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("textSize", 14);
            jsonObject.put("textStyles", "");
            jsonObject.put("richType", "");
            jsonObject.put("data", "");
            jsonArray.put(jsonObject);
            imsg.msgContent = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imsg.msgType = 11;
        imsg.superMsgType = 2;
        imsg.msgID = mlocId;
        imsg.msgTime = MsgUtils.getMsgTime();
        imsg.converID = uiConverId;
        imsg.sys = 0;
        return imsg;
    }

    public NMsg createTextMsg(String text, String mLocId) {
        NMsg imsg = new NMsg();
        imsg.msgType = 11;
        imsg.superMsgType = 1;
        imsg.msgContent = NPhoneEmoji.encode(text);
        imsg.msgID = mLocId;
        imsg.msgTime = MsgUtils.getMsgTime();
        imsg.converID = uiConverId;
        imsg.sys = 0;
        return imsg;
    }

    public void showRightTextMsg(String msgContent, int isSend) {
        sendTextMsg(msgContent);
    }

    public void showLeftTextMsg(String msgContent, int isSend, int msgtype) {
        NMsg imsg = createTextMsg(msgContent, MsgUtils.getMsgId());
        NMsg limsg = createLeftTextMsg(msgContent, MsgUtils.getMsgId());
        limsg.sendStatus = isSend;
        JSONObject jso = NtMsgUtil.getTextMsgJson(imsg);
        SDKCoreManager.getInstance().saveMsg(limsg.msgType, jso.toString(), limsg.superMsgType, limsg.msgID, limsg.converID, GlobalUtilFactory.getGlobalUtil().templateId);
        addMsgQuenu(limsg);
    }

    /**
     * 只在界面显示一条发送成功的文本消息
     *
     * @param msgContent 消息内容
     */
    public void showTextMsg(String msgContent) {
        String msgid = MsgUtils.getMsgId();
        NMsg imsg = createTextMsg(msgContent, msgid);
        imsg.sendStatus = 1;
        addMsgQuenu(imsg);
    }

    public void sendPicMsg(String picPath, String thumbPath, int isEmotion) {
        String msgid = MsgUtils.getMsgId();
        sendPicMsg(picPath, thumbPath, isEmotion, msgid);
    }

    public void sendPicMsg(String picPath, String thumbPath, int isEmotion, String msgid) {
        NMsg imsg = new NMsg();
        imsg.msgType = 12;
        imsg.superMsgType = 1;
        imsg.thumbPath = thumbPath;
        imsg.filePath = picPath;
        imsg.msgTime = MsgUtils.getMsgTime();
        imsg.msgID = msgid;
        imsg.isemotion = isEmotion;
        imsg.sys = 0;
        imsg.converID = uiConverId;

        postFileACK(imsg);
        addMsgQuenu(imsg);
    }

    /**
     * @param firstImg 视频第一帧图片
     * @param videoPath 视频路径
     * @param duration 播放时间
     */
    public void sendVideoMsg(String firstImg, String videoPath, float duration) {
        String msgid = MsgUtils.getMsgId();
        sendVideoMsg(firstImg, videoPath, duration, msgid);
    }

    public void sendVideoMsg(String firstImg, String videoPath, float duration, String msgid) {
        NMsg imsg = new NMsg();
        imsg.superMsgType = 1;
        imsg.msgTime = MsgUtils.getMsgTime();
        imsg.msgType = 14;
        imsg.picPath = firstImg;
        imsg.sys = 0;
        imsg.videoPath = videoPath;
        imsg.msgID = msgid;
        imsg.duration = duration;
        imsg.converID = uiConverId;
        if (!TextUtils.isEmpty(videoPath)) {
            // 处理视频文件
            postFileACK(imsg);
            addMsgQuenu(imsg);
        }
    }

    /**
     * @param path        语音文件地址
     * @param voiceLength 语音时长
     */
    public void sendVoiceMsg(String path, float voiceLength) {
        String msgid = MsgUtils.getMsgId();
        sendVoiceMsg(path, voiceLength, msgid);
    }

    /**
     * @param path        语音文件
     * @param voiceLength 语音长度
     * @param msgid       消息id
     */
    public void sendVoiceMsg(String path, float voiceLength, String msgid) {
        NMsg imsg = new NMsg();
        imsg.superMsgType = 1;
        imsg.msgType = 13;
        imsg.filePath = path;
        imsg.msgTime = MsgUtils.getMsgTime();
        imsg.duration = voiceLength;
        imsg.msgID = msgid;
        imsg.sys = 0;
        imsg.converID = uiConverId;
        if (!TextUtils.isEmpty(path)) {
            // 处理音频文件
            postFileACK(imsg);
            addMsgQuenu(imsg);
        }
    }




    /**
     * 主动转机器人
     */
    public void sendRobotSwitchMsg() {
        SDKCoreManager.getInstance().sendRobotSwitchArtificial(uiConverId, SDKCoreManager.getInstance().getNtid(), GlobalUtilFactory.getGlobalUtil().templateId);
        showTextMsg(nContext.getResources().getString(R.string.xn_swifttorobot));
    }

    /**
     * 系统消息
     *
     * @param msgid      系统消息的msgid
     * @param systemTips 系统消息的文字
     * @param msgTime    消息的时间戳
     * @return 始终为 null
     */
    public NMsg sendSystemMsg(String msgid, String systemTips, long msgTime) {
        removeSameMsg(msgid);
        NMsg iMsg = createSystemMsg(msgid, systemTips, msgTime);
        addMsgQuenu(iMsg);
        return null;
    }

    @NonNull
    private NMsg createSystemMsg(String msgid, String systemTips, long msgTime) {
        if (msgTime == 0)
            msgTime = MsgUtils.getMsgTime();
        NMsg iMsg = new NMsg(msgid);
        iMsg.msgType = 11;
        iMsg.superMsgType = 0;
        iMsg.msgContent = systemTips;
        iMsg.msgID = msgid;
        iMsg.sys = 0;
        iMsg.msgTime = msgTime;
        iMsg.converID = uiConverId;
        return iMsg;
    }

    public void sendSystemMsg(String msgid, String systemTips) {
        sendSystemMsg(msgid, systemTips, MsgUtils.getMsgTime());
    }

    public void sendValuationMsg(int result, String summary, RemoteEvaluationConversion.NtEvaluation... tags) {
        SDKCoreManager.getInstance().sendEvaluation(uiConverId, result, summary, tags);
    }


    /**
     * 移除指定id的消息并刷新列表
     *
     * @param msgid
     */
    public void removeSameMsg(String... msgid) {
        boolean isChange = false;
        if (msgid != null && tempMap.size() != 0 && msgList != null)
            synchronized (this) {
                for (String mid : msgid) {
                    if (tempMap.containsKey(mid)) {
                        NLogger.t("去重").i(msgid + "");
                        tempMap.remove(mid);
                        isChange = true;
                    }
                }
                if (isChange) {
                    List<NMsg> tempList = new ArrayList<>();
                    for (Map.Entry<String, NMsg> entry : tempMap.entrySet()) {
                        tempList.add(entry.getValue());
                        NLogger.t("去重").i("entry.getValue=" + entry.getValue());
                    }
                    Collections.sort(tempList, new Comparator<NMsg>() {
                        @Override
                        public int compare(NMsg lhs, NMsg rhs) {
                            return (lhs.msgTime - rhs.msgTime) >= 0 ? 1 : -1;
                        }
                    });
                    msgList.clear();
                    msgList.addAll(tempList);
                    if (nChatUICoreListener != null)
                        //刷新数据在这里
                        nChatUICoreListener.onNotifyFreshListview(msgList, null, 1);
                }
            }
    }

    public void clearMsgquene() {
        if (tempMap != null && !tempMap.isEmpty())
            tempMap.clear();
        changeMsgStatus();
        if (msgList != null && msgList.size() != 0) {
            msgList.clear();
        }
    }

    /**
     * 当前展示的消息列表
     */
    public List<NMsg> getCurrentMsgList() {
        return msgList;
    }

    // 临时保存所有的消息,用去重处理
    public void addMsgQuenu(NMsg imsg) {
        synchronized (this) {
            try {
                if (imsg != null && msgList != null) {
                    boolean isAddMsg = false;
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        if (!TextUtils.isEmpty(imsg.converID)
                                && !imsg.converID.contains(GlobalUtilFactory.getGlobalUtil().templateId)) {
                            isAddMsg = false;
                        } else {
                            isAddMsg = true;
                        }
                    } else if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        if (!imsg.converID.contains(GlobalUtilFactory.getGlobalUtil().templateId)
                                && !TextUtils.isEmpty(imsg.converID) && !TextUtils.isEmpty(imsg.toUser)
                                && (imsg.toUser.length() == 0
                                || !imsg.toUser.equals(GlobalUtilFactory.getGlobalUtil().toUser))) {
                            isAddMsg = false;
                        } else {
                            isAddMsg = true;
                        }
                    }
                    if (isAddMsg) {
                        // 消息存入此集合
                        if (imsg.msgTime <= 0) {
                            imsg.msgTime = MsgUtils.getMsgTime();
                        }
                        boolean isRemoveTipsMsg = false;
                        if (GlobalUtilFactory.getGlobalUtil().clientType == 1
                                && tempMap.containsKey(imsg.msgID) && imsg.msgID.equals("conversationsum")) {
                            for (Map.Entry<String, NMsg> entry : tempMap.entrySet()) {
                                String msgContent = entry.getValue().msgContent;
                                if (imsg.msgContent.endsWith(msgContent)) {
                                    tempMap.remove(entry);
                                    isRemoveTipsMsg = true;
                                    break;
                                }
                            }
                            if (!isRemoveTipsMsg) {
                                imsg.msgID = "conversationsum" + MsgUtils.getMsgId();
                            }
                        }
                        if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                            if (imsg.sys != 0) {
                                for (Map.Entry<String, NMsg> entry : tempMap.entrySet()) {
                                    String msgContent = entry.getValue().msgContent;
                                    if (imsg.msgContent != null && msgContent != null) {
                                        if (imsg.msgContent.equals(msgContent)) {
                                            tempMap.remove(entry.getValue().msgID);
                                            break;
                                        }
                                    }
                                }
                                if (imsg.sys == 1) {
                                    welcomeTipTime = imsg.msgTime;
                                }
                            }
                        }
                        if (tempMap.containsKey("logo") && imsg.msgID.equals("logo")) {
                            return;
                        }
                        if (tempMap.containsKey("msgPredict")) {
                            if (imsg.msgID.equals("msgPredict")) {
                                return;
                            } else if (!imsg.msgID.startsWith("as")) {
                                tempMap.remove("msgPredict");
                            }
                        }
                        tempMap.put(imsg.msgID, imsg);

                        List<NMsg> tempList = new ArrayList<>();
                        NMsg logoMsg = null;
                        for (Map.Entry<String, NMsg> entry : tempMap.entrySet()) {
                            if ((!TextUtils.isEmpty(entry.getValue().toUser)
                                    && !entry.getValue().toUser.contains(GlobalUtilFactory.getGlobalUtil().templateId))
                                    || (!TextUtils.isEmpty(entry.getValue().converID)
                                    && !entry.getValue().converID.contains(GlobalUtilFactory.getGlobalUtil().templateId))) {
                                NLogger.e("一个会话,出现两种 templateId !" + "toUser=" + entry.getValue().toUser
                                        + "; converID=" + entry.getValue().converID + "; templateId=" +
                                        GlobalUtilFactory.getGlobalUtil().templateId);
                                continue;
                            }
                            if (entry.getValue().msgID.equals("logo") && !GlobalUtilFactory.getGlobalUtil().initListFinish) {
                                logoMsg = entry.getValue();
                                continue;
                            }
                            tempList.add(entry.getValue());
                        }
                        Collections.sort(tempList, new Comparator<NMsg>() {
                            @Override
                            public int compare(NMsg lhs, NMsg rhs) {
                                return (lhs.msgTime - rhs.msgTime) >= 0 ? 1 : -1;
                            }
                        });
                        // logo 消息放在列表首位
                        if (logoMsg != null) {
                            tempList.add(0, logoMsg);
                        }
                        if (nChatUICoreListener != null) {
                            NLogger.t("UI刷新").i("消息内容：%s", imsg.toString());
                            nChatUICoreListener.onNotifyFreshListview(tempList, imsg, 2);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isFirstLoadHistory = true;

    /**
     * @param num
     * @return 获得到历史消息
     */
    public boolean showHistoryMsg(int num) {
        boolean isNewHistoryMsg = false;
        if (!getInstance().isVisitor()) {
            GlobalUtilFactory.getGlobalUtil().isLoadHistory = false;
            NLogger.t("历史消息").i("------获取本地的历史消息------");
            Map<String, NMsg> localHistoryMsg = getHistoryMsgFromLocal(num, true);
            int historyCount = showHistory(localHistoryMsg);
            isFirstLoadHistory = false;
            if (historyCount > 0) {
                isNewHistoryMsg = true;
            }
        }
        return isNewHistoryMsg;
    }

    /**
     * 从本地数据库里查询历史消息
     *
     * @param num
     * @return 是否查到了本地历史消息
     */
    public boolean showHistoryMsgForDb(int num) {
        boolean haveLocalHistory = false;
        if (!getInstance().isVisitor()) {
            GlobalUtilFactory.getGlobalUtil().isLoadHistory = false;
            Map<String, NMsg> localHistory = getHistoryMsgFromLocal(num, false);
            int historyCount = showHistory(localHistory);
            if (historyCount > 0) {
                haveLocalHistory = true;
            }

        }
        return haveLocalHistory;
    }

    public void showHistoryCurrentMsg(final OnRefreshCurrentMsgListener listener) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, LorrolorChatListBean> localHistoryMsg = getHistoryCurrentMsgFromLocal();
                if (localHistoryMsg == null || localHistoryMsg.size() == 0) {
                    return;
                }

                List<LorrolorChatListBean> tempList = new ArrayList<>();
                for (Map.Entry<String, LorrolorChatListBean> entry : localHistoryMsg.entrySet()) {
                    tempList.add(entry.getValue());
                }
                Collections.sort(tempList, new Comparator<LorrolorChatListBean>() {
                    @Override
                    public int compare(LorrolorChatListBean lhs, LorrolorChatListBean rhs) {
                        return (lhs.lastMsgTime - rhs.lastMsgTime) >= 0 ? -1 : 1;
                    }
                });
                listener.OnRefreshCurrentMsg(tempList);
            }
        });


    }

    /**
     * @param currentNetMsg
     * @param currentLocalMsg
     * @return
     */
    public int showHistory(Map<String, NMsg> currentNetMsg, Map<String, NMsg> currentLocalMsg) {
        int resultCount = 0;
        if (currentNetMsg == null || currentNetMsg.size() == 0 || msgList == null || getInstance().isVisitor()) {
            return resultCount;
        }

        List<NMsg> tempList = new ArrayList<>();
        for (String key : currentLocalMsg.keySet()) {
            NMsg localMsg = currentLocalMsg.get(key);
            if (msgList.contains(localMsg)) {
                msgList.remove(localMsg);
                tempMap.remove(key);

            }
        }
        checkHisMsg(currentNetMsg, tempList);
        showHistory(tempList, 2);
        resultCount = tempList.size();
        return resultCount;
    }

    /**
     * 历史消息展示
     *
     * @param tempList
     */
    private void showHistory(List<NMsg> tempList, int showHistoryType) {
        msgList.clear();
        msgList.addAll(0, tempList);
        Collections.sort(msgList, new Comparator<NMsg>() {
            @Override
            public int compare(NMsg lhs, NMsg rhs) {
                return (lhs.msgTime - rhs.msgTime) >= 0 ? 1 : -1;
            }
        });

        String newMsgId = getConversationManager().newMsgId;
        Long newMsgTime = getConversationManager().newMsgTime;
        long beginMsgTime = 0;
        if (!TextUtils.isEmpty(newMsgId) && tempMap.containsKey(newMsgId)) {
            beginMsgTime = tempMap.get(newMsgId).msgTime - 1;
        } else {
            if (tempList.size() > 0) {
                beginMsgTime = tempList.get(tempList.size() - 1).msgTime + 20;
            }
        }

        if (nChatUICoreListener != null) {
            nChatUICoreListener.onNotifyFreshListview(msgList, null, 3);
            nChatUICoreListener.onNotifyFreshHistoryMsg(beginMsgTime > 0, beginMsgTime);
        }
    }

    /**
     * @param currentHistoryMsg 历史消息
     * @return 总历史记录条数
     */
    public int showHistory(Map<String, NMsg> currentHistoryMsg) {
        int result = 0;
        if (currentHistoryMsg == null || currentHistoryMsg.size() == 0 || msgList == null) {
            return result;
        }

        List<NMsg> tempList = new ArrayList<>();
        checkHisMsg(currentHistoryMsg, tempList);
        Collections.sort(tempList, new Comparator<NMsg>() {
            @Override
            public int compare(NMsg lhs, NMsg rhs) {
                return (lhs.msgTime - rhs.msgTime) >= 0 ? 1 : -1;
            }
        });
        result = tempList.size();
        showHistory(tempList, 1);
        return result;
    }


    private void checkHisMsg(Map<String, NMsg> currentHistoryMsg, List<NMsg> tempList) {
        for (String key : currentHistoryMsg.keySet()) {
            if (!tempMap.containsKey(key)) {
                tempMap.put(key, currentHistoryMsg.get(key));
            }
        }
        for (NMsg m : tempMap.values()) {
            tempList.add(m);
        }
    }

    @Override
    public void onReceiveMsg(String jsonStr) {
        onReceiveMsg(jsonStr, null);
    }

    public void paserReceiveMsg(Map<String, NMsg> historymsgMap, JSONObject jso) {
        try {
            NImLifecycleManager.newEvent(NImEvent.RECEIVE_MSG);
            String msgContent = jso.optString("msgContent", "");
            if (TextUtils.isEmpty(msgContent)) {
                return;
            }
            int msgType = jso.optInt("msgType", 11);
            int superMsgType = jso.optInt("superMsgType", 1);
            String msgId = jso.optString("msgId", "");
            long msgtime = jso.optLong("msgTime", 0);
            String toUsers = jso.optString("toUsers", "");
            String converId = jso.optString("converId", "");
            if (converId.isEmpty()) {
                converId = jso.optString("converid", "");
            }
            String waiterId = jso.optString("waiterId", "");
            String systemTips;
            NMsg iMsg = null;
            if (!TextUtils.isEmpty(converId)) {
                ConversationInfo cinfo = getConversationManager().getConversationInfo(converId);
                if (cinfo != null) {
                    cinfo.setLastMsgTime(System.currentTimeMillis());
                }
                if (historymsgMap != null) {
                    if (!converId.startsWith(GlobalUtilFactory.getGlobalUtil().templateId)) {
                        return;
                    }
                } else {
                    if (!converId.contains(GlobalUtilFactory.getGlobalUtil().templateId)) {
                        return;
                    }
                }
            }
            if (!TextUtils.isEmpty(uiConverId) && !converId.equals(uiConverId)) {
                return;
            }
            if (10010 == msgType) {
                msgType = 11;
            }
            JSONObject json = NBSJSONObjectInstrumentation.init(msgContent);
            String shownames = null;
            if (json.has("fromuser")) {
                JSONObject fromuser = json.optJSONObject("fromuser");
                shownames = fromuser.optString("showname", "");
            }
            if (11 == msgType) {
                int sys = json.optInt("sys", -1);
                if (sys == 3) {
                    return;
                }
                String msgcontent = json.optString("message", "");
                if (msgcontent.contains("<p>") && msgcontent.contains("</p>")) {
                    msgcontent = msgcontent.replace("<p>", "").replace("</p>", "");
                    msgcontent = msgcontent.replace("<br>", "").replace("</br>", "");
                }
                RichTextBean rt = new RichTextBean();
                JSONArray richjsa = rt.parseRichText(msgcontent);

                iMsg = new NMsg();
                iMsg.msgType = 11;
                iMsg.superMsgType = 2;
                iMsg.msgContent = richjsa.toString();
                iMsg.msgID = msgId;
                iMsg.userName = shownames;
                iMsg.sys = sys;
                iMsg.converID = converId;

                for (int i = 0; i < richjsa.length(); i++) {
                    JSONObject jsonObject = richjsa.getJSONObject(i);
                    if (jsonObject.optString("richType").equals("image")) {
                        iMsg.isPicText = true;
                        break;
                    }
                }
                int type = json.optInt("usertype", 1);
                findMsgsendStatus(iMsg, json);
                findSuperMsgType(iMsg, type);

            } else if (17 == msgType) {
                iMsg = new NMsg();
                iMsg.msgType = 17;
                iMsg.msgID = msgId;
                iMsg.sys = 0;
                iMsg.msgContent = "unknown";
                iMsg.userName = shownames;
                iMsg.converID = uiConverId;
                if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                    iMsg.superMsgType = 1;
                } else {
                    iMsg.superMsgType = 2;
                }
            } else if (12 == msgType) {
                iMsg = new NMsg();
                iMsg.msgType = 12;
                iMsg.msgID = msgId;
                JSONObject picContent = NBSJSONObjectInstrumentation.init(msgContent);
                iMsg.picName = picContent.optString("message");
                iMsg.msgContent = iMsg.picName;
                iMsg.thumbPath = picContent.optString("picthumbpath");
                iMsg.thumbUrl = picContent.optString("url");
                iMsg.sourceUrl = picContent.optString("sourceurl");
                iMsg.filePath = picContent.optString("picpath");
                iMsg.filesize = picContent.optString("size");
                iMsg.extension = picContent.optString("extension");
                iMsg.sys = picContent.optInt("sys");
                int type = picContent.optInt("usertype", 1);
                iMsg.superMsgType = 2;
                iMsg.userName = shownames;
                iMsg.converID = converId;

                findMsgsendStatus(iMsg, picContent);
                findSuperMsgType(iMsg, type);

            } else if (13 == msgType) {
                iMsg = new NMsg();
                iMsg.msgType = 13;
                iMsg.msgID = msgId;
                JSONObject voiceContent = NBSJSONObjectInstrumentation.init(msgContent);
                iMsg.picName = voiceContent.optString("message");
                iMsg.msgContent = iMsg.picName;
                iMsg.thumbUrl = voiceContent.optString("url");
                iMsg.thumbPath = voiceContent.optString("path");
                iMsg.filesize = voiceContent.optString("size");
                iMsg.duration = voiceContent.optInt("duration");
                iMsg.sys = voiceContent.optInt("sys");
                int type = voiceContent.optInt("usertype", 2);
                iMsg.superMsgType = 2;
                iMsg.userName = shownames;
                iMsg.converID = converId;

                findMsgsendStatus(iMsg, voiceContent);
                findSuperMsgType(iMsg, type);

            } else if (msgType == 14) {
                JSONObject videoContent = NBSJSONObjectInstrumentation.init(msgContent);
                iMsg = new NMsg();
                iMsg.msgID = msgId;
                iMsg.userName = shownames;
                iMsg.msgType = 14;
                if (videoContent.has("data")) {
                    JSONObject data = videoContent.getJSONObject("data");
                    JSONObject srcFileProperties = data.getJSONObject("srcFileProperties");
                    try {
                        JSONObject screenshotProperties = data.getJSONObject("screenshotProperties");
                        iMsg.picName = screenshotProperties.optString("fileName");
                        iMsg.thumbUrl = screenshotProperties.optString("url");
                        iMsg.picPath = screenshotProperties.optString("path");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iMsg.videoPath = srcFileProperties.optString("path");
                    iMsg.videoUrl = srcFileProperties.optString("url");
                } else {
                    iMsg.thumbUrl = videoContent.optString("url");
                    iMsg.sourceUrl = videoContent.optString("sourceurl");
                    iMsg.duration = videoContent.optInt("duration");
                    iMsg.videoPath = videoContent.optString("videoPath");
                    iMsg.picPath = videoContent.optString("picPath");
                }
                iMsg.sendStatus = videoContent.optInt("sendstatus");
                int type = videoContent.optInt("usertype", 2);
                iMsg.converID = converId;
                findMsgsendStatus(iMsg, videoContent);
                findSuperMsgType(iMsg, type);
                iMsg.sys = videoContent.optInt("sys", -1);
            } else if (msgType == 10) {
                if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                    String robotmsg = nContext.getResources().getString(R.string.xn_swiftTorobot);
                    iMsg = sendSystemMsg("swiftTRobotFailed", robotmsg, msgtime);
                    if (nChatUICoreListener != null) {
                        nChatUICoreListener.notifyGiveUPQuene(false);
                    }
                } else {
                    iMsg = null;
                }
            } else if (msgType == 15) {
                iMsg = new NMsg();
                iMsg.userName = shownames;
                iMsg.msgType = 15;
                iMsg.msgID = msgId;
                iMsg.sys = 0;
                int position = json.optInt("position");
                String url = json.optString("hyperurl");
                String html = json.optString("hyperhtml");
                if (position != 10 && position != 11) {
                    iMsg.position = position;
                    String[] hyperinfos = json.optString("message").split("##");
                    iMsg.hyperurl = url;
                    iMsg.hyperhtml = html;
                    if (hyperinfos.length > 1) {
                        iMsg.hypertext = hyperinfos[1];
                        iMsg.msgContent = iMsg.hypertext;
                    }

                    int type = json.optInt("usertype", 1);
                    iMsg.converID = converId;
                    findMsgsendStatus(iMsg, json);
                    findSuperMsgType(iMsg, type);
                } else if (!TextUtils.isEmpty(html) && nChatUICoreListener != null) {
                    // 上下超媒体消息处理
                    nChatUICoreListener.notifySnapView(url, html, position);
                    return;
                }
                // 处理快照

                try {
                    String snapUrlhtml = json.optString("snaphyperhtml", "");
                    // 链接来源于快照链接的标识
                    String hyperUrlSnap = json.optString("hyperUrlSnap", "");

                    NLogger.t("超媒体").i("超媒体链接html = " + snapUrlhtml);
                    if (!TextUtils.isEmpty(snapUrlhtml) && nChatUICoreListener != null) {

                        nChatUICoreListener.notifySnapView(hyperUrlSnap, snapUrlhtml, position);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                NLogger.t("接收消息ui层-系统消息").json(msgContent);
                int sys = json.optInt("sys", -1);
                if (sys == 4) {
                    // sys:4 为发起评价的系统消息
                    systemTips = json.optString("message", "" + converId + "     " + uiConverId);
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        if (!TextUtils.isEmpty(systemTips)) {
                            sendSystemMsg("evaluate", systemTips, msgtime);
                        }
                    }

                } else if (sys == 5) {
                    // 评价之后的系统消息处理
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        if (!TextUtils.isEmpty(uiConverId)) {
                            systemTips = json.optString("message", "");
                            if (!systemTips.contains("result")) {
                                if (nChatUICoreListener != null) {
                                    nChatUICoreListener.onNotifyEvaluatedResult(0, systemTips, msgtime);
                                }

                            }
                        }
                    } else if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        if (!TextUtils.isEmpty(msgContent)) {
                            try {
                                systemTips = "";
                                systemTips = json.optString("message", "");
                                sendSystemMsg("evaluate", systemTips, msgtime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (sys == 6) {
                    // 访客端会话总结参数
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        String resultmsg = json.optString("message");
                        if (!TextUtils.isEmpty(resultmsg)) {
                            sendSystemMsg("conversationsum", resultmsg, msgtime);
                        } else {
                            sendSystemMsg("conversationsum", resultmsg, msgtime);
                        }

                    }
                } else if (sys == 3) {
                    iMsg = null;
                } else if (sys == 9) {

                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        systemTips = json.optString("message");
                        NLogger.t("发送消息-转人工").i("robotmsg=" + systemTips);
                        getInstance().removeSameMsg("swiftTRobotFailed", "queen", "offline", "serverfailed");
                        // 这里进行去重处理
                        if (msgId.equals(receiveSwiftmsgId)) {
                            return;
                        } else {
                            receiveSwiftmsgId = msgId;
                        }
                        if (!TextUtils.isEmpty(systemTips)) {
                            iMsg = sendSystemMsg("swiftToRobot", systemTips, msgtime);
                        } else {
                            iMsg = null;
                        }
                    } else {
                        iMsg = null;
                    }
                } else {
                    iMsg = null;
                }
            }

            if (msgType == 15 && iMsg.position == 1000) {
                if (nChatUICoreListener != null) {
                    nChatUICoreListener.notifyRreshButtomHyperMedia(iMsg.hyperurl, iMsg.hyperhtml);
                }
                return;
            }
            if (iMsg == null) {
                return;
            }
            iMsg.toUser = toUsers;
            iMsg.msgTime = msgtime;
            if (historymsgMap == null) {
                addMsgQuenu(iMsg);
            } else {
                historymsgMap.put(iMsg.msgID, iMsg);
            }
            // 用于通知栏和未读消息的摘要内容
            String msgcontent = "";
            Resources nr = nContext.getResources();
            if (iMsg.msgType == 12) {
                msgcontent = nr.getString(R.string.nt_picture_message);
            } else if (iMsg.msgType == 14) {
                msgcontent = nr.getString(R.string.nt_video_message);
            } else if (iMsg.msgType == 15) {
                msgcontent = nr.getString(R.string.nt_hypermedia_message);
            } else if (iMsg.msgType == 17) {
                msgcontent = nr.getString(R.string.nt_text_message);
            } else if (iMsg.msgType == 13) {
                msgcontent = nr.getString(R.string.nt_voice_message);
            } else if (iMsg.msgType == 11) {
                if (iMsg.superMsgType == 0) {
                    msgcontent = json.optString("message");
                } else {
                    if (iMsg.isPicText) {
                        JSONArray jarmsg = NBSJSONArrayInstrumentation.init(iMsg.msgContent);
                        JSONObject tmpJson = jarmsg.getJSONObject(0);
                        for (int i = 0; i < jarmsg.length(); i++) {
                            JSONObject jsonObject = jarmsg.getJSONObject(i);
                            String text = jsonObject.optString("text", "");
                            String richType = jsonObject.optString("richType", "");
                            if (!TextUtils.isEmpty(text.trim())) {
                                msgcontent = msgcontent + text;
                            } else if (TextUtils.isEmpty(text.trim()) && richType.equals("image")) {
                                if (TextUtils.isEmpty(msgcontent.trim())) {
                                    msgcontent = msgcontent + nContext.getResources().getString(R.string.xn_function_picture);
                                }
                                break;
                            }
                        }
                    } else {
                        JSONArray jarmsg = NBSJSONArrayInstrumentation.init(iMsg.msgContent);
                        JSONObject tmpJson = jarmsg.getJSONObject(0);
                        for (int i = 0; i < jarmsg.length(); i++) {
                            JSONObject jsonObject = jarmsg.getJSONObject(i);
                            String text = jsonObject.optString("text", "");
                            String richType = jsonObject.optString("richType", "");
                            if (!TextUtils.isEmpty(text.trim())) {
                                msgcontent = msgcontent + text;
                            }
                        }
                    }

                }
            }

            String templateId;
            try {
                templateId = converId.substring(0, converId.lastIndexOf("_"));
            } catch (Exception e) {
                return;
            }
            if (historymsgMap == null) {
                if (PushManagerFactory.getInstance() != null) {
                    if (GlobalUtilFactory.checkPushEnable()) {
                        if (GlobalUtilFactory.PUSH_CHANNEL == 1) {
                            if (!LifecycleHandler.isApplicationInForeground()) {
                                if (iMsg.msgType != 19) {
                                    PushManagerFactory.getInstance().showNotify(templateId, showName, msgcontent, R.drawable.nt_logo);
                                }
                            }
                        }
                    }
                }

                NConversationManager currenctConversationManager = getConversationManager();
                if (!LifecycleHandler.isApplicationInForeground() || !getConversationManager().chatWindowOpen) {
                    NLogger.t("未读消息").i("templateId: %s; jso： %s", templateId, jso);
                    boolean hasBeenListType;
                    if (GlobalUtilFactory.getGlobalUtil().hasBeenListType == 0) {
                        hasBeenListType = true;
                    } else {
                        hasBeenListType = false;
                    }

                    if (getConversationManager().newMsgId == null && !iMsg.msgID.equals("logo")
                            && !iMsg.msgID.equals("goodsinfo") && !iMsg.msgID.equals("historytip")) {
                        NLogger.t("UI刷新").i("新消息定位：%s", iMsg.toString());
                        getConversationManager().setUnReadNewMsg(iMsg.msgID, iMsg.msgTime);
                    }

                    if (currenctConversationManager != null && currenctConversationManager.unReadMsgNum == 0) {
                        final Map<String, LorrolorChatListBean> localHistoryMsg = getHistoryCurrentMsgFromLocal();
                        if (localHistoryMsg != null && localHistoryMsg.size() != 0 && localHistoryMsg.containsKey(hasBeenListType ? templateId : waiterId)) {
                            LorrolorChatListBean localMsg = localHistoryMsg.get(hasBeenListType ? templateId : waiterId);
                            tempUnreadNum = Integer.parseInt(localMsg.unReadMsgCount);
                            changeUnreadNum(currenctConversationManager, msgId, msgcontent);
                            NLogger.t("未读消息").i("templateId: %s; unreadnum： %s", hasBeenListType ? templateId : waiterId, currenctConversationManager.unReadMsgNum);
                        }
                    } else {
                        if (currenctConversationManager != null) {
                            changeUnreadNum(currenctConversationManager, msgId, msgcontent);
                            NLogger.t("未读消息").i("templateId= %s; unreadnum= %s", templateId
                                    , currenctConversationManager.unReadMsgNum);
                        }

                    }

                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        NDbManger.getInstance().getNDBHelper().upDateLastMsg(templateId, NDbManger.getInstance().getCustListTableName(), msgcontent, iMsg.msgTime + "", 2, true);
                        NDbManger.getInstance().getNDBHelper().upDateLastMsg(waiterId, NDbManger.getInstance().getWaiterListTableName(), msgcontent, iMsg.msgTime + "", 2, false);
                        if (_OnUnreadmsgListener != null) {
                            _OnUnreadmsgListener.onUnReadMsg(hasBeenListType ? templateId : waiterId, shownames, msgcontent, msgtime, currenctConversationManager.unReadMsgNum);
                        }
                    }
                }
            }
            if (iMsg.sys == 4 && GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                sendSystemMsg("inviteEvaluation", iMsg.msgContent, msgtime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeUnreadNum(NConversationManager currenctConversationManager, String msgId, String msgcontent) {
        if (unreadMsgMap == null) {
            unreadMsgMap = new HashMap<>();
        }
        unreadMsgMap.put(msgId, msgcontent);
        currenctConversationManager.unReadMsgNum = tempUnreadNum + unreadMsgMap.size();
    }


    private int tempUnreadNum;
    public HashMap<String, String> unreadMsgMap;

    /**
     * @param historymsgMap
     * @param jso           本地历史消息
     */
    public void paserLocalReceiveMsg(Map<String, NMsg> historymsgMap, JSONObject jso) {
        try {
            String msgContent = jso.optString("msgContent", "");
            if (TextUtils.isEmpty(msgContent)) {
                return;
            }
            int msgType = jso.optInt("msgType", 11);
            int superMsgType = jso.optInt("superMsgType", 1);
            String msgId = jso.optString("msgId", "");
            long msgtime = jso.optLong("msgTime", 0);
            String toUsers = jso.optString("toUsers", "");
            String converId = jso.optString("converId", "");
            if (converId.isEmpty()) {
                converId = jso.optString("converid", "");
            }
            String waiterId = jso.optString("waiterId", "");
            String systemTips;
            NMsg iMsg = null;
            if (!TextUtils.isEmpty(converId)) {
                ConversationInfo cinfo = getConversationManager().getConversationInfo(converId);
                if (cinfo != null) {
                    cinfo.setLastMsgTime(System.currentTimeMillis());
                }
            }
            JSONObject json = NBSJSONObjectInstrumentation.init(msgContent);
            String shownames = null;
            if (json.has("fromuser")) {
                JSONObject fromuser = json.optJSONObject("fromuser");
                shownames = fromuser.optString("showname", "");
            }
            if (11 == msgType) {
                int sys = json.optInt("sys", -1);
                if (sys == 3) {
                    return;
                }
                String msgcontent = json.optString("message", "");
                if (msgcontent.contains("<p>") && msgcontent.contains("</p>")) {
                    msgcontent = msgcontent.replace("<p>", "").replace("</p>", "");
                    msgcontent = msgcontent.replace("<br>", "").replace("</br>", "");
                }
                RichTextBean rt = new RichTextBean();
                JSONArray richjsa = rt.parseRichText(msgcontent);

                iMsg = new NMsg();
                iMsg.msgType = 11;
                iMsg.superMsgType = 2;
                iMsg.msgContent = richjsa.toString();
                iMsg.msgID = msgId;
                iMsg.userName = shownames;
                iMsg.sys = sys;
                iMsg.converID = converId;
                for (int i = 0; i < richjsa.length(); i++) {
                    JSONObject jsonObject = richjsa.getJSONObject(i);
                    if (jsonObject.optString("richType").equals("image")) {
                        iMsg.isPicText = true;
                        break;
                    }
                }
                int type = json.optInt("usertype", 1);
                findMsgsendStatus(iMsg, json);
                findSuperMsgType(iMsg, type);

            } else if (17 == msgType) {
                iMsg = new NMsg();
                iMsg.msgType = 17;
                iMsg.msgID = msgId;
                iMsg.sys = 0;
                iMsg.msgContent = "unknown";
                iMsg.userName = shownames;
                iMsg.converID = uiConverId;
                if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                    iMsg.superMsgType = 1;
                } else {
                    iMsg.superMsgType = 2;
                }
            } else if (12 == msgType) {
                iMsg = new NMsg();
                iMsg.msgType = 12;
                iMsg.msgID = msgId;
                JSONObject picContent = NBSJSONObjectInstrumentation.init(msgContent);
                iMsg.picName = picContent.optString("message");
                iMsg.msgContent = iMsg.picName;
                iMsg.thumbPath = picContent.optString("picthumbpath");
                iMsg.thumbUrl = picContent.optString("url");
                iMsg.sourceUrl = picContent.optString("sourceurl");
                iMsg.filePath = picContent.optString("picpath");
                iMsg.filesize = picContent.optString("size");
                iMsg.extension = picContent.optString("extension");
                iMsg.sys = picContent.optInt("sys");
                int type = picContent.optInt("usertype", 1);
                iMsg.superMsgType = 2;
                iMsg.userName = shownames;
                iMsg.converID = converId;
                findMsgsendStatus(iMsg, picContent);
                findSuperMsgType(iMsg, type);

            } else if (13 == msgType) {
                iMsg = new NMsg();
                iMsg.msgType = 13;
                iMsg.msgID = msgId;
                JSONObject voiceContent = NBSJSONObjectInstrumentation.init(msgContent);
                iMsg.picName = voiceContent.optString("message");
                iMsg.msgContent = iMsg.picName;
                iMsg.thumbUrl = voiceContent.optString("url");
                iMsg.thumbPath = voiceContent.optString("path");
                iMsg.filesize = voiceContent.optString("size");
                iMsg.duration = voiceContent.optInt("duration");
                iMsg.sys = voiceContent.optInt("sys");
                int type = voiceContent.optInt("usertype", 2);
                iMsg.superMsgType = 2;
                iMsg.userName = shownames;
                iMsg.converID = converId;
                findMsgsendStatus(iMsg, voiceContent);
                findSuperMsgType(iMsg, type);

            } else if (msgType == 14) {
                JSONObject videoContent = NBSJSONObjectInstrumentation.init(msgContent);
                iMsg = new NMsg();
                iMsg.msgID = msgId;
                iMsg.userName = shownames;
                iMsg.msgType = 14;
                if (videoContent.has("data")) {
                    JSONObject data = videoContent.getJSONObject("data");
                    JSONObject srcFileProperties = data.getJSONObject("srcFileProperties");
                    try {
                        JSONObject screenshotProperties = data.getJSONObject("screenshotProperties");
                        iMsg.picName = screenshotProperties.optString("fileName");
                        iMsg.thumbUrl = screenshotProperties.optString("url");
                        iMsg.picPath = screenshotProperties.optString("path");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iMsg.videoPath = srcFileProperties.optString("path");
                    iMsg.videoUrl = srcFileProperties.optString("url");
                } else {
                    iMsg.thumbUrl = videoContent.optString("url");
                    iMsg.sourceUrl = videoContent.optString("sourceurl");
                    iMsg.duration = videoContent.optInt("duration");
                    iMsg.videoPath = videoContent.optString("videoPath");
                    iMsg.picPath = videoContent.optString("picPath");
                }
                iMsg.sendStatus = videoContent.optInt("sendstatus");
                int type = videoContent.optInt("usertype", 2);
                iMsg.converID = converId;

                findMsgsendStatus(iMsg, videoContent);
                findSuperMsgType(iMsg, type);

                iMsg.sys = videoContent.optInt("sys", -1);
            } else if (msgType == 10) {
                if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                    String robotmsg = nContext.getResources().getString(R.string.xn_swiftTorobot);
                    iMsg = sendSystemMsg("swiftTRobotFailed", robotmsg, msgtime);
                } else {
                    iMsg = null;
                }
            } else if (msgType == 15) {
                iMsg = new NMsg();
                iMsg.userName = shownames;
                iMsg.msgType = 15;
                iMsg.msgID = msgId;
                iMsg.sys = 0;
                String[] hyperinfos = json.optString("message").split("##");
                iMsg.hyperurl = json.optString("hyperurl");
                iMsg.hyperhtml = json.optString("hyperhtml");
                iMsg.position = json.optInt("position");
                if (iMsg.position == 10 || iMsg.position == 11) {
                    return;
                }
                if (hyperinfos.length > 1) {
                    iMsg.hypertext = hyperinfos[1];
                    iMsg.msgContent = iMsg.hypertext;
                }

                int type = json.optInt("usertype", 1);
                iMsg.converID = converId;
                findMsgsendStatus(iMsg, json);
                findSuperMsgType(iMsg, type);
            } else {
                NLogger.t("接收消息ui层-系统消息").json(msgContent);
                int sys = json.optInt("sys", -1);
                if (sys == 4) {
                    // sys:4 为发起评价的系统消息
                    systemTips = json.optString("message", "" + converId + "     " + uiConverId);
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        if (!TextUtils.isEmpty(systemTips)) {
                            sendSystemMsg("evaluate", systemTips, msgtime);
                        }
                    }

                } else if (sys == 5) {
                    // 评价之后的系统消息处理
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        if (!TextUtils.isEmpty(uiConverId)) {
                            systemTips = json.optString("message", "");
                            if (!systemTips.contains("result")) {
                                if (nChatUICoreListener != null) {
                                    nChatUICoreListener.onNotifyEvaluatedResult(0, systemTips, msgtime);
                                }

                            }
                        }
                    } else if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        if (!TextUtils.isEmpty(msgContent)) {
                            try {
                                systemTips = "";
                                systemTips = json.optString("message", "");
                                sendSystemMsg("evaluate", systemTips, msgtime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (sys == 6) {
                    // 访客端会话总结参数
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        String resultmsg = json.optString("message");
                        if (!TextUtils.isEmpty(resultmsg)) {
                            sendSystemMsg("conversationsum", resultmsg, msgtime);
                        } else {
                            sendSystemMsg("conversationsum", resultmsg, msgtime);
                        }

                    }
                } else if (sys == 3) {
                    iMsg = null;
                } else if (sys == 9) {
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        systemTips = json.optString("message");
                        NLogger.t("发送消息-转人工").i("robotmsg=" + systemTips);
                        if (msgId.equals(receiveSwiftmsgId)) {
                            return;
                        } else {
                            receiveSwiftmsgId = msgId;
                        }
                        if (!TextUtils.isEmpty(systemTips)) {
                            iMsg = sendSystemMsg("swiftToRobot", systemTips, msgtime);
                        } else {
                            iMsg = null;
                        }

                    } else {
                        iMsg = null;
                    }
                } else {
                    iMsg = null;
                }
            }

            if (msgType == 15 && iMsg.position == 1000) {
                if (nChatUICoreListener != null) {
                    nChatUICoreListener.notifyRreshButtomHyperMedia(iMsg.hyperurl, iMsg.hyperhtml);
                }
                return;
            }
            if (iMsg == null) {
                return;
            }
            iMsg.toUser = toUsers;
            iMsg.msgTime = msgtime;
            if (historymsgMap == null) {
                addMsgQuenu(iMsg);
            } else {
                historymsgMap.put(iMsg.msgID, iMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析推送来的消息
     *
     * @param jsonStr
     * @param historymsgMap
     */
    private void onReceiveMsg(String jsonStr, Map<String, NMsg> historymsgMap) {
        NLogger.t("接收消息ui层-5003").json(jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jso = NBSJSONObjectInstrumentation.init(jsonStr);
            paserReceiveMsg(historymsgMap, jso);
            if (onReceiveNMsgListener != null) {
                onReceiveNMsgListener.onReceiveNMsg(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param iMsg 最终所要添加的消息
     * @param json 获取到的json对象
     */
    public void findMsgsendStatus(NMsg iMsg, JSONObject json) {
        if (json.has("sendstatus")) {
            iMsg.sendStatus = json.optInt("sendstatus", -1);
            if (iMsg.sendStatus != 1) {
                iMsg.sendStatus = 2;
            }
        } else {
            iMsg.sendStatus = 1;
        }
    }

    /**
     * @param iMsg
     * @param type
     */
    private void findSuperMsgType(NMsg iMsg, int type) {
        if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
            if (type == 2) {
                iMsg.superMsgType = 1;
            } else {
                iMsg.superMsgType = 2;
            }
        } else {
            if (type == 2) {
                iMsg.superMsgType = 2;
            } else {
                iMsg.superMsgType = 1;
            }
        }
    }

    @Override
    public void onIMStatus(boolean online, int imstatus) {
        NLogger.t("IM连接").i("状态：" + imstatus);
        if (online) {
            sendPushTrail();
            if (iMCallback != null) {
                iMCallback.successed();
                iMCallback = null;
            }
        }

    }

    /**
     * 上传推送埋点
     */
    public void sendPushTrail() {
        TrailCollector collector = new TrailCollector();
        collector.title = "推送";
        collector.pagelevel = "1";
        startPushTrail(collector);
    }

    @Override
    public void onConversationInformation(String jsonStr) {
        try {
            NImLifecycleManager.newEvent(NImEvent.RECEIVE_MSG);
            JSONObject jso = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String converId = jso.optString("converid");
            NLogger.t("接收消息ui层-5001").json(jsonStr);
            String localTemplateId = GlobalUtilFactory.getGlobalUtil().templateId;
            NConversationManager currenctConversationManager = getConversationManager();
            if (0 == welcomeTipTime) {
                welcomeTipTime = MsgUtils.getMsgTime();
            }
            if (jso.has("conversationInfo")) {
                int convertype = 0;
                if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                    currenctConversationManager.isQueuing = false;
                    ConversationInfo currentInfo = getConversationManager().getConversationInfo(converId);
                    currentInfo.setLastMsgTime(System.currentTimeMillis());
                    currentInfo.setConverid(converId);
                    JSONArray memberArray = jso.getJSONObject("conversationInfo").getJSONArray("members");
                    List<WaiterInfo> waiterList = new ArrayList<>();
                    currenctConversationManager.waiterList = waiterList;
                    JSONObject converInfojo = jso.optJSONObject("conversationInfo");
                    int forbiddend = 0;
                    try {
                        if (converInfojo != null) {
                            String requestid = converInfojo.optString("requestid");
                            String requestIdInMemory = currenctConversationManager.getTargetId2RequestIdMap(localTemplateId);
                            NLogger.t("接收消息ui层-5001").i("请求的requestid: " + requestIdInMemory + "  返回的requestid: " + requestid);
                            if (!requestid.equals(requestIdInMemory)) {
                                if (TextUtils.isEmpty(GlobalUtilFactory.getGlobalUtil().converId)
                                        || !converId.equals(GlobalUtilFactory.getGlobalUtil().converId)) {
                                    return;
                                }
                            }
                            GlobalUtilFactory.getGlobalUtil().converId = converId;
                            uiConverId = converId;
                            String templateid = converInfojo.optString("templateid", "");
                            if (TextUtils.isEmpty(GlobalUtilFactory.getGlobalUtil().templateId) || !GlobalUtilFactory.getGlobalUtil().templateId.equals(templateid)) {
                                GlobalUtilFactory.getGlobalUtil().templateId = converInfojo.optString("templateid", "");
                                currenctConversationManager.templateName = converInfojo.optString("templatename", "");
                                if (nChatUICoreListener != null) {
                                    nChatUICoreListener.reloadHistroy();
                                }
                            }
                            GlobalUtilFactory.getGlobalUtil().customerId = converInfojo.optString("customerid", "");
                        }
                        convertype = converInfojo.optInt("convertype", 0);
                        int evaluated = converInfojo.optInt("evaluated", 1);
                        forbiddend = converInfojo.optInt("forbiddend", 0);
                        GlobalUtilFactory.getGlobalUtil().forbidden = forbiddend;
                        currentInfo.setEvaluated(evaluated);
                        try {
                            if (converInfojo.has("evaluatemethod") && !converInfojo.isNull("evaluatemethod")) {
                                String evaluatemethod_str = converInfojo.optString("evaluatemethod");
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(evaluatemethod_str);
                                if (jsonObject.has("initiative")) {
                                    JSONObject initiative = jsonObject.optJSONObject("initiative");
                                    int initiative_useable = initiative.optInt("useable");
                                    boolean initiative_terminal = false;
                                    JSONArray jsonArray = initiative.optJSONArray("terminal");
                                    int j = jsonArray.length();
                                    for (int i = 0; i < j; i++) {
                                        if (jsonArray.getInt(i) == 2) {
                                            initiative_terminal = true;
                                        }
                                    }
                                    if (!initiative_terminal | initiative_useable == 0) {
                                        currentInfo.setInitiative_evaluate(false);
                                    } else {
                                        currentInfo.setInitiative_evaluate(true);
                                    }

                                }
                                if (jsonObject.has("enforcement")) {
                                    JSONObject enforcement = jsonObject.optJSONObject("enforcement");
                                    int enforcement_useable = enforcement.optInt("useable");
                                    boolean enforcement_terminal = false;
                                    JSONArray jsonArray = enforcement.optJSONArray("terminal");
                                    int j = jsonArray.length();
                                    for (int i = 0; i < j; i++) {
                                        if (jsonArray.getInt(i) == 2) {
                                            enforcement_terminal = true;
                                        }
                                    }
                                    if (!enforcement_terminal | enforcement_useable == 0) {
                                        currentInfo.setEnforcement_evaluate(false);
                                    } else {
                                        currentInfo.setEnforcement_evaluate(true);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                                int type;
                                JSONObject memberJso;
                                int j = memberArray.length();
                                for (int i = 0; i < j; i++) {
                                    memberJso = memberArray.getJSONObject(i);
                                    type = memberJso.optInt("type");
                                    if (type == 3) {
                                        currenctConversationManager.waiterType = 3;
                                        type = 1;
                                    } else if (type == 1) {
                                        currenctConversationManager.waiterType = 1;
                                    }
                                    supplierStatus = memberJso.optInt("chatstatus", -1);
                                    if (type == 1) {
                                        showName = memberJso.optString("username", "");
                                        showName = memberJso.optString("showname", showName);
                                        String waiterId = memberJso.optString("userid", "");
                                        String waiterSignature = "";
                                        if (memberJso.has("signature")) {
                                            waiterSignature = memberJso.optString("signature", "");
                                        }
                                        String waiterIconUrl = "";
                                        if (memberJso.has("portrait")) {
                                            waiterIconUrl = memberJso.optString("portrait", "");
                                        }
                                        if (supplierStatus == 1) {
                                            // 客服在线才显示
                                            WaiterInfo waiter = new WaiterInfo();
                                            waiter.setUserId(waiterId);
                                            waiter.setShowName(showName);
                                            waiter.setPortrait(waiterIconUrl);
                                            waiter.setChatStatus(supplierStatus);
                                            waiter.setSignature(waiterSignature);
                                            waiterList.add(waiter);
                                        }
                                        NLogger.i("当前客服状态 = %d, 客服名称 = %s",
                                                supplierStatus, showName);
                                    } else if (2 == type) {
                                        // 这里只需要知道当前templateId的访客状态
                                        if (converId.startsWith(GlobalUtilFactory.getGlobalUtil().templateId)) {
                                            getConversationManager().visitor_chatStatus = supplierStatus;
                                            NLogger.i("当前访客状态 = %d", supplierStatus);

                                        }
                                    }
                                }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (convertype != 0) {
                        if (supplierStatus == 5 || supplierStatus == 0) {
                            supplierStatus = 1;
                        }
                    } else {
                        if (supplierStatus == 5) {
                            supplierStatus = 0;
                        }
                    }
                    if (nChatUICoreListener != null) {
                        if (forbiddend == 1) {
                            nChatUICoreListener.notifyEnterLeavmsg();
                        } else {
                            if (converInfojo.has("newconver")) {
                                newconver = converInfojo.optInt("newconver");
                                currenctConversationManager.newconver = newconver;
                            }
                            if (waiterList.size() > 1) {
                                showName = "more";
                                String names = "";
                                for (int i = 0; i < waiterList.size(); i++) {
                                    names = names + waiterList.get(i).getShowName() + ",";
                                }
                                names = names.substring(0, names.length() - 1);
                                currenctConversationManager.waiterSignature = names;
                                currenctConversationManager.waiterIconUrl = "";
                            }
                            if (waiterList.size() != 0) {
                                supplierStatus = 1;
                            }
                            if (waiterList.size() == 1) {
                                showName = waiterList.get(0).getShowName();
                                currenctConversationManager.waiterId = waiterList.get(0).getUserId();
                                currenctConversationManager.waiterSignature = waiterList.get(0).getSignature();
                                currenctConversationManager.waiterIconUrl = waiterList.get(0).getPortrait();
                                supplierStatus = 1;
                            }
                            nChatUICoreListener.onNotifyConversationInfo(showName, supplierStatus, newconver);
                        }
                    }
                }
                if (requestKFCallback != null) {
                    requestKFCallback.successed();
                    requestKFCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConversationList(String jsonStr) {
    }

    @Override
    public void onConversationMemberInfo(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-5006").json(jsonStr);
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String converid = json.optString("converid", "");
            JSONObject jso = json.getJSONObject("member");
            int memberStatus = jso.optInt("chatstatus");
            String userid = jso.optString("userid");
            int type = jso.optInt("type");
            if (memberStatus != supplierStatus) {
                supplierStatus = memberStatus;
                if (nChatUICoreListener != null) {
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                        if (type == 1) {
                            NConversationManager cm = getConversationManager();
                            List<WaiterInfo> waiterList = cm.waiterList;
                            if (waiterList != null) {
                                for (int i = 0; i < waiterList.size(); i++) {
                                    if (waiterList.get(i).getUserId().equals(userid)) {
                                        waiterList.remove(i);
                                    }
                                }
                            }
                            if (waiterList.size() == 1) {
                                WaiterInfo waiter = waiterList.get(0);
                                showName = waiter.getShowName();
                                memberStatus = waiter.getChatStatus();
                                cm.waiterSignature = waiter.getSignature();
                                cm.waiterIconUrl = waiter.getPortrait();
                            }
                            nChatUICoreListener.onNotifyConversationInfo(showName, memberStatus, 0);
                        }
                    }
                    if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
                        if (type == 2) { // 变更的为访客的状态
                            nChatUICoreListener.onNotifyVistorStatus(memberStatus);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConversationTerminated(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-5007").json(jsonStr);
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String reason = json.optString("reason", "");
            if (!TextUtils.isEmpty(reason)) {
                sendSystemMsg("conversationTerminate", reason);
            }
            disableInitiativeEvaluation();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPredictMessage(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-5004").json(jsonStr);
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String converid = json.optString("converid", "");
            String fromuser = json.optString("fromuser", "");
            String message = json.optString("message", "");
            if (!SDKCoreManager.getInstance().getNtid().equals(fromuser)) {
                if (converid.contains(GlobalUtilFactory.getGlobalUtil().templateId)) {
                    boolean typing = !TextUtils.isEmpty(message);
                    if (nChatUICoreListener != null) {
                        if (typing && !tempMap.containsKey("msgPredict")) {
                            NMsg iMsg = new NMsg();
                            iMsg.msgType = 10086;
                            iMsg.msgID = "msgPredict";
                            iMsg.msgTime = MsgUtils.getMsgTime();
                            iMsg.superMsgType = 2;
                            iMsg.converID = converid;
                            iMsg.sys = 0;
                            nChatUICoreListener.notifyPredict(iMsg);
                        } else {
                            nChatUICoreListener.notifyPredict(null);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingsInfo(String name, String logo, int autoconnect, int evaluationEnable, String settingsInfo) {
        NConversationManager currenctConversationManager = getConversationManager();
        if (currenctConversationManager != null) {
            currenctConversationManager.autoconnect = autoconnect;
            currenctConversationManager.enable_evaluate = evaluationEnable;
        }
        if (nChatUICoreListener != null) {
            nChatUICoreListener.onNotifySettingsInfo(name, logo, settingsInfo);
        }
    }

    public boolean hasHistoryMsg() {
        if (GlobalUtilFactory.getGlobalUtil() == null) {
            return false;
        }
        if (NDbManger.getInstance().getNDBHelper() == null) {
            return false;
        }
        if (!getInstance().isVisitor()) {
            Map<String, NMsg> localHistoryMsg = getHistoryMsgFromLocal(1, true);
            if (localHistoryMsg == null || localHistoryMsg.size() == 0 || msgList == null) {
                return false;
            }
            List<NMsg> tempList = new ArrayList<>();
            checkHisMsg(localHistoryMsg, tempList);
            return tempList.size() > 0;
        } else {
            return false;
        }
    }

    public void updateTime() {
        SDKCoreManager.getInstance().updateTime();
    }

    @Override
    public void onQueueInformation(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-5001").json(jsonStr);
            if (GlobalUtilFactory.getGlobalUtil().clientType != 1) {
                if (requestKFCallback != null) {
                    requestKFCallback.failed(504);
                    requestKFCallback = null;
                }
                NConversationManager currenctConversationManager = getConversationManager();
                JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
                String templateid = json.optString("templateid", "");
                String localTemplateId = GlobalUtilFactory.getGlobalUtil().templateId;
                if (!TextUtils.isEmpty(localTemplateId)) {
                    if (TextUtils.isEmpty(templateid)) {
                        String requestid = json.optString("requestid", "");
                        String requestIdInMemory = currenctConversationManager.getTargetId2RequestIdMap(localTemplateId);
                        if (!requestid.equals(requestIdInMemory)) {
                            return;
                        }
                    } else if (!templateid.equals(localTemplateId)) {
                        return;
                    }
                    if (json.has("content")) {
                        GlobalUtilFactory.getGlobalUtil().leaveMsgNotice = json.optString("content", "");
                    } else {
                        GlobalUtilFactory.getGlobalUtil().leaveMsgNotice = null;
                    }
                    GlobalUtilFactory.getGlobalUtil().forbidden = 0;
                    String template_name = json.optString("template_name", "");
                    currenctConversationManager.templateName = template_name;
                    currenctConversationManager.isQueuing = true;
                    String siteId = null;
                    try {
                        siteId = json.optString("siteid", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(siteId)) {
                        siteId = GlobalUtilFactory.siteId;
                    }
                    currenctConversationManager.sellerId = siteId;
                    GlobalUtilFactory.getGlobalUtil().templateId = templateid;
                    String waiterid = json.optString("waiterid", "");
                    String waitername = json.optString("waitername", "");
                    currenctConversationManager.waiterId = waiterid;
                    currenctConversationManager.waitername = waitername;
                    int number = json.optInt("number", 1);
                    int support = json.optInt("support", 0);
                    if (json.has("forbidden") && json.optInt("forbidden", 0) == 1) {
                        GlobalUtilFactory.getGlobalUtil().forbidden = 1;
                        if (support == 0 && nChatUICoreListener != null) {
                            nChatUICoreListener.notifyEnterLeavmsg();
                        }
                    } else {
                        if (support == 0) {
                            if (nChatUICoreListener != null) {
                                nChatUICoreListener.notifyEnterLeavmsg();
                            }
                        } else if (support == 1) {
                            JSONObject queueconfig = json.getJSONObject("queueConfig");
                            JSONObject sdkjso = queueconfig.getJSONObject("web");
                            int shownums = sdkjso.optInt("shownums", 0);
                            int leavemessage = sdkjso.optInt("leavemessage", 0);
                            int giveupqueue = sdkjso.optInt("giveupqueue", 0);
                            String content = sdkjso.optString("content", "");
                            if (nChatUICoreListener != null) {
                                nChatUICoreListener.onNotifyQueueInfo("" + number, leavemessage,
                                        giveupqueue, shownums, content, waitername);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInformation(String jsonStr) {
    }

    // 本地消息获取,本地数据库
    private Map<String, NMsg> getHistoryMsgFromLocal(int uncount, boolean isFirstLoad) {
        Map<String, NMsg> nmsgJson = new LinkedHashMap<>();
        if (NDbManger.getInstance().getNDBHelper() != null) {
            List<JSONObject> historyJson;
            long lastTime = 0;

            if (!isFirstLoad && msgList != null && msgList.size() > 0) {
                NMsg nMsg = msgList.get(0);
                lastTime = nMsg.msgTime;
            }

            if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                historyJson = NDbManger.getInstance().getNDBHelper().selectMsg(GlobalUtilFactory.getGlobalUtil().templateId, uncount, lastTime);
                if (historyJson != null && historyJson.size() > 0) {
                    nmsgJson = parseLocalHistoryMsgs(historyJson, nmsgJson);
                }
            } else {
                historyJson = NDbManger.getInstance().getNDBHelper().selectMsg(SDKCoreManager.getInstance().getNtid(), uncount, lastTime);
                List<JSONObject> historyJson2 = NDbManger.getInstance().getNDBHelper().selectMsg(GlobalUtilFactory.getGlobalUtil().toUser, uncount, lastTime);
                if (historyJson != null && historyJson2 != null && historyJson.size() + historyJson2.size() > 0) {
                    nmsgJson = parseLocalHistoryMsgs(historyJson, nmsgJson);
                    nmsgJson = parseLocalHistoryMsgs(historyJson2, nmsgJson);
                }
            }
        }
        return nmsgJson;
    }

    private Map<String, LorrolorChatListBean> getHistoryCurrentMsgFromLocal() {
        Map<String, LorrolorChatListBean> chatListMap = new HashMap<>();

        if (GlobalUtilFactory.getGlobalUtil() == null) {
            return chatListMap;
        }
        boolean hasBeenListType;
        if (GlobalUtilFactory.getGlobalUtil().hasBeenListType == 0) {
            hasBeenListType = true;
        } else {
            hasBeenListType = false;
        }
        if (NDbManger.getInstance().getNDBHelper() != null) {
            if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                List<JSONObject> historyJson = NDbManger.getInstance().getNDBHelper().selectLastMsg();
                if (historyJson != null && historyJson.size() > 0) {
                    for (int i = 0; i < historyJson.size(); i++) {
                        JSONObject jsonObject = historyJson.get(i);
                        LorrolorChatListBean chatListBean = new LorrolorChatListBean();
                        chatListBean.targetId = jsonObject.optString(hasBeenListType ? "templateId" : "waiterId");
                        chatListBean.targetName = jsonObject.optString(hasBeenListType ? "templateName" : "waiterName");
                        JSONArray jarmsg = null;
                        try {
                            String lastTempMsg = jsonObject.optString("lastMsgContent");
                            if (!lastTempMsg.contains("]")) {
                                jarmsg = NBSJSONArrayInstrumentation.init(jsonObject.optString("lastMsgContent"));
                                chatListBean.lastMsgContent = jarmsg.getJSONObject(0).optString("text", "");
                            }
                        } catch (JSONException e) {
                            chatListBean.lastMsgContent = jsonObject.optString("lastMsgContent");
                        }
                        if (null == jarmsg) {
                            chatListBean.lastMsgContent = jsonObject.optString("lastMsgContent");
                        }
                        chatListBean.targetIcon = jsonObject.optString("templateIcon");
                        chatListBean.unReadMsgCount = jsonObject.optString("unReadMsgCount");
                        chatListBean.lastMsgTime = Long.parseLong(jsonObject.optString("lastMsgTime"));
                        chatListMap.put(chatListBean.targetId, chatListBean);
                    }
                }
            }
        } else {
            NLogger.e("历史消息本地，数据库异常NDBHelper  is  null ");
        }
        return chatListMap;
    }

    /**
     * 获取所有的历史消息
     *
     * @return
     */
    public Map<String, NMsg> getHistoryFromNet() {
        List<String> historyMsgByConverId;
        String siteid = GlobalUtilFactory.siteId;
        String userid = "";
        if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
            userid = GlobalUtilFactory.getGlobalUtil().toUser;
        } else if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
            userid = SDKCoreManager.getInstance().getNtid();
        }
        Map<String, NMsg> map = null;
        try {
            JSONArray converlist = SDKCoreManager.getInstance().getCoversationListByUserid(siteid, userid);
            if (converlist != null) {
                int newMsgCount = 0;
                map = new LinkedHashMap<>();
                String converid;
                int versionid = 0;
                int j = converlist.length();
                for (int i = 0; i < j; i++) {
                    converid = converlist.getString(i);
                    int pageNo = 1;
                    int rp = 30;
                    do {
                        historyMsgByConverId = SDKCoreManager.getInstance().getHistoryMsgByConverId(GlobalUtilFactory.siteId, converid, pageNo, rp, versionid);
                        if (historyMsgByConverId == null) {
                            return map;
                        } else if (historyMsgByConverId.size() == 0) {
                            break;
                        } else {
                            if (converid.startsWith(GlobalUtilFactory.getGlobalUtil().templateId)) {
                                newMsgCount = historyMsgByConverId.size();
                            }
                            NLogger.t("历史消息").i("拉取服务器的历史消息大小: %d", historyMsgByConverId.size());
                            Map<String, NMsg> paserHistoryMsg = paserHistoryMsg(historyMsgByConverId);
                            if (paserHistoryMsg != null) {
                                map.putAll(paserHistoryMsg);
                            }
                            pageNo++;
                        }
                    } while ((historyMsgByConverId.size() == rp) && !GlobalUtilFactory.getGlobalUtil().isLoadHistory);
                }
                if (newMsgCount > 0) {
                    showHistoryMsg(newMsgCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * @param historyMsgByConverId 获取到的分页的历史消息记录
     * @return 合并之后
     */
    private Map<String, NMsg> paserHistoryMsg(List<String> historyMsgByConverId) {
        LinkedHashMap<String, NMsg> msgMap = null;
        if (historyMsgByConverId != null && historyMsgByConverId.size() != 0) {
            msgMap = new LinkedHashMap<>();
            int j = historyMsgByConverId.size();
            for (int i = 0; i < j; i++) {
                String msg = historyMsgByConverId.get(i);
                onReceiveMsg(msg, msgMap);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return msgMap;
    }

    private Map<String, NMsg> parseLocalHistoryMsgs(List<JSONObject> historyJson, Map<String, NMsg> map) {
        if (historyJson != null) {
            for (JSONObject json : historyJson) {
                paserLocalHistoryMsg(json, map);
            }
            NLogger.t("历史消息").i("本地历史消息大小: %d   实际展示历史消息大小:  %d", historyJson.size(), map.size());
        }
        return map;
    }

    private void paserLocalHistoryMsg(JSONObject msgJson, Map<String, NMsg> msgMap) {
        NMsg msg = null;
        if (msgJson != null) {
            String msgType = msgJson.optString("msgType", "");
            String msgContent = msgJson.optString("msgContent", "");
            String msgId = msgJson.optString("msgId", "");
            String userId = msgJson.optString("USER_ID", "");
            String toUser = msgJson.optString("toUsers", "");
            String converId = msgJson.optString("converId", "");
            if (TextUtils.isEmpty(converId)) {
                converId = msgJson.optString("converid", "");
            }
            String msgTime = msgJson.optString("msgTime", "");
            String superMsgType = msgJson.optString("superMsgType", "");

            int msgtype = Integer.parseInt(msgType);
            long msgtime = Long.parseLong(msgTime);
            int supermsgType = Integer.parseInt(superMsgType);
            switch (msgtype) {
                case 11: {
                    if (2 == supermsgType) {
                        paserLocalReceiveMsg(msgMap, msgJson);
                    } else {
                        try {
                            JSONObject json = NBSJSONObjectInstrumentation.init(msgContent);
                            int sys = json.optInt("sys", -1);
                            String msgcontent = json.optString("message", "");
                            msg = new NMsg();
                            msg.msgType = 11;
                            msg.superMsgType = supermsgType;
                            msg.msgContent = NPhoneEmoji.decode(msgcontent.toString());
                            msg.msgID = msgId;
                            msg.sys = sys;
                            msg.converID = converId;
                            msg.msgTime = msgtime;
                            findMsgsendStatus(msg, json);
                            msgMap.put(msgId, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 12: {
                    if (2 == supermsgType) {
                        paserLocalReceiveMsg(msgMap, msgJson);
                    } else {
                        try {
                            msg = new NMsg();
                            msg.msgType = 12;
                            JSONObject json = NBSJSONObjectInstrumentation.init(msgContent);
                            msg.msgID = msgId;
                            msg.picName = json.optString("message");
                            msg.msgContent = msg.picName;
                            msg.thumbPath = json.optString("picthumbpath");
                            msg.thumbUrl = json.optString("url");
                            msg.sourceUrl = json.optString("sourceurl");
                            msg.filePath = json.optString("picpath");
                            msg.filesize = json.optString("size");
                            msg.sys = json.optInt("sys");
                            msg.superMsgType = supermsgType;
                            msg.converID = converId;
                            msg.msgTime = msgtime;
                            findMsgsendStatus(msg, json);
                            msgMap.put(msgId, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 13: {
                    if (2 == supermsgType) {
                        paserLocalReceiveMsg(msgMap, msgJson);
                    } else {
                        try {
                            msg = new NMsg();
                            msg.msgType = 13;
                            JSONObject json = NBSJSONObjectInstrumentation.init(msgContent);
                            msg.msgID = msgId;
                            msg.picName = json.optString("message");
                            msg.msgContent = msg.picName;
                            msg.thumbPath = json.optString("path");
                            msg.thumbUrl = json.optString("url");
                            msg.sourceUrl = json.optString("sourceurl");
                            msg.filePath = json.optString("picpath");
                            msg.filesize = json.optString("size");
                            msg.duration = json.optInt("duration");
                            msg.sys = json.optInt("sys");
                            msg.superMsgType = supermsgType;
                            msg.converID = converId;
                            msg.msgTime = msgtime;
                            findMsgsendStatus(msg, json);
                            msgMap.put(msgId, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 14:
                    if (2 == supermsgType) {
                        paserLocalReceiveMsg(msgMap, msgJson);
                    } else {
                        try {
                            JSONObject videoContent = NBSJSONObjectInstrumentation.init(msgContent);
                            msg = new NMsg();
                            msg.thumbUrl = videoContent.optString("url");
                            msg.picPath = videoContent.optString("picPath");
                            msg.msgID = msgId;
                            msg.msgType = 14;
                            msg.videoPath = videoContent.optString("videoPath", "");
                            msg.videoUrl = videoContent.optString("sourceurl");
                            findMsgsendStatus(msg, videoContent);

                            msg.converID = converId;
                            msg.superMsgType = supermsgType;
                            msg.msgTime = msgtime;
                            msg.sys = videoContent.optInt("sys", -1);
                            msgMap.put(msgId, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 17:
                    if (2 == supermsgType) {
                        paserLocalReceiveMsg(msgMap, msgJson);
                    }
                    break;
                case 15:
                    if (2 == supermsgType) {
                        paserLocalReceiveMsg(msgMap, msgJson);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    // 发送中的消息，key 为 msgId
    public Hashtable<String, NMsg> sendingMap = new Hashtable<>();

    @Override
    public void onSendStatus(String msgid, boolean status) {
        if (TextUtils.isEmpty(msgid) || msgid.contains("pre")) {
            return;
        }
        NMsg nMsg = sendingMap.get(msgid);
        if (nMsg != null) {
            NLogger.t("消息回执").i("发送消息回执sendingMap大小: %s；msgId：%s；content：%s", sendingMap.size(), msgid, nMsg.msgContent);
            nMsg.sendStatus = 1;
            SDKCoreManager.getInstance().updateMsgStatus(msgid, nMsg.sendStatus);
            sendingMap.remove(msgid);
            if (nChatUICoreListener != null) {
                nChatUICoreListener.notifySendStatus(sendingMap.size() != 0);
            }
            if (resultListener != null && nMsg.msgType == 11) {
                resultListener.onSendMsgResult(true, nMsg.msgContent);
            }
            addMsgQuenu(nMsg);
        } else {

            NLogger.t("消息回执").i("更改发送消息状态,未查到该条消息,msgid: %s", msgid);

            NMsg nMsgTemp = tempMap.get(msgid);
            // 标记为失败的消息收到回执时直接改为发送成功并刷新界面
            if (nMsgTemp != null && nMsgTemp.sendStatus == 2 && nMsgTemp.superMsgType != 0) {
                nMsgTemp.sendStatus = 1;
                if (null != nChatUICoreListener)
                    nChatUICoreListener.refreshListView();
            }
            NDbManger.getInstance().getNDBHelper().upDateMsg(msgid, 1);
        }
    }

    /**
     * 将发送中的消息更新为失败状态
     */
    public void changeMsgStatus() {
        Iterator<Map.Entry<String, NMsg>> iterator = sendingMap.entrySet().iterator();
        NMsg msg;
        while (iterator.hasNext()) {
            Map.Entry<String, NMsg> entry = iterator.next();
            msg = entry.getValue();
            if (msg.sendStatus == 0) {
                msg.sendStatus = 2;
                addMsgQuenu(msg);
                SDKCoreManager.getInstance().updateMsgStatus(msg.msgID, msg.sendStatus);
                if (resultListener != null && msg.msgType == 11) {
                    resultListener.onSendMsgResult(false, msg.msgContent);
                }

            }
        }
        sendingMap.clear();
    }


    /**
     * 获取商品信息
     *
     * @param goodsId
     */
    public void getGoodsInfo(final String goodsId) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                String goodsInfo = SDKCoreManager.getInstance().getGoodInfo(goodsId);
                if (nChatUICoreListener != null)
                    nChatUICoreListener.showGoods(goodsInfo);
            }
        });
    }


    @Override
    public void onFastQuestion(String jsonStr) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String groupId = json.optString("groupId", "");
            String groupName = json.optString("groupName", "");
            int numericGroupId = json.optInt("groupId", 0);
            String creater = json.optString("creater", "");
            long createtime = json.optLong("createdTime", 0);
            String updater = json.optString("updater", "");
            long updatetime = json.optLong("updateTime", 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onInviteConversationEvaluation(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-5031").json(jsonStr);
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String converid = json.optString("converid", "");
            if (nChatUICoreListener != null) {
                nChatUICoreListener.onNotifyInviteEvaluate(converid);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSystemMessage(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-6201").json(jsonStr);
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String messageid = json.optString("messageid", "");
            String converid = json.optString("converid", "");
            int errortype = 1;
            if (json.has("errortype")) {
                errortype = json.optInt("errortype", 1);
            }
            long createat = json.optLong("createat", 0);
            int fromtype = json.optInt("fromtype", 0);
            int msgtype = json.optInt("msgtype", 1);
            if (1 == msgtype) {
                JSONObject optJson = json.optJSONObject("message");
                JSONArray optArray = optJson.optJSONArray("summary");
                int j = optArray.length();
                JSONObject jso;
                String id, content;
                for (int i = 0; i < j; i++) {
                    jso = optArray.getJSONObject(i);
                    id = jso.optString("id", "");
                    content = jso.optString("content", "");
                }
            } else if (2 == msgtype) {
                // 留言配置，无需处理
            } else if (3 == msgtype) {
                String string = json.opt("message").toString();
                if (!string.contains("result") && converid.contains(GlobalUtilFactory.getGlobalUtil().templateId)) {
                    String message = json.optString("message", "");
                    if (nChatUICoreListener != null) {
                        nChatUICoreListener.onNotifyEvaluatedResult(errortype, string, MsgUtils.getMsgTime());
                    }
                } else {
                    JSONObject optJson = json.optJSONObject("message");
                    String result = optJson.optString("result", "");
                    String remark = optJson.optString("remark", "");
                }
            } else if (19 == msgtype) {
                try {
                    JSONObject optJson = json.optJSONObject("message");
                } catch (Exception e) {
                    String string = json.optString("message", "");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param converId 离开会话
     */
    public void exitConversation(String converId) {
        SDKCoreManager.getInstance().exitConversation(converId);
    }


    public void exitQueue(int headto) {
        SDKCoreManager.getInstance().exitQueue(headto);
    }

    /**
     * 离开会话
     *
     * @param converId
     */
    public void leaveConversation(String converId) {
        SDKCoreManager.getInstance().leaveConversation(converId);
        uiConverId = "";
    }

    public void joinConversation(String converId, int joinType) {
        SDKCoreManager.getInstance().joinConversation(converId, joinType);
    }

    public void sendPredictMsg(String msg) {
        SDKCoreManager.getInstance().predicMsg(msg);
    }

    //接听视频
    public void jionVideoChat() {
        SDKCoreManager.getInstance().remoteCallBackStreamMedia(uiConverId, 2,
                GlobalUtilFactory.appContext.getString(R.string.nt_answer_video_chat));
        showRightTextMsg(GlobalUtilFactory.appContext.getString(R.string.nt_answer_video_chat), 1);
    }

    //发起视频
    public void startChatVideo() {
        SDKCoreManager.getInstance().remoteStreamMedia(uiConverId, 2,
                nContext.getResources().getString(R.string.xn_function_video_chat));
    }

    //拒绝视频
    public void refuseVideoChat() {
        SDKCoreManager.getInstance().remoteCallBackStreamMedia(uiConverId, 3,
                nContext.getResources().getString(R.string.nt_reject_video_chat));
        showRightTextMsg(GlobalUtilFactory.appContext.getString(R.string.nt_reject_video_chat), 1);
    }

    public void leaveVideoChat(String description, long time) {
        SDKCoreManager.getInstance().remoteLeaveStreamMedia(uiConverId, description, time);
    }

    /**
     * 获取用户基本信息
     */
    public void getUserInfo() {
        SDKCoreManager.getInstance().getUser();
    }

    /**
     * 获取用户参与会话列表，可支持查询历史会话列表
     */
    public void getUserInfoList(String target) {
        SDKCoreManager.getInstance().getUserConversation(target);
    }

    /**
     * 获取用户参与过的历史会话列表
     *
     * @param rp
     * @param page
     * @param callbackid
     */
    public void getUserHistoryConversation(int rp, int page, String callbackid) {
        SDKCoreManager.getInstance().getUserHistoryConversions(rp, page, callbackid);
    }

    public void sendSummary(String converid, RemoteSummaryConversation.NtSummary... tagdes) {
        SDKCoreManager.getInstance().sendSummary(converid, tagdes);
    }

    public void sendLeaveMsg(String leaveinfos) {
        SDKCoreManager.getInstance().sendLeaveMsg(leaveinfos);
    }

    /**
     * @param templateid
     * @param etype      1  按templateid和etype取值，可取到fastquestion表中该热点下所有的问题
     *                   2  按templateid取值，可取到fastquestion表中所有的问题
     */
    public void getFastQuestion(String templateid, String etype) {
        SDKCoreManager.getInstance().getFastQuestion(templateid, etype);
    }

    @Override
    public void onUserHistoryConversations(String jsonStr) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String callbackid = json.optString("callbackid", "");
            String userid = json.optString("userid", "");
            JSONArray jsa = json.optJSONArray("historyConversations");
        } catch (Exception e) {

        }
    }

    @Override
    public void onGetGroupListResult(String jsonStr) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            JSONArray jsa = json.optJSONArray("groups");
            int j = jsa.length();
            JSONObject jso;
            String groupId;
            String groupName;
            for (int i = 0; i < j; i++) {
                jso = jsa.getJSONObject(i);
                groupId = jso.optString("groupId", "");
                groupName = jso.optString("groupName", "");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onGetGroupUsersResult(String jsonStr) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            String groupid = json.optString("groupid");
            String type = json.optString("type", "");
            JSONArray jsa = json.optJSONArray("users");
            int j = jsa.length();
            JSONObject jso;
            int level;
            String showname;
            int status;
            String userId;
            String username;
            for (int i = 0; i < j; i++) {
                jso = jsa.optJSONObject(i);
                level = jso.optInt("level");
                showname = jso.optString("showname", "");
                status = jso.optInt("status");
                userId = jso.optString("USER_ID", "");
                username = jso.optString("username");
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param converid
     * @param taskid
     * @param vistorname
     * @param cooptype             协作类型
     * @param description
     * @param cooperateTargetsList 协作目标
     */
    public void sendConversationAssociate(String converid, String taskid, String vistorname,
                                          int cooptype, String description, NConversationAssociate.NCooperateTargets... cooperateTargetsList) {
        SDKCoreManager.getInstance().sendConversationAssociate(converid, taskid, vistorname, cooptype,
                description, cooperateTargetsList);
    }

    /**
     * @param converid
     * @param operation eg :1-接受, 2-取消, 3-转接目标接收, 4-转接目标自动退出, 0x0404 转接目标拒绝转接
     * @param taskid
     * @param cooptype
     * @param description
     */
    public void sendConversationAssociateResult(String converid, int operation, String taskid, int cooptype, String description) {
        SDKCoreManager.getInstance().sendConversationAssociateResult(converid, operation, taskid, cooptype, description);
    }

    @Override
    public void onConversationCooperate(String jsonStr) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            int cooptype = json.optInt("cooptype", 1);
            // 协作任务id
            String taskid = json.optString("taskid", "");
            // 原会话id
            String converid = json.optString("converid", "");
            String vistorname = json.optString("vistorname", "");
            String description = json.optString("description", "");
            long starttime = json.optLong("starttime", 0);
            // 超时 （毫秒）
            int expiretime = json.optInt("expiretime");
            JSONObject jso = json.optJSONObject("source");
            String id = jso.optString("id");
            String nickname = jso.optString("nickname");
            String showname = jso.optString("showname");
            String vistorPortrait = jso.optString("vistorPortrait");
            if (nChatUICoreListener != null) {
                if (id.equals(SDKCoreManager.getInstance().getNtid())) {
                    nChatUICoreListener.sendTransferResult(expiretime / 1000, taskid);
                } else {
                    nChatUICoreListener.onShowTransferTip(showname, expiretime / 1000, taskid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConversationCooperateResult(String jsonStr) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            int cooptype = json.optInt("cooptype", 1);
            // 协作会话id
            String converid = json.optString("converid", "");
            // 操作 eg :1-接受, 2-取消, 3-转接目标接收, 4-转接目标自动退出, 0x0404 转接目标拒绝转接
            int operation = json.optInt("operation");
            String description = json.optString("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param appkey 请求设置
     */
    public void getSettingsInfo(String appkey) {
        SDKCoreManager.getInstance().getChatWinSettings(appkey);
    }

    public NConversationManager getConversationManager() {
        return SDKCoreManager.getInstance().getConversationManager();
    }

    public boolean isVisitor() {
        return false;
    }

    /**
     * @return 当前会话的信息
     */
    public ConversationInfo getCurrentConversationInfo() {
        if (TextUtils.isEmpty(uiConverId)) {
            return null;
        }
        return getConversationManager().getConversationInfo(uiConverId);
    }

    /**
     * 主动切换 siteid
     */
    public void changeSiteId() {
        SDKCoreManager.getInstance().destroyIMCC();
    }

    @Override
    public void onRequestingKf() {
        if (nChatUICoreListener != null) {
            if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {
                nChatUICoreListener.onNotifyConversationInfo(GlobalUtilFactory.appContext.getResources().getString(R.string.xn_sdk_kefuname),
                        -1, -1);
            }
        }
    }

    @Override
    public void onLeaveMsgInfo(String appkey, String templateid, int useable, int isNotice, String noticeContent, String kfname, List<LeaveMsgSettingBody> leaveMsgSettingList) {
        NConversationManager currenctConversationManager = getConversationManager();
        if (currenctConversationManager != null) {
            currenctConversationManager.isNotice = isNotice;
            currenctConversationManager.siteId = appkey;
            currenctConversationManager.templateid = templateid;
            currenctConversationManager.leaveuseable = useable;
            currenctConversationManager.noticeContent = noticeContent;
            currenctConversationManager.kfname = kfname;
            currenctConversationManager.leaveMsgSettingList = leaveMsgSettingList;
        }
    }

    public IPushManager getPushManager() {
        return SDKCoreManager.getInstance().getPushManager();
    }

    public void removeIMCallback() {
        if (iMCallback != null) {
            iMCallback = null;
        }
    }

    @Override
    public void loginIM(LorrolorCoreCallback callback) {
        iMCallback = callback;
        NLogger.t("请求客服").i("请求客服 999 " + "连接模式: " + getConversationManager().autoconnect);
        NImLifecycleManager.newEvent(NImEvent.ENTER_CHAT_WINDOW);
        SDKCoreManager.getInstance().disableConversation();
    }

    /**
     * 在线程池中请求客服，可在UI线程中调用
     */
    public void requestWaiter() {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                NLogger.t("请求客服").i("请求客服 333333");
                SDKCoreManager.getInstance().startChat();
            }
        });
    }

    public void requestWaiter(final LorrolorCoreCallback callback) {
        requestKFCallback = callback;
        SDKCoreManager.getInstance().startChat();
    }


    /**
     * 需要 context参数,dialog 页面返回使用
     *
     * @param context
     * @param config
     * @param result
     * @return
     */
    public int init(Context context, GlobalConfig config, LorrolorCoreCallback result) {
        nContext = context.getApplicationContext();
        initSkin(context);
        LifecycleHandler.init((Application) context.getApplicationContext(), ChatActivity.class);
        int flashcode = SDKCoreManager.getInstance().init(context, config, result);
        getLocalConfig();
        return flashcode;
    }


    public String getFlashServer(Context context) {
        String serverurl = null;
        try {
            JSONObject jso = getAllFlashServer(context);
            String key;
            for (Iterator<?> it = jso.keys(); it.hasNext(); ) {
                // 获取keys
                key = it.next().toString();
                if (key.contains("@@")) {
                    serverurl = jso.getString(key);
                    NLogger.t("服务器地址").i("服务器地址,flashserverurl=" + serverurl);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return serverurl;
    }


    /**
     * @param context xnsdkconfig.xml放置在assets中
     */
    public void init4app(Context context, GlobalConfig config) {
        initSkin(context);
        SDKCoreManager.getInstance().init4app(context, config);
    }

    /**
     * 多线程初始化
     */
    public void initSkin(final Context context) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                SkinManager.getInstance().init(context.getApplicationContext());
                setUpSkinFile(context.getApplicationContext());
                SkinManager.getInstance().loadSkin(null);
                SkinConfig.setCanChangeStatusColor(true);//通知栏状态栏变化 需要设置为true
                SkinConfig.setDebug(true);
            }
        });
    }

    private void setUpSkinFile(final Context context) {
        try {
            final String[] skinFiles = context.getAssets().list("skin");
            for (final String fileName : skinFiles) {
                final File file = new File(SkinFileUtils.getSkinDir(context), fileName);
                SkinManager.getInstance().deleteOldSkinFile(fileName);
                SkinManager.getInstance().upDataSkinFileName(fileName);
                if (!file.exists()) {
                    SkinFileUtils.copySkinAssetsToDir(context, fileName, SkinFileUtils.getSkinDir(context));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public int destroyNSDK() {
        return SDKCoreManager.getInstance().destroyNSDK();
    }


    public int login(String uid, String nickname, final LorrolorCoreCallback loginResult) {
        clearHistoryList();// 清空历史记录，避免显示其他用户的消息
        NLogger.t("销毁").i("AutoLogin 连接了IM000aaaaaaaaaaa");
        return SDKCoreManager.getInstance().login(uid, nickname, loginResult);
    }

    public int logout() {
        return SDKCoreManager.getInstance().logout();
    }

    public int startTrail(final TrailCollector... trailbody) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                SDKCoreManager.getInstance().startAction(TrailType.none, trailbody);
            }
        });
        return 0;
    }

    /**
     * @param trailbody
     * @return
     */
    @Override
    public int startPushTrail(final TrailCollector... trailbody) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                SDKCoreManager.getInstance().startAction(TrailType.push, trailbody);
                // 获取是否已经埋点标识，如果已经埋点不进行埋点操作
                int uploadPushEnable = (Integer) SDKCoreManager.getInstance().getConfig("UPLOAD_PUSH_ENABLE", 0, "UPLOAD_PUSH");
                if (uploadPushEnable == 0) {// 未进行埋点
                    if (PushManagerFactory.getInstance() != null)
                        PushManagerFactory.getInstance().reportPushInfo(SDKCoreManager.getInstance().getNtid(), PushType.jpush, "android");
                }
            }
        });
        return 0;
    }

    @Override
    public void getHyperMsg(String data) {

        if (_OnHyperMsgListener != null && data.contains("http")) {
            _OnHyperMsgListener.OnOpenHyperUrl(data);
        } else {
            Intent intent = new Intent();
            String packageName = GlobalUtilFactory.appContext.getPackageName();
            if (data.equals("leavemsg")) {
                intent.setAction(packageName + ".leaveactivity");
            } else {
                intent.setAction(packageName + ".exploreactivity");
                intent.putExtra("urlintextmsg", data);
            }
            if (nChatUICoreListener != null) {
                nChatUICoreListener.onNotifyOpenHyperPage(intent);
            }
        }
    }


    /**
     * @param data 超媒体跳转html页面
     */
    @Override
    public void setHyper4OpenOtherPage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (_OnHyperPageListener != null) {
            _OnHyperPageListener.OnOpenHyperPage(data);
        } else {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(data);
                String method = json.optString("method");
                json = json.optJSONObject("params");
                String src = json.optString("src");
                Intent intent = new Intent();
                String packageName = GlobalUtilFactory.appContext.getPackageName();
                if ("pop".equals(method)) {
                    intent.setAction(packageName + ".popHyper");
                    intent.putExtra("data", src);
                    if (nChatUICoreListener != null) {
                        nChatUICoreListener.openOtherPage4pop(intent);
                    }
                } else if ("customWindow".equals(method)) {
                } else if ("leavemsg".equals(method)) {
                    intent.setAction(packageName + ".leaveactivity");
                    if (nChatUICoreListener != null) {
                        nChatUICoreListener.onNotifyOpenHyperPage(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送超媒体消息
     */
    @Override
    public void sendHyperText(String text) {
        sendTextMsg(text);
    }

    @Override
    public void onRobotSwitchResult(String jsonStr) {
        try {
            NLogger.t("接收消息ui层-5026").i(jsonStr);
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr).getJSONObject("body");
            JSONObject msgContent = new JSONObject();
            String msg = json.optString("reason", "");
            msgContent.put("message", msg);
            json.put("msgType", 10);
            json.put("msgContent", msgContent);
            jsonStr = json.toString();
            NConversationManager currenctConversationManager = getConversationManager();
            currenctConversationManager.sellerId = GlobalUtilFactory.siteId;
            try {
                String templateid = json.optString("templateid", "");
                String waiterid = json.optString("waiterid", "");
                String waitername = json.optString("waitername", "");
                String content = json.optString("content", "");
                GlobalUtilFactory.getGlobalUtil().leaveMsgNotice = content;
            } catch (Exception e) {
                e.printStackTrace();
            }
            onReceiveMsg(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param pushType
     */
    @Override
    public void initNtPush(Context context, PushType pushType) {
        try {
            if (PushManagerFactory.getInstance() == null) {
                NLogger.t("推送").i("初始化push失败");
            } else {
                GlobalUtilFactory.pushType = pushType.toString();
                PushManagerFactory.getInstance().initPush(context);
                NLogger.t("推送").i("初始化push成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ispush   true:恢复推送;false:停止推送
     */
    @Override
    public void setPushEnable(boolean ispush) {
        try {
            if (PushManagerFactory.getInstance() != null) {
                GlobalUtilFactory.pushEnable = ispush;
                if (ispush) {
                    PushManagerFactory.getInstance().resumePush(GlobalUtilFactory.appContext);
                } else {
                    PushManagerFactory.getInstance().stopPush(GlobalUtilFactory.appContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送消息到达时,处理数据
     */
    @Override
    public void onReceivePushMessage(Bundle bundle) {
        if (GlobalUtilFactory.checkPushEnable()) {
            if (PushManagerFactory.getInstance() != null) {
                PushManagerFactory.getInstance().onReceivePushMessage(bundle);
            }
        }
    }

    @Override
    public void onChatVideoResult(int operation, String description) {
        if (onChatVideoMsgListener != null) {
            onChatVideoMsgListener.onChatVideoResult(operation, description);
        }
    }

    @Override
    public void onChatVideoLeave(String uid, String description) {
        if (onChatVideoMsgListener != null) {
            onChatVideoMsgListener.onUserLeave(uid, description);
        }
    }

    @Override
    public void onNotifyChatVideo(int taskType, String description) {
        if (onChatVideoMsgListener != null) {
            onChatVideoMsgListener.onStartChatVideo(taskType, description);
        }
    }

    @Override
    public void onConversationLeaved() {
        uiConverId = "";
        disableInitiativeEvaluation();
    }


    private void disableInitiativeEvaluation() {
        ConversationInfo currentInfo = getCurrentConversationInfo();
        if (currentInfo != null) {
            currentInfo.setInitiative_evaluate(false);
            if (nChatUICoreListener != null) {
                NChatUIUtil.getIns().setEvaluateSuccess(nContext);

            }
        }

    }


    /**
     * @param source            资源
     * @param hideCloseBtn      是否隐藏退出按钮
     * @param onClickListener   监听
     */
    @Override
    public void setCustomButton(int source, boolean hideCloseBtn, View.OnClickListener onClickListener) {
    }

    /**
     * 设置自定义按钮监听
     * @param onCustomButtonListener 回调
     */
    public void setOnCustomButtonListener(OnCustomButtonListener onCustomButtonListener) {
        this.onCustomButtonListener = onCustomButtonListener;
    }

    public void removeOnCustomButtonListener() {
        if (onCustomButtonListener != null)
            onCustomButtonListener = null;
    }

    public OnCustomButtonListener getOnCustomButtonListener() {
        return onCustomButtonListener;
    }

    public void saveLocalConfig(LocalConfig localConfig) {
        if (localConfig != null) {
            try {
                boolean isShowKfname = localConfig.isShowKFName;
                GlobalUtilFactory.getGlobalUtil().isShowKFName = isShowKfname;
                SDKCoreManager.getInstance().saveConfig("isShowKFName", isShowKfname, "localConfig");
                if (nChatUICoreListener != null) {
                    nChatUICoreListener.refreshListView();
                }
            } catch (Exception e) {
                NLogger.e("saveLocalConfig抛异常");
            }
        }
    }

    /**
     * 获取本地配置文件
     */
    public void getLocalConfig() {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GlobalUtilFactory.getGlobalUtil().isShowKFName = (Boolean) SDKCoreManager.getInstance().getConfig("isShowKFName", false, "localConfig");
                    NLogger.t("客服名字").i("" + GlobalUtilFactory.getGlobalUtil().isShowKFName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public <T> T getConfig(String key, Object defaultValue, String configDBKeyName) {
        return SDKCoreManager.getInstance().getConfig(key, defaultValue, configDBKeyName);
    }

    public JSONObject getAllFlashServer(Context context) {
        JSONObject jso = null;
        try {
            jso = XmlParseUtil.parseXml(context.getAssets().open("xnsdkconfig.xml"));
            NLogger.t("服务器地址").json(jso.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jso;
    }

    /**
     * 清空当前历史消息列表
     */
    private void clearHistoryList() {
        if (tempMap != null) {
            tempMap.clear();
        }
        if (msgList != null) {
            msgList.clear();
        }
    }

    public void clearUnreadMsgMap() {
        if (unreadMsgMap != null) {
            unreadMsgMap.clear();
        }
        tempUnreadNum = 0;
    }

    private NSDKMsgUtils() {
        SDKCoreManager.getInstance().setNSDKCoreListener(this);
    }

    /**
     * 一个SDK的单例
     *
     * @return
     */
    public static NSDKMsgUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NSDKMsgUtils();
        }
        return sInstance;
    }

}
