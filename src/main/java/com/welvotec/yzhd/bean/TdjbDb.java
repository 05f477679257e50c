/*
 * Caches, for each V_JGBH, a list of rows holding C_TDJJGBH, C_TDJJGMC and C_TDJXZQH values in
 * PDA_T_TDJB. updateTdjxx refreshes one V_JGBH's list from the server in pages of 100 inside a
 * database transaction. It deletes the old rows first, then saves each returned row through
 * saveTdjb. selectTdjByJgbh reads the cached list back.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

@Table(name = "PDA_T_TDJB")
public class TdjbDb {
	@PrimaryKey(column = "ID")
	private int id;
	@Property(column = "V_JGBH")
	private String jgbh;
	@Property(column = "C_TDJJGBH")
	private String tdjjgbh;
	@Property(column = "C_TDJJGMC")
	private String tdjjgmc;
	@Property(column = "C_TDJXZQH")
	private String tdjxzqh;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJgbh() {
		return jgbh;
	}

	public void setJgbh(String jgbh) {
		this.jgbh = jgbh;
	}

	public String getTdjjgbh() {
		return tdjjgbh;
	}

	public void setTdjjgbh(String tdjjgbh) {
		this.tdjjgbh = tdjjgbh;
	}

	public String getTdjjgmc() {
		return tdjjgmc;
	}

	public void setTdjjgmc(String tdjjgmc) {
		this.tdjjgmc = tdjjgmc;
	}

	public String getTdjxzqh() {
		return tdjxzqh;
	}

	public void setTdjxzqh(String tdjxzqh) {
		this.tdjxzqh = tdjxzqh;
	}

	// 根据代邮局编号删除
	public static void deleteTdjbByJgbh(String V_JGBH) {
		try {
			if (Constant.mGtffaDb.tableIsExist(TdjbDb.class)) {
				Constant.mGtffaDb.deleteByWhere(TdjbDb.class, "V_JGBH='" + escape(V_JGBH) + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 存储代邮局信息
	public static void saveTdjb(String V_JGBH, String C_TDJJGBH, String C_TDJJGMC, String C_TDJXZQH) {

		TdjbDb dxjdb = new TdjbDb();
		dxjdb.setJgbh(V_JGBH);
		dxjdb.setTdjjgbh(C_TDJJGBH);
		dxjdb.setTdjjgmc(C_TDJJGMC);
		dxjdb.setTdjxzqh(C_TDJXZQH);
		Constant.mGtffaDb.save(dxjdb);

	}

	/**
	 * Returns null if the query throws.
	 */
	public static List<TdjbDb> selectTdjByJgbh(String V_JGBH) {

		try {
			return Constant.mGtffaDb.findAllByWhere(TdjbDb.class, "V_JGBH='" + escape(V_JGBH) + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns 1 after all pages are saved and committed, -1 if a response is null, and -2 if the
	 * response code is not 0000; both failures end the transaction without calling
	 * commitTransaction. The total row count is read only once, from row 0, column 3 of the first
	 * page. For example, a total of 250 fetches pages 0-100, 100-200 and 200-300, and stops after
	 * the third because 250 <= 300.
	 */
	public static int updateTdjxx(String V_DXJJGBH) {
		Constant.mGtffaDb.beginTransaction();
		try {
		TdjbDb.deleteTdjbByJgbh(V_DXJJGBH);
		PubData rest;
		int N_START = 0;
		int N_END = 100;
		int N_COUNT = 0;
		while (true) {
			rest = Constant.mUipsysClient.sendData("301200", V_DXJJGBH + "#|" + N_START + "#|" + N_END);
			if (rest == null) {
				MyLog.e("TdjxxDb", "UPDATE Tdjxx  rest is null");
				Constant.mGtffaDb.endTransaction();
				return -1;
			} else {
				if (rest.GetValue("HV_YDM").equals("0000")) {
					if (N_START == 0)
						N_COUNT = Integer.valueOf(rest.GetValue("COOL", 0, 3));
					int i;
					for (i = 0; i < rest.GetCollectRow("COOL"); i++) {
						String C_JGBH = rest.GetValue("COOL", i, 0);
						String C_JGMC = rest.GetValue("COOL", i, 1);
						String C_XZQH = rest.GetValue("COOL", i, 2);
						TdjbDb.saveTdjb(V_DXJJGBH, C_JGBH, C_JGMC, C_XZQH);
					}
					if (N_COUNT <= N_END) {
						Constant.mGtffaDb.commitTransaction();
						Constant.mGtffaDb.endTransaction();
						return 1;
					}
				} else {
					MyLog.e("TdjxxDb", "PDATE Tdjxx rest err = " + rest.GetValue("HV_ERR"));
					Constant.mGtffaDb.endTransaction();
					return -2;
				}
			}
			N_START = N_END;
			N_END += 100;
		}
		} catch (RuntimeException e) {
			Constant.mGtffaDb.endTransaction();
			throw e;
		}

	}
}
