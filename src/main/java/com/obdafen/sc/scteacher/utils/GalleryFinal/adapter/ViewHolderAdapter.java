/*
 * getView creates a holder only when the list offers no convertView and stores it in the row's
 * tag. On reuse it reads the holder back from the tag, and binding runs in both cases. The list
 * passed in is kept by reference and getDatas returns it, so changes made through it appear after
 * notifyDataSetChanged. Item ids are positions, so they change when items move.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter with a view holder kept in the row view's tag; subclasses only create and bind
 * holders.
 */
public abstract class ViewHolderAdapter<VH extends ViewHolderAdapter.ViewHolder, T> extends BaseAdapter {

    private Context mContext;
    private List<T> mList;
    private LayoutInflater mInflater;

    public ViewHolderAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list makes this throw, so pass an empty list instead.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // A holder created for this position is later rebound to others, so onCreateViewHolder
            // should not bind position-specific data.
            holder = onCreateViewHolder(parent, position);
            holder.view.setTag(holder);
        } else {
            // Unchecked cast: every recycled row must carry the VH set above, or a
            // ClassCastException follows.
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.view;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    public View inflate(int resLayout, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself; parent still supplies
        // the layout params.
        return mInflater.inflate(resLayout, parent, false);
    }

    public List<T> getDatas() {
        return mList;
    }

    public static class ViewHolder {
        /**
         * Row root view: getView returns it and keeps the holder in its tag.
         */
        View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
