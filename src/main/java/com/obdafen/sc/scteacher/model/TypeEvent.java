/*
 * Immutable event object whose type string is set only in the constructor and read through
 * getType.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 收到自定义系统通知后发出的事件："1" 未读数和标题已更新，"2" 内容更新。
 */
public class TypeEvent {

    private String type;

    public TypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
