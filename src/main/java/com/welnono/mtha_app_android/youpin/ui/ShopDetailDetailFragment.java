/*
 * Shows the product's detail pictures as a list of images. initData registers the fragment with
 * the ShopDetailManager singleton, which delivers a ShopDetailBean through shopDetailChange. Each
 * delivery refills the adapter's list from productDetailsPicture. onDestroy empties that list and
 * unregisters.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.shopcar.util.ShopDetailManager;
import com.welnono.mtha_app_android.youpin.adapter.ImageAdapter;
import com.welnono.mtha_app_android.youpin.bean.ShopDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优品会商品详情页面，网页商品详情
 */
public class ShopDetailDetailFragment extends BaseFragment implements ShopDetailManager.IShopDetailListener {

    private ListView listView;
    private ShopDetailActivity shopDetailActivity;

    private List<String> images;
    private ShopDetailBean detailBean;
    private ImageAdapter imageAdapter;

    @Override
    protected View setView(LayoutInflater inflater) {
        hidenTop();
        return inflater.inflate(R.layout.fragment_shop_detail_detail, null);
    }

    @Override
    protected void initView() {
        listView = (ListView) _rootView.findViewById(R.id.fg_detail_listview);
    }

    @Override
    protected void initData() {
        shopDetailActivity = (ShopDetailActivity) getActivity();
        images = new ArrayList<>();
        imageAdapter = new ImageAdapter(mContext, images);
        // Undone in onDestroy, so the singleton stops calling back into this fragment once it is
        // destroyed.
        ShopDetailManager.getInstance().addListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(imageAdapter);
    }

    @Override
    public void shopDetailChange(ShopDetailBean detailBeans) {
        detailBean = detailBeans;
        // A null bean or a null picture list leaves the previous images in place. Otherwise the
        // list is replaced rather than appended to, so repeated deliveries do not duplicate
        // pictures.
        if (detailBean != null && detailBean.productDetailsPicture != null) {
            images.clear();
            images.addAll(detailBean.productDetailsPicture);
            imageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (images != null) {
            images.clear();
        }
        ShopDetailManager.getInstance().removeListener(this);
        detailBean = null;
        System.gc();
    }
}
