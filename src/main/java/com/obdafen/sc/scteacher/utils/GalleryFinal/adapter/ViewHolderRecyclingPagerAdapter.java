/*
 * Supplies pager pages through a view-holder pattern, so a recycled page view keeps its holder and
 * is only re-bound. getView asks the subclass for a new holder only when no recycled view is
 * passed, stores that holder in the view's tag, and reads it back on reuse. The adapter holds two
 * data sources, and the type string decides which one getCount sizes. Bind the list that matches
 * the type before the pager asks for the count.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderRecyclingPagerAdapter<VH extends ViewHolderRecyclingPagerAdapter.ViewHolder,T> extends RecyclingPagerAdapter {

    private Context mContext;
    private List<T> mList;
    private List<String> mUrlList;
    private String mType;
    private LayoutInflater mInflater;

    public ViewHolderRecyclingPagerAdapter(Context context, String type) {
        mContext = context;
        mType = type;
        mInflater = LayoutInflater.from(mContext);
    }

    public void bindUrlDatas(List<String> urlList) {
        mUrlList = urlList;
    }

    public void bindDatas(List<T> list) {
        mList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        VH holder;
        if (convertView == null) {
            // The position is passed as the viewType argument, so subclasses receive the page
            // index there.
            holder = onCreateViewHolder(container, position);
            // Stores the holder in the tag so that the cast in the else branch can recover it when
            // this view is recycled.
            holder.view.setTag(holder);
        } else
            holder = (VH) convertView.getTag();

        // Binding runs for both new and recycled views.
        onBindViewHolder(holder, position);
        return holder.view;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public int getCount() {
        // Type "local" counts the typed list and any other value counts the URL list. The matching
        // list must already be bound.
        return mType.equals("local") ? mList.size() : mUrlList.size();
    }

    public View inflate(int resLayout, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the pager adds the
        // view itself.
        return mInflater.inflate(resLayout, parent, false);
    }

    public List<T> getDatas() {
        return mList;
    }

    public List<String> getUrlDatas() {
        return mUrlList;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public static class ViewHolder {
        View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
