/*
 * Models rows of PDA_T_FUNC, a tree of functions linked through the parent id N_PID, and answers
 * lookups over it. getFuncByIds and getFirstFuncByIds expand a comma-separated id list with the
 * direct parents of those ids. isExistsFunc checks an id against Constant.mUserFuncIds, and
 * getMaxTime gives the latest V_UTIME or a fixed default.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PDA_T_FUNC")
public class FuncDb {
	
	/**
	 * 功能id
	 */
	@PrimaryKey(column = "N_FID")
	private String fid;
	
	/**
	 * 功能名称
	 */
	@Property(column = "V_FNAME")
	private String name;
	
	/**
	 * 功能上级id
	 */
	@Property(column = "N_PID")
	private int pid;
	
	/**
	 * 上次更新时间
	 */
	@Property(column = "V_UTIME")
	private String time;

	public String getFid() {
		return fid;
	}
	
	public int getIntFid() {
		return Integer.valueOf(fid);
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public FuncDb(int fid,String name,int pid,String time) {
		this.fid = String.valueOf(fid);
		this.name = name;
		this.pid = pid;
		this.time = time;
	}
	
	public FuncDb(String fid,String name,int pid,String time) {
		this.fid = fid;
		this.name = name;
		this.pid = pid;
		this.time = time;
	}
	
	/**
	 * 获取功能的最大更新时间
	 * @return
	 */
	public static String getMaxTime(){
		// This default is returned when the table is missing or empty. max(V_UTIME) compares text,
		// so the result is the newest time only if every stored value uses one sortable layout
		// like this default.
		String V_MAXTIME = "1990-01-01 010101";
		if(Constant.mGtffaDb.tableIsExist(FuncDb.class)){
			DbModel mDbModel = Constant.mGtffaDb.findDbModelBySQL("SELECT COUNT(1) N_COUNT FROM PDA_T_FUNC");
			int N_COUNT = mDbModel.getInt("N_COUNT");
			if(N_COUNT != 0 ){
				DbModel mlastDbModel = Constant.mGtffaDb.findDbModelBySQL("SELECT max(V_UTIME) V_UTIME FROM PDA_T_FUNC");
				V_MAXTIME = mlastDbModel.getString("V_UTIME");
			}
		}
		return V_MAXTIME;
	}
	
	/**
	 * 根据功能ID获取功能及其上级模块list
	 * @param ids : String
	 * @return
	 */
	public static List<FuncDb> getFuncByIds(String ids){
		List<FuncDb> resList = new ArrayList<FuncDb>();
		// ids is pasted raw inside IN (...), so it must be a comma-separated list of numbers such
		// as 5,7. The result is those rows plus their direct parents, not grandparents: if 5 has
		// N_PID 2, ids 5,7 yields rows 2, 5 and 7. distinct drops duplicates when two ids share a
		// parent.
		String SQL = "select distinct * from pda_t_func where n_fid in ("
					+"select n_fid from pda_t_func where n_fid in "
					+"(select n_pid from pda_t_func where n_fid in ("+ids+")) "
					+"union "
					+"select n_fid from  pda_t_func where n_fid in ("+ids+"))";
		List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(SQL);
		for(int i=0;i<dbmList.size();i++){
			resList.add(new FuncDb(dbmList.get(i).getInt("N_FID"),
									dbmList.get(i).getString("V_FNAME"),
									dbmList.get(i).getInt("N_PID"),
									dbmList.get(i).getString("V_UTIME")));
		}
		return resList;
	}
	
	/**
	 * 获取仅最上级功能模块list
	 * @param ids
	 * @return
	 */
	public static List<FuncDb> getFirstFuncByIds(String ids){
		List<FuncDb> resList = new ArrayList<FuncDb>();
		// Same set as getFuncByIds but kept only where n_pid is 0. For ids 5 where row 5 has N_PID
		// 2 and row 2 has N_PID 0, only row 2 comes back; a top-level id passed in directly is
		// returned too.
		String SQL = "select distinct * from pda_t_func where n_pid = 0 and n_fid in ("
					+"select n_fid from pda_t_func where n_fid in "
					+"(select n_pid from pda_t_func where n_fid in ("+ids+")) "
					+"union "
					+"select n_fid from  pda_t_func where n_fid in ("+ids+"))";
		List<DbModel> dbmList = Constant.mGtffaDb.findDbModelListBySQL(SQL);
		for(int i=0;i<dbmList.size();i++){
			resList.add(new FuncDb(dbmList.get(i).getInt("N_FID"),
									dbmList.get(i).getString("V_FNAME"),
									dbmList.get(i).getInt("N_PID"),
									dbmList.get(i).getString("V_UTIME")));
		}
		return resList;
	}
	
	/**
	 * 判断某功能ID功能是否存在
	 * @return
	 */
	public static boolean isExistsFunc(int fid){
		boolean flag = false;
		// Empty pieces from a leading, trailing or doubled comma are skipped, while a non-numeric
		// piece makes Integer.parseInt throw NumberFormatException. Example: for 3,,12 and fid 12
		// the loop skips the empty piece and returns true at 12.
		String[] strarr = Constant.mUserFuncIds.split(",");
		for(int i=0;i<strarr.length;i++){
			if(strarr[i].length() > 0 && Integer.parseInt(strarr[i]) == fid){
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * 删除N_FID小于10的功能数据
	 */
	public static void deleteFunc() {
		Constant.mGtffaDb.deleteByWhere(FuncDb.class, "N_FID < 10");
	}
	
}
