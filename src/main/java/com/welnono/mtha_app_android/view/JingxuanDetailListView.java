package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JingxuanDetailListView extends ListView{

	private  View  mView;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
    private String imgurl;
    
    public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
		imageLoader.displayImage(imgurl, (ImageView) mView.findViewById(R.id.head_img), ImageLoaderOptions.options);
	}
    
	public JingxuanDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView(context);
    }
	
	
	
	//实例化ListView的头部视图
	private void initHeaderView(Context context){
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.jingxuan_detail_head, null);
        ImageView  img  = (ImageView)   mView.findViewById(R.id.head_img);
        
        // The image is requested during construction with the imgurl held at that moment;
        // calling setImgurl later reloads it.
        imageLoader.displayImage(imgurl, img,ImageLoaderOptions.options);
          
        addHeaderView(mView);
	}
	

	     @Override  
	     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	      super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	      // Shifts the header up by its last laid-out content height, so it sits above the list's
	      // visible top. Before the first layout, getHeight() is 0, so the header shows in full on
	      // the first pass.
	      mView.setPadding(0, (mView.getHeight() - mView.getPaddingTop()) * -1, 0, 0);  
	      
	     }  
	  
	    
	
	
	
	
}
