/*
 * Keeps a list of rows per V_JGID in PDA_T_LSJHB. saveLsjh appends one row, deleteLsjhByJgid
 * removes all rows of a V_JGID, and getLsjhCount counts them. selectLsjhByJgid joins those rows to
 * PDA_T_DZYFB on V_DZYHID to add V_FFDM, keeping only the joined rows whose V_YWCPDM starts with
 * 252.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 说明： 历史记录表
 */
@Table(name = "PDA_T_LSJHB")
public class LsjhbDb {

	@PrimaryKey(column = "V_ID")
	private int id;
	@Property(column = "V_DZYHID")
	private String dzyhid;
	@Property(column = "V_DZYHMC")
	private String dzyhmc;
	@Property(column = "N_ORDER")
	private String order;
	@Property(column = "V_JGID")
	private String jgid;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDzyhid() {
		return dzyhid;
	}
	public void setDzyhid(String dzyhid) {
		this.dzyhid = dzyhid;
	}
	public String getDzyhmc() {
		return dzyhmc;
	}
	public void setDzyhmc(String dzyhmc) {
		this.dzyhmc = dzyhmc;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getJgid() {
		return jgid;
	}
	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	/**
	 * Doubles single quotes so values can go inside the '...' literals built below. A null stays
	 * null.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static void saveLsjh(String V_DZYHID,String V_DZYHMC,String N_ORDER,String V_JGID){
		
		LsjhbDb LsjhbDb = new LsjhbDb();
		
		LsjhbDb.setDzyhid(V_DZYHID);
		LsjhbDb.setDzyhmc(V_DZYHMC);
		LsjhbDb.setOrder(N_ORDER);
		LsjhbDb.setJgid(V_JGID);
		
		Constant.mGtffaDb.save(LsjhbDb);
    
    }
	
	public static void deleteLsjhByJgid(String V_JGID) {
		Constant.mGtffaDb.deleteByWhere(LsjhbDb.class, "V_JGID = '" + escapeSql(V_JGID)
				+ "'");
	}

	public static List<DbModel> selectLsjhByJgid(String V_JGID) {
		List<DbModel> listLsjhbDb = null;
		// The join needs both tables, so if either is missing the method returns null instead of a
		// list. The second check is made through DzyhDb.
		if (Constant.mGtffaDb.tableIsExist(LsjhbDb.class) && Constant.mGtffaDb.tableIsExist(DzyhDb.class)) {
			// A history row that matches several PDA_T_DZYFB rows with 252-prefixed codes appears
			// once per match, and the result is ordered by N_ORDER.
			listLsjhbDb = Constant.mGtffaDb
					.findDbModelListBySQL("SELECT A.V_DZYHID,A.V_DZYHMC,B.V_FFDM FROM PDA_T_LSJHB A,PDA_T_DZYFB B WHERE A.V_DZYHID = B.V_DZYHID AND A.V_JGID = '" + escapeSql(V_JGID) + "' AND B.V_YWCPDM LIKE '252%' ORDER BY N_ORDER");

		}

		return listLsjhbDb;
	}
	
	public static int getLsjhCount(String V_JGID) {

		if (Constant.mGtffaDb.tableIsExist(LsjhbDb.class)) {
			DbModel dbModel = Constant.mGtffaDb
					.findDbModelBySQL("select count(1) N_COUNT from PDA_T_LSJHB where V_JGID = '"
							+ escapeSql(V_JGID) + "'");
			// A missing table and a missing count row both give 0.
			if (dbModel != null) {
				return dbModel.getInt("N_COUNT");
			} else {
				return 0;
			}
		}

		return 0;
	}

}
