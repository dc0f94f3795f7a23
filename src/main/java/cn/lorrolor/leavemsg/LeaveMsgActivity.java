/*
 * Leave-message page. onCreate binds four input fields, a collapsible notice, and the back, submit
 * and notice click listeners, then fills the notice and the form from the current conversation
 * manager. With at least four form settings, each field takes its hint, visibility and required
 * flag from its setting; otherwise leave_flag is set and the layout defaults stay. The check and
 * toast helpers are package-private, so the listener classes that receive this activity can call
 * them.
 */
package cn.lorrolor.leavemsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.msgutil.LeaveMessageBody;
import cn.lorrolor.conversation.msgutil.LeaveMsgSettingBody;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ToastUtils;

import com.lorrolor.xnchatui.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 留言：姓名、电话、邮箱、留言内容。
 * 后台配置了留言表单时按表单的必填项和提示校验，否则按固定规则（leave_flag）校验
 */
public class LeaveMsgActivity extends NBaseActivity {

    EditText et_leavemsg1;
    EditText et_leavemsg2;
    EditText et_leavemsg3;
    EditText et_leavemsg4;
    TextView tv_notice;
    View iv_noticemoreup;
    View iv_noticemoredown;
    /**
     * 公告展开为 1，收起为 0
     */
    int mState = 0;
    /**
     * 没有后台的留言表单时为 true
     */
    boolean leave_flag;
    boolean textNeedInput;
    boolean nameNeedInput;
    boolean phoneNeedInput;
    boolean emailNeedInput;
    /**
     * May be null. In that case initNotice hides the notice and initForm sets leave_flag.
     */
    NConversationManager chatdata;
    GlobalUtil globalUtil;
    private List<LeaveMsgSettingBody> settings;

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_leave_msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are read before initNotice and initForm run, because those methods depend on
        // chatdata.
        globalUtil = GlobalUtilFactory.getGlobalUtil();
        chatdata = NSDKMsgUtils.getInstance().getConversationManager();
        et_leavemsg1 = (EditText) findViewById(R.id.et_leavemsg1);
        et_leavemsg2 = (EditText) findViewById(R.id.et_leavemsg2);
        et_leavemsg3 = (EditText) findViewById(R.id.et_leavemsg3);
        et_leavemsg4 = (EditText) findViewById(R.id.et_leavemsg4);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        iv_noticemoreup = findViewById(R.id.iv_noticemoreup);
        iv_noticemoredown = findViewById(R.id.iv_noticemoredown);
        findViewById(R.id.iv_leavemsg_back).setOnClickListener(new LeaveMsgActivityBackListener(this));
        findViewById(R.id.btn_leavemsg_submit).setOnClickListener(new LeaveMsgActivitySubmitListener(this));
        findViewById(R.id.ll_notice).setOnClickListener(new LeaveMsgActivityMoreListener(this));
        initNotice();
        initForm();
    }

    private void initNotice() {
        // Shown only when isNotice equals 1 and the text is non-empty. It starts collapsed at
        // three lines, with the down arrow visible.
        if (chatdata != null && chatdata.isNotice == 1 && !TextUtils.isEmpty(chatdata.noticeContent)) {
            findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
            tv_notice.setText(chatdata.noticeContent);
            tv_notice.setMaxLines(3);
            iv_noticemoreup.setVisibility(View.GONE);
            iv_noticemoredown.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_notice).setVisibility(View.GONE);
        }
    }

    /**
     * 表单四项依次为姓名、电话、邮箱、留言内容
     */
    private void initForm() {
        settings = chatdata == null ? null : chatdata.leaveMsgSettingList;
        // Example: a list of 3 settings sets leave_flag and leaves all four fields visible with
        // their layout hints. Entries past the fourth are ignored.
        leave_flag = settings == null || settings.size() < 4;
        if (leave_flag) {
            return;
        }
        EditText[] fields = {et_leavemsg1, et_leavemsg2, et_leavemsg3, et_leavemsg4};
        for (int i = 0; i < fields.length; i++) {
            LeaveMsgSettingBody body = settings.get(i);
            // An empty value keeps the layout hint. show equal to 0 hides the field, and any other
            // value leaves it as laid out.
            if (!TextUtils.isEmpty(body.value)) {
                fields[i].setHint(body.value);
            }
            if (body.show == 0) {
                fields[i].setVisibility(View.GONE);
            }
        }
        // required equal to 1 marks a mandatory entry. Other values, and the leave_flag branch,
        // leave these flags false.
        textNeedInput = settings.get(0).required == 1;
        nameNeedInput = settings.get(1).required == 1;
        phoneNeedInput = settings.get(2).required == 1;
        emailNeedInput = settings.get(3).required == 1;
    }

    void setToastTips(String tips) {
        ToastUtils.getInstance().showToast(this, tips);
    }

    /**
     * @return 手机号格式不对时为 true
     */
    boolean checkNumber(String phone) {
        // The trimmed input must be exactly 11 digits starting with 1: "12345678901" passes, and a
        // 10-digit number fails.
        return !Pattern.matches("^1\\d{10}$", phone.trim());
    }

    /**
     * @return 邮箱格式不对时为 true
     */
    boolean checkEmail(String email) {
        return !Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * 表单第 index 项：必填却为空时提示该项的 message（表单没有给出时用对应的默认提示）
     *
     * @return 可以继续提交时为 true
     */
    boolean checkToast(boolean needInput, EditText editText, LeaveMessageBody leaveMessageBody, int index) {
        // Whitespace-only input counts as empty.
        String text = editText.getText().toString().trim();
        if (needInput && TextUtils.isEmpty(text)) {
            // Reads the settings entry at index, so the form list must hold that entry. This line
            // is reached only when the field is required and empty.
            String message = settings.get(index).message;
            // The setting's message is used first. When it is empty, DEFAULT_TIPS supplies the tip
            // for that index, where phone and email share one string.
            setToastTips(TextUtils.isEmpty(message) ? getString(DEFAULT_TIPS[index]) : message);
            return false;
        }
        return true;
    }

    /**
     * 表单四项（姓名、电话、邮箱、留言内容）必填为空时的默认提示
     */
    private static final int[] DEFAULT_TIPS = {R.string.xn_tt_leavemsgtip_name, R.string.xn_tt_leavemsgtip_phoneormail,
            R.string.xn_tt_leavemsgtip_phoneormail, R.string.xn_tt_leavemsgtip_content};
}
