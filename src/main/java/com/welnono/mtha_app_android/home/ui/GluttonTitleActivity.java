/*
 * Collects a post title, trims it, and checks that it is non-empty and at least 3 characters long,
 * showing a message dialog when either check fails. A valid title is passed on to
 * GluttonCoverActivity. The soft keyboard opens on the title field once the screen is filled.
 */
package com.welnono.mtha_app_android.home.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;

/**
 * 发布 编辑 填写标题
 */
public class GluttonTitleActivity extends BaseActivity {
    private EditText etTitle;
    /**
     * Static, so the last value read stays reachable from other classes after this screen closes.
     * It is overwritten on every "next" tap, even when validation fails.
     */
    public static String title;
    public static int intoFlag = 0;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_glutton_title);
        setTitleMsg("发布话题");
        _baseRight_text.setText("下一步");
        etTitle = (EditText) findViewById(R.id.activity_glutton_title_et);
    }

    @Override
    protected void initData() {
        // Read from the lowercase extra "intoflag", defaulting to 0, and kept in a static field.
        intoFlag = getIntent().getIntExtra("intoflag", 0);
    }

    @Override
    protected void fillData() {
        super.fillData();
        KeyBoard.showKeyBoard(this, etTitle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id._right://下一步
                title = etTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    DialogUtil.showSignDiolag(this, "请输入标题");
                } else if (title.length() < 3) {
                    DialogUtil.showSignDiolag(this, "标题不得少于3个字");
                } else {
                    Intent intent = new Intent(this, GluttonCoverActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
        }
    }
}
