/*
 * A dialog that cannot be cancelled, showing a message with a confirm button and an optional
 * cancel button. builder must run before the dialog is first shown, because onCreate inflates the
 * layout and initData reads the stored text and listener only then. A tap on either button calls
 * the listener with an empty string and then dismisses the dialog.
 */
package cn.lorrolor.utils.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

public class XNGeneralDialog extends AlertDialog{

    private TextView tv_etName;
    private TextView tv_toconfirm;
    private TextView tv_tocancel;

    private OnCustomDialogListener _customDialogListener;

    private String content;
    private String confirmString;   //确认文字
    private String cancelString;    //取消文字


    public XNGeneralDialog(Context context) {
        super(context);
    }

    public XNGeneralDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The listener and texts are stored on this instance, while cancel behaviour is set on the
     * passed dialog, which is also the one returned. The two settings only end up on one dialog
     * when the passed dialog is this instance.
     */
    public XNGeneralDialog builder(XNGeneralDialog xnGDialog,String _content, String _confirmString, String _cancelString,OnCustomDialogListener listener){
        _customDialogListener = listener;
        //设置不能取消弹出框
        xnGDialog.setCancelable(false);
        xnGDialog.setCanceledOnTouchOutside(false);

        content = _content;
        confirmString = _confirmString;
        cancelString = _cancelString;
        return xnGDialog;
    }

    /**
     * 初始化弹出框
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_general_dialog);
        tv_etName = (TextView)findViewById(R.id.tv_contents);
        tv_toconfirm = (TextView)findViewById(R.id.tv_toconfirm);
        tv_tocancel = (TextView)findViewById(R.id.tv_tocancel);
        initData();
    }

    /**
     * 初始化数据和组件功能
     */
    private void initData(){
        // The cancel button appears only when there is both a listener and non-empty cancel text.
        // A null or empty cancelString gives a one-button dialog.
        if (_customDialogListener != null && !TextUtils.isEmpty(cancelString)){
            tv_tocancel.setVisibility(View.VISIBLE);
            tv_tocancel.setText(cancelString);
            tv_tocancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The analytics enter and exit calls bracket the whole click, so dismiss runs
                    // inside the tracked event.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    if (_customDialogListener != null)
                        _customDialogListener.back("");
                    XNGeneralDialog.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }else{
            tv_tocancel.setVisibility(View.GONE);
        }

        // With empty content the text view keeps whatever text the layout gives it.
        if(tv_etName != null && !TextUtils.isEmpty(content)){
            tv_etName.setText(content);
        }
        // With empty confirm text the confirm view keeps its layout text and gets no click
        // handler, so the listener's confirm is never called.
        if(tv_toconfirm != null && !TextUtils.isEmpty(confirmString)){
            tv_toconfirm.setText(confirmString);
            tv_toconfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    if (_customDialogListener != null){
                        _customDialogListener.confirm("");
                    }
                    XNGeneralDialog.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }


    /**
     * back is called from the cancel button and confirm from the confirm button, each with an
     * empty string.
     */
    public interface OnCustomDialogListener{
        public void back(String name);
        public void confirm(String name);
    }
}
