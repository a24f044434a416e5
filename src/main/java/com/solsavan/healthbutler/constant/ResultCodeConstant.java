/*
 * Holds result codes a finished screen hands back. All are positive, so they stay clear of
 * Android's RESULT_OK (-1) and RESULT_CANCELED (0).
 */
package com.solsavan.healthbutler.constant;

/**
 * 这个类的作用是用于定义跳转后返回值的resultCode
 */
public class ResultCodeConstant {
    /**
     * Shares 1000 with RequestCodeConstant.REQUEST_CODE. Request and result codes arrive as
     * separate arguments, so the shared number does not clash.
     */
    public static final int RESULT_CONSTANT = 1000;

    public static final int CIRCLE_INFO_BACK_DISCOVERY = 1001;

    public static final int BBS_REVERT_BACK_BBS = 1002;

    public static final int CIRCLE_BBS_REVERT_BACK_CIRCLE_BBS = 1003;

    public static final int GRZX_UPDATE_BACK_PERSON_CENTER = 1004;
    //活动扫一扫签到界面
    public static final int CAPTURE_BACK_ACTION_SIGN = 1005;
}
