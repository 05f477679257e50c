/*
 * Keeps per-task rows in PDA_T_STGHXQB that pair a V_YJHM value with a V_GHXH sequence text,
 * grouped by V_RWID. Rows are added with SaveGhxq, given a new sequence with UpdataGhxh, removed
 * one at a time or per task, and read back in numeric V_GHXH order. Every static method works
 * through the shared Constant.mGtffaDb handle. SQL conditions are built by string concatenation,
 * with text values passed through escape.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PDA_T_STGHXQB")
public class StghxqDb {
	@PrimaryKey(column = "V_ID")
	private int id;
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

	public StghxqDb(String V_YJHM) {
		this.yjhm = V_YJHM;
	}

	public StghxqDb() {
	}

	/**
	 * Removes every row of the task, and does nothing when the table does not exist yet.
	 */
	public static void DeleteByRwid(int V_RWID) {
		if (Constant.mGtffaDb.tableIsExist(StghxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(StghxqDb.class, "V_RWID = " + V_RWID);
		}

	}

	/**
	 * Returns one entry per distinct V_GHXH for the task, each holding only V_YJHM, in pick order
	 * (V_GHXH is text, so it is ordered as a number). Returns an empty list when nothing matches
	 * and null if the query throws.
	 */
	public static List<StghxqDb> SelectGhxqByRwid(int V_RWID) {
		try {
			List<StghxqDb> list = new ArrayList<StghxqDb>();
			List<DbModel> dbm_list = Constant.mGtffaDb.findDbModelListBySQL("SELECT V_YJHM FROM PDA_T_STGHXQB WHERE V_RWID = " + V_RWID + " GROUP BY V_GHXH ORDER BY CAST(V_GHXH AS INTEGER)");
			for (int i = 0; i < dbm_list.size(); i++) {
				list.add(new StghxqDb(dbm_list.get(i).getString("V_YJHM")));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void SaveGhxq(String V_YJHM, String V_GHXH, int V_RWID) {
		StghxqDb StghxqDb = new StghxqDb();
		StghxqDb.setYjhm(V_YJHM);
		StghxqDb.setGhxh(V_GHXH);
		StghxqDb.setRwid(V_RWID);
		Constant.mGtffaDb.save(StghxqDb);
	}

	/**
	 * Writes the new V_GHXH onto each row of the task whose V_YJHM matches; the new object carries
	 * only that value into the update.
	 */
	public static void UpdataGhxh(String V_GHXH, String v_yjhm, int V_RWID) {
		StghxqDb StghxqDb = new StghxqDb();
		StghxqDb.setGhxh(V_GHXH);
		Constant.mGtffaDb.update(StghxqDb, "V_YJHM = '" + escape(v_yjhm) + "' AND V_RWID = " + V_RWID);
	}

	/**
	 * Removes only the rows for one V_YJHM within one task, leaving the task's other rows in
	 * place.
	 */
	public static void deleteByYjhm(String yjhm, int V_RWID) {
		if (Constant.mGtffaDb.tableIsExist(StghxqDb.class)) {
			Constant.mGtffaDb.deleteByWhere(StghxqDb.class, "V_YJHM = '" + escape(yjhm) + "' AND V_RWID = " + V_RWID);
		}
	}

	/**
	 * Doubles each single quote so the value stays one SQL text literal, e.g. O'K becomes O''K; a
	 * null argument becomes the text null.
	 */
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

}
