/*
 * Maps rows of table PDA_T_DZYFB and wraps the queries on them, each scoped by the V_JGID column
 * through SQL text built with esc. updateDzyh drives the sync. It asks Constant.mUipsysClient for
 * the remote row count and compares it with getDzyhCount. On a mismatch it deletes the V_JGID rows
 * and refills them page by page through saveDzyhxx, all inside one transaction on
 * Constant.mGtffaDb. The select methods return null rather than a list when the table does not
 * exist yet, so callers must check for null.
 */
package com.welvotec.yzhd.bean;

import android.text.TextUtils;
import android.util.Log;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

@Table(name="PDA_T_DZYFB")
public class DzyhDb {
	@PrimaryKey(column="N_ID")
	private int id;
	@Property(column="V_DZYHID")
	private String dzyhid;
	@Property(column="V_DZYHBH")
	private String dzyhbh;
	@Property(column="V_DZYHMC")
	private String dzyhmc;
	@Property(column="V_DZYHJM")
	private String dzyhjm;
	@Property(column="N_TBDDBZ")
	private String tbddbz;
	@Property(column="V_JGID")
	private String jgid;
	@Property(column="V_YWCPDM")
	private String ywcpdm;
	@Property(column="C_FFDM")
	private String ffdm;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	

	public String getDzyhid() {
		return dzyhid;
	}

	public void setDzyhid(String dzyhid) {
		this.dzyhid = dzyhid;
	}

	
	public String getDzyhbh() {
		return dzyhbh;
	}

	public void setDzyhbh(String dzyhbh) {
		this.dzyhbh = dzyhbh;
	}

	
	public String getDzyhmc() {
		return dzyhmc;
	}

	public void setDzyhmc(String dzyhmc) {
		this.dzyhmc = dzyhmc;
	}

	public String getDzyhjm() {
		return dzyhjm;
	}

	public void setDzyhjm(String dzyhjm) {
		this.dzyhjm = dzyhjm;
	}

	public String getTbddbz() {
		return tbddbz;
	}

	public void setTbddbz(String tbddbz) {
		this.tbddbz = tbddbz;
	}

	public String getJgid() {
		return jgid;
	}

	public void setJgid(String jgid) {
		this.jgid = jgid;
	}

	public String getYwcpdm() {
		return ywcpdm;
	}

	public void setYwcpdm(String ywcpdm) {
		this.ywcpdm = ywcpdm;
	}
	

	public String getFfdm() {
		return ffdm;
	}

