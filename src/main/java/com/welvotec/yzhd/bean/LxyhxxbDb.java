/*
 * Maps rows of PDA_T_LXYHXXB, each tying a V_YGID to a V_YGMM and a V_YGQX value, and reads and
 * writes them through the shared Constant.mGtffaDb handle. getYgqx looks up V_YGQX for a matching
 * V_YGID and V_YGMM pair. save inserts or updates a row keyed on V_YGID. Both build SQL by string
 * concatenation, so each quoted value first passes through escapeSql.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

/**
 * 联系用户关系
 * 
 *
 */
@Table(name = "PDA_T_LXYHXXB")
public class LxyhxxbDb {
    @PrimaryKey(column = "N_ID")
    private int id;// 主键
    @Property(column = "V_YGID")
    private String Ygid;
    @Property(column = "V_YGMM")
    private String Ygmm;
    @Property(column = "V_YGQX")
    private String Ygqx;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getYgid() {
        return Ygid;
    }

    public void setYgid(String ygid) {
        Ygid = ygid;
    }

    public String getYgmm() {
        return Ygmm;
    }

    public void setYgmm(String ygmm) {
        Ygmm = ygmm;
    }

    public String getYgqx() {
        return Ygqx;
    }

    public void setYgqx(String ygqx) {
        Ygqx = ygqx;
    }

    // 转义单引号，防止拼接SQL时被注入；null保持原样
    private static String escapeSql(String value) {
        // Doubling each quote keeps it inside the literal: a'b becomes a''b, which the database
        // reads back as a'b.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the empty string when the table is absent or no row matches both V_YGID and V_YGMM;
     * otherwise returns V_YGQX from the model that findDbModelBySQL returns.
     */
    public static String getYgqx(String v_ygid, String v_ygmm) {
        String name = "";
        if (Constant.mGtffaDb.tableIsExist(LxyhxxbDb.class)) {
            String sql = "select V_YGQX from PDA_T_LXYHXXB where V_YGID='" + escapeSql(v_ygid) + "' AND V_YGMM='"
                    + escapeSql(v_ygmm) + "'";
            DbModel model = Constant.mGtffaDb.findDbModelBySQL(sql);
            if (model == null) {
                name = "";
            } else {
                name = model.getString("V_YGQX");
            }
        }

        return name;
    }

    /**
     * Inserts when the table is absent, when the count query yields no model, or when no row has
     * this V_YGID; otherwise it updates. Saving id A twice therefore inserts the first time and
     * then updates the existing A row instead of adding a second one.
     */
    public static void save(String v_ygid, String v_ygmm, String v_ygqx) {
        LxyhxxbDb lxyhxxbDb = null;
        // 判断表是否存在
        if (!Constant.mGtffaDb.tableIsExist(LxyhxxbDb.class)) {
            // 只保存数据
            lxyhxxbDb = new LxyhxxbDb();
            lxyhxxbDb.setYgid(v_ygid);
            lxyhxxbDb.setYgmm(v_ygmm);
            lxyhxxbDb.setYgqx(v_ygqx);
            Constant.mGtffaDb.save(lxyhxxbDb);
        } else {

            String sql = "select count(1) N_COUNT FROM PDA_T_LXYHXXB WHERE V_YGID='" + escapeSql(v_ygid) + "'";
            DbModel model = Constant.mGtffaDb.findDbModelBySQL(sql);
            if (model == null) {
                lxyhxxbDb = new LxyhxxbDb();
                lxyhxxbDb.setYgid(v_ygid);
                lxyhxxbDb.setYgmm(v_ygmm);
                lxyhxxbDb.setYgqx(v_ygqx);
                Constant.mGtffaDb.save(lxyhxxbDb);
            } else {
                int count = model.getInt("N_COUNT");
                if (count == 0) {
                    lxyhxxbDb = new LxyhxxbDb();
                    lxyhxxbDb.setYgid(v_ygid);
                    lxyhxxbDb.setYgmm(v_ygmm);
                    lxyhxxbDb.setYgqx(v_ygqx);
                    Constant.mGtffaDb.save(lxyhxxbDb);
                } else {
                    // count大于等于1
                    lxyhxxbDb = new LxyhxxbDb();
                    lxyhxxbDb.setYgid(v_ygid);
                    lxyhxxbDb.setYgmm(v_ygmm);
                    lxyhxxbDb.setYgqx(v_ygqx);
                    // The where clause, not the id field, picks the rows to change, so every row
                    // with this V_YGID receives the three values.
                    Constant.mGtffaDb.update(lxyhxxbDb, " V_YGID='" + escapeSql(v_ygid) + "'");
                }
            }

        }
    }
}
