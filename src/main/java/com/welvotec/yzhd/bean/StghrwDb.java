/*
 * Maps rows of PDA_T_STGHRWB, keyed by an integer V_ID, and provides static helpers over the
 * shared Constant.mGtffaDb handle. SaveGhrw inserts a row with tdjh, ghsj, ghrq, tdbc and ghjs.
 * SelectGhrwByGhrq lists the rows for one tdjh and ghrq. Later calls update yghs, set scbz to 1,
 * or delete the row for one id.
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
 * 设置抄表任务信息
 * 
 *
 */
@Table(name="PDA_T_STGHRWB")
public class StghrwDb {
	
	@PrimaryKey(column = "V_ID")
	private int id;
	
	@Property(column = "D_GHRQ")
	private String ghrq;
	
	@Property(column = "V_TDJH")
	private String tdjh;
	
	@Property(column = "D_GHSJ")
	private String ghsj;
	
	@Property(column = "C_TDBC")
	private String tdbc;
	
	@Property(column = "N_GHJS")
	private String ghjs;
	
	/**
	 * The annotation declares a default of 0; SaveGhrw never sets this field, and UpdataYghs
	 * writes it later.
	 */
	@Property(column = "N_YGHS", defaultValue = "0")
	private String yghs;
	
	@Property(column = "C_SCBZ", defaultValue = "0")
	private String scbz;

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTdjh() {
		return tdjh;
	}
	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}
	public String getGhsj() {
		return ghsj;
	}
	public void setGhsj(String ghsj) {
		this.ghsj = ghsj;
	}
	public String getGhrq() {
		return ghrq;
	}
	public void setGhrq(String ghrq) {
		this.ghrq = ghrq;
	}
	public String getTdbc() {
		return tdbc;
	}
	public void setTdbc(String tdbc) {
		this.tdbc = tdbc;
	}
	public String getGhjs() {
		return ghjs;
	}
	public void setGhjs(String ghjs) {
		this.ghjs = ghjs;
	}
	public String getYghs() {
		return yghs;
	}
	public void setYghs(String yghs) {
		this.yghs = yghs;
	}
	
	public String getScbz() {
		return scbz;
	}
	public void setScbz(String scbz) {
		this.scbz = scbz;
	}
	public StghrwDb(){}
	/**
	 * Fills the six columns that SelectGhrwByGhrq selects; tdjh and ghrq stay null.
	 */
	public StghrwDb(String D_GHSJ,String C_TDBC,String N_GHJS,String N_YGHS,String C_SCBZ, int V_ID){
		this.ghsj = D_GHSJ;
		this.tdbc = C_TDBC;
		this.ghjs = N_GHJS;
		this.yghs = N_YGHS;
		this.scbz = C_SCBZ;
		this.id   = V_ID;
	}
	
	/**
	 * Returns the rows for one tdjh and ghrq ordered by V_ID. The result is an empty list when
	 * none match and null when the query or the mapping throws.
	 */
	public static List<StghrwDb> SelectGhrwByGhrq(String v_tdjh, String d_ghrq) {
		try {
			List<StghrwDb> outlistdb = new ArrayList<StghrwDb>();
			List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL("SELECT D_GHSJ,C_TDBC,N_GHJS,N_YGHS,C_SCBZ,V_ID FROM PDA_T_STGHRWB WHERE V_TDJH = '" + escapeSql(v_tdjh) + "' AND D_GHRQ = '" + escapeSql(d_ghrq) + "' ORDER BY V_ID");
			for (int i = 0; i < dbmList.size(); i++) {
				outlistdb.add(new StghrwDb(dbmList.get(i).getString("D_GHSJ"),
										   dbmList.get(i).getString("C_TDBC"),
										   dbmList.get(i).getString("N_GHJS"),
										   dbmList.get(i).getString("N_YGHS"),
										   dbmList.get(i).getString("C_SCBZ"),
										   dbmList.get(i).getInt("V_ID")));
			}
			return outlistdb;
		} catch (Exception ex) {
			ex.printStackTrace(); 
			try {
				return null;
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		return null;
	}
	
	public static void SaveGhrw(String V_TDJH,String D_GHSJ,String D_GHRQ,String C_TDBC,String N_GHJS){
		// yghs, scbz and id are not set here, so the object carries null for both strings and 0
		// for id.
		StghrwDb stghrwdb = new StghrwDb();
		stghrwdb.setTdjh(V_TDJH);
		stghrwdb.setGhsj(D_GHSJ);
		stghrwdb.setGhrq(D_GHRQ);
		stghrwdb.setTdbc(C_TDBC);
		stghrwdb.setGhjs(N_GHJS);
		Constant.mGtffaDb.save(stghrwdb);
	}
	
	public static void DeleteById(int v_id){
		// Does nothing if the table does not exist; v_id is an int, so it is joined into SQL
		// without quotes.
		if(Constant.mGtffaDb.tableIsExist(StghrwDb.class)){
			Constant.mGtffaDb.deleteByWhere(StghrwDb.class, "V_ID = " + v_id);
		}
	}
	
	public static void UpdataYghs(int V_RWID,String N_YGHS){
		StghrwDb mStghrwDb = new StghrwDb();
		mStghrwDb.setYghs(N_YGHS);
		// Applies to every row matching V_ID = V_RWID, using a new object on which only yghs is
		// set.
		Constant.mGtffaDb.update(mStghrwDb, "V_ID = " + V_RWID);
	}
	
	public static void UpdataScbz(int V_RWID){
		StghrwDb mStghrwDb = new StghrwDb();
		// Marks the row by setting scbz to '1', in place of the declared default of 0.
		mStghrwDb.setScbz("1");
		Constant.mGtffaDb.update(mStghrwDb, "V_ID = " + V_RWID);
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
