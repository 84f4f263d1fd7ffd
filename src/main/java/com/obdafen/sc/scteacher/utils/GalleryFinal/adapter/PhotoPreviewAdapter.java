/*
 * Fills each preview page with a zoomable PhotoView and chooses the image source by the type given
 * to the constructor.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览页面adapter
 */

public class PhotoPreviewAdapter extends ViewHolderRecyclingPagerAdapter<PhotoPreviewAdapter.PreviewViewHolder, PhotoInfoModel> {

    /**
     * With "local", pages read PhotoInfoModel paths from getDatas; with any other value, they read
     * URL strings from getUrlDatas.
     */
    private String type;

    public PhotoPreviewAdapter(Context context, String type) {
        super(context, type);
        this.type = type;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = getLayoutInflater().inflate(R.layout.item_preview_viewpager, null);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {

        if (type.equals("local")) {
            PhotoInfoModel photoInfo = getDatas().get(position);
            String path = "";
            if (photoInfo != null) {
                path = photoInfo.getPhotoPath();
            }
            // Sets the placeholder first so a recycled page never shows the last image while the
            // new one loads.
            holder.mImageView.setImageResource(R.mipmap.ic_launcher);
            ImageLoader.getInstance().displayImage("file://" + path, holder.mImageView);

        } else {
            String url = getUrlDatas().get(position);
            holder.mImageView.setImageResource(R.mipmap.ic_launcher);
            ImageLoader.getInstance().displayImage(url,  holder.mImageView);
        }
    }

    static class PreviewViewHolder extends ViewHolder {
        PhotoView mImageView;

        public PreviewViewHolder(View view) {
            super(view);
            // The inflated layout's root must itself be a PhotoView, or this cast fails.
            mImageView = (PhotoView) view;
        }
    }
}
