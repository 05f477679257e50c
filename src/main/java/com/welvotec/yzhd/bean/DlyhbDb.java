/*
 * Stores login users in PDA_T_DLYHB with a name, a password and a V_QX value, and checks logins
 * against that table. Users whose V_QX is not 1 are stored with the password passed through
 * EncodeUtil.Encrypt. judgeYhmAndMm encrypts the typed password the same way before matching, so
 * both methods must use the same key. A successful check copies the user's V_QX into
 * Constant.mUserFuncIds.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.EncodeUtil;

import java.util.List;

/**
 * 登录用户表
 */
@Table(name = "PDA_T_DLYHB")
public class DlyhbDb {

    @Property(column = "V_QX")
    private String qx;

    public String getQx() {
        return qx;
    }

    public void setQx(String qx) {
        this.qx = qx;
    }

    @PrimaryKey(column = "N_YHID")
    private int id;

    @Property(column = "V_YHM")
    private String yhm;

    @Property(column = "V_MM")
    private String mm;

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
    public static void saveYhxx(String V_YHM,String V_MM,String V_QX) {
        String KEY = "<ENCRYPTION_KEY>";
        DlyhbDb mDlyhbDb = new DlyhbDb();
        // V_QX 1 stores the password unchanged and any other value encrypts it; if encryption
        // throws, the password field stays null.
        if(!V_QX.equals("1")){
            try {
                //根据密钥对密码进行加密
                mDlyhbDb.setMm(EncodeUtil.Encrypt(V_MM, KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            mDlyhbDb.setMm(V_MM);
        }
        mDlyhbDb.setYhm(V_YHM);
        mDlyhbDb.setQx(V_QX);
        if (!Constant.mGtffaDb.tableIsExist(DlyhbDb.class)) {
            Constant.mGtffaDb.save(mDlyhbDb);
        }else{
            //把用户名和密码和权限信息存到数据库
            Constant.mGtffaDb.deleteByWhere(DlyhbDb.class, "V_YHM = '"
                    + escapeSql(V_YHM) + "' and V_MM='" + escapeSql(mDlyhbDb.getMm()) + "'");
            Constant.mGtffaDb.save(mDlyhbDb);
        }
    }

    //查询用户名
    public static List<DlyhbDb> getCountIP(){
        if (Constant.mGtffaDb.tableIsExist(DlyhbDb.class)) {
            return Constant.mGtffaDb.findAllByWhere(DlyhbDb.class,
                    " V_QX = '1' ");
        }
        return null;
    }

    //判断账号密码
    public static int judgeYhmAndMm(String V_YHM,String V_MM){
        String KEY = "<ENCRYPTION_KEY>";//密钥
        int res = 0;
        String NEW_MM = "";
        try {
            //根据密钥对密码进行加密
            NEW_MM = EncodeUtil.Encrypt(V_MM, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 转义单引号，防止SQL注入
        String safeYhm = V_YHM == null ? null : V_YHM.replace("'", "''");
        if (Constant.mGtffaDb.tableIsExist(DlyhbDb.class)) {
            DbModel dbModel = Constant.mGtffaDb.findDbModelBySQL(
                    "select count(1) N_COUNT FROM PDA_T_DLYHB WHERE V_YHM='" + safeYhm + "' AND V_MM='" + NEW_MM + "'");
            // The count confirms a match; the second query then reads V_QX, and only a non-empty
            // value counts as a login.
            if (dbModel != null && dbModel.getInt("N_COUNT") != 0) {
                dbModel = Constant.mGtffaDb.findDbModelBySQL(
                        "select V_QX FROM PDA_T_DLYHB WHERE V_YHM='" + safeYhm + "' AND V_MM='" + NEW_MM + "'");

                if (dbModel != null && dbModel.getString("V_QX").length() != 0) {
                    Constant.mUserFuncIds = dbModel.getString("V_QX");
                    //判定账号密码正确
                    res = 1;
                }
            }
        }
        // 1 for a match with a non-empty V_QX, otherwise 0, including when the table is missing.
        return res;
    
    }

}
