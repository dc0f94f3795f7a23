/*
 * Shows the member's saved delivery addresses so that one can be picked for an order. initData
 * reads the preselected address id, builds the adapter over deliveryList and fetches the list. The
 * JSON goes through json2beanList into setList, which either shows the empty page with a prompt,
 * or moves entries to the front, marks the preselected one and refreshes the adapter. Tapping a
 * row returns that address under "toOrder" with result code 11. A listener on the
 * AdressDeteleManager singleton drops deleted addresses from deliveryList while the screen lives,
 * and onDestroy removes it.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.adapter.MyAddressListAdapter;
import com.welnono.mtha_app_android.mine.bean.NewAddressBean;
import com.welnono.mtha_app_android.mine.ui.NewAddAdressActivity;
import com.welnono.mtha_app_android.mine.ui.NewAddressManagerActivity;
import com.welnono.mtha_app_android.mine.util.AdressDeteleManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DeliveryActivity extends BaseActivity implements ListViewItemListener {
    /**
     * csgId of the address the caller already chose, read from the "id" extra; when it is null or
     * empty, setList marks nothing.
     */
    private String id;
    private ListView listView;
    private TextView add_adress;
    private List<NewAddressBean> deliveryList;
    private MyAddressListAdapter addressListAdapter;
    private LinearLayout empty_linear;        //发送请求获取地址有空页面
    private LinearLayout add_ll_bottom;
    /**
     * Address limit sent by the server with the list; setList hides the add bar only once
     * deliveryList holds more entries than this.
     */
    private Integer maxSize = 0;
    private AdressDeteleManager.IAdressDeteleListener adressDeteleListener;
    /**
     * MANAGER_REQUEST serves both as the request code for the edit screen and as the result code
     * that onActivityResult reacts to; ORDER_REQUEST only matches an empty branch there.
     */
    public static final int MANAGER_REQUEST = 3;
    public static final int NOADRESS_REQUEST = 4;
    public static final int ORDER_REQUEST = 2;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_delivery);
        setTitleMsg("地址管理");
        listView = (ListView) findView(R.id.delivery_list);
        add_adress = (TextView) findView(R.id.tv_delivery_add);
        empty_linear = (LinearLayout) findView(R.id.activity_delivery_ll_empty);
        add_ll_bottom = (LinearLayout) findView(R.id.activity_delivery_ll_add);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        // deliveryList is never reassigned; setList refills it with clear and addAll, so this
        // instance stays the one handed to the adapter.
        deliveryList = new ArrayList<>();
        addressListAdapter = new MyAddressListAdapter(this, deliveryList,true);
        addressListAdapter.setListener(this);
        doRequestList();

    }

    protected void setListener() {
        super.setListener();
        add_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddAdress();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one row may carry the select flag: every flag is cleared first, then the
                // tapped one is set before the redraw.
                for (NewAddressBean ad : deliveryList) {
                    if(ad.isSelect()){
                        ad.setSelect(false);
                    }
                }
                deliveryList.get(position).setSelect(true);
                addressListAdapter.notifyDataSetChanged();
                NewAddressBean toOrder = deliveryList.get(position);
                Intent intent = new Intent();
                Bundle bundle =new Bundle();
                bundle.putSerializable("toOrder",toOrder);
                intent.putExtras(bundle);
                // The caller receives result code 11 with the Serializable bean under "toOrder";
                // finish follows so the page closes at once.
                setResult(11,intent);
                finish();
                AnimUtil.pushRightInAndOut(DeliveryActivity.this);
            }
        });
        AdressDeteleManager.getInstance().addListener(adressDeteleListener = new AdressDeteleManager.IAdressDeteleListener() {

            @Override
            public void adressDetele(String adressId) {
                // The loop breaks right after remove, because continuing a for-each over a list
                // that was just modified would throw ConcurrentModificationException. Only the
                // first address with a matching csgId is removed.
                for (NewAddressBean ad : deliveryList) {
                    if(adressId.equals(ad.getCsgId())){
                        deliveryList.remove(ad);
                        addressListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(addressListAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton holds the anonymous listener, which refers to this activity, until it is
        // removed here; without this it would keep receiving deletions for a destroyed screen.
        AdressDeteleManager.getInstance().removeListener(adressDeteleListener);
    }

    private void doRequestList() {
        showLoadDialog(1);
        RequestParams params = new RequestParams("https://api.mall.example/v1/memberConsignee/memberConsigneeList?");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void json2beanList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getInt throws JSONException when maxSize is missing or not a number; the catch only
            // logs, so the list is left as it was.
            maxSize = jsonObject.getInt("maxSize");
            Type listType = new TypeToken<List<NewAddressBean>>() {
            }.getType();
            // optString gives an empty string when memberConsigneeDo is absent, and Gson returns
            // null for empty input, so setList is skipped and the empty page is not shown.
            List<NewAddressBean> listRequest = gson.fromJson(jsonObject.optString("memberConsigneeDo"), listType);
            if(listRequest!=null){
                setList(listRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setList(List<NewAddressBean> resultList) {
        // A null or empty list, whether from here or from onActivityResult, shows the empty page
        // and a dialog: cancel closes this screen, and confirm opens the add-address page and then
        // closes this one.
        if (resultList == null || resultList.size() == 0) {
            empty_linear.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            DialogUtil.showDialog(mContext, "您还未添加任何地址，赶快去添加", "去设置", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_cancel:
                            finish();
                            break;
                        case R.id.dialog_sure:
                            toAddAdress();
                            finish();
                            break;
                    }
                }
            });
        } else {
            empty_linear.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            //处理默认地址
            int size = resultList.size();
            // size is fixed before the loop; each move adds one element and removes one, so the
            // length stays the same. Example: for [A, B, C] with B.isCommon 0, at i 1 add(0, B)
            // gives [B, A, B, C] and remove(2) drops the old B, leaving [B, A, C]. bean was read
            // before the move, so the preselect check below still marks that same object.
            for (int i = 0; i < size; i++) {
                NewAddressBean bean = resultList.get(i);
                if (bean.getIsCommon() == 0) {
                    resultList.add(0, bean);
                    resultList.remove(i + 1);

                }
                if(!TextUtils.isEmpty(id)){
                    if(id.equals(bean.csgId)){
                        bean.setSelect(true);
                    }
                }
            }
            deliveryList.clear();
            deliveryList.addAll(resultList);
            addressListAdapter.notifyDataSetChanged();
            // Example: with maxSize 10, ten addresses keep the add bar visible and eleven hide it.
            if (maxSize < deliveryList.size()) {
                add_ll_bottom.setVisibility(View.GONE);
            } else {
                add_ll_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches test resultCode, not requestCode. A MANAGER_REQUEST result carries the
        // whole list under "listflag"; setList uses it to replace deliveryList, and a null list
        // shows the empty page.
        if (resultCode == ORDER_REQUEST) {

        } else if (resultCode == MANAGER_REQUEST) {
            ArrayList<NewAddressBean> resultList = (ArrayList<NewAddressBean>) data.getSerializableExtra("listflag");
            setList(resultList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toAdressManager() {
        Intent submitIntent = new Intent(mContext, NewAddressManagerActivity.class);
        submitIntent.putExtra("intoFlag", 1);
        startActivityForResult(submitIntent, MANAGER_REQUEST);
        AnimUtil.pushLeftInAndOut(this);
    }

    /**
     * Started without asking for a result, so this call does not hand a newly added address back
     * to this screen.
     */
    private void toAddAdress() {
        Intent submitIntent = new Intent(mContext, NewAddAdressActivity.class);
        submitIntent.putExtra("intoFlag", 2);
        startActivity(submitIntent);
        AnimUtil.pushLeftInAndOut(this);
    }

    @Override
    public void doPassActionListener(Object obj, int action, int position, String str) {
        // action 0 means edit. position is the row's position in deliveryList.
        if (action == 0) {//修改地址

            // The row's bean goes under "bean" with intoFlag 3 and request code MANAGER_REQUEST. A
            // reply that uses that code as its result code refreshes the list in onActivityResult.
            // Any other action value does nothing.
            NewAddressBean bean = deliveryList.get(position);
            Intent intent = new Intent(this, NewAddAdressActivity.class);
            intent.putExtra("bean", deliveryList.get(position));
            intent.putExtra("intoFlag", 3);
            startActivityForResult(intent, MANAGER_REQUEST);
            AnimUtil.pushLeftInAndOut(this);

        }
    }
}
