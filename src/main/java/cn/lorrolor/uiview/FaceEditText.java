/*
 * An edit text that converts text passed to setText and pasted text through
 * XNEmotion.getExpressionString into a SpannableStringBuilder before showing it. It also keeps its
 * parent across window detaches. Every constructor passes the application context up instead of
 * the given one. A static reflective handle on View's mParent field lets onDetachedFromWindow
 * remember the parent weakly and clear the field. onAttachedToWindow then restores that parent
 * when the view returns with none, so the two calls must alternate for the saved reference to
 * apply.
 */
package cn.lorrolor.uiview;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import cn.lorrolor.emoji.XNEmotion;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class FaceEditText extends AppCompatEditText {
    /**
     * Stays null if the field lookup fails. Every later use checks for that and then skips the
     * parent handling.
     */
    private static Field mParent;

    /**
     * Parent saved at detach. It is weak so this view does not keep the old parent alive, and it
     * is cleared after each attach.
     */
    private WeakReference<ViewParent> mDetachedParent;

    static {
        try {
            // getDeclaredField reads a non-public framework field. If it is not found, the stack
            // trace is printed and mParent stays null.
            mParent = View.class.getDeclaredField("mParent");
            mParent.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public FaceEditText(Context context) {
        super(context.getApplicationContext());
    }

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is treated as empty. Only the plain string is converted, so any spans on the
        // incoming text are not carried over.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text == null ? "" : text);
        spannableString = XNEmotion.getInstance().getExpressionString(getContext(), spannableString.toString());
        super.setText(spannableString, type);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;

        // Paste is handled entirely here. Clipboard text is converted and inserted at the
        // selection start, and true is returned so the default paste never runs. Selected text is
        // left in place, and an empty or missing clip inserts nothing.
        if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            String value = "";
            if (clip != null) {
                CharSequence clipText = clip.getText();
                if (clipText != null) {
                    value = clipText.toString();
                }
            }

            Editable edit = getEditableText();
            int start = getSelectionStart();
            SpannableStringBuilder mPaste = XNEmotion.getInstance()
                    .getExpressionString(getContext(), value);
            if (mPaste != null && mPaste.toString().length() != 0) {
                edit.insert(start, mPaste);
            }

            consumed = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            ViewParent detached = mDetachedParent != null ? mDetachedParent.get() : null;
            // Restores the parent only when one was saved, it is still reachable, and the
            // framework has not already set a new parent.
            if (mParent != null && detached != null && getParent() == null) {
                mParent.set(this, detached);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        mDetachedParent = null;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if (mParent != null) {
                // The parent is saved before the field is nulled, and both happen before super
                // runs.
                mDetachedParent = new WeakReference<>(getParent());
                mParent.set(this, null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
