/*
 * First step of composing a post: the user enters a title, and tType (1, 4, 5 or 6) picks the
 * screen heading, the generic type of DetailBean (String for 1 and 6, CatalogBean for 4 and 5) and
 * the matching Gson Type. When a nonzero titleId is passed, the existing detail is fetched and the
 * title is prefilled; otherwise detailBean is null for a new post. The next button forwards
 * detailBean, title and tType to AddTopicActivity or GluttonCoverActivity with request code 101,
 * and a result code of 101 from there closes this screen too. Both the toolbar back button and the
 * hardware back key ask for confirmation before leaving.
 */
package com.welnono.mtha_app_android.add;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.home.ui.GluttonCoverActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

/**
 * 发布话题标题
 */
public class AddTopicTitleActivity extends BaseActivity {


    private EditText etTitle;
    private TextView tvNumber;
    private String title;
    /**
     * titleId 0 means a new post; a tType other than 1, 4, 5 or 6 leaves detailBean and gsonType
     * null.
     */
    private int titleId, addFlag, sectionId, tType;
    private DetailBean detailBean;
    /**
     * Set in fillData and read only in requestDetail to parse result.data into the right
     * DetailBean type.
     */
    private Type gsonType;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_glutton_title);
        _baseRight_text.setText("下一步");
        // The next button starts gray because the title is empty; afterTextChanged recolors it.
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        etTitle = (EditText) findViewById(R.id.activity_glutton_title_et);
        tvNumber = (TextView) findViewById(R.id.activity_glutton_title_tv_number);
    }

    @Override
    protected void initData() {
        titleId = getIntent().getIntExtra("titleId", 0);
        addFlag = getIntent().getIntExtra("addFlag", 0);
        sectionId = getIntent().getIntExtra("sectionId", 0);
//详情选项1话题 4好菜 5 好店 6问答
        tType = getIntent().getIntExtra("tType", 0);

    }

    @Override
    protected void setListener() {
        super.setListener();
        tvNumber.setOnClickListener(this);
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the color and the counter use the trimmed text: "  ab " becomes "ab", 2
                // characters, so the button stays gray and the counter reads 2/50.
                String title = s.toString().trim();
                if (TextUtils.isEmpty(title)) {
                    _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                } else {
                    if (title.length() >= 3) {
                        _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                    } else {
                        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                    }
                }
                tvNumber.setText(title.length() + "/50");
            }

        });
        etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event is marked as handled; editor actions that arrive without a
                // key event return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (tType == 1) {
            setTitleMsg("发布话题");
            detailBean = new DetailBean<String>();
            gsonType = new TypeToken<DetailBean<String>>() {
            }.getType();
        } else if (tType == 4) {
            setTitleMsg("推荐好菜");
            detailBean = new DetailBean<CatalogBean>();
            gsonType = new TypeToken<DetailBean<CatalogBean>>() {
            }.getType();
        } else if (tType == 5) {
            setTitleMsg("推荐好店");
            detailBean = new DetailBean<CatalogBean>();
            gsonType = new TypeToken<DetailBean<CatalogBean>>() {
            }.getType();
        } else if (tType == 6) {
            setTitleMsg("发布问答");
            detailBean = new DetailBean<String>();
            gsonType = new TypeToken<DetailBean<String>>() {
            }.getType();
        }
        // For a new post the placeholder bean is dropped so the next screen receives null, and the
        // keyboard is requested 200 ms later through editHandler.
        if (titleId == 0) {
            detailBean = null;
            editHandler.sendEmptyMessageDelayed(0, 200);
        } else {
            // Types 4 and 5 query with type "1", types 1 and 6 with an empty type; any other tType
            // sends no request.
            if (tType == 1) {
                requestDetail("");
            } else if (tType == 4) {
                requestDetail("1");
            } else if (tType == 5) {
                requestDetail("1");
            } else if (tType == 6) {
                requestDetail("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Only a click on dialog_sure finishes the screen, with the right-slide animation.
                DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                finish();
                                AnimUtil.pushRightInAndOut(AddTopicTitleActivity.this);
                                break;
                        }
                    }
                });
                break;
            case R.id._right:
                // The same rule as the button color applies: fewer than 3 characters after
                // trimming makes the click do nothing.
                title = etTitle.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    if (title.length() >= 3) {
                        Intent intent;
                        // Topics and Q&A go straight to the content screen; dishes and shops go to
                        // the cover screen first.
                        if (tType == 1 || tType == 6) {
                            intent = new Intent(this, AddTopicActivity.class);
                        } else {
                            intent = new Intent(this, GluttonCoverActivity.class);
                        }
                        // Null for a new post, or the fetched detail when editing.
                        intent.putExtra("detailBean", detailBean);
                        intent.putExtra("title", title);
                        intent.putExtra("tType", tType);
                        // onActivityResult checks only the result code, not this request code.
                        startActivityForResult(intent, 101);
                        AnimUtil.pushLeftInAndOut(this);
                    }
                }
                break;
        }
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, the main
     * thread, so the keyboard call runs on the UI thread.
     */
    private Handler editHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KeyBoard.showKeyBoard(AddTopicTitleActivity.this, etTitle);
        }
    };

    /**
     * Shows the loading dialog and issues a GET with titleId, type and the device code from
     * getIMEI. On success the response data is parsed into detailBean, the title is filled with
     * the cursor at its end, and the keyboard is shown. A failed result or an error changes
     * nothing.
     */
    public void requestDetail(String type) {
        showLoadDialog(1);
        RequestParams params = new RequestParams("https://api.forum.example/v1/hiliao/hiLiaotopictContent");
        params.addQueryStringParameter("titleId", "" + titleId);
        params.addQueryStringParameter("type", "" + type);
        params.addQueryStringParameter("emtCode", getIMEI());
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // This replaces the placeholder built in fillData; if Gson yields null,
                    // detailBean stays null and the title field stays empty.
                    detailBean = gson.fromJson(result.data, gsonType);
                    if (detailBean != null) {
                        etTitle.setText(detailBean.topicTitle);
                        etTitle.setSelection(etTitle.getText().toString().length());
                        editHandler.sendEmptyMessageDelayed(0, 200);
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next screen signals completion with result code 101, and the whole compose flow
        // closes.
        if (resultCode == 101) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the toolbar back button; returning true stops the default back handling from
            // finishing at once.
            DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_sure:
                            finish();
                            AnimUtil.pushRightInAndOut(AddTopicTitleActivity.this);
                            break;
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
