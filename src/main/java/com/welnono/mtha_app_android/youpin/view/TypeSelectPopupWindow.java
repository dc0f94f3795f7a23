/*
 * Dropdown popup listing the given strings. Tapping a row marks it selected in the adapter, passes
 * its position to the ITypeSelect callback and then dismisses the popup. It spans the full width,
 * wraps its height, takes focus, closes on outside touches and never asks for the soft keyboard.
 */
package com.welnono.mtha_app_android.youpin.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.youpin.adapter.YouPinListaPopupAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class TypeSelectPopupWindow extends PopupWindow {

    private ListView typeList;
    private YouPinListaPopupAdapter popupAdapter;
    private View mView;

    public TypeSelectPopupWindow(final Activity context,
                                 List<String> titleBeans, final ITypeSelect iTypeSelect) {

        mView = context.getLayoutInflater().inflate(R.layout.pop_type_select, null);
        typeList = (ListView) mView.findViewById(R.id.type_select_list);
        popupAdapter = new YouPinListaPopupAdapter(context, titleBeans);
        typeList.setAdapter(popupAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This enter call is paired with the exit call at the end of the handler, so any
                // early return added here has to call onItemClickExit first.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);

                // The adapter is updated before the callback and the dismissal, so the row is
                // already marked when the popup is shown again.
                popupAdapter.setSelectItem(position);
                iTypeSelect.typeId(position);

                dismiss();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        this.setContentView(mView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置PopupWindow布局宽度
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);//设置PopupWindow布局高度
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        this.update();
    }

    public interface ITypeSelect {
        void typeId(int id);
    }

}
