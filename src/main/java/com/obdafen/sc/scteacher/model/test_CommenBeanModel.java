/*
 * Serializable comment record in which every field but depth is a String. Each field has a plain
 * getter and setter with no checks, so unset strings stay null and depth stays 0.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

/**
 * 原始json——数据
 * {
 * "comment_uid": "",
 * "comment_uname": "",
 * "u_type": ""
 * "comment_id": "",
 * "fid": [],
 * "list": [],
 * "head_pic": "",
 * "time": "",
 * "content": "",
 * "depth":"",
 * "repeat_uid": "",
 * "repeat_uname":"",
 * "repeat_utype"
 * }
 */
public class test_CommenBeanModel implements Serializable {

    /**
     * The JSON keys above do not match these field names (comment_uid against commentUid,
     * repeat_uid against repeatUid), so filling this class from that JSON needs its own key
     * mapping.
     */
    private String cId;
    private String commentUid;
    private String commentUnmae;
    private String uType;
    private String headPic;
    private String content;
    /**
     * Held as one String, while fid in the JSON above is an array; the JSON list key has no field
     * here.
     */
    private String fId;
    private String time;
    /**
     * An int here, while depth is a string in the JSON above.
     */
    private int depth; //深度　0 是为第一层comment
    private String repeatUid;
    private String repeatUtype;
    private String repeatUname;


    public String getRepeatUid() {
        return repeatUid;
    }

    public void setRepeatUid(String repeatUid) {
        this.repeatUid = repeatUid;
    }

    public String getRepeatUtype() {
        return repeatUtype;
    }

    public void setRepeatUtype(String repeatUtype) {
        this.repeatUtype = repeatUtype;
    }

    public String getRepeatUname() {
        return repeatUname;
    }

    public void setRepeatUname(String repeatUname) {
        this.repeatUname = repeatUname;
    }


    /**
     * getCId and getUType capitalize the letter after the lowercase prefix, so java.beans
     * introspection reports the properties as CId and UType rather than cId and uType.
     */
    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(String commentUid) {
        this.commentUid = commentUid;
    }

    /**
     * The accessor names follow the field spelling commentUnmae, so callers must use
     * getCommentUnmae and setCommentUnmae.
     */
    public String getCommentUnmae() {
        return commentUnmae;
    }

    public void setCommentUnmae(String commentUnmae) {
        this.commentUnmae = commentUnmae;
    }

    public String getUType() {
        return uType;
    }

    public void setUType(String uType) {
        this.uType = uType;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
