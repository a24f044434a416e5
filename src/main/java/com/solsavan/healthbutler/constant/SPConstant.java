/*
 * Names the SharedPreferences entries the app keeps between runs: login flags and saved account
 * details, user and company identity, the ignored-version choice, URL, step and store data.
 * Entries are looked up by exact string, so changing a value here leaves data saved under the old
 * name unread.
 */
package com.solsavan.healthbutler.constant;

/**
 * 这个类的作用是定义了SharedPreferences储存时的名称，不需要储存的直接定义为常量就可以了，不用写到这里面来
 */
public class SPConstant {

    //判断是否需要检查更新
    public static final  String IGNORE_VERSION = "ignore_version";
    //判断是否需要检查自动登录标志的名字
    public static final String IS_CHECK_AUTO_LOGIN = "autoLogin";
    //判断是否需要检查记住密码标志的名字
    public static final String IS_CHECK_PASSWORD = "remembPassword";
    //保存SharedPreferences的值的名字
    public static final String SP_USER_Login_INFO = "userLoginInfo";
    //保存账号密码的储存名字
    public static final String PASS_WORD = "passWord";
    public static final String USER_NAME = "userName";
    public static final String USER_ID = "userId";
    public static final String COMPANY_ID = "company_id";
    public static final String COMPANY_NAME = "company_name";
    /**
     * A separate key from IGNORE_VERSION above, which holds ignore_version without the name
     * suffix.
     */
    public static final String IGNORE_VERSION_NAME = "ignore_version_name";

    /**
     * From here keys switch to upper case, unlike the camelCase and snake_case keys above, and
     * must be kept exactly as written.
     */
    public static final String URL_NO = "URL_NO";

    public static final String RECORD_ACCOUNT = "RECORD_ACCOUNT";

    public static final String RECORD_DATE = "RECORD_DATE";

    public static final String STORE_ID = "store_id";
    public static final String STORE_NAME = "store_name";

    public static final String SP_STEP = "SP_STEP";
    public static final String SP_HTTP_URL = "SP_HTTP_URL";
}
