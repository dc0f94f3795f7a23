/*
 * Lets the user pick an ethnic group from a fixed list and returns the choice to the caller. The
 * current choice arrives in the "nation" extra and is shown at the top. Tapping a row sends that
 * row's name back under the same key, while the back icon or a key press sends back the shown
 * value unchanged. Each of these exits sets RESULT_OK, so the caller receives a value from any of
 * them.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.NationAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;

import java.util.ArrayList;

//民族页
public class NationActivity extends BaseActivity implements View.OnClickListener {

    private ListView                lv_nation;
    private ImageView               iv_nation_back;
    private ArrayList<String>       lists;
    private TextView                tv_select_nation;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_nation);
    }

    @Override
    public void setupView() {
        initViews();
        initListener();

        String nation = getIntent().getStringExtra("nation");
        // A missing extra leaves the label empty, and the back paths then return an empty string.
        tv_select_nation.setText(nation);

        final String[] nations = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族",
                                  "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族",
                                  "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族",
                                  "塔吉克族", "怒族", "乌兹别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族",
                                  "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};
        // Row positions in the list view match indexes in lists, and the click handler relies on
        // this.
        lists = new ArrayList<String>();
        for (int i=0;i<nations.length;i++){
            lists.add(nations[i]);
        }

        NationAdapter nationAdapter = new NationAdapter(context,lists);
        lv_nation.setAdapter(nationAdapter);

        lv_nation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's name replaces the current choice, and the screen closes at
                // once.
                Intent back = new Intent();
                back.putExtra("nation",lists.get(i));
                setResult(RESULT_OK, back);
                finish();
            }
        });

    }



    private void initListener() {
        iv_nation_back.setOnClickListener(this);
    }

    private void initViews() {
        lv_nation = getListView(R.id.lv_nation);
        iv_nation_back = getImageView(R.id.iv_nation_back);
        tv_select_nation = getTextView(R.id.tv_select_nation);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_nation_back:
                Intent back = new Intent();
                // Returns the label's text trimmed, which is the value received at start, since
                // nothing else changes the label.
                back.putExtra("nation",tv_select_nation.getText().toString().trim());
                setResult(RESULT_OK, back);
                finish();
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//键盘响应事件
        // Runs for any key, not only back. The result is set before the default handling, which
        // closes the screen for the back key, so back returns the shown value with RESULT_OK
        // instead of cancelling.
        Intent back = new Intent();
        back.putExtra("nation",tv_select_nation.getText().toString().trim());
        setResult(RESULT_OK, back);
        return super.onKeyDown(keyCode, event);
    }
}
