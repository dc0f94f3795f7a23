/*
 * Shows a bottom sheet dialog for a phone number with call, copy and cancel actions. The
 * constructor keeps the number and inlines the layout and listener setup. Clicks either open the
 * dialer with the number or put the trimmed number on the clipboard, and every action closes the
 * dialog. Click events are also passed to two instrumentation agents on entry and exit.
 */
package cn.lorrolor.utils.common;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

/**
 * 工具类,单独弹出拨打\复制电话号码窗口
 */
@NBSInstrumented
public class PhonePopDialog extends Dialog implements View.OnClickListener {

  private TextView tv_number, tv_numbercall, tv_numbercopy, tv_numbercancle;
  String phone = "";

  public PhonePopDialog(@NonNull Context context, String phone) {
    super(context, R.style.style_dialog_width);
    this.phone = phone;
    init(context, phone);
  }

  /**
   * Pins the window to the bottom edge, full width and content height; a touch outside the dialog
   * cancels it.
   */
  private void init(Context context, String phone1) {
    this.setContentView(R.layout.nt_dialog_phone);
    Window window = this.getWindow();
    WindowManager.LayoutParams wmlp = window.getAttributes();
    wmlp.gravity = Gravity.BOTTOM;
    wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(wmlp);
    this.setCanceledOnTouchOutside(true);

    tv_number = (TextView) this.findViewById(R.id.tv_number);
    tv_numbercall = (TextView) this.findViewById(R.id.tv_numbercall);
    tv_numbercopy = (TextView) this.findViewById(R.id.tv_numbercopy);
    tv_numbercancle = (TextView) this.findViewById(R.id.tv_numbercancle);
    tv_numbercancle.setOnClickListener(this);
    tv_numbercall.setOnClickListener(this);
    tv_numbercopy.setOnClickListener(this);

    // Puts the number in place of "aaa" in the prompt text, then colors the first phone1.length()
    // characters of the result blue.
    String desc = context.getResources().getString(R.string.xn_maybephone).replace("aaa", phone1);

    SpannableStringBuilder richinfo = new SpannableStringBuilder(desc);
    ForegroundColorSpan spans = new ForegroundColorSpan(Color.parseColor("#2489ff"));
    richinfo.setSpan(spans, 0, phone1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tv_number.setText(richinfo);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    VdsAgent.onClick(this, v);
    // Each action that is handled calls cancel, so the dialog always closes after a choice.
    int id = v.getId();
    if (id == R.id.tv_numbercancle) {
      cancel();
    } else if (id == R.id.tv_numbercall) {
      // ACTION_DIAL only fills in the dialer and needs no call permission. NEW_TASK lets the start
      // succeed even when the view's context is not an Activity.
      Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phone));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      v.getContext().startActivity(intent);
      cancel();
    } else if (id == R.id.tv_numbercopy) {
      // Uses the application context's clipboard service and copies the number with surrounding
      // spaces trimmed.
      ClipboardManager cmb = (ClipboardManager) v.getContext().getApplicationContext()
          .getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
      cmb.setText(phone.trim());
      cancel();
    } else if (id == R.id.tv_numbercall) {
      cancel();
    }
    NBSActionInstrumentation.onClickEventExit();
  }
}
