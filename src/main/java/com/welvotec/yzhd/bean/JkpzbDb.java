/*
 * Stores interface parameter headers in PDA_T_JKPZB, keyed by interface number. The key is
 * prefixed with "1" for input headers and "2" for output headers. The jkxhIsIsExist overloads
 * either insert or update a row, and the boolean overloads choose between a fixed early timestamp
 * and the current time. updateJkpzb asks server transaction 610202 for changes made since
 * getMaxTime. It first fetches a count and then fetches pages of 10 rows, and it upserts or
 * deletes each row inside one transaction. getHead returns the stored header text for one key.
 */
package com.welvotec.yzhd.bean;

import android.database.DatabaseUtils;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

/**
 * 接口参数表-缓存UI解析数据
 */
@Table(name="PDA_T_JKPZB")
public class JkpzbDb  {
    @PrimaryKey(column="V_JKXH")
    private String jkxh;       //接口序号
    @Property(column="V_HEAD")
    private String head;       //服务器返回数据
    @Property(column="D_GXSJ")
    private String gxsj;       //更新时间
    
    public String getJkxh() {
        return jkxh;
    }
    public void setJkxh(String jkxh) {
        this.jkxh = jkxh;
    }
    public String getHead() {
        return head;
    }
    public void setHead(String head) {
        this.head = head;
    }
    public String getGxsj() {
        return gxsj;
    }
    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }
    
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    
    /**
     * A new PDA gets a fixed early timestamp instead of the current time, so these seed rows do
     * not raise getMaxTime.
     */
    public static void saveJkpzb(String jkxh,String head,boolean isNewPda){
    	if (isNewPda){
    		saveJkpzb(jkxh,head,"19900101 010101");
    	}else{
    		saveJkpzb(jkxh,head,StaticFuncs.getDateTime("yyyyMMdd HHmmss"));
    	}
    }
    
    public static void saveJkpzb(String jkxh,String head,String gxsj){
    	JkpzbDb mJkpzbDb = new JkpzbDb();
        mJkpzbDb.setHead(head);
        mJkpzbDb.setJkxh(jkxh);
        mJkpzbDb.setGxsj(gxsj);
        Constant.mGtffaDb.save(mJkpzbDb);
    }
    
    public static int jkxhIsIsExist(String jkxh,String head,boolean isNewPda){
    	if (isNewPda){
    		return jkxhIsIsExist(jkxh,head,"19900101 010101");
    	}else{
    		return jkxhIsIsExist(jkxh,head,StaticFuncs.getDateTime("yyyyMMdd HHmmss"));
    	}
    }
    
    /**
     * Inserts when the table is missing or has no row with this key, and otherwise updates. It
     * returns 1 in every path.
     */
    public static int jkxhIsIsExist(String jkxh,String head,String gxsj){
		int N_COUNT = 0;
		if(Constant.mGtffaDb.tableIsExist(JkpzbDb.class)){
			DbModel cur = Constant.mGtffaDb.findDbModelBySQL("select COUNT(1) N_COUNT from PDA_T_JKPZB WHERE V_JKXH="+sqlLiteral(jkxh));
			N_COUNT = cur.getInt("N_COUNT");	
			if (N_COUNT == 0){
				saveJkpzb(jkxh,head,gxsj);
			}else{
				updateJkpzByJkxh(jkxh,head,gxsj);
			}
		}else{
			saveJkpzb(jkxh,head,gxsj);
		}
		return 1;
	}
    
    public static void delteJkpzByJkxh(String V_JKXH){
    	// Deletes by primary key, which is V_JKXH.
    	Constant.mGtffaDb.deleteById(JkpzbDb.class, V_JKXH);
    }
    
    public static void updateJkpzByJkxh(String V_JKXH,String V_HEAD,String D_DXSJ){	
    	JkpzbDb mJkpzbDb = new JkpzbDb();
        mJkpzbDb.setJkxh(V_JKXH);
        mJkpzbDb.setHead(V_HEAD);
        mJkpzbDb.setGxsj(D_DXSJ);
        // Passes only the entity with its key set and gives no where clause.
        Constant.mGtffaDb.update(mJkpzbDb);
	}
    
    
    public static String getHead(String v_jkxh,boolean isInput){
    	// Builds the key from the prefix. For example, v_jkxh "000002" with isInput true looks up
    	// "1000002", the row that setPdaHead seeds.
    	String pjlx = isInput?"1":"2";
    	DbModel db_info =  Constant.mGtffaDb.findDbModelBySQL("select V_HEAD from PDA_T_JKPZB where V_JKXH=" + sqlLiteral(pjlx + v_jkxh) + " limit 1");
    	String temp = "";
    	if (db_info == null){
    		temp = "";
    	}else{
    		temp = db_info.getString("V_HEAD");
    		if (temp == null){
    			return "";
    		}
    	}
    	return temp;
    }
    
    public static int getJkpzbCount(){
    	DbModel dbCount =  Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT from PDA_T_JKPZB");
    	return dbCount.getInt("N_COUNT");
    }
    
    public static String getMaxTime(){
    	// ifnull makes an empty table return "" rather than null.
    	DbModel dbCount =  Constant.mGtffaDb.findDbModelBySQL("select ifnull(max(D_GXSJ),'') D_GXSJ from PDA_T_JKPZB");
    	return dbCount.getString("D_GXSJ");
    }
    
    public static void setPdaHead(){
    	//电子签名内容上送
    	jkxhIsIsExist("1000002","HV_JYDM#|HV_QDID#|HV_VALID#|HV_TIME#|HV_LSH#|HV_BWCD",true);
    	//电子签名服务器反馈数据
    	jkxhIsIsExist("2000002","HV_YDM#|HV_LSH#|HV_ERR#|HV_BWCD",true);
    }
	
	/**
	 * 更新PDA与服务器间数据接口参数配置信息
	 */
	public static int updateJkpzb(){
		String V_TIME = getMaxTime();
		// The "-1" page marker asks only for the number of changed rows, which the reply carries
		// in COLL row 0, column 0.
		String HEAD = V_TIME+"#|"+ Constant.DATE_ORACLE_FORMAT+"#|-1"+"#|";
		PubData mOutData =Constant.mUipsysClient.sendData("610202", HEAD);
		if (mOutData == null) {
			MyLog.e("JKPZB","UPDATE JKPZB COUNT rest is null");
			return -1;
		}
		if (!mOutData.GetValue("HV_YDM").equals("0000")) {
			MyLog.e("JKPZB","UPDATE JKPZB COUNT rest err = " + mOutData.GetValue("HV_ERR"));
			return -2;
		}
		// Integer.valueOf throws NumberFormatException if that cell is not numeric.
		int N_COUNT = Integer.valueOf(mOutData.GetValue("COLL",0,0));
		
		if (N_COUNT > 0){
			int N_SIZE = 10;
			int N_START = 0;
			int N_END =  N_SIZE;
			
			Constant.mGtffaDb.beginTransaction();
			while (N_COUNT > 0) {
				// Requests the range from N_START to N_END in steps of 10. For example, a count of
				// 25 makes three requests, 0–10, 10–20 and 20–30, with N_COUNT going 25, 15, 5 and
				// then -5.
				HEAD = V_TIME+"#|"+ Constant.DATE_ORACLE_FORMAT+"#|"+N_START+"#|"+N_END;
				mOutData =Constant.mUipsysClient.sendData("610202", HEAD);	
				if (mOutData == null) {
					MyLog.e("JKPZB","UPDATE JKPZB COUNT rest is null");
					Constant.mGtffaDb.endTransaction();
					return -1;
				}
				if (!mOutData.GetValue("HV_YDM").equals("0000")) {
					MyLog.e("JKPZB", "UPDATE JKPZB COUNT rest err = " + mOutData.GetValue("HV_ERR"));
					Constant.mGtffaDb.endTransaction();
					return -2;
				}
				for (int i = 0; i <  mOutData.GetCollectRow("COLL"); i++) {
					// Column 2 equal to "1" means upsert, and any other value means delete.
					// Columns 0, 1 and 3 are the key, the header and the update time.
					if(mOutData.GetValue("COLL",i,2).equals("1")){
						//更新数据
						String head = mOutData.GetValue("COLL",i,1).replace("@@", "#|").replace("$$", "#*");
						// jkxhIsIsExist performs the insert or update itself and returns 1.
						if (jkxhIsIsExist(mOutData.GetValue("COLL",i,0),head,mOutData.GetValue("COLL",i,3)) == 0){
							updateJkpzByJkxh(mOutData.GetValue("COLL",i,0),head,mOutData.GetValue("COLL",i,3));
						}
					}else{
						//删除数据
						delteJkpzByJkxh(mOutData.GetValue("COLL",i,0));
					}
				}
				N_COUNT -= N_SIZE;
				N_START = N_END;
				N_END +=  N_SIZE;
			}
			// Reached only when every page replied "0000". The failure paths end the transaction
			// without committing it.
			Constant.mGtffaDb.commitTransaction();
			Constant.mGtffaDb.endTransaction();		
		}
		return 1;
	}
}
