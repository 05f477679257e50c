/*
 * Keeps a local SQLite cache of PDA_T_JKDXXB rows, each holding an electronic barcode, name, type,
 * GPS longitude/latitude, organisation number, employee number and an update date. UpdataJkdxx
 * fills the cache from server transaction 600131 one page at a time, and it does so at most once
 * per calendar day per organisation and employee, as decided by IsUpdata. SaveJkdxx writes each
 * row, updating or inserting according to JkdIsExist. The Select methods read the cache back,
 * filtering by organisation and employee, by barcode, or by a small GPS box. Every method returns
 * null or false, or does nothing, when the table does not exist yet.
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

/**
 * <p>
 * 说明：电子打印机管理
 * 
 */
@Table(name="PDA_T_JKDXXB")
public class JkdxxbDb{

	//主键
	@PrimaryKey(column="id")
	private int id;
	
	@Property(column="V_DZTM")
	private String dztm;
	
	@Property(column="V_DZMC")
	private String dzmc;
	
	@Property(column="V_TMJM")
	private String tmjm;
	
	@Property(column="C_JKDMC")
	private String jkdmc;
	
	@Property(column="C_JKDLX")
	private String jkdlx;
	
	@Property(column="N_TDD")
	private String tdd;
	
	@Property(column="N_GPSDJDS")
	private String jd;
	
	@Property(column="N_GPSBWDS")
	private String wd;
	
	@Property(column="V_TDJH")
	private String tdjh;
	
	@Property(column="V_YGBH")
	private String ygbh;
	
	@Property(column="D_GXRQ")
	private String gxrq;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getDztm() {
		return dztm;
	}

	public void setDztm(String dztm) {
		this.dztm = dztm;
	}

	public String getDzmc() {
		return dzmc;
	}

	public void setDzmc(String dzmc) {
		this.dzmc = dzmc;
	}

	public String getTmjm() {
		return tmjm;
	}

	public void setTmjm(String tmjm) {
		this.tmjm = tmjm;
	}

	public String getJkdmc() {
		return jkdmc;
	}

	public void setJkdmc(String jkdmc) {
		this.jkdmc = jkdmc;
	}

	public String getJkdlx() {
		return jkdlx;
	}

	public void setJkdlx(String jkdlx) {
		this.jkdlx = jkdlx;
	}

	public String getTdd() {
		return tdd;
	}

