/*
 * Holds C_TDBC and V_TDDH pairs in PDA_T_TDPBLSB. SavePbxx adds one pair and DeletePbxx clears the
 * table. The select methods list the distinct C_TDBC values, return every distinct V_TDDH value as
 * one comma-joined string, or return the rows for one C_TDBC.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.exception.DbException;
import com.welvotec.yzhd.Constant;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PDA_T_TDPBLSB")
public class TdpblsbDb {
	@PrimaryKey(column = "V_ID")
	private int id;
	@Property(column = "C_TDBC")
	private String tdbc;
	@Property(column = "V_TDDH")
	private String tddh;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTdbc() {
		return tdbc;
	}

	public void setTdbc(String tdbc) {
		this.tdbc = tdbc;
	}

	public String getTddh() {
		return tddh;
	}

	public void setTddh(String tddh) {
		this.tddh = tddh;
	}

	public TdpblsbDb(String tdbc) {
		this.tdbc = tdbc;
	}

	public TdpblsbDb() {
	}

	// 删除排班信息
	public static void DeletePbxx() {
		try {
			Constant.mGtffaDb.clean(TdpblsbDb.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 查询派送班次
	public static List<TdpblsbDb> SelectTdbc() {
		try {
			List<TdpblsbDb> temp = new ArrayList<TdpblsbDb>();
			List<DbModel> dbm_list = Constant.mGtffaDb.findDbModelListBySQL("SELECT C_TDBC FROM PDA_T_TDPBLSB GROUP BY C_TDBC");
			for (int i = 0; i < dbm_list.size(); i++) {
				temp.add(new TdpblsbDb(dbm_list.get(i).getString("C_TDBC")));
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins distinct V_TDDH values with commas; for example, rows A, B and C give "A,B,C". No rows
	 * gives an empty string, and an exception returns whatever was joined before the failure.
	 */
	public static String SelectAllTddh() {
		String tdds = "";
		try {
			List<DbModel> dbm_list = Constant.mGtffaDb.findDbModelListBySQL("SELECT V_TDDH FROM PDA_T_TDPBLSB GROUP BY V_TDDH");
			for (int i = 0; i < dbm_list.size(); i++) {
				if (i == 0) {
					tdds = dbm_list.get(i).getString("V_TDDH");
				} else {
					tdds = tdds + "," + dbm_list.get(i).getString("V_TDDH");
				}
			}
			return tdds;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tdds;
	}

	// 查询通道号
	public static List<TdpblsbDb> SelectTddhByTdbc(String V_TDBC) {

		if (Constant.mGtffaDb.tableIsExist(TdpblsbDb.class)) {
			return Constant.mGtffaDb.findAllByWhere(TdpblsbDb.class, "C_TDBC = '" + escape(V_TDBC) + "'");
		}
		return null;
	}

	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	// 存储排班信息
	public static void SavePbxx(String C_TDBC, String V_TDDH) {
		TdpblsbDb TdpblsbDb = new TdpblsbDb();
		TdpblsbDb.setTdbc(C_TDBC);
		TdpblsbDb.setTddh(V_TDDH);
		Constant.mGtffaDb.save(TdpblsbDb);
	}
}
