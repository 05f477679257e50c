/*
 * Maps table PDA_T_FFGXB and refreshes one organisation's rows from service request 610025.
 * updateFfgx opens a transaction on Constant.mGtffaDb, deletes the V_JGID rows, fetches the FFGX
 * collection and saves each row through saveFfgx. It commits only when at least one row came back,
 * then records in Constant.mPubProperty that the refresh happened. The select methods return null
 * when the table does not exist, and filter by V_JGID plus, in two of them, a V_ZFBZ text value.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

@Table(name="PDA_T_FFGXB")
public class FfgxDb {
	@PrimaryKey(column="id")
	private int id;
	@Property(column = "V_FFZLDM")
	private String ffzldm;
	@Property(column = "V_FFZLMC")
	private String ffzlmc;
	@Property(column = "V_ZFBZ")
	private String zfbz;
	/**
	 * Stored as an int, like kdbz below; saveFfgx parses both from the service's text.
	 */
	@Property(column = "N_JSBZ")
	private int jsbz;
	@Property(column = "N_KDBZ")
	private int kdbz;
	@Property(column = "V_JGID")
	private String jgid;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFfzldm() {
		return ffzldm;
	}
	public void setFfzldm(String ffzldm) {
		this.ffzldm = ffzldm;
	}
	public String getFfzlmc() {
		return ffzlmc;
	}
	public void setFfzlmc(String ffzlmc) {
		this.ffzlmc = ffzlmc;
	}
	public String getZfbz() {
		return zfbz;
	}
	public void setZfbz(String zfbz) {
		this.zfbz = zfbz;
	}
	public int getJsbz() {
		return jsbz;
	}
	public void setJsbz(int jsbz) {
		this.jsbz = jsbz;
	}
	public int getKdbz() {
		return kdbz;
	}
	public void setKdbz(int kdbz) {
		this.kdbz = kdbz;
	}
	public String getJgid() {
		return jgid;
	}
	public void setJgid(String jgid) {
		this.jgid = jgid;
	}
	/**
	 * Doubles single quotes so a value fits inside a '...' SQL literal; null stays null.
	 */
	private static String esc(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * 根据机构id删除法方关系表
	 * @param V_JGID
	 */
	public static void deleteByJgid(String V_JGID) {
		if(Constant.mGtffaDb.tableIsExist(FfgxDb.class)){
			Constant.mGtffaDb.deleteByWhere(FfgxDb.class, "V_JGID = '"+esc(V_JGID)+"'");
		}
	}
	/**
	 * 根据机构id查询所有法方关系
	 * @param V_JGID
	 * @return
	 */
	public static List<FfgxDb> SelectAllByJgid(String V_JGID) {
		List<FfgxDb> mListDb = null;
		if(Constant.mGtffaDb.tableIsExist(FfgxDb.class)){
			mListDb = Constant.mGtffaDb.findAll(FfgxDb.class, "V_JGID = '" + esc(V_JGID) + "'");
		}
		return mListDb;
	}

	/**
	 * 根据机构id查询所有直封法方关系
	 * @param V_JGID
	 * @return
	 */
	public static List<FfgxDb> SelectZfByJgid(String V_JGID) {
		List<FfgxDb> mListDb = null;
		if(Constant.mGtffaDb.tableIsExist(FfgxDb.class)){
			// Matches V_ZFBZ exactly, so only rows holding 直封 are returned. SelectFzfByJgid does
			// the same for 非直封, and rows with any other value appear in neither list.
			mListDb = Constant.mGtffaDb.findAllByWhere(FfgxDb.class, "V_JGID = '"+esc(V_JGID)+"' AND V_ZFBZ = '直封'");
		}
		return mListDb;
	}
	
	/**
	 * 根据机构id查询所有非直封 法方关系
	 * @param V_JGID
	 * @return
	 */
	public static List<FfgxDb> SelectFzfByJgid(String V_JGID) {
		List<FfgxDb> mListDb = null;
		if(Constant.mGtffaDb.tableIsExist(FfgxDb.class)){
			mListDb = Constant.mGtffaDb.findAllByWhere(FfgxDb.class, "V_JGID = '"+esc(V_JGID)+"' AND V_ZFBZ = '非直封'");
		}
		return mListDb;
	}
	/**
	 * 保存法方关系
	 */
	public static void saveFfgx(String V_FFZLDM, String V_FFZLMC,
			String V_ZFBZ, String N_JSBZ, String N_KDBZ, String V_JGID) {
		FfgxDb mydb = new FfgxDb();
		mydb.setFfzldm(V_FFZLDM);
		mydb.setFfzlmc(V_FFZLMC);
		mydb.setJgid(V_JGID);
		// Integer.valueOf throws NumberFormatException for null, empty or non-numeric N_JSBZ or
		// N_KDBZ; updateFfgx catches that to end its transaction.
		mydb.setJsbz(Integer.valueOf(N_JSBZ));
		mydb.setKdbz(Integer.valueOf(N_KDBZ));
		mydb.setZfbz(V_ZFBZ);
		Constant.mGtffaDb.save(mydb);
	}
	/**
	 * 更新法方关系
	 * @param V_JGID
	 * @param V_SFDM
	 * @return
	 */
	public static int updateFfgx(String V_JGID, String V_SFDM) {
		// The delete below runs inside this transaction, so it stays uncommitted unless rows
		// arrive and commitTransaction is reached.
		Constant.mGtffaDb.beginTransaction();
		//删除原有法方关系
		deleteByJgid(V_JGID);
		int n_ret = 1;
		// The request text is V_SFDM and V_JGID joined by #|.
		PubData mPubData = Constant.mUipsysClient.sendData("610025", V_SFDM + "#|" + V_JGID);
		if (mPubData == null) {
			MyLog.e("FfgxDb", "UPDATE FfgxDb  rest is null");
			Constant.mGtffaDb.endTransaction();
			n_ret = -1;
			return n_ret;
		} else if (!"0000".equals(mPubData.GetValue("HV_YDM"))) {
			MyLog.e("FfgxDb", "PDATE FfgxDb rest err = " + mPubData.GetValue("HV_ERR"));
			Constant.mGtffaDb.endTransaction();
			n_ret = -2;
			return n_ret;
		}else{
			int n_rows = mPubData.GetCollectRow("FFGX");
			if(n_rows != 0){
				try {
				for(int n_row =0;n_row < n_rows;n_row++){
				   saveFfgx(mPubData.GetValue("FFGX", n_row, 0),
						    mPubData.GetValue("FFGX", n_row, 1),
						    mPubData.GetValue("FFGX", n_row, 2),
						    mPubData.GetValue("FFGX", n_row ,3),
						    mPubData.GetValue("FFGX", n_row, 4), 
						    V_JGID);
				}
				} catch (RuntimeException e) {
					// Any RuntimeException from a save, such as a bad number, ends the transaction
					// uncommitted and is rethrown, so the caller gets an exception instead of a
					// return code.
					Constant.mGtffaDb.endTransaction();
					throw e;
				}
				Constant.mGtffaDb.commitTransaction();
				Constant.mGtffaDb.endTransaction();
				// After a commit, a dictionary FFGX value of 1 stores today's date as yyyyMMdd
				// under system key FFGX; any other value sets FFGXDL to TRUE.
				String ffgx = DictionDb.getValue("FFGX");
				if(ffgx.equals("1")){
					Constant.mPubProperty.setSystem("FFGX", StaticFuncs.getDateTime("yyyyMMdd"));
				}else{
					Constant.mPubProperty.setSystem("FFGXDL", "TRUE");
				}
			}else{
				// 无数据时结束事务，不提交删除
				Constant.mGtffaDb.endTransaction();
			}
		}
		return n_ret;
	}
}
