/*
 * Keeps a local table of remark rows, each tying a khbh and product code to a remark id and
 * description, and refills it from a remote request. updateSwyjxx opens a transaction on the
 * shared Constant.mGtffaDb and asks Constant.mUipsysClient for pages of 20 rows with code 600085.
 * Once the first page is accepted it wipes the table and stores every row through SaveBzxx.
 * SelectBzxxByYwcpdm reads rows back by product code and khbh.
 */
package com.welvotec.yzhd.bean;

import android.database.DatabaseUtils;
import android.util.Log;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.exception.DbException;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

/**
 * 银监函单备注影射表
 *
 */
@Table(name = "PDA_T_LSCPBZB")
public class YjlscpbzDb {
    /**
     * 自增ID
     */
    @PrimaryKey(column = "V_ID")
    private int id;
    // 机构号
    @Property(column = "V_KHBH")
    private String khbh;
    // 业务产品描述
    @Property(column = "V_BZMC")
    private String bzmc;
    // 业务产品代码
    @Property(column = "V_YWCPDM")
    private String ywcpdm;
    // 备注ID
    @Property(column = "V_BZID")
    private String bzid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKhbh() {
        return khbh;
    }

    public void setKhbh(String khbh) {
        this.khbh = khbh;
    }

    public String getBzmc() {
        return bzmc;
    }

    public void setBzmc(String bzmc) {
        this.bzmc = bzmc;
    }

    public String getYwcpdm() {
        return ywcpdm;
    }

    public void setYwcpdm(String ywcpdm) {
        this.ywcpdm = ywcpdm;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }


    // 删除备注信息
    public static void DeleteBzxx() {
        // A DbException is only printed, so callers cannot tell whether the table was emptied.
        try {
            Constant.mGtffaDb.clean(YjlscpbzDb.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 查询备注信息
    public static List<YjlscpbzDb> SelectBzxxByYwcpdm(String V_YWCPDM,
                                                      String V_KHBH) {
        List<YjlscpbzDb> list = null;

        // Returns null, not an empty list, when the table has not been created yet, so callers
        // must check for null.
        if (Constant.mGtffaDb.tableIsExist(YjlscpbzDb.class)) {
            list = Constant.mGtffaDb.findAllByWhere(YjlscpbzDb.class,
                    "V_YWCPDM=" + quote(V_YWCPDM) + " AND V_KHBH=" + quote(V_KHBH));
        }
        return list;
    }

    /**
     * Turns a value into a quoted SQL literal with inner quotes doubled, so O'Brien becomes
     * 'O''Brien'. A null argument becomes the text 'null' through String.valueOf, so it never
     * matches a SQL NULL column.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // 保存备注信息
    public static void SaveBzxx(String V_KHBH, String V_BZMC, String V_YWCPDM,
                                String V_BZID) {

        // No existing row is looked up here; when replacing data, the caller clears the table
        // first, as updateSwyjxx does.
        YjlscpbzDb yjlscp = new YjlscpbzDb();
        yjlscp.setKhbh(V_KHBH);
        yjlscp.setBzmc(V_BZMC);
        yjlscp.setYwcpdm(V_YWCPDM);
        yjlscp.setBzid(V_BZID);

        Constant.mGtffaDb.save(yjlscp);
    }

    // 下载所有银监函领取项
    public static int updateSwyjxx() {
        // Returns 1 after the pages are stored and committed, -1 when any reply is null, and -2
        // when the first reply carries a code other than 0000.
        int rtn = -1;
        int line = 20;
        int pages = 1;
        // The request body is "#|" plus page size plus "#|" plus page number, so the first request
        // sends "#|20#|1".
        String dtMsg = "#|" + line + "#|" + pages;
        // One transaction spans the delete and every page's inserts, so a null reply on a later
        // page ends it without committing.
        Constant.mGtffaDb.beginTransaction();
        PubData rest = Constant.mUipsysClient.sendData("600085", dtMsg);
        if (rest == null) {
            MyLog.e("updateSwyjxx", "updateSwyjxx 600085 rest is null");
            Constant.mGtffaDb.endTransaction();
        } else if (rest.GetValue("HV_YDM").equals("0000")) {
            // Old rows are deleted only after the first page is accepted, so a failed first
            // request leaves the previous data in place.
            DeleteBzxx();

            // Reply columns map in SaveBzxx's argument order: 3 to khbh, 1 to bzmc, 2 to ywcpdm
            // and 0 to bzid.
            for (int i1 = 0; i1 < rest.GetCollectRow("COOL"); i1++) {
                SaveBzxx(rest.GetValue("COOL", i1, 3),
                        rest.GetValue("COOL", i1, 1),
                        rest.GetValue("COOL", i1, 2),
                        rest.GetValue("COOL", i1, 0));
            }
            pages = pages + 1;
            Log.d("kkkk", "ssssssssssssssss222222222222");
            // Paging stops on an empty page or a reply other than 0000.
            while (rest.GetCollectRow("COOL") > 0) {
                dtMsg = "#|" + line + "#|" + pages;
                rest = Constant.mUipsysClient.sendData("600085", dtMsg);

                if (rest == null) {
                    MyLog.e("updateSwyjxx", "updateSwyjxx 600085 rest is null");
                    Constant.mGtffaDb.endTransaction();
                    return rtn;
                } else if (!rest.GetValue("HV_YDM").equals("0000")) {
                    MyLog.e("updateSwyjxx", "updateSwyjxx 600085 rest err = "
                            + rest.GetValue("HV_ERR"));
                    break;
                }
                if (rest.GetValue("HV_YDM").equals("0000")) {

                    if (rest.GetCollectRow("COOL") == 0) {
                        break;
                    }

                    for (int i1 = 0; i1 < rest.GetCollectRow("COOL"); i1++) {
                        SaveBzxx(rest.GetValue("COOL", i1, 3),
                                rest.GetValue("COOL", i1, 1),
                                rest.GetValue("COOL", i1, 2),
                                rest.GetValue("COOL", i1, 0));

                    }
                    Log.d("kkkk", "ssssssssssssssss444444444");
                }
                pages = pages + 1;
            }
            // Reached once paging stops without a null reply, and everything saved so far is
            // committed.
            Constant.mGtffaDb.commitTransaction();
            Constant.mGtffaDb.endTransaction();
            rtn = 1;
            // Stamps the SWYJXX system property with today's date as yyyyMMdd, and only after a
            // successful commit.
            Constant.mPubProperty.setSystem("SWYJXX",
                    StaticFuncs.getDateTime("yyyyMMdd"));
        } else {
            MyLog.e("updateSwyjxx", "updateSwyjxx 600085 rest err = "
                    + rest.GetValue("HV_ERR"));
            rtn = -2;
            Constant.mGtffaDb.endTransaction();
        }
        return rtn;

    }


}
