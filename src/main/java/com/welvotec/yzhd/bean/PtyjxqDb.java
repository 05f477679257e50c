/*
 * Maps one local database table of mail item details and wraps each read and write to it in static
 * helpers that go through the shared Constant.mGtffaDb handle. Rows come in two kinds, told apart
 * by V_ROWID. Rows where it is null are delivery-list items, which are later updated with delivery
 * feedback and receipt data. Rows where it is set are the inspection records written by SaveJcjl.
 * Writes either save a freshly built bean or pass a partly filled bean plus a WHERE string to
 * update, and every caller value spliced into SQL text goes through escape first. Each upload flow
 * pairs a count query, a detail query and a flag update that share one filter, and every read and
 * delete helper first checks that the table exists.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通邮件详情
 */
@Table(name = "PDA_T_PTYJXQB")
public class PtyjxqDb {

	/**
	 * Integer primary key; no helper here ever sets it, so its value comes from the save call in
	 * the database layer.
	 */
	@PrimaryKey(column = "V_YJID")
	private int yjid;

	@Property(column = "V_YJHM")
	private String yjhm;
	@Property(column = "V_SJRDZ")
	private String sjrdz;
	@Property(column = "V_SJRXM")
	private String sjrxm;
	@Property(column = "V_SJRDH")
	private String sjrdh;
	@Property(column = "V_YJZLDM")
	private String yjzldm;
	@Property(column = "V_YJZLMC")
	private String yjzlmc;
	@Property(column = "D_DHYYSJ")
	private String dhyysj;
	@Property(column = "C_HZBZ")
	private String hzbz;
	@Property(column = "F_DSHK")
	private String dshk;
	@Property(column = "F_DFZF")
	private String dfzf;
	/**
	 * Delivery date text; deleteByTdrq compares it as a string, so its format decides what counts
	 * as earlier.
	 */
	@Property(column = "D_TDRQ")
	private String tdrq;
	@Property(column = "C_TDBC")
	private String tdbc;
	@Property(column = "C_ZQBZ")
	private String zqbz;
	@Property(column = "V_ZQWDJGBH")
	private String zqwdjgbh;
	@Property(column = "V_ZQWDJGMC")
	private String zqwdjgmc;
	/**
	 * Cleared to an empty string by UpdataYpdj and matched exactly by GetYpdjCount.
	 */
	@Property(column = "V_ZDH")
	private String zdh;
	@Property(column = "V_SBXLH")
	private String sbxlh;
	@Property(column = "V_SFDM")
	private String sfdm;
	/**
	 * 内网ID
	 */
	@Property(column = "V_JGID")
	private String jgid;
	/**
	 * 单位名称
	 */
	@Property(column = "V_JGMC")
	private String jgmc;
	@Property(column = "V_TDBZDM")
	private String tdbzdm;
	@Property(column = "V_TDBZMC")
	private String tdbzmc;
	@Property(column = "D_XHRQ")
	private String xhrq;
	@Property(column = "C_XHBC")
	private String xhbc;
	@Property(column = "C_QSBZ")
	private String qsbz;
	@Property(column = "V_ZJHM")
	private String zjhm;
	@Property(column = "V_QSRXM")
	private String qsrxm;
	@Property(column = "D_QSSJ")
	private String qssj;
	@Property(column = "C_ZTYYDM")
	private String ztyydm;
	@Property(column = "C_WTTYYDM")
	private String wttyydm;
	@Property(column = "D_YTRQ")
	private String ytrq;
	@Property(column = "C_YTBC")
	private String ytbc;
	@Property(column = "V_TDDH")
	private String tddh;
	@Property(column = "V_SM")
	private String sm;
	/**
	 * 柜员(投递员，处理员)编号
	 */
	@Property(column = "V_YGBH")
	private String ygbh;
	/**
	 * 签收信息
	 */
	@Property(column = "V_QSGX")
	private String qsgx;
	/**
	 * Feedback upload flag; GetTdscCount, GetTdscInfo and DscyjIsExist treat the value '0' as
	 * pending.
	 */
	@Property(column = "C_TDFKSCBZ")
	private String tdfkscbz;
	/**
	 * Row kind marker used by nearly every query: null for list and feedback rows, non-null for
	 * rows stored by SaveJcjl.
	 */
	@Property(column = "V_ROWID")
	private String rowid;
	@Property(column = "V_TDJH")
	private String tdjh;
	/**
	 * 收件时间
	 */
	@Property(column = "V_SJXSJ")
	private String sjxsj;
	/**
	 * 国际邮件检查标志
	 */
	@Property(column = "C_GJYJJCBZ", defaultValue = "0")
	private String gjyjjcbz;
	/**
	 * 员工姓名
	 */
	@Property(column = "V_YGXM")
	private String ygxm;
	/**
	 * 收件日期
	 */
	@Property(column = "D_SJRQ")
	private String sjrq;
	@Property(column = "V_JJRDZDW")
	private String jjrdzdw;
	/**
	 * 业务段ID
	 */
	@Property(column = "V_DZDWID")
	private String dzdwid;
	@Property(column = "C_TDBZ")
	private String tdbz;
	/**
	 * 国际邮件检查上传标志，0:未上传，1：已上传，默认0
	 */
	@Property(column = "C_GDJCSCBZ", defaultValue = "0")
	private String gdjcscbz;
	/**
	 * 回执号码
	 */
	@Property(column = "V_HZHM")
	private String hzhm;
	/**
	 * 回执类型
	 */
	@Property(column = "C_HZLX")
	private String hzlx;
	/**
	 * 回执种类
	 */
	@Property(column = "C_HZZL")
	private String hzzl;
	/**
	 * 回执日期
	 */
	@Property(column = "D_HZRQ")
	private String hzrq;
	/**
	 * 回执班次
	 */
	@Property(column = "C_HZBC")
	private String hzbc;
	/**
	 * 回执上传状态（0：更新未上传，1：更新已上传，默认0）
	 */
	@Property(column = "C_HZSCBZ", defaultValue = "0")
	private String hzscbz;
	/**
	 * 配送设备唯一序列号
	 */
	@Property(column = "V_PDASBXLH")
	private String pdasbxlh;
	/**
	 * 配送设备类型，参照字典
	 */
	@Property(column = "C_PDASBLX")
	private String pdasblx;
	/**
	 * 妥投机具序列号
	 */
	@Property(column = "V_ZTJH")
	private String ztjh;
	/**
	 * 妥投网点编号
	 */
	@Property(column = "V_ZTWDBH")
	private String ztwdbh;
	/**
	 * 采集经度
	 */
	@Property(column = "V_CJJD")
	private String cjjd;
	/**
	 * 采集纬度
	 */
	@Property(column = "V_CJWD")
	private String cjwd;
	/**
	 * 定位经度
	 */
	@Property(column = "V_DZJD")
	private String dzjd;
	/**
	 * 定位纬度
	 */
	@Property(column = "V_DZWD")
	private String dzwd;
	/**
	 * 距离
	 */
	@Property(column = "V_JL")
	private String jl;
	@Property(column = "F_SSHK")
	private String sshk;
	@Property(column = "F_SSZF")
	private String sszf;

