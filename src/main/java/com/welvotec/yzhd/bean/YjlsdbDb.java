/*
 * Stores task rows of two types, held in C_RWLX, that two remote requests fetch, and answers list
 * and count queries over them. updateYjplxx sends codes 610120 and 610122 with a user id and hands
 * every returned row to SavePlInfo. SavePlInfo replaces or deletes stored rows for the same task
 * id, depending on the state value it is given. The list and count methods filter by task type, by
 * feedback status C_FKZT and by the D_GXRQ date that SavePlInfo stamps at save time.
 * UpdateYjlsStatus changes a task's status and mirrors certain changes onto the other type's row
 * with the same task id.
 */
package com.welvotec.yzhd.bean;

import android.database.DatabaseUtils;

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

/**
 * 银监函单本地数据库影射表
 */
@Table(name = "PDA_T_YJLSDBB")
public class YjlsdbDb {
    /**
     * 自增ID
     */
    @PrimaryKey(column = "V_ID")
    private int id;
    // 任务ID
    @Property(column = "N_RWID")
    private String rwid;
    // 任务类型
    @Property(column = "C_RWLX")
    private String rwlx;
    // 催办ID
    @Property(column = "N_CBID")
    private String cbid;
    // 抵债资产明细表ID
    @Property(column = "N_DZYHID")
    private String dzyhid;
    // 催办时间
    @Property(column = "D_CBSJ")
    private String cbsj;
    // 联系人
    @Property(column = "V_LXR")
    private String lxr;
    // 联系方式
    @Property(column = "V_LXFS")
    private String lxfs;
    // 配送地址
    @Property(column = "V_PLDZ")
    private String pldz;
    // 配送物品
    @Property(column = "V_PLWP")
    private String plwp;
    // 领取时间
    @Property(column = "D_LDSJ")
    private String ldsj;
    // 反馈状态
    @Property(column = "C_FKZT", defaultValue = "0")
    private String fkzt;

    @Property(column = "V_LSH")
    private String lsh;
    // 更新日期
    @Property(column = "D_GXRQ")
    private String gxrq;
    @Property(column = "D_YSJSJ")
    private String ysjsj;


    public String getYsjsj() {
        return ysjsj;
    }

    public void setYsjsj(String ysjsj) {
        this.ysjsj = ysjsj;
    }

    public String getLsh() {
        return lsh;
    }

