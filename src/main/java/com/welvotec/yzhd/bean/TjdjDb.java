/*
 * Keeps rows in PDA_T_TJDJ keyed by V_JGBH and V_YJHM, each with a V_SCBZ flag where 0 marks a row
 * that is still pending. saveTjdj inserts the pending row for a pair or overwrites it.
 * selectAllByJgbh lists the pending rows of one V_JGBH. updateScbzByYjhm sets the flag to 1, which
 * drops those rows from that list.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

@Table(name = "PDA_T_TJDJ")
public class TjdjDb {

	@PrimaryKey(column = "V_ID")
	private int id;
	@Property(column = "V_YJHM")
	private String yjhm;
	@Property(column = "V_JGBH")
	private String jgbh;
	@Property(column = "V_THYY")
	private String thyy;
	@Property(column = "V_QTYY")
	private String qtyy;
	@Property(column = "V_SJRXM")
	private String sjrxm;
	@Property(column = "V_SJRDH")
	private String sjrdh;
	@Property(column = "V_SCBZ")
	private String scbz;

	public String getScbz() {
		return scbz;
	}

	public void setScbz(String scbz) {
		this.scbz = scbz;
	}

	public String getJgbh() {
		return jgbh;
	}

	public void setJgbh(String jgbh) {
		this.jgbh = jgbh;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	public String getThyy() {
		return thyy;
	}

	public void setThyy(String thyy) {
		this.thyy = thyy;
	}

	public String getQtyy() {
		return qtyy;
	}

	public void setQtyy(String qtyy) {
		this.qtyy = qtyy;
	}

	public String getSjrxm() {
		return sjrxm;
	}

	public void setSjrxm(String sjrxm) {
		this.sjrxm = sjrxm;
	}

	public String getSjrdh() {
		return sjrdh;
	}

	public void setSjrdh(String sjrdh) {
		this.sjrdh = sjrdh;
	}

	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Sets V_SCBZ to 1 on every row of the pair, whatever its current flag, and does nothing if
	 * the table is missing.
	 */
	public static void updateScbzByYjhm(String V_JGBH, String V_YJHM) {
		if (Constant.mGtffaDb.tableIsExist(TjdjDb.class)) {
			TjdjDb tjdjdb = new TjdjDb();
			tjdjdb.setScbz("1");
			Constant.mGtffaDb.update(tjdjdb, "V_JGBH='" + escape(V_JGBH) + "' AND V_YJHM='" + escape(V_YJHM) + "'");
		}
	}

	/**
	 * Returns null when the table is missing; otherwise returns only rows whose V_SCBZ is 0.
	 */
	public static List<TjdjDb> selectAllByJgbh(String V_JGBH) {

		if (!Constant.mGtffaDb.tableIsExist(TjdjDb.class)) {
			return null;
		} else {
			return Constant.mGtffaDb.findAllByWhere(TjdjDb.class, "V_JGBH='" + escape(V_JGBH) + "' AND V_SCBZ = '0'");
		}
	}

	/**
	 * With no table, it saves directly. Otherwise it counts pending rows for the V_JGBH and V_YJHM
	 * pair. With none, or a null result, it inserts a new row with V_SCBZ 0. With one or more, it
	 * overwrites them in place with the new values, so saving a pending pair again does not add a
	 * second row.
	 */
	public static void saveTjdj(String V_YJHM, String V_THYY, String V_QTYY, String V_SJRXM, String V_SJRDH, String V_JGBH) {

		if (!Constant.mGtffaDb.tableIsExist(TjdjDb.class)) {
			TjdjDb tjdj = new TjdjDb();
			tjdj.setYjhm(V_YJHM);
			tjdj.setJgbh(V_JGBH);
			tjdj.setQtyy(V_QTYY);
			tjdj.setSjrdh(V_SJRDH);
			tjdj.setSjrxm(V_SJRXM);
			tjdj.setThyy(V_THYY);
			tjdj.setScbz("0");
			Constant.mGtffaDb.save(tjdj);
		} else {
			DbModel dbm = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT FROM PDA_T_TJDJ WHERE V_JGBH='" + escape(V_JGBH)
					+ "' AND V_YJHM='" + escape(V_YJHM)+"' AND V_SCBZ='0'");
			if (dbm == null || dbm.getInt("N_COUNT") == 0) {
				TjdjDb tjdj = new TjdjDb();
				tjdj.setYjhm(V_YJHM);
				tjdj.setJgbh(V_JGBH);
				tjdj.setQtyy(V_QTYY);
				tjdj.setSjrdh(V_SJRDH);
				tjdj.setSjrxm(V_SJRXM);
				tjdj.setThyy(V_THYY);
				tjdj.setScbz("0");
				Constant.mGtffaDb.save(tjdj);
			} else {
				TjdjDb tjdj = new TjdjDb();
				tjdj.setYjhm(V_YJHM);
				tjdj.setJgbh(V_JGBH);
				tjdj.setQtyy(V_QTYY);
				tjdj.setSjrdh(V_SJRDH);
				tjdj.setSjrxm(V_SJRXM);
				tjdj.setThyy(V_THYY);
				tjdj.setScbz("0");
				Constant.mGtffaDb.update(tjdj, "V_JGBH='" + escape(V_JGBH) + "' AND V_YJHM='" + escape(V_YJHM)+"' AND V_SCBZ='0'");
			}
		}
	}
}
