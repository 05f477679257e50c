/*
 * Maps one row of the PDA_T_STYJXQB table, an item on a delivery list, and holds static helpers
 * that insert, query, update and delete those rows through the shared handle Constant.mGtffaDb.
 * SaveQdxq inserts rows for a list keyed by V_TDJH. Later calls record delivery feedback, summary
 * numbers and reminder dates on the row chosen by V_TDJH plus V_YJHM. Three upload queues share
 * one pattern: a Get...Count and a Get...Info method select rows whose flag column is '0', and a
 * matching Updata...bz method rewrites that flag. Caller values are joined into SQL text after
 * escapeSql, except in SelectYjxxBySql, which runs the caller's text as given.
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
 * Every column except the int primary key V_YJID is held as a String, including dates, counts and
 * amounts, so date comparisons in SQL (see deleteByTdrq) compare text rather than dates.
 */
@Table(name = "PDA_T_STYJXQB")
public class StyjxqDb {
	//邮件号码
	@PrimaryKey(column = "V_YJID")
	private int yjid;
	/**
	 * V_YJHM is paired with V_TDJH in the WHERE clause of most single-row updates below, so the
	 * same item number on two delivery lists is updated separately for each list.
	 */
	@Property(column = "V_YJHM")
	private String yjhm;
	/**
	 * A non-null V_HZHM is what puts a row into the summary upload queue read by GetHzscCount and
	 * GetHzscInfo, and UpdataHzscbz only touches rows where it is set.
	 */
	@Property(column = "V_HZHM")
	/*汇总号码*/
	private String hzhm;
	//交割批次号
	@Property(column = "V_JGID")
	private String jgid;
	//投递交接单号
	@Property(column = "V_TDJH")
	private String tdjh;
	//汇总类型
	@Property(column = "C_HZLX")
	private String hzlx;
	//汇总日期
	@Property(column = "D_HZRQ")
	private String hzrq;
	//汇总扫描标志
	@Property(column = "C_HZSCBZ", defaultValue = "0")
	private String hzscbz;
	//询取单号
	@Property(column = "V_QDH")
	private String qdh;
	//投递顺序
	@Property(column = "V_TDSX")
	private String tdsx;
	//业务产品名称
	@Property(column = "V_YWCPMC")
	private String ywcpmc;
	//投递单号
	@Property(column = "V_TDDH")
	private String tddh;
	//总件数
	@Property(column = "N_ZJS")
	private String zjs;
	/**投递日期*/
	@Property(column = "D_TDRQ")
	private String tdrq;
	/**收件人ID*/
	@Property(column = "V_SJRID")
	private String sjrid;
	/**收件人地址*/
	@Property(column = "V_SJRDZ")
	private String sjrdz;
	/**收件人电话*/
	@Property(column = "V_SJRDH")
	private String sjrdh;
	/**收件人姓名*/
	@Property(column = "V_SJRXM")
	private String sjrxm;
	/**客户姓名*/
	@Property(column = "V_KHXM")
	private String khxm;
	/**邮寄包装名称*/
	@Property(column = "V_YJBZMC")
	private String yjbzmc;
	/**到手付款*/
	@Property(column = "F_DSHK")
	private String dshk;
	/**实收付款*/
	@Property(column = "F_SSHK")
	private String sshk;
	/**汇总标志*/
	@Property(column = "C_HZBZ")
	private String hzbz;
	/**是否电信通知*/
	@Property(column = "C_SFDXTZ")
	private String sfdxtz;
	/**要求投递班次*/
	@Property(column = "C_TDBC")
	private String tdbc;
	/**要求投递时间*/
	@Property(column = "D_YTRQ")
	private String ytrq;
	/**要求投递班次*/
	@Property(column = "C_YTBC")
	private String ytbc;
	/**电话预约时间*/
	@Property(column = "D_DHYYSJ")
	private String dhyysj;
	/**邮递标志 0 --普通邮件 1--保价 2--挂号 3--到手款 4--联单*/
	@Property(column = "C_DZBZ")
	private String dzbz;
	/**到手款金额是否一致 0 : 否  1：是*/
	@Property(column = "C_DSHKBZ")
	private String dshkbz;
	/**投递反馈成功标志*/
	@Property(column = "C_TDFKSCBZ")
	private String tdfkscbz;
	/**预约回收日期*/
	@Property(column = "D_YYHSRQ")
	private String yyhsrq;
	/**预约回收上传标志*/
	@Property(column = "C_YYSCBZ", defaultValue = "0")
	private String yyscbz;
	/**邮件状态*/
	@Property(column = "V_YJZT")
	private String yjzt;
	/**签收标志*/
	@Property(column = "C_QSBZ")
	private String qsbz;
	/**签收人姓名*/
	@Property(column = "V_QSRXM")
	private String qsrxm;
	/**签收时间*/
	@Property(column = "D_QSSJ")
	private String qssj;
	/**证件号码*/
	@Property(column = "V_ZJHM")
	private String zjhm;
	/**拒收原因代码*/
	@Property(column = "C_WTTYYDM")
	private String wttyydm;
	/**改投序号*/
	@Property(column = "V_GHXH")
	private String ghxh;
	/**支付方式*/
	@Property(column = "V_FFFS")
	private String fffs;
	/**员工编号*/
	@Property(column = "V_YGBH")
	private String ygbh;



