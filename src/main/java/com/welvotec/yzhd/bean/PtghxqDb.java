/*
 * Maps PDA_T_PTGHXQB, the per-number detail rows of a task: each row holds a V_YJHM, its V_GHXH
 * value and the V_RWID of its task. Details are saved one at a time, read back for one task in
 * numeric V_GHXH order, given a new V_GHXH with UpdataGhxh, and deleted per number or for a whole
 * task. V_RWID and V_YJHM together select one number within a task.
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
 * 批投单-任务详情表
 * 
 *
 */
@Table(name = "PDA_T_PTGHXQB")
public class PtghxqDb {
	@PrimaryKey(column = "V_ID")
	private int id;

	/**
	 * Holds the V_ID of the owning PDA_T_PTGHRWB row; PtghrwDb's update methods take that same id
	 * under the name V_RWID.
	 */
	@Property(column = "V_RWID")
	private Integer rwid;

	@Property(column = "V_YJHM")
	private String yjhm;

	@Property(column = "V_GHXH")
	private String ghxh;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Unboxes rwid, so calling this before rwid is set throws NullPointerException; the instances
	 * built by SelectGhxqByRwid never set it.
	 */
	public int getRwid() {
		return rwid;
	}

	public void setRwid(int rwid) {
		this.rwid = rwid;
	}

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	public String getGhxh() {
		return ghxh;
	}

	public void setGhxh(String ghxh) {
		this.ghxh = ghxh;
	}

	public PtghxqDb() {
		
	}
	
	public PtghxqDb(String v_yjhm) {
		this.yjhm = v_yjhm;
	}
	
	/**
	 * 根据任务表id删除详情
	 * 
	 * @param v_rwid
	 * @return void
	 */
	public static void DeleteByRwid(int v_rwid) {
		if (Constant.mGtffaDb.tableIsExist(PtghxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(PtghxqDb.class, "V_RWID = " + v_rwid);
		}
	}
	
	/**
	 * 根据任务表id查询详情，出错时返回null
	 * 
	 * @param v_rwid
	 * @return List<PtghxqDb>
	 */
	public static List<PtghxqDb> SelectGhxqByRwid(int v_rwid) {
		List<PtghxqDb> dblist = null;
		try {
			dblist = new ArrayList<PtghxqDb>();
			// GROUP BY keeps one row per V_GHXH value, and the CAST sorts numerically, so 10
			// follows 9 rather than 1. Any exception yields null, while no matches yield an empty
			// list.
			String sql = "SELECT V_YJHM FROM PDA_T_PTGHXQB WHERE V_RWID = " + v_rwid +" GROUP BY V_GHXH ORDER BY CAST(V_GHXH AS INTEGER)";
			List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			for (int i = 0; i < dbmList.size(); i++) {
				dblist.add(new PtghxqDb(dbmList.get(i).getString("V_YJHM")));
			}
			return dblist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 任务详情保存
	 * 
	 * @param V_YJHM
	 * @param V_GHXH
	 * @param V_RWID
	 * @return void
	 */
	public static void SaveGhxq(String V_YJHM, String V_GHXH, int V_RWID) {
		PtghxqDb mPtghxqDb = new PtghxqDb();
		mPtghxqDb.setYjhm(V_YJHM);
		mPtghxqDb.setGhxh(V_GHXH);
		mPtghxqDb.setRwid(V_RWID);
		Constant.mGtffaDb.save(mPtghxqDb);
	}
	
	// 转义单引号；null保持原样
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static void UpdataGhxh(String v_ghxh,String v_yjhm,int v_rwid) {
		PtghxqDb mPtghxqDb = new PtghxqDb();
		mPtghxqDb.setGhxh(v_ghxh);
		// Only ghxh is set; matching on both V_YJHM and V_RWID confines the change to that number
		// within one task.
		Constant.mGtffaDb.update(mPtghxqDb, "V_YJHM = '" + escapeSql(v_yjhm) + "' AND V_RWID = " + v_rwid);
	}
	
	public static void deleteByYjhm(String v_yjhm,int v_rwid){
		if (Constant.mGtffaDb.tableIsExist(PtghxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(PtghxqDb.class, "V_YJHM = '" + escapeSql(v_yjhm) + "' AND V_RWID = " + v_rwid);
		}
	}
}
