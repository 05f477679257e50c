/*
 * Stores the customer orders fetched for a user in the local PDA_T_KHDDXXB table and tracks each
 * order through the V_DDBZ flag. updateKhxx pulls orders from service 610304, skips those already
 * held for the user, and saves the rest through saveKhxx with flag "0", then announces how many
 * were added. The update methods move an order's flag to "1", "-1", "2" or "9". getKhxxInfo and
 * getDbsyNumsByUserId see only orders whose flag is still "0" or "1". The time of the last
 * successful fetch is shared between runs through the KHXXTIME system property.
 */
package com.welvotec.yzhd.bean;

import android.content.Intent;
import android.util.Log;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

/**
 * 说明：  客户订单信息表
 */
@Table(name = "PDA_T_KHDDXXB")
public class KhddxxDb {
	@PrimaryKey(column = "N_SYID")
	private int id;
	@Property(column = "V_DDID")
	private String ddid;
	@Property(column = "V_LXR")
	private String lxr;
	@Property(column = "V_LXDH")
	private String lxdh;
	@Property(column = "V_LXDZ")
	private String lxdz;
	@Property(column = "V_PLWP")
	private String plwp;

	/**
	 * The values written to V_DDBZ in this class are "0" on save, "1" in updateDdqr, "-1" in
	 * updateDdqx, "2" in updateDdwc and "9" in updateDdwx.
	 */
	@Property(column = "V_DDBZ")
	private String ddbz;
	
	@Property(column = "V_DDLX")
	private String ddlx;
	
	@Property(column = "V_YJZL")
	private String yjzl;
	
	@Property(column = "V_SJRXM")
	private String sjrxm;
	
	@Property(column = "V_SJRDH")
	private String sjrdh;
	
	@Property(column = "V_SJRDZ")
	private String sjrdz;
	
