package com.welvotec.yzhd.bean;

import android.database.sqlite.SQLiteStatement;

import com.welvotec.yzhd.Constant;

/**
 * 监控点数据：与JkdxxbDb是同一张表PDA_T_JKDXXB，这里只有离线数据上传界面的计数和数据库升级。
 */
public class JkdxxDb {

	/**
	 * 投递局的监控点数据条数；表不存在时为0
	 */
	public static int GetJkdxxCount(String tdjh) {
		if (!Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)) {
			return 0;
		}
		SQLiteStatement st = Constant.mGtffaDb.compileStatement("select count(1) from PDA_T_JKDXXB where V_TDJH = ?");
		try {
			st.bindString(1, String.valueOf(tdjh));
			return (int) st.simpleQueryForLong();
		} finally {
			st.close();
		}
	}

	/**
	 * 升级2.1.0.4：旧表补上经纬度两列(JkdxxbDb的N_GPSDJDS、N_GPSBWDS)。
	 * 两条语句在同一个try里，前一条出错时后一条不执行。
	 */
	public static void addCol() {
		try {
			if (Constant.mGtffaDb.tableIsExist(JkdxxbDb.class)) {
				Constant.mGtffaDb.exeSql("alter table PDA_T_JKDXXB add N_GPSDJDS TEXT DEFAULT ''");
				Constant.mGtffaDb.exeSql("alter table PDA_T_JKDXXB add N_GPSBWDS TEXT DEFAULT ''");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
