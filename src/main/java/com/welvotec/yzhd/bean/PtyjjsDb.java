/*
 * Maps PDA_T_PTYJJSB, settlement rows that tie a V_YJHM to a V_TDJH, an F_DSHK value, a D_JSRQ
 * date, a V_GHXH value and the V_GHBZ flag. The flag drives a two-step flow. UpdataGhxh stores a
 * new V_GHXH and sets V_GHBZ to 1. SelectYjxxByGhbz lists only rows flagged 1, and UpdataGhbz
 * resets a row to 0 so it drops out of that list. JssjIsExist and YjhmIsExist report whether
 * matching rows exist, saveYjxx inserts a row and deleteByTdjh removes every row of one V_TDJH.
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
 * 批投单-结算表
 * 
 *
 */
@Table(name = "PDA_T_PTYJJSB")
public class PtyjjsDb {

	@PrimaryKey(column = "V_ID")
	private int id;

	@Property(column = "V_TDJH")
	private String tdjh;

	@Property(column = "V_YJHM")
	private String yjhm;

	@Property(column = "F_DSHK")
	private String dshk;

	@Property(column = "D_JSRQ")
	private String jsrq;

	@Property(column = "V_GHXH")
	private String ghxh;

	/**
	 * Declares a default of 0; the value 1 marks a row that UpdataGhxh has given a V_GHXH.
	 */
	@Property(column = "V_GHBZ" , defaultValue = "0")
	private String ghbz;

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

	public String getDshk() {
		return dshk;
	}

	public void setDshk(String dshk) {
		this.dshk = dshk;
	}

	public String getJsrq() {
		return jsrq;
	}

