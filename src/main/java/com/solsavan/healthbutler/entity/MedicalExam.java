/*
 * Describes one medical-exam offering: the exam and booking windows, the year, the hospital, the
 * questionnaire link, status and completion, plus who created it and when. Each of the twenty-one
 * fields is a String bound by Jackson 1.x @JsonProperty to a JSON key spelled like the capitalized
 * field name. It extends BaseModel and shares its first sixteen fields and Fcomplete with
 * HistoryExam, adding the creator fields and Fisusing. Each accessor only reads or writes one
 * field, with no validation, so codes such as Fstatus arrive and leave as raw text.
 */
package com.solsavan.healthbutler.entity;

import com.solsavan.healthbutler.bean.BaseModel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
*体检
* */
public class MedicalExam extends BaseModel{
    /**
     * Declared here as 1; as a private static field it governs this class's serialized form
     * regardless of any value BaseModel declares.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键  体检项目明细ID
     */
    @JsonProperty("Fdesid")
    private String Fdesid;

    /**
     * 体检开始时间
     */
    @JsonProperty("Ftjstartdate")
    private String Ftjstartdate;

    /**
     * 体检结束时间
     */
    @JsonProperty("Ftjenddate")
    private String Ftjenddate;

    /**
     * 可预约次数
     */
    @JsonProperty("Flimitnums")
    private String Flimitnums;

    /**
     * 预约开始时间
     */
    @JsonProperty("Fyystartdate")
    private String Fyystartdate;

    /**
     * 预约结束时间
     */
    @JsonProperty("Fyyenddate")
    private String Fyyenddate;

    /**
     *体检年份
     */
    @JsonProperty("Fyear")
    private String Fyear;

    /**
     * 体检医院id
     */
    @JsonProperty("Fhospitalid")
    private String Fhospitalid;

    /**
     * 体检医院名称
     */
    @JsonProperty("Fhospitalname")
    private String Fhospitalname;

    /**
     * 是否有资产
     */
    @JsonProperty("Fhassets")
    private String Fhassets;

    /**
     * 是否只可选择集合
     */
    @JsonProperty("Fonlyselectset")
    private String Fonlyselectset;

    /**
     *备注
     */
    @JsonProperty("Fremark")
    private String Fremark;

    /**
     *说明
     */
    @JsonProperty("Fdescription")
    private String Fdescription;

    /**
     *问卷调查id
     */
    @JsonProperty("Fquesid")
    private String Fquesid;

    /**
     *问卷调查起始标记 开始：start 否则不是
     */
    @JsonProperty("Fstart")
    private String Fstart;

    /**
     *状态 0:删除 1:未开启  2:开启  3:关闭
     */
    @JsonProperty("Fstatus")
    private String Fstatus;

    /**
     * 创建时间
     */
    @JsonProperty("Fcreatetime")
    private String Fcreatetime;

    /**
     * 创建人ID
     */
    @JsonProperty("Fcreateuserid")
    private String Fcreateuserid;

    /**
     * 创建人名称
     */
    @JsonProperty("Fcreateusername")
    private String Fcreateusername;

    /**
     * 是否在套餐内使用
     */
    @JsonProperty("Fisusing")
    private String Fisusing;

    /**
     * 完成状态
     */
    @JsonProperty("Fcomplete")
    private String Fcomplete;

    public String getFdesid() {
        return Fdesid;
    }

    public void setFdesid(String fdesid) {
        Fdesid = fdesid;
    }

    /**
     * Exam start date as received; nothing checks that it falls before Ftjenddate or inside the
     * booking window.
     */
    public String getFtjstartdate() {
        return Ftjstartdate;
    }

    public void setFtjstartdate(String ftjstartdate) {
        Ftjstartdate = ftjstartdate;
    }

    public String getFtjenddate() {
        return Ftjenddate;
    }

    public void setFtjenddate(String ftjenddate) {
        Ftjenddate = ftjenddate;
    }

    /**
     * Bookable count as text, so callers must parse it, for example "2" gives 2 bookings, and must
     * handle null or non-numeric input.
     */
    public String getFlimitnums() {
        return Flimitnums;
    }

    public void setFlimitnums(String flimitnums) {
        Flimitnums = flimitnums;
    }

    public String getFyystartdate() {
        return Fyystartdate;
    }

    public void setFyystartdate(String fyystartdate) {
        Fyystartdate = fyystartdate;
    }

    public String getFyyenddate() {
        return Fyyenddate;
    }

    public void setFyyenddate(String fyyenddate) {
        Fyyenddate = fyyenddate;
    }

    public String getFyear() {
        return Fyear;
    }

    public void setFyear(String fyear) {
        Fyear = fyear;
    }

    public String getFhospitalid() {
        return Fhospitalid;
    }

    public void setFhospitalid(String fhospitalid) {
        Fhospitalid = fhospitalid;
    }

    public String getFhospitalname() {
        return Fhospitalname;
    }

    public void setFhospitalname(String fhospitalname) {
        Fhospitalname = fhospitalname;
    }

    public String getFhassets() {
        return Fhassets;
    }

    public void setFhassets(String fhassets) {
        Fhassets = fhassets;
    }

    public String getFonlyselectset() {
        return Fonlyselectset;
    }

    public void setFonlyselectset(String fonlyselectset) {
        Fonlyselectset = fonlyselectset;
    }

    public String getFremark() {
        return Fremark;
    }

    public void setFremark(String fremark) {
        Fremark = fremark;
    }

    public String getFdescription() {
        return Fdescription;
    }

    public void setFdescription(String fdescription) {
        Fdescription = fdescription;
    }

    public String getFquesid() {
        return Fquesid;
    }

    public void setFquesid(String fquesid) {
        Fquesid = fquesid;
    }

    /**
     * Compare the result with "start" to detect the questionnaire start marker; any other value,
     * including null, means it is not the start. Calling equals on the literal avoids a null
     * dereference.
     */
    public String getFstart() {
        return Fstart;
    }

    public void setFstart(String fstart) {
        Fstart = fstart;
    }

    /**
     * Returns the code as text, so test it with string equality such as "2".equals(getFstatus()),
     * which also copes with a null status.
     */
    public String getFstatus() {
        return Fstatus;
    }

    /**
     * Accepts any string, and values outside 0 to 3 are stored unchanged.
     */
    public void setFstatus(String fstatus) {
        Fstatus = fstatus;
    }

    public String getFcreatetime() {
        return Fcreatetime;
    }

    public void setFcreatetime(String fcreatetime) {
        Fcreatetime = fcreatetime;
    }

    public String getFcreateuserid() {
        return Fcreateuserid;
    }

    public void setFcreateuserid(String fcreateuserid) {
        Fcreateuserid = fcreateuserid;
    }

    public String getFcreateusername() {
        return Fcreateusername;
    }

    public void setFcreateusername(String fcreateusername) {
        Fcreateusername = fcreateusername;
    }

    /**
     * Flag for use inside a package, held as text; this class enforces no set of values for it.
     */
    public String getFisusing() {
        return Fisusing;
    }

    public void setFisusing(String fisusing) {
        Fisusing = fisusing;
    }

    /**
     * Completion state as text, set independently of Fstatus, so a closed exam can still carry any
     * completion value.
     */
    public String getFcomplete() {
        return Fcomplete;
    }

    public void setFcomplete(String fcomplete) {
        Fcomplete = fcomplete;
    }
}
