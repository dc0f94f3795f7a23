/*
 * Lists the users of one transfer group, chosen by the Bundle that TransferAdapter puts in the
 * launching Intent. onCreate builds the views and an empty adapter, then initData sets the title
 * from "groupname". If "groupid" is non-empty, getData fetches the member tree on a pool thread.
 * Only the top-level MemberBean whose groupId equals the requested id passes its users to
 * onUIChanged, which stores them in userList on the UI thread and refreshes the adapter; users of
 * child groups are not shown. The search box filters userList by showname, and clearing it
 * restores userList.
 */
package cn.lorrolor.transferandInvite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.transfer.MemberBean;
import cn.lorrolor.transfer.NTransferManager;
import cn.lorrolor.transfer.UserBean;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 转接中心，群组内，各个用户
 */
public class TransferUserActivity extends FragmentActivity{

    private SearchView searchView = null;

    private TextView titleTextView = null;
    private ImageView backImg = null;
    private ListView userListView;
    private TransferUserAdapter adapter = null;

    /**
     * initData declares its own local groupName, so this field is not assigned there.
     */
    String groupName = null;

    private List<UserBean> userList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nt_activity_transfer_user);

        initView();
        initData();
    }

    private void initData() {
        // Reads the Bundle that TransferAdapter stored under "data".
        Bundle bundle = getIntent().getBundleExtra("data");
        String groupName = bundle.getString("groupname");
        titleTextView.setText(groupName);
        String groupid = bundle.getString("groupid");
        // An empty or missing id skips the fetch, so the list stays empty.
        if (!TextUtils.isEmpty(groupid)) {
            getData(groupid);
        }
    }

    private void getData(final String groupid) {

        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<MemberBean> memberList = NTransferManager.getInstance().getMemberList(groupid, GlobalUtilFactory.siteId);
                if (memberList != null) {
                    // parseMemberListJson returns a single top-level bean, so the id check matches
                    // at most once and onUIChanged runs at most once per fetch.
                    for (MemberBean member : memberList) {
                        if(groupid.equals(member.groupId)){
                            onUIChanged(member.users);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called from the pool thread, and posts the update to the UI thread. The adapter already
     * exists from initView, so the null branch is not taken in the normal order.
     */
    protected void onUIChanged(final List<UserBean> memberList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adapter == null){
                    adapter = new TransferUserAdapter(TransferUserActivity.this,userList);
                }
                // userList must be set before setData so that later filtering and clearing of the
                // query use the fetched users.
                userList = memberList;
                adapter.setData(userList);
            }
        });
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.iv_back_img);
        titleTextView = (TextView) findViewById(R.id.tv_title_text);
        searchView = (SearchView) findViewById(R.id.sv_transfer_user);
        userListView = (ListView) findViewById(R.id.lv_userlist);
        // The adapter starts with a null userList, which counts as zero rows.
        adapter = new TransferUserAdapter(this,userList);
        userListView.setAdapter(adapter);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                TransferUserActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText!= null && !newText.isEmpty()){
                    getFilter().filter(newText);
                }else {
                    if(adapter!= null) {
                        adapter.setData(userList);
                    }
                }
                // Returning true marks the change as handled by this listener. The group screen
                // returns false here.
                return true;
            }
        });
    }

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

                ArrayList<UserBean> resultUserList = new ArrayList<>();

                // With no users loaded, the result is null and publishResults ignores it.
                if(userList == null || userList.size() == 0){
                    filterResult = null;
                } else if (constraint != null) {
                    for(UserBean user:userList){

                        // The match ignores case in the default locale, so "li" matches showname
                        // "Lily".
                        if(user.showname.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))){
                            resultUserList.add(user);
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
                    List<UserBean> filterUserList = (List<UserBean>) results.values;
                    // Filtered users replace the adapter's data, while userList keeps the full
                    // set.
                    adapter.setData(filterUserList);
                }
            }
        };
    }
}
