/*
 * Runs a two-step picker on one ListView, and the airports field alone records which step is
 * showing: null means the city list and non-null means the chosen city's airports. Each step sets
 * a new ArrayAdapter of names built in the same order as its backing list, so a clicked position
 * indexes straight into cities or airports.
 */
package com.welnono.mtha_app_android.airplaneport;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.Urls;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择自提机场：先列出有机场的城市(airplaneport/selectAll)，选城市后列出该城市的机场
 * (airplaneport/selectByAirplaneportName)，选中的机场以 "airport"(AirplaneportName)、结果码 101 返回。
 * 在机场列表按返回键回到城市列表。
 */
public class AirportSelfReferenceActivity extends BaseActivity {

    private ListView lv_airport;
    private List<Airplaneport> cities = new ArrayList<Airplaneport>();
    /**
     * Null while cities are shown; set, possibly to an empty list, once a city's airports arrive.
     */
    private List<AirplaneportName> airports;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_airport_self_reference);
        setTitleMsg("选择机场");
        lv_airport = findView(R.id.lv_airport);
        lv_airport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (airports == null) {
                    // A city click only starts the request; the list switches when the response
                    // arrives, so until then further clicks still pick cities.
                    loadAirports(cities.get(position).getDisCityName());
                } else {
                    Intent intent = new Intent();
                    // This putExtra call needs AirplaneportName to be Serializable or Parcelable.
                    intent.putExtra("airport", airports.get(position));
                    setResult(101, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoadDialog();
        getRequest(new RequestParams(Urls.url_search_city), new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                // On a failed response the current list and mode stay as they were.
                if (!baseBean.success) {
                    return false;
                }
                List<Airplaneport> list = gson.fromJson(baseBean.data, new TypeToken<ArrayList<Airplaneport>>() {
                }.getType());
                // A null result from Gson becomes an empty list, so showCities can always iterate.
                cities = list == null ? new ArrayList<Airplaneport>() : list;
                showCities();
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean hasShow) {
            }
        });
    }

    private void showCities() {
        // Clearing airports puts clicks and Back into city mode; the cached cities are reused, so
        // no new request is made.
        airports = null;
        List<String> names = new ArrayList<String>();
        for (Airplaneport city : cities) {
            names.add(city.getDisCityName());
        }
        lv_airport.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void loadAirports(String cityName) {
        showLoadDialog();
        getRequest(new RequestParams(Urls.url_search_airport + cityName), new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (!baseBean.success) {
                    return false;
                }
                List<AirplaneportName> list = gson.fromJson(baseBean.data, new TypeToken<ArrayList<AirplaneportName>>() {
                }.getType());
                airports = list == null ? new ArrayList<AirplaneportName>() : list;
                List<String> names = new ArrayList<String>();
                for (AirplaneportName airport : airports) {
                    names.add(airport.getAirplaneportName());
                }
                lv_airport.setAdapter(new ArrayAdapter<String>(AirportSelfReferenceActivity.this,
                        android.R.layout.simple_list_item_1, names));
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean hasShow) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In airport mode Back returns to the cities and is consumed; in city mode it falls
        // through and closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && airports != null) {
            showCities();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
