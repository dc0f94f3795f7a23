/*
 * Dialog-styled screen for editing a cart item's quantity, started with "tab_index", "number" and
 * "productSku" extras. fillData writes the starting number into the field and posts a delayed
 * message so the handler opens the keyboard; the text watcher keeps the plus and minus icons in
 * step and caps the value at 9999. Minus and plus edit the field text, which in turn fires the
 * watcher. Confirm broadcasts "shop_car_number" with the index, the parsed quantity and the SKU,
 * then finishes; cancel just finishes.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.KeyBoard;

/**
 * Tips: 修改数量的Dialog
 */
public class SelectNumberActivity extends BaseActivity {

    private ImageView imgAdd;
    private ImageView imgMinue;
    private TextView tvSure;
    private TextView tvCancel;
    private EditText etNumber;
    /**
     * Initial quantity from the intent; set to 0 when the field is cleared but otherwise not
     * updated by edits, while num holds the last parsed value.
     */
    private int number;
    private String productSku;
    /**
     * Passed back unchanged in the broadcast together with productSku.
     */
    private int index;
    private int num;

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_select_number_layout);
        imgAdd = (ImageView) findViewById(R.id.dialog_select_number_tv_add);
        imgMinue = (ImageView) findViewById(R.id.dialog_select_number_tv_minus);
        tvSure = (TextView) findViewById(R.id.dialog_select_number_tv_sure);
        tvCancel = (TextView) findViewById(R.id.dialog_select_number_tv_cancel);
        etNumber = (EditText) findViewById(R.id.dialog_select_number_et_number);

    }

    @Override
    protected void initData() {
        index = getIntent().getIntExtra("tab_index", 0);
        number = getIntent().getIntExtra("number", 0);
        productSku = getIntent().getStringExtra("productSku");
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgAdd.setOnClickListener(this);
        imgMinue.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic setText calls: the clamp below writes "9999", which
                // re-enters here and takes the equal branch.
                String str = s.toString().trim();

                if (TextUtils.isEmpty(str)) {
                    number = 0;
                    imgMinue.setImageResource(R.mipmap.ic_shopcar_less_gray);
                } else {
                    num = Integer.valueOf(etNumber.getText().toString().trim());
                    // Typing 12345 replaces the text with 9999, moves the cursor to the end and
                    // grays the plus icon.
                    if (num > 9999) {
                        imgAdd.setImageResource(R.mipmap.ic_shopcar_plus_gray);
                        etNumber.setText("9999");
                        etNumber.setSelection(etNumber.getText().toString().trim().length());
                        imgMinue.setImageResource(R.mipmap.ic_shopcar_less);
                    } else if (num == 9999) {
                        imgAdd.setImageResource(R.mipmap.ic_shopcar_plus_gray);
                        imgMinue.setImageResource(R.mipmap.ic_shopcar_less);
                    } else if (num == 1) {
                        imgMinue.setImageResource(R.mipmap.ic_shopcar_less_gray);
                    } else {
                        imgAdd.setImageResource(R.mipmap.ic_shopcar_plus);
                        imgMinue.setImageResource(R.mipmap.ic_shopcar_less);
                    }
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Writing the text fires the watcher; minus is made active here only for quantities above
        // 1.
        etNumber.setText(number + "");
        etNumber.setSelection(etNumber.getText().toString().trim().length());
        if (number > 1) {
            imgMinue.setImageResource(R.mipmap.ic_shopcar_less);
        }

        // Message 0 makes the handler show the keyboard on the number field after 200 ms.
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                KeyBoard.showKeyBoard(SelectNumberActivity.this, etNumber);
            } else if (msg.what == 1) {
                etNumber.setText("9999");
                etNumber.setSelection(etNumber.getText().toString().trim().length());
            }
        }
    };

    @Override
    public void doClick(View v) {
        super.doClick(v);

        switch (v.getId()) {
            case R.id.dialog_select_number_tv_minus:

                // Empty text is ignored and the value never drops below 1: 3 becomes 2, and 2
                // becomes 1 and grays minus.
                if (!TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                    num = Integer.valueOf(etNumber.getText().toString().trim());
                    if (num > 1) {
                        --num;
                        etNumber.setText(num + "");
                        etNumber.setSelection(etNumber.getText().toString().trim().length());

                        if (num == 1) {
                            imgMinue.setImageResource(R.mipmap.ic_shopcar_less_gray);
                        }

                    } else {
                        imgMinue.setImageResource(R.mipmap.ic_shopcar_less_gray);
                    }
                }
                break;
            case R.id.dialog_select_number_tv_add:

                // Empty text counts as 0, so the first tap gives 1; there is no cap here, so 9999
                // becomes 10000 and the watcher rewrites it to 9999.
                if (!TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                    num = Integer.valueOf(etNumber.getText().toString().trim());
                } else {
                    num = 0;
                }

                ++num;
                etNumber.setText(num + "");
                etNumber.setSelection(etNumber.getText().toString().trim().length());
                imgMinue.setImageResource(R.mipmap.ic_shopcar_less);
                break;
            case R.id.dialog_select_number_tv_cancel:
                finish();
                break;
            case R.id.dialog_select_number_tv_sure:
                // Only a positive quantity is sent; empty or 0 leaves the dialog open with nothing
                // sent.
                if (!TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                    num = Integer.valueOf(etNumber.getText().toString().trim());
                    if (num > 0) {
                        // Receivers must filter on this action string; the extras mirror the keys
                        // this screen was started with.
                        Intent intent = new Intent("shop_car_number");
                        intent.putExtra("tab_index", index);
                        intent.putExtra("number", num);
                        intent.putExtra("productSku", productSku);
                        sendBroadcast(intent);
                        finish();
                    }
                }
                break;
        }
    }
}
