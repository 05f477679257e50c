/*
 * Keeps a local copy of the product code table PDA_T_LSYWCPB, rebuilt in full from service 610129.
 * updateYjzlxx clears the table and inserts every returned row inside one transaction on mGtffaDb.
 * selectYjzlxx reads the copy back. DeleteYwcpdm and SaveYwcpdm are called only from that refresh.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

/**
 * 说明：  原子业务产品代码表
 */
@Table(name = "PDA_T_LSYWCPB")
public class LsYwcpbDb {
	@PrimaryKey(column = "ID")
	private int id;
	@Property(column = "V_YWCPDM")
	private String ywcpdm;
	@Property(column = "V_YWCPMC")
	private String ywcpmc;
	@Property(column = "V_SFDM")
	private String sfdm;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	
	public String getSfdm() {
		return sfdm;
	}

	public void setSfdm(String sfdm) {
		this.sfdm = sfdm;
	}

	/**
	 * 功能说明： 删除原子业务产品表所有内容
	 */
    private static void DeleteYwcpdm(){
    	if (Constant.mGtffaDb.tableIsExist(LsYwcpbDb.class)) {
    		Constant.mGtffaDb.clean(LsYwcpbDb.class);
    	}
    }
    
   /**
    * 功能说明：保存原子业务产品表内容	
    */
    private static void SaveYwcpdm(String V_YWCPDM,String V_YWCPMC,String V_SFDM ){
    	LsYwcpbDb LsYwcpbDb = new LsYwcpbDb();

    	LsYwcpbDb.setSfdm(V_SFDM);
    	LsYwcpbDb.setYwcpdm(V_YWCPDM);
    	LsYwcpbDb.setYwcpmc(V_YWCPMC);

    	Constant.mGtffaDb.save(LsYwcpbDb);
    }
	
    /**
     * 功能说明：根据省份代码  获取原子业务产品代码
     * 返回值：
     * 1：成功
     * -1：未收到返回数据
     * -2：返回错误
     */
    public static int updateYjzlxx() {
    	int RetCode = 1;
    	// The clear and all the inserts share this transaction. commitTransaction is called only
    	// on a "0000" reply or the "无数据" error, and every path calls endTransaction exactly once.
    	Constant.mGtffaDb.beginTransaction();
    	DeleteYwcpdm();   	
		// The request body is only the V_SFDM value taken from getYyxt.
		PubData rest = Constant.mUipsysClient.sendData("610129", Constant.mPubProperty.getYyxt("V_SFDM"));
		if (rest == null) {
			MyLog.e("updateYjzlxx", "updateYjzlxx 610129 rest is null");
			
			Constant.mGtffaDb.endTransaction();
			return -1;
		} else {

			if (rest.GetValue("HV_YDM").equals("0000")) {
				int row = rest.GetCollectRow("COLL");
				for (int i = 0; i < row; i++) {
					LsYwcpbDb.SaveYwcpdm(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), rest.GetValue("COLL", i, 2));		
				}
				Constant.mGtffaDb.commitTransaction();
				Constant.mGtffaDb.endTransaction();
			} else if(rest.GetValue("HV_ERR").equals("无数据")) {	
				// A "无数据" reply commits with no inserts, so the cleared table is committed empty
				// and the method still returns 1.
				Constant.mGtffaDb.commitTransaction();
				Constant.mGtffaDb.endTransaction();
			} else {
				
				MyLog
						.e("updateYjzlxx", "updateYjzlxx 610129 rest err = "
								+ rest.GetValue("HV_ERR"));
				// -2 covers every other error text, while -1 is returned only when no reply
				// arrives.
				RetCode = -2;
				Constant.mGtffaDb.endTransaction();
				
			}

		}
		return RetCode;
	}
    
    
    /**
     * 功能说明：获取本地原子业务产品代码列表
     */
    public static List<LsYwcpbDb> selectYjzlxx() {
    	List<LsYwcpbDb> listLsYwcpbDb = null;
        try
        {
     	// Callers get null both when the table is missing and when the lookup throws, because the
     	// exception is dropped.
     	if (Constant.mGtffaDb.tableIsExist(LsYwcpbDb.class)) {
     		listLsYwcpbDb = Constant.mGtffaDb.findAll(LsYwcpbDb.class);
     	}
        }
        catch (Exception e)
        {
        }
		return listLsYwcpbDb;
	}
}
