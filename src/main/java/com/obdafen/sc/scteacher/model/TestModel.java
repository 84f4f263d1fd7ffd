/*
 * Serializable holder of three strings: a step, a next URL and a server message. Each has a plain
 * getter and setter with no checks, so every field stays null until it is set.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

public class TestModel implements Serializable {

    private String test_step; //   测试问题
    private String test_url;  //  下一步跳转
    private String message;  //  服务器返回信息

    public String getTest_step() {
        return test_step;
    }

    public void setTest_step(String test_step) {
        this.test_step = test_step;
    }

    public String getTest_url() {
        return test_url;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
