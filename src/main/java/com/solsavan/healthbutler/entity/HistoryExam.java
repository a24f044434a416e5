/*
 * Holds one exam record as seventeen text fields. Each field is bound through Jackson 1.x
 * @JsonProperty to a JSON key spelled exactly like the capitalized field name, such as "Fdesid".
 * Every value stays a String, including dates, years, counts and flags, so nothing is parsed or
 * checked here and any field may be null. The getters and setters only read and write their own
 * field, with no shared state and no required call order. It carries the same keys as MedicalExam
 * except the creator fields and Fisusing, and it is Serializable directly rather than through
 * BaseModel.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class HistoryExam implements Serializable{
    /**
     * Fixed at 1 so serialized instances stay readable after compatible edits; changing it makes
     * previously serialized objects fail to deserialize.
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
     * 是否只可以选择集合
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
     *问卷调查起始标记
     */
    @JsonProperty("Fstart")
    private String Fstart;

    /**
     *状态
     */
    @JsonProperty("Fstatus")
    private String Fstatus;

    /**
     *完成状态
     */
    @JsonProperty("Fcomplete")
    private String Fcomplete;

    /**
     * Returns the key of this exam item, which is null until it is set or deserialized.
     */
    public String getFdesid() {
        return Fdesid;
    }

    public void setFdesid(String fdesid) {
        Fdesid = fdesid;
    }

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
     * The bookable count arrives as text, so callers must parse it themselves, for example "3"
     * with Integer.parseInt, and handle null or non-numeric values.
     */
    public String getFlimitnums() {
        return Flimitnums;
    }

    public void setFlimitnums(String flimitnums) {
        Flimitnums = flimitnums;
    }

    /**
     * Booking window start, in whatever format the JSON supplied; nothing here checks that it
     * comes before Fyyenddate.
     */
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

    public String getFstart() {
        return Fstart;
    }

    public void setFstart(String fstart) {
        Fstart = fstart;
    }

    /**
     * Status is kept as raw text; MedicalExam documents codes 0 to 3 for its own Fstatus, but this
     * class enforces no set of values.
     */
    public String getFstatus() {
        return Fstatus;
    }

    public void setFstatus(String fstatus) {
        Fstatus = fstatus;
    }

    public String getFcomplete() {
        return Fcomplete;
    }

    public void setFcomplete(String fcomplete) {
        Fcomplete = fcomplete;
    }
}
