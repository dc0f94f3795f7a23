/*
 * Lists every topic of one type for one keyword. The serchType and serchResult extras are posted
 * to mtclubSearch/topicSearch/more, and each successful response replaces topicList and switches
 * between the list and the empty hint. Tapping a row opens a detail screen chosen by serchType
 * together with the row's id. The loading dialog is shown before the request and closed on both
 * success and error.
 */
package com.welnono.mtha_app_android.search.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.search.adapter.SearchTopicAdapter;
import com.welnono.mtha_app_android.search.bean.SearchTopicBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 话题搜索某一类的全部结果（话题页“查看更多”进入）：serchType 为话题类型，serchResult 为关键字
 */
public class SearchResultActivity extends BaseActivity {

    private ListView listView;
    private RelativeLayout rlEmpty;
    private TextView tvHint;
    private List<SearchTopicBean.SearchTopic> topicList = new ArrayList<>();
    private SearchTopicAdapter topicAdapter;
    /**
     * Topic type from the extra, default 0. It is handed to the adapter and decides the target in
     * toDetail.
     */
    private int serchType;
    private String serchResult;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_search_result);
        listView = (ListView) findViewById(R.id.search_result_listview);
        rlEmpty = (RelativeLayout) findViewById(R.id.search_result_rl_empty);
        tvHint = (TextView) findViewById(R.id.search_hint_message);
    }

    @Override
    protected void initData() {
        serchType = getIntent().getIntExtra("serchType", 0);
        serchResult = getIntent().getStringExtra("serchResult");
        // The empty-string prefix turns a missing keyword into the text null rather than passing
        // null.
        setTitleMsg("" + serchResult);
        tvHint.setText("抱歉，没有找到您想要的话题额~");
        topicAdapter = new SearchTopicAdapter(mContext, topicList, serchType);
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDetail(topicList.get(position).id);
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(topicAdapter);
        showLoadDialog(1);
        requestList();
    }

    private void requestList() {
        RequestParams params = new RequestParams("mtclubSearch/topicSearch/more");
        // The same conversion applies here, so a missing keyword is sent as the string null.
        params.addParameter("parms", "" + serchResult);
        params.addParameter("tType", serchType);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    List<SearchTopicBean.SearchTopic> list = gson.fromJson(result.data,
                            new TypeToken<List<SearchTopicBean.SearchTopic>>() {
                            }.getType());
                    // Clearing before adding makes each response a full replacement. A null list
                    // leaves it empty, which shows the empty panel.
                    topicList.clear();
                    if (list != null) {
                        topicList.addAll(list);
                    }
                    topicAdapter.notifyDataSetChanged();
                    // After each successful response, exactly one of the empty panel and the list
                    // is visible.
                    rlEmpty.setVisibility(topicList.size() == 0 ? View.VISIBLE : View.GONE);
                    listView.setVisibility(topicList.size() == 0 ? View.GONE : View.VISIBLE);
                    return true;
                }
                // An unsuccessful result leaves both the list and its visibility as they were.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is closed here too, so it does not stay up after a failed request.
                closeLoadDialog();
            }
        });
    }

    //与话题搜索页相同：1、6 社区详情，4、5 老饕详情，7 图录详情
    private void toDetail(String id) {
        // Any serchType other than 1, 4, 5, 6 or 7, including the default 0, makes the tap do
        // nothing.
        switch (serchType) {
            case 1:
            case 6:
                Intent textIntent = new Intent(mContext, PublicReactActivity.class);
                textIntent.putExtra("public_rn_name", "CommunityDetail");
                textIntent.putExtra("public_rn_detailId", id);
                startActivity(textIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case 4:
            case 5:
                Intent gluttonIntent = new Intent(mContext, GluttonDetailActivity.class);
                gluttonIntent.putExtra("flag", 7);
                gluttonIntent.putExtra("type", "1");
                // Integer.valueOf throws NumberFormatException on a non-numeric id. Types 4 and 5
                // therefore need numeric ids, passed as an int, while the other types pass the id
                // as a string.
                gluttonIntent.putExtra("titleId", Integer.valueOf(id));
                startActivity(gluttonIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case 7:
                Intent photoIntent = new Intent(mContext, PublicReactActivity.class);
                photoIntent.putExtra("public_rn_name", "CatalogDetail");
                photoIntent.putExtra("public_rn_detailId", "" + id);
                startActivity(photoIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }
}
