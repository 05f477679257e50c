/*
 * Stores code-to-value pairs in PDA_T_SFCONF: save inserts one pair and getValue reads the V_VALUE
 * stored for a code.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

/**
 * 收费配置表
 * 
 *
 */
@Table(name="PDA_T_SFCONF")
public class SfConfDb {
	
	@PrimaryKey(column = "N_ID")
	private int id;
	
	@Property(column = "V_SFDM")
	private String sfdm;
	
	@Property(column = "V_VALUE")
	private String value;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}


	public String getSfdm() {
		return sfdm;
	}

	public void setSfdm(String sfdm) {
		this.sfdm = sfdm;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The id is left at the int default of 0; only sfdm and value are set.
	 */
	public static void save(String v_sfdm, String v_value) {
		SfConfDb db = new SfConfDb();
		db.setSfdm(v_sfdm);
		db.setValue(v_value);
		Constant.mGtffaDb.save(db);
	}

	public static String getValue(String v_sfdm) {
		String result = "";
		// A missing table and a code with no row both give an empty string. The code has its
		// single quotes doubled before it is joined into the where clause.
		if(Constant.mGtffaDb.tableIsExist(SfConfDb.class)){
			String sfdm = v_sfdm == null ? null : v_sfdm.replace("'", "''");
			DbModel db = Constant.mGtffaDb.findDbModelBySQL("select V_VALUE from PDA_T_SFCONF where V_SFDM='" + sfdm + "' ");
			if(db == null){
				result = "";
			}else {
				result = db.getString("V_VALUE");
			}	
		}
		return result;
	}


}
