/*
 * Binds rows of unrecognised message types by finding only the avatar view and wiring its click.
 * setData does not use the position or message it is given, and it prints and swallows any
 * exception.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class UnknownHolder extends BaseHolder {

    public XNCustomImageView iv_userhead ;

    public UnknownHolder(View convertView, MsgTools _msgTools) {
        super(convertView, _msgTools);
    }

    @Override
    public void initView(View convertView) {
        iv_userhead=convertView.findViewById(R.id.div_userhead);
    }


    public void setData(final int _position, final NMsg leftTextEntity) {
        try {
            msgTools.setUserIconClickListener(iv_userhead);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }







}
