/*
 * Maps rows of PDA_T_YWXXB, each holding eight text columns plus the N_ID key, and offers one
 * insert and one lookup by C_JGBH through Constant.mGtffaDb.
 */
package com.welvotec.yzhd.bean;

import android.database.DatabaseUtils;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;

import java.util.List;

@Table(name = "PDA_T_YWXXB")
public class YwxxDb {
	@PrimaryKey(column = "N_ID")
	private int id;
	@Property(column = "V_XXBT")
	private String xxbt;
	@Property(column = "V_XXNR")
	private String xxnr;
	@Property(column = "V_TPMC")
	private String tpmc;
	@Property(column = "V_TPSIZE")
	private String tpsize;
	@Property(column = "V_FJMC")
	private String fjmc;
	@Property(column = "V_FJSIZE")
	private String fjsize;
	@Property(column = "V_FJPATH")
	private String fjpath;
	@Property(column = "C_JGBH")
	private String jgbh;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getXxbt() {
		return xxbt;
	}

	public void setXxbt(String xxbt) {
		this.xxbt = xxbt;
	}

	public String getXxnr() {
		return xxnr;
	}

	public void setXxnr(String xxnr) {
		this.xxnr = xxnr;
	}

	public String getTpmc() {
		return tpmc;
	}

	public void setTpmc(String tpmc) {
		this.tpmc = tpmc;
	}

	public String getTpsize() {
		return tpsize;
	}

	public void setTpsize(String tpsize) {
		this.tpsize = tpsize;
	}

	public String getFjmc() {
		return fjmc;
	}

	public void setFjmc(String fjmc) {
		this.fjmc = fjmc;
	}

	public String getFjsize() {
		return fjsize;
	}

	public void setFjsize(String fjsize) {
		this.fjsize = fjsize;
	}

	public String getFjpath() {
		return fjpath;
	}

	public void setFjpath(String fjpath) {
		this.fjpath = fjpath;
	}

	public String getJgbh() {
		return jgbh;
	}

	public void setJgbh(String jgbh) {
		this.jgbh = jgbh;
	}

	/**
	 * Builds a new row from the eight strings in column order and saves it; id is not set here, so
	 * it stays 0 on the object handed to save.
	 */
	public static void saveYwxx(String V_XXBT, String V_XXNR, String V_TPMC,
			String V_TPSIZE, String V_FJMC, String V_FJSIZE, String V_FJPATH,
			String C_JGBH) {
		YwxxDb temp = new YwxxDb();
		temp.setXxbt(V_XXBT);
		temp.setXxnr(V_XXNR);
		temp.setTpmc(V_TPMC);
		temp.setTpsize(V_TPSIZE);
		temp.setFjmc(V_FJMC);
		temp.setFjsize(V_FJSIZE);
		temp.setFjpath(V_FJPATH);
		temp.setJgbh(C_JGBH);
		Constant.mGtffaDb.save(temp);
	}

	/**
	 * The C_JGBH value is quoted by sqlEscapeString before being joined into the WHERE text. When
	 * the table has not been created the result is null rather than an empty list, so callers need
	 * to check for null as well as for no entries.
	 */
	public static List<YwxxDb> getYwxxByJgbh(String C_JGBH) {
		if (Constant.mGtffaDb.tableIsExist(YwxxDb.class)) {
			return Constant.mGtffaDb.findAllByWhere(YwxxDb.class, " C_JGBH="
					+ DatabaseUtils.sqlEscapeString(C_JGBH));
		}
		return null;
	}
}
