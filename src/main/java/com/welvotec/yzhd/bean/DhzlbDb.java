package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 电户资料类，定义了电户资料属性
 *
 */
@Table(name = "PDA_T_DHZLB")
public class DhzlbDb {
	
	@Property(column = "C_DYNF")
	private String dynf;
	@Property(column = "C_CZNF")
	private String cznf;
	@Property(column = "C_SDJGBH")
	private String sdjjgbh;
	@Property(column = "C_SDJXZQH")
	private String sdjxzqh;
	@Property(column = "V_SDJJGMC")
	private String sdjjgmc;
	@Property(column = "C_SDYGH")
	private String sdygh;
	@Property(column = "V_SDYXM")
	private String sdyxm;
	@PrimaryKey(column = "V_CXH")
	private String cxh;
	@Property(column = "V_GRXM")
	private String grxm;
	@Property(column = "V_DHHM")
	private String dhhm;
	@Property(column = "V_DWMC")
	private String dwmc;
	@Property(column = "V_DWBH")
	private String dwbh;
	@Property(column = "V_DZMC")
	private String dzmc;
	@Property(column = "V_DZBH")
	private String dzbh;
	@Property(column = "V_JDMC")
	private String jdmc;
	@Property(column = "V_JDBH")
	private String jdbh;
	@Property(column = "C_TDXZQH")
	private String tdxzqh;
	@Property(column = "V_DYH")
	private String dyh;
	@Property(column = "C_FKBZ")
	private String fkbz;
	@Property(column = "C_SCBZ")
	private String scbz;
	@Property(column = "V_YZBM")
	private String yzbm;
	
	@Property(column = "V_FKJE")
	private String fkje;
	@Property(column = "V_SSJE")
	private String ssje;
	@Property(column = "V_DBKJE")
	private String dbkje;
	@Property(column = "V_DBKH")
	private String dbkh;
	@Property(column = "V_DBKMM")
	private String dbkmm;
	@Property(column = "V_SGFP")
	private String sgfp;
	@Property(column = "C_SGFPBZ")
	private String sgfpbz;
	
	@Property(column = "V_LRRQ")
	private String lrrq;
	@Property(column = "V_FKRQ")
	private String fkrq;
	@Property(column = "C_DYBZ")
	private String dybz;
	
	@Property(column = "C_DZXZQH")
	private String dzxzqh;
	
	/**
	 * @return the yzbm
	 */
	public String getYzbm() {
		return yzbm;
	}

	/**
	 * @param yzbm the yzbm to set
	 */
	public void setYzbm(String yzbm) {
		this.yzbm = yzbm;
	}
	
	/**
	 * @return the dzxzqh
	 */
	public String getDzxzqh() {
		return dzxzqh;
	}

	/**
	 * @param dzxzqh the dzxzqh to set
	 */
	public void setDzxzqh(String dzxzqh) {
		this.dzxzqh = dzxzqh;
	}
	/**
	 * @return the cxh
	 */
	public String getCxh() {
		return cxh;
	}

	/**
	 * @param cxh
	 *            the cxh to set
	 */
	public void setCxh(String cxh) {
		this.cxh = cxh;
	}

	/**
	 * @return the dynf
	 */
	public String getDynf() {
		return dynf;
	}

	/**
	 * @param dynf
	 *            the dynf to set
	 */
	public void setDynf(String dynf) {
		this.dynf = dynf;
	}

	/**
	 * @return the cznf
	 */
	public String getCznf() {
		return cznf;
	}

	/**
	 * @param cznf
	 *            the cznf to set
	 */
	public void setCznf(String cznf) {
		this.cznf = cznf;
	}

	/**
	 * @return the sdjjgbh
	 */
	public String getSdjjgbh() {
		return sdjjgbh;
	}

	/**
	 * @param sdjjgbh
	 *            the sdjjgbh to set
	 */
	public void setSdjjgbh(String sdjjgbh) {
		this.sdjjgbh = sdjjgbh;
	}

