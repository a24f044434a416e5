/*
 * Holds one dietary level entry: a type key with its display name, the standard value for that
 * level, a daily intake and a remark, all as text.
 */
package com.solsavan.healthbutler.entity;

/**
 * Unlike HistoryExam and the other entity classes here, it does not implement Serializable and has
 * no Jackson annotations.
 */
public class Meal {
    private String ftype; //档位值的key
    private String ftypename; //档位值的名称
    private String fmealvalue; //档位标准值
    private String fycl; //每日摄入量
    private String fremark; //备注

    /**
     * Arguments run in field order: type, type name, standard value, daily intake, remark.
     */
    public Meal(String ftype, String ftypename, String fmealvalue, String fycl, String fremark) {
        this.ftype = ftype;
        this.ftypename = ftypename;
        this.fmealvalue = fmealvalue;
        this.fycl = fycl;
        this.fremark = fremark;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getFtypename() {
        return ftypename;
    }

    public void setFtypename(String ftypename) {
        this.ftypename = ftypename;
    }

    public String getFmealvalue() {
        return fmealvalue;
    }

    public void setFmealvalue(String fmealvalue) {
        this.fmealvalue = fmealvalue;
    }

    public String getFycl() {
        return fycl;
    }

    public void setFycl(String fycl) {
        this.fycl = fycl;
    }

    public String getFremark() {
        return fremark;
    }

    public void setFremark(String fremark) {
        this.fremark = fremark;
    }
}
