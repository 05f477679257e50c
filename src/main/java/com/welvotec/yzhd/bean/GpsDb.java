/*
 * Maps rows of the PDA_T_GPS table and offers static helpers on the shared Constant.mGtffaDb
 * handle. SaveGpsInfo inserts one record, while GetGpsCount and GetGpsInfo read only rows whose
 * C_SCBZ is '0'. UpdataGpsScbz rewrites that flag for one V_ID, so a caller can read the '0' rows
 * and then move each one out of that set.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

@Table(name ="PDA_T_GPS")
public class GpsDb {

	@PrimaryKey(column = "V_ID")
	private int id;
	@Property(column = "V_TYPE")
	private String type;
	@Property(column = "V_CONTENT")
	private String content;
	@Property(column = "D_GETDAY")
	private String getday;
	@Property(column = "C_SCBZ")
	private String scbz;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGetday() {
		return getday;
	}

	public void setGetday(String getday) {
		this.getday = getday;
	}

	public String getScbz() {
		return scbz;
	}

	public void setScbz(String scbz) {
		this.scbz = scbz;
	}
	
	/**
	 * Builds a row from the four column values and passes it to save; the id field is never set
	 * here and stays 0 on the saved object.
	 */
	public static void SaveGpsInfo(String V_TYPE,String V_CONTENT,String D_GETDAY,String C_SCBZ) {

		GpsDb gpsdb = new GpsDb();

		gpsdb.setType(V_TYPE);
		gpsdb.setContent(V_CONTENT);
		gpsdb.setGetday(D_GETDAY);
		gpsdb.setScbz(C_SCBZ);

		Constant.mGtffaDb.save(gpsdb);
	}
	/**
	 * Returns 0 when the table does not exist yet. A null or empty type counts every row with
	 * C_SCBZ '0', and any other type narrows the count to that V_TYPE.
	 */
	public static int GetGpsCount(String V_TYPE){
		int i =0;
		if(Constant.mGtffaDb.tableIsExist(GpsDb.class)){
			DbModel dbModel = null;
			if(V_TYPE!=null&&!V_TYPE.equals("")){
			 // 单引号转义，防止拼接SQL出错
			 dbModel = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_GPS WHERE C_SCBZ='0' AND V_TYPE='"+V_TYPE.replace("'", "''")+"'");
			}else{
				dbModel = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_GPS WHERE C_SCBZ='0'");
			}
			 i=dbModel.getInt("N_COUNT");
		}
		return i;
	}
	/**
	 * Returns null rather than an empty list when the table is missing, so callers must check for
	 * null before iterating.
	 */
	public static List<DbModel> GetGpsInfo(){
		if(Constant.mGtffaDb.tableIsExist(GpsDb.class)){
		List<DbModel> dbModel = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_GPS WHERE C_SCBZ='0'");
		return dbModel;
		}else{
			return null;
		}
	}
	/**
	 * Only scbz is set on the fresh object, and the row is picked by quoting the integer id, e.g.
	 * v_id 7 gives V_ID = '7'.
	 */
	public static void UpdataGpsScbz(String c_scbz,int v_id){
		GpsDb gpsdb = new GpsDb();
		gpsdb.setScbz(c_scbz);
		Constant.mGtffaDb.update(gpsdb, "V_ID = '"+v_id+"'");
	}
	
}
