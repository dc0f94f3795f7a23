/*
 * Builds an editable list of key/value rows for a dish or restaurant post and forwards them,
 * together with the title, cover image, post type and any detail being edited, to
 * AddTopicActivity. When a DetailBean is passed in, rows are rebuilt from its entries; otherwise a
 * fixed set of labelled rows is created according to tType. Every row is both added to llMain and
 * recorded in addViews, and deleting a row removes it from both, so "next" reads only the rows
 * still on screen. A single add view stays at the bottom of llMain, and tapping it appends a blank
 * editable row. A result code of 101 coming back closes this screen with the same code.
 */
package com.welnono.mtha_app_android.home.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicActivity;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布  编辑 好菜 规格
 */
public class GluttonSpecificationActivity extends BaseActivity {
    private LinearLayout llMain;

    private String title, coverImg;//title 标题  coverImg 封面图
    private int tType;//话题类型  4好菜  5好店
    private DetailBean detailBean;//点击编辑传过来的详情实体类
    /**
     * Rows in creation order, matching their order in llMain, so the submitted keys and values
     * follow the on-screen order.
     */
    private List<View> addViews;//存储添加的view
    /**
     * Parallel lists: the entry at index i of attributeKey pairs with the entry at index i of
     * attributeValue.
     */
    private ArrayList<String> attributeKey, attributeValue;//存储规格的key和value
    /**
     * Counter behind row ids; it is pre-incremented, so the first row gets id 1, the second id 2,
     * and so on.
     */
    private int id;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_glutton_specification);
        setTitleMsg("发布话题");
        _baseRight_text.setText("下一步");
        llMain = (LinearLayout) findViewById(R.id.activity_glutton_specification_ll_main);
    }

    @Override
    protected void initData() {
        addViews = new ArrayList<>();
        attributeKey = new ArrayList<>();
        attributeValue = new ArrayList<>();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        coverImg = intent.getStringExtra("coverImg");
        // Defaults to 4 when the caller sends no type.
        tType = intent.getIntExtra("tType", 4);
        detailBean = (DetailBean) intent.getSerializableExtra("detailBean");
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Only types 1, 4, 5 and 6 change the title; any other value keeps the one set in
        // initView.
        if (tType == 1) {
            setTitleMsg("发布话题");
        } else if (tType == 4) {
            setTitleMsg("推荐好菜");
        } else if (tType == 5) {
            setTitleMsg("推荐好店");
        } else if (tType == 6) {
            setTitleMsg("发布问答");
        }
        // In the edit path, a key that contains a fixed label is shown read-only with that label
        // and a trailing colon, so a stored key "餐厅名称" is redisplayed as "餐厅名称:". The first
        // matching label wins.
        if (detailBean != null){//编辑帖子，数据不为空
            List<CatalogBean> list = detailBean.data;
            for (CatalogBean bean : list) {
                if (bean.attributeKey.contains("餐厅名称")){//不能修改，采用textView直接显示
                    addView("餐厅名称:", bean.attributeValue);
                }else if (bean.attributeKey.contains("餐厅特色")){
                    addView("餐厅特色:", bean.attributeValue);
                }else if (bean.attributeKey.contains("地理位置")){
                    addView("地理位置:", bean.attributeValue);
                }else if (bean.attributeKey.contains("餐厅电话")){
                    addView("餐厅电话:", bean.attributeValue);
                }else if (bean.attributeKey.contains("菜品名称")){
                    addView("菜品名称:", bean.attributeValue);
                }else if (bean.attributeKey.contains("菜品特色")){
                    addView("菜品特色:", bean.attributeValue);
                }else if (bean.attributeKey.contains("所属菜系")){
                    addView("所属菜系:", bean.attributeValue);
                }else {
                    addView(bean.attributeKey, bean.attributeValue, 2);//可以修改
                }

            }
            // No flag-1 row is created in this path, so the add view is appended here explicitly
            // after all rows.
            addTextView();
        }else {
            // The last row uses flag 1, which places the add view directly after it.
            if (tType == 5) {//好店
                addView("餐厅名称:");
                addView("餐厅特色:");
                addView("地理位置:");
                addView("餐厅电话:", "", 1);
            } else {//推荐好菜，发布话题
                addView("菜品名称:");
                addView("菜品特色:");
                addView("所属菜系:", "", 1);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Only the dialog's confirm button finishes the screen; any other button click
                // does nothing here.
                DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                finish();
                                AnimUtil.pushRightInAndOut(GluttonSpecificationActivity.this);
                                break;
                        }
                    }
                });
                break;
            case R.id._right://下一步
                // Cleared on every click so that pressing "next" again after coming back does not
                // append duplicates.
                attributeKey.clear();
                attributeValue.clear();
                for (View view : addViews) {
                    String keyStr = "";
                    TextView tvName = (TextView) view.findViewById(R.id.view_glutton_specification_item_tv_name);
                    EditText etName = (EditText) view.findViewById(R.id.view_glutton_specification_item_et_name);
                    EditText etContent = (EditText) view.findViewById(R.id.view_glutton_specification_item_et_content);
                    // The key comes from the fixed label first, then from the editable name. A row
                    // with both empty is skipped together with its content, so half-filled custom
                    // rows are dropped.
                    if (!TextUtils.isEmpty(tvName.getText().toString().trim())){
                        keyStr = tvName.getText().toString().trim();
                    }else if (!TextUtils.isEmpty(etName.getText().toString().trim())){
                        keyStr = etName.getText().toString().trim();
                    } else {
                        continue;
                    }
                    // Drops only an ASCII trailing colon. For example, "菜品名称:" becomes "菜品名称".
                    if (!TextUtils.isEmpty(keyStr) && keyStr.endsWith(":")){
                        keyStr = keyStr.substring(0, keyStr.length()-1);
                    }

                    attributeKey.add(keyStr);
                    attributeValue.add(etContent.getText().toString().trim());
                }
                Intent intent = new Intent(this, AddTopicActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("detailBean", detailBean);
                intent.putExtra("tType", tType);
                intent.putExtra("coverImg", coverImg);
                intent.putStringArrayListExtra("attributeKey", attributeKey);
                intent.putStringArrayListExtra("attributeValue", attributeValue);
                // onActivityResult tests the returned result code 101, not this request code.
                startActivityForResult(intent, 101);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    private void addView(String title){
        addView(title,"", 0);
    }

    private void addView(String title, String value){
        addView(title,value, 0);
    }

    /**
     *
     * @param title  用于展示标题
     * @param value   用于展示值
     * @param flag  0：普通条目， 1：条目后追加“添加”按钮，
     *              2：隐藏tvName，标题放入etName可编辑
     */
    private void addView(String title, String value, int flag) {
        // Each row is inflated without a parent and appended to the end of llMain, so it lands
        // after whatever is already there.
        final View view = View.inflate(this, R.layout.view_glutton_specification_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.view_glutton_specification_item_tv_name);
        TextView tvDelete = (TextView) view.findViewById(R.id.view_glutton_specification_item_tv_delete);
        EditText etName = (EditText) view.findViewById(R.id.view_glutton_specification_item_et_name);
        EditText etContent = (EditText) view.findViewById(R.id.view_glutton_specification_item_et_content);
        etContent.setText(value);
        // A flag-2 row never sets text on tvName, so its label stays empty and the submit loop
        // reads the key from etName instead.
        if (flag == 2){
            tvName.setVisibility(View.GONE);
            etName.setText(title);
            tvDelete.setVisibility(View.VISIBLE);
        }else{
            // An empty title, as sent by the add button, gives an editable name with a delete
            // button. A non-empty title gives a fixed label, and delete is made INVISIBLE, which
            // keeps its space in the layout, rather than GONE.
            if (TextUtils.isEmpty(title)){//采用etName编辑
                tvName.setVisibility(View.GONE);
                etName.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvName.setText("");
            }else{//采用tvName展示
                tvName.setVisibility(View.VISIBLE);
                etName.setVisibility(View.GONE);
                tvDelete.setVisibility(View.INVISIBLE);
                tvName.setText(title);
            }
        }

        view.setId(++id);
        llMain.addView(view);
        addViews.add(view);
        // The listener captures this row, so it removes exactly this row from both the layout and
        // addViews, keeping the submit loop in step with the screen.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMain.removeView(view);
                addViews.remove(view);
            }
        });
        if (flag == 1){
            addTextView();
        }
    }


    /**
     * Tapping either the text or its container removes this add view and calls addView with flag
     * 1, which appends a blank editable row followed by a fresh add view. As a result, only one
     * add view sits at the bottom at any time.
     */
    private void addTextView(){
        final View llAdd = View.inflate(this, R.layout.view_glutton_specification_textview, null);
        LinearLayout llAddMain = (LinearLayout) llAdd.findViewById(R.id.view_glutton_specification_ll_main);
        TextView tvAdd = (TextView) llAdd.findViewById(R.id.view_glutton_specification_tv_add);
        llAdd.setId(R.id.textview);
        llMain.addView(llAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMain.removeView(llAdd);
                addView("", "", 1);
            }
        });
        llAddMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMain.removeView(llAdd);
                addView("", "", 1);
            }
        });
    }

    /**
     * Returns false when there are no rows. Otherwise it checks only the last row: true if it has
     * a fixed label, or if both its editable name and content are non-empty after trimming.
     */
    private boolean checkAdd() {
        if (addViews.size() > 0) {
            View view = addViews.get(addViews.size() - 1);
            TextView tvName = (TextView) view.findViewById(R.id.view_glutton_specification_item_tv_name);
            EditText etName = (EditText) view.findViewById(R.id.view_glutton_specification_item_et_name);
            EditText etContent = (EditText) view.findViewById(R.id.view_glutton_specification_item_et_content);
            String s = tvName.getText().toString().trim();
            if (TextUtils.isEmpty(s) && (TextUtils.isEmpty(etName.getText().toString().trim())
                    || TextUtils.isEmpty(etContent.getText().toString().trim()))) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes result code 101 back to this screen's caller before finishing, so the whole
        // posting chain closes together.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the screen closes only through the dialog's
        // confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_sure:
                            finish();
                            AnimUtil.pushRightInAndOut(GluttonSpecificationActivity.this);
                            break;
                    }
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
