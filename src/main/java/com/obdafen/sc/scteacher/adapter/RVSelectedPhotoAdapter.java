/*
 * Shows the selected photos in a RecyclerView and, while fewer than 9 are chosen, one extra
 * trailing slot with an add icon. bindData stores the caller's list by reference and must run
 * before the adapter is measured, because getItemCount reads it directly. The delete button
 * removes an entry from that same list and refreshes all rows. Taps on any image, including the
 * add slot, go to the listener with the position.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;

import java.util.List;

/**
 * Function:已选择的照片适配器
 */
public class RVSelectedPhotoAdapter extends RecyclerView.Adapter<RVSelectedPhotoAdapter.ViewHolder> {

    private List<PhotoInfoModel> mSelectedPhoto;
    private Context mContext;

    public void setOnSelectedPhotoItemClickListener(OnSelectedPhotoItemClickListener onSelectedPhotoItemClickListener) {
        this.onSelectedPhotoItemClickListener = onSelectedPhotoItemClickListener;
    }

    private OnSelectedPhotoItemClickListener onSelectedPhotoItemClickListener;

    public RVSelectedPhotoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void bindData(List<PhotoInfoModel> mSelectedPhoto) {
        this.mSelectedPhoto = mSelectedPhoto;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions past the list are the add slot: with 3 photos the count is 4, and position 3
        // shows icon_photo with the delete button hidden.
        if (position < mSelectedPhoto.size()) {
            ImageLoader.getInstance().displayImage("file://" + mSelectedPhoto.get(position).getPhotoPath(), holder.imageView);
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.icon_photo);
        }

        // The position captured here is valid only until the list changes; notifyDataSetChanged
        // rebinds every row, so each listener is rebuilt with fresh positions.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first element that equals the item at this
                // position.
                mSelectedPhoto.remove(mSelectedPhoto.get(position));
                notifyDataSetChanged();
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The listener is called without a null check, so
               // setOnSelectedPhotoItemClickListener must be set before any tap.
               onSelectedPhotoItemClickListener.onSelectedPhotoClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        //Function:照片最多9 张,多出隐藏添加按钮
        return mSelectedPhoto.size() != 9 ? mSelectedPhoto.size() + 1 : 9;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }


    }

    public interface OnSelectedPhotoItemClickListener {
        void onSelectedPhotoClick(View v, int position);
    }
}
