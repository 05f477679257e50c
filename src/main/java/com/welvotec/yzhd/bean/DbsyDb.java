/*
 * Stores and queries rows of the PDA_T_DBSYB table, where N_MODE tells the kinds of entry apart:
 * in this class 0 is written by saveGgxx, 1 by saveStxx, 2 by savePtxx, 3 by saveBklsDbsy, and 5
 * by saveYjlsdb and saveYjlsCb. Each save helper fills a fresh instance with fixed mode and status
 * values and hands it to the shared Constant.mGtffaDb. The query, update and delete helpers find
 * rows again by building WHERE text from those same values, passing string arguments through
 * escape first. updateGgxx drives the mode 0 sync: inside a transaction it fetches rows from the
 * server and calls saveGgxx for each, and saveGgxx uses isGgxxExists to skip N_GGID values already
 * stored.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.exception.DbException;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

@Table(name = "PDA_T_DBSYB")
public class DbsyDb {

    /**
     * In this class C_TDBC, V_TDJH and V_TDDH are set by saveStxx and savePtxx, and together with
     * V_UTIME they are the match keys for the mode 1 and mode 2 update and delete helpers.
     */
    @Property(column="C_TDBC")
    private String tdbc;

    @Property(column="V_TDJH")
    private String tdjh;

    @Property(column="V_TDDH")
    private String tddh;


    public static void addCol()
    {
        // Adds the three columns to a table that already exists; all three statements share one
        // try, so an exception from one skips the statements after it and is only printed.
        try {
            if (Constant.mGtffaDb.tableIsExist(DbsyDb.class))
            {
                Constant.mGtffaDb.exeSql("alter table PDA_T_DBSYB add C_TDBC TEXT DEFAULT ''");
                Constant.mGtffaDb.exeSql("alter table PDA_T_DBSYB add V_TDJH TEXT DEFAULT ''");
                Constant.mGtffaDb.exeSql("alter table PDA_T_DBSYB add V_TDDH TEXT DEFAULT ''");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deletetab()
    {
        try {
            // The drop runs only when the table exists, so a second call does nothing.
            if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
                Constant.mGtffaDb.exeSql("drop table PDA_T_DBSYB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //SQL字符串常量中的单引号转义
    private static String escape(String value) {
        // String.valueOf turns a null argument into the text null, and doubling each single quote
        // keeps a value such as O'Neil as one SQL literal, 'O''Neil'.
        return String.valueOf(value).replace("'", "''");
    }

    //清空表的数据
    public static void deletedata(){
        // clean is skipped when the table is absent, so this can be called before the table is
        // created.
        if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            Constant.mGtffaDb.clean(DbsyDb.class);
        }
    }

    //用户ID
    @Property(column="V_USERID")
    private String userId;

    //主键
    @PrimaryKey(column="N_SYID")
    private int id;

    //公告ID
    @Property(column="N_GGID")
    private String ggid;

    //公告标题
    @Property(column="V_TITLE")
    private String title;

    //公告内容
    @Property(column="V_CONT")
    private String content;

    //是否要求回执
    @Property(column="N_RECEIPT")
    private Integer receipt;

    //生效日期
    @Property(column="D_YXRQ")
    private String yxrq;

    //无效日期
    @Property(column="D_WXRQ")
    private String wxrq;

    //模式
    @Property(column="N_MODE")
    private Integer mode;

    //状态
    @Property(column="N_STATUS", defaultValue = "1")
    private Integer status;

    //是否已办 是:1 否:0
    @Property(column="N_DONE", defaultValue = "0")
    private Integer done;

    //最后修改时间
    @Property(column="V_UTIME")
    private String utime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGgid() {
        return ggid;
    }

    public void setGgid(String ggid) {
        this.ggid = ggid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getReceipt() {
        return receipt;
    }

    public void setReceipt(Integer receipt) {
        this.receipt = receipt;
    }

    public String getYxrq() {
        return yxrq;
    }

    public void setYxrq(String yxrq) {
        this.yxrq = yxrq;
    }

    public String getWxrq() {
        return wxrq;
    }

    public void setWxrq(String wxrq) {
        this.wxrq = wxrq;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDone() {
        return done;
    }

    public void setDone(Integer done) {
        this.done = done;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getTdbc() { return  tdbc;   }

    public void setTdbc(String tdbc) {  this.tdbc = tdbc;    }

    public String getTdjh() {        return tdjh;    }

    public void setTdjh(String tdjh) {  this.tdjh = tdjh;   }

    public String getTddh() {return tddh;}

    public void setTddh(String tddh) {    this.tddh = tddh; }

    //获取待处理条数
    public static int getDbsyNumsByMode(int mode) {
        // Stays 0 when the table is absent or the query returns no model.
        int dbsyNums = 0;
        if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            DbModel dbModel;
            // 待办事宜
            if(mode == 0) {
                // Mode 0 counts not-done status 1 rows inside the validity window; the current
                // time is formatted twice and compared as text with D_YXRQ and D_WXRQ, so stored
                // dates must use Constant.DATE_TIME_FORMAT for the comparison to order them.
                // Unlike getGgxxList, no V_USERID filter applies here.
                dbModel = Constant.mGtffaDb.findDbModelBySQL("select count(*) COUNT " +
                        "from PDA_T_DBSYB where " +
                        "N_STATUS=1 and N_DONE='0' and " +
                        "N_MODE=" + mode + " and " +
                        "D_YXRQ<='" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "' and " +
                        "D_WXRQ>'" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "'"
                );
            } else {
                // Any other mode counts not-done status 2 rows grouped by V_CONT, so rows with the
                // same content count once: three rows with two distinct contents give 2, the same
                // as the row count of getPtxx for mode 2 or getStxx for mode 1.
                dbModel = Constant.mGtffaDb.findDbModelBySQL("select count(*) COUNT from " +
                        "(select * " +
                        "from PDA_T_DBSYB where " +
                        "N_STATUS=2 and N_DONE='0' and " +
                        "N_MODE=" + mode + " group by V_CONT)"
                );
            }

            if (dbModel != null) {
                dbsyNums = dbModel.getInt("COUNT");
            }
        }
        return dbsyNums;
    }

    //获取公告列表
    public static List<DbsyDb> getGgxxList(int type) {
        List<DbsyDb> ggxxList;

        // Types 1 and 2 and the default branch keep the current user's mode 0, status 1 rows
        // inside the validity window, ordered by D_YXRQ; type 1 ignores N_DONE, type 2 takes done
        // rows and the default takes not-done rows.
        if(type == 1) {//有效期内的公告
            ggxxList = Constant.mGtffaDb.findAllByWhere(DbsyDb.class,
                    "V_USERID = '" + escape(Constant.mPubProperty.getSystem("USERID")) + "' and "
                    + "N_STATUS=1 and N_MODE=0 and "
                    + "D_YXRQ<='" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "' and D_WXRQ>'" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "'",
                    " D_YXRQ");
        } else if(type == 2) {//已办公告
            ggxxList = Constant.mGtffaDb.findAllByWhere(DbsyDb.class,
                    "V_USERID = '" + escape(Constant.mPubProperty.getSystem("USERID")) + "' and "
                            + "N_STATUS=1 and N_DONE='1' and N_MODE=0 and "
                            + "D_YXRQ<='" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "' and D_WXRQ>'" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "'",
                    " D_YXRQ");
        } else if(type == 3) {//派揽任务
            // Types 3 and 4 split not-done mode 5 rows by D_YXRQ: saveYjlsdb writes an empty
            // D_YXRQ, so its rows land in type 3, while saveYjlsCb stores cbid there, so its rows
            // land in type 4. Neither filters by user, and the ORDER BY is part of the where text.
            ggxxList = Constant.mGtffaDb.findAllByWhere(DbsyDb.class, "N_STATUS=2 and N_MODE=5 and N_DONE='0' and D_YXRQ='' order by N_GGID desc");
        } else if(type == 4) {//催办任务
            ggxxList = Constant.mGtffaDb.findAllByWhere(DbsyDb.class, "N_STATUS=2 and N_MODE=5 and N_DONE='0' and D_YXRQ!='' order by N_GGID desc");
        } else { //未办公告
            ggxxList = Constant.mGtffaDb.findAllByWhere(DbsyDb.class,
                    "V_USERID = '" + escape(Constant.mPubProperty.getSystem("USERID")) + "' and "
                            + "N_STATUS=1 and N_DONE='0' and N_MODE=0 and "
                            + "D_YXRQ<='" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "' and D_WXRQ>'" + StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT) + "'",
                    "D_YXRQ");
        }

        return ggxxList;
    }

    //判断公告是否存在
    public static int isGgxxExists(String ggid) {
        // Returns 1 when a row with this N_GGID exists, 0 when none exists or the table is absent,
        // and -1 when the query returns no model or throws.
        int isExists = 0;
        try {
            if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
                DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT " +
                        "from PDA_T_DBSYB where N_GGID='" + escape(ggid) + "'");
                if (dbModel != null) {
                    if (dbModel.getInt("N_COUNT") != 0) {
                        isExists = 1;
                    } else {
                        isExists = 0;
                    }
                } else {
                    isExists = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isExists = -1;
        }

        return isExists;
    }
    //保存公告
    public static int saveGgxx(String ggid, String title, String cont, String receipt, String stime, String etime, String userId) {
        int iRet = 0;
        // The new row is mode 0 with status 1, belongs to userId and is stamped with the current
        // time.
        DbsyDb ggxx = new DbsyDb();
        ggxx.setGgid(ggid);
        ggxx.setTitle(title);
        ggxx.setContent(cont);
        // receipt must be non-null; only the exact text "1" stores 1, and any other value, such as
        // "Y", stores 0.
        if (receipt.equals("1")) {
            ggxx.setReceipt(1);
        } else {
            ggxx.setReceipt(0);
        }
        ggxx.setYxrq(stime);
        ggxx.setWxrq(etime);
        ggxx.setMode(0);
        ggxx.setStatus(1);
        ggxx.setUserId(userId);
        ggxx.setUtime(StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
        try {
            // Only a positive result blocks the save, so a -1 from a failed check counts as
            // absence and the row is still inserted. The return value is 1 for an existing N_GGID,
            // 0 after saving, and -1 on DbException.
            int isExists = DbsyDb.isGgxxExists(ggid);
            if (isExists > 0) {
                iRet = 1; //记录已存在
            } else {
                Constant.mGtffaDb.save(ggxx);
                iRet = 0; //保存成功
            }
        } catch (DbException e) {
            e.printStackTrace();
            iRet = -1; //存取数据库异常
        }
        return iRet;
    }

    //更新公告待办状态
    public static void updateGgxxDone(int isDone, String ggid) {
        // Sets N_DONE to 1 on every row whose N_GGID matches, which moves a mode 0 row from the
        // default branch of getGgxxList to type 2.
        DbsyDb ggxx = new DbsyDb();
        ggxx.setDone(1);
        try {
            Constant.mGtffaDb.update(ggxx, "N_GGID='" + escape(ggid) + "'");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveBklsDbsy(String title, String cont){
        // Writes a mode 3, status 2 row with no user or N_GGID; rows with the same title and
        // content are deleted first, so repeated calls leave a single copy.
        DbsyDb ggxx = new DbsyDb();
        ggxx.setTitle(title);
        ggxx.setContent(cont);
        ggxx.setReceipt(0);
        ggxx.setYxrq("");
        ggxx.setWxrq("");
        ggxx.setMode(3);
        ggxx.setStatus(2);
        ggxx.setUtime(StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
        try {
            deleteDbsyByTitle(title, cont);
            Constant.mGtffaDb.save(ggxx);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static void deleteDbsyByTitle(String title, String cont) {
        if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            // Matches on title and content alone, across every mode, so it can also remove mode 0,
            // 1, 2 or 5 rows that share both values.
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "V_TITLE = '" + escape(title) + "' and V_CONT = '" + escape(cont) + "'");
        }
    }
    public static List<DbsyDb> getBkxx() {
        List<DbsyDb> dbsyList;
        // Reads the not-done rows written by saveBklsDbsy; N_STATUS > 0 accepts status 1 as well
        // as 2.
        dbsyList = Constant.mGtffaDb.findAllByWhere(DbsyDb.class, "N_STATUS > 0 AND N_DONE = '0' AND N_MODE = 3");
        return dbsyList;
    }
    public static int isDbsyExist(String title) {
        // Uses the same three-way result as isGgxxExists, keyed on V_TITLE instead of N_GGID.
        int isExists = 0;
        try {
            if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
                DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT " +
                        "from PDA_T_DBSYB where V_TITLE='" + escape(title) + "'");
                if (dbModel != null) {
                    if (dbModel.getInt("N_COUNT") != 0) {
                        isExists = 1;
                    } else {
                        isExists = 0;
                    }
                } else {
                    isExists = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isExists = -1;
        }

        return isExists;
    }
    public static String getMaxId() {//获取最大ID
        String maxId;
        // Stays empty if the max query returns no model or anything throws.
        maxId = "";
        try {
            // A missing or empty table yields "1" as the first id; otherwise the result is the
            // largest N_SYID plus one, so 7 gives "8".
            if (!Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
                return "1";
            }
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("SELECT count(1) N_COUNT FROM PDA_T_DBSYB");
            if (dbModel.getInt("N_COUNT") == 0) {
                return "1";
            }
            // IFNULL maps a null N_SYID to '0' before MAX is taken.
            DbModel dbModel2 = Constant.mGtffaDb.findDbModelBySQL("SELECT MAX(IFNULL(N_SYID,'0')) ID FROM PDA_T_DBSYB");
            if (dbModel2 != null) {
                maxId = String.valueOf(dbModel2.getInt("ID") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxId;
    }

    public static List<DbModel> getPtxx() {//获取平台消息标题
        List<DbModel> dbsyList = null;
        if(Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            // Grouping by V_CONT returns one row per distinct content, while getPtdb returns every
            // matching row; both read only not-done status 2, mode 2 rows.
            dbsyList = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_DBSYB" +
            " WHERE N_STATUS = 2 AND N_DONE = '0' AND N_MODE = 2 group by V_CONT");
        }

        return dbsyList;
    }

    public static List<DbModel> getPtdb() {//获取平台消息待办内容
        List<DbModel> dbsyList = null;
        if(Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            dbsyList = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_DBSYB" +
            " WHERE N_STATUS = 2 AND N_DONE = '0' AND N_MODE = 2");
        }

        return dbsyList;
    }

    //保存平台消息
    public static void savePtxx(String title, String cont, String tdbc, String tdrq, String tdjh, String tddh){
        DbsyDb ptxx = new DbsyDb();
        ptxx.setTitle(title);
        ptxx.setContent(cont);
        ptxx.setTdbc(tdbc);
        ptxx.setReceipt(0);
        ptxx.setYxrq("");
        ptxx.setWxrq("");
        ptxx.setMode(2);
        ptxx.setStatus(2);
        // V_UTIME holds the caller's tdrq, not the current time, because updatePtxxDone,
        // deletePtxx and deletePtxxByTdrq find rows by that value.
        ptxx.setUtime(tdrq);
        ptxx.setTddh(tddh);
        ptxx.setTdjh(tdjh);
        try {
            // delete receives the new object before save; an exception from either call skips the
            // rest and is only printed.
            Constant.mGtffaDb.delete(ptxx);
            Constant.mGtffaDb.save(ptxx);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updatePtxxDone(int isDone, String content, String tdrq, String tdbc){
        DbsyDb dbsy = new DbsyDb();
        dbsy.setDone(1);
        try {
            // Marks as done only the mode 2 rows whose V_UTIME, C_TDBC and content all equal the
            // given values.
            Constant.mGtffaDb.update(dbsy, "V_UTIME='" + escape(tdrq) + "' AND C_TDBC='" + escape(tdbc) + "' AND V_CONT='" + escape(content) + "' AND N_MODE = 2");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deletePtxx(String rq, String tdjh, String tddh, String tdbc){
        try {
            // All four keys must match exactly; rq is compared with V_UTIME, which holds the tdrq
            // that savePtxx stored.
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "V_TDJH = '" + escape(tdjh) + "' AND V_TDDH = '" + escape(tddh) + "' AND C_TDBC = '" + escape(tdbc) + "' AND V_UTIME = '" + escape(rq) + "' AND N_MODE = 2");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deletePtxxByTdrq(String tdjh, String tdrq){
        if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)){
            // Removes mode 2 rows for this tdjh whose V_UTIME sorts below tdrq as text, meaning
            // the older ones when both use the same date format.
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "V_TDJH = '" + escape(tdjh) + "' AND V_UTIME<'" + escape(tdrq) + "' AND N_MODE = 2");
        }
    }

    public static List<DbModel> getStxx() {//获取站台消息标题
        List<DbModel> dbsyList = null;
        if(Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            // Gives the mode 1 version of getPtxx, with one row per distinct V_CONT.
            dbsyList = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_DBSYB" +
                    " WHERE N_STATUS = 2 AND N_DONE = '0' AND N_MODE = 1 group by V_CONT");
        }

        return dbsyList;
    }

    public static List<DbModel> getStdb() {//获取站台消息待办内容
        List<DbModel> dbsyList = null;
        if(Constant.mGtffaDb.tableIsExist(DbsyDb.class)) {
            // Gives the mode 1 version of getPtdb, returning every matching row.
            dbsyList = Constant.mGtffaDb.findDbModelListBySQL("select * from PDA_T_DBSYB" +
                    " WHERE N_STATUS = 2 AND N_DONE = '0' AND N_MODE = 1");
        }

        return dbsyList;
    }

    public static void saveStxx(String title, String cont, String tdbc, String tdrq, String tdjh, String tddh){
        DbsyDb stxx = new DbsyDb();
        stxx.setTitle(title);
        stxx.setContent(cont);
        stxx.setTdbc(tdbc);
        stxx.setReceipt(0);
        stxx.setYxrq("");
        stxx.setWxrq("");
        // Mirrors savePtxx but with mode 1, so the two kinds share columns yet never match each
        // other's N_MODE filters.
        stxx.setMode(1);
        stxx.setStatus(2);
        stxx.setUtime(tdrq);
        stxx.setTddh(tddh);
        stxx.setTdjh(tdjh);
        try {
            Constant.mGtffaDb.delete(stxx);
            Constant.mGtffaDb.save(stxx);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateStxxDone(int isDone, String content, String tdrq, String tdbc){
        DbsyDb dbsy = new DbsyDb();
        dbsy.setDone(1);
        try {
            // Uses the same matching as updatePtxxDone, restricted to mode 1.
            Constant.mGtffaDb.update(dbsy, "V_UTIME='" + escape(tdrq) + "' AND C_TDBC='" + escape(tdbc) + "' AND V_CONT='" + escape(content) + "' AND N_MODE = 1");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteStxx(String rq, String tdjh, String tddh, String tdbc){
        try {
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "V_TDJH = '" + escape(tdjh) + "' AND V_TDDH = '" + escape(tddh) + "' AND C_TDBC = '" + escape(tdbc) + "' AND V_UTIME = '" + escape(rq) + "' AND N_MODE = 1");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteStxxByTdrq(String tdjh, String tdrq, String tddh){
        if (Constant.mGtffaDb.tableIsExist(DbsyDb.class)){
            // Unlike deletePtxxByTdrq, this also requires V_TDDH to match.
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "V_TDJH = '" + escape(tdjh) + "' AND V_UTIME<'" + escape(tdrq) + "' AND V_TDDH='" + escape(tddh) + "' AND N_MODE = 1");
        }
    }

    /******************************************
     * 功能: 保存预警履散信息
     * 变量: rwid,user,lxdh,yjdz,ypw,slsj
     ******************************************/
    public static void saveYjlsdb(String rwid,String user,String lxdh,String yjdz,String ypw,String slsj){
        // Rows are keyed by rwid in N_GGID; deleting that id first keeps one row per task, and the
        // empty D_YXRQ places the row under getGgxxList type 3. The content joins the caller's
        // values, so a null argument shows as the text null.
        DbsyDb task = new DbsyDb();
        task.setGgid(rwid);
        task.setTitle("派揽任务");
        task.setContent("客户:"+user+" 电话:"+lxdh+" 地址:"+yjdz+" 要寄物品:"+ypw+" 来电时间:"+slsj);
        task.setReceipt(1);
        task.setYxrq("");
        task.setWxrq("");
        task.setMode(5);
        task.setStatus(2);
        task.setUtime(StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
        try {
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "N_GGID='" + escape(rwid) +"'");
            Constant.mGtffaDb.save(task);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /******************************************
     * 功能: 保存预警履散信息催办
     * 变量: cbid,cbsj,rwid,user,lxdh,yjdz,ypw,slsj
     ******************************************/
    public static void saveYjlsCb(String cbid,String cbsj,String rwid,String user,String lxdh,String yjdz,String ypw,String slsj){
        // cbid goes into both N_GGID and D_YXRQ, so a non-empty cbid puts the row under
        // getGgxxList type 4. Because rwid and cbid share the N_GGID column, a cbid equal to an
        // existing rwid replaces that task row.
        DbsyDb task = new DbsyDb();
        task.setGgid(cbid);
        task.setTitle("催办任务");
        task.setContent("客户:"+user+" 电话:"+lxdh+" 地址:"+yjdz+" 要寄物品:"+ypw+" 来电时间:"+slsj+" 催办时间:"+cbsj);
        task.setReceipt(1);
        task.setYxrq(cbid);
        task.setWxrq("");
        task.setMode(5);
        task.setStatus(2);
        task.setUtime(StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
        try {
            //删除历史催办信息，只保存最新催办信息
            Constant.mGtffaDb.deleteByWhere(DbsyDb.class, "N_GGID='" + escape(cbid) +"'");
            Constant.mGtffaDb.save(task);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /******************************************
     * 功能: 更新预警履散待办状态
     * 变量: id,pwff
     ******************************************/
    public static void updateYjlsStatus(String id, String pwff) {
        DbsyDb task = new DbsyDb();
        // Stores pwff in D_WXRQ of the rows whose N_GGID equals id; neither the type 3 nor the
        // type 4 filter of getGgxxList reads that column.
        task.setWxrq(pwff);
        try {
            Constant.mGtffaDb.update(task, "N_GGID='" + escape(id) +"'");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /******************************************
     * 功能: 更新公告信息
     * 参数: userId
     ******************************************/
    public static int updateGgxx(String userId) {
        int rc;
        // The transaction begins before the server call and every branch ends it, but only the
        // branch that processed rows commits, so saves from the loop are kept only on that path.
        Constant.mGtffaDb.beginTransaction();//开启数据库事务
        PubData data = Constant.mUipsysClient.sendData("610111", userId);
        // A null reply returns -1; an HV_YDM other than "0000" logs HV_ERR and returns -2; a first
        // COLL cell of "00" returns 0; and processing the rows returns 1.
        if (data == null) {
            MyLog.e("Ggxx", "UPDATE Ggxx  rest is null");
            Constant.mGtffaDb.endTransaction();
            rc = -1;
        } else {
            if (data.GetValue("HV_YDM").equals("0000")) {
                if (!data.GetValue("COLL", 0, 0).equals("00")) {
                    int okcnt = 0;
                    int iRow = data.GetCollectRow("COLL");
                    // Each COLL row supplies N_GGID, title, content, receipt, start time and end
                    // time in columns 0 to 5. okcnt counts only freshly saved rows, so three rows
                    // with one already stored give okcnt 2.
                    for (int row = 0; row < iRow; row++) {
                        int iRet = DbsyDb.saveGgxx(data.GetValue("COLL", row, 0), data.GetValue("COLL", row, 1),
                                data.GetValue("COLL", row, 2), data.GetValue("COLL", row, 3),
                                data.GetValue("COLL", row, 4), data.GetValue("COLL", row, 5),userId);
                        if (iRet == 0 ) {
                            okcnt++;
                        }
                    }
                    Constant.mGtffaDb.commitTransaction();
                    Constant.mGtffaDb.endTransaction();
                    // The notification is raised, and Constant.mNoticationFlag set to 1, only when
                    // at least one new row was saved; rc is still 1 when every row already
                    // existed.
                    if (okcnt > 0) {
                        MyLog.d("KKK", "okcnt=" + okcnt);
                        GtApplication.setNotication("新公告", "有" + okcnt + "条新公告等待你查看。", "com.welvotec.yzhd.dbsy.GgxxActivity");
                        Constant.mNoticationFlag = 1;
                    }
                    rc = 1;
                } else {
                    //没有公告数据
                    Constant.mGtffaDb.endTransaction();
                    rc = 0;
                }
            } else {
                MyLog.e("Ggxx", "PDATE Ggxx rest err = " + data.GetValue("HV_ERR"));
                Constant.mGtffaDb.endTransaction();
                rc = -2;
            }
        }

        return rc;
    }
}
