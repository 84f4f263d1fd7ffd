/*
 * instantiateItem takes a previously discarded page, if any, and passes it to the subclass's
 * getView as convertView. destroyItem detaches the page and adds it to the pool. Each page view is
 * also its own key object, which isViewFromObject compares by identity.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages come from getView(position, convertView, container); pages removed
 * from the pager are kept and handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Grows by one per destroyed page and shrinks by one per created page. It is never trimmed
     * here.
     */
    private List<View> mRecycledViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end, so the page destroyed most recently is reused first.
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View view = getView(position, convertView, container);
        // getView must return a view with no parent, because addView throws if the view is still
        // attached.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
