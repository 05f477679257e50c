/*
 * Stores per-user detail items in PDA_T_DLYHMXB, each tagged with a system code, an item name and
 * a value, and loads them back into Constant.mPubProperty. saveYhmx writes rows one at a time, and
 * deleteByXtbzAndYhm clears them by user and code. selectYhmx reads a user's rows and routes each
 * one to a setter chosen by its code.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;

import java.util.List;

/**
 * 登录用户明细表
 */
@Table(name = "PDA_T_DLYHMXB")
public class DlyhmxbDb {
    // 主键
    @PrimaryKey(column = "N_ID")
    private int id;

    @Property(column = "V_YHM")
    private String yhm;

    @Property(column = "V_XTDH")
    private String xtdh;

    @Property(column = "V_ITEM")
    private String item;

    @Property(column = "V_VALUE")
    private String value;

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

    public String getXtdh() {
        return xtdh;
    }

    public void setXtdh(String xtdh) {
        this.xtdh = xtdh;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // 转义单引号
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * 保存用户明细记录
     */
    public static void saveYhmx(String V_YHM,
                                String V_XTBZ, String V_ITEM, String V_VALUE) {
        // Plain insert with no duplicate check, so an item saved twice for the same user and code
        // gives two rows unless deleteByXtbzAndYhm runs in between.
        DlyhmxbDb mDlyhmxbDb = new DlyhmxbDb();
        mDlyhmxbDb.setItem(V_ITEM);
        mDlyhmxbDb.setValue(V_VALUE);
        mDlyhmxbDb.setXtdh(V_XTBZ);
        mDlyhmxbDb.setYhm(V_YHM);
        // 数据库保存
        Constant.mGtffaDb.save(mDlyhmxbDb);
    }

    /**
     * 删除 Where
     */
    public static void deleteByXtbzAndYhm(String V_XTBZ, String V_YHM) {
        // 判断表是否存在
        if (Constant.mGtffaDb.tableIsExist(DlyhmxbDb.class)) {

            // Deletes only rows matching both the user name and the system code; a missing table
            // makes this a no-op.
            Constant.mGtffaDb.deleteByWhere(DlyhmxbDb.class, "V_YHM = '"
                    + escapeSql(V_YHM) + "' and V_XTDH = '" + escapeSql(V_XTBZ) + "' ");
        }
    }

    /**
     * 查询 Where
     */
    public static int selectYhmx(String V_YHM) {
        // 判断表是否存在
        int res = 0;
        List<DlyhmxbDb> mlist = null;
        // A missing table returns 0 at once.
        if (Constant.mGtffaDb.tableIsExist(DlyhmxbDb.class)) {
            mlist = Constant.mGtffaDb.findAllByWhere(DlyhmxbDb.class,
                    "V_YHM = '" + escapeSql(V_YHM) + "'");
			// An empty list skips the loop and falls through to res, which is still 0.
			if (mlist.size() != 0) {
				for (int i = 0; i < mlist.size(); i++) {
					DlyhmxbDb mDlyhmxbDb = mlist.get(i);
					// Code 1 goes to setSwtd, 2 to setTdxt and 4 to setYyxt, and other codes are
					// skipped; e.g. rows (1, A, x) and (3, B, y) call only setSwtd(A, x) yet still
					// return 1.
					if (mDlyhmxbDb.getXtdh().equals("1")) {
						Constant.mPubProperty.setSwtd(
								mDlyhmxbDb.getItem(),
								mDlyhmxbDb.getValue());
					} else if (mDlyhmxbDb.getXtdh().equals("2")) {
						Constant.mPubProperty.setTdxt(
								mDlyhmxbDb.getItem(),
								mDlyhmxbDb.getValue());
					} else if (mDlyhmxbDb.getXtdh().equals("4")) {
						Constant.mPubProperty.setYyxt(
								mDlyhmxbDb.getItem(),
								mDlyhmxbDb.getValue());
					}
				}
				// 1 means at least one row was found, whether or not any setter ran.
				return 1;
			}
		} else {
            // 表不存在
            return 0;
        }

        return res;
    }
}
