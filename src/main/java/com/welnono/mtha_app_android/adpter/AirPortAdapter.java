/*
 * Binds a list of saved airport delivery entries to rows of R.layout.item_airport and forwards
 * each row's edit and delete taps to listeners set by the owner. getView reuses row views through
 * a ViewHolder kept in the view tag, then fills in the consignee name, phone, airport name and
 * card of the entry at that position. The callbacks receive only the row position, so the owner
 * looks the entry up in its own list.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;

import java.util.ArrayList;
import java.util.List;

public class AirPortAdapter extends BaseAdapter {
    private Context context;
    private DeleteAirPortListener deleteAirPortListener;
    private EditAirPortListener editAirPortListener;
    /**
     * Keeps the caller's list by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private List<AirPortNewGCD> lists;
    /**
     * When this equals "0", getView hides the delete button on every row.
     */
    private String flag;

    public interface DeleteAirPortListener {
        void deleteAirPort(int position);
    }

    public interface EditAirPortListener {
        void editAirPort(int position);
    }

    public AirPortAdapter(Context context, ArrayList<AirPortNewGCD> airPortNewGCDs, String flag) {
        this.context = context;
        this.lists = airPortNewGCDs;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * Returns null for every position; getView reads entries from lists directly.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_airport, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_airport = (RelativeLayout) view.findViewById(R.id.rl_airport);
            viewHolder.tv_airport_code = (TextView) view.findViewById(R.id.tv_airport_code);
            viewHolder.tv_code = (TextView) view.findViewById(R.id.tv_code);
            viewHolder.tv_airport_default = (TextView) view.findViewById(R.id.tv_airport_default);
            viewHolder.view_airport_line = view.findViewById(R.id.view_airport_line);
            viewHolder.item_airport_username = (TextView) view.findViewById(R.id.item_airport_username);
            viewHolder.item_airport_phone = (TextView) view.findViewById(R.id.item_airport_phone);
            viewHolder.item_airport_name = (TextView) view.findViewById(R.id.item_airport_name);
            viewHolder.item_airport_edit = (TextView) view.findViewById(R.id.item_airport_edit);
            viewHolder.item_airport_delete = (TextView) view.findViewById(R.id.item_airport_delete);
            viewHolder.view_line_new = view.findViewById(R.id.view_line_new);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An isCommon of "0" shows the default label and its divider and hides view_line_new. Any
        // other value, including null, swaps their visibility and paints the row's text in the
        // theme color.
        String is_morren = lists.get(position).getIsCommon();
        if ("0".equals(is_morren)) {
            viewHolder.tv_airport_default.setVisibility(View.VISIBLE);
            viewHolder.view_airport_line.setVisibility(View.VISIBLE);
            viewHolder.view_line_new.setVisibility(View.GONE);
        } else {
            viewHolder.tv_airport_default.setVisibility(View.GONE);
            viewHolder.view_airport_line.setVisibility(View.GONE);
            viewHolder.view_line_new.setVisibility(View.VISIBLE);
            viewHolder.tv_code.setTextColor(context.getResources().getColor(R.color.theme_color));
            viewHolder.item_airport_name.setTextColor(context.getResources().getColor(R.color.theme_color));
            viewHolder.item_airport_username.setTextColor(context.getResources().getColor(R.color.theme_color));
            viewHolder.item_airport_phone.setTextColor(context.getResources().getColor(R.color.theme_color));
            viewHolder.tv_airport_code.setTextColor(context.getResources().getColor(R.color.theme_color));
        }
        viewHolder.item_airport_username.setText(lists.get(position).getConsigneeName());
        viewHolder.item_airport_phone.setText(lists.get(position).getConsigneePhone());
        viewHolder.item_airport_name.setText(lists.get(position).getAirplaneportName());
        viewHolder.tv_airport_code.setText(lists.get(position).getConsigneeCard());
        // The flag is fixed for the whole adapter, so with "0" every row hides its delete button.
        if ("0".equals(flag)) {
            viewHolder.item_airport_delete.setVisibility(View.GONE);
        }
        //点击删除
        viewHolder.item_airport_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAirPortListener.deleteAirPort(position);
            }
        });
        //点击编辑
        viewHolder.item_airport_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAirPortListener.editAirPort(position);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        RelativeLayout rl_airport;
        TextView tv_airport_code;
        TextView tv_code;
        TextView tv_airport_default;
        View view_airport_line;
        View view_line_new;
        TextView item_airport_username;
        TextView item_airport_phone;
        TextView item_airport_name;
        TextView item_airport_edit;
        TextView item_airport_delete;
    }

    public EditAirPortListener getEditAirPortListener() {
        return editAirPortListener;
    }

    public void setEditAirPortListener(EditAirPortListener editAirPortListener) {
        this.editAirPortListener = editAirPortListener;
    }

    public DeleteAirPortListener getDeleteAirPortListener() {
        return deleteAirPortListener;
    }

    public void setDeleteAirPortListener(DeleteAirPortListener deleteAirPortListener) {
        this.deleteAirPortListener = deleteAirPortListener;
    }
}
