/*
 * Maps rows of the PDA_T_ZTYYB table to objects and wraps the table's few operations in static
 * helpers that all go through the shared Constant.mGtffaDb handle. UpdataZtyy saves one record at
 * a time and stamps each with today's yyyyMMdd date. IsUpdata compares a stored D_GXRQ with today
 * to tell whether the table was already filled today, and deleteztyy empties the table. The
 * delete, query and date-check helpers first check that the table exists, so before it is created
 * they do nothing, return null or report false.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;

import java.util.List;

@Table(name = "PDA_T_ZTYYB")
public class ZtyyDb {
    @PrimaryKey(column = "id")
    private int id;
    @Property(column = "V_YYDM")
    private String yydm;
    @Property(column = "V_YYMC")
    private String yymc;
    @Property(column = "C_YYLX")
    private String yylx;
    /**
     * Update date, held as an eight-digit yyyyMMdd string, which is the form IsUpdata compares
     * against.
     */
    @Property(column = "D_GXRQ")
    private String gxrq;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getYydm() {
        return yydm;
    }

    public void setYydm(String yydm) {
        this.yydm = yydm;
    }

    public String getYymc() {
        return yymc;
    }

    public void setYymc(String yymc) {
        this.yymc = yymc;
    }

    public String getYylx() {
        return yylx;
    }

    public void setYylx(String yylx) {
        this.yylx = yylx;
    }

    public String getGxrq() {
        return gxrq;
    }

    public void setGxrq(String gxrq) {
        this.gxrq = gxrq;
    }

    /**
     * 清空表数据
     */
    public static void deleteztyy() {
        if (Constant.mGtffaDb.tableIsExist(ZtyyDb.class)) {
            Constant.mGtffaDb.clean(ZtyyDb.class);
        }
    }

    /**
     * 按类型查询，表不存在时返回null
     */
    public static List<ZtyyDb> SelectByYylx(String C_YYLX, Boolean IsYpdj) {
        if (Constant.mGtffaDb.tableIsExist(ZtyyDb.class)) {
            // 转义单引号，防止拼接的条件被篡改
            String yylxValue = C_YYLX == null ? null : C_YYLX.replace("'", "''");
            // IsYpdj true returns every row of the given type; false also drops rows whose V_YYDM
            // is '23'.
            if (IsYpdj)
                return Constant.mGtffaDb.findAllByWhere(ZtyyDb.class, "C_YYLX = '" + yylxValue + "'");
            else
                return Constant.mGtffaDb.findAllByWhere(ZtyyDb.class, "C_YYLX = '" + yylxValue + "' AND V_YYDM != '23'");
        } else {
            return null;
        }
    }

    /**
     * 判断今天是否已更新
     */
    public static boolean IsUpdata() {
        boolean isUpdata = false;
        if (Constant.mGtffaDb.tableIsExist(ZtyyDb.class)) {
            // A single row's D_GXRQ is compared with today, and UpdataZtyy stamps every row with
            // the day it was saved, so a table filled earlier today yields true and one filled on
            // any earlier day yields false.
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL("SELECT D_GXRQ FROM PDA_T_ZTYYB");
            if (dbModel != null) {
                if (dbModel.getString("D_GXRQ").equals(StaticFuncs
                        .getDateTime("yyyyMMdd"))) {
                    isUpdata = true;
                }
            }
        }
        return isUpdata;
    }

    /**
     * 保存一条记录，更新日期为今天
     */
    public static void UpdataZtyy(String V_YYDM, String V_YYMC, String C_YYLX) {
        // The id is left unset and only the three passed values plus today's date are filled in
        // before saving.
        ZtyyDb ztyyDb = new ZtyyDb();
        ztyyDb.setYydm(V_YYDM);
        ztyyDb.setYymc(V_YYMC);
        ztyyDb.setYylx(C_YYLX);
        ztyyDb.setGxrq(StaticFuncs
                .getDateTime("yyyyMMdd"));
        Constant.mGtffaDb.save(ztyyDb);
    }
}
