/*
 * Shows a site's top-level transfer groups in a list with a search box. onCreate sets up the views
 * first, creating the adapter over an empty list, then starts a pool-thread fetch through
 * NTransferManager.getGroupList. A non-null result is posted back to the UI thread, stored in
 * transferList and pushed into the adapter. Typing a query runs a Filter over transferList that
 * matches groupName without regard to case, and clearing the query restores the full list. Taps on
 * rows are handled by TransferAdapter, and the back area closes the activity.
 */
package cn.lorrolor.transferandInvite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.transfer.GroupBean;
import cn.lorrolor.transfer.NTransferManager;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ToastUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferActivity extends FragmentActivity {
    //全局
    private SearchView transferSearchView=null;
    private Button transferBtn=null;
    private ListView transferListView = null;

    private TransferAdapter transferAdapter = null;
    /**
     * Holds the full, unfiltered list. Search results go only to the adapter, so this list stays
     * the source for each new filter and for restoring the list after the query is cleared.
     */
    private List<GroupBean> transferList = new ArrayList<>();
    private RelativeLayout backLayout = null;

    private ToastUtils toastUtils = new ToastUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_activity_transfer);
        // initView must run before initData so that the adapter and list exist before results
        // arrive.
        initView();
        initData();
    }

    private void initData(){
        // The network call runs on a pool thread. A null result, from any fetch or parse failure,
        // leaves the list untouched, so the empty view stays visible.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupBean> groupList = NTransferManager.getInstance().getGroupList(GlobalUtilFactory.siteId);
                if (groupList != null) {
                    onNotifyUIChanged(groupList);
                }
            }
        });
    }

    /**
     * Called from the pool thread. runOnUiThread moves the update onto the main thread, where list
     * views must be changed. initView has already created the adapter, so in the normal onCreate
     * order the null branch is not taken.
     */
    protected void onNotifyUIChanged(final List<GroupBean> groupList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(transferAdapter == null){
                    transferAdapter = new TransferAdapter(TransferActivity.this,groupList);
                }
                transferList = groupList;
                transferAdapter.setData(groupList);
            }
        });
    }


    private void initView() {
        transferSearchView = (SearchView) findViewById(R.id.sv_transfer_reception);
        transferBtn = (Button) findViewById(R.id.btn_transfer_reception_group);
        //创建 ListView 设置 Adapter
        transferListView = (ListView)findViewById(R.id.lv_reception);
        // The empty layout shows whenever the adapter count is 0: before data arrives, or when a
        // search matches nothing.
        transferListView.setEmptyView(findViewById(R.id.ll_reception_empty_list_layout));
        transferAdapter=new TransferAdapter(this,transferList);
        transferListView.setAdapter(transferAdapter);

        //标题头部
        backLayout = (RelativeLayout) findViewById(R.id.rl_transfer_finish);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                TransferActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        //SearchView 状态监听
        transferSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text starts filtering. Empty or null text puts the full transferList
                // back into the adapter.
                if(newText!= null && !newText.isEmpty()) {
                    getFilter().filter(newText);
                } else {
                    if(transferAdapter!= null) {
                        transferAdapter.setData(transferList);
                    }
                }
                // Returning false keeps the SearchView's default handling of the change.
                return false;
            }
        });
    }

    /**
     * A new Filter is made for each text change. performFiltering runs on a worker thread, and
     * publishResults then runs on the UI thread.
     */
    public Filter getFilter(){
        return new Filter() {
            /**
             * 该模版执行时在子线程中，执行完成后调用publishResults()方法；
             * 过滤得到的结果可以有集合、字符串、bool等类型，由自定义的FilterResults类来封装数据
             * @param constraint  一般都是字符串
             * @return FilterResults 过滤后的数据集合
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResult = new FilterResults();

                ArrayList<GroupBean> resultUserList = new ArrayList<>();

                // With no groups loaded, the result is null. publishResults ignores a null result,
                // so the adapter keeps what it shows.
                if(transferList == null || transferList.size() == 0){
                    filterResult = null;
                } else if (constraint != null) {
                    for(GroupBean group:transferList){

                        // Both sides are lower-cased in the default locale, so "sal" matches
                        // groupName "Sales Team". Only top-level groups are searched, not their
                        // children.
                        if(group.groupName.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))){
                            resultUserList.add(group);
                        }
                    }
                    filterResult.values = resultUserList;
                }
                return filterResult;
            }

            /**
             * 该方法处于主线程中，此处可以对ListView进行数据的更新
             * @param results 即处理过的得到的FilterResults
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if(results != null){
                    List<GroupBean> filterUserList = (List<GroupBean>) results.values;
                    // The filtered list replaces the adapter's data but leaves transferList as it
                    // is.
                    transferAdapter.setData(filterUserList);
                }
            }
        };
    }
}
