/*
 * Serializable holder of a single int, d_id, through a plain getter and setter.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

public class IssueDynamicModel implements Serializable {

    private int d_id;

    public int getD_id() {
        return d_id;
    }

    public void setD_id(int d_id) {
        this.d_id = d_id;
    }
}