	public int getYjid() {
		return yjid;
	}

	public void setYjid(int yjid) {
		this.yjid = yjid;
	}

	public String getSbxlh() {
		return sbxlh;
	}

	public void setSbxlh(String sbxlh) {
		this.sbxlh = sbxlh;
	}

	public String getSfdm() {
		return sfdm;
	}

	public void setSfdm(String sfdm) {
		this.sfdm = sfdm;
	}

	public String getJgid() {
		return jgid;
	}

	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	public String getTdbzdm() {
		return tdbzdm;
	}

	public void setTdbzdm(String tdbzdm) {
		this.tdbzdm = tdbzdm;
	}

	public String getTdbzmc() {
		return tdbzmc;
	}

	public void setTdbzmc(String tdbzmc) {
		this.tdbzmc = tdbzmc;
	}

	public String getXhrq() {
		return xhrq;
	}

	public void setXhrq(String xhrq) {
		this.xhrq = xhrq;
	}

	public String getXhbc() {
		return xhbc;
	}

	public void setXhbc(String xhbc) {
		this.xhbc = xhbc;
	}

	public String getQsbz() {
		return qsbz;
	}

	public void setQsbz(String qsbz) {
		this.qsbz = qsbz;
	}

	public String getZjhm() {
		return zjhm;
	}

	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}

	public String getQsrxm() {
		return qsrxm;
	}

	public void setQsrxm(String qsrxm) {
		this.qsrxm = qsrxm;
	}

	public String getQssj() {
		return qssj;
	}

	public void setQssj(String qssj) {
		this.qssj = qssj;
	}

	public String getZtyydm() {
		return ztyydm;
	}

	public void setZtyydm(String ztyydm) {
		this.ztyydm = ztyydm;
	}

	public String getWttyydm() {
		return wttyydm;
	}

	public void setWttyydm(String wttyydm) {
		this.wttyydm = wttyydm;
	}

	public String getYtrq() {
		return ytrq;
	}

	public void setYtrq(String ytrq) {
		this.ytrq = ytrq;
	}

	public String getYtbc() {
		return ytbc;
	}

	public void setYtbc(String ytbc) {
		this.ytbc = ytbc;
	}

	public String getTddh() {
		return tddh;
	}

	public void setTddh(String tddh) {
		this.tddh = tddh;
	}

	public String getSm() {
		return sm;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public String getYgbh() {
		return ygbh;
	}

	public void setYgbh(String ygbh) {
		this.ygbh = ygbh;
	}

	public String getQsgx() {
		return qsgx;
	}

	public void setQsgx(String qsgx) {
		this.qsgx = qsgx;
	}

	public String getTdfkscbz() {
		return tdfkscbz;
	}

	public void setTdfkscbz(String tdfkscbz) {
		this.tdfkscbz = tdfkscbz;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public String getTdjh() {
		return tdjh;
	}

	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}

	public String getSjrxm() {
		return sjrxm;
	}

	public void setSjrxm(String sjrxm) {
		this.sjrxm = sjrxm;
	}

	public String getSjrdz() {
		return sjrdz;
	}

	public void setSjrdz(String sjrdz) {
		this.sjrdz = sjrdz;
	}

	public String getSjrdh() {
		return sjrdh;
	}

	public void setSjrdh(String sjrdh) {
		this.sjrdh = sjrdh;
	}

	public String getSjxsj() {
		return sjxsj;
	}

	public void setSjxsj(String sjxsj) {
		this.sjxsj = sjxsj;
	}

	public String getGjyjjcbz() {
		return gjyjjcbz;
	}

	public void setGjyjjcbz(String gjyjjcbz) {
		this.gjyjjcbz = gjyjjcbz;
	}

	public String getJgmc() {
		return jgmc;
	}

	public void setJgmc(String jgmc) {
		this.jgmc = jgmc;
	}

	public String getYgxm() {
		return ygxm;
	}

	public void setYgxm(String ygxm) {
		this.ygxm = ygxm;
	}

	public String getSjrq() {
		return sjrq;
	}

	public void setSjrq(String sjrq) {
		this.sjrq = sjrq;
	}

	public String getJjrdzdw() {
		return jjrdzdw;
	}

	public void setJjrdzdw(String jjrdzdw) {
		this.jjrdzdw = jjrdzdw;
	}

	public String getDzdwid() {
		return dzdwid;
	}

	public void setDzdwid(String dzdwid) {
		this.dzdwid = dzdwid;
	}

	public String getTdbz() {
		return tdbz;
	}

	public void setTdbz(String tdbz) {
		this.tdbz = tdbz;
	}

	public String getGdjcscbz() {
		return gdjcscbz;
	}

	public void setGdjcscbz(String gdjcscbz) {
		this.gdjcscbz = gdjcscbz;
	}

	public String getHzhm() {
		return hzhm;
	}

	public void setHzhm(String hzhm) {
		this.hzhm = hzhm;
	}

	public String getHzlx() {
		return hzlx;
	}

	public void setHzlx(String hzlx) {
		this.hzlx = hzlx;
	}

	public String getHzzl() {
		return hzzl;
	}

	public void setHzzl(String hzzl) {
		this.hzzl = hzzl;
	}

	public String getHzrq() {
		return hzrq;
	}

	public void setHzrq(String hzrq) {
		this.hzrq = hzrq;
	}

	public String getHzbc() {
		return hzbc;
	}

	public void setHzbc(String hzbc) {
		this.hzbc = hzbc;
	}

	public String getHzscbz() {
		return hzscbz;
	}

	public void setHzscbz(String hzscbz) {
		this.hzscbz = hzscbz;
	}

	public String getTdrq() {
		return tdrq;
	}

	public void setTdrq(String tdrq) {
		this.tdrq = tdrq;
	}

	public String getTdbc() {
		return tdbc;
	}

	public void setTdbc(String tdbc) {
		this.tdbc = tdbc;
	}

	public String getYjzldm() {
		return yjzldm;
	}

	public void setYjzldm(String yjzldm) {
		this.yjzldm = yjzldm;
	}

	public String getYjzlmc() {
		return yjzlmc;
	}

	public void setYjzlmc(String yjzlmc) {
		this.yjzlmc = yjzlmc;
	}

	public String getDhyysj() {
		return dhyysj;
	}

	public void setDhyysj(String dhyysj) {
		this.dhyysj = dhyysj;
	}

	public String getHzbz() {
		return hzbz;
	}

	public void setHzbz(String hzbz) {
		this.hzbz = hzbz;
	}

	public String getDshk() {
		return dshk;
	}

	public void setDshk(String dshk) {
		this.dshk = dshk;
	}

	public String getDfzf() {
		return dfzf;
	}

	public void setDfzf(String dfzf) {
		this.dfzf = dfzf;
	}

	public String getSshk() {
		return sshk;
	}

	public void setSshk(String sshk) {
		this.sshk = sshk;
	}

	public String getSszf() {
		return sszf;
	}

	public void setSszf(String sszf) {
		this.sszf = sszf;
	}

	public String getPdasbxlh() {
		return pdasbxlh;
	}

	public void setPdasbxlh(String pdasbxlh) {
		this.pdasbxlh = pdasbxlh;
	}

	public String getPdasblx() {
		return pdasblx;
	}

	public void setPdasblx(String pdasblx) {
		this.pdasblx = pdasblx;
	}

	public String getZtjh() {
		return ztjh;
	}

	public void setZtjh(String ztjh) {
		this.ztjh = ztjh;
	}

	public String getZtwdbh() {
		return ztwdbh;
	}

	public void setZtwdbh(String ztwdbh) {
		this.ztwdbh = ztwdbh;
	}

	public String getCjjd() {
		return cjjd;
	}

	public void setCjjd(String cjjd) {
		this.cjjd = cjjd;
	}

	public String getCjwd() {
		return cjwd;
	}

	public void setCjwd(String cjwd) {
		this.cjwd = cjwd;
	}

	public String getDzjd() {
		return dzjd;
	}

	public void setDzjd(String dzjd) {
		this.dzjd = dzjd;
	}

	public String getDzwd() {
		return dzwd;
	}

	public void setDzwd(String dzwd) {
		this.dzwd = dzwd;
	}

	public String getJl() {
		return jl;
	}

	public void setJl(String jl) {
		this.jl = jl;
	}

	public String getZqbz() {
		return zqbz;
	}

	public void setZqbz(String zqbz) {
		this.zqbz = zqbz;
	}

	public String getZqwdjgbh() {
		return zqwdjgbh;
	}

	public void setZqwdjgbh(String zqwdjgbh) {
		this.zqwdjgbh = zqwdjgbh;
	}

	public String getZqwdjgmc() {
		return zqwdjgmc;
	}

	public void setZqwdjgmc(String zqwdjgmc) {
		this.zqwdjgmc = zqwdjgmc;
	}

	public String getZdh() {
		return zdh;
	}

	public void setZdh(String zdh) {
		this.zdh = zdh;
	}

	public PtyjxqDb() {
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		// String.valueOf turns a null argument into the four-letter text null, so a null key
		// matches rows whose column holds that text rather than SQL NULL rows. Doubling quotes
		// keeps the value inside its quoted literal; for example, ab'c becomes ab''c.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Removes all rows through the database layer's clean call but keeps the table; the existence
	 * check avoids touching a table that was never created.
	 */
	public static void deletedata() {
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			Constant.mGtffaDb.clean(PtyjxqDb.class);
		}
	}

	/**
	 * Unlike deletedata, this removes the table definition itself, so later saves depend on the
	 * database layer recreating it.
	 */
	public static void dropTable() {
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			Constant.mGtffaDb.exeSql("drop table PDA_T_PTYJXQB");
		}
	}

	/**
	 * Upgrades an older table by adding the columns listed below, each as TEXT with an
	 * empty-string default, so existing rows read '' rather than null for them. The statements run
	 * in sequence inside a single try, so if any one throws, for example because that column
	 * already exists, the ones after it are skipped and the exception is only printed.
	 */
	public static void addCol() {
		try {
			if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add C_HZBZ TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add F_DSHK TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add F_DFZF TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add F_SSHK TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add F_SSZF TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add C_TDBC TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_PDASBXLH TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add C_PDASBLX TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_ZTJH TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_ZTWDBH TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_DZJD TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_DZWD TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_CJJD TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_CJWD TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_JL TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add C_ZQBZ TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_ZQWDJGBH TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_ZQWDJGMC TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_PTYJXQB add V_ZDH TEXT DEFAULT ''");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a bean from the sixteen list columns that SelectYjxxByYjhm reads. Argument order must
	 * match that method's call; all other fields stay null.
	 */
	public PtyjxqDb(String V_YJHM, String V_SJRDZ, String V_SJRXM, String V_SJRDH, String V_YJZLDM, String V_YJZLMC,
			String D_DHYYSJ, String C_HZBZ, String F_DSHK, String F_DFZF, String D_TDRQ, String C_TDBC, String C_ZQBZ,
			String V_ZQWDJGBH, String V_ZQWDJGMC, String V_ZDH) {
		this.yjhm = V_YJHM;
		this.sjrdz = V_SJRDZ;
		this.sjrxm = V_SJRXM;
		this.sjrdh = V_SJRDH;
		this.yjzldm = V_YJZLDM;
		this.yjzlmc = V_YJZLMC;
		this.dhyysj = D_DHYYSJ;
		this.hzbz = C_HZBZ;
		this.dshk = F_DSHK;
		this.dfzf = F_DFZF;
		this.tdrq = D_TDRQ;
		this.tdbc = C_TDBC;
		this.zqbz = C_ZQBZ;
		this.zqwdjgbh = V_ZQWDJGBH;
		this.zqwdjgmc = V_ZQWDJGMC;
		this.zdh = V_ZDH;
	}

	/**
	 * Inserts a new inspection row with V_ROWID filled in, so it falls under the IS NOT NULL
	 * queries (GetGjscCount, GetGjscInfo, UpdataGjscbz) and never under the list and feedback
	 * queries. No check for an existing row is made, so repeated calls add duplicate rows.
	 */
	public static void SaveJcjl(String V_ROWID, String V_TDJH, String V_YJHM, String V_SJRDZ, String V_SJRXM,
			String V_SJXSJ, String C_GJYJJCBZ, String V_YGBH, String V_JGMC, String V_YGXM, String D_SJRQ,
			String V_JJRDZDW, String V_DZDWID, String C_TDBZ, String V_CJJD, String V_CJWD, String V_DZJD, String V_DZWD,
			String V_JL, String C_GDJCSCBZ) {
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setRowid(V_ROWID);
		mPtyjxqDb.setTdjh(V_TDJH);
		mPtyjxqDb.setYjhm(V_YJHM);
		mPtyjxqDb.setSjrdz(V_SJRDZ);
		mPtyjxqDb.setSjrxm(V_SJRXM);
		mPtyjxqDb.setSjxsj(V_SJXSJ);
		mPtyjxqDb.setGjyjjcbz(C_GJYJJCBZ);
		mPtyjxqDb.setYgbh(V_YGBH);
		mPtyjxqDb.setJgmc(V_JGMC);
		mPtyjxqDb.setYgxm(V_YGXM);
		mPtyjxqDb.setSjrq(D_SJRQ);
		mPtyjxqDb.setJjrdzdw(V_JJRDZDW);
		mPtyjxqDb.setDzdwid(V_DZDWID);
		mPtyjxqDb.setTdbz(C_TDBZ);
		mPtyjxqDb.setCjjd(V_CJJD);
		mPtyjxqDb.setCjwd(V_CJWD);
		mPtyjxqDb.setDzjd(V_DZJD);
		mPtyjxqDb.setDzwd(V_DZWD);
		mPtyjxqDb.setJl(V_JL);
		mPtyjxqDb.setGdjcscbz(C_GDJCSCBZ);
		Constant.mGtffaDb.save(mPtyjxqDb);
	}

	/**
	 * Returns 1 when at least one row has this list number, date, delivery route value and shift,
	 * and 0 otherwise or when the table is missing. It matches rows of both V_ROWID kinds. For
	 * example, a count of 3 gives 1 and a count of 0 gives 0.
	 */
	public static int QdxxIsExist(String v_tdjh, String d_tdrq, String v_tddh, String c_tdbc) {
		int i = 0;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_PTYJXQB"
							+ " WHERE V_TDJH='" + escape(v_tdjh) + "' AND D_TDRQ='" + escape(d_tdrq) + "' AND V_TDDH='"
							+ escape(v_tddh) + "' AND C_TDBC='" + escape(c_tdbc) + "'");
			// The count alias N_COUNT set in the SELECT is the key read back here; renaming one
			// requires renaming the other.
			int N_COUNT = mDbModel.getInt("N_COUNT");
			if (N_COUNT != 0) {
				i = 1;
			}
		}
		return i;
	}

	/**
	 * 查询邮件号码是否存在，
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @return 0--不存在 1--存在
	 */
	public static int YjxxIsExist(String v_tdjh, String v_yjhm) {
		// Only list rows (V_ROWID null) are counted, so inspection records for the same number do
		// not make this return 1. UpdataFkxq, UpdataTdbz and UpdataYpdj use this result to decide
		// whether to update.
		int i = 0;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID is null AND V_TDJH='" + escape(v_tdjh) + "' AND V_YJHM='" + escape(v_yjhm) + "'");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			if (N_COUNT != 0) {
				i = 1;
			}
		}
		return i;
	}

	/**
	 * 查询反馈未上传的邮件
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @return false--不存在 true--存在
	 */
	public static boolean DscyjIsExist(String v_tdjh, String v_yjhm) {
		// Same match as YjxxIsExist, narrowed to rows whose feedback upload flag is exactly '0'. A
		// row whose flag is null or '1' gives false.
		boolean i = false;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID is null AND V_TDJH='" + escape(v_tdjh) + "' AND V_YJHM='" + escape(v_yjhm)
					+ "' AND C_TDFKSCBZ='0'");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			if (N_COUNT != 0) {
				i = true;
			}
		}
		return i;
	}

	/**
	 * 查询是否已有投递处理
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @return 0--没有 1--有
	 */
	public static int TdclIsExist(String v_tdjh, String v_yjhm) {
		// Reads V_TDBZDM from the single model returned for this number and list. A null model, a
		// null code or an empty code all give 0; any other text gives 1.
		int i = 0;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("select V_TDBZDM from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID is null AND V_TDJH='" + escape(v_tdjh) + "' AND V_YJHM='" + escape(v_yjhm) + "'");
			if (mDbModel != null) {
				String V_TDBZDM = mDbModel.getString("V_TDBZDM");
				if (V_TDBZDM != null && !V_TDBZDM.equals("")) {
					i = 1;
				}
			}
		}
		return i;
	}

	/**
	 * 查询是否已有回执处理
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @return 0--没有 1--有
	 */
	public static int HzclIsExist(String v_tdjh, String v_yjhm) {
		// Returns 1 only when C_HZSCBZ is present and is not '0'. For example, '1' gives 1, while
		// '0', null or no matching row gives 0. A row that has never had a receipt update keeps
		// the declared default '0' and so reads as 0.
		int i = 0;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("select C_HZSCBZ from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID is null AND V_TDJH='" + escape(v_tdjh) + "' AND V_YJHM='" + escape(v_yjhm) + "'");
			String C_HZSCBZ = mDbModel == null ? null : mDbModel.getString("C_HZSCBZ");
			if (C_HZSCBZ != null && !C_HZSCBZ.equals("0")) {
				i = 1;
			}
		}
		return i;
	}

	/**
	 * Deletes every row for one list key, the same four-part key QdxxIsExist counts. There is no
	 * V_ROWID filter, so inspection rows with matching values are removed too.
	 */
	public static void deleteByTdjh(String v_tdjh, String d_tdrq, String v_tddh, String c_tdbc) {
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(PtyjxqDb.class, "V_TDJH = '" + escape(v_tdjh) + "' AND D_TDRQ='"
					+ escape(d_tdrq) + "' AND V_TDDH='" + escape(v_tddh) + "' AND C_TDBC='" + escape(c_tdbc) + "'");
		}
	}

	/**
	 * The date test compares text, not dates, so it follows time order only when all values share
	 * one fixed-width format. For example, '2' sorts after '10' as text. Rows with a null D_TDRQ
	 * do not satisfy the less-than test and are kept.
	 */
	public static void deleteByTdrq(String v_tdjh, String d_tdrq) {
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(PtyjxqDb.class,
					"V_TDJH = '" + escape(v_tdjh) + "' AND D_TDRQ<'" + escape(d_tdrq) + "'");
		}
	}

	/**
	 * Inserts one list row with V_ROWID left null. The V_YJJLDM argument is stored in the yjzldm
	 * field (column V_YJZLDM). No duplicate check is made, so callers use QdxxIsExist or
	 * deleteByTdjh to avoid repeats.
	 */
	public static void SaveQdxq(String V_TDJH, String C_TDBC, String D_TDRQ, String V_YJHM, String V_SJRDZ,
			String V_SJRXM, String V_SJRDH, String V_YJJLDM, String V_YJZLMC, String V_TDDH, String C_HZBZ,
			String F_DSHK, String F_DFZF) {
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setTdjh(V_TDJH);
		mPtyjxqDb.setYjhm(V_YJHM);
		mPtyjxqDb.setSjrdz(V_SJRDZ);
		mPtyjxqDb.setSjrxm(V_SJRXM);
		mPtyjxqDb.setSjrdh(V_SJRDH);
		mPtyjxqDb.setYjzldm(V_YJJLDM);
		mPtyjxqDb.setYjzlmc(V_YJZLMC);
		mPtyjxqDb.setTdrq(D_TDRQ);
		mPtyjxqDb.setTddh(V_TDDH);
		mPtyjxqDb.setHzbz(C_HZBZ);
		mPtyjxqDb.setDshk(F_DSHK);
		mPtyjxqDb.setDfzf(F_DFZF);
		mPtyjxqDb.setTdbc(C_TDBC);
		Constant.mGtffaDb.save(mPtyjxqDb);
	}

	/**
	 * Returns list rows for one number and list, newest date first and then highest shift first,
	 * both compared as text. An empty list means no match. Null means the table is missing or the
	 * query threw, so callers must tell these two cases apart from an empty result.
	 */
	public static List<PtyjxqDb> SelectYjxxByYjhm(String v_tdjh, String v_yjhm) {
		try {
			if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
				List<PtyjxqDb> list = new ArrayList<>();
				List<DbModel> dbmList = Constant.mGtffaDb
						.findDbModelListBySQL("SELECT V_YJHM,V_SJRDZ,V_SJRXM,V_SJRDH,V_YJZLDM,V_YJZLMC,D_DHYYSJ,C_HZBZ,"
								+ "F_DSHK,F_DFZF,D_TDRQ,C_TDBC,C_ZQBZ,V_ZQWDJGBH,V_ZQWDJGMC,V_ZDH FROM PDA_T_PTYJXQB"
								+ " WHERE V_ROWID is null AND V_TDJH = '" + escape(v_tdjh) + "'" + " AND V_YJHM = '"
								+ escape(v_yjhm) + "' ORDER BY D_TDRQ DESC,C_TDBC DESC");
				// Each DbModel is copied into a bean through the sixteen-argument constructor;
				// only the selected columns are filled and the rest of each bean stays null.
				for (int i = 0; i < dbmList.size(); i++) {
					list.add(new PtyjxqDb(dbmList.get(i).getString("V_YJHM"), dbmList.get(i).getString("V_SJRDZ"),
							dbmList.get(i).getString("V_SJRXM"), dbmList.get(i).getString("V_SJRDH"),
							dbmList.get(i).getString("V_YJZLDM"), dbmList.get(i).getString("V_YJZLMC"),
							dbmList.get(i).getString("D_DHYYSJ"), dbmList.get(i).getString("C_HZBZ"),
							dbmList.get(i).getString("F_DSHK"), dbmList.get(i).getString("F_DFZF"),
							dbmList.get(i).getString("D_TDRQ"), dbmList.get(i).getString("C_TDBC"),
							dbmList.get(i).getString("C_ZQBZ"), dbmList.get(i).getString("V_ZQWDJGBH"),
							dbmList.get(i).getString("V_ZQWDJGMC"), dbmList.get(i).getString("V_ZDH")));
				}
				return list;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void UpdataDhyysj(String v_yjhm, String v_tdjh, String d_dhyysj) {
		// Only dhyysj is set on the template bean. Which columns the database layer writes from
		// the other null fields is up to its update call. The WHERE clause limits the change to
		// list rows of this number and list.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setDhyysj(d_dhyysj);
		Constant.mGtffaDb.update(mPtyjxqDb,
				"V_YJHM = '" + escape(v_yjhm) + "' AND V_TDJH = '" + escape(v_tdjh) + "' AND V_ROWID is null");
	}

	public static void UpdataKhxx(String v_yjhm, String v_tdjh, String v_sjrdz, String v_sjrxm, String v_sjrdh) {
		// Sets only the three recipient fields on the template bean and targets the same list rows
		// as UpdataDhyysj.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setSjrdz(v_sjrdz);
		mPtyjxqDb.setSjrxm(v_sjrxm);
		mPtyjxqDb.setSjrdh(v_sjrdh);
		Constant.mGtffaDb.update(mPtyjxqDb,
				"V_YJHM = '" + escape(v_yjhm) + "' AND V_TDJH = '" + escape(v_tdjh) + "' AND V_ROWID is null");
	}

	/**
	 * 保存反馈信息
	 */
	public static void SaveFkxq(String sbxlh, String sfdm, String yjhm, String tdjh, String tdbzdm, String tdbzmc,
			String xhrq, String xhbc, String qsbz, String zjhm, String qsrxm, String qssj, String ztyydm,
			String wttyydm, String ytrq, String ytbc, String tddh, String sm, String ygbh, String qsgx, String sshk,
            String sszf, String pdasbxlh, String pdasblx, String ztjh, String ztwdbh, String yjfkscbz) {
		// Creates a feedback row as a new list row (V_ROWID null). The yjfkscbz argument becomes
		// the feedback upload flag that GetTdscCount later filters on, so passing '0' queues the
		// row for upload.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
        mPtyjxqDb.setSbxlh(sbxlh);
        mPtyjxqDb.setSfdm(sfdm);
		mPtyjxqDb.setYjhm(yjhm);
		mPtyjxqDb.setTdjh(tdjh);
		mPtyjxqDb.setTdbzdm(tdbzdm);
		mPtyjxqDb.setTdbzmc(tdbzmc);
		mPtyjxqDb.setXhrq(xhrq);
		mPtyjxqDb.setXhbc(xhbc);
		mPtyjxqDb.setQsbz(qsbz);
		mPtyjxqDb.setZjhm(zjhm);
		mPtyjxqDb.setQsrxm(qsrxm);
		mPtyjxqDb.setQssj(qssj);
		mPtyjxqDb.setZtyydm(ztyydm);
		mPtyjxqDb.setWttyydm(wttyydm);
		mPtyjxqDb.setYtrq(ytrq);
		mPtyjxqDb.setYtbc(ytbc);
		mPtyjxqDb.setTddh(tddh);
		mPtyjxqDb.setSm(sm);
		mPtyjxqDb.setYgbh(ygbh);
		mPtyjxqDb.setQsgx(qsgx);
		mPtyjxqDb.setSshk(sshk);
		mPtyjxqDb.setSszf(sszf);
		mPtyjxqDb.setTdfkscbz(yjfkscbz);
        mPtyjxqDb.setPdasbxlh(pdasbxlh);
        mPtyjxqDb.setPdasblx(pdasblx);
        mPtyjxqDb.setZtjh(ztjh);
        mPtyjxqDb.setZtwdbh(ztwdbh);
		mPtyjxqDb.setTdfkscbz(yjfkscbz);
		Constant.mGtffaDb.save(mPtyjxqDb);
	}

	/**
	 * 更新或保存反馈信息
	 */
	public static void UpdataFkxq(String sbxlh, String sfdm, String yjhm, String tdjh, String tdbzdm, String tdbzmc,
								  String xhrq, String xhbc, String qsbz, String zjhm, String qsrxm, String qssj, String ztyydm,
								  String wttyydm, String ytrq, String ytbc, String tddh, String sm, String ygbh, String qsgx, String sshk,
                                  String sszf, String pdasbxlh, String pdasblx, String ztjh, String ztwdbh, String yjfkscbz) {
		// Upsert: when a list row for this number and list exists, its feedback columns are
		// updated in place; otherwise a new row is saved through SaveFkxq with the same arguments.
		// The existence check and the write are separate statements, so the choice reflects the
		// table at the moment of the check.
		if (YjxxIsExist(tdjh, yjhm) == 1) {
			PtyjxqDb mPtyjxqDb = new PtyjxqDb();
			mPtyjxqDb.setSbxlh(sbxlh);
			mPtyjxqDb.setSfdm(sfdm);
			mPtyjxqDb.setYjhm(yjhm);
			mPtyjxqDb.setTdjh(tdjh);
			mPtyjxqDb.setTdbzdm(tdbzdm);
			mPtyjxqDb.setTdbzmc(tdbzmc);
			mPtyjxqDb.setXhrq(xhrq);
			mPtyjxqDb.setXhbc(xhbc);
			mPtyjxqDb.setQsbz(qsbz);
			mPtyjxqDb.setZjhm(zjhm);
			mPtyjxqDb.setQsrxm(qsrxm);
			mPtyjxqDb.setQssj(qssj);
			mPtyjxqDb.setZtyydm(ztyydm);
			mPtyjxqDb.setWttyydm(wttyydm);
			mPtyjxqDb.setYtrq(ytrq);
			mPtyjxqDb.setYtbc(ytbc);
			mPtyjxqDb.setTddh(tddh);
			mPtyjxqDb.setSm(sm);
			mPtyjxqDb.setYgbh(ygbh);
			mPtyjxqDb.setQsgx(qsgx);
			mPtyjxqDb.setSshk(sshk);
			mPtyjxqDb.setSszf(sszf);
			mPtyjxqDb.setTdfkscbz(yjfkscbz);
            mPtyjxqDb.setPdasbxlh(pdasbxlh);
            mPtyjxqDb.setPdasblx(pdasblx);
            mPtyjxqDb.setZtjh(ztjh);
            mPtyjxqDb.setZtwdbh(ztwdbh);
			// The update matches every list row with this number and list, so if several exist,
			// all of them receive the same feedback values.
			Constant.mGtffaDb.update(mPtyjxqDb,
					"V_YJHM = '" + escape(yjhm) + "' AND V_TDJH = '" + escape(tdjh) + "' AND V_ROWID is null");
		} else {
			SaveFkxq(sbxlh, sfdm, yjhm, tdjh, tdbzdm, tdbzmc, xhrq, xhbc, qsbz, zjhm, qsrxm, qssj, ztyydm, wttyydm, ytrq,
                    ytbc, tddh, sm, ygbh, qsgx, sshk, sszf, pdasbxlh, pdasblx, ztjh, ztwdbh, yjfkscbz);
		}
	}

	/**
	 * 更新投递处理标志
	 * 
	 * @param yjhm
	 * @param tdjh
	 */
	public static void UpdataTdbz(String yjhm, String tdjh, String tdbzdm, String tdbzmc, String tdfkscbz) {
		// Updates the delivery code, its name and the upload flag only when a list row already
		// exists; otherwise nothing is written, unlike UpdataFkxq, which would insert a row.
		if (YjxxIsExist(tdjh, yjhm) == 1) {
			PtyjxqDb mPtyjxqDb = new PtyjxqDb();
			mPtyjxqDb.setYjhm(yjhm);
			mPtyjxqDb.setTdbzdm(tdbzdm);
			mPtyjxqDb.setTdbzmc(tdbzmc);
			mPtyjxqDb.setTdfkscbz(tdfkscbz);
			Constant.mGtffaDb.update(mPtyjxqDb,
					"V_YJHM = '" + escape(yjhm) + "' AND V_TDJH = '" + escape(tdjh) + "' AND V_ROWID is null");
		}
	}

	/**
	 * 更新回执信息
	 */
	public static void UpdataHzxq(String yjhm, String hzhm, String ygbh, String tdjh, String hzlx, String hzzl,
			String hzrq, String scbz) {
		// Writes receipt number, staff number, type, kind, date and upload flag without an
		// existence check, so a number with no list row changes nothing. Setting scbz to '0' makes
		// the row count in GetHzscCount, provided V_HZHM is not null.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setHzhm(hzhm);
		mPtyjxqDb.setYgbh(ygbh);
		mPtyjxqDb.setHzlx(hzlx);
		mPtyjxqDb.setHzzl(hzzl);
		mPtyjxqDb.setHzrq(hzrq);
		mPtyjxqDb.setHzscbz(scbz);
		Constant.mGtffaDb.update(mPtyjxqDb,
				"V_YJHM = '" + escape(yjhm) + "' AND V_TDJH = '" + escape(tdjh) + "' AND V_ROWID is null");
	}

	/**
	 * 移票待揭，清空V_ZDH
	 */
	public static void UpdataYpdj(String yjhm, String tdjh) {
		// Runs only when a list row exists. The update condition has no V_ROWID test, so rows of
		// either kind with this number and list get V_ZDH set to empty text, which stops them
		// matching GetYpdjCount for any non-empty value.
		if (YjxxIsExist(tdjh, yjhm) == 1) {
			PtyjxqDb mPtyjxqDb = new PtyjxqDb();
			mPtyjxqDb.setYjhm(yjhm);
			mPtyjxqDb.setZdh("");
			Constant.mGtffaDb.update(mPtyjxqDb, "V_YJHM = '" + escape(yjhm) + "' AND V_TDJH = '" + escape(tdjh) + "'");
		}
	}

	/**
	 * 获取扫描数量
	 * 
	 * @param v_tdjh
	 */
	public static int GetGjscCount(String v_tdjh) {
		// Counts inspection rows (V_ROWID set) for this list whose C_GDJCSCBZ is exactly '0'. The
		// filter matches GetGjscInfo, so the count equals that list's size. Returns 0 when the
		// table is missing.
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID IS NOT NULL AND V_TDJH='" + escape(v_tdjh) + "' AND C_GDJCSCBZ='0'");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			return N_COUNT;
		} else {
			return 0;
		}
	}

	/**
	 * 获取移票待揭数量
	 * 
	 * @param v_tdjh
	 * @param v_zdh
	 */
	public static int GetYpdjCount(String v_tdjh, String v_zdh) {
		// Counts rows of both kinds whose V_ZDH equals the given text exactly for this list. After
		// UpdataYpdj has cleared a row, that row is counted only when v_zdh is empty.
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL(
					"select COUNT(1) N_COUNT from PDA_T_PTYJXQB WHERE V_TDJH='" + escape(v_tdjh) + "' AND V_ZDH='"
							+ escape(v_zdh) + "'");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			return N_COUNT;
		} else {
			return 0;
		}
	}

	/**
	 * 获取扫描信息
	 * 
	 * @param v_tdjh
	 */
	public static List<DbModel> GetGjscInfo(String v_tdjh) {
		// Returns the inspection rows still pending upload, with the same columns SaveJcjl writes,
		// or null when the table is missing. An empty list means nothing is pending.
		List<DbModel> mList = null;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			mList = Constant.mGtffaDb.findDbModelListBySQL(
					"select V_ROWID,V_TDJH,V_YJHM,V_SJRDZ,V_SJRXM,V_SJXSJ,C_GJYJJCBZ,V_YGBH,V_JGMC,V_YGXM,D_SJRQ,"
							+ "V_JJRDZDW,V_DZDWID,C_TDBZ,V_CJJD,V_CJWD,V_DZJD,V_DZWD,V_JL,C_GDJCSCBZ from PDA_T_PTYJXQB"
							+ " WHERE V_ROWID IS NOT NULL AND V_TDJH='" + escape(v_tdjh) + "' AND C_GDJCSCBZ='0'");
		}
		return mList;
	}

	/**
	 * 更新国际邮件上传标志
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @param c_gjscbz
	 */
	public static void UpdataGjscbz(String v_tdjh, String v_yjhm, String c_gjscbz) {
		// Sets the inspection upload flag for the inspection rows of one number and list. Any
		// value other than '0' removes those rows from GetGjscCount and GetGjscInfo.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setGdjcscbz(c_gjscbz);
		Constant.mGtffaDb.update(mPtyjxqDb,
				"V_YJHM = '" + escape(v_yjhm) + "' AND V_TDJH = '" + escape(v_tdjh) + "' AND V_ROWID is not null");
	}

	/**
	 * 获取投退信息数量
	 * 
	 * @param v_tdjh
	 */
	public static int GetTdscCount(String v_tdjh) {
		// A list row counts when either the delivery code or the C_WTTYYDM column is non-null, and
		// its feedback flag is '0'. An empty string is not NULL, so a row holding '' in either
		// column still counts. Returns 0 when the table is missing.
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID IS NULL AND (V_TDBZDM IS NOT NULL OR C_WTTYYDM IS NOT NULL)"
					+ " AND V_TDJH='" + escape(v_tdjh) + "' AND C_TDFKSCBZ='0'");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			return N_COUNT;
		} else {
			return 0;
		}
	}

	/**
	 * 获取投递反馈信息
	 * 
	 * @param v_tdjh
	 */
	public static List<DbModel> GetTdscInfo(String v_tdjh) {
		// Same filter as GetTdscCount but returns every column of each matching row, or null when
		// the table is missing.
		List<DbModel> mList = null;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			mList = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID IS NULL AND (V_TDBZDM IS NOT NULL OR C_WTTYYDM IS NOT NULL)"
					+ " AND V_TDJH='" + escape(v_tdjh) + "' AND C_TDFKSCBZ='0'");
		}
		return mList;
	}

	/**
	 * 更新投递反馈信息状态
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @param c_tdfkscbz
	 */
	public static void UpdataTdscbz(String v_tdjh, String v_yjhm, String c_tdfkscbz) {
		// Uses the same delivery-data condition as GetTdscInfo, minus the flag test, so it can
		// also reset a sent row back to '0'. Rows lacking both codes are left alone.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setTdfkscbz(c_tdfkscbz);
		Constant.mGtffaDb.update(mPtyjxqDb, "V_YJHM = '" + escape(v_yjhm) + "' AND V_ROWID IS NULL"
				+ " AND (V_TDBZDM IS NOT NULL OR C_WTTYYDM IS NOT NULL)" + " AND V_TDJH='" + escape(v_tdjh) + "'");
	}

	/**
	 * 获取回执信息数量
	 * 
	 * @param v_tdjh
	 */
	public static int GetHzscCount(String v_tdjh) {
		// Counts list rows for this list that have a receipt number and a receipt flag of exactly
		// '0'. The receipt number is set by UpdataHzxq, so rows never passed through it do not
		// count.
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			DbModel mDbModel = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_PTYJXQB WHERE V_ROWID IS NULL"
							+ " AND V_HZHM IS NOT NULL" + " AND V_TDJH='" + escape(v_tdjh) + "' AND C_HZSCBZ='0'");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			return N_COUNT;
		} else {
			return 0;
		}
	}

	/**
	 * 获取回执反馈信息
	 * 
	 * @param v_tdjh
	 */
	public static List<DbModel> GetHzscInfo(String v_tdjh) {
		// Same filter as GetHzscCount, returning full rows, or null when the table is missing.
		List<DbModel> mList = null;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			mList = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_PTYJXQB"
					+ " WHERE V_ROWID IS NULL" + " AND V_HZHM IS NOT NULL" + " AND V_TDJH='" + escape(v_tdjh)
					+ "' AND C_HZSCBZ='0'");
		}
		return mList;
	}

	/**
	 * 更新回执状态
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @param c_hzclscbz
	 */
	public static void UpdataHzscbz(String v_tdjh, String v_yjhm, String c_hzclscbz) {
		// Changes the receipt flag only on list rows of this number and list that already have a
		// receipt number; a value other than '0' removes them from GetHzscCount and GetHzscInfo.
		PtyjxqDb mPtyjxqDb = new PtyjxqDb();
		mPtyjxqDb.setHzscbz(c_hzclscbz);
		Constant.mGtffaDb.update(mPtyjxqDb, "V_YJHM = '" + escape(v_yjhm) + "' AND V_ROWID IS NULL"
				+ " AND V_HZHM IS NOT NULL" + " AND V_TDJH='" + escape(v_tdjh) + "'");
	}

	/**
	 * 获取邮件号码
	 * 
	 * @param number
	 * @param tdjh
	 */
	public static List<DbModel> GetYjhmbyNumber(String number, String tdjh) {
		// Suffix search: the leading % in the LIKE pattern means any list row whose mail number
		// ends with the given text matches. For example, 1234 matches every number ending in 1234.
		// escape doubles quotes but leaves % and _ in the input, so those characters act as LIKE
		// wildcards. Returns null when the table is missing.
		List<DbModel> mList = null;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			mList = Constant.mGtffaDb
					.findDbModelListBySQL("select V_YJHM from PDA_T_PTYJXQB WHERE V_ROWID IS NULL" + " AND V_YJHM LIKE '%"
							+ escape(number) + "' AND V_TDJH='" + escape(tdjh) + "'");

		}
		return mList;
	}

	/**
	 * Returns every column of all list rows for one list, with no upload flag filter and no
	 * ordering, or null when the table is missing.
	 */
	public static List<DbModel> GetTdsjtb(String v_tdjh) {
		List<DbModel> mList = null;
		if (Constant.mGtffaDb.tableIsExist(PtyjxqDb.class)) {
			mList = Constant.mGtffaDb
					.findDbModelListBySQL("select * from PDA_T_PTYJXQB WHERE V_ROWID is null"
							+ " AND V_TDJH='" + escape(v_tdjh) + "'");
		}
		return mList;
	}
}
