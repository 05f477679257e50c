/*
 * Maps rows of PDA_T_SDZLB to objects and puts every query on that table in static helpers that
 * run through the shared Constant.mGtffaDb handle. New rows go in through one of three public save
 * methods. All three pass to saveAllSdzlb and set the unused groups of fields to empty strings.
 * Single rows are read, updated and deleted by the lsh primary key, and groups of rows are read or
 * removed by cxh or tcid. Several aggregate queries add up numeric text columns over all rows of
 * one cxh, and each caller string they join into SQL goes through escapeSql first.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 缴费电费需缴费的列表
 * 
 *
 */
@Table(name="PDA_T_SDZLB")
public class SdzlbDb {
	/**
	 * Primary key: deleteSdxxByLsh, selectSdxxByLsh and updateSdxxByLsh each find a row by this
	 * value alone.
	 */
	@PrimaryKey(column = "V_LSH")
	private String lsh;
	
	@Property(column = "C_TDJH")
	private String tdjh;
	
	@Property(column = "V_TDDB")
	private String tdd;
	
	@Property(column = "V_BKDH")
	private String bkdh;
	
	/**
	 * 表况名称
	 */
	@Property(column = "V_BKMC")
	private String bkmc;
	
	/**
	 * 表况标志
	 */
	@Property(column = "C_BKBZ")			
	private String bkbz;
	
	/**
	 * Kept as text; getZfsByCxh sums this column across all rows of one cxh.
	 */
	@Property(column = "N_FS")			
	private String fs;
	
	/**
	 * 电流起器
	 */
	@Property(column = "C_DYQQ")		
	private String dyqq;		
	
	/**
	 * 电流止器
	 */
	@Property(column = "C_DYZQ")			
	private String dyzq;		
	
	/**
	 * 起起算字
	 */
	@Property(column = "C_QQ")			
	private String qq;		
	
	/**
	 * 起止算字
	 */
	@Property(column = "C_ZQ")			
	private String zq;			
	
	/**
	 * 起用字
	 */
	@Property(column = "C_QYR")			
	private String qyr;			
	
	/**
	 * 止用字
	 */
	@Property(column = "C_ZYR")			
	private String zyr;		
	
	/**
	 * 穿心孔数
	 */
	@Property(column = "V_CXH")			
	private String cxh;			
	
	/**
	 * 顺序号
	 */
	@Property(column = "V_SXH")			
	private String sxh;			
	
	/**
	 * 差动表首次抄的数量
	 */
	@Property(column = "F_SDJPDK")			
	private String sdjpdk;				
	
	/**
	 * 关联表抄的数量
	 */
	@Property(column = "F_SDJZDK")			
	private String sdjzdk;				
	
	/***
	 * 差动表第二次抄的数量
	 */
	@Property(column = "V_BDCS")
	private String bdcs;				
	
	/***
	 * 折价额
	 */
	@Property(column = "V_ZJE")
	private String zje;			
	
	/***
	 * 移表原表底
	 */
	@Property(column = "V_YBKDH")
	private String ybkdh;				
	
	/***
	 * 用户类型
	 */
	@Property(column = "C_YHLX")
	private String yhlx;			
	
	/***
	 * 差动表套餐ID
	 */
	@Property(column = "V_TCID")
	private String tcid;				
	
	/***
	 * 差动表套餐标志
	 */
	@Property(column = "V_TCBDCS")
	private String tcbdcs;				
	
	/***
	 * 套餐余用户费
	 */
	@Property(column = "F_YHJE")
	private String yhje;
	
	/***
	 * 非居民发票套餐顺序号
	 */
	@Property(column = "N_TCSXH")
	private String tcsxh;
	
	/***
	 * 分段线单联动更的流水号
	 */
	@Property(column = "V_XDLSH")
	private String xdlsh;
	