	/**
	 * Owner of the row. The duplicate check in updateKhxx and both pending-order queries filter on
	 * it.
	 */
	@Property(column = "V_EMPID")
	private String empid;

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDdid() {
		return ddid;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getLxdz() {
		return lxdz;
	}

	public void setLxdz(String lxdz) {
		this.lxdz = lxdz;
	}

	public String getPlwp() {
		return plwp;
	}

	public void setPlwp(String plwp) {
		this.plwp = plwp;
	}
   
	public String getDdbz() {
		return ddbz;
	}

	public void setDdbz(String ddbz) {
		this.ddbz = ddbz;
	}
  
    public String getDdlx() {
		return ddlx;
	}

	public void setDdlx(String ddlx) {
		this.ddlx = ddlx;
	}

	public String getYjzl() {
		return yjzl;
	}

	public void setYjzl(String yjzl) {
		this.yjzl = yjzl;
	}
	
	public String getSjrxm() {
		return sjrxm;
	}

	public void setSjrxm(String sjrxm) {
		this.sjrxm = sjrxm;
	}

	public String getSjrdh() {
		return sjrdh;
	}

	public void setSjrdh(String sjrdh) {
		this.sjrdh = sjrdh;
	}

	public String getSjrdz() {
		return sjrdz;
	}

	public void setSjrdz(String sjrdz) {
		this.sjrdz = sjrdz;
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, so ab'c becomes
	 * ab''c. A null stays null, and string concatenation then puts the text null into the where
	 * clause.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 功能说明:保存客户订单信息到本地
	 */
    public static void saveKhxx(String V_DDID,
    		                    String V_LXR,
    		                    String V_LXDH,
    		                    String V_LXDZ,
    		                    String V_PLWP,
    		                    String V_DDLX,
    		                    String V_YJZL,
    		                    String V_SJRXM,
    		                    String V_SJRDH,
    		                    String V_SJRDZ,
    		                    String V_EMPID
    		                      ){

		KhddxxDb KhddxxDb = new KhddxxDb();
		KhddxxDb.setDdid(V_DDID);
		KhddxxDb.setLxr(V_LXR);
		KhddxxDb.setLxdz(V_LXDZ);
		KhddxxDb.setLxdh(V_LXDH);
		KhddxxDb.setPlwp(V_PLWP);
		KhddxxDb.setDdlx(V_DDLX);
		KhddxxDb.setYjzl(V_YJZL);
		KhddxxDb.setSjrxm(V_SJRXM);
		KhddxxDb.setSjrdh(V_SJRDH);
		KhddxxDb.setSjrdz(V_SJRDZ);
		// A new order always starts at "0", one of the two flag values that the pending queries
		// count.
		KhddxxDb.setDdbz("0");
		KhddxxDb.setEmpid(V_EMPID);
		Constant.mGtffaDb.save(KhddxxDb);

	}
    
    /**
     * 功能说明： 将本地数据表中的订单标志改为"1"
     */
    public static void updateDdqr(String V_DDID) {

		if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
			KhddxxDb h = new KhddxxDb();
			h.setDdid(V_DDID);
			h.setDdbz("1");

			// The where clause matches on V_DDID alone, so every stored row with that order id is
			// updated, whatever V_EMPID it belongs to.
			Constant.mGtffaDb.update(h, " V_DDID='" + escapeSql(V_DDID) + "'");

		}

	}

    public static void updateDdqx(String V_DDID) {

		if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
			KhddxxDb h = new KhddxxDb();
			h.setDdid(V_DDID);
			// Uses the same pattern as updateDdqr with "-1", a value outside the "0"/"1" set, so
			// the order drops out of getKhxxInfo and the pending count.
			h.setDdbz("-1");

			Constant.mGtffaDb.update(h, " V_DDID='" + escapeSql(V_DDID) + "'");

		}

	}
    public static void updateDdwc(String V_DDID) {

		if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
			KhddxxDb h = new KhddxxDb();
			h.setDdid(V_DDID);
			// "2" also falls outside the pending set, so after this call the order is no longer
			// listed or counted.
			h.setDdbz("2");

			Constant.mGtffaDb.update(h, " V_DDID='" + escapeSql(V_DDID) + "'");

		}

	}
    
    public static void updateDdwx(String V_DDID) {

		if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
			KhddxxDb h = new KhddxxDb();
			h.setDdid(V_DDID);
			// "9" is the last of the flag values written here, and like "-1" and "2" it removes
			// the order from the pending queries.
			h.setDdbz("9");

			Constant.mGtffaDb.update(h, " V_DDID='" + escapeSql(V_DDID) + "'");

		}

	}
    /**
     * 功能说明：获取本地数据库中订单标志为"0"或"1"的客户订单信息
     */
    public static List<KhddxxDb> getKhxxInfo(String N_USERID){
    	// Stays null when the table has not been created yet, so callers can get null rather than
    	// an empty list.
    	List<KhddxxDb> listKhddxxDb = null;
		if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
			listKhddxxDb = Constant.mGtffaDb.findAllByWhere(KhddxxDb.class, "(V_DDBZ = '0' or V_DDBZ = '1') AND V_EMPID='"+ escapeSql(N_USERID)+"'");
		}

		return listKhddxxDb;
    }
    
    public static int getDbsyNumsByUserId(String N_USERID) {
		// The count stays 0 when the table is missing or when the count row comes back null.
		int Dbsynums = 0;
		if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
			DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT FROM PDA_T_KHDDXXB WHERE (V_DDBZ = '0' or V_DDBZ = '1') AND V_EMPID='"+ escapeSql(N_USERID)+"'");
			if (dbModel != null) {
				Dbsynums = dbModel.getInt("N_COUNT");
			}
		}
		return Dbsynums;

	}
    
    public static void updateKhxx(String N_USERID,String V_GPSJD,String V_GPSWD) {

    	Log.d("KKKK", "1111");
    	    	
    	String V_UPDATE = "19900101 010101";
    	// When no KHXXTIME is stored, the fixed default in V_UPDATE is sent as the since-time
    	// instead.
    	if(Constant.mPubProperty.getSystem("KHXXTIME").length() != 0){
    		V_UPDATE = Constant.mPubProperty.getSystem("KHXXTIME");
    	}
    	// Request fields are joined by "#|" in the order user id, longitude, latitude, since-time.
    	// The next since-time is taken before the request, so orders created while it runs are
    	// asked for again next time.
    	String V_NEXT = StaticFuncs.getDateTime("yyyyMMdd HHmmss");
    	PubData rest = Constant.mUipsysClient.sendData("610304", N_USERID+"#|"+V_GPSJD+"#|"+V_GPSWD+"#|"+V_UPDATE);

		if (rest == null) {
			MyLog.e("updateKhxx", "updateKhxx 610304  rest is null");
		} else {
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// Each row of the COLL collection is one order. Columns 0 to 9 feed saveKhxx in
				// its parameter order, from V_DDID to V_SJRDZ, and the owner is always N_USERID.
				int row = rest.GetCollectRow("COLL");
				int okcnt =0;
				for (int i = 0; i < row; i++) {
					// An order id that is already stored for this user is not inserted again.
					if (Constant.mGtffaDb.tableIsExist(KhddxxDb.class)) {
						// If the table does not exist yet, no row can be a duplicate, so the check
						// is skipped. This query binds its values as parameters instead of
						// escaping them.
						if (Constant.mGtffaDb.findDbModelBySQL("select V_DDID from PDA_T_KHDDXXB where V_DDID=? AND V_EMPID=?",
								new String[] { rest.GetValue("COLL", i, 0), N_USERID }) != null) {
							continue;
						}
					}
					KhddxxDb.saveKhxx(rest.GetValue("COLL", i, 0), 
							            rest.GetValue("COLL", i, 1), 
							            rest.GetValue("COLL", i, 2),
							            rest.GetValue("COLL", i, 3),
							            rest.GetValue("COLL", i, 4),
							            rest.GetValue("COLL", i, 5),
							            rest.GetValue("COLL", i, 6),
							            rest.GetValue("COLL", i, 7),
							            rest.GetValue("COLL", i, 8),
							            rest.GetValue("COLL", i, 9),
							            N_USERID);
					okcnt++;
				}
				// okcnt counts the newly stored rows, so the broadcast and notification happen only
				// when the response has at least one new order.
				if (okcnt > 0){
					Intent intent = new Intent();
					intent.setAction("ACTION_SPECK");
					intent.putExtra("SPECK", "您有" + okcnt
							+ "条客户订单信息等待您处理");

					// Example: a reply with 3 rows, 1 of them already stored, gives okcnt 2, so
					// both the broadcast text and the notification say 2. The old notification is
					// removed before the new one is set.
					GtApplication.getInstance().sendBroadcast(intent);
					GtApplication.removeNotification();
					GtApplication.setNotication("新客户订单信息",
							"有"
									+ okcnt
									+ "条客户订单信息等待你处理。",
							"com.welvotec.yzhd.dbsy.KhddxxDbActivity");
				}			
				
				// The since-time advances only on a "0000" reply. A failed or empty reply keeps
				// the old time, so the same window is requested again. The stamp uses the device
				// clock from before the request.
				Constant.mPubProperty.setSystem("KHXXTIME", V_NEXT);	
				
			} else {
				// On any code other than "0000" only HV_ERR is logged; the row loop and the
				// broadcast are skipped.
				MyLog.e("updateKhxx", "updateKhxx 610304 rest err = "
						+ rest.GetValue("HV_ERR"));
			}

		}

    	
    }
}
