/*
 * Compound search box inflated from view_search_input. A clear icon is shown only while there is
 * text. The IME search action, the Enter key and the search label all run search(), which hides
 * the keyboard and passes the trimmed text to the listener. The clear icon empties the field and
 * then calls onClear. The listener is optional; without one, the field and keyboard still change
 * but nothing is reported.
 */
package com.welnono.mtha_app_android.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.KeyBoard;

/**
 * 搜索输入框：键盘上的搜索键或右侧“搜索”提交关键字，清除按钮清空输入
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private EditText etInput;
    private ImageView imgClear;
    private TextView tvSearch;
    private SearchViewListener mListener;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View.inflate(context, R.layout.view_search_input, this);
        etInput = (EditText) findViewById(R.id.search_view_et_input);
        imgClear = (ImageView) findViewById(R.id.search_view_img_clear);
        tvSearch = (TextView) findViewById(R.id.search_view_tv_search);
        // Hidden at first because the field starts empty. afterTextChanged keeps it in step from
        // then on, including after setText.
        imgClear.setVisibility(View.GONE);
        imgClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imgClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for IME actions, which is why it is checked. Returning true
                // consumes the action so the editor does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    /**
     * 把关键字放进输入框（例如点击了搜索历史）
     */
    public void setText(String text) {
        etInput.setText(text);
        // Moves the cursor to the end so further typing appends. For example, a 4-character
        // keyword puts the cursor at 4.
        etInput.setSelection(etInput.getText().length());
    }

    public void showKeyboard() {
        etInput.requestFocus();
        KeyBoard.showKeyBoard(mContext, etInput);
    }

    private void search() {
        KeyBoard.dismissKeyBoard(mContext, etInput);
        if (mListener != null) {
            // Because of the trim, input made only of spaces reaches the listener as an empty
            // string, which the host can reject.
            mListener.onSearch(etInput.getText().toString().trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view_img_clear:
                // setText("") triggers afterTextChanged, which hides the clear icon before onClear
                // runs.
                etInput.setText("");
                if (mListener != null) {
                    mListener.onClear();
                }
                break;
            case R.id.search_view_tv_search:
                search();
                break;
        }
    }

    public interface SearchViewListener {
        void onSearch(String text);

        void onClear();
    }
}
