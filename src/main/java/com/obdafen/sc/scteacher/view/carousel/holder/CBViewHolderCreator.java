/*
 * Supplies a new holder each time the banner builds a page.
 */
package com.obdafen.sc.scteacher.view.carousel.holder;

/**
 * 轮播图为每一页创建一个页面 holder。
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
