/*
 * Records one health intervention aimed at a user: who it targets, its type, the prompt and
 * content given, who intervened and when, and where it came from. Three people can differ here:
 * the target (Fplanuserid), the intervener (Finteruserid) and the creator (Fcreateuserid), each
 * stored with a matching name field. Ffromtype selects which kind of record Ffromid points to, so
 * the two must be read together. All twenty-two fields are text, filled by one positional
 * constructor and changed only through setters.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 *干预计划
 */

public class InterventionPlan implements Serializable{
    /**
     * Fixed version, so serialized instances stay compatible across edits that keep the field
     * layout.
     */
    private static final long serialVersionUID = 1L;

    private String Finterplanid;//干预计划ID
    private String Fplanuserid;//计划针对人ID
    private String Fplanusername;//计划针对人姓名
    private String Fplandate;//计划提交时间
    private String Fintertypeid;//干预类型id
    private String Fintertypename;//干预类型名称
    private String Fmaincontentname;//主表实体名称
    private String Finterprompt;//干预提示
    private String Fintercontent;//干预内容
    /**
     * Set together with Finterusername; each setter touches only its own field, so changing one
     * leaves the other stale.
     */
    private String Finteruserid;//干预人ID
    private String Finterusername;//干预人名称
    private String Finterdate;//干预时间
    /**
     * Held as the strings "0" or "1", though nothing rejects other values. Changing this field
     * does not fill in the intervener fields or Finterdate; those are set separately.
     */
    private String Fstatus;//状态：0未干预，1已干预
    /**
     * Decides how Ffromid is read: with "0" it names an exam record, and with "1" a questionnaire
     * record.
     */
    private String Ffromtype;//来源类型：0体检表，1问卷测试
    private String Ffromid;//来源表ID
    private String Fcreateuserid;//创建人ID
    private String Fcreateusername;//创建人名称
    private String Fcreatetime;//创建时间
    /**
     * Kept as text with no format check, so comparing it with other dates needs parsing first.
     */
    private String Fexamtime;//上次该体检目标时间
    private String Fremark;//备注
    private String Readed;//是否阅读
    /**
     * Held as text, so any numeric use needs parsing; it may be null when the source sent no
     * score.
     */
    private String Fscore;//档位值

    /**
     * Twenty-two String parameters in field declaration order, from finterplanid to fscore.
     * Because they all share one type, a misplaced argument compiles and lands in the wrong field;
     * for example, swapping fplanuserid and finteruserid swaps the target and the intervener.
     */
    public InterventionPlan(String finterplanid, String fplanuserid, String fplanusername, String fplandate, String fintertypeid, String fintertypename, String fmaincontentname, String finterprompt, String fintercontent, String finteruserid, String finterusername, String finterdate, String fstatus, String ffromtype, String ffromid, String fcreateuserid, String fcreateusername, String fcreatetime, String fexamtime, String fremark, String readed, String fscore) {
        Finterplanid = finterplanid;
        Fplanuserid = fplanuserid;
        Fplanusername = fplanusername;
        Fplandate = fplandate;
        Fintertypeid = fintertypeid;
        Fintertypename = fintertypename;
        Fmaincontentname = fmaincontentname;
        Finterprompt = finterprompt;
        Fintercontent = fintercontent;
        Finteruserid = finteruserid;
        Finterusername = finterusername;
        Finterdate = finterdate;
        Fstatus = fstatus;
        Ffromtype = ffromtype;
        Ffromid = ffromid;
        Fcreateuserid = fcreateuserid;
        Fcreateusername = fcreateusername;
        Fcreatetime = fcreatetime;
        Fexamtime = fexamtime;
        Fremark = fremark;
        Readed = readed;
        Fscore = fscore;
    }

    /**
     * Returns the plan's key as given to the constructor or the last setter; null is allowed.
     */
    public String getFinterplanid() {
        return Finterplanid;
    }

    public void setFinterplanid(String finterplanid) {
        Finterplanid = finterplanid;
    }

    public String getFplanuserid() {
        return Fplanuserid;
    }

    public void setFplanuserid(String fplanuserid) {
        Fplanuserid = fplanuserid;
    }

    public String getFplanusername() {
        return Fplanusername;
    }

    public void setFplanusername(String fplanusername) {
        Fplanusername = fplanusername;
    }

    public String getFplandate() {
        return Fplandate;
    }

    public void setFplandate(String fplandate) {
        Fplandate = fplandate;
    }

    public String getFintertypeid() {
        return Fintertypeid;
    }

    public void setFintertypeid(String fintertypeid) {
        Fintertypeid = fintertypeid;
    }

    public String getFintertypename() {
        return Fintertypename;
    }

    public void setFintertypename(String fintertypename) {
        Fintertypename = fintertypename;
    }

    public String getFmaincontentname() {
        return Fmaincontentname;
    }

    public void setFmaincontentname(String fmaincontentname) {
        Fmaincontentname = fmaincontentname;
    }

    public String getFinterprompt() {
        return Finterprompt;
    }

    public void setFinterprompt(String finterprompt) {
        Finterprompt = finterprompt;
    }

    public String getFintercontent() {
        return Fintercontent;
    }

    public void setFintercontent(String fintercontent) {
        Fintercontent = fintercontent;
    }

    public String getFinteruserid() {
        return Finteruserid;
    }

    public void setFinteruserid(String finteruserid) {
        Finteruserid = finteruserid;
    }

    public String getFinterusername() {
        return Finterusername;
    }

    public void setFinterusername(String finterusername) {
        Finterusername = finterusername;
    }

    public String getFinterdate() {
        return Finterdate;
    }

    public void setFinterdate(String finterdate) {
        Finterdate = finterdate;
    }

    public String getFstatus() {
        return Fstatus;
    }

    public void setFstatus(String fstatus) {
        Fstatus = fstatus;
    }

    /**
     * Read this together with getFfromid, since the id alone does not say which kind of record it
     * names.
     */
    public String getFfromtype() {
        return Ffromtype;
    }

    public void setFfromtype(String ffromtype) {
        Ffromtype = ffromtype;
    }

    public String getFfromid() {
        return Ffromid;
    }

    public void setFfromid(String ffromid) {
        Ffromid = ffromid;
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

    public String getFcreatetime() {
        return Fcreatetime;
    }

    public void setFcreatetime(String fcreatetime) {
        Fcreatetime = fcreatetime;
    }

    public String getFexamtime() {
        return Fexamtime;
    }

    public void setFexamtime(String fexamtime) {
        Fexamtime = fexamtime;
    }

    public String getFremark() {
        return Fremark;
    }

    public void setFremark(String fremark) {
        Fremark = fremark;
    }

    public String getReaded() {
        return Readed;
    }

    public void setReaded(String readed) {
        Readed = readed;
    }

    public String getFscore() {
        return Fscore;
    }

    public void setFscore(String fscore) {
        Fscore = fscore;
    }
}