	public void setJsrq(String jsrq) {
		this.jsrq = jsrq;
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

	public PtyjjsDb() {

	}
	
	public PtyjjsDb(String v_yjhm) {
		this.yjhm = v_yjhm;
	}
	/**
	 * 增加字段
	 *
	 * @return void
	 */
	public static void addCol() {
		// Does nothing when the table is missing; any exception while adding F_DSHK is printed and
		// not rethrown.
		try {
			if (Constant.mGtffaDb.tableIsExist(PtyjjsDb.class)) {
				String sql = "alter table PDA_T_PTYJJSB add F_DSHK TEXT DEFAULT ''";
				Constant.mGtffaDb.exeSql(sql);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断日期结算信息是否已存
	 * 
	 * @param v_tdjh
	 * @param d_jsrq
	 * @return int
	 */
	public static int JssjIsExist(String v_tdjh, String d_jsrq) {
		// Returns 1 when any row matches both V_TDJH and D_JSRQ, else 0, including when the table
		// is absent.
		int b = 0;
		if (Constant.mGtffaDb.tableIsExist(PtyjjsDb.class)) {
			String countSql = "select COUNT(1) N_COUNT from PDA_T_PTYJJSB WHERE V_TDJH='" + escapeSql(v_tdjh) + "' AND D_JSRQ='"
					+ escapeSql(d_jsrq) + "'";
			DbModel model = Constant.mGtffaDb.findDbModelBySQL(countSql);
			int count = model.getInt("N_COUNT");
			if (count == 0) {
				b = 0;
			} else {
				b = 1;
			}

		}
		return b;
	}
	
	/**
	 * 根据批投号和号码判断是否已存，存在返回 F_DSHK字段
	 * 
	 * @param v_tdjh
	 * @param v_yjhm
	 * @return String
	 */
	public static String YjhmIsExist(String v_tdjh, String v_yjhm) {
		// A null result covers three cases: no table, no matching row, or a matching row whose
		// F_DSHK is null. With several matches the count exceeds 1 and F_DSHK comes from one of
		// those rows.
		String RtnStr = null;
		if (Constant.mGtffaDb.tableIsExist(PtyjjsDb.class)) {
			String countSql = "select COUNT(1) N_COUNT,F_DSHK from PDA_T_PTYJJSB WHERE V_TDJH='" + escapeSql(v_tdjh) + "' AND V_YJHM='"
					+ escapeSql(v_yjhm) + "'";
			DbModel model = Constant.mGtffaDb.findDbModelBySQL(countSql);
			int count = model.getInt("N_COUNT");
			if (count == 0) {
			} else {
				RtnStr = model.getString("F_DSHK");
			}

		}
		return RtnStr;
	}

	/**
	 * 根据批投单号删除结算信息
	 * 
	 * @param v_tdjh
	 * @return void
	 */
	public static void deleteByTdjh(String v_tdjh) {
		if (Constant.mGtffaDb.tableIsExist(PtyjjsDb.class)) {
			Constant.mGtffaDb.deleteByWhere(PtyjjsDb.class, "V_TDJH = '" + escapeSql(v_tdjh) + "'");
		}
	}

	// 转义单引号；null保持原样
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

    /**
     * 保存结算信息
     *
     * @param V_TDJH
     * @param V_YJHM
     * @param F_DSHK
     * @param D_JSRQ
     * @return void
     */
    public static void saveYjxx(String V_TDJH, String V_YJHM, String F_DSHK, String D_JSRQ) {
        // V_GHXH and V_GHBZ are not set here, so a new row is not flagged 1, and SelectYjxxByGhbz
        // skips it until UpdataGhxh runs.
        PtyjjsDb mPtyjjsDb = new PtyjjsDb();
        mPtyjjsDb.setTdjh(V_TDJH);
        mPtyjjsDb.setYjhm(V_YJHM);
        mPtyjjsDb.setDshk(F_DSHK);
        mPtyjjsDb.setJsrq(D_JSRQ);
        Constant.mGtffaDb.save(mPtyjjsDb);
    }
    
    /**
	 * 根据是否处理标志位查询数据，出错时返回null
	 * 
	 * @param v_tdjh
	 * @return List<PtyjjsDb>
	 */
	public static List<PtyjjsDb> SelectYjxxByGhbz(String v_tdjh) {
		List<PtyjjsDb> dblist = null;
		try {
			dblist = new ArrayList<PtyjjsDb>();
			// GROUP BY keeps one row per V_GHXH, and with no ORDER BY the list keeps whatever
			// order the query returns. Any exception yields null; no match yields an empty list.
			String sql = "SELECT V_YJHM FROM PDA_T_PTYJJSB WHERE V_GHBZ='1' AND V_TDJH = '" + escapeSql(v_tdjh) + "' GROUP BY V_GHXH";
			List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			for (int i = 0; i < dbmList.size(); i++) {
				dblist.add(new PtyjjsDb(dbmList.get(i).getString("V_YJHM")));
			}
			return dblist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据号码修改V_GHXH并置标志位
	 * 
	 * @param v_ghxh
	 * @param v_yjhm
	 * @param v_tdjh
	 * @return void
	 */
	public static void UpdataGhxh(String v_ghxh, String v_yjhm, String v_tdjh) {
		PtyjjsDb mPtyjjsDb = new PtyjjsDb();
		mPtyjjsDb.setGhxh(v_ghxh);
		mPtyjjsDb.setGhbz("1");
		// Both V_YJHM and V_TDJH must match, and every matching row gets the new V_GHXH and the
		// flag 1.
		Constant.mGtffaDb.update(mPtyjjsDb, "V_YJHM = '" + escapeSql(v_yjhm) + "' AND V_TDJH = '" + escapeSql(v_tdjh) + "'");
	}
	
	/**
	 * 根据号码修改标志位
	 * 
	 * @param v_yjhm
	 * @param v_tdjh
	 * @return void
	 */
	public static void UpdataGhbz(String v_yjhm, String v_tdjh) {
		PtyjjsDb mPtyjjsDb = new PtyjjsDb();
		mPtyjjsDb.setGhbz("0");
		// Only ghbz is set, back to 0, which removes the row from the results of SelectYjxxByGhbz.
		Constant.mGtffaDb.update(mPtyjjsDb, "V_YJHM = '" + escapeSql(v_yjhm) + "' AND V_TDJH = '" + escapeSql(v_tdjh) + "'");
	}
}
