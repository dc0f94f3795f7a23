/*
 * Shows a full-width dialog pinned to the bottom of the screen with a cancel option and a save
 * option. Choosing save passes the activity and the source URL to BitmapUtil.saveImageToSD and
 * then closes the dialog. The constructor applies the dialog style and builds the content straight
 * away, so the dialog can be shown as soon as it is constructed.
 */
package cn.lorrolor.picture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lorrolor.utils.imageutil.BitmapUtil;

import com.lorrolor.xnchatui.R;

public class SaveImageDialog extends Dialog {

    /**
     * The activity and URL are captured by the save button's listener and are used only when that
     * button is clicked.
     */
    public SaveImageDialog(@NonNull Activity context, final String sourceUrl) {
        super(context, R.style.style_dialog_width);
        init(context, sourceUrl);
    }

    /**
     * 弹出dialog,底部保存图片选框
     */
    private void init(final Activity context, final String sourceUrl) {
        setContentView(R.layout.nt_dialog_save_img);

        Window window = this.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // screen width along its bottom edge.
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        // Touching outside the dialog dismisses it in the same way as the cancel button.
        this.setCanceledOnTouchOutside(true);

        TextView quxiao = (TextView) findViewById(R.id.quxiao);
        TextView saveImg = (TextView) findViewById(R.id.save_img);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtil.saveImageToSD(context, sourceUrl);
                // cancel() comes after the save call, so every tap on save closes the dialog.
                cancel();
            }
        });
    }

}
