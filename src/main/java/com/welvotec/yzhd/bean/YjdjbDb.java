/*
 * Keeps registration rows for mail numbers in table PDA_T_YJDJB, stamping each save with an
 * operation timestamp and a yyyyMMdd update date. updateYjxx asks getYjhmCount whether the number
 * is already registered, then inserts a new row or updates the existing rows by mail number. The
 * query and delete methods first check that the table exists; the queries return null when it does
 * not. Every value spliced into SQL text first goes through escapeSql.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 
 * 功能描述：邮件登记表数据库bean
 */
@Table(name="PDA_T_YJDJB")
public class YjdjbDb {
	// id
	@PrimaryKey(column="V_ID")
	private int id;
	// 邮件号码
	@Property(column="V_YJHM")
	private String yjhm;
	// 操作时间
	@Property(column="D_CZSJ")
	private String czsj;
	// 备注
	@Property(column="C_BZ")
	private String bz;
	// 更新日期
	@Property(column="D_GXRQ")
	private String gxrq;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getYjhm() {
		return yjhm;
	}
	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getCzsj() {
		return czsj;
	}
	public void setCzsj(String czsj) {
		this.czsj = czsj;
	}
	public String getGxrq() {
		return gxrq;
	}
	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}
	/**
	 * <p>
	 * 功能描述：邮件号码不存在时新增登记信息，存在时更新登记信息 <br>
	 * 输入参数：@param V_YJHM 邮件号码<br>
	 *         @param V_BZ 备注
	 * 返回结果：void<br>
	 */
	public static void updateYjxx(String V_YJHM,String V_BZ){
		// If the table does not exist yet, getYjhmCount returns 0, so the first call takes the
		// save path.
		if(getYjhmCount(V_YJHM) == 0){
			//insert
			YjdjbDb db = new YjdjbDb();
			db.setYjhm(V_YJHM);
			db.setCzsj(StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss"));
			db.setGxrq(StaticFuncs.getDateTime("yyyyMMdd"));
			db.setBz(V_BZ);
			Constant.mGtffaDb.save(db);
		}else{
			//update
			YjdjbDb db = new YjdjbDb();
			db.setYjhm(V_YJHM);
			db.setCzsj(StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss"));
			db.setGxrq(StaticFuncs.getDateTime("yyyyMMdd"));
			db.setBz(V_BZ);
			// The update is matched by mail number rather than by id, because the id of this new
			// object is never set.
			Constant.mGtffaDb.update(db, " V_YJHM='"+escapeSql(V_YJHM)+"'");
		}
	}
	
	// 邮件号码已登记返回1，否则返回0
	private static int getYjhmCount(String V_YJHM){
		int count = 0;
		if (Constant.mGtffaDb.tableIsExist(YjdjbDb.class)){
			DbModel mo = Constant.mGtffaDb.findDbModelBySQL("SELECT COUNT(1) N_COUNT FROM PDA_T_YJDJB WHERE V_YJHM='"+escapeSql(V_YJHM)+"'");
			if(mo != null){
				// Any count above zero becomes 1, so a number with several rows still reads as 1.
				count = mo.getInt("N_COUNT") == 0 ? 0 : 1;
			}
		}
		return count;
	}
	
	public static List<YjdjbDb> selectAll(){
		if (Constant.mGtffaDb.tableIsExist(YjdjbDb.class)){
			return Constant.mGtffaDb.findAll(YjdjbDb.class);
		}else{
			return null;
		}
	}
	
	public static List<YjdjbDb> selectByRq(String D_QRQ,String D_ZRQ){
		if (Constant.mGtffaDb.tableIsExist(YjdjbDb.class)){
			// Both bounds are inclusive, and comparing eight-digit yyyyMMdd strings as text gives
			// the same order as comparing the dates.
			return Constant.mGtffaDb.findAllByWhere(YjdjbDb.class, " D_GXRQ >= '"+escapeSql(D_QRQ)+"' AND D_GXRQ <= '"+escapeSql(D_ZRQ)+"'");
		}else{
			return null;
		}
	}
	
	public static void deleteByRq(String D_GXRQ){
		if (Constant.mGtffaDb.tableIsExist(YjdjbDb.class)){
			// Only rows dated strictly before the given day are removed; rows from that day are
			// kept.
			Constant.mGtffaDb.deleteByWhere(YjdjbDb.class, " D_GXRQ < '"+escapeSql(D_GXRQ)+"' ");
		}
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value){
		// For example, a'b becomes a''b, while null is returned unchanged and is written into the
		// SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
