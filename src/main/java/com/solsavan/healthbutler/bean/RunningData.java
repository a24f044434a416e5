/*
 * Holds one exercise session as plain properties ready for submission: measurements, timing, start
 * position, track snapshot, validity verdict and challenge outcome. Every field has a matching
 * getter and setter that pass values through unchanged. No range, unit or consistency checks are
 * done, so callers must fill each field in the units its comment gives.
 */
package com.solsavan.healthbutler.bean;

/**
 * 提交的一次运动（SubmitMotionMove 的 content），按 getter 序列化
 */
public class RunningData {

	/**
	 * Stored as an int, unlike most fields, which are strings; any value is accepted, not only 1
	 * to 3.
	 */
	private int FMOVTYPE; // 运动类型 1 走路 2 跑步 3 骑行
	private String FTOTALMILEAGE; // 总公里数
	private String FTIME; // 运动时间（分钟）
	private String FTIMECN; // 运动时间，计时器文字
	private String FXL;
	private String FCALORIE; // 热量
	/**
	 * Speed and pace are reciprocals by their units: 0.2 km per minute goes with 5 minutes per km.
	 * The class keeps no link between them, so both must be set.
	 */
	private String FJUNSPEED; // 平均速度（公里/分钟）
	private String FPEISPEED; // 平均配速（分钟/公里）
	/**
	 * Integer code stored as given; nothing here limits it to 0 or 1.
	 */
	private int FFROM; // 来源 0 手动 1 GPS
	private String FMARK; // 备注（本机 MAC）
	private String FSTARTTIME; // 开始时间
	private String FENDTIME; // 结束时间
	private String FLONGITUDE; // 开始位置经度
	private String FLATITUDE; // 开始位置纬度
	private String FMAPRANK; // 地图精度
	/**
	 * Holds the whole image text, so this single field can make the record far larger than all the
	 * others together.
	 */
	private String FGISIMGURL; // 轨迹截图（Base64 PNG）
	/**
	 * FREASON explains an FSTATUS of 0. The two are set separately, so a caller must keep them
	 * consistent.
	 */
	private int FSTATUS; // 0 无效的运动 1 有效
	private String FREASON; // 配速无效的原因
	private int FMODE; // 0 自由模式，1 距离挑战，2 计时挑战
	/**
	 * Meaningful only with FMODE 1 or 2 and an FRULEID; in free mode it keeps whatever was set,
	 * which is 0 by default.
	 */
	private int FMODESTATUS; // 挑战 1 成功 0 失败
	private String FTIP; // 系统给予的建议
	private String FRULEID; // 挑战ID

	/**
	 * Accessors mirror the field names exactly. Because the record is serialized through its
	 * getters, their names are part of the submitted data.
	 */
	public int getFMOVTYPE() {
		return FMOVTYPE;
	}

	public void setFMOVTYPE(int FMOVTYPE) {
		this.FMOVTYPE = FMOVTYPE;
	}

	public String getFTOTALMILEAGE() {
		return FTOTALMILEAGE;
	}

	public void setFTOTALMILEAGE(String FTOTALMILEAGE) {
		this.FTOTALMILEAGE = FTOTALMILEAGE;
	}

	public String getFTIME() {
		return FTIME;
	}

	public void setFTIME(String FTIME) {
		this.FTIME = FTIME;
	}

	public String getFTIMECN() {
		return FTIMECN;
	}

	public void setFTIMECN(String FTIMECN) {
		this.FTIMECN = FTIMECN;
	}

	public String getFXL() {
		return FXL;
	}

	public void setFXL(String FXL) {
		this.FXL = FXL;
	}

	public String getFCALORIE() {
		return FCALORIE;
	}

	public void setFCALORIE(String FCALORIE) {
		this.FCALORIE = FCALORIE;
	}

	public String getFJUNSPEED() {
		return FJUNSPEED;
	}

	public void setFJUNSPEED(String FJUNSPEED) {
		this.FJUNSPEED = FJUNSPEED;
	}

	public String getFPEISPEED() {
		return FPEISPEED;
	}

	public void setFPEISPEED(String FPEISPEED) {
		this.FPEISPEED = FPEISPEED;
	}

	public int getFFROM() {
		return FFROM;
	}

	public void setFFROM(int FFROM) {
		this.FFROM = FFROM;
	}

	public String getFMARK() {
		return FMARK;
	}

	public void setFMARK(String FMARK) {
		this.FMARK = FMARK;
	}

	public String getFSTARTTIME() {
		return FSTARTTIME;
	}

	public void setFSTARTTIME(String FSTARTTIME) {
		this.FSTARTTIME = FSTARTTIME;
	}

	public String getFENDTIME() {
		return FENDTIME;
	}

	public void setFENDTIME(String FENDTIME) {
		this.FENDTIME = FENDTIME;
	}

	public String getFLONGITUDE() {
		return FLONGITUDE;
	}

	public void setFLONGITUDE(String FLONGITUDE) {
		this.FLONGITUDE = FLONGITUDE;
	}

	public String getFLATITUDE() {
		return FLATITUDE;
	}

	public void setFLATITUDE(String FLATITUDE) {
		this.FLATITUDE = FLATITUDE;
	}

	public String getFMAPRANK() {
		return FMAPRANK;
	}

	public void setFMAPRANK(String FMAPRANK) {
		this.FMAPRANK = FMAPRANK;
	}

	public String getFGISIMGURL() {
		return FGISIMGURL;
	}

	public void setFGISIMGURL(String FGISIMGURL) {
		this.FGISIMGURL = FGISIMGURL;
	}

	public int getFSTATUS() {
		return FSTATUS;
	}

	public void setFSTATUS(int FSTATUS) {
		this.FSTATUS = FSTATUS;
	}

	public String getFREASON() {
		return FREASON;
	}

	public void setFREASON(String FREASON) {
		this.FREASON = FREASON;
	}

	public int getFMODE() {
		return FMODE;
	}

	public void setFMODE(int FMODE) {
		this.FMODE = FMODE;
	}

	public int getFMODESTATUS() {
		return FMODESTATUS;
	}

	public void setFMODESTATUS(int FMODESTATUS) {
		this.FMODESTATUS = FMODESTATUS;
	}

	public String getFTIP() {
		return FTIP;
	}

	public void setFTIP(String FTIP) {
		this.FTIP = FTIP;
	}

	public String getFRULEID() {
		return FRULEID;
	}

	public void setFRULEID(String FRULEID) {
		this.FRULEID = FRULEID;
	}
}
