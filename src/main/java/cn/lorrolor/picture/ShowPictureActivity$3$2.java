package cn.lorrolor.picture;

import android.view.View;

class ShowPictureActivity$3$2 implements View.OnLongClickListener {
    final ShowPictureActivity$3 handler;

    ShowPictureActivity$3$2(ShowPictureActivity$3 handler) {
        this.handler = handler;
    }

    @Override
    public boolean onLongClick(View view) {
        // Shows the bottom bar; returning false leaves the long press unconsumed for other
        // handlers.
        handler.activity.ll_Bottom.setVisibility(View.VISIBLE);
        return false;
    }
}
