/*
 * Handles three chat-end tasks. It stores the agent group name and optional content under a
 * "callback" config scope. It turns the newest message of a list into a last-message callback
 * payload. It records or clears the conversation's last-message preview on a pool thread. Message
 * content may be a JSON object or a JSON array whose first element holds "text", and both parse
 * paths fall back to the raw content. saveLastMsg reads the shared conversation manager for the
 * waiter's id, name and icon, and writes through the database helper.
 */
package cn.lorrolor.newchatwindow.mvp;

import android.content.res.Resources;
import android.text.TextUtils;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.waiterapi.NChat4Waiter;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MVP 中的 Model 层。
 * 处理退出信息、会话结束回调消息以及最后一条消息的保存。
 */
@NBSInstrumented
public class ChatModel {


    /**
     * Writes kf_name under key "group", and content under key "content" only when content is
     * non-empty, both in the "callback" scope. An empty kf_name skips both writes, so content is
     * never saved alone.
     */
    public void saveExitInfo(String kf_name, String content) {

        if (!TextUtils.isEmpty(kf_name)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("group", kf_name);
                SDKCoreManager.getInstance().saveConfig("group", kf_name, "callback");
                if (!TextUtils.isEmpty(content)) {
                    SDKCoreManager.getInstance().saveConfig("content", content, "callback");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭会话发送回调消息
     */
    public void closeChatSendMsg(JSONObject jsonObject, List<NMsg> listMsg) {
        // Takes the newest message, so listMsg must be non-null and non-empty. An empty list
        // throws before any try block is entered.
        NMsg nMsg = listMsg.get(listMsg.size() - 1);
        try {
            String msg = nMsg.msgContent;
            try {
                // Content containing "notText" is parsed first as a JSON object, then as an array
                // whose first element's "text" is itself a JSON object. "fileName" overrides
                // "imgName" when both exist, so {"notText":1,"imgName":"a.png"} gives "a.png".
                if (nMsg.msgContent.contains("notText")) {
                    try {
                        JSONObject jsonType = new JSONObject(nMsg.msgContent);
                        if (jsonType.has("imgName")) {
                            msg = jsonType.optString("imgName");
                        }
                        if (jsonType.has("fileName")) {
                            msg = jsonType.optString("fileName");
                        }
                    } catch (Exception e) {
                        msg = new JSONArray(nMsg.msgContent).getJSONObject(0).optString("text");
                        JSONObject jsonType = new JSONObject(msg);
                        if (jsonType.has("imgName")) {
                            msg = jsonType.optString("imgName");
                        }
                        if (jsonType.has("fileName")) {
                            msg = jsonType.optString("fileName");
                        }
                    }
                } else {
                    // Plain content is read as an array such as [{"text":"hi"}], giving "hi".
                    msg = new JSONArray(nMsg.msgContent).getJSONObject(0).optString("text");
                }

                jsonObject.put("msg", msg);
            } catch (Exception e) {
                // Any parse failure above sends the raw content unchanged.
                jsonObject.put("msg", nMsg.msgContent);
            }

            jsonObject.put("usertype", 6);

            // An exception here, including one from a null listener, is caught and printed by the
            // outer catch.
            NChat4Waiter.getInstance().chatListener.onLastMsg(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程中保存最后一条消息，无有效消息时清空会话列表中的最后消息。
     */
    public void saveLastMsg(final GlobalUtil globalUtil, final NMsg lastMsg) {
        // The save runs on a pool thread, so the caller returns before the database write happens.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {


                NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();


                // A save needs a GlobalUtil, a helper and a message with a non-zero superMsgType.
                // Otherwise the else branch blanks the previews.
                if (globalUtil != null && NDbManger.getInstance().getNDBHelper() != null && lastMsg != null && lastMsg.superMsgType != 0) {
                    String msgcontent = "";
                    Resources r = GlobalUtilFactory.appContext.getResources();
                    // Types 12, 14, 13 and 15 map to the picture, video, voice and hypermedia
                    // strings, and type 11 uses its own content. Any other type saves an empty
                    // preview.
                    if (lastMsg.msgType == 12) {
                        msgcontent = r.getString(R.string.nt_picture_message);
                    } else if (lastMsg.msgType == 14) {
                        msgcontent = r.getString(R.string.nt_video_message);
                    } else if (lastMsg.msgType == 13) {
                        msgcontent = r.getString(R.string.nt_voice_message);

                    } else if (lastMsg.msgType == 11) {
                        msgcontent = lastMsg.msgContent;
                        // Only content containing "text" is parsed as [{"text":...}]. On a parse
                        // error the raw content is kept.
                        if (!TextUtils.isEmpty(msgcontent) && msgcontent.contains("text")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONArray(msgcontent).getJSONObject(0);
                                msgcontent = jsonObject.optString("text");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    } else if (lastMsg.msgType == 15) {
                        msgcontent = r.getString(R.string.nt_hypermedia_message);
                    }

                    // The template name is preferred, with the waiter name used when it is empty.
                    String targetName = conversationManager.templateName;
                    if (TextUtils.isEmpty(targetName)) {
                        targetName = conversationManager.waitername;
                    }

                    // The row is keyed by globalUtil.templateId, and the message time is passed as
                    // a string.
                    NDbManger.getInstance().getNDBHelper().saveLastMsg(globalUtil.templateId, targetName, conversationManager.waiterId, conversationManager.waitername, msgcontent, "0", lastMsg.msgTime + "", conversationManager.waiterIconUrl);


                } else {


                    // Clears the preview in the customer list row keyed by templateId and in the
                    // waiter list row keyed by waiterId. Nothing is written without a GlobalUtil
                    // or helper.
                    if (globalUtil != null && NDbManger.getInstance().getNDBHelper() != null) {
                        NDbManger.getInstance().getNDBHelper().upDateLastMsg(globalUtil.templateId, NDbManger.getInstance().getCustListTableName(), "", "", 3, true);
                        NDbManger.getInstance().getNDBHelper().upDateLastMsg(conversationManager.waiterId, NDbManger.getInstance().getWaiterListTableName(), "", "", 3, false);
                    }

                }
            }
        });
    }
}
