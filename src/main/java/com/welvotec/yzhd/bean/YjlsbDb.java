package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.exception.DbException;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 邮件临时表数据库
 * 功能描述：
 */
@Table(name="PDA_T_YJLSB")
public class YjlsbDb {
	// 主键
	@PrimaryKey(column="ID")
	private int id;
	// 行政区划代码
	@Property(column="V_SFDM")
	private String sfdm;
	// PDA设备ID
	@Property(column="V_PDASBID")
	private String pdasbid;
	// 机构ID
	@Property(column="V_JGID")
	private String jgid;
	// 员工ID
	@Property(column="V_YGID")
	private String ygid;
	// 邮件号码
	@Property(column="V_YJHM")
	private String yjhm;
	// 对账用户ID
	@Property(column="V_DZYHID")
	private String dzyhid;
	// 业务产品流水号
	@Property(column="V_YWCPDM")
	private String ywcpdm;
	// 对账服务种类代码
	@Property(column="V_FFDM")
	private String ffdm;
	// 邮件包装代码
	@Property(column="V_BZDM")
	private String bzdm;
	// 收件人姓名
	@Property(column="V_SJRXM")
	private String sjrxm;
	// 收件人地址
	@Property(column="V_SJRDZ")
	private String sjrdz;
	// 收件人手机
	@Property(column="V_SJRSJ")
	private String sjrsj;
	// 邮编
	@Property(column="V_SJRYB")
	private String sjryb;
	// 计属分公司代码
	@Property(column="V_JDJSFDM")
	private String jdjsfdm;
	// 计属营业局代码
	@Property(column="V_JDJSMGM")
	private String jdjsmgm;
	// 计费局代码
	@Property(column="V_JDJDM")
	private String jdjdm;
	// 计费局性质
	@Property(column="V_JDJXS")
	private String jdjxs;
	// 状态
	// 	1 已收 
	// 	2 封发	 
	// 	3 寄递	 
	// 	5 已封	 
	// 	6 已发 
	// 	7 已投
	// 	8 未能投	 
	// 	9 已领	 
	// 	X 退回
	@Property(column="N_STATE")
	private String state;
	// 邮件总量
	@Property(column="N_YJZL")
	private String yjzl;
	// 优惠率
	@Property(column="F_YHL")
	private String yhl;
	// 资总费（元）
	@Property(column="F_ZZF")
	private String zzf;
	// 应收资总费（元）
	@Property(column="F_YSZZF")
	private String yszzf;
	// 资费明细
	@Property(column="C_ZFMX")
	private String zfmx;
	// 删除标志
	// 	0：未删除
	// 	1：已删除
	@Property(column="C_SCBZ")
	private String scbz;
	// 日期
	@Property(column="D_DATE")
	private String date;
	
	@Property(column="N_DZYJBLBZ")
	private String dzyjblbz;
	
	@Property(column="N_TBDDBZ")
	private String tbddbz;
	
	@Property(column="N_TBBZ")
	private String tbbz;
	
	@Property(column="V_JJKHDH")
	private String jjkhdh;
	
	@Property(column="V_JJKHXM")
	private String jjkhxm;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the sfdm
	 */
	public String getSfdm() {
		return sfdm;
	}

	/**
	 * @param sfdm the sfdm to set
	 */
	public void setSfdm(String sfdm) {
		this.sfdm = sfdm;
	}

	/**
	 * @return the pdasbid
	 */
	public String getPdasbid() {
		return pdasbid;
	}

	/**
	 * @param pdasbid the pdasbid to set
	 */
	public void setPdasbid(String pdasbid) {
		this.pdasbid = pdasbid;
	}

	/**
	 * @return the jgid
	 */
	public String getJgid() {
		return jgid;
	}

	/**
	 * @param jgid the jgid to set
	 */
	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	/**
	 * @return the ygid
	 */
	public String getYgid() {
		return ygid;
	}

	/**
	 * @param ygid the ygid to set
	 */
	public void setYgid(String ygid) {
		this.ygid = ygid;
	}

	/**
	 * @return the yjhm
	 */
	public String getYjhm() {
		return yjhm;
	}

	/**
	 * @param yjhm the yjhm to set
	 */
	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	/**
	 * @return the dzyhid
	 */
	public String getDzyhid() {
		return dzyhid;
	}

	/**
	 * @param dzyhid the dzyhid to set
	 */
	public void setDzyhid(String dzyhid) {
		this.dzyhid = dzyhid;
	}

	/**
	 * @return the ywcpdm
	 */
	public String getYwcpdm() {
		return ywcpdm;
	}

	/**
	 * @param ywcpdm the ywcpdm to set
	 */
	public void setYwcpdm(String ywcpdm) {
		this.ywcpdm = ywcpdm;
	}

