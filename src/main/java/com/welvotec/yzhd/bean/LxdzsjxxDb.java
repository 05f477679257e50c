/*
 * Keeps the header rows of offline reconciliation batches in PDA_T_LXDZLSB, each identified by the
 * number in V_XLH and flagged by V_SCBZ. getMaxXlh supplies the next number, and saveYhxx stores a
 * header with V_SCBZ "0". Detail rows in LxdzsjmxbDb carry the same number. selectLxsj lists a
 * V_JGID's headers still at "0" together with their detail counts, and updateScbz sets a header to
 * "1", which takes it off that list.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 说明：  离线对账数据信息表
 */
@Table(name = "PDA_T_LXDZLSB")
public class LxdzsjxxDb {
	@PrimaryKey(column = "N_ID")
	private int id;
	@Property(column = "V_JGID")
	private String jgid;
	@Property(column = "V_SFDM")
	private String sfdm;
	@Property(column = "V_YGID")
	private String ygid;
	@Property(column = "V_DZYHID")
	private String dzyhid;
	@Property(column = "V_SJRQ")
	private String sjrq;
	@Property(column = "V_XLH")
	private String xlh;
	@Property(column = "V_SCBZ")
	private String scbz;
	
	
	
	public String getScbz() {
		return scbz;
	}

	public void setScbz(String scbz) {
		this.scbz = scbz;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJgid() {
		return jgid;
	}

	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	public String getSfdm() {
		return sfdm;
	}

	public void setSfdm(String sfdm) {
		this.sfdm = sfdm;
	}

	public String getYgid() {
		return ygid;
	}

	public void setYgid(String ygid) {
		this.ygid = ygid;
	}

	public String getDzyhid() {
		return dzyhid;
	}

	public void setDzyhid(String dzyhid) {
		this.dzyhid = dzyhid;
	}


	public String getSjrq() {
		return sjrq;
	}

	public void setSjrq(String sjrq) {
		this.sjrq = sjrq;
	}

	public String getXlh() {
		return xlh;
	}

	public void setXlh(String xlh) {
		this.xlh = xlh;
	}

	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 功能说明:保存数据
	 */
    public static void saveYhxx(
    		                    String V_SFDM,
    		                    String V_JGID,
    		                    String V_YGID,
    		                    String V_DZYHID,
    		                    String V_SJRQ,
    		                    String V_XLH
    		                      ){

		LxdzsjxxDb LxdzsjxxDb = new LxdzsjxxDb();
		LxdzsjxxDb.setSfdm(V_SFDM);
		LxdzsjxxDb.setJgid(V_JGID);
		LxdzsjxxDb.setYgid(V_YGID);
		LxdzsjxxDb.setDzyhid(V_DZYHID);
		LxdzsjxxDb.setSjrq(V_SJRQ);
		LxdzsjxxDb.setXlh(V_XLH);
		// "0" is the only value selectLxsj lists. updateScbz later changes it to "1".
		LxdzsjxxDb.setScbz("0");

		Constant.mGtffaDb.save(LxdzsjxxDb);

	}
    
    /**
     * 功能说明： 获取本地库对账数据信息表的最大序列号+1
     */
    public static String getMaxXlh(String V_JGID) {
    	// The numbering runs across every V_JGID, because the detail rows and the upload flag are
    	// tied to a header by V_XLH alone. The first header gets "1".
    	String XLH = "1";
    	if (!Constant.mGtffaDb.tableIsExist(LxdzsjxxDb.class)) return XLH;
    		// V_XLH is cast to integer so the maximum is numeric. With "9" and "10" stored the
    		// maximum is 10 and the result is "11", whereas a text maximum would pick "9". ifnull
    		// turns an empty table into 0.
    		DbModel db = Constant.mGtffaDb.findDbModelBySQL("select ifnull(max(cast(V_XLH as integer)),0) V_XLH from PDA_T_LXDZLSB");
    		
    		if (db != null) {
    			// A maximum of 0 keeps "1". A table holding only "7" returns "8".
    			if (db.getInt("V_XLH") != 0) {
    				XLH = String.valueOf(db.getInt("V_XLH") + 1);
				}
			}		

		return XLH;
	}
    
    /**
     * 功能说明： 获取本地库对账数据信息表
     */
    public static List<DbModel> selectLxsj(String V_JGID) {
    	List<DbModel> list = null;
    	if (Constant.mGtffaDb.tableIsExist(LxdzsjmxbDb.class) && Constant.mGtffaDb.tableIsExist(LxdzsjxxDb.class)) {	
    		// The inner join drops headers that have no detail rows, and N_COUNT counts each
    		// header's detail rows. A header with 3 details gives one row with N_COUNT 3.
    		list = Constant.mGtffaDb.findDbModelListBySQL("select V_SFDM,V_YGID,V_JGID,V_DZYHID,A.V_XLH,V_SJRQ,COUNT(1) N_COUNT FROM pda_t_lxdzlsb a,pda_t_lxdzlsmxb b where a.v_xlh = b.v_xlh AND A.V_JGID='"+ escapeSql(V_JGID) +"' and A.V_SCBZ='0' GROUP BY V_SFDM,V_YGID,V_JGID,V_DZYHID,A.V_XLH,V_SJRQ");
		}

		return list;
	}
    
    public static void updateScbz(String V_XLH) {

		if (Constant.mGtffaDb.tableIsExist(LxdzsjxxDb.class)) {
			LxdzsjxxDb h = new LxdzsjxxDb();
			// Only V_SCBZ is set on h, and the where clause picks the row by V_XLH.
			h.setScbz("1");

			// V_XLH is unique across institutions (getMaxXlh), so this marks one header.
			Constant.mGtffaDb.update(h, "V_XLH='" + escapeSql(V_XLH) + "'");

		}

	}
}
