/*
 * Describes one step of an exercise intervention plan, linked to its plan by Fpid and ordered by
 * Fmsort. The meaning of the group and value fields switches on Fmaction: for aerobic work they
 * hold frequency and minutes, and for resistance work they hold sets and load. Fmunit names the
 * unit to match. Every field is text, set once by the fourteen-argument constructor and
 * replaceable through plain setters.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

public class InterSporPhase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String Fmid;//主键
    private String Fpid;//干预方案主键
    private String Fmstate;//当前状态：1、健康；2、患者
    private String Fmaction;//1、有氧运动；2、阻抗运动
    /**
     * Pairs with Fmgroupsmax as a lower and an upper bound, for example "3" and "5" times for
     * aerobic work; nothing here checks that the first does not exceed the second.
     */
    private String Fmgroups;//有氧运动：运动频率（次数）；阻抗运动：建议组数
    private String Fmgroupsmax;//有氧运动：运动频率（最大）；阻抗运动:目标组数
    /**
     * Pairs with Fmgroupsmaxvalue in the same way and is read in the unit held by Fmunit, for
     * example "30" to "60" minutes for aerobic work.
     */
    private String Fmgroupsvalue;//有氧运动：运动时间（分钟）；阻抗运动：建议运动量
    private String Fmgroupsmaxvalue;//有氧运动：运动时间（最大）；阻抗运动:目标运动量
    private String Fmunit;//单位：有氧运动单位分钟；阻抗运动单位公斤
    private String Fmgrouprest;//组间间歇（主要以阻抗运动为主）
    private String Fmstrength;//强度（主要是以有氧运动为主）
    /**
     * Held as text, so comparing two values as strings puts "10" before "2"; parse them before
     * sorting numerically.
     */
    private String Fmsort;//次序
    private String Fmdes;//备注
    private String imgs;

    /**
     * Parameters follow field declaration order and are all Strings, so a swapped pair compiles
     * without complaint; imgs comes last.
     */
    public InterSporPhase(String fmid, String fpid, String fmstate, String fmaction, String fmgroups, String fmgroupsmax, String fmgroupsvalue, String fmgroupsmaxvalue, String fmunit, String fmgrouprest, String fmstrength, String fmsort, String fmdes, String imgs) {
        Fmid = fmid;
        Fpid = fpid;
        Fmstate = fmstate;
        Fmaction = fmaction;
        Fmgroups = fmgroups;
        Fmgroupsmax = fmgroupsmax;
        Fmgroupsvalue = fmgroupsvalue;
        Fmgroupsmaxvalue = fmgroupsmaxvalue;
        Fmunit = fmunit;
        Fmgrouprest = fmgrouprest;
        Fmstrength = fmstrength;
        Fmsort = fmsort;
        Fmdes = fmdes;
        this.imgs = imgs;
    }

    public String getFmid() {
        return Fmid;
    }

    public void setFmid(String fmid) {
        Fmid = fmid;
    }

    public String getFpid() {
        return Fpid;
    }

    public void setFpid(String fpid) {
        Fpid = fpid;
    }

    public String getFmstate() {
        return Fmstate;
    }

    public void setFmstate(String fmstate) {
        Fmstate = fmstate;
    }

    public String getFmaction() {
        return Fmaction;
    }

    public void setFmaction(String fmaction) {
        Fmaction = fmaction;
    }

    public String getFmgroups() {
        return Fmgroups;
    }

    public void setFmgroups(String fmgroups) {
        Fmgroups = fmgroups;
    }

    public String getFmgroupsmax() {
        return Fmgroupsmax;
    }

    public void setFmgroupsmax(String fmgroupsmax) {
        Fmgroupsmax = fmgroupsmax;
    }

    public String getFmgroupsvalue() {
        return Fmgroupsvalue;
    }

    public void setFmgroupsvalue(String fmgroupsvalue) {
        Fmgroupsvalue = fmgroupsvalue;
    }

    public String getFmgroupsmaxvalue() {
        return Fmgroupsmaxvalue;
    }

    public void setFmgroupsmaxvalue(String fmgroupsmaxvalue) {
        Fmgroupsmaxvalue = fmgroupsmaxvalue;
    }

    public String getFmunit() {
        return Fmunit;
    }

    public void setFmunit(String fmunit) {
        Fmunit = fmunit;
    }

    public String getFmgrouprest() {
        return Fmgrouprest;
    }

    public void setFmgrouprest(String fmgrouprest) {
        Fmgrouprest = fmgrouprest;
    }

    public String getFmstrength() {
        return Fmstrength;
    }

    public void setFmstrength(String fmstrength) {
        Fmstrength = fmstrength;
    }

    public String getFmsort() {
        return Fmsort;
    }

    public void setFmsort(String fmsort) {
        Fmsort = fmsort;
    }

    public String getFmdes() {
        return Fmdes;
    }

    public void setFmdes(String fmdes) {
        Fmdes = fmdes;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Static accessor for the version constant, independent of any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
