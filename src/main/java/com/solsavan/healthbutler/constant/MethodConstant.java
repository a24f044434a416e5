/*
 * Gathers, as public static final String fields, the method names the app passes in its network
 * requests, so every call site shares one spelling. The fields are compile-time constants, so
 * javac copies their values into each class that reads them; after a value changes, those classes
 * must be recompiled too or they keep sending the old string. Several fields hold the same string,
 * so two names can select one method. Many names also differ from their values, so search by value
 * when matching a call to the server.
 */
package com.solsavan.healthbutler.constant;

/**
 * 这个类的用于定义网络请求时需要传的方法参数
 */
public class MethodConstant {

    public static final String CHECKVERSION ="checkversion";//检查版本更新

    public static final String UPDATEMYPWD ="updatemypwd";//修改密码

    /**
     * SETINSERT_PHONE1's value carries no digit, while SETINSERT_PHONE2 appends a 2; the two
     * strings are separate methods.
     */
    public static final String SETINSERT_PHONE1 ="setinsertphone";

    public static final String SETINSERT_PHONE2 ="setinsertphone2";

    public static final String GETUSEREMAIL ="getuseremail";//发送邮件
    public static final String SAVEPWDEMAIL ="savepwdemail";//保存邮件
    /**
     * Same string as ParameterValueConstant.SYSTEMINFO, which is defined there as a parameter
     * value rather than a method name.
     */
    public static final String SYSTEMINFO ="systeminfo";//获取科室列表

    public static final String INFORMATION_HOME_INFO ="firstinfo";//资讯首页面信息

    public static final String FIRSTHELPINFOLIST ="firsthelpinfolist";//首页热点资讯

    public static final String GETHOTHELPINFOLIST ="gethothelpinfolist";

    public static final String FIRSTLINKLIST ="firstlinklist";//合作单位

    public static final String FIRSTTJXMLIST ="firsttjxmlist";//健康体检项目推荐

    public static final String FIRSTJBBKLIST ="firstjbbklist";//疾病百科推荐

    public static final String FIRSTZZBKLIST ="firstzzbklist";//症状百科推荐

    public static final String INFORMATION_LIST ="infolist";//资讯列表

    public static final String SECONDTJXMLIST ="secondtjxmlist";//体检途径列表

    /**
     * Its value, thirdtjxmbybh, differs from SECONDTJXMLIST's secondtjxmlist, so the two are
     * separate methods even though their trailing comments match.
     */
    public static final String THIRDTJXMBYBH ="thirdtjxmbybh";//体检途径列表

    public static final String THIRDTJXMDETAIL ="thirdtjxmdetail";//体检项目详情

    public static final String PHYSICALFTNESSDETAILTEMP ="physicalftnessdetailtemp";//身体检测临时

    public static final String SECONDJBBKLIST ="secondjbbklist";//疾病百科科室列表

    public static final String SECONDZZBKLIST ="secondzzbklist";//症状百科科室列表

    public static final String THIRDYPBKLIST ="thirdypbklist";

    public static final String MYME_REPORT_LIST ="mymereportlist";//体检记录列表

    public static final String MYPHYSICALTESTDETAIL ="myphysicaltestdetail";

    public static final String MY_PHYSICAL_TEST_MAX_LIST  = "myphysicaltestlist"; //失跟踪列表 项目列表

    public static final String MY_BMI_MAX_LIST  = "mybmimaxlist"; //失跟踪列表 体检列表

    public static final String AUTOLOG  = "autolog"; //自动登录

    public static final String POINT  = "point"; //阅读查看积分

    public static final String GETMYRELATIONLIST  = "getmyrelationlist"; //关系列表

    public static final String GETRELATIONTYPE  = "getrelationtype"; //关系类型

    public static final String SAVEFAMILYRELATION  = "savefamilyrelation"; //保存关系

    public static final String GETBIRTHDAYREMINDER  = "getbirthdayreminder"; //提醒生日

    public static final String READ  = "read";

    public static final String GETFAMILYBYIDCARD  = "getfamilybyidcard"; //验证身份证

    public static final String MYRISKASSESSMENTLIST  = "myriskassessmentlist";

