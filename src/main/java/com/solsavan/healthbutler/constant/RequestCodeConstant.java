/*
 * Holds request codes for screens opened for a result; Android hands the code back to the
 * launching screen with the reply so it can tell which launch is answering. All eight values, from
 * 1000 to 1007, are distinct.
 */
package com.solsavan.healthbutler.constant;

/**
 * 这个类的作用是定义了跳转前requestCode的值
 */
public class RequestCodeConstant {
    /**
     * REQUEST_CODE and codes 1001 to 1005 carry the same numbers as codes in ResultCodeConstant.
     */
    public static final int REQUEST_CODE = 1000;
    //扫码跳转到活动的详情
    public static final int ACTION_TO_ACTION_INFO = 1007;
    //扫码时活动考勤 出场场签到
    public static final int ACTION_SIGN_IN_TO_CAPTURE = 1005;
    public static final int ACTION_SIGN_OUT_TO_CAPTURE = 1006;

    //发现界面跳转到健康圈子详情 回复或点赞是beack
    public static final int DISCOVERY_TO_CIRCLE_INFO = 1001;
    //论坛界面跳转到回复页面 通过这个码回传回来
    public static final int BBS_TO_BBS_REVERT = 1002;
    public static final int Circle_BBS_TO_CIRCLE_BBS_REVERT = 1003;

    public static final int PERSON_CENTER_TO_GRZX_UPDATE = 1004;
}
