package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

/**
 * 功能描述：用户信息数据库bean
 */
@Table(name="PDA_T_YHXTYSB")
public class YhxtysDb {
	// 用户iD
	@PrimaryKey(column="N_YHID")
	private String yhid;
	// 用户名
	@Property(column="V_USER")
	private String user;
	// 用户密码
	@Property(column="V_PASS")
	private String pass;
	// 用户角色
	@Property(column="V_ROLE")
	private String role;
	// 所辖分公司代码
	@Property(column="V_SFDM")
	private String sfdm;
	// 所属机构代码
	@Property(column="V_JGID")
	private String jgid;
	// 市分操作员
	@Property(column="V_PTUSER")
	private String ptuser;
	// 营业操作员
	@Property(column="V_YYUSER")
	private String yyuser;
	// 投诉操作员
	@Property(column="V_STUSER")
	private String stuser;
	// 报刊操作员
	@Property(column="V_BKUSER")
	private String bkuser;
	// 送邮操作员
	@Property(column="V_SLUSER")
	private String sluser;
	// 投递操作员
	@Property(column="V_DSUSER")
	private String dsuser;
	// 是否使用平台<br>
	// 1:可见可操作<br>
	// 2:可见不可操作<br>
	// 3:不可见
	@Property(column="N_ISVPT")
	private String isvpt;
	// 是否使用营业
	@Property(column="N_ISVYY")
	private String isvyy;
	// 是否使用投诉
	@Property(column="N_ISVST")
	private String isvst;
	// 是否使用报刊
	@Property(column="N_ISVBK")
	private String isvbk;
	// 是否使用送邮
	@Property(column="N_ISVSL")
	private String isvsl;
	// 是否使用投递
	@Property(column="N_ISVDS")
	private String isvds;
	// 操作人员最后登录日期
	@Property(column="D_LAST")
	private String last;
	/**
	 * @return the yhid
	 */
	public String getYhid() {
		return yhid;
	}
	/**
	 * @param yhid the yhid to set
	 */
	public void setYhid(String yhid) {
		this.yhid = yhid;
	}
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @return the pass
	 */
	public String getPass() {
		return pass;
	}
	/**
	 * @param pass the pass to set
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}
	/**
	 * @param role the role to set
	 */
	public void setRole(String role) {
		this.role = role;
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
	 * @return the ptuser
	 */
	public String getPtuser() {
		return ptuser;
	}
	/**
	 * @param ptuser the ptuser to set
	 */
	public void setPtuser(String ptuser) {
		this.ptuser = ptuser;
	}
	/**
	 * @return the yyuser
	 */
	public String getYyuser() {
		return yyuser;
	}
	/**
	 * @param yyuser the yyuser to set
	 */
	public void setYyuser(String yyuser) {
		this.yyuser = yyuser;
	}
	/**
	 * @return the stuser
	 */
	public String getStuser() {
		return stuser;
	}
	/**
	 * @param stuser the stuser to set
	 */
	public void setStuser(String stuser) {
		this.stuser = stuser;
	}
	/**
	 * @return the bkuser
	 */
	public String getBkuser() {
		return bkuser;
	}
	/**
	 * @param bkuser the bkuser to set
	 */
	public void setBkuser(String bkuser) {
		this.bkuser = bkuser;
	}
	/**
	 * @return the sluser
	 */
	public String getSluser() {
		return sluser;
	}
	/**
	 * @param sluser the sluser to set
	 */
	public void setSluser(String sluser) {
		this.sluser = sluser;
	}
	/**
	 * @return the dsuser
	 */
	public String getDsuser() {
		return dsuser;
	}
	/**
	 * @param dsuser the dsuser to set
	 */
	public void setDsuser(String dsuser) {
		this.dsuser = dsuser;
	}
	/**
	 * @return the isvpt
	 */
	public String getIsvpt() {
		return isvpt;
	}
	/**
	 * @param isvpt the isvpt to set
	 */
	public void setIsvpt(String isvpt) {
		this.isvpt = isvpt;
	}
	/**
	 * @return the isvyy
	 */
	public String getIsvyy() {
		return isvyy;
	}
	/**
	 * @param isvyy the isvyy to set
	 */
	public void setIsvyy(String isvyy) {
		this.isvyy = isvyy;
	}
	/**
	 * @return the isvst
	 */
	public String getIsvst() {
		return isvst;
	}
	/**
	 * @param isvst the isvst to set
	 */
	public void setIsvst(String isvst) {
		this.isvst = isvst;
	}
	/**
	 * @return the isvbk
	 */
	public String getIsvbk() {
		return isvbk;
	}
	/**
	 * @param isvbk the isvbk to set
	 */
	public void setIsvbk(String isvbk) {
		this.isvbk = isvbk;
	}
	/**
	 * @return the isvsl
	 */
	public String getIsvsl() {
		return isvsl;
	}
	/**
	 * @param isvsl the isvsl to set
	 */
	public void setIsvsl(String isvsl) {
		this.isvsl = isvsl;
	}
	/**
	 * @return the isvds
	 */
	public String getIsvds() {
		return isvds;
	}
	/**
	 * @param isvds the isvds to set
	 */
	public void setIsvds(String isvds) {
		this.isvds = isvds;
	}
	/**
	 * @return the last
	 */
	public String getLast() {
		return last;
	}
	/**
	 * @param last the last to set
	 */
	public void setLast(String last) {
		this.last = last;
	}
	
	/**
	 * <p>
	 * 功能描述：判断是否已经存在用户信息 <br>
	 * 输入参数：@param YHID 用户ID<br>
	 * 输出参数：@return 返回-1：数据库操作失败 0：未存在 1：已存在
	 * 返回结果：int<br>
	 */
	public static int isYsxxExist(String YHID){
		// Returns 1 when at least one row has this user ID, 0 when none does or the table does not
		// exist yet, and -1 when the query returns no model or throws.
		try {
			// A missing table means nothing has been saved yet, so it is reported as "not
			// existing" (0), not as a failure.
			if (Constant.mGtffaDb.tableIsExist(YhxtysDb.class)) {
				DbModel mo = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT from PDA_T_YHXTYSB where N_YHID='"+escapeSql(YHID)+"'");
				if(mo != null){
					// Any nonzero count collapses to 1, e.g. a count of 3 returns 1.
					return mo.getInt("N_COUNT") == 0 ? 0 : 1;
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			// The exception is printed and swallowed; control falls through to return -1.
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * <p>
	 * 功能描述：用户信息不存在时保存用户信息 <br>
	 * 输入参数：@param N_YHID 用户ID
	 *         @param V_USER 用户名
	 *         @param V_PASS 用户密码
	 *         @param V_ROLE 用户角色
	 *         @param V_SFDM 所辖分公司代码
	 *         @param V_JGID 所属机构代码
	 *         @param V_PTUSER 市分操作员
	 *         @param V_YYUSER 营业操作员
	 *         @param V_STUSER 投诉操作员
	 *         @param V_BKUSER 报刊操作员
	 *         @param V_SLUSER 送邮操作员
	 *         @param V_DSUSER 投递操作员
	 *         @param N_ISVPT 是否使用平台
	 *         @param N_ISVYY 是否使用营业
	 *         @param N_ISVST 是否使用投诉
	 *         @param N_ISVBK 是否使用报刊
	 *         @param N_ISVSL 是否使用送邮
	 *         @param N_ISVDS 是否使用投递
	 *         @param D_LAST 操作人员最后登录日期
	 * 返回结果：void<br>
	 */
	public static void SaveYsxx(String N_YHID,String V_USER,String V_PASS,String V_ROLE,String V_SFDM,String V_JGID,
			String V_PTUSER,String V_YYUSER,String V_STUSER,String V_BKUSER,String V_SLUSER,String V_DSUSER,
			String N_ISVPT,String N_ISVYY,String N_ISVST,String N_ISVBK,String N_ISVSL,String N_ISVDS,String D_LAST){
		// A user already stored is never overwritten. A repeat call leaves the old password, role
		// and last login date unchanged.
		int N_YHID_EXIST = isYsxxExist(N_YHID);
		// The test is "not 1" rather than "equals 0", so a failed existence check (-1) still goes
		// on to save.
		if(N_YHID_EXIST != 1){
			YhxtysDb yhxtysdb = new YhxtysDb();
			yhxtysdb.setYhid(N_YHID);
			yhxtysdb.setUser(V_USER);
			yhxtysdb.setPass(V_PASS);
			yhxtysdb.setRole(V_ROLE);
			yhxtysdb.setSfdm(V_SFDM);
			yhxtysdb.setJgid(V_JGID);
			yhxtysdb.setPtuser(V_PTUSER);
			yhxtysdb.setYyuser(V_YYUSER);
			yhxtysdb.setStuser(V_STUSER);
			yhxtysdb.setBkuser(V_BKUSER);
			yhxtysdb.setSluser(V_SLUSER);
			yhxtysdb.setDsuser(V_DSUSER);
			yhxtysdb.setIsvpt(N_ISVPT);
			yhxtysdb.setIsvyy(N_ISVYY);
			yhxtysdb.setIsvst(N_ISVST);
			yhxtysdb.setIsvbk(N_ISVBK);
			yhxtysdb.setIsvsl(N_ISVSL);
			yhxtysdb.setIsvds(N_ISVDS);
			yhxtysdb.setLast(D_LAST);
			// Every column is taken from the arguments as given; nothing here validates or
			// converts them.
			Constant.mGtffaDb.save(yhxtysdb);
		}
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value){
		// Doubles single quotes so the user ID stays inside its SQL string literal, e.g. a'b
		// becomes a''b. Null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
