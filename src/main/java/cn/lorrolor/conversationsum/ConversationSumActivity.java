/*
 * Shows the site's tree of conversation summaries and sends the entry the user finally picks for
 * the current conversation. Summaries load on a worker thread and are handed to the adapter on the
 * UI thread. Group and child clicks then walk the tree. Clicking a group or child with no further
 * level sends it through SDKCoreManager and closes the screen. Clicking a child that has its own
 * children replaces the contents of the shared parents list with those children and binds a fresh
 * adapter, moving the view one level down. Expanding any group collapses every other group.
 */
package cn.lorrolor.conversationsum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.conversation.send.RemoteSummaryConversation;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.NConversationSummary;
import cn.lorrolor.settings.SettingsManager;
import cn.lorrolor.uiview.XNExpandableListView;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ConversationSumActivity extends NBaseActivity implements
        ExpandableListView.OnGroupExpandListener {
    private XNExpandableListView expandableListView;
    private ConSumExpandableAdapter adapter;
    private Context context;
    private RelativeLayout rl_finish;
    /**
     * The summaries at the current level, shared by the adapter and every click handler. It is
     * null until loading finishes and is refilled in place when drilling into a child.
     */
    private ArrayList<NConversationSummary> parents;

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_consultationsum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the adapter inflates its rows from this context
        context = this;
        // initView runs first so the list view and adapter exist when loadData's UI callback
        // reaches them. The adapter starts with a null list and so shows no groups.
        initView();
        loadData();

    }

    /**
     * Fetches the summaries for GlobalUtilFactory.siteId off the main thread and assigns them to
     * parents there. The result is applied on the UI thread: a non-null list goes to the adapter,
     * and a null result switches the list to a different empty-view layout.
     */
    private void loadData() {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                parents = (ArrayList<NConversationSummary>) SettingsManager.getInstance().getSummarys(GlobalUtilFactory.siteId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (parents != null) {
                            if (adapter != null)
                                adapter.setData(parents);
                        } else {
                            expandableListView.setEmptyView(findViewById(R.id.ll_consultation_sum_empty_list_layout));
                        }
                    }
                });
            }
        });

    }

    private void initView() {
        expandableListView = (XNExpandableListView) findViewById(R.id.lv_consum_list);
        expandableListView.setGroupIndicator(null);
        expandableListView.setEmptyView(findViewById(R.id.ll_empty_layout));
        rl_finish = (RelativeLayout) findViewById(R.id.rl_back);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expandableListView.setOnGroupExpandListener(this);
        adapter = new ConSumExpandableAdapter(context, parents);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // A group whose children fail to parse, or parse to an empty array, is treated as
                // a leaf and sent at once. Otherwise returning false lets the list expand the
                // group in the normal way.
                JSONArray childArray = null;

                try {
                    //二级
                    String children = parents.get(groupPosition).children;
                    childArray = NBSJSONArrayInstrumentation.init(children);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (childArray == null || childArray.length() <= 0) {
                    RemoteSummaryConversation.NtSummary ntSummary = new RemoteSummaryConversation.NtSummary();
                    ntSummary.id = parents.get(groupPosition).summaryid;
                    ntSummary.content = parents.get(groupPosition).content;
                    // Sends the chosen summary's id and text under the current conversation id,
                    // then finishes the activity.
                    SDKCoreManager.getInstance().sendSummary(GlobalUtilFactory.getGlobalUtil().converId, ntSummary);
                    finish();
                    return false;
                }
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Re-parses the group's children to find the clicked child, then parses that
                // child's own children string to see whether another level exists.
                List<NConversationSummary> childes = new ArrayList<NConversationSummary>();
                List<NConversationSummary> grandchildren = null;
                try {
                    JSONArray array = NBSJSONArrayInstrumentation.init(parents.get(groupPosition).children);
                    childes = SettingsManager.getInstance().
                            parseSummaryJson(array);
                    if (childes != null && childes.size() > 0) {

                        ///////////////////二级///////////
                        String Childrenjsonstr = childes.get(childPosition).children;
                        if (Childrenjsonstr != null && Childrenjsonstr.length() > 0) {
                            JSONArray grandchildArray = NBSJSONArrayInstrumentation.init(Childrenjsonstr);
                            grandchildren = SettingsManager.getInstance().parseSummaryJson(grandchildArray);
                        }
                        // With no grandchildren the child is a leaf and is sent like a leaf group.
                        // Otherwise the grandchildren become the new groups. For example, child
                        // "Refund" with two entries replaces the list with those two entries shown
                        // as groups.
                        if (grandchildren == null || grandchildren.size() <= 0) {
                            RemoteSummaryConversation.NtSummary ntSummary = new RemoteSummaryConversation.NtSummary();
                            ntSummary.id = childes.get(childPosition).summaryid;
                            ntSummary.content = childes.get(childPosition).content;
                            SDKCoreManager.getInstance().sendSummary(GlobalUtilFactory.getGlobalUtil().converId, ntSummary);
                            finish();
                            return false;

                        } else {
                            // Clearing and refilling keeps parents as the one list that the
                            // handlers index by groupPosition, so positions in the new adapter
                            // match it.
                            parents.clear();
                            parents.addAll(grandchildren);
                            adapter = new ConSumExpandableAdapter(context, parents);
                            expandableListView.setAdapter(adapter);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void submitChatSummary(String consultType, String consultTypeID) {
    }

    /**
     * Collapses every group other than the one just expanded, so at most one group is open at a
     * time. parents is non-null here because the adapter only shows groups once it holds that same
     * list.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0, count = parents.size(); i < count; i++) {
            if (i != groupPosition) {
                expandableListView.collapseGroup(i);
            }
        }

    }


}
