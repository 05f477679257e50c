/*
 * Keeps a working table, PDA_T_NQSCLSB, of V_YJHM numbers with their F_DSHK and C_CGBZ values,
 * through Constant.mGtffaDb. selectYjxxByYjhm is the existence check that the save and update
 * methods build on. saveYjxxByYjhm inserts only when the number is absent. updateYjxxByYjhm
 * changes an existing row or falls back to save, so it works as an insert-or-update. Other methods
 * add the F_DSHK column to an existing table, clear the table, list numbers by C_CGBZ and delete
 * by number.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 农情速查临时
 *
 */
@Table(name = "PDA_T_NQSCLSB")
public class NqsclsDb {
    @PrimaryKey(column = "ID")
    private int id;
    @Property(column = "V_YJHM")
    private String yjhm;
    @Property(column = "F_DSHK")
    private String dshk;
    @Property(column = "C_CGBZ")
    private String cgbz;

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

    public String getDshk() {
        return dshk;
    }

    public void setDshk(String dshk) {
        this.dshk = dshk;
    }

    public String getCgbz() {
        return cgbz;
    }

    public void setCgbz(String cgbz) {
        this.cgbz = cgbz;
    }

    // 转义单引号；null保持原样
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 增加字段
     *
     * @return void
     */
    public static void addCol() {
        // Runs only when the table already exists; any exception while altering it is printed and
        // not rethrown, so the caller continues.
        try {
            if (Constant.mGtffaDb.tableIsExist(NqsclsDb.class)) {
                String sql = "alter table PDA_T_NQSCLSB add F_DSHK TEXT DEFAULT ''";
                Constant.mGtffaDb.exeSql(sql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除全部数据
     *
     * @return void
     */
    public static void deleteAll() {
        if (Constant.mGtffaDb.tableIsExist(NqsclsDb.class)) {
            Constant.mGtffaDb.clean(NqsclsDb.class);
        }
    }

    /**
     * 判断该号码是否已经存在
     *
     * @param V_YJHM
     * @return int
     */
    public static int selectYjxxByYjhm(String V_YJHM) {
        // Returns 1 if at least one row has this V_YJHM and 0 otherwise, including when the table
        // does not exist; a count of 3 still gives 1.
        int b = 0;
        if (Constant.mGtffaDb.tableIsExist(NqsclsDb.class)) {
            String countSql = "select COUNT(1) N_COUNT from PDA_T_NQSCLSB WHERE V_YJHM = '" + escapeSql(V_YJHM) + "'";
            DbModel model = Constant.mGtffaDb.findDbModelBySQL(countSql);
            int count = model.getInt("N_COUNT");
            if (count == 0) {
                b = 0;
            } else {
                b = 1;
            }

        }
        return b;
    }

    /**
     * 根据C_CGBZ查找号码
     *
     * @param C_CGBZ
     * @return List<DbModel>
     */
    public static List<DbModel> SelectYjxxByCgbz(String C_CGBZ) {
        // Returns null when the table does not exist, otherwise the list from
        // findDbModelListBySQL, each model holding only V_YJHM.
        List<DbModel> dbmList = null;
        if (Constant.mGtffaDb.tableIsExist(NqsclsDb.class)) {
            String countSql = "SELECT V_YJHM FROM PDA_T_NQSCLSB WHERE C_CGBZ='" + escapeSql(C_CGBZ) + "'";
            dbmList = Constant.mGtffaDb.findDbModelListBySQL(countSql);
            return dbmList;
        } else {
            return dbmList;
        }
    }

    /**
     * 根据号码删除数据
     *
     * @param V_YJHM
     * @return void
     */
    public static void deleteYjxxByYjhm(String V_YJHM) {
        if (Constant.mGtffaDb.tableIsExist(NqsclsDb.class)) {
            Constant.mGtffaDb.deleteByWhere(NqsclsDb.class, " V_YJHM = '" + escapeSql(V_YJHM) + "'");
        }
    }

    /**
     * 保存数据
     *
     * @param V_YJHM
     * @return void
     */
    public static void saveYjxxByYjhm(String V_YJHM, String F_DSHK, String C_CGBZ) {
        // Inserts only when the check does not return 1, so a number already present is left as it
        // is rather than duplicated; a missing table also reads as 0 and leads to the insert.
        if (selectYjxxByYjhm(V_YJHM) != 1) {
            NqsclsDb model = new NqsclsDb();
            model.setYjhm(V_YJHM);
            model.setDshk(F_DSHK);
            model.setCgbz(C_CGBZ);
            Constant.mGtffaDb.save(model);
        }
    }

    /**
     * 更新数据
     *
     * @param V_YJHM
     * @return void
     */
    public static void updateYjxxByYjhm(String V_YJHM,String F_DSHK, String C_CGBZ) {
        if (selectYjxxByYjhm(V_YJHM) == 1) {
            // Only dshk and cgbz are set on this instance; the where clause selects every row with
            // the given V_YJHM.
            NqsclsDb model = new NqsclsDb();
            model.setDshk(F_DSHK);
            model.setCgbz(C_CGBZ);
            Constant.mGtffaDb.update(model, " V_YJHM = '" + escapeSql(V_YJHM) + "'");
        }else {
            // When the number is absent, saveYjxxByYjhm runs its own existence check again before
            // inserting.
            saveYjxxByYjhm(V_YJHM,F_DSHK,C_CGBZ);
        }

    }
}
