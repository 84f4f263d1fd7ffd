/*
 * Base list adapter that keeps the caller's list and answers count, item and id from it, leaving
 * getView to subclasses.
 */
package com.obdafen.sc.scteacher.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter的基类：持有数据集合 datas（调用者的同一个集合），子类只需实现 getView。
 */
public abstract class DefaultBaseAdapter<T> extends BaseAdapter {

    /**
     * The same list object the caller passed. Changes to it show after notifyDataSetChanged.
     */
    protected List<T> datas;

    public DefaultBaseAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable across inserts.
        return position;
    }
}