    public void setLsh(String lsh) {
        this.lsh = lsh;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRwid() {
        return rwid;
    }

    public void setRwid(String rwid) {
        this.rwid = rwid;
    }

    public String getRwlx() {
        return rwlx;
    }

    public void setRwlx(String rwlx) {
        this.rwlx = rwlx;
    }

    public String getCbid() {
        return cbid;
    }

    public void setCbid(String cbid) {
        this.cbid = cbid;
    }

    public String getDzyhid() {
        return dzyhid;
    }

    public void setDzyhid(String dzyhid) {
        this.dzyhid = dzyhid;
    }

    public String getCbsj() {
        return cbsj;
    }

    public void setCbsj(String cbsj) {
        this.cbsj = cbsj;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public String getPldz() {
        return pldz;
    }

    public void setPldz(String pldz) {
        this.pldz = pldz;
    }

    public String getPlwp() {
        return plwp;
    }

    public void setPlwp(String plwp) {
        this.plwp = plwp;
    }

    public String getLdsj() {
        return ldsj;
    }

    public void setLdsj(String ldsj) {
        this.ldsj = ldsj;
    }

    public String getFkzt() {
        return fkzt;
    }

    public void setFkzt(String fkzt) {
        this.fkzt = fkzt;
    }

    public String getGxrq() {
        return gxrq;
    }

    public void setGxrq(String gxrq) {
        this.gxrq = gxrq;
    }

    /**
     * Wraps a value as a SQL string literal with inner single quotes doubled, and null becomes the
     * text 'null' via String.valueOf.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // 返回：0=新记录，1=该任务已存在，-1=数据库错误
    public static int SavePlInfo(String rwid, String rwlx, String cbid,
                                 String cbsj, String lxr, String lxfs, String pldz, String plwp,
                                 String ldsj, String dzyhid, String v_zt, String d_ysjsj, String v_lsh) {
        // The row object is built up front but saved only in the v_zt "2" branch, and for any
        // other v_zt it is discarded.
        int rspFlag = 0;
        YjlsdbDb yjlsdb = new YjlsdbDb();
        yjlsdb.setRwid(rwid);
        yjlsdb.setRwlx(rwlx);
        yjlsdb.setCbid(cbid);
        yjlsdb.setDzyhid(dzyhid);
        yjlsdb.setCbsj(cbsj);
        yjlsdb.setLxr(lxr);
        yjlsdb.setLxfs(lxfs);
        yjlsdb.setPldz(pldz);
        yjlsdb.setPlwp(plwp);
        yjlsdb.setLdsj(ldsj);
        yjlsdb.setYsjsj(d_ysjsj);
        yjlsdb.setLsh(v_lsh);
        // D_GXRQ is today's date at save time, and the date-range queries below filter on it.
        yjlsdb.setGxrq(StaticFuncs.getDateTime(Constant.DATE_FORMAT));

        // Sets the return to 1 when a row with this N_RWID already exists, but the save or delete
        // below runs regardless, so a 1 does not mean nothing was written.
        if (Constant.mGtffaDb.tableIsExist(YjlsdbDb.class)) {
            int count = Constant.mGtffaDb
                    .findDbModelBySQL(
                            "select COUNT(*) N_COUNT from PDA_T_YJLSDBB WHERE N_RWID="
                                    + quote(rwid)).getInt("N_COUNT");
            if (count > 0) {
                rspFlag = 1;
            }

        }
        // v_zt为2时替换保存，为3或为空时删除待办1的记录
        if (v_zt.equals("2")) {
            try {
                // For type 1 or 2, an earlier row with the same task id and type is removed first,
                // so the save replaces it, while any other type value keeps old rows and adds a
                // new one.
                if (rwlx.equals("1")) {
                    Constant.mGtffaDb.deleteByWhere(YjlsdbDb.class, "N_RWID="
                            + quote(rwid) + " AND C_RWLX=" + quote(rwlx));
                } else if (rwlx.equals("2")) {
                    Constant.mGtffaDb.deleteByWhere(YjlsdbDb.class, "N_RWID="
                            + quote(rwid) + " AND C_RWLX=" + quote(rwlx));
                }
                // If the save throws after the delete, the old row stays deleted and -1 is
                // returned.
                Constant.mGtffaDb.save(yjlsdb);

            } catch (DbException dbe) {
                MyLog.e("MMM", "Err=" + dbe.toString());
                dbe.printStackTrace();
                rspFlag = -1;
            }
        } else if (v_zt.equals("3") || !StaticFuncs.isStrNotEmpty(v_zt)) {
            try {
                // For a type 1 task this deletes every row with that task id whatever its type, so
                // a matching type 2 row goes too, and type 2 tasks in this branch leave the table
                // unchanged.
                if (rwlx.equals("1")) {
                    Constant.mGtffaDb.deleteByWhere(YjlsdbDb.class, "N_RWID="
                            + quote(rwid));
                }

            } catch (DbException dbe) {
                MyLog.e("MMM", "Err=" + dbe.toString());
                dbe.printStackTrace();
                rspFlag = -1;
            }
        }

        // For example, an existing type 1 task sent again with v_zt "2" returns 1 after its row is
        // replaced, while a new task id returns 0.
        return rspFlag;
    }

    // 查询已领取回来的信息
    public static List<DbModel> GetPlinfo(int rowlx) {
        List<DbModel> will_list = null;
        if (Constant.mGtffaDb.tableIsExist(YjlsdbDb.class)) {
            // Type 1 lists rows with status 0 or 4 whose D_YSJSJ, compared as text, is not before
            // today in Constant.DATE_FORMAT. Type 2 lists statuses 0, 2, 3 and 4 with no date
            // limit, and any other rowlx or a missing table returns null.
            if (rowlx == 1) {
                will_list = Constant.mGtffaDb
                        .findDbModelListBySQL("select * from PDA_T_YJLSDBB WHERE C_RWLX = '"
                                + rowlx
                                + "' "
                                + "AND (C_FKZT = '0' OR C_FKZT = '4') "
                                + "AND D_YSJSJ>='"
                                + StaticFuncs
                                .getDateTime(Constant.DATE_FORMAT) + "'");
            } else if (rowlx == 2) {
                will_list = Constant.mGtffaDb
                        .findDbModelListBySQL("select * from PDA_T_YJLSDBB WHERE C_RWLX = '"
                                + rowlx
                                + "' AND (C_FKZT = '0' OR C_FKZT = '2' OR C_FKZT = '3' OR C_FKZT = '4')");
            }
        }
        return will_list;
    }

    // 查询待办数量
    public static int getDbsyNumsByMode() {

        // Counts rows of both types whose status is 0, 2, 3 or 4, the same set used for the type 2
        // list, and returns 0 when the table is missing.
        if (Constant.mGtffaDb.tableIsExist(YjlsdbDb.class)) {
            return Constant.mGtffaDb
                    .findDbModelBySQL("select COUNT(*) N_COUNT from PDA_T_YJLSDBB WHERE (C_FKZT = '0' OR C_FKZT = '2' OR C_FKZT = '3' OR C_FKZT = '4')")
                    .getInt("N_COUNT");
        } else {
            return 0;
        }
    }

    // 根据日期查询已领取回来的信息
    public static List<DbModel> GetPlinfoByRq(int rowlx, String qsrq,
                                              String zzrq) {
        // qsrq and zzrq bound D_GXRQ inclusively and are compared as text, so they must be in the
        // format SavePlInfo writes; any rowlx other than 1 or 2 returns null.
        List<DbModel> will_list = null;
        if (Constant.mGtffaDb.tableIsExist(YjlsdbDb.class)) {
            if (rowlx == 1) {
                will_list = Constant.mGtffaDb
                        .findDbModelListBySQL("select * from PDA_T_YJLSDBB WHERE C_RWLX = '"
                                + rowlx
                                + "' "
                                + "AND D_GXRQ>="
                                + quote(qsrq)
                                + " "
                                + "AND D_GXRQ<="
                                + quote(zzrq));
            } else if (rowlx == 2) {
                will_list = Constant.mGtffaDb
                        .findDbModelListBySQL("select * from PDA_T_YJLSDBB WHERE C_RWLX = '"
                                + rowlx
                                + "' "
                                + "AND D_GXRQ>="
                                + quote(qsrq)
                                + " "
                                + "AND D_GXRQ<=" + quote(zzrq));
            }
        }

        return will_list;
    }

    // 更新反馈状态，并同步另一类型任务的状态
    public static void UpdateYjlsStatus(String id, String status, String rwlx) {
        // Only the status field is set on this object, and each update matches rows by task id and
        // type rather than by primary key.
        YjlsdbDb yjlsdb = new YjlsdbDb();
        yjlsdb.setFkzt(status);
        try {
            Constant.mGtffaDb.update(yjlsdb, "N_RWID=" + quote(id)
                    + " AND C_RWLX=" + quote(rwlx));
            // Mirrors paired states: a type 1 task set to 5 marks the type 2 row with the same id
            // as 1, and a type 2 task set to 1 marks the type 1 row as 5. Other combinations
            // change only the named row.
            if (rwlx.equals("1") && status.equals("5")) {
                yjlsdb.setFkzt("1");
                Constant.mGtffaDb.update(yjlsdb, "N_RWID=" + quote(id)
                        + " AND C_RWLX='2'");
            } else if (rwlx.equals("2") && status.equals("1")) {
                yjlsdb.setFkzt("5");
                Constant.mGtffaDb.update(yjlsdb, "N_RWID=" + quote(id)
                        + " AND C_RWLX='1'");
            }
        } catch (DbException dbe) {
            dbe.printStackTrace();
        }
    }

    // 查询最大提交记录
    public static int GetMaxCountByDate(String qsrq, String zzrq, String rwlx) {
        // Counts all rows of one type whose D_GXRQ falls within qsrq to zzrq inclusive, and
        // GetMinCountByDate adds a status filter to the same query.
        if (Constant.mGtffaDb.tableIsExist(YjlsdbDb.class)) {
            return Constant.mGtffaDb
                    .findDbModelBySQL(
                            "SELECT COUNT(*) N_COUNT FROM PDA_T_YJLSDBB WHERE C_RWLX="
                                    + quote(rwlx) + " AND D_GXRQ>=" + quote(qsrq)
                                    + " AND D_GXRQ<=" + quote(zzrq))
                    .getInt("N_COUNT");
        } else {
            return 0;
        }
    }

    // 查询最小提交记录

    public static int GetMinCountByDate(String qsrq, String zzrq,
                                        String rwlx, String fkzt) {
        // For example, with the same dates and type, a result of 10 from GetMaxCountByDate and 4
        // here for status "1" means 4 of those 10 rows carry that status.
        if (Constant.mGtffaDb.tableIsExist(YjlsdbDb.class)) {
            return Constant.mGtffaDb
                    .findDbModelBySQL(
                            "SELECT COUNT(*) N_COUNT FROM PDA_T_YJLSDBB WHERE C_FKZT="
                                    + quote(fkzt)
                                    + " AND C_RWLX="
                                    + quote(rwlx)
                                    + " AND D_GXRQ>="
                                    + quote(qsrq)
                                    + " AND D_GXRQ<="
                                    + quote(zzrq)).getInt("N_COUNT");
        } else {
            return 0;
        }

    }

    /**
     * Pulls both task types for the user and saves them. The returned value is set only by the
     * second request: 1 when rows were saved, 0 when its first cell is "00", -1 on a null reply
     * and -2 on a non-0000 code.
     */
    public static int updateYjplxx(String USERID) {

        PubData rest;
        int rspFlag = -1;

        // Type 1 rows come back in COLL with the task id in column 0 and the other fields in
        // columns 1 to 9, including the state passed to SavePlInfo as v_zt.
        rest = Constant.mUipsysClient.sendData("610120", USERID);
        if (rest == null) {
            MyLog.e("updateYjplxx", "updateYjplxx 610120  rest is null");
        } else {
            if (!rest.GetValue("HV_YDM").equals("0000")) {
                MyLog.e("updateYjplxx",
                        "updateYjplxx 610120 rest err = " + rest.GetValue("HV_ERR"));
            } else {
                // A first cell of "00" is treated as no rows, so nothing is saved and no notice is
                // shown.
                if (rest.GetValue("COLL", 0, 0).equals("00")) {

                } else {
                    if (rest.GetValue("HV_YDM").equals("0000")) {

                        // flg counts rows whose SavePlInfo returned 0, as happens for a task id
                        // not stored before without a database error. For example, 3 rows with one
                        // already known give 2, and the notice reads 有2条待办任务等待你处理。
                        int flg = 0;

                        int row = rest.GetCollectRow("COLL");
                        for (int i = 0; i < row; i++) {
                            rspFlag = SavePlInfo(
                                    rest.GetValue("COLL", i, 0),
                                    "1",
                                    "",
                                    "",

                                    rest.GetValue("COLL", i, 1),// 联系人
                                    rest.GetValue("COLL", i, 2),// 联系方式
                                    rest.GetValue("COLL", i, 3),// 配送地址
                                    rest.GetValue("COLL", i, 4),// 配送物品
                                    rest.GetValue("COLL", i, 5),// 领取时间
                                    rest.GetValue("COLL", i, 6),// 资产ID 抵债资产明细表ID
                                    rest.GetValue("COLL", i, 7),// 反馈状态
                                    rest.GetValue("COLL", i, 8),// 邮寄时间
                                    rest.GetValue("COLL", i, 9));// 流水号
                            if (rspFlag == 0) {
                                flg += 1;
                            }
                        }

                        if (flg > 0) {
                            GtApplication
                                    .setNotication(
                                            "新待办任务",
                                            "有"
                                                    + flg
                                                    + "条待办任务"
                                                    + "等待你处理。",
                                            "com.welvotec.yzhd.dbsy.YjlsdbActivity");
                            Constant.mNoticationFlag = 2;
                        }
                        rspFlag = 1;
                    }
                }
            }
        }

        // Runs even when the first request failed, so type 2 rows are still fetched.
        rest = Constant.mUipsysClient.sendData("610122", USERID);
        if (rest == null) {

            MyLog.e("updateYjplxx", "updateYjplxx 610122  rest is null");
            rspFlag = -1;
        } else {
            if (!rest.GetValue("HV_YDM").equals("0000")) {
                MyLog.e("updateYjplxx",
                        "updateYjplxx 610122 rest err = " + rest.GetValue("HV_ERR"));
                rspFlag = -2;
            } else {
                if (rest.GetValue("COLL", 0, 0).equals("00")) {
                    rspFlag = 0;
                } else {
                    int row = rest.GetCollectRow("COLL");
                    for (int j = 0; j < row; j++) {

                        // Type 2 rows carry the task id in column 2 and the 催办 id and time in
                        // columns 0 and 1. v_zt is fixed at "2", so each row replaces any stored
                        // row of the same task id and type, with D_YSJSJ left empty.
                        SavePlInfo(
                                rest.GetValue("COLL", j, 2),
                                "2",
                                rest.GetValue("COLL", j, 0),
                                rest.GetValue("COLL", j, 1),
                                rest.GetValue("COLL", j, 3),// 联系人
                                rest.GetValue("COLL", j, 4),// 联系方式
                                rest.GetValue("COLL", j, 5),// 配送地址
                                rest.GetValue("COLL", j, 6),// 配送物品
                                rest.GetValue("COLL", j, 7),// 领取时间
                                rest.GetValue("COLL", j, 8),// 抵债资产明细表ID
                                "2",// 反馈状态
                                "", // 邮寄时间
                                rest.GetValue("COLL", j, 9)// 流水号
                        );

                    }

                    rspFlag = 1;
                }
            }
        }

        return rspFlag;
    }

}
