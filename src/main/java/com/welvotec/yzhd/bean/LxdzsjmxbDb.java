/*
 * Holds the detail rows of offline reconciliation batches in PDA_T_LXDZLSMXB, each a V_YJHM tied
 * to its batch by V_XLH. saveLxMxb appends one row and selectByXlh returns the rows of one batch.
 * LxdzsjxxDb joins these rows to its headers on the same V_XLH.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 说明：  离线对账数据明细表
 */
@Table(name = "PDA_T_LXDZLSMXB")
public class LxdzsjmxbDb {
	@PrimaryKey(column = "N_ID")
	private int id;
	@Property(column = "V_XLH")
	private String xlh;
	
	@Property(column = "V_YJHM")
	private String yjhm;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getXlh() {
		return xlh;
	}

	public void setXlh(String xlh) {
		this.xlh = xlh;
	}

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 功能说明:保存数据
	 */
    public static void saveLxMxb(
    		                    String V_XLH,
    		                    String V_YJHM
    		                      ){

		LxdzsjmxbDb LxdzsjmxbDb = new LxdzsjmxbDb();
		LxdzsjmxbDb.setXlh(V_XLH);
		LxdzsjmxbDb.setYjhm(V_YJHM);
	
		
		Constant.mGtffaDb.save(LxdzsjmxbDb);

	}
   
    /**
     * 功能说明： 根据序列号,获取本地库对账数据明细表
     */
    public static List<LxdzsjmxbDb> selectByXlh(String V_XLH) {
    	// Stays null only when the table has not been created. The serial number is escaped before
    	// it goes into the quoted literal.
    	List<LxdzsjmxbDb> list = null;
    	if (Constant.mGtffaDb.tableIsExist(LxdzsjmxbDb.class)) {	
    		list = Constant.mGtffaDb.findAllByWhere(LxdzsjmxbDb.class, "V_XLH = '"+ escapeSql(V_XLH) + "'");
		}

		return list;
	}
}