	public int getYjid() {
		return yjid;
	}

	public void setYjid(int yjid) {
		this.yjid = yjid;
	}

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	public String getHzhm() {
		return hzhm;
	}

	public void setHzhm(String hzhm) {
		this.hzhm = hzhm;
	}

	public String getJgid() {
		return jgid;
	}

	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	public String getTdjh() {
		return tdjh;
	}

	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}

	public String getHzlx() {
		return hzlx;
	}

	public void setHzlx(String hzlx) {
		this.hzlx = hzlx;
	}

	public String getHzrq() {
		return hzrq;
	}

	public void setHzrq(String hzrq) {
		this.hzrq = hzrq;
	}

	public String getHzscbz() {
		return hzscbz;
	}

	public void setHzscbz(String hzscbz) {
		this.hzscbz = hzscbz;
	}

	public String getQdh() {
		return qdh;
	}

	public void setQdh(String qdh) {
		this.qdh = qdh;
	}

	public String getTdsx() {
		return tdsx;
	}

	public void setTdsx(String tdsx) {
		this.tdsx = tdsx;
	}

	public String getYwcpmc() {
		return ywcpmc;
	}

	public void setYwcpmc(String ywcpmc) {
		this.ywcpmc = ywcpmc;
	}

	public String getTddh() {
		return tddh;
	}

	public void setTddh(String tddh) {
		this.tddh = tddh;
	}

	public String getZjs() {
		return zjs;
	}

	public void setZjs(String zjs) {
		this.zjs = zjs;
	}

	public String getTdrq() {
		return tdrq;
	}

	public void setTdrq(String tdrq) {
		this.tdrq = tdrq;
	}

	public String getSjrid() {
		return sjrid;
	}


	public void setSjrid(String sjrid) {
		this.sjrid = sjrid;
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

	public String getSjrxm() {
		return sjrxm;
	}

	public void setSjrxm(String sjrxm) {
		this.sjrxm = sjrxm;
	}

	public String getKhxm() {
		return khxm;
	}

	public void setKhxm(String khxm) {
		this.khxm = khxm;
	}

	public String getYjbzmc() {
		return yjbzmc;
	}

	public void setYjbzmc(String yjbzmc) {
		this.yjbzmc = yjbzmc;
	}

	public String getDshk() {
		return dshk;
	}

	public void setDshk(String dshk) {
		this.dshk = dshk;
	}

	public String getSshk() {
		return sshk;
	}

	public void setSshk(String sshk) {
		this.sshk = sshk;
	}

	public String getHzbz() {
		return hzbz;
	}

	public void setHzbz(String hzbz) {
		this.hzbz = hzbz;
	}

	public String getSfdxtz() {
		return sfdxtz;
	}

	public void setSfdxtz(String sfdxtz) {
		this.sfdxtz = sfdxtz;
	}

	public String getYyhsrq() {
		return yyhsrq;
	}

	public void setYyhsrq(String yyhsrq) {
		this.yyhsrq = yyhsrq;
	}

	public void setYyscbz(String yyscbz) {
		this.yyscbz = yyscbz;
	}

	public String getDzbz() {
		return dzbz;
	}

	public void setDzbz(String dzbz) {
		this.dzbz = dzbz;
	}

	public String getTdfkscbz() {
		return tdfkscbz;
	}

	public void setTdfkscbz(String tdfkscbz) {
		this.tdfkscbz = tdfkscbz;
	}

	public String getYjzt() {
		return yjzt;
	}

	public void setYjzt(String yjzt) {
		this.yjzt = yjzt;
	}

	public String getQsbz() {
		return qsbz;
	}

	public void setQsbz(String qsbz) {
		this.qsbz = qsbz;
	}

	public String getQsrxm() {
		return qsrxm;
	}

	public void setQsrxm(String qsrxm) {
		this.qsrxm = qsrxm;
	}

	public String getZjhm() {
		return zjhm;
	}

	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}

	public String getWttyydm() {
		return wttyydm;
	}

	public void setWttyydm(String wttyydm) {
		this.wttyydm = wttyydm;
	}

	public String getQssj() {
		return qssj;
	}

	public void setQssj(String qssj) {
		this.qssj = qssj;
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
	
	public String getTdbc() {
		return tdbc;
	}

	public void setTdbc(String tdbc) {
		this.tdbc = tdbc;
	}

	public String getGhxh() {
		return ghxh;
	}

	public void setGhxh(String ghxh) {
		this.ghxh = ghxh;
	}

	public String getDhyysj() {
		return dhyysj;
	}

	public void setDhyysj(String dhyysj) {
		this.dhyysj = dhyysj;
	}

	public String getDshkbz() {
		return dshkbz;
	}

	public void setDshkbz(String dshkbz) {
		this.dshkbz = dshkbz;
	}
	
	public String getFffs() {
		return fffs;
	}

	public void setFffs(String fffs) {
		this.fffs = fffs;
	}


	public String getYgbh() {
		return ygbh;
	}

	public void setYgbh(String ygbh) {
		this.ygbh = ygbh;
	}

	
	/**
	 * 增加F_SSHK、C_YYSCBZ列
	 */
	public static void addCol(){
		// Each ALTER TABLE has its own try block, so if the first one throws, for example because
		// F_SSHK is already present, the second column is still attempted.
		try{
			if(Constant.mGtffaDb.tableIsExist(StyjxqDb.class)){
				// The existence check matters because ALTER TABLE on a missing table would only
				// throw; when the table is absent both steps are skipped and nothing is created
				// here.
				Constant.mGtffaDb.exeSql("alter table PDA_T_STYJXQB add F_SSHK TEXT DEFAULT ''");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			if(Constant.mGtffaDb.tableIsExist(StyjxqDb.class)){
				// C_YYSCBZ gets default '0', the value GetYyscCount and GetYyscInfo look for, so
				// existing rows that already have D_YYHSRQ set count as pending reminder uploads
				// once the column is added.
				Constant.mGtffaDb.exeSql("alter table PDA_T_STYJXQB add C_YYSCBZ TEXT DEFAULT '0'");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Update helpers start from this empty instance and set only the fields they mean to write
	 * before passing it to mGtffaDb.update.
	 */
	public StyjxqDb() {
	}



	/**
	 * 拒收邮件信息
	 * @param V_YJHM
	 * @param V_SJRDZ
	 * @param V_SJRXM
	 * @param V_SJRDH
	 * @param V_YWCPMC
	 * @param D_DHYYSJ
	 */
	public StyjxqDb(String V_YJHM, String V_SJRDZ, String V_SJRXM,
					String V_SJRDH, String V_YWCPMC,
					String D_DHYYSJ) {
		// Used by SelectYjxxByYjhm; it takes address before name, while the eleven-argument
		// constructor below takes name before address, so the argument order must match the one
		// chosen.
		super();
		this.yjhm = V_YJHM;
		this.sjrdz = V_SJRDZ;
		this.sjrxm = V_SJRXM;
		this.sjrdh = V_SJRDH;
		this.ywcpmc = V_YWCPMC;
		this.dhyysj = D_DHYYSJ;
	}

	/**
	 * 体投邮件信息
	 * @param V_YJHM
	 * @param V_SJRXM
	 * @param V_SJRDZ
	 * @param V_SJRDH
	 * @param C_TDBC
	 * @param D_TDRQ
	 * @param V_YJZT
	 * @param V_SJRID
	 * @param C_HZBZ
	 * @param F_DSHK
	 * @param C_DSHKBZ
	 */
	public StyjxqDb(String V_YJHM, String V_SJRXM, String V_SJRDZ,
					String V_SJRDH, String C_TDBC, String D_TDRQ, String V_YJZT,
					String V_SJRID, String C_HZBZ, String F_DSHK,String C_DSHKBZ) {
		// Used by SelectTdxxByYjhm, whose SELECT list is in the same order as these parameters:
		// item number, name, address, phone, shift, date, status, recipient id, summary flag,
		// amount and amount flag.
		super();
		this.yjhm = V_YJHM;
		this.sjrdz = V_SJRDZ;
		this.sjrxm = V_SJRXM;
		this.sjrdh = V_SJRDH;
		this.tdbc = C_TDBC;
		this.tdrq = D_TDRQ;
		this.yjzt = V_YJZT;
		this.sjrid = V_SJRID;
		this.hzbz = C_HZBZ;
		this.dshk = F_DSHK;
		this.dshkbz = C_DSHKBZ; 
	}
	
	/**清单信息是否存在*/
	public static int QdxxIsExist(String V_TDJH,String D_TDRQ,String V_YGBH,String C_TDBC) {

		// A missing table is reported the same as no matching rows, so callers cannot tell the two
		// apart from the result.
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			int N_COUNT = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJXQB WHERE V_TDJH='" + escapeSql(V_TDJH) + "' AND D_TDRQ='" + escapeSql(D_TDRQ) + "' AND V_YGBH='" + escapeSql(V_YGBH) + "' AND C_TDBC='" + escapeSql(C_TDBC) + "'")
					.getInt("N_COUNT");
			// The count is folded to 0 or 1: for example, three rows for the same list, date,
			// employee and shift still return 1.
			if(N_COUNT==0){
				return 0;
			}else{
				return 1;
			}
		}
		return 0;
	}

	/**通过投递交接号删除数据*/
	public static void deleteByTdjh(String V_TDJH,String D_TDRQ,String V_TDDH,String C_TDBC){
		// Matches on list number, date, V_TDDH and shift; V_TDDH is the value SaveQdxq took from
		// Constant.mPubProperty, so a re-download removes only rows saved under the same setting.
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(StyjxqDb.class, "V_TDJH = '"+escapeSql(V_TDJH)+"' AND D_TDRQ='" + escapeSql(D_TDRQ) + "' AND V_TDDH='" + escapeSql(V_TDDH) + "' AND C_TDBC='" + escapeSql(C_TDBC) + "'");
		}
	}
	
	/**根据投递日期删除数据*/
	public static void deleteByTdrq(String V_TDJH,String D_TDRQ,String V_TDDH){
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			// D_TDRQ is compared with < on text, which orders dates correctly only while every
			// stored value and the argument share one zero-padded year-month-day layout; rows of
			// the same list and V_TDDH dated before the argument are deleted.
			Constant.mGtffaDb.deleteByWhere(StyjxqDb.class, "V_TDJH = '"+escapeSql(V_TDJH)+"' AND D_TDRQ<'" + escapeSql(D_TDRQ) + "' AND V_TDDH='" + escapeSql(V_TDDH) + "'");
		}
	}


	public static void SaveQdxq(String V_TDJH, String D_TDRQ,
								String V_YJHM,  String V_SJRDZ,  String V_SJRXM,
								String V_SJRDH, String V_YWCPMC, String V_KHXM,String V_YJBZMC, String F_DSHK,
								String GHXH, String TDSX, String BZ , String SFTZ, String TDBC,
								String DZBZ,String DSHKBZ,String ygbh){
	
			// Parameter BZ is stored in C_HZBZ and SFTZ in C_SFDXTZ; feedback, summary and
			// reminder columns are left unset here and are written later by the Updata methods.
			StyjxqDb mStyjxqDb = new StyjxqDb();
			mStyjxqDb.setTdjh(V_TDJH);
			mStyjxqDb.setTdrq(D_TDRQ);
			mStyjxqDb.setYjhm(V_YJHM);
			mStyjxqDb.setSjrdz(V_SJRDZ);
			mStyjxqDb.setSjrxm(V_SJRXM);
			mStyjxqDb.setSjrdh(V_SJRDH);
			mStyjxqDb.setYwcpmc(V_YWCPMC);
			mStyjxqDb.setKhxm(V_KHXM);
			mStyjxqDb.setYjbzmc(V_YJBZMC);
			mStyjxqDb.setDshk(F_DSHK);
			mStyjxqDb.setGhxh(GHXH);
			mStyjxqDb.setTdsx(TDSX);
			mStyjxqDb.setHzbz(BZ);
			mStyjxqDb.setSfdxtz(SFTZ);
			mStyjxqDb.setTdbc(TDBC);
			mStyjxqDb.setDzbz(DZBZ);
			mStyjxqDb.setDshkbz(DSHKBZ);
			mStyjxqDb.setYgbh(ygbh);
			// 段道号：覆盖下载与按日期清理均按 V_TDDH 删除
			mStyjxqDb.setTddh(Constant.mPubProperty.getSwtd("V_TDDH"));
			// The primary key field yjid is never set in this method, so it reaches save holding
			// the int default of 0.
			Constant.mGtffaDb.save(mStyjxqDb);
	}


	//判断邮件清单信息是否存在
	public static int YjxxIsExist(String V_TDJH,String V_YJHM) {

		// Same 0 or 1 result as QdxxIsExist, scoped to one item on one list; UpdataTdbz relies on
		// it before writing.
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			int N_COUNT = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJXQB WHERE V_TDJH='" + escapeSql(V_TDJH) + "' AND V_YJHM='" + escapeSql(V_YJHM) + "'")
					.getInt("N_COUNT");
			if(N_COUNT==0){
				return 0;
			}else{
				return 1;
			}
		}
		return 0;
	}
	

	/**更新投递备注*/ 
	public static void UpdataTdbz(String V_YJHM,String V_TDJH,String TDBZDM) {
		// Only updates when the item is already on the list; otherwise the call does nothing.
		if(YjxxIsExist(V_TDJH,V_YJHM)==1){
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setYjhm(V_YJHM);
			mStyjxqDb.setYjzt(TDBZDM);
			// Setting the feedback flag to "1" keeps this row out of the pending-feedback queue,
			// which selects C_TDFKSCBZ='0'.
			mStyjxqDb.setTdfkscbz("1");
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(V_YJHM)+"' AND V_TDJH = '"+escapeSql(V_TDJH)+"'");
		}
	}
	

	/**更新电话预约时间*/ 
	public static void UpdataDhyysj(String V_YJHM,String V_TDJH,String D_DHYYSJ) {
			// Unlike UpdataTdbz there is no existence or table check; a missing row simply matches
			// nothing.
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setDhyysj(D_DHYYSJ);
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(V_YJHM)+"' AND V_TDJH = '"+escapeSql(V_TDJH)+"'");
	}
	

	/**更新客户修改后的信息*/ 
	public static void UpdataKhxx(String V_SJRDZ,String V_SJRXM,String V_SJRDH,String V_YSJRDZ,String V_YSJRXM,String V_YSJRDH) {
			// The WHERE clause uses the old address, name and phone without any V_TDJH filter, so
			// every row on every list holding those three exact old values receives the new ones.
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setSjrdz(V_SJRDZ);
			mStyjxqDb.setSjrxm(V_SJRXM);
			mStyjxqDb.setSjrdh(V_SJRDH);
			Constant.mGtffaDb.update(mStyjxqDb, "V_SJRDZ = '"+escapeSql(V_YSJRDZ)+"' AND V_SJRXM = '"+escapeSql(V_YSJRXM)+"' AND V_SJRDH = '"+escapeSql(V_YSJRDH)+"'");
	}
	

	/**更新投递邮件反馈原因*/
	public static void UpdataFkxx(String YJZT,String QSBZ,String DLRXM,
								  String ZJHM,String WTTYYDM,String QSSJ,String YTRQ,String TDFKSCBZ,String yjhm,String tdjh, String ytbc, String fffs, String sshk) {

			// DLRXM is written to V_QSRXM, the signer name column, and TDFKSCBZ decides whether
			// the row joins the pending-feedback queue: passing "0" makes it visible to
			// GetTdscCount once V_YJZT or C_WTTYYDM is non-null.
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setYjzt(YJZT);
			mStyjxqDb.setQsbz(QSBZ);
			mStyjxqDb.setQsrxm(DLRXM);
			mStyjxqDb.setZjhm(ZJHM);
			mStyjxqDb.setWttyydm(WTTYYDM);
			mStyjxqDb.setQssj(QSSJ);
			mStyjxqDb.setYtrq(YTRQ);
			mStyjxqDb.setYtbc(ytbc);
			mStyjxqDb.setTdfkscbz(TDFKSCBZ);
			mStyjxqDb.setFffs(fffs);
			mStyjxqDb.setSshk(sshk);
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(yjhm)+"' AND V_TDJH = '"+escapeSql(tdjh)+"'");
	}
	

	/**
	 * 根据邮件号码获取对应邮件信息
	 */
	public static List<StyjxqDb> SelectYjxxByYjhm(String V_TDJH,String V_YJHM){
		try {
			if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
				// Returns an empty list when the item is not on the list, but null when the table
				// is missing or the query throws, so callers must test for both.
				List<StyjxqDb> list = new ArrayList<StyjxqDb>();
				String sql = "SELECT V_YJHM,V_SJRDZ,V_SJRXM,V_SJRDH,V_YWCPMC,D_DHYYSJ " +
						" FROM PDA_T_STYJXQB WHERE V_TDJH = '"+escapeSql(V_TDJH)+"' AND V_YJHM = '"+escapeSql(V_YJHM)+"'";
				List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
				for (int i = 0; i < dbmList.size(); i++) {
					StyjxqDb mStyjxqDb = new StyjxqDb(dbmList.get(i).getString("V_YJHM"),dbmList.get(i).getString("V_SJRDZ"),
							dbmList.get(i).getString("V_SJRXM"),dbmList.get(i).getString("V_SJRDH"),
							dbmList.get(i).getString("V_YWCPMC"),dbmList.get(i).getString("D_DHYYSJ"));
					list.add(mStyjxqDb);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据邮件号码获取对应邮件信息
	 */
	public static List<StyjxqDb> SelectTdxxByYjhm(String V_TDJH,String V_YJHM){
		try {
			if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
				List<StyjxqDb> list = new ArrayList<StyjxqDb>();
				// IFNULL turns a NULL status into '0', so a row with no feedback yet reports
				// status '0' rather than null.
				String sql = "SELECT V_YJHM,V_SJRXM,V_SJRDZ,V_SJRDH,C_TDBC,D_TDRQ,IFNULL(V_YJZT,'0') V_YJZT,V_SJRID,C_HZBZ,F_DSHK,C_DSHKBZ " +
						" FROM PDA_T_STYJXQB WHERE V_TDJH = '"+escapeSql(V_TDJH)+"' AND V_YJHM = '"+escapeSql(V_YJHM)+"'";
				List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
				for (int i = 0; i < dbmList.size(); i++) {
					StyjxqDb mStyjxqDb = new StyjxqDb(dbmList.get(i).getString("V_YJHM"),dbmList.get(i).getString("V_SJRXM"),dbmList.get(i).getString("V_SJRDZ"),
							dbmList.get(i).getString("V_SJRDH"),dbmList.get(i).getString("C_TDBC"),dbmList.get(i).getString("D_TDRQ"),
							dbmList.get(i).getString("V_YJZT"),dbmList.get(i).getString("V_SJRID"),dbmList.get(i).getString("C_HZBZ"),dbmList.get(i).getString("F_DSHK"),dbmList.get(i).getString("C_DSHKBZ"));
					list.add(mStyjxqDb);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**更新汇总信息*/
	public static void UpdataHzxx(String C_HZHM,String V_HZLX,String D_HZRQ,String HZSCBZ,String TDJH,String YJHM) {
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setHzhm(C_HZHM);
			mStyjxqDb.setHzlx(V_HZLX);			 
			mStyjxqDb.setHzrq(D_HZRQ);
			mStyjxqDb.setHzscbz(HZSCBZ);
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(YJHM)+"' AND V_TDJH = '"+escapeSql(TDJH)+"'");
	}

	/**更新提前预约回收日期*/
	public static void UpdataYyhsrq(String yyhsrq,String tdjh,String yjhm, String HZSCBZ) {
			// Sets the reminder date and its own upload flag together, so a new date can be
			// queued again by passing "0".
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setYyhsrq(yyhsrq);
			mStyjxqDb.setYyscbz(HZSCBZ);
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(yjhm)+"' AND V_TDJH = '"+escapeSql(tdjh)+"'");
	}

	/**通过投递单号统计投递、反馈邮件数量*/
	public static List<DbModel> SelectTdqkByTdjh(String V_TDJH) {
		// Stays null when the table is missing or the query fails, so a null return is distinct
		// from an empty result.
		List<DbModel> dbmList = null;
		try {
			if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
				// Each SUM over a CASE with no ELSE adds 1 per matching row and is NULL when none
				// match; IFNULL turns that into 0. For statuses 1, 3, NULL and 5 the result is
				// V_TT 1, V_FTT 1, V_YYZT 1, V_WTD 1; a status outside '0' to '5' is counted in
				// none of them.
				String sql = "SELECT IFNULL(SUM(CASE WHEN V_YJZT='1' THEN 1 END),0) V_TT " +
						",IFNULL(SUM(CASE  WHEN (V_YJZT='2' OR  V_YJZT = '3') THEN 1 END),0) V_FTT" +
						",IFNULL(SUM(CASE  WHEN (V_YJZT='4' OR  V_YJZT = '5') THEN 1 END),0) V_YYZT" +
						",IFNULL(SUM(CASE  WHEN (V_YJZT='' OR  V_YJZT = '0' OR V_YJZT IS NULL) THEN 1 END),0) V_WTD" +
						" FROM PDA_T_STYJXQB WHERE V_TDJH = '"+escapeSql(V_TDJH)+"'";
				dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbmList;
	}
	

	/**根据条件状态查询邮件号码*/
	public static List<DbModel> SelectYjhmByMode(String V_TDJH,String C_MODE) {
		List<DbModel> dbmList = null;
		try {
			if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
				String sql = "";
				// Modes 1 to 4 use the same status groups as the four counters in
				// SelectTdqkByTdjh. A null mode throws here inside the try, so the method returns
				// null.
				if(C_MODE.equals("1")){
					sql = "SELECT V_YJHM FROM PDA_T_STYJXQB WHERE V_YJZT='1' AND V_TDJH = '"+escapeSql(V_TDJH)+"'";
				}else if(C_MODE.equals("2")){
					sql = "SELECT V_YJHM FROM PDA_T_STYJXQB WHERE (V_YJZT='2' OR  V_YJZT = '3') AND V_TDJH = '"+escapeSql(V_TDJH)+"'";
				}else if(C_MODE.equals("3")){
					sql = "SELECT V_YJHM FROM PDA_T_STYJXQB WHERE (V_YJZT='4' OR  V_YJZT = '5') AND V_TDJH = '"+escapeSql(V_TDJH)+"'";
				}else if(C_MODE.equals("4")){
					sql = "SELECT V_YJHM FROM PDA_T_STYJXQB WHERE (V_YJZT='' OR  V_YJZT = '0' OR V_YJZT IS NULL) AND V_TDJH = '"+escapeSql(V_TDJH)+"'";
				}
				dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbmList;
	}
	
	/**通过Sql查询邮件信息(可直接执行SQL)*/
	public static List<DbModel> SelectYjxxBySql(String S_sql) {
		List<DbModel> dbmList = null;
		try {
			if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
				// The text is executed as given; the only precondition checked is that
				// PDA_T_STYJXQB exists.
				String sql = S_sql;
				dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbmList;
	}
	
	//######扫描反馈相关操作
	public static  int  GetTdscCount(String V_TDJH)
	{
		// A row waits for feedback upload when it has a status or a refusal code and its flag is
		// exactly '0'; a NULL flag does not equal '0', so rows saved by SaveQdxq are not counted
		// until an update writes '0'.
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			int N_COUNT = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJXQB WHERE (V_YJZT IS NOT NULL OR C_WTTYYDM IS NOT NULL) AND V_TDJH="
							+ "'" + escapeSql(V_TDJH) + "' AND C_TDFKSCBZ='0'")
					.getInt("N_COUNT");
			return N_COUNT;
		}
		return 0;
	}
	
	public static  List<DbModel>  GetTdscInfo(String V_TDJH)
	{
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
		    // Uses the same filter as GetTdscCount, so the list size equals the count taken at the
		    // same moment.
		    return Constant.mGtffaDb
					.findDbModelListBySQL("select * from PDA_T_STYJXQB WHERE (V_YJZT IS NOT NULL OR C_WTTYYDM IS NOT NULL) AND V_TDJH="
							+ "'" + escapeSql(V_TDJH) + "' AND C_TDFKSCBZ='0'");
		}
		return null;
	}

	
	/**更新投递扫描标志*/
	public static void UpdataTdscbz(String V_TDJH,String V_YJHM,String C_TDFKSCBZ) {
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setTdfkscbz(C_TDFKSCBZ);			 

			// Drops the flag test but keeps the status-or-refusal condition, so only rows that
			// were eligible for the feedback queue are re-flagged.
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(V_YJHM)+"' AND (V_YJZT IS NOT NULL OR C_WTTYYDM IS NOT NULL) AND V_TDJH="+"'" + escapeSql(V_TDJH) + "'");
	}
	
	//######汇总相关操作
	public static  int  GetHzscCount(String V_TDJH)
	{
		// The summary queue is rows with a V_HZHM and C_HZSCBZ of '0'; that column's default of
		// "0" means rows saved without the flag count here once UpdataHzxx sets a number.
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			int N_COUNT = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJXQB WHERE V_HZHM IS NOT NULL AND V_TDJH="
							+ "'" + escapeSql(V_TDJH) + "' AND C_HZSCBZ='0'")
					.getInt("N_COUNT");
			return N_COUNT;
		}
		return 0;
	}
	
	public static  List<DbModel>  GetHzscInfo(String V_TDJH)
	{
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
		    // Same filter as GetHzscCount, returning whole rows for upload.
		    return Constant.mGtffaDb
					.findDbModelListBySQL("select * from PDA_T_STYJXQB WHERE V_HZHM IS NOT NULL AND V_TDJH="
							+ "'" + escapeSql(V_TDJH) + "' AND C_HZSCBZ='0'");
		}
		return null;
	}

	
	/**更新汇总扫描标志*/
	public static void UpdataHzscbz(String V_TDJH,String V_YJHM,String C_HZFKSCBZ) {
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setHzscbz(C_HZFKSCBZ);			 

			// Requiring V_HZHM IS NOT NULL keeps the flag from being set on rows that were never
			// summarized.
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(V_YJHM)+"' AND V_HZHM IS NOT NULL AND V_TDJH="+"'" + escapeSql(V_TDJH) + "'");
	}
	
	//######预约相关操作
	public static  int  GetYyscCount(String V_TDJH)
	{
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			// Reminder rows keep their own flag C_YYSCBZ, set by UpdataYyhsrq and UpdataYyscbz, so
			// a row with both V_HZHM and D_YYHSRQ is uploaded once for each.
			int N_COUNT = Constant.mGtffaDb
					.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJXQB WHERE D_YYHSRQ IS NOT NULL AND V_TDJH="
							+ "'" + escapeSql(V_TDJH) + "' AND C_YYSCBZ='0'")
					.getInt("N_COUNT");
			return N_COUNT;
		}
		return 0;
	}
	
	public static  List<DbModel>  GetYyscInfo(String V_TDJH)
	{
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
		    // Same filter as GetYyscCount; a row with both a summary number and a reminder date is
		    // returned by this method and by GetHzscInfo.
		    return Constant.mGtffaDb
					.findDbModelListBySQL("select * from PDA_T_STYJXQB WHERE D_YYHSRQ IS NOT NULL AND V_TDJH="
							+ "'" + escapeSql(V_TDJH) + "' AND C_YYSCBZ='0'");
		}
		return null;
	}

	
	/**更新预约回收标志*/
	public static void UpdataYyscbz(String V_TDJH,String V_YJHM,String C_HZFKSCBZ) {
			StyjxqDb mStyjxqDb =new StyjxqDb();
			mStyjxqDb.setYyscbz(C_HZFKSCBZ);

			// Writes C_YYSCBZ, the reminder's own flag.
			Constant.mGtffaDb.update(mStyjxqDb, "V_YJHM = '"+escapeSql(V_YJHM)+"' AND D_YYHSRQ IS NOT NULL AND V_TDJH="+"'" + escapeSql(V_TDJH) + "'");
	}
	
	/**根据邮件号码尾号搜索邮件号码*/
	public static  List<DbModel>  GetYjhmbyNumber(String S_number,String S_TDJH)
	{
		// LIKE with a leading % matches numbers ending with the given digits: for example, 5678
		// matches any V_YJHM on this list whose last four characters are 5678.
		if (Constant.mGtffaDb.tableIsExist(StyjxqDb.class)) {
			return Constant.mGtffaDb
					.findDbModelListBySQL("select V_YJHM from PDA_T_STYJXQB WHERE V_YJHM LIKE '%"
							+ escapeSql(S_number) + "' AND V_TDJH="
							+ "'" + escapeSql(S_TDJH) + "'");
		}
		return null;
	}

	/**将值转义为SQL字符串常量内容*/
	private static String escapeSql(String value) {
		// Doubles each single quote so a value stays inside its quoted SQL literal: a'b becomes
		// a''b. A null passes through, and the callers' string concatenation then writes the text
		// null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

}
