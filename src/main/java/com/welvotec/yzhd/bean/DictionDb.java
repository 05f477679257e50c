/*
 * Maps the PDA_T_DICTION table of name/value settings and wraps each read and write in static
 * helpers over the shared Constant.mGtffaDb handle. Most helpers first call tableIsExist and fall
 * back to a default when the table is missing: an empty string, null or a plain save. Writes keyed
 * by name count matching rows first and then update or save, so each name is meant to hold one
 * row. The server-address helpers go through that pattern, and the bulk refresh clears the table
 * inside a transaction before refilling it from a server reply.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

/**
 * 字典表
 */
@Table(name = "PDA_T_DICTION")
public class DictionDb {

    /**
     * No helper here sets this key; rows are found by V_NAME or V_ID instead.
     */
    @PrimaryKey(column="ID")
    private int id;

    @Property(column="V_ID")
    private String vid;

    @Property(column="V_NAME")
    private String name;

    @Property(column="V_VALUE")
    private String value;

    /**
     * Update time as text in the form used throughout this class, such as 19900101 000000;
     * getMaxTime compares these strings, so the fixed-width form keeps text order equal to time
     * order.
     */
    @Property(column="D_DXSJ")
    private String gxsj;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    // 转义单引号
    private static String escapeSql(String s) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null passes through and is then concatenated as the text null.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * 按名称查询字典值
     */
    public static String getValue(String type){
    	// Starts empty so that a missing table, no matching row or a null column all return ""
    	// rather than null.
    	String value = "";
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DictionDb.class)) {
            // limit 1 takes the first row if a name was stored more than once.
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("select V_VALUE from PDA_T_DICTION where V_NAME='" + escapeSql(type) + "' limit 1");
            if(dbModel != null){
            	value = dbModel.getString("V_VALUE");
            	if(value == null){
            		value = "";
            	}
            }
        }
        return value;
    }

    // 查询XJ和JQ字典项
    public static List<DictionDb> selectFfdm() {
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DictionDb.class)) {
            return Constant.mGtffaDb.findAllByWhere(
                    DictionDb.class, "V_NAME = 'XJ' OR V_NAME = 'JQ'");
        }
        // A missing table gives null, not an empty list, so callers must check for null.
        return null;
    }
    // 查询最大更新时间
    public static String getMaxTime() {
        // 判断表是否存在
    	if (Constant.mGtffaDb.tableIsExist(DictionDb.class)) {
            // IFNULL turns a null time into an empty string, which sorts below any real time, so a
            // null never wins MAX; e.g. rows 19900101 000000 and 20200315 080000 give 20200315
            // 080000.
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select MAX(IFNULL(D_DXSJ,'')) GXSJ FROM PDA_T_DICTION");
            if (dbModel != null) {
                return dbModel.getString("GXSJ");
            }
        }
        return "";
    }

    /**
     * Matches on the V_ID column, not the ID primary key, so every row with that V_ID is deleted.
     */
    public static void deleteDictionById(String ID) {
        Constant.mGtffaDb.deleteByWhere(DictionDb.class,
                "V_ID = '" + escapeSql(ID) + "'");
    }
    public static void deleteAllDiction() {
        Constant.mGtffaDb.clean(DictionDb.class);
    }
    /**
     * Inserts without checking for an existing row, unlike the two-argument overload below.
     */
    public static void saveDiction(String ID, String name , String values,String dxsj) {
        DictionDb mDictionDb = new DictionDb();
        mDictionDb.setVid(ID);
        mDictionDb.setName(name);
        mDictionDb.setValue(values);
        mDictionDb.setGxsj(dxsj);
        Constant.mGtffaDb.save(mDictionDb);
    }

    /**
     * Upsert by name with the time fixed at 19900101 000000: an existing name is rewritten through
     * updateDiction, a new name is saved, and a missing table also leads to a direct save.
     */
    public static void saveDiction(String name , String values) {
        DictionDb mDictionDb = new DictionDb();
        mDictionDb.setName(name);
        mDictionDb.setValue(values);
        mDictionDb.setGxsj("19900101 000000");
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DictionDb.class)) {
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select count(1) N_COUNT FROM PDA_T_DICTION WHERE V_NAME = '" + escapeSql(name) + "'");
            // Any nonzero count takes the update path.
            if(dbModel.getInt("N_COUNT") != 0 ){
                updateDiction(mDictionDb , name);
            }else {
                Constant.mGtffaDb.save(mDictionDb);
            }
        }else{
            Constant.mGtffaDb.save(mDictionDb);
        }
    }

    public static void updateDiction(DictionDb mDictionDb,String V_NAME) {
        // The where clause selects rows by V_NAME, and the given object supplies the new column
        // values.
        Constant.mGtffaDb.update(mDictionDb, "V_NAME='" + escapeSql(V_NAME) + "'");

    }

    // 初始化服务器IP和端口
    public static void IntServerIpAndPost(String SERIP , String SERPORT){
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DictionDb.class)) {
            // SERIP and SERPORT are seeded only when the table has no rows at all; a table that
            // already holds any row, even an unrelated one, keeps its current server entries.
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select count(1) N_COUNT FROM PDA_T_DICTION");
            DictionDb mDictionDb = new DictionDb();

            // 没有数据
            if(dbModel.getInt("N_COUNT") == 0){
                mDictionDb = new DictionDb();
                mDictionDb.setName("SERIP");
                mDictionDb.setValue(SERIP);
                mDictionDb.setGxsj("19900101 000000");
                Constant.mGtffaDb.save(mDictionDb);

                mDictionDb.setName("SERPORT");
                mDictionDb.setValue(SERPORT);
                mDictionDb.setGxsj("19900101 000000");
                Constant.mGtffaDb.save(mDictionDb);
            }

            mDictionDb.setName("YYXT_TX");
            mDictionDb.setValue("01");
            mDictionDb.setGxsj("19900101 000000");
            // YYXT_TX is upserted to 01 on each call where the table exists.
            saveDiction("YYXT_TX", "01");
        }else{
            // 没有表
            DictionDb mDictionDb = new DictionDb();

            // With no table, all three entries are saved directly, reusing one object and changing
            // its name and value between saves.
            mDictionDb.setName("SERIP");
            mDictionDb.setValue(SERIP);
            mDictionDb.setGxsj("19900101 000000");
            Constant.mGtffaDb.save(mDictionDb);

            mDictionDb.setName("YYXT_TX");
            mDictionDb.setValue("01");
            mDictionDb.setGxsj("19900101 000000");
            Constant.mGtffaDb.save(mDictionDb);

            mDictionDb.setName("SERPORT");
            mDictionDb.setValue(SERPORT);
            mDictionDb.setGxsj("19900101 000000");
            Constant.mGtffaDb.save(mDictionDb);
        }
    }

    // 设置服务器IP和端口
    public static void setServerIpAndPost(String SERIP , String SERPORT){
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DictionDb.class)) {
            // Unlike IntServerIpAndPost, this overwrites SERIP and SERPORT on each call: each is
            // counted by name, then updated if present and saved if not.
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select count(1) N_COUNT FROM PDA_T_DICTION WHERE V_NAME='SERIP'");
            // 没有数据
            if(dbModel.getInt("N_COUNT") == 0 ){
                DictionDb mDictionDb = new DictionDb();
                mDictionDb.setName("SERIP");
                mDictionDb.setValue(SERIP);
                mDictionDb.setGxsj("19900101 000000");
                Constant.mGtffaDb.save(mDictionDb);
            } else {
                DictionDb mDictionDb = new DictionDb();
                mDictionDb.setName("SERIP");
                mDictionDb.setValue(SERIP);
                mDictionDb.setGxsj("19900101 000000");
                Constant.mGtffaDb.update(mDictionDb, "V_NAME = 'SERIP'");
            }

            dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select count(1) N_COUNT FROM PDA_T_DICTION WHERE V_NAME='SERPORT'");
            DictionDb mDictionDb = new DictionDb();
            if(dbModel.getInt("N_COUNT") == 0 ){
                mDictionDb.setName("SERPORT");
                mDictionDb.setValue(SERPORT);
                mDictionDb.setGxsj("19900101 000000");
                Constant.mGtffaDb.save(mDictionDb);

            } else {
                mDictionDb = new DictionDb();
                mDictionDb.setName("SERPORT");
                mDictionDb.setValue(SERPORT);
                mDictionDb.setGxsj("19900101 000000");
                Constant.mGtffaDb.update(mDictionDb, "V_NAME = 'SERPORT'");
            }
            mDictionDb.setName("YYXT_TX");
            mDictionDb.setValue("01");
            mDictionDb.setGxsj("19900101 000000");
            // YYXT_TX is then upserted to 01, as in the initialising helper.
            saveDiction("YYXT_TX", "01");
        }else{
            // 没有表
            DictionDb mDictionDb = new DictionDb();

            mDictionDb.setName("SERIP");
            mDictionDb.setValue(SERIP);
            mDictionDb.setGxsj("19900101 000000");
            Constant.mGtffaDb.save(mDictionDb);

            mDictionDb.setName("YYXT_TX");
            mDictionDb.setValue("01");
            mDictionDb.setGxsj("19900101 000000");
            Constant.mGtffaDb.save(mDictionDb);

            mDictionDb.setName("SERPORT");
            mDictionDb.setValue(SERPORT);
            mDictionDb.setGxsj("19900101 000000");
            Constant.mGtffaDb.save(mDictionDb);
        }
    }


    /***
     * 字典表 0000代表更新成功
     * -1：字典表更新通信失败
     * -2：字典表更新错误
     * */
    public static int updateDictionByJgid(String V_JGID) {
        // Result code: stays 1 on success, becomes -2 when the server answers with an error code
        // and -1 when no reply arrives.
        int rtn = 1;
        PubData rest;
        // The transaction wraps the clear and the refill; only the success path calls
        // commitTransaction before endTransaction.
        Constant.mGtffaDb.beginTransaction();
        //清空原来的字典表
        DictionDb.deleteAllDiction();
        //向服务端请求字典表
        rest = Constant.mUipsysClient.sendData("610201",
                V_JGID + "#|19900101 010101#|"
                        + Constant.DATE_ORACLE_FORMAT);
        if (rest != null) {
            // 0000 in HV_YDM marks success; any other code is logged with HV_ERR.
            if (rest.GetValue("HV_YDM").equals("0000")) {
                // Row count of the COLL collection; zero rows still commits, which leaves the
                // table empty.
                int diction = rest.GetCollectRow("COLL");
                if (diction != 0) {
                    for (int i = 0; i < diction; i++) {
                        // Column 1 of each row is the name and column 2 the value; saveDiction
                        // upserts by name, so a name repeated in the reply ends up with its last
                        // value.
                        DictionDb.saveDiction(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2));
                    }
                }
                Constant.mGtffaDb.commitTransaction();
                Constant.mGtffaDb.endTransaction();
            } else {
                MyLog.e("DictionDb", "PDATE DictionDb rest err = "
                        + rest.GetValue("HV_ERR"));
                rtn = -2;
                // Ends without commitTransaction, as the null-reply branch does.
                Constant.mGtffaDb.endTransaction();
            }

        } else {
            rtn = -1;
            MyLog.e("DictionDb", "UPDATE DictionDb  rest is null");
            Constant.mGtffaDb.endTransaction();
        }
        return rtn;
    }
}
