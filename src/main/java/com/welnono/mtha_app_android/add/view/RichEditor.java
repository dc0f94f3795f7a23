/*
 * All content sits in one vertical LinearLayout whose children are EditText blocks, with
 * FrameLayout image blocks between them; each image block is tagged with its path. The constructor
 * adds a first empty field. lastFocusEdit is updated by the shared focus listener and by insert
 * and remove, and it marks where the next insertion goes. Removing an image merges the text around
 * it, and buildEditData reads the children in order.
 */
package com.welnono.mtha_app_android.add.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.bean.EditData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排编辑器：一个ScrollView里竖排文字输入框和图片块。插入图片时在光标处把当前输入框拆成两段，
 * 图片放在中间；点图片右上角的删除按钮移除图片，并发 "delete_topic" 广播（index 为 -1，path 为图片路径）
 * 让发布页同步上传列表。
 */
public class RichEditor extends ScrollView {
    /**
     * Value in dp, converted to pixels once in the constructor. It is used as side padding for
     * every field and as top padding for fields created below an image.
     */
    private static final int EDIT_PADDING = 10;

    public LinearLayout mContainerLayout;
    private EditText lastFocusEdit;
    private TextWatcher textWatcher;
    private ScrollChangeListener listener;
    private OnClickListener deleteListener;
    private OnFocusChangeListener focusListener;
    private OnKeyListener keyListener;
    private int editPadding;
    /**
     * Each new EditText takes the next integer tag, starting at 1. Image blocks carry their path
     * as the tag instead, and removal and buildEditData read it back from there.
     */
    private int viewTagIndex = 1;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDIT_PADDING,
                getResources().getDisplayMetrics());
        mContainerLayout = new LinearLayout(context);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mContainerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Shared by every EditText. Returning true consumes the delete key, so no character is
        // removed; any other case falls through to normal editing.
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 光标在输入框开头按删除键：删掉它上面的图片
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    // Only a collapsed cursor at position 0 qualifies, so a selection that starts
                    // at 0 still deletes text normally.
                    if (edit.getSelectionStart() == 0 && edit.getSelectionEnd() == 0) {
                        int index = mContainerLayout.indexOfChild(edit);
                        if (index > 0) {
                            View pre = mContainerLayout.getChildAt(index - 1);
                            // If the block above is a text field rather than an image, the key is
                            // left to the EditText.
                            if (pre instanceof FrameLayout) {
                                onImageCloseClick(pre);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };
        deleteListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button sits inside the image's FrameLayout, so its parent is the block
                // to remove.
                onImageCloseClick((View) v.getParent());
            }
        };
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus updates the insertion point, so lastFocusEdit keeps the last
                // field used when focus moves elsewhere.
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        };

        // The first field has no top padding and no hint until setFirstHint is called.
        EditText firstEdit = createEditText("", 0);
        mContainerLayout.addView(firstEdit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = firstEdit;
    }

    public void setFirstHint(String hint) {
        View first = mContainerLayout.getChildAt(0);
        if (first instanceof EditText) {
            ((EditText) first).setHint(hint);
        }
    }

    public void setListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 对所有已有和以后新建的输入框生效
     */
    public void setTextWatcher(TextWatcher watcher) {
        this.textWatcher = watcher;
        // Existing fields get the watcher here, and createEditText adds it to fields made later.
        for (int i = 0; i < mContainerLayout.getChildCount(); i++) {
            View child = mContainerLayout.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).addTextChangedListener(watcher);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onPullScrollChanged(l, t, oldl, oldt);
        }
    }

    private EditText createEditText(String hint, int paddingTop) {
        EditText editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(getResources().getColor(R.color.black_1));
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setPadding(editPadding, paddingTop, editPadding, 0);
        editText.setHint(hint);
        editText.setTag(viewTagIndex++);
        editText.setOnKeyListener(keyListener);
        editText.setOnFocusChangeListener(focusListener);
        if (textWatcher != null) {
            editText.addTextChangedListener(textWatcher);
        }
        return editText;
    }

    private FrameLayout createImageLayout(String imagePath) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setTag(imagePath);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView close = new ImageView(getContext());
        close.setImageResource(R.mipmap.ic_add_topic_delete);
        close.setOnClickListener(deleteListener);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP);
        layout.addView(close, closeParams);
        String uri = imagePath.startsWith("http") ? imagePath : "file://" + imagePath;
        ImageLoader.getInstance().displayImage(uri, imageView);
        return layout;
    }

    /**
     * 当前输入框的文字换成 text（重建内容时依次填入，超长时用截断后的文字替换）
     */
    public void insertEdittext(String text) {
        // Before any field exists, or after destroy, there is no target, so nothing happens.
        if (lastFocusEdit == null) {
            return;
        }
        lastFocusEdit.setText(text);
        // Puts the cursor at the end, so typing continues after the new text.
        lastFocusEdit.setSelection(lastFocusEdit.getText().length());
    }

    /**
     * 在光标处插入图片：光标前的文字留在原输入框，光标后的文字放进图片下面的新输入框
     */
    public void insertImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        String text = lastFocusEdit.getText().toString();
        // getSelectionStart gives -1 when there is no selection, so an out-of-range value splits
        // at the end of the text.
        int cursor = lastFocusEdit.getSelectionStart();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // Both halves are trimmed. For example, with text ab cd and the cursor after b, ab stays
        // above the image and cd goes below it.
        String before = text.substring(0, cursor).trim();
        String after = text.substring(cursor).trim();
        int index = mContainerLayout.indexOfChild(lastFocusEdit);
        lastFocusEdit.setText(before);
        FrameLayout imageLayout = createImageLayout(imagePath);
        // The image goes right below the current field and the new field right below the image,
        // pushing later blocks down by two positions.
        mContainerLayout.addView(imageLayout, index + 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText next = createEditText("", editPadding);
        mContainerLayout.addView(next, index + 2, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        next.setText(after);
        lastFocusEdit = next;
        // Focus moves to the new field with the cursor at its start, so typing continues after the
        // image.
        next.requestFocus();
        next.setSelection(0);
    }

    /**
     * 删除第 index 张图片（按图片的先后顺序计数）
     */
    public void deleteImager(int index) {
        // Counts only image blocks from the top, so index 0 is the first image whatever text comes
        // before it. An index past the last image removes nothing.
        int imageIndex = -1;
        for (int i = 0; i < mContainerLayout.getChildCount(); i++) {
            View child = mContainerLayout.getChildAt(i);
            if (child instanceof FrameLayout) {
                imageIndex++;
                if (imageIndex == index) {
                    removeImageView(child);
                    return;
                }
            }
        }
    }

    private void onImageCloseClick(View imageLayout) {
        String path = (String) imageLayout.getTag();
        removeImageView(imageLayout);
        Intent intent = new Intent("delete_topic");
        intent.putExtra("index", -1);
        intent.putExtra("path", path);
        // Sent after removal, so receivers see the editor already updated.
        getContext().sendBroadcast(intent);
    }

    /**
     * 移除图片后，把上下两个输入框的文字合并到上面一个
     */
    private void removeImageView(View imageLayout) {
        int index = mContainerLayout.indexOfChild(imageLayout);
        // getChildAt returns null beyond either end, so an image at the top or bottom is removed
        // without any merge.
        View pre = mContainerLayout.getChildAt(index - 1);
        View next = mContainerLayout.getChildAt(index + 1);
        mContainerLayout.removeView(imageLayout);
        if (pre instanceof EditText && next instanceof EditText) {
            EditText preEdit = (EditText) pre;
            EditText nextEdit = (EditText) next;
            String preText = preEdit.getText().toString();
            String nextText = nextEdit.getText().toString();
            mContainerLayout.removeView(nextEdit);
            String merged = preText;
            // Empty halves add no blank line: a and b merge to a, newline, b; an empty upper half
            // with b gives b; a with an empty lower half stays a.
            if (!TextUtils.isEmpty(nextText)) {
                merged = TextUtils.isEmpty(preText) ? nextText : preText + "\n" + nextText;
            }
            preEdit.setText(merged);
            preEdit.requestFocus();
            // The cursor lands at the old end of the upper text, which is where the image used to
            // be.
            preEdit.setSelection(preText.length());
            lastFocusEdit = preEdit;
        }
    }

    /**
     * 按顺序取出编辑内容：文字块给 inputStr，图片块给 imagePath
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        int num = mContainerLayout.getChildCount();
        for (int i = 0; i < num; i++) {
            View itemView = mContainerLayout.getChildAt(i);
            EditData itemData = new EditData();
            // Each child yields one entry, so list positions match block positions. A child of any
            // other type gives an entry with both fields null.
            if (itemView instanceof EditText) {
                itemData.inputStr = ((EditText) itemView).getText().toString();
            } else if (itemView instanceof FrameLayout) {
                itemData.imagePath = (String) itemView.getTag();
            }
            dataList.add(itemData);
        }
        return dataList;
    }

    /**
     * Removes every block, the first field included, and clears lastFocusEdit. After this,
     * insertEdittext does nothing and setFirstHint finds no field.
     */
    public void destroy() {
        listener = null;
        textWatcher = null;
        mContainerLayout.removeAllViews();
        lastFocusEdit = null;
    }

    public interface ScrollChangeListener {
        void onPullScrollChanged(int x, int y, int oldx, int oldy);
    }
}
