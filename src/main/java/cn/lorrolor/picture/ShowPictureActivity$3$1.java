package cn.lorrolor.picture;

import android.view.View;

import cn.lorrolor.utils.photoview.PhotoViewAttacher;

class ShowPictureActivity$3$1 implements PhotoViewAttacher.OnPhotoTapListener {
    final ShowPictureActivity$3 handler;

    ShowPictureActivity$3$1(ShowPictureActivity$3 handler) {
        this.handler = handler;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // First tap hides a visible bottom bar; a tap while it is hidden closes the viewer.
        if (handler.activity.ll_Bottom.getVisibility() == View.VISIBLE) {
            handler.activity.ll_Bottom.setVisibility(View.GONE);
        } else {
            handler.activity.finish();
        }

    }
}
