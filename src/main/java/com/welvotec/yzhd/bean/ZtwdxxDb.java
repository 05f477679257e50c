/*
 * Holds rows of PDA_T_ZTWDXXB and refreshes them at most once a day from the remote service
 * "600130", asking with the V_TDJH value from Constant.mPubProperty.getTdxt. Each stored row
 * carries the date it was written in D_GXRQ, and IsUpdata compares that date with today to decide
 * whether UpdataZtwdxx runs at all. UpdataZtwdxx clears the table after the first good page, then
 * saves each COLL row through SaveZtwdxx, which uses ZtwdIsExist to choose between update and
 * insert.
 */
package com.welvotec.yzhd.bean;

import android.database.DatabaseUtils;
import android.util.Log;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

@Table(name = "PDA_T_ZTWDXXB")
public class ZtwdxxDb{
    @PrimaryKey(column = "id")
    private int id;
    @Property(column = "V_JGBH")
    private String jgbh;
    @Property(column = "V_YZWDJGBH")
    private String yzwdjgbh;
    @Property(column = "V_JGMC")
    private String jgmc;
    @Property(column = "D_GXRQ")
    private String gxrq;
    @Property(column = "V_TDJH")
    private String tdjh;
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
	public String getYzwdjgbh() {
		return yzwdjgbh;
	}
	public void setYzwdjgbh(String yzwdjgbh) {
		this.yzwdjgbh = yzwdjgbh;
	}
	public String getJgmc() {
		return jgmc;
	}
	public void setJgmc(String jgmc) {
		this.jgmc = jgmc;
	}
	public String getGxrq() {
		return gxrq;
	}
	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}
	public String getTdjh() {
		return tdjh;
	}
	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}
	
	public static void  deleteztwdxx(){
		if (Constant.mGtffaDb.tableIsExist(ZtwdxxDb.class)) {
			Constant.mGtffaDb.clean(ZtwdxxDb.class);
		}
	}
	
	/**
	 * The argument is matched against the V_TDJH column, not V_JGBH; UpdataZtwdxx stores
	 * getTdxt("V_TDJH") there, so passing that same value returns the rows it downloaded. The
	 * result is null when the table is missing.
	 */
	public static List<ZtwdxxDb> SelectByJgbh(String V_JGBH) {
		if (Constant.mGtffaDb.tableIsExist(ZtwdxxDb.class)) {
			return Constant.mGtffaDb.findAllByWhere(ZtwdxxDb.class, "V_TDJH = "
					+ DatabaseUtils.sqlEscapeString(V_JGBH));
		} else {
			return null;
		}
	}
	
	/**
	 * Counts rows whose V_JGBH equals the argument; the result is false when the table is missing
	 * or the count is 0.
	 */
	public static boolean ZtwdIsExist(String V_JGBH) {
		int N_COUNT = 0;
		boolean flag = false;
		if (Constant.mGtffaDb.tableIsExist(ZtwdxxDb.class)) {
			N_COUNT = Constant.mGtffaDb
					.findDbModelBySQL(
							"select COUNT(1) N_COUNT from PDA_T_ZTWDXXB WHERE V_JGBH="
									+ DatabaseUtils.sqlEscapeString(V_JGBH)).getInt("N_COUNT");
			if (N_COUNT != 0) {
				flag = true;
			}
		}
		return flag;
	}
	
	public static boolean IsUpdata() {
		boolean flag = false;
		if (Constant.mGtffaDb.tableIsExist(ZtwdxxDb.class)) {
			// Looks at D_GXRQ of the single row findDbModelBySQL returns, with no WHERE clause;
			// SaveZtwdxx stamps each row with the day it was saved. A null result, as for an empty
			// table, gives false, so the next call fetches again.
			DbModel temp = Constant.mGtffaDb
					.findDbModelBySQL("SELECT D_GXRQ FROM PDA_T_ZTWDXXB");
			if (temp != null) {
				if (temp.getString("D_GXRQ").equals(
						StaticFuncs.getDateTime("yyyyMMdd"))) {
					flag = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * For an existing V_JGBH, the rows with that V_JGBH are updated; otherwise a row is
	 * inserted. Both paths stamp today's date, which IsUpdata checks.
	 */
	public static void SaveZtwdxx(String V_JGBH, String V_YZWDJGBH,
			String V_JGMC, String V_TDJGBH) {
		// After deleteztwdxx has emptied the table, this finds a match only when the same V_JGBH
		// came earlier in the same download, so that repeat is written with update instead of
		// being inserted again.
		if (ZtwdIsExist(V_JGBH)) {

			ZtwdxxDb ztxxdb = new ZtwdxxDb();
			ztxxdb.setJgbh(V_JGBH);
			ztxxdb.setYzwdjgbh(V_YZWDJGBH);
			ztxxdb.setJgmc(V_JGMC);
			ztxxdb.setGxrq(StaticFuncs.getDateTime("yyyyMMdd"));
			ztxxdb.setTdjh(V_TDJGBH);
			Constant.mGtffaDb.update(ztxxdb, "V_JGBH = "
					+ DatabaseUtils.sqlEscapeString(V_JGBH));
		} else {
			ZtwdxxDb ztxxdb = new ZtwdxxDb();
			ztxxdb.setJgbh(V_JGBH);
			ztxxdb.setYzwdjgbh(V_YZWDJGBH);
			ztxxdb.setJgmc(V_JGMC);
			ztxxdb.setGxrq(StaticFuncs.getDateTime("yyyyMMdd"));
			ztxxdb.setTdjh(V_TDJGBH);
			Constant.mGtffaDb.save(ztxxdb);
		}

	}
	
	public static boolean UpdataZtwdxx() {
		// Returns false both when today's data is already stored and when the refresh fails, so
		// false alone does not tell the two apart.
		if (IsUpdata()) {
			return false;
		}

		Constant.mGtffaDb.beginTransaction();
		int i, k, LINE = 30;
		PubData rest;
		int PAGE = 1;
		// The body is the V_TDJH value followed by "#|" + PAGE + "#|" + LINE, so the first request
		// ends in "#|1#|30".
		rest = Constant.mUipsysClient.sendData("600130",
				Constant.mPubProperty.getTdxt("V_TDJH") + "#|" + PAGE + "#|"
						+ LINE);
		if (rest == null) {
			Constant.mGtffaDb.endTransaction();
			return false;
		} else if (rest.GetValue("HV_YDM").equals("0000")) {
			deleteztwdxx();
			for (i = 0; i < rest.GetCollectRow("COLL"); i++) {
				SaveZtwdxx(rest.GetValue("COLL", i, 0),
						rest.GetValue("COLL", i, 1),
						rest.GetValue("COLL", i, 2),
						Constant.mPubProperty.getTdxt("V_TDJH"));
			}
		} else {
			Log.d("KKKK",
					"updateZtwdxx 600130 rest err = " + rest.GetValue("HV_ERR"));
			Constant.mGtffaDb.endTransaction();
			return false;
		}
		PAGE++;
		while (rest.GetCollectRow("COLL") > 0) {
			rest = Constant.mUipsysClient.sendData("600130",
					Constant.mPubProperty.getTdxt("V_TDJH") + "#|" + PAGE
							+ "#|" + LINE);
			// A missing reply mid-way ends the transaction without the commit call and returns
			// false.
			if (rest == null) {
				Constant.mGtffaDb.endTransaction();
				return false;
			}
			// 处理接口返回数据
			else if (rest.GetValue("HV_YDM").equals("0000")) {

				if (rest.GetCollectRow("COLL") == 0) {
					break;
				}
				for (k = 0; k < rest.GetCollectRow("COLL"); k++) {
					SaveZtwdxx(rest.GetValue("COLL", k, 0),
							rest.GetValue("COLL", k, 1),
							rest.GetValue("COLL", k, 2),
							Constant.mPubProperty.getTdxt("V_TDJH"));
				}
			} else {
				Log.d("KKKK",
						"updateZtwdxx 600130 rest err = "
								+ rest.GetValue("HV_ERR"));
				// An error code on a later page only stops paging; the rows already saved are
				// committed and the method returns true.
				break;
			}
			PAGE++;
		}
		Constant.mGtffaDb.commitTransaction();
		Constant.mGtffaDb.endTransaction();
		return true;
	}
}