	public void setFfdm(String ffdm) {
		this.ffdm = ffdm;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a '...' literal in the WHERE text,
	 * e.g. a'b becomes a''b; null stays null and then concatenates as the text null.
	 */
	private static String esc(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	//根据jgid删除电子银行
	public static void deleteDzyhByJgid(String V_JGID) {
		Constant.mGtffaDb.deleteByWhere(DzyhDb.class, "V_JGID = '"+esc(V_JGID)+"'");
	}
	// 保存电子银行
	public static void saveDzyhxx(String V_DZYHID, String V_DZYHBH,
			String V_DZYHMC, String V_DZYHJM, String N_TBDDBZ, String V_JGID,
			String V_YWCPDM,String V_FFDM) {
		
		DzyhDb mYjlsDzyhzlbDb = new DzyhDb();
		mYjlsDzyhzlbDb.setDzyhid(V_DZYHID);
		mYjlsDzyhzlbDb.setDzyhbh(V_DZYHBH);
		mYjlsDzyhzlbDb.setDzyhmc(V_DZYHMC);
		mYjlsDzyhzlbDb.setDzyhjm(V_DZYHJM);
		mYjlsDzyhzlbDb.setYwcpdm(V_YWCPDM);
		mYjlsDzyhzlbDb.setFfdm(V_FFDM);
		
		// The literal string NULL is stored as an empty string; any other value, including the
		// empty string updateDzyh passes, is kept as is.
		if(N_TBDDBZ.equals("NULL")){
			mYjlsDzyhzlbDb.setTbddbz("");
		}
		else{
			mYjlsDzyhzlbDb.setTbddbz(N_TBDDBZ);
		}
		mYjlsDzyhzlbDb.setJgid(V_JGID);
		Log.d("DzyhDb","V_DZYHID="+V_DZYHID+","+V_DZYHBH);
		Constant.mGtffaDb.save(mYjlsDzyhzlbDb);
	}
	
	//根据jgid查询所有电子银行
	public static List<DzyhDb> selectDzyhByJgid(String V_JGID) {
		return Constant.mGtffaDb.findAllByWhere(DzyhDb.class, "V_JGID = '"+esc(V_JGID)+"'");
	}
	
	//根据jgid、名称查询电子银行
	public static List<DzyhDb> selectDzyh(String V_JGID,String V_NAME) {
		List<DzyhDb> mListDb = null;
		if(Constant.mGtffaDb.tableIsExist(DzyhDb.class)){
			String s_where = " V_JGID = '"+esc(V_JGID)+"' ";
			if(StaticFuncs.isStrNotEmpty(V_NAME)){
				// Digits-only input such as 123 is an exact match on V_DZYHBH; other input becomes
				// a LIKE '%...%' substring search. With the default UTF-8 charset, a name whose
				// byte count equals its char count (ASCII only, e.g. abc) searches V_DZYHJM, and
				// one with any multi-byte character, such as Chinese text, searches V_DZYHMC.
				if(TextUtils.isDigitsOnly(V_NAME)){
					s_where = s_where + " AND V_DZYHBH = '"+V_NAME+"'";
				}else{
					// 单引号转义，避免拼接出错误的SQL
					if(V_NAME.getBytes().length==V_NAME.length())
					s_where = s_where + " AND V_DZYHJM LIKE '%"+V_NAME.replace("'", "''")+"%'";
					else
					s_where = s_where + "AND V_DZYHMC LIKE '%"+V_NAME.replace("'", "''")+"%'";
				}
				
			}
			Log.d("kkkk","s_where = " + s_where);
			mListDb = Constant.mGtffaDb.findAllByWhere(DzyhDb.class, s_where);
		}
		return mListDb;
	}
	
	//根据jgid、名称查询电子银行
		public static List<DzyhDb> selectDzyhByAll(String V_JGID,String V_NAME) {
			// Builds the same WHERE clause as selectDzyh, differing only in the leading space
			// before V_JGID, and runs it the same way.
			List<DzyhDb> mListDb = null;
			if(Constant.mGtffaDb.tableIsExist(DzyhDb.class)){
				String s_where = "V_JGID = '"+esc(V_JGID)+"' ";
				if(StaticFuncs.isStrNotEmpty(V_NAME)){
					if(TextUtils.isDigitsOnly(V_NAME)){
						s_where = s_where + " AND V_DZYHBH = '"+V_NAME+"'";
					}else{
						// 单引号转义，避免拼接出错误的SQL
						if(V_NAME.getBytes().length==V_NAME.length())
						s_where = s_where + " AND V_DZYHJM LIKE '%"+V_NAME.replace("'", "''")+"%'";
						else
						s_where = s_where + "AND V_DZYHMC LIKE '%"+V_NAME.replace("'", "''")+"%'";
					}
				}
				Log.d("kkkk","s_where = " + s_where);
				mListDb = Constant.mGtffaDb.findAllByWhere(DzyhDb.class, s_where);
			}
			return mListDb;
		}
		/**
		 * Returns 0 both when the table is missing and when no model comes back, so to updateDzyh
		 * a missing table looks the same as an empty one.
		 */
		static int getDzyhCount(String V_JGID) {
			if(Constant.mGtffaDb.tableIsExist(DzyhDb.class)){
				DbModel mydbModel = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT FROM PDA_T_DZYFB WHERE V_JGID = '"+esc(V_JGID)+"'");
				if(mydbModel != null){
					return mydbModel.getInt("N_COUNT");
				}
			}
			return 0;
		}
		//更新所有银行
		public static int updateDzyh(String V_JGID, String V_SFDM) {
			// Result codes are 1 for success or nothing to do, -1 when the service gives no
			// response, and -2 when HV_YDM is not 0000. The same codes apply to the count request
			// and to every page request.
			int n_ret = 1;
			PubData mPubData = null;
			Log.d("KKKK", "getDzyhCount="+getDzyhCount(V_JGID));
			// This first request passes -1 where later requests pass a page number, and only COLL
			// row 0, column 5 is read from it, as the remote row total.
			mPubData = Constant.mUipsysClient.sendData("610066", V_JGID + "#|" + "-1#|");
			
			if (mPubData == null) {
				n_ret = -1;
				MyLog.e("DzyhB", "UPDATE DzyhB COUNT rest is null");
			} else if (!mPubData.GetValue("HV_YDM").equals("0000")) {
				n_ret = -2;
				MyLog.e("DzyhB", "UPDATE DzyhB COUNT rest err = "
						+ mPubData.GetValue("HV_ERR"));
			}else{
				
				// Integer.valueOf throws NumberFormatException if that cell is not a number; this
				// happens before any transaction is opened.
				int N_COUNT =  Integer.valueOf(mPubData.GetValue("COLL", 0, 5));
				Log.d("KKKK", "getDzyhCount111="+getDzyhCount(V_JGID));
				Log.d("KKKK", "N_COUNT="+N_COUNT);
				// Sync runs only when the remote total is positive and differs from the local
				// count. A zero total leaves local rows untouched, and equal counts skip the
				// download even if contents differ.
				if(N_COUNT > 0 && N_COUNT != getDzyhCount(V_JGID)){
					Log.d("KKKK", "111111");
					Constant.mGtffaDb.beginTransaction();
					//先删除原来的
					deleteDzyhByJgid(V_JGID);
					// Worked example for 75 rows: page 1 takes 30 and leaves 45, page 2 takes 30
					// and leaves 15. Page 3 is still requested with size 30 and returns the last
					// 15, leaving 0, and the loop stops.
					int n_pagesize = 30;
					// n_reqsize keeps every request at 30 rows while n_pagesize shrinks;
					// n_pagesize only drives the countdown of n_rowpage.
					final int n_reqsize = n_pagesize;
					int n_rowpage = N_COUNT;
					int n_page = 1;
					while(n_rowpage > 0 ){
						mPubData = null;
						mPubData = Constant.mUipsysClient.sendData("610066", V_JGID + "#|" + n_page +"#|"+n_reqsize);
						if (mPubData == null) {
							n_ret = -1;
							MyLog.e("DzyhB", "UPDATE DzyhB 610118 rest is null");
							// Ends the transaction without commitTransaction, leaving the delete
							// and any saved pages uncommitted, and returns before later pages are
							// requested.
							Constant.mGtffaDb.endTransaction();
							return n_ret;
						} else if (!mPubData.GetValue("HV_YDM").equals("0000")) {
							n_ret = -2;
							MyLog.e("DzyhB", "UPDATE DzyhB 610118 rest err = "+ mPubData.GetValue("HV_ERR"));
							Constant.mGtffaDb.endTransaction();
							return n_ret;
						}else{
							// Saves every row the page returns, whatever n_pagesize is. Column 1
							// goes to V_DZYHID, 0 to V_DZYHBH, 2 to V_DZYHMC, 3 to V_DZYHJM and 4
							// to C_FFDM, while N_TBDDBZ and V_YWCPDM are stored empty.
							for(int n_row =0; n_row < mPubData.GetCollectRow("COLL");n_row++){
								Log.d("DzyhDb","*********"+mPubData.GetValue("COLL",n_row, 0));
								saveDzyhxx(mPubData.GetValue("COLL", n_row, 1),
										   mPubData.GetValue("COLL", n_row, 0),
										   mPubData.GetValue("COLL",n_row, 2),
										   mPubData.GetValue("COLL",n_row, 3),
										   "",
										   V_JGID,
										   "",
										   mPubData.GetValue("COLL", n_row, 4));
							}
						}
						// Clamping n_pagesize to the remainder makes the last subtraction land
						// exactly on 0 instead of going negative.
						n_rowpage = n_rowpage - n_pagesize;
						if(n_rowpage < n_pagesize){
							n_pagesize = n_rowpage;
						}
						n_page++;
					}
					// Commit is reached only after every page was saved, so the delete and all
					// inserts take effect together.
					Constant.mGtffaDb.commitTransaction();
					Constant.mGtffaDb.endTransaction();
				}
			}
			return n_ret;
		}
		
		//根据电子银行id获取法方id
		public static String getFfdmByDzyhid(String V_DZYHID){
			if(Constant.mGtffaDb.tableIsExist(DzyhDb.class)){
				// Returns an empty string when the table is missing or no model comes back for
				// V_DZYHID; otherwise it returns C_FFDM from the model.
				DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("SELECT C_FFDM FROM PDA_T_DZYFB WHERE  V_DZYHID='"+esc(V_DZYHID)+"'");
				if(mDbModel == null){
					return "";
				}else{
					return mDbModel.getString("C_FFDM");
				}
			}
			return "";
		}
	
}
