/*
 * Callback the banner calls with the tapped page's list position.
 */
package com.obdafen.sc.scteacher.view.carousel.listener;

/**
 * 轮播图的点击：position 为被点击页在数据列表中的位置。
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
