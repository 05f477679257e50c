/*
 * Maps PDA_T_PTGHRWB, a task table in which each row belongs to a V_TDJH and a D_GHRQ date and
 * carries C_TDBC, D_GHSJ, N_GHJS, N_YGHS and C_SCBZ values. SaveGhrw inserts a task. GetMaxPc
 * reads the C_TDBC of the newest task for a V_TDJH and date. SelectGhrwByGhrq lists that day's
 * tasks in V_ID order. UpdataYghs and UpdataScbz change a single task by its V_ID, and DeleteById
 * removes one.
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
 * 批投单-任务表
 * 
 *
 */
@Table(name = "PDA_T_PTGHRWB")
public class PtghrwDb {

	@PrimaryKey(column = "V_ID")
	private int id;

	@Property(column = "V_TDJH")
	private String tdjh;

	@Property(column = "D_GHSJ")
	private String ghsj;

	@Property(column = "D_GHRQ")
	private String ghrq;

	@Property(column = "C_TDBC")
	private String tdbc;

	@Property(column = "N_GHJS")
	private String ghjs;

	/**
	 * SaveGhrw never sets this field or scbz; both declare a default value of 0, and UpdataYghs
	 * overwrites this one later.
	 */
	@Property(column = "N_YGHS" , defaultValue = "0")
	private String yghs;

	/**
	 * UpdataScbz sets this to 1 for a single task.
	 */
	@Property(column = "C_SCBZ" , defaultValue = "0")
	private String scbz;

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

	public String getGhsj() {
		return ghsj;
	}

	public void setGhsj(String ghsj) {
		this.ghsj = ghsj;
	}

	public String getGhrq() {
		return ghrq;
	}

	public void setGhrq(String ghrq) {
		this.ghrq = ghrq;
	}

	public String getTdbc() {
		return tdbc;
	}

	public void setTdbc(String tdbc) {
		this.tdbc = tdbc;
	}

	public String getGhjs() {
		return ghjs;
	}

	public void setGhjs(String ghjs) {
		this.ghjs = ghjs;
	}

	public String getYghs() {
		return yghs;
	}

	public void setYghs(String yghs) {
		this.yghs = yghs;
	}

	public String getScbz() {
		return scbz;
	}

	public void setScbz(String scbz) {
		this.scbz = scbz;
	}

	public PtghrwDb() {

	}

	/**
	 * Fills only the columns that SelectGhrwByGhrq selects; tdjh and ghrq stay null, and the tdsj
	 * argument goes into ghsj.
	 */
	public PtghrwDb(String tdsj, String tdbc, String ghjs, String yghs, String scbz, int id) {
		this.ghsj = tdsj;
		this.tdbc = tdbc;
		this.ghjs = ghjs;
		this.yghs = yghs;
		this.scbz = scbz;
		this.id = id;
	}

	/**
	 * 按V_ID倒序取最新一条的C_TDBC
	 * 
	 * @param v_tdjh
	 * @param d_ghrq
	 * @return int
	 */
	// 转义单引号；null保持原样
	private static String escapeSql(String value) {
		// Used for the V_TDJH and D_GHRQ values; the integer ids in other queries are concatenated
		// directly because they need no quoting.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Takes the C_TDBC of the row with the highest V_ID, not the largest C_TDBC: rows with V_ID 3
	 * (C_TDBC 2) and V_ID 5 (C_TDBC 1) give 1. Returns 0 when the table is absent or nothing
	 * matches; a non-numeric C_TDBC makes Integer.parseInt throw NumberFormatException, which is
	 * not caught here.
	 */
	public static int GetMaxPc(String v_tdjh, String d_ghrq) {
		int result = 0;
		if (Constant.mGtffaDb.tableIsExist(PtghrwDb.class)) {
			String sql = "SELECT C_TDBC,V_ID FROM PDA_T_PTGHRWB WHERE V_TDJH = '"
					+ escapeSql(v_tdjh) + "' AND D_GHRQ = '" + escapeSql(d_ghrq) + "' ORDER BY V_ID DESC";
			List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			if (dbmList.size() > 0) {
				result = Integer.parseInt(dbmList.get(0).getString("C_TDBC"));
			}
		}
		return result;
	}

	/**
	 * 根据日期查询任务，出错时返回null
	 * 
	 * @param v_tdjh
	 * @param d_ghrq
	 * @return List<PtghrwDb>
	 */
	public static List<PtghrwDb> SelectGhrwByGhrq(String v_tdjh, String d_ghrq) {
		List<PtghrwDb> dblist = null;
		// There is no tableIsExist check here. Any exception yields null, whereas a query with no
		// matches yields an empty list, so callers must handle both results.
		try {
			dblist = new ArrayList<PtghrwDb>();
			String sql = "SELECT D_GHSJ,C_TDBC,N_GHJS,N_YGHS,C_SCBZ,V_ID FROM PDA_T_PTGHRWB WHERE V_TDJH = '"
					+ escapeSql(v_tdjh) + "' AND D_GHRQ = '" + escapeSql(d_ghrq) + "' ORDER BY V_ID";
			List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(sql);
			for (int i = 0; i < dbmList.size(); i++) {
				dblist.add(new PtghrwDb(dbmList.get(i).getString("D_GHSJ"), dbmList.get(i).getString("C_TDBC"),
						dbmList.get(i).getString("N_GHJS"), dbmList.get(i).getString("N_YGHS"),
						dbmList.get(i).getString("C_SCBZ"), dbmList.get(i).getInt("V_ID")));
			}
			return dblist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存生成任务表
	 * 
	 * @param V_TDJH
	 * @param D_GHSJ
	 * @param D_GHRQ
	 * @param C_TDBC
	 * @param N_GHJS
	 * @return void
	 */
	public static void SaveGhrw(String V_TDJH, String D_GHSJ,String D_GHRQ, String C_TDBC, String N_GHJS) {
		PtghrwDb mPtghrwDb = new PtghrwDb();
		mPtghrwDb.setTdjh(V_TDJH);
		mPtghrwDb.setGhsj(D_GHSJ);
		mPtghrwDb.setGhrq(D_GHRQ);
		mPtghrwDb.setTdbc(C_TDBC);
		mPtghrwDb.setGhjs(N_GHJS);
		Constant.mGtffaDb.save(mPtghrwDb);
	}

	/**
	 * 根据任务id删除任务
	 * 
	 * @param v_id
	 * @return void
	 */
	public static void DeleteById(int v_id) {
		if (Constant.mGtffaDb.tableIsExist(PtghrwDb.class)) {
			Constant.mGtffaDb.deleteByWhere(PtghrwDb.class, "V_ID = " + v_id);
		}
	}

	/**
	 * 更新已完成任务
	 * 
	 * @param V_RWID
	 * @param N_YGHS
	 * @return void
	 */
	public static void UpdataYghs(int V_RWID, String N_YGHS) {
		PtghrwDb mPtghrwDb = new PtghrwDb();
		mPtghrwDb.setYghs(N_YGHS);
		// Only yghs is set on the instance; the where clause targets the single task with this
		// V_ID.
		Constant.mGtffaDb.update(mPtghrwDb, "V_ID = " + V_RWID);
	}

	/**
	 * 上传标志位赋值
	 * 
	 * @param V_RWID
	 * @return void
	 */
	public static void UpdataScbz(int V_RWID) {
		PtghrwDb mPtghrwDb = new PtghrwDb();
		mPtghrwDb.setScbz("1");
		Constant.mGtffaDb.update(mPtghrwDb, "V_ID = " + V_RWID);
	}
}