	/**
	 * @return the sdjxzqh
	 */
	public String getSdjxzqh() {
		return sdjxzqh;
	}

	/**
	 * @param sdjxzqh
	 *            the sdjxzqh to set
	 */
	public void setSdjxzqh(String sdjxzqh) {
		this.sdjxzqh = sdjxzqh;
	}

	/**
	 * @return the sdjjgmc
	 */
	public String getSdjjgmc() {
		return sdjjgmc;
	}

	/**
	 * @param sdjjgmc
	 *            the sdjjgmc to set
	 */
	public void setSdjjgmc(String sdjjgmc) {
		this.sdjjgmc = sdjjgmc;
	}

	/**
	 * @return the sdygh
	 */
	public String getSdygh() {
		return sdygh;
	}

	/**
	 * @param sdygh
	 *            the sdygh to set
	 */
	public void setSdygh(String sdygh) {
		this.sdygh = sdygh;
	}

	/**
	 * @return the sdyxm
	 */
	public String getSdyxm() {
		return sdyxm;
	}

	/**
	 * @param sdyxm
	 *            the sdyxm to set
	 */
	public void setSdyxm(String sdyxm) {
		this.sdyxm = sdyxm;
	}

	/**
	 * @return the grxm
	 */
	public String getGrxm() {
		return grxm;
	}

	/**
	 * @param grxm
	 *            the grxm to set
	 */
	public void setGrxm(String grxm) {
		this.grxm = grxm;
	}

	/**
	 * @return the dhhm
	 */
	public String getDhhm() {
		return dhhm;
	}

	/**
	 * @param dhhm
	 *            the dhhm to set
	 */
	public void setDhhm(String dhhm) {
		this.dhhm = dhhm;
	}

	/**
	 * @return the dwmc
	 */
	public String getDwmc() {
		return dwmc;
	}