	/**
	 * @return the ffdm
	 */
	public String getFfdm() {
		return ffdm;
	}

	/**
	 * @param ffdm the ffdm to set
	 */
	public void setFfdm(String ffdm) {
		this.ffdm = ffdm;
	}

	/**
	 * @return the bzdm
	 */
	public String getBzdm() {
		return bzdm;
	}

	/**
	 * @param bzdm the bzdm to set
	 */
	public void setBzdm(String bzdm) {
		this.bzdm = bzdm;
	}

	/**
	 * @return the sjrxm
	 */
	public String getSjrxm() {
		return sjrxm;
	}

	/**
	 * @param sjrxm the sjrxm to set
	 */
	public void setSjrxm(String sjrxm) {
		this.sjrxm = sjrxm;
	}

	/**
	 * @return the sjrdz
	 */
	public String getSjrdz() {
		return sjrdz;
	}

	/**
	 * @param sjrdz the sjrdz to set
	 */
	public void setSjrdz(String sjrdz) {
		this.sjrdz = sjrdz;
	}

	/**
	 * @return the sjrsj
	 */
	public String getSjrsj() {
		return sjrsj;
	}

	/**
	 * @param sjrsj the sjrsj to set
	 */
	public void setSjrsj(String sjrsj) {
		this.sjrsj = sjrsj;
	}

	/**
	 * @return the sjryb
	 */
	public String getSjryb() {
		return sjryb;
	}

	/**
	 * @param sjryb the sjryb to set
	 */
	public void setSjryb(String sjryb) {
		this.sjryb = sjryb;
	}

	/**
	 * @return the jdjsfdm
	 */
	public String getJdjsfdm() {
		return jdjsfdm;
	}

	/**
	 * @param jdjsfdm the jdjsfdm to set
	 */
	public void setJdjsfdm(String jdjsfdm) {
		this.jdjsfdm = jdjsfdm;
	}

	/**
	 * @return the jdjsmgm
	 */
	public String getJdjsmgm() {
		return jdjsmgm;
	}

	/**
	 * @param jdjsmgm the jdjsmgm to set
	 */
	public void setJdjsmgm(String jdjsmgm) {
		this.jdjsmgm = jdjsmgm;
	}

	/**
	 * @return the jdjdm
	 */
	public String getJdjdm() {
		return jdjdm;
	}

	/**
	 * @param jdjdm the jdjdm to set
	 */
	public void setJdjdm(String jdjdm) {
		this.jdjdm = jdjdm;
	}

	/**
	 * @return the jdjxs
	 */
	public String getJdjxs() {
		return jdjxs;
	}