    public static final String UPDATEAUDITSTATUS  = "updateauditstatus";

    public static final String GETMYUNAUDITRELATION  = "getmyunauditrelation";

    public static final String GETMYANNOUNCEMENT  = "getmyannouncement";

    public static final String GEYMYANNOUNCEMENTDETAIL  = "geymyannouncementdetail";

    public static final String MYPHYSICALFTNESSDETAIL  = "myphysicalftnessdetail";

    public static final String MYPHYSICALFTNESSLIST  = "myphysicalftnesslist";

    public static final String GETQUESTIONDETAIL  = "getquestiondetail";

    public static final String MYBODYPOSTURELIST  = "mybodyposturelist";

    public static final String GETPERSONANSWERCOUNT  = "getpersonanswercount";

    /**
     * Same string as ParameterValueConstant.ANDROID.
     */
    public static final String ANDROID  = "android";

    public static final String UPDATE_MYPLATENUM  = "updatemyplatenum";


    public static final String TODAYSTEP  = "todaystep";
    /**
     * From here the remote monitoring values begin with a capital I, unlike the lowercase values
     * above; Java string comparison is case sensitive, so keep the capital when copying them.
     */
    public static final String INTERMONITORB_POPR  = "Intermonitorbpopr";
    public static final String INTERMONITOR_WEIGHT_LIST  = "Intermonitorweightlist"; //远程监测数据 体重
    public static final String INTER_MONITOR_WEIGHT_OPR  = "Intermonitorweightopr"; //插入远程监测数据 体重
    public static final String INTERMONITOR_BOOPR  = "Intermonitorboopr"; //插入远程监测数据 血氧
    public static final String INTERSEEDOCTOR_LIST  = "Interseedoctorlist"; //获取签约医生列表
    public static final String INTERMOVELIST  = "Intermovelist"; //获取康复计划列表
    public static final String INTERMOVEOPR  = "Intermoveopr";
    public static final String INTERPLANINTER_LIST  = "Interplaninterlist"; //获取训练信息列表
    public static final String INTERUSE_DRUG_LIST  = "Interusedruglist"; //获得用药提醒列表
    public static final String INTERSEEDOCTOROPR  = "Interseedoctoropr"; //用来添加签约医生信息的接口
    public static final String INTERTEAMINTERMEAL_WEEK_LIST  = "Interteamintermealweeklist"; //获取套餐信息列表
    /**
     * Holds the same string as INTERTEAMINTERMEAL_WEEK_LIST just above, so either field selects
     * the same method.
     */
    public static final String INTERTEAMINTERMEALWEEKLIST  = "Interteamintermealweeklist"; //获取套餐信息列表
    public static final String INTERUSE_DRUGOPR  = "Interusedrugopr"; //添加服药提醒
    public static final String INTERMONITORBP_LIST  = "Intermonitorbplist"; //获取血压的详情列表
    public static final String INTERMONITORBO_LIST  = "Intermonitorbolist"; //获取血氧的详情列表
    public static final String INTERMONITORBS_LIST  = "Intermonitorbslist"; //获取血糖的详情列表
    public static final String INTERMONITORBO_INFO  = "Intermonitorboinfo";


    /**
     * The Hospitaldes values use mixed case inside the string, such as HospitaldesItemList, and
     * must be passed exactly as spelled.
     */
    public static final String HOSPITALDESITEM  = "HospitaldesItem";
    public static final String HOSPITALDESITEMLIST  = "HospitaldesItemList";
    public static final String HOSPITALDESDATENEXT  = "HospitaldesDateNext";

    public static final String HOSPITALDESSETSLIST  = "HospitaldesSetsList";
    public static final String HOSPITALDESDATELIST  = "HospitaldesDateList";


    public static final String HOSPITALDESSETSNEXT  = "HospitaldesSetsNext";

    public static final String HOSPITALDESNEXT  = "HospitaldesNext";
    /**
     * Differs from HOSPITALDESITEMLIST only by the IT inside the value: HospitaldesITItemList
     * against HospitaldesItemList.
     */
    public static final String HOSPITALDESITITEMLIST  = "HospitaldesITItemList";

