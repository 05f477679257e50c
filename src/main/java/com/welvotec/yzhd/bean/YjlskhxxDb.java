/*
 * Holds rows of PDA_T_LSKHXXB and refreshes them from the remote service "600053" through
 * Constant.mUipsysClient. updateKhxx requests 20-row pages inside one mGtffaDb transaction. After
 * the first good page it clears the table with DeleteKhxx and saves each KHXX row through
 * SaveKhxx. Later pages are appended until one comes back empty or fails. SelectCpxx returns one
 * row per product name, and SelectKhxxByYwcpdm returns every row with a given product code.
 */
package com.welvotec.yzhd.bean;

import android.database.DatabaseUtils;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.exception.DbException;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PDA_T_LSKHXXB")
public class YjlskhxxDb {

	@PrimaryKey(column = "V_ID")
	private int id;
	@Property(column = "V_YWCPMC")
	private String ywcpmc;
	@Property(column = "V_YWCPDM")
	private String ywcpdm;
	@Property(column = "V_KHMC")
	private String khmc;
	@Property(column = "V_KHBH")
	private String khbh;

	public YjlskhxxDb() {
		super();
	}

	public YjlskhxxDb(String ywcpmc, String ywcpdm) {
		super();
		this.ywcpmc = ywcpmc;
		this.ywcpdm = ywcpdm;
		khmc = "";
		khbh = "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKhbh() {
		return khbh;
	}

	public void setKhbh(String khbh) {
		this.khbh = khbh;
	}

	public String getKhmc() {
		return khmc;
	}

	public void setKhmc(String khmc) {
		this.khmc = khmc;
	}

	public String getYwcpdm() {
		return ywcpdm;
	}

	public void setYwcpdm(String ywcpdm) {
		this.ywcpdm = ywcpdm;
	}

	public String getYwcpmc() {
		return ywcpmc;
	}

	public void setYwcpmc(String ywcpmc) {
		this.ywcpmc = ywcpmc;
	}

	/**
	 * Empties the whole table; a DbException is printed and swallowed, so the caller gets no sign
	 * that the clean failed.
	 */
	public static void DeleteKhxx() {
		try {
			Constant.mGtffaDb.clean(YjlskhxxDb.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}



	public static List<YjlskhxxDb> SelectCpxx() {
		try {
			List<YjlskhxxDb> temp = new ArrayList<YjlskhxxDb>();
			// GROUP BY V_YWCPMC gives one row per distinct product name, and in SQLite the
			// V_YWCPDM paired with it comes from one of that group's rows. No rows gives an empty
			// list, while any exception gives null.
			List<DbModel> dbmList = Constant.mGtffaDb
					.findDbModelListBySQL("SELECT V_YWCPMC,V_YWCPDM FROM PDA_T_LSKHXXB GROUP BY V_YWCPMC");
			for (int i = 0; i < dbmList.size(); i++) {
				temp.add(new YjlskhxxDb(dbmList.get(i).getString("V_YWCPMC"),
						dbmList.get(i).getString("V_YWCPDM")));
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static List<YjlskhxxDb> SelectKhxxByYwcpdm(String V_YWCPDM) {

		// Returns null, not an empty list, when the table has not been created yet; the code is
		// quoted by sqlEscapeString before it joins the WHERE text.
		if (Constant.mGtffaDb.tableIsExist(YjlskhxxDb.class))
			return Constant.mGtffaDb.findAllByWhere(YjlskhxxDb.class,
					"V_YWCPDM=" + DatabaseUtils.sqlEscapeString(V_YWCPDM));
		else
			return null;

	}

	public static void SaveKhxx(String V_KHBH, String V_KHMC, String V_YWCPDM,
			String V_YWCPMC) {
		YjlskhxxDb YjlskhxxDb = new YjlskhxxDb();
		YjlskhxxDb.setKhbh(V_KHBH);
		YjlskhxxDb.setKhmc(V_KHMC);
		YjlskhxxDb.setYwcpdm(V_YWCPDM);
		YjlskhxxDb.setYwcpmc(V_YWCPMC);
		Constant.mGtffaDb.save(YjlskhxxDb);
	}
	/**
	 * 更新历史客户信息（RETURN ：1 成功；-1 接口无返回；-2 接口错误；）
	 */
	public static int updateKhxx() {
		int k, PAGE, LINE = 20;
		PubData rest;
		Constant.mGtffaDb.beginTransaction();
		PAGE = 1;
		// The request text is "#|" + LINE + "#|" + PAGE, so the first call sends "#|20#|1".
		rest = Constant.mUipsysClient.sendData("600053", "#" + "|" + LINE
				+ "#|" + PAGE);
		if (rest == null) {
			MyLog.e("Khxx", "UPDATE Khxx  rest is null");
			Constant.mGtffaDb.endTransaction();
			return -1;
		} else if (!rest.GetValue("HV_YDM").equals("0000")) {
			MyLog.e("Khxx", "PDATE Khxx rest err = " + rest.GetValue("HV_ERR"));
			Constant.mGtffaDb.endTransaction();
			return -2;
		} else {// 处理接口返回数据
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// The table is cleared only once a first page has come back with code 0000, so a
				// failed first request leaves the old rows in place.
				DeleteKhxx();
				for (k = 0; k < rest.GetCollectRow("KHXX"); k++) {
					SaveKhxx(rest.GetValue("KHXX", k, 0),
							rest.GetValue("KHXX", k, 1),
							rest.GetValue("KHXX", k, 2),
							rest.GetValue("KHXX", k, 3));
				}
			}
		}
		PAGE++;
		// Paging goes on while the previous page had rows, so a short page does not end it: pages
		// of 20, 20 and 5 rows lead to a fourth request, and only its empty reply breaks out.
		while (rest.GetCollectRow("KHXX") > 0) 
		{
			rest = Constant.mUipsysClient.sendData("600053", "#" + "|" + LINE
					+ "#|" + PAGE);
			if (rest == null) {
				MyLog.e("Khxx", "UPDATE Khxx   rest is null PAGE = " + PAGE);
				Constant.mGtffaDb.endTransaction();
				return -1;
			} else if (!rest.GetValue("HV_YDM").equals("0000")) {
				MyLog.e("Khxx", "PDATE Khxx rest err = " + rest.GetValue("HV_ERR")+"PAGE = " + PAGE);
				// An error code on a later page only stops paging; the rows saved so far are still
				// committed and the method returns 1.
				break;
			} else {
				if (rest.GetValue("HV_YDM").equals("0000")) {
					if (rest.GetCollectRow("KHXX") == 0) {
						break;
					}
					for (k = 0; k < rest.GetCollectRow("KHXX"); k++) {
						SaveKhxx(rest.GetValue("KHXX", k, 0),
								rest.GetValue("KHXX", k, 1),
								rest.GetValue("KHXX", k, 2),
								rest.GetValue("KHXX", k, 3));
					}
				}
			}
			PAGE++;
		}
		Constant.mGtffaDb.commitTransaction();
		Constant.mGtffaDb.endTransaction();
		// Afterwards the system property SWKHXX gets today's yyyyMMdd date when the SWKHXX
		// dictionary value is "1"; otherwise SWKHXXDL is set to "TRUE".
		if (DictionDb.getValue("SWKHXX").equals("1")) {
			Constant.mPubProperty.setSystem("SWKHXX",
					StaticFuncs.getDateTime("yyyyMMdd"));
		} else {
			Constant.mPubProperty.setSystem("SWKHXXDL", "TRUE");
		}
		return 1;
	}
}