	public void setTdd(String tdd) {
		this.tdd = tdd;
	}

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public String getTdjh() {
		return tdjh;
	}

	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}

	public String getYgbh() {
		return ygbh;
	}

	public void setYgbh(String ygbh) {
		this.ygbh = ygbh;
	}

	public String getGxrq() {
		return gxrq;
	}

	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}
	
	/**
	 * Quotes a value for inline SQL. sqlEscapeString wraps the value in single quotes and doubles
	 * any quote inside it, and String.valueOf turns a null argument into the text 'null'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 删除表JkdxxbDb所有数据
	 */
	public static void deletejkdxx(){
		// clean is called only when the table exists, so calling this before the first save is a
		// no-op.
		if(Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)){
			Constant.mGtffaDb.clean(JkdxxbDb.class);
		}
	}
	
	
	/**
	 * 根据网点机构号查询本地打印机数据
	 * @param V_JGBH
	 * @param V_YGBH
	 * @return  所有V_JGBH机构号，V_YGBH员工号下的电子地址信息
	 */
	public static List<JkdxxbDb> SelectByJgbh(String V_JGBH,String V_YGBH){
		
		// The result stays null when the table is absent, so callers must handle null as well as
		// an empty list.
		List<JkdxxbDb> mList = null;
		if(Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)){
			mList = Constant.mGtffaDb.findAllByWhere(JkdxxbDb.class,
					"V_TDJH = "+sqlLiteral(V_JGBH)+" AND V_YGBH = "+sqlLiteral(V_YGBH));
		}
		return mList;
	}
	
	/**
	 * 
	 * 根据电子条码查询打印机信息是否存在
	 * 
	 */
	public static List<JkdxxbDb> SelectByDztm(String V_DZTM){
		
		List<JkdxxbDb> mList = null;
		if(Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)){
			// Counts the rows first, so that a barcode with no rows gives null instead of an empty
			// list.
			DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT FROM PDA_T_JKDXXB WHERE V_DZTM="+sqlLiteral(V_DZTM));
			if(dbModel == null){
				return null;
			}
			if(dbModel.getInt("N_COUNT") == 0){
				return null;
			}
			mList = Constant.mGtffaDb.findAllByWhere(JkdxxbDb.class, " V_DZTM="+sqlLiteral(V_DZTM));
		}
		return mList;
	}
	
	/**
	 * 取得本地所有附近可用打印机数据
	 * @param V_JGBH  机构号
	 * @param V_YGBH  员工号
	 * @param V_JD  东经度数
	 * @param V_WD  北纬度数
	 * @return
	 */
	public static List<DbModel> SelectJkdByJgbh(String V_JGBH,String V_YGBH,String V_JD,String V_WD){
		
			List<DbModel> mList  = null;
			if(Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)){
			// Widens each coordinate by 50 units of 1e-5 degree, which is ±0.0005°. For example,
			// V_JD "120.0" gives 12000000 ± 50 divided by 100000, which is 120.0005 and 119.9995.
			// parseFloat throws on a null or non-numeric argument.
			String upjd = (( Float.parseFloat(V_JD)*100000 + (float)50 )/100000)+"";
		
			String downjd = (( Float.parseFloat(V_JD)*100000 - (float)50 )/100000)+"";
			
			String upwd = (( Float.parseFloat(V_WD)*100000 + (float)50 )/100000)+"";
			
			String downwd = (( Float.parseFloat(V_WD)*100000 - (float)50 )/100000)+"";
			
			String Sql = " SELECT * FROM PDA_T_JKDXXB WHERE V_TDJH = "+sqlLiteral(V_JGBH)+" AND V_YGBH = "+sqlLiteral(V_YGBH);
			
			 // The bounds go into the SQL as quoted text built from the float's string form, and
			 // the comparisons are strict, so a value exactly on a bound is excluded.
			 Sql += " AND N_GPSDJDS > '"+downjd+"'";
			 Sql += " AND N_GPSDJDS < '"+upjd+"'";
			 Sql +=" AND N_GPSBWDS > '"+downwd+"'";
			 Sql +=" AND N_GPSBWDS < '"+upwd+"'";
			 mList = Constant.mGtffaDb.findDbModelListBySQL(Sql);	
				
			}
			return mList;
	}
	
	/**
	 * 判断打印机信息是否已保存，避免重复请求
	 * @param V_JGBH
	 * @param V_YGBH
	 * @return false:执行数据请求 true：不用执行数据请求
	 */
	public static boolean IsUpdata(String V_JGBH, String V_YGBH){
		
		boolean IsUpdata = false;
		if(Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)){
			// Reads D_GXRQ from the single row that findDbModelBySQL returns for this organisation
			// and employee. With no row, the result is false and the caller goes on to request
			// data.
			DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("SELECT D_GXRQ FROM PDA_T_JKDXXB WHERE V_TDJH = "+sqlLiteral(V_JGBH) +
					" AND V_YGBH = "+sqlLiteral(V_YGBH));
			if(dbModel == null){ 
				return IsUpdata;
			}
			
			String Gxrq = StaticFuncs.getDateTime("yyyyMMdd");
			String LGxrq = dbModel.getString("D_GXRQ");
			// SaveJkdxx stamps every row with today's yyyyMMdd, so a match here means the cache
			// was already refreshed today.
			if(LGxrq.equals(Gxrq)){
				IsUpdata = true;
			}
			
		}
		return IsUpdata;
	}
	
	/**
	 * 判断数据是否存在,false:不存在 true:存在
	 * @param V_DZTM
	 * @return
	 */
	public static boolean JkdIsExist(String V_DZTM){
		
		boolean IsExist = false;
		int N_COUNT = 0;
		if(Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)){
			// A count of zero means false, and any other count means true.
			DbModel cur = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_JKDXXB WHERE V_DZTM="+sqlLiteral(V_DZTM));
			N_COUNT = cur.getInt("N_COUNT");	
			if (N_COUNT == 0){
				IsExist = false;
			}else{
				IsExist = true;
			}
		}	
		return IsExist;
	}
	
	/**
	 * 
	 * 
	 * 保存/更新打印机信息表
	 */
	public static void SaveJkdxx(String V_JGBH,String V_YGBH,String V_DZTM,String V_TMJM,
			String C_DZMC,String C_JKDMC,String C_JKDLX,String N_TDD,String N_GPSDJDS,String N_GPSBWDS){
		
			//存在
			if(JkdIsExist(V_DZTM)){
				//数据存在，更新
				JkdxxbDb mJkdxxbDb = new JkdxxbDb();
				mJkdxxbDb.setTdjh(V_JGBH);
				mJkdxxbDb.setYgbh(V_YGBH);
				mJkdxxbDb.setDztm(V_DZTM);
				mJkdxxbDb.setTmjm(V_TMJM);
				mJkdxxbDb.setDzmc(C_DZMC);
				mJkdxxbDb.setJkdmc(C_JKDMC);
				mJkdxxbDb.setJkdlx(C_JKDLX);
				mJkdxxbDb.setTdd(N_TDD);
				mJkdxxbDb.setJd(N_GPSDJDS);
				mJkdxxbDb.setWd(N_GPSBWDS);
				mJkdxxbDb.setGxrq(StaticFuncs.getDateTime("yyyyMMdd"));
				// The update is matched by barcode, not by id, so it rewrites every row that
				// shares V_DZTM and sets today as its update date.
				Constant.mGtffaDb.update(mJkdxxbDb,"V_DZTM = "+sqlLiteral(V_DZTM));
			}else{
				//数据表不存在或数据表中无此id插入数据
				JkdxxbDb mJkdxxbDb = new JkdxxbDb();
				mJkdxxbDb.setTdjh(V_JGBH);
				mJkdxxbDb.setYgbh(V_YGBH);
				mJkdxxbDb.setDztm(V_DZTM);
				mJkdxxbDb.setTmjm(V_TMJM);
				mJkdxxbDb.setDzmc(C_DZMC);
				mJkdxxbDb.setJkdmc(C_JKDMC);
				mJkdxxbDb.setJkdlx(C_JKDLX);
				mJkdxxbDb.setTdd(N_TDD);
				mJkdxxbDb.setJd(N_GPSDJDS);
				mJkdxxbDb.setWd(N_GPSBWDS);
				mJkdxxbDb.setGxrq(StaticFuncs.getDateTime("yyyyMMdd"));
				Constant.mGtffaDb.save(mJkdxxbDb);
			}
	}
	
	
	/**
	 * 更新打印机数据表
	 * 
	 * @param V_JGBH 机构号
	 * @param V_YGBH 员工号
	 * @return  true:成功 false 失败
	 */
	public static boolean UpdataJkdxx(String V_JGBH, String V_YGBH){
		
		// A return of false here means "already refreshed today", the same value the failure paths
		// return.
		if (IsUpdata(V_JGBH,V_YGBH)){
			return false;
		}
		
		// The delete and all page inserts run inside one transaction. The early returns call
		// endTransaction without commitTransaction, and only the success path commits.
		Constant.mGtffaDb.beginTransaction(); 
		
		try {
		final String TID = "600131";
		//页码
		int PAGE = 1;
		//每页记录条数
		int LINE = 30;
				
		// The request is organisation#|employee#|page#|line count. It uses the values held in
		// Constant.mPubProperty, not the method's arguments, and asks for 30 rows per page
		// starting at page 1.
		PubData mOutData = Constant.mUipsysClient.sendData(TID, Constant.mPubProperty.getTdxt("V_TDJH") + "#|"+Constant.mPubProperty.getTdxt("V_YGBH")
				+"#|"+PAGE+"#|"+LINE);
		if(mOutData == null){
			Constant.mGtffaDb.endTransaction();
			return false;
		}
		// Any reply code other than "0000" ends the method before deletejkdxx, so the existing
		// cache is left in place.
		if(!mOutData.GetValue("HV_YDM").equals("0000")){
			Log.d("KKKK", "updateZtwdxx " + TID + " rest err = "+ mOutData.GetValue("HV_ERR"));
			Constant.mGtffaDb.endTransaction();
			return false;
		}
		
		//进行删除动作
		deletejkdxx();
		//进行表插入动作
		for (int i = 0; i < mOutData.GetCollectRow("COLL"); i++) {
			// Reply columns 0 to 7 map in order to barcode, barcode key, name, interface name,
			// type, N_TDD, longitude and latitude.
			SaveJkdxx(Constant.mPubProperty.getTdxt("V_TDJH"), Constant.mPubProperty.getTdxt("V_YGBH"),mOutData.GetValue("COLL",i,0)
					,mOutData.GetValue("COLL",i,1),mOutData.GetValue("COLL",i,2),mOutData.GetValue("COLL",i,3)
					,mOutData.GetValue("COLL",i,4),mOutData.GetValue("COLL",i,5)
					,mOutData.GetValue("COLL",i,6),mOutData.GetValue("COLL",i,7));
		}
		PAGE++;
		// Keeps requesting the next page while the previous page returned rows. A full page of 30
		// followed by an empty page costs one extra request.
		while(mOutData.GetCollectRow("COLL") > 0) {
			mOutData = Constant.mUipsysClient.sendData(TID,Constant.mPubProperty.getTdxt("V_TDJH") + "#|"+Constant.mPubProperty.getTdxt("V_YGBH")
					+"#|"+PAGE +"#|" + LINE);
			if (mOutData == null) {
				Constant.mGtffaDb.endTransaction();
				return false;
			}
			// An error code on a later page ends paging with break, so the pages already saved are
			// still committed below.
			if (!mOutData.GetValue("HV_YDM").equals("0000")) {
				Log.d("KKKK", "updateZtwdxx " + TID + " rest err = "+ mOutData.GetValue("HV_ERR"));
				break;
			}
			
			if(mOutData.GetValue("HV_YDM").equals("0000")){
				if(mOutData.GetCollectRow("COLL") == 0){
					break;
				}else{
					for (int i = 0; i < mOutData.GetCollectRow("COLL"); i++) {
						SaveJkdxx(Constant.mPubProperty.getTdxt("V_TDJH"), Constant.mPubProperty.getTdxt("V_YGBH"),mOutData.GetValue("COLL",i,0)
								,mOutData.GetValue("COLL",i,1),mOutData.GetValue("COLL",i,2),mOutData.GetValue("COLL",i,3)
								,mOutData.GetValue("COLL",i,4),mOutData.GetValue("COLL",i,5)
								,mOutData.GetValue("COLL",i,6),mOutData.GetValue("COLL",i,7));
					}
				}
			}
			PAGE++;
		}
		// commitTransaction must come before endTransaction for the writes to be committed.
		Constant.mGtffaDb.commitTransaction();
		Constant.mGtffaDb.endTransaction();
		return true;
		} catch (RuntimeException e) {
			Constant.mGtffaDb.endTransaction();
			throw e;
		}
	}
	
}