	/***
	 * 分段线单联动更的穿心号
	 */
	@Property(column = "V_XDCXH")
	private String xdcxh;
	
	
	public String getLsh() {
		return lsh;
	}
	public void setLsh(String lsh) {
		this.lsh = lsh;
	}
	public String getTdjh() {
		return tdjh;
	}
	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}
	public String getTdd() {
		return tdd;
	}
	public void setTdd(String tdd) {
		this.tdd = tdd;
	}
	public String getBkdh() {
		return bkdh;
	}
	public void setBkdh(String bkdh) {
		this.bkdh = bkdh;
	}
	public String getBkmc() {
		return bkmc;
	}
	public void setBkmc(String bkmc) {
		this.bkmc = bkmc;
	}
	public String getBkbz() {
		return bkbz;
	}
	public void setBkbz(String bkbz) {
		this.bkbz = bkbz;
	}
	public String getFs() {
		return fs;
	}
	public void setFs(String fs) {
		this.fs = fs;
	}
	public String getDyqq() {
		return dyqq;
	}
	public void setDyqq(String dyqq) {
		this.dyqq = dyqq;
	}
	public String getDyzq() {
		return dyzq;
	}
	public void setDyzq(String dyzq) {
		this.dyzq = dyzq;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getZq() {
		return zq;
	}
	public void setZq(String zq) {
		this.zq = zq;
	}
	public String getQyr() {
		return qyr;
	}
	public void setQyr(String qyr) {
		this.qyr = qyr;
	}
	public String getZyr() {
		return zyr;
	}
	public void setZyr(String zyr) {
		this.zyr = zyr;
	}
	public String getCxh() {
		return cxh;
	}
	public void setCxh(String cxh) {
		this.cxh = cxh;
	}
	public String getSxh() {
		return sxh;
	}
	public void setSxh(String sxh) {
		this.sxh = sxh;
	}
	public String getSdjpdk() {
		return sdjpdk;
	}
	public void setSdjpdk(String sdjpdk) {
		this.sdjpdk = sdjpdk;
	}
	public String getSdjzdk() {
		return sdjzdk;
	}
	public void setSdjzdk(String sdjzdk) {
		this.sdjzdk = sdjzdk;
	}
	public String getBdcs() {
		return bdcs;
	}
	public void setBdcs(String bdcs) {
		this.bdcs = bdcs;
	}
	public String getZje() {
		return zje;
	}
	public void setZje(String zje) {
		this.zje = zje;
	}
	public String getYbkdh() {
		return ybkdh;
	}
	public void setYbkdh(String ybkdh) {
		this.ybkdh = ybkdh;
	}
	public String getYhlx() {
		return yhlx;
	}
	public void setYhlx(String yhlx) {
		this.yhlx = yhlx;
	}
	public String getTcid() {
		return tcid;
	}
	public void setTcid(String tcid) {
		this.tcid = tcid;
	}
	public String getTcbdcs() {
		return tcbdcs;
	}
	public void setTcbdcs(String tcbdcs) {
		this.tcbdcs = tcbdcs;
	}
	public String getYhje() {
		return yhje;
	}
	public void setYhje(String yhje) {
		this.yhje = yhje;
	}
	public String getTcsxh() {
		return tcsxh;
	}
	public void setTcsxh(String tcsxh) {
		this.tcsxh = tcsxh;
	}
	public String getXdlsh() {
		return xdlsh;
	}
	public void setXdlsh(String xdlsh) {
		this.xdlsh = xdlsh;
	}
	public String getXdcxh() {
		return xdcxh;
	}
	public void setXdcxh(String xdcxh) {
		this.xdcxh = xdcxh;
	}
	
	
	
	
	/**
	 * Returns one model with three totals over all rows whose V_CXH matches. V_YFE is the sum of
	 * the V_ZJE column and F_YHJE is the sum of F_YHJE. V_ZJE shares the column's name but holds
	 * the sum of F_SDJZDK plus the sum of F_SDJPDK. Nulls count as 0 inside each sum, and an empty
	 * group also gives 0. Example: two rows with F_SDJZDK 5 and 7 and F_SDJPDK 1 and null give
	 * V_ZJE = 12 + 1 = 13. Unlike the helpers below, it does not check that the table exists and
	 * does not catch exceptions.
	 */
	public static DbModel selectJkjeByCxh(String V_CXH){
		DbModel ResultDM = Constant.mGtffaDb.findDbModelBySQL( "select " +
				"IFNULL(SUM(IFNULL(V_ZJE,'0')),'0') V_YFE,"+
				"IFNULL(SUM(IFNULL(F_YHJE,'0')),'0') F_YHJE, IFNULL(SUM(IFNULL(F_SDJZDK,'0')),'0')+IFNULL(SUM(IFNULL(F_SDJPDK,'0')),'0') V_ZJE " +
				"FROM PDA_T_SDZLB WHERE V_CXH='"+escapeSql(V_CXH)+"'");
		return ResultDM;
	}
	
	/**
	 * 删除一个套餐下的所有表地址
	 * @param V_TCID
	 */
	public static void deleteSdxxByTcid(String V_TCID) {
		// Removes every row with this tcid across all cxh values, unlike selectYhddByTcid, which
		// also filters on cxh.
		Constant.mGtffaDb.deleteByWhere(SdzlbDb.class, "V_TCID='" + escapeSql(V_TCID) + "'");
	}
	
	/**
	 * 删除一个表底修改的数据
	 * @param V_LSH
	 */
	public static void deleteSdxxByLsh(String V_LSH) {
		// V_LSH is passed as an argument here, not joined into a where clause, so escapeSql is not
		// applied.
		Constant.mGtffaDb.deleteById(SdzlbDb.class, V_LSH);
	}
	
	/**
	 * 通过缴费栏目数录查询表底
	 * @param V_CXH
	 */
	public static List<SdzlbDb> selectSdxxByCxh(String V_CXH){
		// Returns all rows of one cxh in whatever order the library yields, since no sort column
		// is given, unlike selectYhddByTcid.
		return Constant.mGtffaDb.findAllByWhere(SdzlbDb.class, "V_CXH='"+escapeSql(V_CXH)+"'");
	}
	
	/**
	 * 更新一个表底信息
	 */
	public static void updateSdxxByLsh(String V_LSH,String V_BKDH,String C_BKBZ,String N_FS,String C_DYQQ,
			String C_DYZQ,String C_QQ,String C_ZQ,String C_QYR,String C_ZYR,
			String F_SDJPDK,String F_SDJZDK,String N_BDCS,String V_ZJE,String V_YBKDH,String V_BKMC)
	{
		// A new object gets the primary key and fifteen editable fields; tdjh, tdd, cxh, sxh and
		// the fields from yhlx to xdcxh stay null on it when it is passed to update. The parameter
		// order puts F_SDJPDK before F_SDJZDK, and N_BDCS goes into bdcs. Callers passing
		// positional strings must match this order exactly.
		SdzlbDb stghrwdb = new SdzlbDb();
		stghrwdb.setLsh(V_LSH);
		stghrwdb.setBkdh(V_BKDH);
		stghrwdb.setBkbz(C_BKBZ);
		stghrwdb.setFs(N_FS);
		stghrwdb.setDyqq(C_DYQQ);
		stghrwdb.setDyzq(C_DYZQ);
		stghrwdb.setQq(C_QQ);
		stghrwdb.setZq(C_ZQ);
		stghrwdb.setQyr(C_QYR);
		stghrwdb.setZyr(C_ZYR);
		stghrwdb.setSdjzdk(F_SDJZDK);
		stghrwdb.setSdjpdk(F_SDJPDK);
		stghrwdb.setBdcs(N_BDCS);
		stghrwdb.setZje(V_ZJE);
		stghrwdb.setYbkdh(V_YBKDH);
		stghrwdb.setBkmc(V_BKMC);
		Constant.mGtffaDb.update(stghrwdb);
	}
		
	/**
	 * 通过流水号查询数据
	 */
	public static SdzlbDb selectSdxxByLsh(String V_LSH) {
		// Returns what findByPkey yields for this key, with no table check or catch around it.
		return Constant.mGtffaDb.findByPkey(V_LSH, SdzlbDb.class);
	}
	
	/**
	 * 通过V_TCID查询用户套餐相关信息
	 * @param V_TCID
	 */
	public static List<SdzlbDb> selectYhddByTcid(String V_TCID,String V_CXH){
		// Starts as null so that a query that throws returns null instead of a list; callers must
		// handle both null and an empty list.
		List<SdzlbDb> Dm = null;
		try {
			// Matches rows on both tcid and cxh and sorts them by V_SXH, the third argument.
			Dm = Constant.mGtffaDb.findAllByWhere(SdzlbDb.class, "V_TCID='"+escapeSql(V_TCID)+"' and v_cxh = '"+escapeSql(V_CXH)+"'", "V_SXH");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Dm;
	}
	
	
	/**
	 * 通过穿心孔获取顺序号
	 */
	public static int getSxhByCxh(String V_CXH){
		// -1 means no answer could be read: the table is absent, the query threw, or no model came
		// back.
		int v_sxh = -1;
		try{
			if(Constant.mGtffaDb.tableIsExist(SdzlbDb.class)){				
				// The cast makes MAX compare numbers, not text. With sxh values '9' and '10', a
				// text max would pick '9', while the cast gives 10. IFNULL turns the null MAX of a
				// cxh with no rows into 0, so an empty group returns 0, not -1.
				DbModel ResultDM = Constant.mGtffaDb.findDbModelBySQL( "select " +
					"ifnull(max(cast(v_sxh as integer)),0) V_SXH " +
					"FROM PDA_T_SDZLB " +
					"WHERE V_CXH='"+escapeSql(V_CXH)+"'");
				if(ResultDM != null){
					v_sxh = ResultDM.getInt("V_SXH");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return v_sxh;//顺序号
	}
	
	
	/**
	 * 通过穿心孔获取总分数
	 */
	public static String getZfsByCxh(String V_CXH){
		// An empty string is returned when the table is missing, the query throws or no model
		// comes back; a cxh with no rows gives '0' from the IFNULL instead.
		String v_fs = "";
		try{
			if(Constant.mGtffaDb.tableIsExist(SdzlbDb.class)){				
				// SUM skips rows whose N_FS is null, and the total is read with getString, so the
				// caller gets it as text.
				DbModel ResultDM = Constant.mGtffaDb.findDbModelBySQL( "select " +
					"IFNULL(SUM(N_FS),'0') V_FS " +
					"FROM PDA_T_SDZLB " +
					"WHERE V_CXH='"+escapeSql(V_CXH)+"'");
				if(ResultDM != null){
					v_fs = ResultDM.getString("V_FS");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return v_fs;//总分数
	}
	
	/**
	 * 通过穿心孔获取总sfMoney
	 */
	public static String getZjeByCxh(String V_CXH){
		// Same fallbacks as getZfsByCxh: an empty string for a missing table, an exception or no
		// model.
		String v_sfmoney = "";
		try{
			if(Constant.mGtffaDb.tableIsExist(SdzlbDb.class)){				
				// Each null V_ZJE counts as '0' before summing, so rows with 12.5, null and 3
				// total 15.5. This matches the V_YFE value of selectJkjeByCxh, not its V_ZJE.
				DbModel ResultDM = Constant.mGtffaDb.findDbModelBySQL( "select " +
					"IFNULL(SUM(IFNULL(V_ZJE,'0')),'0') V_ZJE " +
					"FROM PDA_T_SDZLB " +
					"WHERE V_CXH='"+escapeSql(V_CXH)+"'");
				if(ResultDM != null){
					v_sfmoney = ResultDM.getString("V_ZJE");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return v_sfmoney;//总sfMoney
	}
	
	/*=========================SaveAll=====================================*/
	public static void saveZcddSdzlb(String V_LSH,String C_TDJH,String V_TDDB,String V_BKDH,String V_BKMC,
			String C_BKBZ,String N_FS,String C_DYQQ,String C_DYZQ,String C_QQ,
			String C_ZQ,String C_QYR,String C_ZYR,String V_CXH,String V_SXH,
			String F_SDJPDK,String F_SDJZDK,String V_BDCS,String V_ZJE,String V_YBKDH)
	{
		// Stores a row with the five fields from yhlx to tcsxh and both xd fields set to empty
		// strings, not null.
		saveAllSdzlb(V_LSH,C_TDJH,V_TDDB,V_BKDH,V_BKMC,
				C_BKBZ,N_FS,C_DYQQ,C_DYZQ,C_QQ,
				C_ZQ,C_QYR,C_ZYR,V_CXH,V_SXH,
				F_SDJPDK,F_SDJZDK,V_BDCS,V_ZJE,V_YBKDH,
				"","","","","",
				"","");
	}
	
	/**
	 * Stores a row with the five fields from yhlx to tcsxh filled and xdlsh and xdcxh set to empty
	 * strings.
	 */
	public static void saveYhddSdzlb(String V_LSH,String C_TDJH,String V_TDDB,String V_BKDH,String V_BKMC,
			String C_BKBZ,String N_FS,String C_DYQQ,String C_DYZQ,String C_QQ,
			String C_ZQ,String C_QYR,String C_ZYR,String V_CXH,String V_SXH,
			String F_SDJPDK,String F_SDJZDK,String V_BDCS,String V_ZJE,String V_YBKDH,
			String C_YHLX,String V_TCID,String V_TCBDCS,String F_YHJE,String N_TCSXH)
	{
		saveAllSdzlb(V_LSH,C_TDJH,V_TDDB,V_BKDH,V_BKMC,
				C_BKBZ,N_FS,C_DYQQ,C_DYZQ,C_QQ,
				C_ZQ,C_QYR,C_ZYR,V_CXH,V_SXH,
				F_SDJPDK,F_SDJZDK,V_BDCS,V_ZJE,V_YBKDH,
				C_YHLX,V_TCID,V_TCBDCS,F_YHJE,N_TCSXH,
				"","");
	}
	
	/**
	 * Stores a row with xdlsh and xdcxh filled and the five fields from yhlx to tcsxh set to empty
	 * strings.
	 */
	public static void saveXdxxSdzlb(String V_LSH,String C_TDJH,String V_TDDB,String V_BKDH,String V_BKMC,
			String C_BKBZ,String N_FS,String C_DYQQ,String C_DYZQ,String C_QQ,
			String C_ZQ,String C_QYR,String C_ZYR,String V_CXH,String V_SXH,
			String F_SDJPDK,String F_SDJZDK,String V_BDCS,String V_ZJE,String V_YBKDH,
			String V_XDLSH,String V_XDCXH)
	{
		saveAllSdzlb(V_LSH,C_TDJH,V_TDDB,V_BKDH,V_BKMC,
				C_BKBZ,N_FS,C_DYQQ,C_DYZQ,C_QQ,
				C_ZQ,C_QYR,C_ZYR,V_CXH,V_SXH,
				F_SDJPDK,F_SDJZDK,V_BDCS,V_ZJE,V_YBKDH,
				"","","","","",
				V_XDLSH,V_XDCXH);
	}
	
	/**
	 * Sets each of the class's 27 fields from the 27 positional arguments in declaration order,
	 * then saves; V_TDDB goes into tdd. escapeSql is not applied, because the values are set on
	 * the object and not joined into SQL text.
	 */
	private static void saveAllSdzlb(String V_LSH,String C_TDJH,String V_TDDB,String V_BKDH,String V_BKMC,
			String C_BKBZ,String N_FS,String C_DYQQ,String C_DYZQ,String C_QQ,
			String C_ZQ,String C_QYR,String C_ZYR,String V_CXH,String V_SXH,
			String F_SDJPDK,String F_SDJZDK,String V_BDCS,String V_ZJE,String V_YBKDH,
			String C_YHLX,String V_TCID,String V_TCBDCS,String F_YHJE,String N_TCSXH,
			String V_XDLSH,String V_XDCXH)
	{
		SdzlbDb stghrwdb = new SdzlbDb();
		stghrwdb.setLsh(V_LSH);
		stghrwdb.setTdjh(C_TDJH);
		stghrwdb.setTdd(V_TDDB);
		stghrwdb.setBkdh(V_BKDH);
		stghrwdb.setBkmc(V_BKMC);
		stghrwdb.setBkbz(C_BKBZ);
		stghrwdb.setFs(N_FS);
		stghrwdb.setDyqq(C_DYQQ);
		stghrwdb.setDyzq(C_DYZQ);
		stghrwdb.setQq(C_QQ);
		stghrwdb.setZq(C_ZQ);
		stghrwdb.setQyr(C_QYR);
		stghrwdb.setZyr(C_ZYR);
		stghrwdb.setCxh(V_CXH);
		stghrwdb.setSxh(V_SXH);
		stghrwdb.setSdjpdk(F_SDJPDK);
		stghrwdb.setSdjzdk(F_SDJZDK);
		stghrwdb.setBdcs(V_BDCS);
		stghrwdb.setZje(V_ZJE);
		stghrwdb.setYbkdh(V_YBKDH);
		stghrwdb.setYhlx(C_YHLX);
		stghrwdb.setTcid(V_TCID);
		stghrwdb.setTcbdcs(V_TCBDCS);
		stghrwdb.setYhje(F_YHJE);
		stghrwdb.setTcsxh(N_TCSXH);
		stghrwdb.setXdlsh(V_XDLSH);
		stghrwdb.setXdcxh(V_XDCXH);
		Constant.mGtffaDb.save(stghrwdb);
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, which SQL reads as one literal quote inside a quoted string,
		// so a'b becomes a''b. Null stays null and is then joined into the query as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
