/*
 * Holds rows of PDA_T_YJZLXXB and refreshes them at most once a day from the remote service
 * "600099". updateYjzlxx returns early when the YJZLXX system property already holds today's
 * yyyyMMdd date. Otherwise it pages through COOL rows in one transaction, clearing the table after
 * the first good page and inserting through SaveBzxx, then records today's date. SelectZlsxByZldm
 * reads back the C_ZLSX values for one V_YJZLDM.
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
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PDA_T_YJZLXXB")
public class YjzlxxbDb {
	@PrimaryKey(column = "N_ID")
	private int id;
	@Property(column = "V_YJZLDM")
	private String yjzldn;
	@Property(column = "V_YJZLMC")
	private String yjzlmc;
	@Property(column = "C_ZLSX")
	private String zlsx;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getYjzldn() {
		return yjzldn;
	}

	public void setYjzldn(String yjzldn) {
		this.yjzldn = yjzldn;
	}

	public String getYjzlmc() {
		return yjzlmc;
	}

	public void setYjzlmc(String yjzlmc) {
		this.yjzlmc = yjzlmc;
	}

	public String getZlsx() {
		return zlsx;
	}

	public void setZlsx(String zlsx) {
		this.zlsx = zlsx;
	}

	public YjzlxxbDb() {
		super();
	}

	/**
	 * Fills only zlsx; SelectZlsxByZldm builds its results with it, so their other fields stay
	 * null and id stays 0.
	 */
	public YjzlxxbDb(String C_ZLSX) {
		super();
		this.zlsx = C_ZLSX;
	}

	/**
	 * Skips the clean when the table does not exist yet, so a first run does not act on a missing
	 * table.
	 */
	public static void DeleteBzxx() {
		if (Constant.mGtffaDb.tableIsExist(YjzlxxbDb.class))
			Constant.mGtffaDb.clean(YjzlxxbDb.class);
	}

	public static void SaveBzxx(String V_YJZLDM, String V_YJZLMC, String C_ZLSX) {
		YjzlxxbDb temp = new YjzlxxbDb();
		temp.setYjzldn(V_YJZLDM);
		temp.setYjzlmc(V_YJZLMC);
		temp.setZlsx(C_ZLSX);
		Constant.mGtffaDb.save(temp);
	}

	/**
	 * 更新要件资料信息（RETURN:1 成功或今日已更新；-1 接口无返回；-2 接口有错误）
	 */
	public static int updateYjzlxx() {// 要件资料信息

		// 防止重复 更新
		if (Constant.mPubProperty.getSystem("YJZLXX").equals(
				StaticFuncs.getDateTime("yyyyMMdd"))) {
			return 1;
		}

		// The transaction starts only after the daily check, so that early return leaves none
		// open.
		Constant.mGtffaDb.beginTransaction();
		int k, LINE = 20;
		PubData rest;

		int PAGE = 1;
		// Here the page number comes before the page size: the first request sends "#|1#|20".
		rest = Constant.mUipsysClient.sendData("600099", "#|" + PAGE + "#|"
				+ LINE);
		if (rest == null) {
			MyLog.e("updateYjzlxx", "updateYjzlxx 600099 rest is null");
			Constant.mGtffaDb.endTransaction();
			return -1;

		} else if (!rest.GetValue("HV_YDM").equals("0000")) {
			MyLog.e("updateYjzlxx", "updateYjzlxx 600099 rest err = "
					+ rest.GetValue("HV_ERR"));
			Constant.mGtffaDb.endTransaction();
			return -2;

		} else {
			if (rest.GetValue("HV_YDM").equals("0000")) {
				DeleteBzxx();
				for (k = 0; k < rest.GetCollectRow("COOL"); k++) {
					SaveBzxx(rest.GetValue("COOL", k, 0),
							rest.GetValue("COOL", k, 1),
							rest.GetValue("COOL", k, 2));
				}
			}
		}
		PAGE++;
		Log.d("kkkk", "ssssssssssssssss222222222222");
		// 上一页有返回数据时，继续请求下一页
		while (rest.GetCollectRow("COOL") > 0) {
			rest = Constant.mUipsysClient.sendData("600099", "#|" + PAGE + "#|"
					+ LINE);
			if (rest == null) {

				MyLog.e("updateSwyjxx", "updateSwyjxx 600099 rest is null");
				Constant.mGtffaDb.endTransaction();
				return -1;
			} else if (!rest.GetValue("HV_YDM").equals("0000")) {
				MyLog.e("updateSwyjxx", "updateSwyjxx 600099 rest err = "
						+ rest.GetValue("HV_ERR"));
				// An error code on a later page stops paging but still commits the rows saved and
				// stamps today's date, so the next call that day returns at once.
				break;
			}
			// 处理接口返回数据
			else {
				if (rest.GetValue("HV_YDM").equals("0000")) {
					if (rest.GetCollectRow("COOL") == 0) {
						break;
					}
					for (k = 0; k < rest.GetCollectRow("COOL"); k++) {
						SaveBzxx(rest.GetValue("COOL", k, 0),
								rest.GetValue("COOL", k, 1),
								rest.GetValue("COOL", k, 2));
					}
					Log.d("kkkk", "ssssssssssssssss444444444");
				}
			}
			PAGE++;
		}
		Constant.mGtffaDb.commitTransaction();
		Constant.mGtffaDb.endTransaction();
		// The date is written only on the commit path; the -1 and -2 returns leave it unchanged,
		// so the next call tries again.
		Constant.mPubProperty.setSystem("YJZLXX",
				StaticFuncs.getDateTime("yyyyMMdd"));
		return 1;
	}

	public static List<YjzlxxbDb> SelectZlsxByZldm(String V_YJZLDM) {
		try {
			if (Constant.mGtffaDb.tableIsExist(YjzlxxbDb.class)) {
				List<YjzlxxbDb> temp = new ArrayList<YjzlxxbDb>();

				List<DbModel> dbmList = Constant.mGtffaDb
						.findDbModelListBySQL("SELECT C_ZLSX FROM PDA_T_YJZLXXB WHERE V_YJZLDM = "
								+ DatabaseUtils.sqlEscapeString(V_YJZLDM));

				// Null covers three cases: the table is missing, no row has that code, or the
				// query throws; a non-null list always has at least one entry.
				if (dbmList.size() > 0) {
					for (int i = 0; i < dbmList.size(); i++) {
						temp.add(new YjzlxxbDb(dbmList.get(i).getString("C_ZLSX")));
					}
					return temp;
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
