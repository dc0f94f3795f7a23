/*
 * Shows the site's quick replies in an expandable list, sends the one the user taps, and then
 * closes. The data is loaded on a pool thread, stored in the field, and handed to the adapter on
 * the UI thread. The load is started before the adapter is created, and a non-empty result reaches
 * the adapter through setData. Only one group stays expanded at a time.
 */
package cn.lorrolor.fastresponse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.settings.NFastResponseBean;
import cn.lorrolor.settings.SettingsManager;
import cn.lorrolor.uiview.XNExpandableListView;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 快捷回复列表查看
 * <p>
 */
public class FastResponseActivity extends FragmentActivity {
    private XNExpandableListView ex_list;
    /**
     * Written by the background load and read on the UI thread, both by the refresh and by the
     * click handler.
     */
    private List<NFastResponseBean> fastResponesList;
    private ExpadableAdapter eAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nt_activity_fastresponse);
        initView();
    }

    private void initView() {
        ex_list = (XNExpandableListView) findViewById(R.id.lv_phasebook_list);

        // This empty view shows while nothing is loaded; an empty result swaps in a different
        // layout in onNotifyUIChanged.
        ex_list.setEmptyView(findViewById(R.id.ll_phrase_book_empty_list_layout1));
        RelativeLayout rl_finish = (RelativeLayout) findViewById(R.id.rl_back);
        rl_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FastResponseActivity.this.finish();
            }
        });

        // Only queues the load; the result arrives later, so the adapter below is built with the
        // field as it stands and refreshed in onNotifyUIChanged.
        getData();

        eAdapter = new ExpadableAdapter(fastResponesList, this);
        ex_list.setAdapter(eAdapter);

        // 去掉列表默认的衍生标志，用自定义箭头表示衍生关系
        ex_list.setGroupIndicator(null);

        ex_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                try {
                    // Reads the same list the adapter shows, so positions match. The first send
                    // argument is a label (image name, file name or the text itself) and the
                    // second is the full response. An exception is printed and the activity stays
                    // open, because finish comes after the send.
                    String response = fastResponesList.get(groupPosition).fastResponses.get(childPosition).response;

                    if (response.contains("imgUrl")) {
                        JSONObject json = NBSJSONObjectInstrumentation.init(response);
                        String imgName = json.optString("imgName", "");

                        // Image and file replies are sent with their JSON. Plain-text replies are
                        // sent as their text.
                        NFastResponseAPI.getIns().fast.sendFastResponse(imgName, response);

                    } else if (response.contains("fileUrl")) {
                        //以文件的形式发出去
                        JSONObject json = NBSJSONObjectInstrumentation.init(response);
                        String fileName = json.optString("fileName", "");

                        NFastResponseAPI.getIns().fast.sendFastResponse(fileName, response);
                    } else {
                        NFastResponseAPI.getIns().fast.sendFastResponse(response, response);
                    }

                    FastResponseActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the click unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });

        ex_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so only the one just expanded stays open.
                for (int i = 0; i < eAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        ex_list.collapseGroup(i);
                    }
                }

            }
        });
    }

    /**
     * 获取展示数据
     */
    private void getData() {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on a pool thread so the fetch does not block the UI; the site comes from
                // GlobalUtilFactory.siteId.
                List<NFastResponseBean> fastRespones = SettingsManager.getInstance().getFastRespones(GlobalUtilFactory.siteId, "", "");
                onNotifyUIChanged(fastRespones);
            }
        });
    }

    /**
     * 页面UI刷新
     *
     * @param list
     */
    private void onNotifyUIChanged(List<NFastResponseBean> list) {
        // The field is set on the worker thread before the UI runnable is posted, so the runnable
        // reads the new list.
        this.fastResponesList = list;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result switches the list to the other empty layout and leaves
                // the adapter untouched; otherwise the adapter gets the list and redraws.
                if (null == fastResponesList || fastResponesList.size() == 0) {
                    ex_list.setEmptyView(findViewById(R.id.ll_phrase_book_empty_list_layout));
                } else {
                    eAdapter.setData(fastResponesList);
                }
            }
        });

    }
}
