/*
 * Shows the current folder's photos in a grid with a check icon in each cell and keeps the
 * selection list. A tap on a thumbnail goes to OnItemClickListener. A tap on the check adds or
 * removes the photo, reports the change to AddSelectedCountListener and restyles the commit view.
 * The photo list passed in is held by reference, so the owner refills it and calls
 * notifyDataSetChanged.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片列表recycleView Adapter
 */
public class PhotoListRecyclerAdapter extends RecyclerView.Adapter<PhotoListRecyclerAdapter.MyViewHolder> {

    private List<PhotoInfoModel> curPhotoList;
    private ArrayList<PhotoInfoModel> mSelectedPhotoList;
    private Activity context;
    private TextView tvCommit;
    private OnItemClickListener onItemClickListener;
    private AddSelectedCountListener addSelectedCountListener;
    /**
     * Photos chosen before this screen opened; the room left for picks is 9 minus this value.
     */
    private int selectedCount;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAddSelectedCountListener(AddSelectedCountListener addSelectedCountListener) {
        this.addSelectedCountListener = addSelectedCountListener;
    }

    public PhotoListRecyclerAdapter(Activity context, List<PhotoInfoModel> mList, int selectedCount, TextView tvCommit) {
        this.context = context;
        curPhotoList = mList;
        this.selectedCount =selectedCount;
        this.tvCommit = tvCommit;
    }

    /**
     * Null or empty input gets a new list owned by the adapter. Otherwise the given list is kept
     * and edited in place.
     */
    public void bindSelectedPhotoList(ArrayList selectedPhotoList) {
        if (selectedPhotoList == null || selectedPhotoList.size() == 0) {
            mSelectedPhotoList = new ArrayList<>();
        } else {
            mSelectedPhotoList = selectedPhotoList;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both click handlers use the position and item captured at bind time, so the listeners
        // are set again on every bind.
        final PhotoInfoModel photoInfoModel = curPhotoList.get(position);
        ImageLoader.getInstance().displayImage("file://" + photoInfoModel.getPhotoPath(), holder.ivThumb);
        if (mSelectedPhotoList.contains(photoInfoModel)) {
            holder.ivCheck.setImageResource(R.drawable.icon_photo_selected);
        } else {
            holder.ivCheck.setImageResource(R.drawable.icon_photo_unselected);
        }

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.photoItemClick(view, position);
                }
            }
        });
        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoItemClick(holder, position, photoInfoModel);

            }
        });
        // Restyles the commit view on every bind so it matches the selection after a refresh.
        changeTVCommitState();
    }

    /**
     * Removes the photo if it is already selected, and otherwise adds it if room remains. The icon
     * and commit style change only after the list itself has changed.
     */
    private void photoItemClick(MyViewHolder holder, int position, PhotoInfoModel photoInfoModel) {
        boolean isCheck;
        int count = mSelectedPhotoList.size();
        // contains relies on PhotoInfoModel equality. The removal below matches by photo path,
        // removes only the first match, and runs only while a count listener is set.
        if (mSelectedPhotoList.contains(photoInfoModel)) {
            //从list中删除要删除的项
            try {
                for (Iterator<PhotoInfoModel> iterator = mSelectedPhotoList.iterator(); iterator.hasNext(); ) {
                    PhotoInfoModel chk = iterator.next();
                    if (!(chk == null)) {
                        if (addSelectedCountListener != null) {
                            if (TextUtils.equals(chk.getPhotoPath(), photoInfoModel.getPhotoPath())) {
                                iterator.remove();
                                addSelectedCountListener.selectedCount(false);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            isCheck = false;
        } else {
            //在选择最大张数内，可以添加。
            if (count < (9 -selectedCount) && addSelectedCountListener!=null) {
                mSelectedPhotoList.add(photoInfoModel);
                addSelectedCountListener.selectedCount(true);
                isCheck = true;
            } else {
                ToastUtil.showToast(context, "最多只能选取9张图片");
                return;
            }
        }
        if (isCheck) {
            holder.ivCheck.setImageResource(R.drawable.icon_photo_selected);
        } else {
            holder.ivCheck.setImageResource(R.drawable.icon_photo_unselected);
        }
        changeTVCommitState();
    }

    @TargetApi(16)
    private void changeTVCommitState() {
        // An empty selection gets one background and any selection gets the other.
        if (getSelectedPhotoList().size() == 0) {
            tvCommit.setBackground(context.getResources().getDrawable(R.drawable.dialog_btn_select));
        } else {
            tvCommit.setBackground(context.getResources().getDrawable(R.drawable.dialog_btn_normal));
        }
    }

    public ArrayList<PhotoInfoModel> getSelectedPhotoList() {
        return mSelectedPhotoList;
    }

    @Override
    public int getItemCount() {
        return curPhotoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        ImageView ivCheck;

        public MyViewHolder(View view) {
            super(view);
            ivThumb = (ImageView) view.findViewById(R.id.iv_thumb);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

    public interface OnItemClickListener {
        void photoItemClick(View v, int position);
    }

    public interface AddSelectedCountListener {
        void selectedCount(boolean isAdd);
    }
}