    public static final String HOSPITALDESORDERINFO  = "HospitaldesOrderInfo";
    public static final String HOSPITALDESTCITEMLIST  = "HospitaldesTCItemList";
    public static final String HOSPITALDESTOPRELIST  = "HospitaldesToPreList";
    public static final String HOSPITALDESTOPREHISTORYLIST  = "HospitaldesToPreHistoryList";

    public static final String HOSPITALCHECKED  = "HospitalChecked";
    public static final String INTER_MONITORBSOPR  = "Intermonitorbsopr";

    public static final String SCAN  = "scan";
    public static final String SEND_MESSAGE  = "sendmes";

    public static final String SAVEUPVOTECOUNT  = "saveupvotecount";
    public static final String REDCOUNT  = "redcount";
    public static final String GETUPVOTECOUNT  = "getupvotecount";

    /**
     * The value ends in 1 although the field name has no digit; EVENTAPPQUERY2 below ends in 2.
     */
    public static final String EVENTAPPQUERY  = "eventappquery1";
    public static final String EVENTAPPQUERY2  = "eventappquery2";

    public static final String EVENTAPPDZ  = "eventappdz";
    public static final String EVENTAPPCZ  = "eventappcz";

    public static final String SAVEBITERTANOLERROR  = "savebitertanolerror";
    public static final String GETADVERTPICLIST  = "getadvertpiclist";
    public static final String VIDEOLIST  = "videolist";
    public static final String DELPOST  = "delpost";

    /**
     * From here most field names differ from their values; for example TEAM_LIST sends expertlist
     * and CIRCLE_EXIT sends quitmyband.
     */
    public static final String PROBLEM_OR_REVERT = "advicereply"; //问题解答或回复
    public static final String FREE_CONSULTATION = "freeadvice"; //免费提供意见
    public static final String MY_CONSULTATION_LIST = "myadvice"; //我的列表
    public static final String INFOMATION = "infomation";    //一元问诊记录
    public static final String TEAM_LIST = "expertlist";    //团队专家列表信息
    /**
     * TEAM_HOME_INFO and TEAM_INFO both hold eadvfirstinfo, so they select one method.
     * ParameterValueConstant.TEAM_INFO is a different string, eadv.
     */
    public static final String TEAM_HOME_INFO = "eadvfirstinfo";    //首页政策型
    public static final String TEAM_INFO = "eadvfirstinfo";    //特家团队
    public static final String POSTREPLYOTHERLIST = "postreplyotherlist";    //补充评论
    public static final String POST_REVERT = "replypost2";    //个人中心回复传参
    public static final String REPLY_LIST = "replylist";    //个人回复接口
    /**
     * CIRCLE_BBS_HOT and GET_HOT_BBS below share bandhotpostlist. BBS_HOT holds the shorter
     * hotpostlist, which is a different method.
     */
    public static final String CIRCLE_BBS_HOT = "bandhotpostlist";    //热门话题
    public static final String CIRCLE_BBS_NEW = "latestedpostlist";    //最新发布
    public static final String CIRCLE_BBS_ALL = "bandpostlist";    //动态内容列表
    public static final String CIRCLE_BBS_REVERT_INFO = "postreplylist";    //评论内容
    public static final String CIRCLE_EXIT = "quitmyband";    //退出
    public static final String CIRCLE_JOIN = "joinband";    //加入
    public static final String GET_CIRCLE_LIST = "bandlist";    //圈子列表
    public static final String GET_USER_INFO ="myhomepage";    //获取个人信息
    public static final String GET_HOT_BBS ="bandhotpostlist";    //获取热门信息
    public static final String BBS_HOT ="hotpostlist";    //论坛热门信息
    public static final String BBS_POST ="postspost";    //论坛回复编辑
    //重点人反馈宣教接口
    public static final String GETPICTURELIST = "getpicturelist";//宣教图片列表
    public static final String LIST = "list";//宣教列表

    /**
     * PAGE_COUNT and PAGE_MAX hold the same strings as the keys of the same names in
     * ParameterKeyConstant. ParameterValueConstant.PAGE_COUNT is a different value, the string 20.
     */
    public static final String PAGE_COUNT = "pagecount";
    public static final String PAGE_MAX = "pagemax";
}
