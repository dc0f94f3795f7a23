/*
 * Shows a place name and its coordinates from the extras rnToMapName, rnToMapLon and rnToMapLat.
 * The navigation button opens a bottom popup of map choices. The choice whose package is
 * TENCENT_MAP_PACKAGE appears only when that package is installed. The other choice tries the
 * androidamap scheme and falls back to a web marker page when no app handles it. Coordinates are
 * never parsed and go into the text and URIs as the raw strings received.
 */
package com.welnono.mtha_app_android.reactnative.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.reactnative.ShowMapPopupWindow;

/**
 * RN查看地点: 显示地点名和经纬度, 导航时选择用高德或腾讯地图打开
 */
public class ReactMapShowActivity extends BaseActivity {

    private static final String TENCENT_MAP_PACKAGE = "com.tencent.map";

    /**
     * Raw string extras. A missing coordinate is null and concatenates as the text null.
     */
    private String lon, lat, name;
    private TextView tvName, tvLocation, tvNavi;
    private ShowMapPopupWindow mapPopupWindow;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_react_map_show);
        tvName = findView(R.id.react_map_show_name);
        tvLocation = findView(R.id.react_map_show_location);
        tvNavi = findView(R.id.react_map_show_navi);
    }

    @Override
    protected void initData() {
        lon = getIntent().getStringExtra("rnToMapLon");
        lat = getIntent().getStringExtra("rnToMapLat");
        name = getIntent().getStringExtra("rnToMapName");
        setTitleMsg("位置");
        tvName.setText(name);
        tvLocation.setText("经度 " + lon + "  纬度 " + lat);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so whether the optional row appears follows
                // the current install state.
                mapPopupWindow = new ShowMapPopupWindow(ReactMapShowActivity.this, itemsOnClick);
                if (isInstalled(TENCENT_MAP_PACKAGE)) {
                    mapPopupWindow.showTecent();
                }
                mapPopupWindow.showAtLocation(getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapPopupWindow.dismiss();
            // The name goes into a URI query, so it is encoded; a space becomes %20, for example.
            // A null name becomes empty so the query never carries the word null.
            String poiName = name == null ? "" : Uri.encode(name);
            if (v.getId() == R.id.pop_show_map_jie) {
                // 高德地图, 没装时用高德的网页
                if (!openUri("androidamap://viewMap?sourceApplication=" + getPackageName()
                        + "&poiname=" + poiName + "&lat=" + lat + "&lon=" + lon + "&dev=0")) {
                    // This runs only when no activity accepts the app URI. This web form puts lon
                    // before lat in position, while the app URI above uses separate lat and lon
                    // parameters.
                    openUri("https://uri.amap.com/marker?position=" + lon + "," + lat + "&name=" + poiName);
                }
            } else if (v.getId() == R.id.pop_show_map_tecent) {
                // Here the coord value is lat then lon. If no app handles the URI, openUri returns
                // false and nothing else happens.
                openUri("qqmap://map/marker?marker=coord:" + lat + "," + lon + ";title:" + poiName
                        + "&referer=" + getPackageName());
            }
        }
    };

    /**
     * Returns false instead of throwing when no activity can handle the VIEW intent, which lets
     * callers chain a fallback.
     */
    private boolean openUri(String uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks installation with a package lookup; NameNotFoundException means the package is
     * absent.
     */
    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
