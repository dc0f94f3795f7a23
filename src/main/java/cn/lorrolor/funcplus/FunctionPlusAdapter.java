/*
 * Builds each cell of a plus-panel page in code: a vertical layout with a 56 dp icon above a
 * centered name. Cells are reused through convertView.
 */
package cn.lorrolor.funcplus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.utils.common.XNUIUtils;

import java.util.List;

/**
 * + 号面板一页中的功能：图标和名称
 */
public class FunctionPlusAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<FunctionSettingsBody> mFuncs;

    public FunctionPlusAdapter(Context context, List<FunctionSettingsBody> funcs) {
        mContext = context;
        mFuncs = funcs;
    }

    @Override
    public int getCount() {
        // A null list reports zero items.
        return mFuncs == null ? 0 : mFuncs.size();
    }

    @Override
    public FunctionSettingsBody getItem(int position) {
        return mFuncs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView comes from earlier calls, so it is a cell built below. The binding code
        // relies on its child order: the icon at index 0 and the name at index 1.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // 10 dp of vertical padding, converted to pixels for the current screen.
            int padding = XNUIUtils.dip2px(mContext, 10);
            item.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(mContext);
            int size = XNUIUtils.dip2px(mContext, 56);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
        }
        FunctionSettingsBody body = getItem(position);
        ((ImageView) item.getChildAt(0)).setImageResource(body.functionIcon);
        ((TextView) item.getChildAt(1)).setText(body.functionName);
        // The enabled state mirrors isClickable. It is set on every bind because a recycled cell
        // may come from an enabled item.
        item.setEnabled(body.isClickable);
        return item;
    }
}
