/*
 * Shows the user's saved delivery addresses as list rows, each with edit, delete and a
 * default-address checkbox. The member id and token are read from the identity.xml preferences
 * once, when the adapter is built, and are sent with every request. Delete and set-default change
 * the shared list first and redraw, then POST to the server. A success is passed on to the Handler
 * as a Message (what 101 for delete, 102 for default), and a failure rolls the local change back.
 * The binding flag is set around each programmatic setChecked, so the checkbox listener reacts
 * only to the user's taps.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.AdressMangerActvity;
import com.welnono.mtha_app_android.activity.AmendAdressActivity;
import com.welnono.mtha_app_android.bean.AddressGK;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.LogUtil;

import java.util.List;

public class FragAdressListAdpter extends BaseAdapter {


    /**
     * When true, rows are bound with the delete button GONE; otherwise it is VISIBLE.
     */
    private boolean hide;
    /**
     * Backing list, held by reference from the caller; delete and default changes modify it in
     * place, so the caller sees them too.
     */
    private List<AddressGK> adrlist;
    private Context context;
    /**
     * Receives the server replies as Messages; this adapter only sends to it.
     */
    private Handler handler;
    /**
     * Both values are read once in the constructor; a missing key gives an empty string, which is
     * still sent with each request.
     */
    String memberId;
    String token;
    /**
     * True only while getView sets the checkbox state, so onCheckedChanged can tell a rebind from
     * a user tap.
     */
    private boolean binding;

    public FragAdressListAdpter(List<AddressGK> adrlist2,
                                Context context, Handler handler, boolean hide) {
        super();
        this.adrlist = adrlist2;
        this.context = context;
        this.handler = handler;
        this.hide = hide;
        // The prefs are read once here, so a later login or token change is not seen by an adapter
        // that already exists.
        SharedPreferences sp=context.getSharedPreferences("identity.xml",Context.MODE_PRIVATE);
        memberId=sp.getString("userId","");
        token=sp.getString("token","");
    }

    @Override
    public int getCount() {
        return adrlist.size();
    }

    @Override
    public Object getItem(int position) {
        return adrlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when an entry before it is removed.
        return position;
    }

    /**
     * Holds the views of the row bound most recently; getView and hideDelete share it.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and has its children looked up once; recycled views reuse
        // the holder kept in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fragment_adresslist, null);

            viewHolder.item_adress_name = (TextView) convertView
                    .findViewById(R.id.item_adress_name);
            viewHolder.item_adress_phone = (TextView) convertView
                    .findViewById(R.id.item_adress_phone);
            viewHolder.item_adress_tent = (TextView) convertView
                    .findViewById(R.id.item_adress_tent);
            viewHolder.item_adress__moren = (CheckBox) convertView
                    .findViewById(R.id.item_adress__moren);
            viewHolder.item_adress_edit = (TextView) convertView
                    .findViewById(R.id.item_adress_edit);
            viewHolder.item_adress_delete = (TextView) convertView
                    .findViewById(R.id.item_adress_delete);

            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        AddressGK aa = adrlist.get(position);

        if (hide) {
            viewHolder.item_adress_delete.setVisibility(View.GONE);
        } else
            viewHolder.item_adress_delete.setVisibility(View.VISIBLE);

        // The listeners are replaced on every bind, so the captured position always matches the
        // row the view now shows.
        viewHolder.item_adress_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an AdressMangerActvity, or the cast throws
                // ClassCastException; the result comes back to it with request code 20.
                Intent in = new Intent(context, AmendAdressActivity.class);
                in.putExtra("csgId", adrlist.get(position).getCsgId());
                ((AdressMangerActvity) context).startActivityForResult(in, 20);
            }
        });

        viewHolder.item_adress_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read before removal because position will point at a different entry
                // afterwards. The row disappears before the server replies and comes back if the
                // request fails.
                String csgId = adrlist.get(position).getCsgId();
                AddressGK address = adrlist.remove(position);
                notifyDataSetChanged();
                deleteShuju(csgId, address, position);
            }
        });
        viewHolder.item_adress__moren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (binding) {
                    return;
                }
                // Ordering matters here: every entry is cleared to "1" first, then this row is set
                // to "0". That leaves "0" as the single default. previous is the default before
                // the tap (this row when it already was), put back if the request fails.
                AddressGK previous = adrlist.get(position);
                // When the box is unchecked nothing is cleared and previous stays this row, so
                // unchecking the current default leaves it at "0", and the request below is sent
                // again for that same entry.
                if (isChecked) {
                    previous = null;
                    for (AddressGK gk : adrlist) {
                        if ("0".equals(gk.getIsCommon())) {
                            previous = gk;
                        }
                        gk.setIsCommon("1");
                    }
                    adrlist.get(position).setIsCommon("0");
                }
                // The loop tests only this row, so flag ends true exactly when this row is "0";
                // e.g. checking row 2 of three sets it to "0", and setDefault runs for it.
                boolean flag = false;
                for (AddressGK gk : adrlist) {
                    if ("0".equals(adrlist.get(position).getIsCommon())) {
                        flag = true;
                    } else
                        flag = false;
                }
                if (flag) {
                    setDefault(adrlist.get(position), previous);
                }
                // Rebinding calls setChecked, which this listener ignores while binding is set.
                notifyDataSetChanged();
            }
        });
        // Province, city and area are joined with no separator, then a tab, then the street
        // address.
        viewHolder.item_adress_name.setText(aa.getCsgName());
        viewHolder.item_adress_phone.setText(aa.getCsgTel());
        viewHolder.item_adress_tent.setText(aa.getCsgProvince() + aa.getCsgCity()
                + aa.getCsgArea() + "\t" + aa.getCsgAddress());

        binding = true;
        // Only "0" and "1" set the box; any other value leaves whatever state the recycled view
        // had.
        if (aa.getIsCommon().equals("0")) {
            viewHolder.item_adress__moren.setChecked(true);
        } else if (aa.getIsCommon().equals("1")) {
            viewHolder.item_adress__moren.setChecked(false);
        }
        binding = false;
        return convertView;
    }

    /**
     * Acts only on viewHolder, the row bound last, not on every row; INVISIBLE keeps the button's
     * space, unlike the GONE used in getView.
     */
    public void hideDelete() {
        viewHolder.item_adress_delete.setVisibility(View.INVISIBLE);
    }

    /**
     * The server reply goes to the handler as what 102 with the raw result string. A failure is
     * logged and the local default flags go back to previous.
     */
    private void setDefault(final AddressGK address, final AddressGK previous) {
        // Each call builds its own HttpUtils, and the reply arrives later through the callback,
        // after the list has already been redrawn.
        HttpUtils http = new HttpUtils();
        String productURL = Url.BASEURL + Url.SETADDRESSURL;
        RequestParams params = new RequestParams();
        params.addBodyParameter("csgId", address.getCsgId());
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("token", token);
        http.send(HttpRequest.HttpMethod.POST, productURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.i("tag", "设置默认后结果：===" + responseInfo.result);

                        Message mess = new Message();
                        mess.what = 102;
                        mess.obj = result;
                        handler.sendMessage(mess);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i("tag", "访问失败" + error.fillInStackTrace());
                        // Rollback: the tapped entry is cleared, and the earlier default is
                        // restored; if there was none (previous null), no entry is left as
                        // default.
                        address.setIsCommon("1");
                        if (previous != null) {
                            previous.setIsCommon("0");
                        }
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * The server reply goes to the handler as what 101 with the raw result string. A failure is
     * logged and the row goes back into the list at its place (or at the end, if the list has
     * since become shorter).
     */
    private void deleteShuju(String csgId, final AddressGK address, final int position) {
        HttpUtils http = new HttpUtils();
        String productURL = Url.BASEURL + Url.DELETEADDRESSURL;
        RequestParams params = new RequestParams();
        params.addBodyParameter("csgId", csgId);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("token", token);
        http.send(HttpRequest.HttpMethod.POST, productURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.i("tag", "删除后===结果：===" + responseInfo.result);

                        Message mess = new Message();
                        mess.what = 101;
                        mess.obj = result;
                        handler.sendMessage(mess);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i("tag", "访问失败" + error.fillInStackTrace());
                        // Example: deleting position 4 of five, then the list dropping to three
                        // entries before the failure, puts the row back at index 3, the end.
                        adrlist.add(Math.min(position, adrlist.size()), address);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Caches the six child views found once per inflated row.
     */
    class ViewHolder {
        TextView item_adress_name;
        TextView item_adress_phone;
        TextView item_adress_tent;
        CheckBox item_adress__moren;
        TextView item_adress_edit;
        TextView item_adress_delete;
    }
}
