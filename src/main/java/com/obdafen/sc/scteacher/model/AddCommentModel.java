/*
 * Single-value result; c_id is an int and stays 0 until set.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 添加话题动态评论的返回：新评论的 c_id。
 */
public class AddCommentModel {

    private int c_id;

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }
}
