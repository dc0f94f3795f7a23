/*
 * Click handler that validates the leave-message form on the activity and, when the input passes,
 * builds a JSON payload, sends it through NSDKMsgUtils, shows a confirmation toast and closes the
 * screen. It reads the four edit fields and the activity's flags, chat data and global util
 * directly, so the activity must have set them before any click. The activity's leave_flag selects
 * one of two validation paths, and each path stops at its first failed check with a tip and sends
 * nothing.
 */
package cn.lorrolor.leavemsg;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.msgutil.LeaveMessageBody;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.lorrolor.xnchatui.R;

import org.json.JSONObject;

@NBSInstrumented
class LeaveMsgActivitySubmitListener implements View.OnClickListener {
    final LeaveMsgActivity activity;

    LeaveMsgActivitySubmitListener(LeaveMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        try {
            // Name, content and email are trimmed, but the phone is read as typed, so a phone of
            // only spaces counts as non-empty.
            String leavename = activity.et_leavemsg1.getText().toString().trim();
            String leavetxt = activity.et_leavemsg4.getText().toString().trim();

            String leavephonenum = activity.et_leavemsg2.getText().toString();

            String leaveemail = activity.et_leavemsg3.getText().toString().trim();

            // With leave_flag set, the rules are fixed here; otherwise each field's rule comes
            // from the activity's NeedInput flags through checkToast.
            if (activity.leave_flag) {
                // Checks run in the order content, name, contact present, phone format, email
                // format; for example, blank content with a blank name shows only the content tip.
                if (TextUtils.isEmpty(leavetxt) || TextUtils.isEmpty(leavename)) {
                    if (TextUtils.isEmpty(leavetxt)) {
                        activity.setToastTips(activity.getResources().getString(R.string.xn_tt_leavemsgtip_content));
                    } else if (TextUtils.isEmpty(leavename)) {
                        activity.setToastTips(activity.getResources().getString(R.string.xn_tt_leavemsgtip_name));
                    }
                } else if (TextUtils.isEmpty(leaveemail) && TextUtils.isEmpty(leavephonenum)) {
                    // Either a phone or an email is enough; this fails only when both are empty.
                    activity.setToastTips(activity.getResources().getString(R.string.xn_tt_leavemsgtip_phoneormail));
                } else if (!TextUtils.isEmpty(leavephonenum)
                        && activity.checkNumber(leavephonenum)) {
                    activity.setToastTips(activity.getResources().getString(R.string.xn_tt_leavemsgtip_truephone));
                } else if (activity.checkEmail(leaveemail) && !TextUtils.isEmpty(leaveemail)) {
                    activity.setToastTips(activity.getResources().getString(R.string.xn_tt_leavemsgtip_trueemail));
                } else {
                    // Reached only when every check above passed; guestname comes from the SDK
                    // user name, not from the name field.
                    JSONObject leaveJso = new JSONObject();
                    leaveJso.put("siteid", activity.chatdata.sellerId);
                    leaveJso.put("kfid", activity.chatdata.waiterId);
                    leaveJso.put("templateid", activity.globalUtil.templateId);
                    leaveJso.put("content", leavetxt);
                    leaveJso.put("leavemessageid", MsgUtils.getMsgId());
                    leaveJso.put("guestid", SDKCoreManager.getInstance().getNtid());
                    leaveJso.put("guestname", SDKCoreManager.getInstance().getUserName());
                    leaveJso.put("email", leaveemail);
                    leaveJso.put("phone", leavephonenum);
                    leaveJso.put("submittime", activity.globalUtil.getTime_millis());//当前时间
                    leaveJso.put("start_page_url", "");
                    leaveJso.put("start_page_titl", "");
                    leaveJso.put("terminal", "Android");
                    // The payload is turned into a string before sending; the toast and finish
                    // below run only if this call returns without throwing.
                    NSDKMsgUtils.getInstance().sendLeaveMsg(NBSJSONObjectInstrumentation.toString(leaveJso));

                    Toast toast = Toast.makeText(activity, ((LeaveMsgActivity) activity).context.getResources().getString(R.string.xn_leaved_msg), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    activity.finish();
                }
            } else {
                // Each checkToast call gets the same LeaveMessageBody and an index from 0 to 3,
                // pairing textNeedInput with et_leavemsg1, nameNeedInput with et_leavemsg2,
                // phoneNeedInput with et_leavemsg3 and emailNeedInput with et_leavemsg4; a false
                // result skips all later checks and the send.
                LeaveMessageBody leaveMessageBody = new LeaveMessageBody();
                boolean canSentEmail = activity.checkToast(activity.textNeedInput, activity.et_leavemsg1, leaveMessageBody, 0);
                if (canSentEmail) {
                    boolean canSentName = activity.checkToast(activity.nameNeedInput, activity.et_leavemsg2, leaveMessageBody, 1);
                    if (canSentName) {

                        boolean canSentPhoneNum = activity.checkToast(activity.phoneNeedInput, activity.et_leavemsg3, leaveMessageBody, 2);
                        if (canSentPhoneNum) {

                            boolean canSentText = activity.checkToast(activity.emailNeedInput, activity.et_leavemsg4, leaveMessageBody, 3);
                            if (canSentText) {
                                JSONObject leaveJso = new JSONObject();
                                leaveJso.put("siteid", activity.chatdata.sellerId);
                                leaveJso.put("kfid", activity.chatdata.waiterId);
                                leaveJso.put("templateid", activity.globalUtil.templateId);
                                leaveJso.put("content", leavetxt);
                                leaveJso.put("leavemessageid", MsgUtils.getMsgId());
                                leaveJso.put("guestid", SDKCoreManager.getInstance().getNtid());
                                // The name falls back from the typed name to the SDK user name,
                                // then to "guest" plus the machine id; with both names empty and a
                                // machine id of abc, the payload carries guestabc.
                                if (TextUtils.isEmpty(leavename)) {
                                    leavename = SDKCoreManager.getInstance().getUserName();
                                    if (TextUtils.isEmpty(leavename)) {
                                        leavename = "guest" + activity.globalUtil.getMachineId();
                                    }
                                }
                                leaveJso.put("guestname", leavename);
                                leaveJso.put("email", leaveemail);
                                leaveJso.put("phone", leavephonenum);
                                leaveJso.put("submittime", activity.globalUtil.getTime_millis());//当前时间
                                leaveJso.put("start_page_url", "");
                                leaveJso.put("start_page_titl", "");
                                // Unlike the leave_flag path, this payload uses the terminal
                                // "Android App" and adds ip and forbidden.
                                leaveJso.put("terminal", "Android App");//终端来源
                                leaveJso.put("ip", "");
                                leaveJso.put("forbidden", GlobalUtilFactory.getGlobalUtil().forbidden);

                                NSDKMsgUtils.getInstance().sendLeaveMsg(NBSJSONObjectInstrumentation.toString(leaveJso));
                                // The same JSON string that was sent is logged under this tag.
                                NLogger.t("留言-内容" ).json( NBSJSONObjectInstrumentation.toString(leaveJso) );
                                // As in the leave_flag path, the confirmation and finish happen
                                // only after a send.
                                Toast toast = Toast.makeText(activity, ((LeaveMsgActivity) activity).context.getResources().getString(R.string.xn_leaved_msg), Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                activity.finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the handler, including a JSONException from put, lands here and is
            // only printed, so no toast shows and the screen stays open.
            ThrowableExtension.printStackTrace(e);
        }
        // The exit call sits after the try, so it runs whether or not an exception was caught.
        NBSActionInstrumentation.onClickEventExit();
    }
}
