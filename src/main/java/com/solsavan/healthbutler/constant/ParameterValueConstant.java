/*
 * Holds fixed values placed into request parameters, as opposed to the keys in
 * ParameterKeyConstant. PAGE_COUNT is the only numeric one. It is kept as the String "20", so it
 * can go into string parameters unchanged, but any arithmetic needs it parsed first. Several
 * values repeat strings defined elsewhere: ANDROID and SYSTEMINFO match MethodConstant's fields of
 * the same names, and ABASE and CURPAGE match keys in ParameterKeyConstant.
 */
package com.solsavan.healthbutler.constant;

/**
 * 这个类的用于定义网络请求时需要传的参数
 */
public class ParameterValueConstant {

    public static final String PAGE_COUNT ="20";//分页，一页现实数量

    public static final String QRCODE ="qrcode";//扫描登陆

    public static final String LOGIN ="login";//医生登陆

    public static final String ANDROID ="android";//类型

    public static final String SYSTEMINFO ="systeminfo";//科室列表

    public static final String CONVENIENCE ="convenience";//免费挂

    public static final String BBS ="bbs";//帖子

    public static final String FAMILY ="family";//添加患者

    public static final String UPDATE ="update";//已读

    public static final String DELETE ="delete";

    public static final String CURPAGE ="curpage";

    public static final String INSERT ="insert";//保存体检记录

    public static final String MY_REPORT ="myreport";//我的体检报告

    public static final String QUESTION ="question";

    public static final String TEAM_INFO ="eadv";//特家团队

    public static final String INFO ="info";//一元问诊

    public static final String TJYY ="tjyy";//体检预约

    public static final String ANNOUNCEMENT ="announcement";//健康档案通知公告

    public static final String ABASE ="abase";//健康档案传参

    public static final String BITERTANOL ="bitertanol";//达唑酮保存错误

    /**
     * From here the values are written in PascalCase, unlike the lowercase ones above, and must
     * keep that exact case.
     */
    public static final String GETUNITSORT ="GetUnitSort";

    public static final String GETPERSONINUNITSORT ="GetPersonInUnitSort";

    public static final String GETPERSONINTOTALSORT ="GetPersonInTotalSort";

    public static final String GETACTIVITYUNITSORT ="GetActivityUnitSort";

    public static final String GETPERSONINACTIVITYSORT ="GetPersonInActivitySort";

    public static final String GETACTIVITYLIST ="GetActivityList";
    public static final String MOTIONSTATAPI ="MotionStatAPI";

    public static final String EVENTCODE ="eventcode";

    public static final String INTER ="inter";//一元问诊

}