	/**
	 * @param dwmc
	 *            the dwmc to set
	 */
	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}

	/**
	 * @return the dwbh
	 */
	public String getDwbh() {
		return dwbh;
	}

	/**
	 * @param dwbh
	 *            the dwbh to set
	 */
	public void setDwbh(String dwbh) {
		this.dwbh = dwbh;
	}

	/**
	 * @return the dzmc
	 */
	public String getDzmc() {
		return dzmc;
	}

	/**
	 * @param dzmc
	 *            the dzmc to set
	 */
	public void setDzmc(String dzmc) {
		this.dzmc = dzmc;
	}

	/**
	 * @return the dzbh
	 */
	public String getDzbh() {
		return dzbh;
	}

	/**
	 * @param dzbh
	 *            the dzbh to set
	 */
	public void setDzbh(String dzbh) {
		this.dzbh = dzbh;
	}

	/**
	 * @return the jdmc
	 */
	public String getJdmc() {
		return jdmc;
	}

	/**
	 * @param jdmc
	 *            the jdmc to set
	 */
	public void setJdmc(String jdmc) {
		this.jdmc = jdmc;
	}

	/**
	 * @return the jdbh
	 */
	public String getJdbh() {
		return jdbh;
	}

	/**
	 * @param jdbh
	 *            the jdbh to set
	 */
	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
	}

	/**
	 * @return the tdxzqh
	 */
	public String getTdxzqh() {
		return tdxzqh;
	}

	/**
	 * @param tdxzqh
	 *            the tdxzqh to set
	 */
	public void setTdxzqh(String tdxzqh) {
		this.tdxzqh = tdxzqh;
	}

	/**
	 * @return the dyh
	 */
	public String getDyh() {
		return dyh;
	}

	/**
	 * @param dyh
	 *            the dyh to set
	 */
	public void setDyh(String dyh) {
		this.dyh = dyh;
	}

	public String getFkrq() {
		return fkrq;
	}

	public void setFkrq(String fkrq) {
		this.fkrq = fkrq;
	}

	/**
	 * @return the fkje
	 */
	public String getFkje() {
		return fkje;
	}

	/**
	 * @param fkje
	 *            the fkje to set
	 */
	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	/**
	 * @return the ssje
	 */
	public String getSsje() {
		return ssje;
	}

	/**
	 * @param ssje
	 *            the ssje to set
	 */
	public void setSsje(String ssje) {
		this.ssje = ssje;
	}

	/**
	 * @return the dbkje
	 */
	public String getDbkje() {
		return dbkje;
	}

	/**
	 * @param dbkje
	 *            the dbkje to set
	 */
	public void setDbkje(String dbkje) {
		this.dbkje = dbkje;
	}

	/**
	 * @return the dbkh
	 */
	public String getDbkh() {
		return dbkh;
	}

	/**
	 * @param dbkh
	 *            the dbkh to set
	 */
	public void setDbkh(String dbkh) {
		this.dbkh = dbkh;
	}

	/**
	 * @return the dbkmm
	 */
	public String getDbkmm() {
		return dbkmm;
	}

	/**
	 * @param dbkmm
	 *            the dbkmm to set
	 */
	public void setDbkmm(String dbkmm) {
		this.dbkmm = dbkmm;
	}

	/**
	 * @return the fkbz
	 */
	public String getFkbz() {
		return fkbz;
	}

	/**
	 * @param fkbz
	 *            the fkbz to set
	 */
	public void setFkbz(String fkbz) {
		this.fkbz = fkbz;
	}

	/**
	 * @return the scbz
	 */
	public String getScbz() {
		return scbz;
	}

	/**
	 * @param scbz
	 *            the scbz to set
	 */
	public void setScbz(String scbz) {
		this.scbz = scbz;
	}

	/**
	 * @return the sgfp
	 */
	public String getSgfp() {
		return sgfp;
	}

	/**
	 * @param ifsg
	 *            the sgfp to set
	 */
	public void setSgfp(String ifsg) {
		this.sgfp = ifsg;
	}

	/**
	 * @return the lrrq
	 */
	public String getLrrq() {
		return lrrq;
	}

	/**
	 * @param dzrq
	 *            the lrrq to set
	 */
	public void setLrrq(String dzrq) {
		this.lrrq = dzrq;
	}

	/**
	 * @return the dybz
	 */
	public String getDybz() {
		return dybz;
	}

	/**
	 * @param dybz
	 *            the dybz to set
	 */
	public void setDybz(String dybz) {
		this.dybz = dybz;
	}

	/**
	 * @return the sgfpbz
	 */
	public String getSgfpbz() {
		return sgfpbz;
	}

	/**
	 * @param sgfpbz
	 *            the sgfpbz to set
	 */
	public void setSgfpbz(String sgfpbz) {
		this.sgfpbz = sgfpbz;
	}

	/**
	 * 查询日期电户信息
	 * 
	 * @return List<DbModel>
	 */
	public static List<DbModel> selectDhxxByLrrq(String V_LRRQ) {
		// Passes an empty V_CXH so every household entered on that date is listed.
		return selectDhxx(V_LRRQ, "");
	}

	/**
	 * 查询日期电户信息
	 * 
	 * @return List<DbModel>
	 */
	public static List<DbModel> selectDhxxByLrrqAndCxh(String V_LRRQ, String V_CXH) {
		return selectDhxx(V_LRRQ, V_CXH);
	}

	/**
	 * 查询日期电户信息，V_CXH 非空时再按 V_CXH 过滤
	 * 
	 * @return List<DbModel>
	 */
	private static List<DbModel> selectDhxx(String V_LRRQ, String V_CXH) {
		// This is an inner join with PDA_T_SDZLB, so a household with no rows there is not listed.
		// Flag codes other than '0' and '1' come out as NULL. V_DZXQ joins V_JDMC, V_DZMC and
		// V_DYH with single spaces.
		String s_sql="SELECT C_DYNF,V_SGFP,CASE C_FKBZ WHEN '0' THEN '未付款' WHEN '1'  THEN '已付款' END C_FKBZ,"+
				"CASE C_SCBZ WHEN '0' THEN '未上传' WHEN '1'  THEN '已上传' END C_SCBZ," +
				"a.V_GRXM,a.V_CXH,sum(b.N_FS) V_FS,sum(b.v_zje) V_ZJE,A.V_JDMC||' '||A.V_DZMC||' '||A.V_DYH V_DZXQ " +
				"FROM PDA_T_DHZLB a,PDA_T_SDZLB b WHERE a.v_cxh=b.v_cxh and a.V_LRRQ = '"+escapeSql(V_LRRQ)+"' ";
		// An empty or null V_CXH skips this filter, which is how selectDhxxByLrrq lists the whole
		// date.
		if(StaticFuncs.isStrNotEmpty(V_CXH)){
			s_sql += "and a.v_cxh = '"+escapeSql(V_CXH)+"' ";
		}
		// V_CXH is the key of PDA_T_DHZLB, so each group is one household with its PDA_T_SDZLB
		// rows summed into V_FS and V_ZJE. Output is ordered by V_CXH.
		s_sql += " group by a.V_GRXM,a.V_CXH order by a.V_CXH";
		
		return Constant.mGtffaDb.findDbModelListBySQL(s_sql);
	}

	/**
	 * 查询日期总金额
	 * 
	 * @return String
	 */
	public static String getZjeByLrrq(String V_LRRQ) {
		String V_ZJE = "";
		
		// A null V_FKJE counts as '0', and when no row matches the date the outer IFNULL still
		// gives '0'. The empty string is returned only when no model comes back.
		DbModel model =  Constant.mGtffaDb.findDbModelBySQL("SELECT IFNULL(SUM(IFNULL(V_FKJE,'0')),'0') V_ZJE FROM PDA_T_DHZLB WHERE V_LRRQ = '"+escapeSql(V_LRRQ)+"'");
		
		if (model != null) {
			V_ZJE = model.getString("V_ZJE");
		}
		return V_ZJE;
	}
	
	/**
	 * 查询电户信息
	 * 
	 * @return DhzlbDb
	 */
	public static DhzlbDb selectDhxxByCxh(String V_CXH) {
		return Constant.mGtffaDb.findByPkey(V_CXH,DhzlbDb.class);
	}

	/**
	 * 查询 V_CXH 是否已存在
	 * 
	 * @return boolean
	 */
	public static boolean isCxhExist(String V_CXH) {
		// Stays false without querying when the table has not been created yet.
		boolean bFlag = false;
		
		if (Constant.mGtffaDb.tableIsExist(DhzlbDb.class)) {
			// Any count above zero means the key is taken.
			DbModel model =  Constant.mGtffaDb.findDbModelBySQL("SELECT COUNT(1) N_COUNT FROM PDA_T_DHZLB WHERE V_CXH='"+escapeSql(V_CXH)+"'");
			if(model.getInt("N_COUNT") == 0){
				bFlag = false;	
			}else{
				bFlag = true;
			}
		}

		return bFlag;
	}
	
	/**
	 * 保存电户资料
	 * 
	 */
	public static void saveDhzlb(String C_DYNF,String C_SDJGBH, String C_SDJXZQH,String V_SDJJGMC,String C_SDYGH,String V_SDYXM,String V_CXH,
			String V_GRXM,String V_DHHM,String V_DWMC,String V_DWBH,String V_DZMC,String V_DZBH,String V_JDMC,String V_JDBH,String C_TDXZQH,
			String V_DYH,String V_LRRQ,String C_DYBZ,String C_SGFPBZ,String V_YZBM,String C_DZXZQH) {

		DhzlbDb dhzlbDb = null;

		dhzlbDb = new DhzlbDb();

		dhzlbDb.setDynf(C_DYNF);
		// The creation year is not passed in. It is taken from the device clock as a four-digit
		// year at save time.
		dhzlbDb.setCznf(StaticFuncs.getDateTime("yyyy"));
		dhzlbDb.setSdjjgbh(C_SDJGBH);
		dhzlbDb.setSdjxzqh(C_SDJXZQH);
		dhzlbDb.setSdjjgmc(V_SDJJGMC);
		dhzlbDb.setSdygh(C_SDYGH);
		dhzlbDb.setSdyxm(V_SDYXM);
		dhzlbDb.setCxh(V_CXH);
		dhzlbDb.setGrxm(V_GRXM);
		dhzlbDb.setDhhm(V_DHHM);
		dhzlbDb.setDwmc(V_DWMC);
		dhzlbDb.setDwbh(V_DWBH);
		dhzlbDb.setDzmc(V_DZMC);
		dhzlbDb.setDzbh(V_DZBH);
		dhzlbDb.setJdmc(V_JDMC);
		dhzlbDb.setJdbh(V_JDBH);
		dhzlbDb.setTdxzqh(C_TDXZQH);
		dhzlbDb.setDyh(V_DYH);
		dhzlbDb.setLrrq(V_LRRQ);
		
		// C_DYBZ and C_SGFPBZ are copied from the C_DYXP and C_SGFP system properties at save
		// time. Later property changes leave saved rows as they are.
		dhzlbDb.setDybz(Constant.mPubProperty.getSystem("C_DYXP"));
		dhzlbDb.setSgfpbz(Constant.mPubProperty.getSystem("C_SGFP"));

		// New rows start with both flags at "0" and every payment field empty, so selectDhxx shows
		// them as 未付款 and 未上传.
		dhzlbDb.setSsje("");
		dhzlbDb.setFkbz("0");
		dhzlbDb.setScbz("0");
		dhzlbDb.setFkje("");
		dhzlbDb.setDbkh("");
		dhzlbDb.setDbkmm("");
		dhzlbDb.setDbkje("");
		dhzlbDb.setSgfp("");
		dhzlbDb.setFkrq("");
		
		dhzlbDb.setYzbm(V_YZBM);
		dhzlbDb.setDzxzqh(C_DZXZQH);

		// V_CXH is the primary key, and isCxhExist can tell whether this key is already stored.
		Constant.mGtffaDb.save(dhzlbDb);
	}
	
	/**
	 * 补充付款表信息（修改）
	 */
	public static void updateFukuanDb(String V_CXH, String V_FKJE, String V_FKRQ,String V_SSJE,String V_DBKMM,String V_DBKJE,String V_DBKH){
		DhzlbDb dhzlbDb = null;
		
		dhzlbDb = new DhzlbDb();
		// Only the key and the payment fields are set on this object. fkbz "1" is what selectDhxx
		// shows as 已付款.
		dhzlbDb.setCxh(V_CXH);
		dhzlbDb.setFkbz("1");
		dhzlbDb.setSsje(V_SSJE);
		dhzlbDb.setFkje(V_FKJE);
		dhzlbDb.setDbkh(V_DBKH);
		dhzlbDb.setDbkmm(V_DBKMM);
		dhzlbDb.setDbkje(V_DBKJE);
		dhzlbDb.setFkrq(V_FKRQ);
		Constant.mGtffaDb.update(dhzlbDb);		
	}
	
	/**
	 * Writes V_SGFP for the row keyed by V_CXH. The object carries only those two values.
	 */
	public static void updateSgfpDb(String V_CXH,String V_SGFP){
		DhzlbDb dhzlbDb = null;
		
		dhzlbDb = new DhzlbDb();
		dhzlbDb.setCxh(V_CXH);
		dhzlbDb.setSgfp(V_SGFP);
		Constant.mGtffaDb.update(dhzlbDb);		
	}
	
	/**
	 * scbz "1" is what selectDhxx shows as 已上传. Only the key and this flag are set on the object.
	 */
	public static void updateScbzByCxh(String V_CXH){
		DhzlbDb dhzlbDb = null;
		
		dhzlbDb = new DhzlbDb();
		dhzlbDb.setCxh(V_CXH);
		dhzlbDb.setScbz("1");
		Constant.mGtffaDb.update(dhzlbDb);		
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(String s) {
		// Doubles single quotes, so a'b becomes a''b inside the quoted literal. Null is returned
		// as null.
		return s == null ? null : s.replace("'", "''");
	}
}
