/*
 * Binds a list of GiftCardValid entries into item_giftcard rows, showing each card's value and its
 * start-to-end time range. getView inflates a row only when no recycled view is passed in, keeps
 * the looked-up views in a ViewHolder stored as the row's tag, and resets every row's background
 * and colours before filling its text. The adapter holds the caller's list by reference, so the
 * count and contents follow that list.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.GiftCardValid;

import java.util.List;

public class GiftCardAdapter extends BaseAdapter {
    private Context context;
    private List<GiftCardValid> lists;

    public GiftCardAdapter(Context context, List<GiftCardValid> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The row count is the size of the list passed to the constructor; changes made to that
        // list show up after the owner calls notifyDataSetChanged.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up only once; recycled rows reuse the
        // ViewHolder kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_giftcard, null);
            holder = new ViewHolder();
            holder.iv_giftcard_bg = (ImageView) convertView.findViewById(R.id.iv_giftcard_bg);
            holder.tv_giftcard_price_gk = (TextView) convertView.findViewById(R.id.tv_giftcard_price_gk);
            holder.tv_giftcard_time = (TextView) convertView.findViewById(R.id.tv_giftcard_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Styling is reset on every bind so a recycled row never keeps another card's background
        // or text colours.
        holder.iv_giftcard_bg.setImageResource(R.mipmap.img_giftcard_unselect);
        holder.tv_giftcard_price_gk.setTextColor(context.getResources().getColor(R.color.giftcardunselect));
        holder.tv_giftcard_time.setTextColor(context.getResources().getColor(R.color.black));
        // Appending an empty string makes the argument text, so the value is shown as written
        // rather than passed to the resource-id overload of setText.
        holder.tv_giftcard_price_gk.setText(lists.get(position).getCardValue() + "");
        // The range is the create time and the end time joined by a dash, for example "A—B".
        holder.tv_giftcard_time.setText(lists.get(position).getCreateTime() + "—" + lists.get(position).getEndTime());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_giftcard_bg;
        TextView tv_giftcard_price_gk;
        TextView tv_giftcard_time;
    }
    /**
     * Returns the pixel width of the default display, read through the window manager of the given
     * context.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }
}
