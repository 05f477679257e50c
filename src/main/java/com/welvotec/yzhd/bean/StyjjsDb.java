/*
 * Records items in PDA_T_STYJJSB, each tied to a V_TDJH value, a D_TDRQ date text, a C_TDBC value
 * and the V_YWCPDM and V_KHBH columns that addCol adds to older tables. saveYjxx inserts one row.
 * YjhmIsExist and JssjIsExist count rows to tell whether an item, or any item in a date range, is
 * already stored. The delete methods remove rows by item, by date range with optional C_TDBC,
 * V_YWCPDM and V_KHBH filters, or all rows older than a given date. Reads and deletes check
 * tableIsExist first, so on a database without the table they return false or 0, or do nothing.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;

@Table(name = "PDA_T_STYJJSB")
public class StyjjsDb {
	@PrimaryKey(column = "V_ID")
	private int id;
	@Property(column = "V_TDJH")
	private String tdjh;
	@Property(column = "V_YJHM")
	private String yjhm;
	@Property(column = "D_TDRQ")
	private String tdrq;
	@Property(column = "C_TDBC")
	private String tdbc;
	@Property(column = "V_YWCPDM")
	private String ywcpdm;
	@Property(column = "V_KHBH")
	private String khbh;
	@Property(column = "V_GHXH")
	private String ghxh;
	/**
	 * New rows get 0 in V_GHBZ unless it is set; saveYjxx never sets it.
	 */
	@Property(column = "V_GHBZ", defaultValue = "0")
	private String ghbz;

	public StyjjsDb() {
	}

	public StyjjsDb(String yjhm) {
		this.yjhm = yjhm;
	}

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

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	public String getTdrq() {
		return tdrq;
	}

	public void setTdrq(String tdrq) {
		this.tdrq = tdrq;
	}

	public String getTdbc() {
		return tdbc;
	}

	public void setTdbc(String tdbc) {
		this.tdbc = tdbc;
	}

	public String getYwcpdm() {
		return ywcpdm;
	}

	public void setYwcpdm(String ywcpdm) {
		this.ywcpdm = ywcpdm;
	}

	public String getKhbh() {
		return khbh;
	}

	public void setKhbh(String khbh) {
		this.khbh = khbh;
	}

	public String getGhxh() {
		return ghxh;
	}

	public void setGhxh(String ghxh) {
		this.ghxh = ghxh;
	}

	public String getGhbz() {
		return ghbz;
	}

	public void setGhbz(String ghbz) {
		this.ghbz = ghbz;
	}

	/**
	 * Adds the V_YWCPDM and V_KHBH columns to an existing table, each defaulting to empty text.
	 * Exceptions are printed and swallowed, and if the first ALTER throws, the second is not
	 * attempted.
	 */
	public static void addCol() {
		try {
			if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
				Constant.mGtffaDb.exeSql("alter table PDA_T_STYJJSB add V_YWCPDM TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_STYJJSB add V_KHBH TEXT DEFAULT ''");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one row has both the given V_TDJH and V_YJHM, and false when none
	 * does or the table is missing.
	 */
	public static boolean YjhmIsExist(String V_TDJH, String V_YJHM) {
		if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
			int N_COUNT = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJJSB WHERE V_TDJH='" + escape(V_TDJH) + "' AND V_YJHM='" + escape(V_YJHM) + "'").getInt("N_COUNT");
			if (N_COUNT != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 1 if any row matches and 0 otherwise, including when the table is missing. D_TDRQ is
	 * compared as text with both bounds inclusive, so D_KSRQ and D_JZRQ must share the stored date
	 * format. An empty C_TDBC drops that condition: C_TDBC "" matches every C_TDBC in the range.
	 */
	public static int JssjIsExist(String V_TDJH, String D_KSRQ, String D_JZRQ, String C_TDBC, String ywcpdm, String khbh) {
		if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
			if (C_TDBC.equals("")) {

				int N_COUNT = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJJSB WHERE V_TDJH='" + escape(V_TDJH) + "' AND D_TDRQ >='" + escape(D_KSRQ) + "' AND D_TDRQ <='" + escape(D_JZRQ) + "' AND V_YWCPDM='" + escape(ywcpdm) + "' AND V_KHBH='" + escape(khbh) + "'")
						.getInt("N_COUNT");
				if (N_COUNT != 0) {
					return 1;
				} else {
					return 0;
				}
			} else {
				int N_COUNT = Constant.mGtffaDb
						.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_STYJJSB WHERE V_TDJH='" + escape(V_TDJH) + "' AND D_TDRQ >='" + escape(D_KSRQ) + "' AND D_TDRQ <='" + escape(D_JZRQ) + "' AND C_TDBC='" + escape(C_TDBC) + "' AND V_YWCPDM='" + escape(ywcpdm) + "' AND V_KHBH='" + escape(khbh) + "'").getInt("N_COUNT");
				if (N_COUNT != 0) {
					return 1;
				} else {
					return 0;
				}
			}

		}
		return 0;
	}

	public static void deleteYjhmByTdjh(String V_TDJH, String yjhm) {
		if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
			Constant.mGtffaDb.deleteByWhere(StyjjsDb.class, "V_TDJH = '" + escape(V_TDJH) + "' AND V_YJHM='" + escape(yjhm) + "'");
		}
	}

	/**
	 * Uses the same range and empty C_TDBC rule as JssjIsExist but does not filter on V_YWCPDM or
	 * V_KHBH, so it clears every row of that V_TDJH in the range.
	 */
	public static void deleteByTdjh(String V_TDJH, String D_KSRQ, String D_JZRQ, String C_TDBC) {
		if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
			if (C_TDBC.equals("")) {
				Constant.mGtffaDb.deleteByWhere(StyjjsDb.class, "V_TDJH = '" + escape(V_TDJH) + "' AND D_TDRQ >='" + escape(D_KSRQ) + "' AND D_TDRQ <='" + escape(D_JZRQ) + "'");
			} else {
				Constant.mGtffaDb.deleteByWhere(StyjjsDb.class, "V_TDJH = '" + escape(V_TDJH) + "' AND D_TDRQ >='" + escape(D_KSRQ) + "' AND D_TDRQ <='" + escape(D_JZRQ) + "' AND C_TDBC='" + escape(C_TDBC) + "'");
			}

		}
	}

	/**
	 * Deletes exactly the rows that JssjIsExist counts for the same arguments.
	 */
	public static void deleteByCpdm(String V_TDJH, String D_KSRQ, String D_JZRQ, String C_TDBC, String ywcpdm, String khbh) {
		if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
			if (C_TDBC.equals("")) {
				Constant.mGtffaDb.deleteByWhere(StyjjsDb.class, "V_TDJH = '" + escape(V_TDJH) + "' AND D_TDRQ >='" + escape(D_KSRQ) + "' AND D_TDRQ <='" + escape(D_JZRQ) + "' AND V_YWCPDM='" + escape(ywcpdm) + "' AND V_KHBH='" + escape(khbh)
						+ "'");
			} else {
				Constant.mGtffaDb.deleteByWhere(StyjjsDb.class, "V_TDJH = '" + escape(V_TDJH) + "' AND D_TDRQ >='" + escape(D_KSRQ) + "' AND D_TDRQ <='" + escape(D_JZRQ) + "' AND C_TDBC='" + escape(C_TDBC) + "' AND V_YWCPDM='" + escape(ywcpdm)
						+ "' AND V_KHBH='" + escape(khbh) + "'");
			}

		}
	}

	/**
	 * Removes the rows of V_TDJH whose D_TDRQ sorts strictly before dqrq as text, so rows dated
	 * dqrq itself are kept.
	 */
	public static void deleteByTdrq(String V_TDJH, String dqrq) {
		if (Constant.mGtffaDb.tableIsExist(StyjjsDb.class)) {
			Constant.mGtffaDb.deleteByWhere(StyjjsDb.class, "V_TDJH = '" + escape(V_TDJH) + "' AND D_TDRQ<'" + escape(dqrq) + "'");
		}
	}

	/**
	 * Inserts a new row on every call without checking for duplicates; a duplicate check, if
	 * needed, has to come from YjhmIsExist before the call.
	 */
	public static void saveYjxx(String V_TDJH, String V_YJHM, String D_TDRQ, String C_TDBC, String ywcpdm, String khbh) {
		StyjjsDb YjjsDb = new StyjjsDb();
		YjjsDb.setTdjh(V_TDJH);
		YjjsDb.setYjhm(V_YJHM);
		YjjsDb.setTdrq(D_TDRQ);
		YjjsDb.setTdbc(C_TDBC);
		YjjsDb.setYwcpdm(ywcpdm);
		YjjsDb.setKhbh(khbh);
		Constant.mGtffaDb.save(YjjsDb);
	}

	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

}