	/**
	 * @param jdjxs the jdjxs to set
	 */
	public void setJdjxs(String jdjxs) {
		this.jdjxs = jdjxs;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the yjzl
	 */
	public String getYjzl() {
		return yjzl;
	}

	/**
	 * @param yjzl the yjzl to set
	 */
	public void setYjzl(String yjzl) {
		this.yjzl = yjzl;
	}

	/**
	 * @return the yhl
	 */
	public String getYhl() {
		return yhl;
	}

	/**
	 * @param yhl the yhl to set
	 */
	public void setYhl(String yhl) {
		this.yhl = yhl;
	}

	/**
	 * @return the zzf
	 */
	public String getZzf() {
		return zzf;
	}

	/**
	 * @param zzf the zzf to set
	 */
	public void setZzf(String zzf) {
		this.zzf = zzf;
	}

	/**
	 * @return the yszzf
	 */
	public String getYszzf() {
		return yszzf;
	}

	/**
	 * @param yszzf the yszzf to set
	 */
	public void setYszzf(String yszzf) {
		this.yszzf = yszzf;
	}

	/**
	 * @return the zfmx
	 */
	public String getZfmx() {
		return zfmx;
	}

	/**
	 * @param zfmx the zfmx to set
	 */
	public void setZfmx(String zfmx) {
		this.zfmx = zfmx;
	}

	/**
	 * @return the scbz
	 */
	public String getScbz() {
		return scbz;
	}

	/**
	 * @param scbz the scbz to set
	 */
	public void setScbz(String scbz) {
		this.scbz = scbz;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDzyjblbz() {
		return dzyjblbz;
	}

	public void setDzyjblbz(String dzyjblbz) {
		this.dzyjblbz = dzyjblbz;
	}

	public String getTbddbz() {
		return tbddbz;
	}

	public void setTbddbz(String tbddbz) {
		this.tbddbz = tbddbz;
	}

	public String getTbbz() {
		return tbbz;
	}

	public void setTbbz(String tbbz) {
		this.tbbz = tbbz;
	}
	
	public String getJjkhdh() {
		return jjkhdh;
	}

	public void setJjkhdh(String jjkhdh) {
		this.jjkhdh = jjkhdh;
	}

	public String getJjkhxm() {
		return jjkhxm;
	}

	public void setJjkhxm(String jjkhxm) {
		this.jjkhxm = jjkhxm;
	}

	/**
	 * <p>
	 * 功能描述：保存邮件临时表<br>
	 * 输入参数：@param V_SFDM 分公司代码
	 * 		 @param V_PDASBID PDA设备ID
	 *       @param V_JGID 机构ID
	 *       @param V_YGID 员工ID
	 *       @param V_YJHM 邮件号码
	 *       @param V_DZYHID 对账用户ID
	 *       @param V_YWCPDM 业务产品流水号
	 *       @param V_FFDM 对账服务种类代码
	 *       @param V_BZDM 邮件包装代码
	 *       @param V_SJRXM 收件人姓名
	 *       @param V_SJRDZ 收件人地址
	 *       @param V_SJRSJ 收件人手机
	 *       @param V_SJRYB 邮编
	 *       @param V_JDJSFDM 计属分公司代码
	 *       @param V_JDJSMGM 计费局所属营业局代码
	 *       @param V_JDJDM 计费局代码
	 *       @param V_JDJXS 计费局性质
	 *       @param N_STATE 状态： 0-已提交问题件上报监督管理部门  1-已收 2-封发 3-寄递 5-已封
	 *       					6-已发 7-已投 8-未能投 9-已领 X-退回
	 *       @param N_DZYJBLBZ 电子邮件报刊标志 1-是 0-否
	 *       @param N_TBDDBZ 投递地点标志 1-是 0-否
	 *       @param N_TBBZ 投递标志 0-未投 1-已投 2-未能投
	 *       @param V_JJKHDH 寄件客户电话 
	 *       @param V_JJKHXM 寄件客户姓名
	 *       @param N_YJZL 邮件重量
	 *       @param F_YHL 优惠率
	 *       @param F_ZZF 资总费（元）
	 *       @param F_YSZZF 应收资总费（元）
	 *       @param C_ZFMX 资费明细
	 * 返回结果：void<br>
	 */
	public static void saveYjlsb(String V_SFDM,String V_PDASBID,String V_JGID,String V_YGID,
			String V_YJHM,String V_DZYHID,String V_YWCPDM,String V_FFDM,
			String V_BZDM,String V_SJRXM,String V_SJRDZ,String V_SJRSJ,
			String V_SJRYB,String V_JDJSFDM,String V_JDJSMGM,String V_JDJDM,
			String V_JDJXS,String N_STATE,String N_DZYJBLBZ,String N_TBDDBZ,
			String N_TBBZ,String V_JJKHDH, String V_JJKHXM,String N_YJZL,
			String F_YHL,String F_ZZF,String F_YSZZF,String C_ZFMX){
		// Builds the full row, deletes any undeleted row with the same mail number, then saves, so
		// this mail number is left with one undeleted row.
		YjlsbDb db = new YjlsbDb();
		db.setSfdm(V_SFDM);
		db.setPdasbid(V_PDASBID);
		db.setJgid(V_JGID);
		db.setYgid(V_YGID);
		db.setYjhm(V_YJHM);
		db.setDzyhid(V_DZYHID);
		db.setYwcpdm(V_YWCPDM);
		db.setFfdm(V_FFDM);
		db.setBzdm(V_BZDM);
		db.setSjrxm(V_SJRXM);
		db.setSjrdz(V_SJRDZ);
		db.setSjrsj(V_SJRSJ);
		db.setSjryb(V_SJRYB);
		db.setJdjsfdm(V_JDJSFDM);
		db.setJdjsmgm(V_JDJSMGM);
		db.setJdjdm(V_JDJDM);
		db.setJdjxs(V_JDJXS);
		db.setState(N_STATE);
		db.setYjzl(N_YJZL);
		db.setYhl(F_YHL);
		db.setZzf(F_ZZF);
		db.setYszzf(F_YSZZF);
		db.setZfmx(C_ZFMX);
		// New rows always start as not deleted ("0"). The select, soft-delete and hard-delete
		// methods all filter on this value.
		db.setScbz("0");
		db.setDzyjblbz(N_DZYJBLBZ);
		db.setTbddbz(N_TBDDBZ);
		db.setTbbz(N_TBBZ);
		db.setJjkhdh(V_JJKHDH);
		db.setJjkhxm(V_JJKHXM);
		// The date is stored as yyyyMMdd, i.e. 8 digits with no separators.
		db.setDate(StaticFuncs.getDateTime("yyyyMMdd"));
		// 先删除已存在的同一邮件信息
		if (Constant.mGtffaDb.tableIsExist(YjlsbDb.class)){
			deleteYjlsByYjhm(V_YJHM);
		}
		// The save must come after the delete. Saving first would let the delete remove the new
		// row as well.
		Constant.mGtffaDb.save(db);
	}
	
	public static List<YjlsbDb> selectYjxxByYjhm(String V_YJHM){
		if (Constant.mGtffaDb.tableIsExist(YjlsbDb.class)){
			// Only rows still flagged "0" are returned. Returns null, not an empty list, when the
			// table does not exist.
			return  Constant.mGtffaDb.findAllByWhere(YjlsbDb.class, "V_YJHM = '"+escapeSql(V_YJHM)+"' AND C_SCBZ='0'");
		}else{
			return null;
		}
	}
	
	/**
	 * Soft delete: rows stay in the table with the flag set to "1". Only rows still flagged "0"
	 * are touched.
	 */
	public static void updateYjlsByYjhm(String V_YJHM){
		if (Constant.mGtffaDb.tableIsExist(YjlsbDb.class)){
			YjlsbDb db = new YjlsbDb();
			db.setScbz("1");
			Constant.mGtffaDb.update(db, " V_YJHM = '"+escapeSql(V_YJHM)+"' AND C_SCBZ = '0'");
		}
	}
  /**
   * <p>
	 * 功能描述：按邮件号码删除未删除标志的邮件临时信息表信息<br>
	 * 输入参数：@param V_YJHM 邮件号码
	 * 返回结果：void<br>
	 */
	public static void deleteYjlsByYjhm(String V_YJHM){
		if (Constant.mGtffaDb.tableIsExist(YjlsbDb.class)){
			// Hard delete limited to rows flagged "0"; rows already soft-deleted with this mail
			// number remain.
			Constant.mGtffaDb.deleteByWhere(YjlsbDb.class, " V_YJHM = '"+escapeSql(V_YJHM)+"' AND C_SCBZ = '0'");
		}
	}
	

	/**
   * <p>
	 * 功能描述：删除同一邮件号码的临时信息后保存退寄邮件信息<br>
	 * 输入参数：@param V_JGID 机构ID
	 * 			@param V_JJRDH 寄件人电话
	 * 			@param V_JJRXM 寄件人姓名
	 * 			@param V_YJHM 邮件号码
	 * 			@param V_SJRXM 收件人姓名
	 * 			@param V_SJRDH 收件人电话
	 * 			@param N_ZL 重量
	 * 			@param V_DZYHID 对账用户ID
	 * 返回结果：void<br>
	 */
	public static void saveYjlsByTuichu(String V_JGID,String V_JJRDH,String V_JJRXM,String V_YJHM,
			String V_SJRXM,String V_SJRDH,String N_ZL,String V_DZYHID){
		// 先删除已存在的同一邮件信息
		if (Constant.mGtffaDb.tableIsExist(YjlsbDb.class)){
			// saveYjlsb runs the same delete again before saving.
			deleteYjlsByYjhm(V_YJHM);
		}
		// The arguments are positional. The recipient phone fills the recipient-mobile slot, the
		// sender phone and name fill the customer phone and name slots, and the weight fills
		// N_YJZL. Every other column, including the state, is an empty string.
		saveYjlsb("","",V_JGID,"",V_YJHM,V_DZYHID,"",
				"","",V_SJRXM,"",V_SJRDH,"","","","","",
				"","","","",V_JJRDH,V_JJRXM,N_ZL,"","","","");
	}
	
	//查询未删除的数据，获取邮件号码
	public static List<DbModel> GetUpDataInfo(String jgid){
		// Each model holds only V_YJHM, for undeleted rows of this organization. Returns null when
		// the table does not exist.
		if (Constant.mGtffaDb.tableIsExist(YjlsbDb.class)){
			List<DbModel> list = Constant.mGtffaDb.findDbModelListBySQL("select V_YJHM from PDA_T_YJLSB WHERE V_JGID = '"
					+escapeSql(jgid)+"' and C_SCBZ = '0'");
			return list ;
		}else{
			return null;
		}
	}
	
	/**
	 * Flags every row with this mail number and organization as deleted, whatever its current
	 * flag, and without the table-existence check the other methods use.
	 */
	public static void UpScbzByYjhm(String yjhm,String jgid){
		YjlsbDb jlsdb = new YjlsbDb();
		jlsdb.setScbz("1");
		try {
			Constant.mGtffaDb.update(jlsdb, "V_YJHM='"+escapeSql(yjhm)+"' AND V_JGID='"+escapeSql(jgid)+"'");
		} catch (DbException e) {
			// The exception is printed and not rethrown, so the caller cannot tell whether any row
			// changed.
			e.printStackTrace();
		}
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value){
		// Doubles single quotes so the value stays inside its SQL string literal, e.g. a'b becomes
		// a''b. Null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
