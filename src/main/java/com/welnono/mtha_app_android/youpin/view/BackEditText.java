/*
 * Number-only edit field that keeps its value within MIN_MARK..MAX_MARK by rewriting the text from
 * its own TextWatcher and moving the cursor to the end. Both callbacks clamp. setText re-enters
 * the watcher, and the nested pass stops because the rewritten value is already in range.
 */
package com.welnono.mtha_app_android.youpin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class BackEditText extends EditText {

    private Context context;

    public BackEditText(Context context) {
        super(context);
        this.context = context;
        initEditText();
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initEditText();
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initEditText();
    }

    /**
     * Field initializers run after super() returns and before the constructor body, so
     * initEditText already sees 0 and 9999. Setting either bound to -1 turns the clamping off.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 9999;

    private void initEditText() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // start is where the edit began, so the first two typed characters skip this pass,
                // but afterTextChanged still checks them.
                if (start <= 1 || MIN_MARK == -1 || MAX_MARK == -1) {
                } else {
                    int num;
                    try {
                        num = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // The field takes digits only, so text that doesn't parse is a number past
                        // int's range, and so past MAX_MARK.
                        num = MAX_MARK + 1;
                    }
                    // For example, typing a fifth digit after 1234 gives start 4 and num 12345, so
                    // the text becomes 9999. The nested call from setText has start 0 and is
                    // skipped.
                    if (num > MAX_MARK) {
                        s = MAX_MARK + "";
                        BackEditText.this.setText(s);
                    } else if (num < MIN_MARK) {
                        s = MIN_MARK + "";
                        BackEditText.this.setText(s);
                    }
                    // This runs even when nothing was clamped, so any edit past the second
                    // position leaves the cursor at the end.
                    BackEditText.this.setSelection(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (s == null || s.equals("") || MIN_MARK == -1 || MAX_MARK == -1) {
                } else {
                    int markVal = 0;
                    try {
                        // A failed parse leaves markVal at 0, which is not below MIN_MARK, so no
                        // rewrite happens here.
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }

                    if (markVal > MAX_MARK) {
                        BackEditText.this.setText(MAX_MARK + "");
                        BackEditText.this
                                .setSelection(getText().toString()
                                        .length());
                    } else if (markVal
                            < MIN_MARK) {
                        BackEditText.this.setText
                                (MIN_MARK + "");
                        BackEditText.this
                                .setSelection(getText().toString()
                                        .length());
                    }
                }
            }
        });
    }
}
