/*
 * Binds each Image in the list to a cell inflated from the camera-select item layout. The check
 * box shows and carries the image's selection state, the thumbnail is loaded through the shared
 * ImageShow loader, and a text label marks GIF files. The inherited getItem, context and
 * ViewHolder supply the data and child views, and getView only fills them in and returns the view
 * it was given.
 */
package cn.lorrolor.album.cameraselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.album.cameraselect.bean.Image;
import cn.lorrolor.utils.imageutil.ImageShow;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * @desc 系统相册适配器
 */
@NBSInstrumented
@SuppressWarnings("ALL")
public class CameraPhotoAdapter extends BaseListAdapter {


    private int imaViewHeight = 0;

    public CameraPhotoAdapter(Context context) {
        super(context);

    }

    @Override
    public int getItemLayout() {
        // getView looks up three children of this layout: item_checked, item_tv_type and item_img.
        return R.layout.nt_item_camera_select;
    }

    /*
    * 列表中设置数据show
    * */
    @Override
    public View getView(int position, View view, ViewHolder viewHolder) {

        Image image = (Image) getItem(position);
        CheckBox checkBox = viewHolder.findViewById(R.id.item_checked);
        TextView typeTv = viewHolder.findViewById(R.id.item_tv_type);
        checkBox.setChecked(image.isChecked);
        // The check box keeps its Image as a tag, so whoever handles a click on it can reach and
        // update that same Image's isChecked without knowing the position.
        checkBox.setTag(image);
        ImageView imageView = viewHolder.findViewById(R.id.item_img);

        if (imaViewHeight > 0) {
            if (imageView.getHeight() > 0) {
                imaViewHeight = imageView.getHeight();
            }
        }

        if (imaViewHeight > 0) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            param.height = imaViewHeight;
            imageView.setLayoutParams(param);
        }

        //统一使用加载图片的方式
        imageView.setImageResource(R.drawable.nt_chat_plus_defaut);
        // A recycled view still holds its previous picture, so the placeholder set just above is
        // shown until ImageShow fills the view from image.path.
        ImageShow.getInstance(context).DisplayImage(8, image.path, null, imageView,null,
                R.drawable.nt_pic_download_default, R.drawable.nt_pic_download_default,
                true, null);

        // The test is a case-sensitive suffix match, so "a.gif" gets the label but "a.GIF" does
        // not. The else branch hides the label again when a view that showed it is reused.
        if (image.path.endsWith("gif")) {
            typeTv.setVisibility(View.VISIBLE);
            typeTv.setText("动图");
        } else {
            typeTv.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * @return 判断是否是长图
     */
    private boolean isLongImg(ImageView view, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {
            NBSBitmapFactoryInstrumentation.decodeStream(new FileInputStream(file), null, options);
            if (view.getHeight() * 1.2 < options.outHeight) {
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
