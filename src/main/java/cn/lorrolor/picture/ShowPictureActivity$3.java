package cn.lorrolor.picture;

import android.os.Handler;
import android.os.Message;

import cn.lorrolor.utils.photoview.PhotoViewAttacher;

class ShowPictureActivity$3 extends Handler {
    final ShowPictureActivity activity;

    ShowPictureActivity$3(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 100 attaches zoom handling; it is expected once the big picture is ready in
        // iv_bigpicture.
        if (msg.what == 100) {
            activity.pva = new PhotoViewAttacher(activity.iv_bigpicture);
            PhotoViewAttacher attacher = activity.pva;
            // Listeners receive this handler so they can reach the activity through it.
            attacher.setOnPhotoTapListener(new ShowPictureActivity$3$1(this));
            attacher.setOnLongClickListener(new ShowPictureActivity$3$2(this));
        }

    }
}
