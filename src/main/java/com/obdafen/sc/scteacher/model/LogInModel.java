package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

/**
 * Every field is public and a String except is_go, so flags such as is_member must be compared as
 * text.
 */
public class LogInModel implements Serializable {
    public int is_go; //是否是教海领航学员

    public String token; //　登录标识

    public String yx_id; //　accid

    public String yx_token; //　网易token

    public String id;

    public String nickname; // 昵称

    public String grade; // 年级

    public String head_url; //　头像url

    public String member_Num; //　会员编号

    public String subject; // 科目

    public String phone; // 联系方式

    public String member_type; // 会员类型

    public String area; // 所在地

    public String realname; // 真实姓名

    public String birth; // 生日

    public String member_xh_unit; // 学员所在学院

    public String sex; // 性别

    public String member_workunit; //　所在单位

    public String school; // 学校

    public String member_jobtitle; //　职称

    public String is_member; // 是否是会员

    public String member_time; // 会员时长
}
