/*
 * Binds a list of Dish objects to list rows that show each dish's name, price and image. getView
 * inflates a home_dish_item row only when the list widget passes no recycled view. It caches the
 * row's three children in a ViewHolder stored as the view's tag, then refills that holder from the
 * dish at the requested position. The ImageLoader singleton fetches the picture with the app-wide
 * display options.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.Dish;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DishListAdapter extends BaseAdapter {
    /**
     * Stored by reference, not copied; getCount, getItem and getView all read this same list.
     */
    private List<Dish> memberWineList;
    private Context context;
    /**
     * Shared ImageLoader singleton; the library requires it to be initialised before displayImage
     * is called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    public DishListAdapter(List<Dish> memberWineList, Context context) {
        this.memberWineList = memberWineList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return memberWineList.size();
    }

    @Override
    public Object getItem(int i) {
        return memberWineList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a new row is inflated and searched for its children, so a recycled row skips the
        // findViewById calls by reading its holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_dish_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.dish_name);
            viewHolder.price = (TextView) view.findViewById(R.id.dish_price);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.dish_img);
            view.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
            final Dish dish = memberWineList.get(i);
            viewHolder.name.setText(dish.getMw_name());
            // The price passes through Integer.valueOf and gets the yuan suffix, so a price of 88
            // shows as "88元".
            viewHolder.price.setText(Integer.valueOf(dish.getMw_price()) + "元");

            imageLoader.displayImage(dish.getMw_imgurl(), viewHolder.imageView, ImageLoaderOptions.options);
        return view;
    }


    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView price;
    }

}
