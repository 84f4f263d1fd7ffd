/*
 * Builds one banner page as a center-cropped ImageView and loads a picture into it through
 * Universal Image Loader.
 */
package com.obdafen.sc.scteacher.view.carousel.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.model.IndexModel;

/**
 * 首页轮播图的一页：一张铺满的图片，显示 banner 的图片地址。
 */
public class CarouselBannerViewHolder {

    private ImageView imageView;

    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * createView must run first because it sets imageView. data must be an IndexModel.BannerBean,
     * and its getPic value is handed to displayImage.
     */
    public void updateUI(Context context, int position, Object data) {
        ImageLoader.getInstance().displayImage(((IndexModel.BannerBean) data).getPic(), imageView);
    }
}
