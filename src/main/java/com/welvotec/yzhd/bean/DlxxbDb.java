/*
 * Maps the PDA_T_DLXXB table of user names and passwords over the shared Constant.mGtffaDb handle.
 * saveYhm keeps one row per user name by updating an existing row or saving a new one. The two
 * query helpers return null when the table is missing, and addCol adds the V_MM column to an
 * existing table.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

@Table(name = "PDA_T_DLXXB")
public class DlxxbDb {

    @Property(column = "V_MM")
    private String mm;

    @PrimaryKey(column = "N_ID")
    private int id;

    @Property(column = "V_YHM")
    private String yhm;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    // 转义单引号
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    //保存用户信息记录
    public static void saveYhm(String V_YHM,String V_MM) {
        DlxxbDb mDlxxbDb = new DlxxbDb();
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DlxxbDb.class)) {
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select count(1) N_COUNT from PDA_T_DLXXB where V_YHM='" + escapeSql(V_YHM) + "'");
            // An existing row for this name is updated in place and the method returns; a missing
            // table, a null result or a zero count all fall through to a plain save.
            if (dbModel != null && dbModel.getInt("N_COUNT") != 0) {
                //把用户名和密码存到数据库
                mDlxxbDb.setYhm(V_YHM);
                mDlxxbDb.setMm(V_MM);
                Constant.mGtffaDb.update(mDlxxbDb, "V_YHM='" + escapeSql(V_YHM) + "'");
                return;
            }
        }
        mDlxxbDb.setYhm(V_YHM);
        mDlxxbDb.setMm(V_MM);
        Constant.mGtffaDb.save(mDlxxbDb);
    }

    //查询用户信息
    public static List<DlxxbDb> getCountYhm(){
        if (Constant.mGtffaDb.tableIsExist(DlxxbDb.class)) {
            return Constant.mGtffaDb.findAll(DlxxbDb.class);
        }
        // null rather than an empty list when the table is missing.
        return null;
    }

    //查询用户信息
    public static List<DlxxbDb> getCountIP(){
        if (Constant.mGtffaDb.tableIsExist(DlxxbDb.class)) {
            // Keeps only rows whose V_QX column equals 1.
            return Constant.mGtffaDb.findAllByWhere(DlxxbDb.class,
                    " V_QX = '1' ");
        }
        return null;
    }

    public static void addCol(){
        try{
            // 判断表是否存在
            if (Constant.mGtffaDb.tableIsExist(DlxxbDb.class)) {
                // Adds V_MM with an empty default to an existing table; any exception from the
                // statement is printed and swallowed, so a repeated call does not propagate an
                // error.
                Constant.mGtffaDb.exeSql("alter table PDA_T_DLXXB add V_MM TEXT DEFAULT ''");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
