/*
 * Lists the member's saved consignee addresses from the server and lets the user add, edit, delete
 * or set a default address. fillData attaches the adapter and calls doRequestList. The list,
 * set-default and delete requests all pass their response data to json2beanList, which records
 * maxSize and hands the parsed beans to setList. setList refills the shared list field in place
 * and toggles the empty page and the add row. Row actions come from the adapter through
 * doPassActionListener, and a long press opens the same delete confirmation. intoFlag, read from
 * the launching intent, decides what the back button returns and which intoFlag is forwarded to
 * NewAddAdressActivity.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.adapter.MyAddressListAdapter;
import com.welnono.mtha_app_android.mine.bean.NewAddressBean;
import com.welnono.mtha_app_android.mine.util.AdressDeteleManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NewAddressManagerActivity extends BaseActivity implements ListViewItemListener {
    private MyAddressListAdapter addressListAdapter;
    private List<NewAddressBean> list;
    private ListView listView;
    private TextView tvAdd;
    private RelativeLayout rlEmpty;
    private Gson gson;
    /**
     * Serves as the request code for NewAddAdressActivity and as the result code that
     * onActivityResult checks. A result with this code carries the full address list back.
     */
    public static int ADD_RESULT = 101;
    /**
     * After a result with this code, onActivityResult reloads the list from the server and does
     * not read the returned intent.
     */
    public static int DELETE_RESULT = 102;
    private LinearLayout linear_add;
    /**
     * Boxed value, set only by json2beanList from the server's "maxSize". setList compares it
     * against the list size once it has been assigned.
     */
    private Integer maxSize;//最大数量
    /**
     * Entry mode read from the launching intent, 0 when absent; only the value 1 changes behaviour
     * in this class.
     */
    private int intoFlag = 0;
    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_new_address_manager);
        setTitleMsg("地址管理");
        rlEmpty = (RelativeLayout) findViewById(R.id.activity_my_address_manager_rl_empty);
        listView = (ListView) findViewById(R.id.activity_new_address_manager_listview);
        tvAdd = (TextView) findViewById(R.id.activity_new_address_manager_tv_add);
        linear_add = (LinearLayout) findViewById(R.id.activity_new_address_manager_ll_add);
    }

    @Override
    protected void initData() {
        intoFlag = getIntent().getIntExtra("intoFlag",0);
        // The adapter is built over this list object, and later updates refill it with clear and
        // addAll instead of assigning a new list.
        list = new ArrayList<>();
        gson = new Gson();
        addressListAdapter = new MyAddressListAdapter(this, list,false);
        addressListAdapter.setListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvAdd.setOnClickListener(this);
        // A long press goes straight to the delete dialog and skips the 800 ms click guard in
        // doPassActionListener.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtil.showDialog(
                        mContext,
                        "删除后不可恢复,是否确认删除？",
                        "删除",
                        "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        // The id is read when the dialog is confirmed, using the
                                        // position captured when the long press happened.
                                        String id = list.get(position).csgId;
                                        dorequestDelete(id);
                                }
                            }
                        }

                );
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(addressListAdapter);
        // A loading dialog is shown before the first list request.
        showLoadDialog(1);
        doRequestList();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._back:
                // With intoFlag 1 the current list is returned under "listflag" with result code
                // 3; the field holds an ArrayList, which is Serializable, so the cast holds. With
                // any other intoFlag the screen just closes.
                if(intoFlag==1){
                    Intent intent2=new Intent();
                    intent2.putExtra("listflag", (Serializable) list);
                    setResult(3,intent2);
                    finish();
                }else{
                    finish();
                }

                break;
            case R.id.activity_new_address_manager_tv_add:
                Intent intent = new Intent(this, NewAddAdressActivity.class);
                // Adding when entered with intoFlag 1 forwards intoFlag 2; otherwise no intoFlag
                // extra is set.
                if(intoFlag==1){
                    intent.putExtra("intoFlag",2);
                }
                startActivityForResult(intent, ADD_RESULT);
                AnimUtil.pushLeftInAndOut(this);
                break;


        }

    }
    /**
     * Action codes that the adapter passes to doPassActionListener.
     */
    private static final int ADDADRESS = 0;
    private static final int DELETEADRESS = 1;
    private static final int SETDEFAULT = 2;

    @Override
    public void doPassActionListener(Object obj, int action, int position, String text) {
        // Click guard kept in the static StringUtil.lastClickTime: an action runs only if more
        // than 800 ms have passed since the last recorded click. For example, with a last click at
        // 1000 a tap at 1500 is dropped, while a tap at 1900 runs and stores 1900.
        long timeM = Calendar.getInstance().getTimeInMillis();
        if (timeM - StringUtil.lastClickTime > 800L) {
            StringUtil.lastClickTime = timeM;
            switch (action) {
                case ADDADRESS:
                    // Editing sends the row's bean with intoFlag 3 when this screen was entered
                    // with intoFlag 1, and 1 otherwise. It uses the same request code as adding.
                    Intent intent = new Intent(this, NewAddAdressActivity.class);
                    intent.putExtra("bean", list.get(position));
                    if(intoFlag==1){
                        intent.putExtra("intoFlag",3);
                    }else{
                        intent.putExtra("intoFlag",1);
                    }
                    startActivityForResult(intent, ADD_RESULT);
                    AnimUtil.pushLeftInAndOut(this);
                    break;
                case DELETEADRESS:
                    DialogUtil.showDialog(
                            mContext,
                            "删除后不可恢复,是否确认删除？",
                            "删除",
                            "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.dialog_sure:
                                            String id = list.get(position).csgId;
                                            dorequestDelete(id);
                                    }
                                }
                            }

                    );
                    break;
                case SETDEFAULT:
                    dorequestSetDefault(position);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code.
        if (resultCode == ADD_RESULT) {
            // The returned list is shown as it is, with no server round trip.
            ArrayList<NewAddressBean> resultList = (ArrayList<NewAddressBean>) data.getSerializableExtra("tianjiaddress");
            setList(resultList);
        } else if (resultCode == DELETE_RESULT) {
            showLoadDialog();
            doRequestList();
        }
    }


    /**
     * 将数据添加到列表中
     */
    private void setList(List<NewAddressBean> resultList) {
        // A null or empty list takes the else branch and shows the empty page.
        if (resultList != null && resultList.size() != 0) {
            //显示列表
            rlEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            //把默认地址放到他的第一条数据位置
            int size = resultList.size();
            // Each matching item is inserted at index 0 and its old copy, now shifted to i + 1, is
            // removed, so the size never changes. For [A, B, C] with B matching at i = 1 the list
            // becomes [B, A, B, C] and then [B, A, C]. When several items match, the last one
            // scanned ends up first. The list passed in is itself reordered.
            for (int i = 0; i < size; i++) {
                NewAddressBean bean = resultList.get(i);
                if (bean.getIsCommon() == 0) {
                    resultList.add(0, bean);//把它加在首位
                    resultList.remove(i + 1);//同时删除原列表中的数据
                }
            }
            //放到列表
            list.clear();
            list.addAll(resultList);
            addressListAdapter.notifyDataSetChanged();

            // The add row is hidden only when the count exceeds maxSize; when the count equals
            // maxSize it stays visible. A null maxSize also leaves it visible.
            if (maxSize != null && maxSize < list.size()) {
                linear_add.setVisibility(View.GONE);
            } else {
                linear_add.setVisibility(View.VISIBLE);
            }


        } else {
            //列表数据大小为0 显示空数据页面
            list.clear();
            addressListAdapter.notifyDataSetChanged();
            rlEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * 请求地址列表
     */
    private void doRequestList() {
        // Plain GET with no parameters. Errors are ignored, so a failed request leaves the current
        // list on screen.
        RequestParams requestParams = new RequestParams("https://api.club-app.example/v1/memberConsignee/memberConsigneeList?");
        getRequest(requestParams, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                System.out.print("data====" + result.data);
                json2beanList(result.data);
                return false;
            }
        });

    }

    /**
     * 设置默认地址
     */
    private void dorequestSetDefault(int position) {
        RequestParams requestParams = new RequestParams("https://api.club-app.example/v1/memberConsignee/updateIsCommon?");
        // Sends the row's csgId together with its isCommon value as currently stored in the list.
        requestParams.addParameter("csgId", list.get(position).getCsgId());
        requestParams.addParameter("isCommon", list.get(position).getIsCommon());
        postRequest(requestParams, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                // The response is parsed in the same shape as the list response and replaces the
                // shown list.
                json2beanList(result.data);
                return false;
            }
        });
    }

    /**
     * 删除地址
     */
    private void dorequestDelete(final String csgId) {
        RequestParams requestParams = new RequestParams("https://api.club-app.example/v1/memberConsignee/delete?");
        requestParams.addParameter("csgId", csgId);
        postRequest(requestParams, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                // The delete response also carries the refreshed list. The deleted csgId is then
                // passed on through AdressDeteleManager's notifyListener.
                json2beanList(result.data);
                DialogUtil.showSignDiolag(NewAddressManagerActivity.this, "删除成功");
                AdressDeteleManager.getInstance().notifyListener(csgId);
                return false;
            }
        });
    }

    private void json2beanList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getInt throws JSONException when maxSize is missing or not a number, and that skips
            // the whole list update.
            maxSize = jsonObject.getInt("maxSize");

            Type type = new TypeToken<List<NewAddressBean>>() {}.getType();
            // The address array is read from memberConsigneeDo through optString.
            List<NewAddressBean> listRequest = gson.fromJson(jsonObject.optString("memberConsigneeDo"), type);
            // When parsing yields null, the list is cleared but the empty page is not shown,
            // unlike setList's empty branch.
            if (listRequest != null) {
                //有数据
                setList(listRequest);
            } else {
                //无数据

                list.clear();
                addressListAdapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
