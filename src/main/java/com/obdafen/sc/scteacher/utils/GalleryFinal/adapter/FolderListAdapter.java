/*
 * Binds each PhotoFolderInfo to a row showing its cover thumbnail, name and photo count, with a
 * check mark on the selected folder. The activity calls setSelectFolder and then
 * notifyDataSetChanged to move the mark.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoFolderInfo;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;

import java.util.List;

/**
 * 目录列表adapter
 */
public class FolderListAdapter extends ViewHolderAdapter<FolderListAdapter.FolderViewHolder, PhotoFolderInfo> {
    /**
     * Compared by reference. While it is null, the first row is the one that gets the check mark.
     */
    private PhotoFolderInfo mSelectFolder;
    private Activity mActivity;

    public FolderListAdapter(Activity activity, List<PhotoFolderInfo> mList) {
        super(activity, mList);
        mActivity = activity;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflate(R.layout.item_folder_list, parent);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        PhotoFolderInfo photoFolderInfo = getDatas().get(position);
        String path = "";
        PhotoInfoModel photoInfoModel = photoFolderInfo.getCoverPhoto();
        if (photoInfoModel != null) {
            path = photoInfoModel.getPhotoPath();
        }
        // Sets the placeholder first so a reused row never keeps the previous folder's cover while
        // the new one loads.
        holder.ivCover.setImageResource(R.drawable.icon_default_grey);
        ImageLoader.getInstance().displayImage("file://" + path, holder.ivCover);
        holder.tvFolderName.setText(photoFolderInfo.getFolderName());
        // A null photo list counts as 0.
        int photoCount = photoFolderInfo.getPhotoList() == null ? 0 : photoFolderInfo.getPhotoList().size();
        holder.tvPhotoCount.setText(mActivity.getString(R.string.folder_photo_size, photoCount));

        holder.ivFolderCheck.setImageResource(R.drawable.icon_gf_done);
        if (mSelectFolder == photoFolderInfo || (mSelectFolder == null && position == 0)) {
            holder.ivFolderCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivFolderCheck.setVisibility(View.GONE);
        }
    }

    public void setSelectFolder(PhotoFolderInfo photoFolderInfo) {
        mSelectFolder = photoFolderInfo;
    }

    public PhotoFolderInfo getSelectFolder() {
        return mSelectFolder;
    }

    static class FolderViewHolder extends ViewHolder {

        ImageView ivCover;
        TextView tvFolderName;
        TextView tvPhotoCount;
        ImageView ivFolderCheck;
        View view;

        public FolderViewHolder(View view) {
            super(view);
            this.view = view;
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
            tvPhotoCount = (TextView) view.findViewById(R.id.tv_photo_count);
            ivFolderCheck = (ImageView) view.findViewById(R.id.iv_folder_check);
        }
    }
}
