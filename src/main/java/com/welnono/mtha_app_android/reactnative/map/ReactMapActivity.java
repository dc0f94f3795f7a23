/*
 * Shows the places around the device's current position and hands the one the user taps to the
 * React Native side. initData registers with the shared LocationClient, and each location callback
 * sends a reverse-geocode GET built from the coordinates. The response's result is parsed with
 * gson, and its pois refill the list that MapListAdapter displays. A tap marks that item, emits
 * EVENT_MAP_LOCATION with its title, address and coordinates through MyReactModule, and closes the
 * activity; onDestroy unregisters the listener.
 */
package com.welnono.mtha_app_android.reactnative.map;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.reactnative.MyReactModule;
import com.welnono.mtha_app_android.util.LocationClient;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * RN选择位置: 定位后按经纬度查周边地点, 点选一个地点后回传给RN(EventMapLocation)并关闭
 */
public class ReactMapActivity extends BaseActivity implements LocationClient.OnLocationListener {

    /**
     * 腾讯地图WebService key
     */
    public static final String MAP_KEY = "YOUR_TENCENT_MAP_KEY";
    /**
     * sendToRn passes this name to MyReactModule.sendEvent, so the JS side receives the chosen
     * place under exactly this event name.
     */
    public static final String EVENT_MAP_LOCATION = "EventMapLocation";

    private TextView tvHint;
    private ListView lvPois;
    /**
     * The adapter is built over this same instance, so the list is changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<MapPois> pois = new ArrayList<>();
    private MapListAdapter adapter;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_react_map);
        setTitleMsg("选择位置");
        tvHint = findView(R.id.react_map_hint);
        lvPois = findView(R.id.react_map_list);
        adapter = new MapListAdapter(this, pois);
        lvPois.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        tvHint.setText("正在定位...");
        // Registration is what starts the flow: results arrive later in onAmapLocationListener or
        // onAmapLocationFail.
        LocationClient.getInstance(getApplicationContext()).addLocationListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton so a later fix does not call into a destroyed activity or
        // keep it referenced.
        LocationClient.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        lvPois.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets every item first so that only the tapped one ends with isShow true.
                for (MapPois p : pois) {
                    p.isShow = false;
                }
                MapPois poi = pois.get(position);
                poi.isShow = true;
                adapter.notifyDataSetChanged();
                // The selection is sent before finish(); if no React context exists yet, sendToRn
                // returns without sending and the activity still closes.
                sendToRn(poi);
                finish();
            }
        });
    }

    @Override
    public void onAmapLocationListener(AMapLocation aMapLocation) {
        // Each fix starts a new request, and its answer replaces the whole list.
        getPois(aMapLocation.getLatitude(), aMapLocation.getLongitude());
    }

    @Override
    public void onAmapLocationFail() {
        tvHint.setText("定位失败");
    }

    /**
     * 逆地址解析, 取周边地点
     */
    private void getPois(double lat, double lng) {
        // The coordinates are concatenated as doubles; for example, lat 31.2 and lng 121.5 give
        // "location=31.2,121.5&get_poi=1&key=" followed by MAP_KEY.
        RequestParams params = new RequestParams(Urls.url_map_getpoi + "location=" + lat + "," + lng
                + "&get_poi=1&key=" + MAP_KEY);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A status of 0 is success; any other value, or a missing status (read as -1),
                    // shows the server's message and leaves the list as it was.
                    if (json.optInt("status", -1) != 0) {
                        tvHint.setText(json.optString("message"));
                        return;
                    }
                    MapLacResult lacResult = gson.fromJson(json.optString("result"), MapLacResult.class);
                    pois.clear();
                    // A null result, or one without pois, leaves the list empty after the clear.
                    if (lacResult != null && lacResult.pois != null) {
                        pois.addAll(lacResult.pois);
                    }
                    adapter.notifyDataSetChanged();
                    // The hint is visible only when no place came back, so the "nothing nearby"
                    // text set next is seen only in that case.
                    tvHint.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
                    tvHint.setText("附近没有地点");
                } catch (JSONException e) {
                    // A parse error is only logged, and the hint keeps its earlier "正在定位..." text.
                    LogUtil.e("==地图==" + e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                tvHint.setText("请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void sendToRn(MapPois poi) {
        ReactContext reactContext = ((ReactApplication) getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        // Before React Native has a current context, the chosen place is dropped without any
        // event.
        if (reactContext == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("title", poi.title);
        map.putString("address", poi.address);
        // Without a location, the latitude and longitude keys are absent from the map, not zero.
        if (poi.location != null) {
            map.putDouble("latitude", poi.location.lat);
            map.putDouble("longitude", poi.location.lng);
        }
        MyReactModule.sendEvent(reactContext, EVENT_MAP_LOCATION, map);
    }
}
