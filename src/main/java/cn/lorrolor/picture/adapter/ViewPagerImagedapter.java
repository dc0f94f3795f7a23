/*
 * Pager adapter that shows one zoomable image per ImgListBean, inflating a page on demand and
 * removing it on destroy. Each page loads the image from its local or remote path and forwards
 * taps and long presses to an optional listener. It also gives its drag-to-dismiss layout the
 * rectangle supplied at construction. The list is held by reference, so its current size sets the
 * page count.
 */
package cn.lorrolor.picture.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrolor.uiview.ImgListBean;
import cn.lorrolor.uiview.dragdismisslayout.DragDismissLayout;
import cn.lorrolor.utils.imageutil.ImageShow;
import cn.lorrolor.utils.photoview.PhotoView;
import cn.lorrolor.utils.photoview.PhotoViewAttacher;

import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * ViewPager的适配器
 *
 */
public class ViewPagerImagedapter extends PagerAdapter {
    Context mContext;
    private List<ImgListBean> mList;
    /**
     * Target rectangle handed to every page's DragDismissLayout. It stays all zero when the
     * two-argument constructor is used.
     */
    private int x, y, width, height;
    private View savaImg;

    /**
     * Read when an event fires, not when a page is built, so it may be set after pages exist. If
     * it is null, events are ignored.
     */
    private ImgPagerClicklistener imgPagerClicklistener;

    public ViewPagerImagedapter(Context context, List<ImgListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Use this constructor when the drag-dismiss layout needs a target rectangle.
     */
    public ViewPagerImagedapter(Context context, List<ImgListBean> list, int x, int y, int width, int height) {
        mContext = context;
        mList = list;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their root view, which instantiateItem returns as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the addView below adds the page exactly once.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.nt_item_viewpager_imageview, container, false);

        final PhotoView photoView = (PhotoView) view.findViewById(R.id.item_viewpager_img_cover);
        final DragDismissLayout dragDismissLayout = (DragDismissLayout) view.findViewById(R.id.item_viewpager_dragDismiss);

        final ImgListBean imgListBean = mList.get(position);

        // The same default drawable fills both image slots passed to the loader.
        ImageShow.getInstance(mContext).DisplayImage(3, imgListBean.getLocalPath(), imgListBean.getRemotePath(), photoView, null, R.drawable.nt_pic_download_default, R.drawable.nt_pic_download_default, false, null);

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imgPagerClicklistener != null) {
                    // Passes the page root view, not the PhotoView, together with the bean.
                    imgPagerClicklistener.onLongClick(view, imgListBean);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (imgPagerClicklistener != null) {
                    // Forwards the view supplied by the tap callback, which shadows the outer page
                    // view.
                    imgPagerClicklistener.onClick(view);
                }
            }

        });

        dragDismissLayout.setTargetData(x, y, width, height);

        // The page must be in the container before it is returned, because isViewFromObject
        // compares the key with the view.
        container.addView(view);
        return view;
    }


    /**
     * 设置图片点击、长按事件的回调
     */
    public void setImgPagerClicklistener(ImgPagerClicklistener imgPagerClicklistener) {
        this.imgPagerClicklistener = imgPagerClicklistener;
    }

    /**
     * Callbacks raised from a page's image. Click and long-press carry the view, and long-press
     * also carries the bean.
     */
    public interface ImgPagerClicklistener {
        void downloadClick(ImgListBean imgListBean);

        void onLongClick(View view, ImgListBean imgListBean);

        /**
         * 点击
         */
        void onClick(View view);
    }


}
