/*
 * Collects one or more report categories for a topic, comment or user and passes them on to
 * CommitReportActivity. initData reads the report target from the launching Intent and builds a
 * fixed list of eight category labels. Taps on the grid toggle positions in listSelecs. The title
 * bar's next button turns that selection into a 1-based, comma-separated categoryId string. When
 * the commit screen comes back with result code 101, this screen finishes as well.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.hailiao.adpter.UserReportAdapter;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 举报：先选举报类型（可多选），下一步到 CommitReportActivity 写原因并提交。
 * type（0话题 1评论 2用户）、refId、refContent 原样带过去，categoryId 为所选类型的编号（从1开始，逗号分隔）。
 */
public class UserReportActivity extends BaseActivity {
    private GridView gvReport;
    private TextView tvKnow;
    private UserReportAdapter reportAdapter;
    private List<String> reportList;
    /**
     * Selected grid positions, 0-based and in tap order; handed to the adapter through
     * setListSelecs, and the adapter is told to redraw after every toggle.
     */
    private List<Integer> listSelecs;
    /**
     * Stays 0 when the launching Intent carries no "type" extra.
     */
    private int type;
    private String refId;
    private String refContent;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_user_report);
        // Only sets the label on the title bar's right item; the step it starts is handled under
        // R.id._right in doClick.
        _baseRight_text.setText("下一步");
        gvReport = (GridView) findView(R.id.activity_user_report_gv);
        tvKnow = (TextView) findView(R.id.activity_user_report_tv_know);
    }

    @Override
    protected void initData() {
        setTitleMsg("举报");
        type = getIntent().getIntExtra("type", 0);
        refId = getIntent().getStringExtra("refId");
        refContent = getIntent().getStringExtra("refContent");
        reportList = new ArrayList<>();
        // The server receives each category as its position here plus one, so the order of this
        // list fixes every category's number.
        reportList.add("垃圾广告");
        reportList.add("淫秽色情");
        reportList.add("政治敏感");
        reportList.add("人身攻击");
        reportList.add("虚假信息");
        reportList.add("抄袭侵权");
        reportList.add("违法信息");
        reportList.add("其他");
        listSelecs = new ArrayList<>();
        reportAdapter = new UserReportAdapter(mContext, reportList);
        reportAdapter.setListSelecs(listSelecs);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvKnow.setOnClickListener(this);
        gvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Boxing to Integer makes contains and remove work on the value; remove(int) would
                // delete by index and drop the wrong entry or throw.
                Integer select = position;
                if (listSelecs.contains(select)) {
                    listSelecs.remove(select);
                } else {
                    listSelecs.add(select);
                }
                reportAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        gvReport.setAdapter(reportAdapter);
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._right:
                // This guard also keeps the substring below from getting an end index of -1 on an
                // empty string.
                if (listSelecs.size() == 0) {
                    DialogUtil.showSignDiolag(this, "请选择举报类型");
                    return;
                }
                List<Integer> selects = new ArrayList<>(listSelecs);
                // Sorting a copy leaves listSelecs in tap order while making the result
                // independent of it: taps on positions 3 then 0 give [0, 3], the loop builds
                // "1,4," and the substring trims it to "1,4".
                Collections.sort(selects);
                String categoryId = "";
                for (Integer select : selects) {
                    categoryId += (select + 1) + ",";
                }
                categoryId = categoryId.substring(0, categoryId.length() - 1);
                Intent intent = new Intent(mContext, CommitReportActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("type", type);
                intent.putExtra("refId", refId);
                intent.putExtra("refContent", refContent);
                // Request code 1 is never checked in onActivityResult; only the result code
                // matters there.
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_user_report_tv_know:
                startActivity(new Intent(mContext, ReportKnowActivity.class));
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 提交成功（101）后一起关闭
        if (resultCode == 101) {
            // Closing this screen too returns the user past the category picker to where the
            // report started.
            finish();
        }
    }
}
