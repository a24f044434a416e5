/*
 * Names the parameter keys used in network requests as public static final String fields, so every
 * call site spells each key the same way. Several fields hold the same string: FID and
 * CONSULTATION_ID both hold fid, CID and TAB_CODE_ID both hold cid, and REPLYID and
 * REVERT_REVERT_ID both hold replyid. Such fields name one and the same parameter and cannot carry
 * two separate values in one request. Like the other constant classes, the values are inlined into
 * the classes that use them, so a changed key needs those classes rebuilt.
 */
package com.solsavan.healthbutler.constant;

/**
 * 这个类的用于定义网络请求时需要传的参数的key
 */
public class ParameterKeyConstant {

    /**
     * Same string as ParameterValueConstant.CURPAGE, where it appears as a value rather than a
     * key.
     */
    public static final String CURPAGE="curpage";

    public static final String VERSION = "version";

    /**
     * MethodConstant's class comment describes its strings as the method parameter of a request.
     */
    public static final String METHOD="method";

    public static final String FTYPE="ftype";
    public static final String RETURN_DATA = "returndata";
    public static final String STATUS="status";

    public static final String FPARENTID="fparentid";
    /**
     * The value is the short ks, not a spelling of the field name, so search by ks when tracing
     * it.
     */
    public static final String DESK="ks";
    public static final String TESTDATE="testdate";

    public static final String MODULE="module";  //自己定义参数

    public static final String FID="fid";  //自己定义参数


    public static final String PHONEMODEL="phonemodel";  //自己定义参数

    public static final String CODE="code";  //自己定义参数
    public static final String EMAIL="email";  //自己定义参数
    public static final String IDCARD="idcard";  //自己定义参数
    public static final String PHONE="phone";  //自己定义参数
    public static final String PHONE2="phone2";  //自己定义参数
    public static final String SEX="sex";  //自己定义参数
    public static final String DATA="data";  //自己定义参数

    public static final String AGE="age";  //自己定义参数

    /**
     * Same string as ParameterValueConstant.ABASE.
     */
    public static final String ABASE="abase";  //自己定义参数


    public static final String HID="hid";  //自己定义参数

    public static final String ID="id";  //自己定义参数

    public static final String RANDOW="randow";  //自己定义参数
    public static final String FQUESTIONNAMEID="fquestionnameid";  //自己定义参数

    public static final String ANNOUNCETYPE="announcetype";  //自己定义参数


    public static final String ANNOUNCEMENTID="announcementid";  //自己定义参数
    public static final String TITLE="title";  //自己定义参数
    public static final String FVALUETYPE="fvaluetype";  //自己定义参数

    /**
     * A separate key from FQUESTIONNAMEID, whose value adds a leading f.
     */
    public static final String QUESTIONNAMEID="questionnameid";  //自己定义参数
    public static final String FPID="fpid";  //自己定义参数

    public static final String COUNT="count";  //自己定义参数

    public static final String FVALUE="fvalue";  //自己定义参数
    public static final String FLAG="flag";  //自己定义参数


    public static final String FPERSONID="fpersonid";  //自己定义参数

    public static final String NAME="name";  //自己定义参数

    public static final String OPRTYPE="oprtype";  //自己定义参数
    public static final String PLATENUM="platenum";  //自己定义参数
    public static final String OFID="ofid";  //自己定义参数
    public static final String NFID="nfid";  //自己定义参数
    public static final String IDS="ids";  //自己定义参数
    public static final String NUMS="nums";  //自己定义参数

    public static final String OLDPWD="oldpwd";  //自己定义参数
    public static final String NEWPWD="newpwd";  //自己定义参数
    public static final String ACTION="action";  //自己定义参数


    public static final String DATE="date";  //自己定义参数
    public static final String TYPE="type";  //自己定义参数
    public static final String FROM="from";  //自己定义参数
    public static final String FTID="ftid";  //自己定义参数
    /**
     * Sends bgid, which does not echo the field name.
     */
    public static final String REPORT_ID = "bgid";
    public static final String FMSG="fmsg";  //自己定义参数
    public static final String PROBLEM="problem";  //自己定义参数
    /**
     * Holds fid, the same key as FID above.
     */
    public static final String CONSULTATION_ID="fid";         //问题解答或回复ID传参
    public static final String AUTHTOKEN="authtoken";
    /**
     * Sends fbh, which does not echo the field name.
     */
    public static final String SYMPTOM_ID ="fbh";        //症状百科详情ID传参
    /**
     * Holds replyid, the same key as REPLYID below.
     */
    public static final String REVERT_REVERT_ID ="replyid";

    public static final String PAGESIZE="pagesize";  //自己定义参数
    /**
     * These two keys match MethodConstant.PAGE_COUNT and PAGE_MAX string for string.
     */
    public static final String PAGE_COUNT="pagecount";
    public static final String PAGE_MAX="pagemax";
    //圈子传参
    public static final String CIRCLE_ID = "bandid";        //获取我的圈子基本信息传参
    /**
     * Same bandid as CIRCLE_ID just above. CIRCLE_BBS_ID and POSTID likewise both hold postid.
     */
    public static final String BANDID = "bandid";
    public static final String CIRCLE_BBS_ID = "postid";
    public static final String FACTIVITYID="factivityid";  //自己定义参数
    public static final String ACTIVITYID="activityid";  //自己定义参数


    public static final String POSTID="postid";  //自己定义参数
    public static final String REPLYID="replyid";  //自己定义参数
    /**
     * Sends exid, which does not echo the field name.
     */
    public static final String TEAM_ID="exid";  //自己定义参数
    public static final String SID="sid";  //自己定义参数
    public static final String HNAME="hname";  //自己定义参数

    public static final String CID="cid";  //自己定义参数
    /**
     * Holds cid, the same key as CID just above.
     */
    public static final String TAB_CODE_ID="cid";
    public static final String CONTENT="content";  //自己定义参数
    public static final String FRIENDLYLINK="friendlylink";  //自己定义参数
    public static final String FVERSION="fversion";  //自己定义参数
    public static final String PICTURE="pictrue";  //自己定义参数
    public static final String PRICE="price";  //自己定义参数
    public static final String VISIT="visit";  //自己定义参数


    public static final String INTERID = "interid";  //一元问诊定义参数

    public static final String MARK = "mark";  //一元问诊定义参数
}
