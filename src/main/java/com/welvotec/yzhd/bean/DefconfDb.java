/*
 * Keeps named parameter values in PDA_T_DEFCONFB through the shared Constant.mGtffaDb handle.
 * Reads first check that the table exists: getValue then returns an empty string, and selectFfdm
 * returns null. setValues counts the rows with the key to choose between insert and update.
 * SaveDefInfo fetches parameters with request "610204", and on reply code "0000" empties the table
 * and inserts one row per COLL entry.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.exception.DbException;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

/**
 * 系统参数属性类，定义了系统参数属性
 *
 */
@Table(name = "PDA_T_DEFCONFB")
public class DefconfDb {
	/**
	 * 参数名
	 */
	@PrimaryKey(column = "V_ITEM")
	private String item;
	/**
	 * 参数值
	 */
	@Property(column = "V_VALUE")
	private String value;
	/**
	 * 参数表中文
	 */
	@Property(column = "V_REMARK")
	private String remark;

	/**
	 * @return the item
	 */
	public String getItem() {
		return item;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setItem(String item) {
		this.item = item;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 查询参数项 XJ、JQ、TP，参数表不存在时返回 null
	 */
	public static List<DefconfDb> selectFfdm() {
		List<DefconfDb> list = null;
		if (Constant.mGtffaDb.tableIsExist(DefconfDb.class)) {
			// Only rows whose key is XJ, JQ or TP are returned; other keys are left out.
			list = Constant.mGtffaDb.findAllByWhere(DefconfDb.class,"V_ITEM = 'XJ' OR V_ITEM = 'JQ' OR V_ITEM = 'TP'");
		}
		return list;
	}
	/**
	 * 按参数名查询参数值，查不到时返回空串
	 * @param item
	 * @return
	 */
	public static String getValue(String item) { 
		String value="";
		if (Constant.mGtffaDb.tableIsExist(DefconfDb.class)) {
 			// The key goes through escapeSql, so a quote inside it, as in O'K, becomes O''K and
 			// stays inside the literal.
 			DbModel dm = Constant.mGtffaDb.findDbModelBySQL("select V_VALUE from PDA_T_DEFCONFB where V_ITEM='"+escapeSql(item)+"' limit 1");
			if(null == dm) {
				return "";
			}
			value=dm.getString("V_VALUE");
			if(null == value) {
				value="";
			}
		}
		return value;
	}
	
	public static void setValues(String item, String values) {
		if (Constant.mGtffaDb.tableIsExist(DefconfDb.class)) {
 			// The count picks the write: 0 saves a new row, and anything else updates the row
 			// keyed on V_ITEM. If dm is null, nothing is written.
 			DbModel dm = Constant.mGtffaDb.findDbModelBySQL("select count(1) N_COUNT from PDA_T_DEFCONFB where V_ITEM='"+escapeSql(item)+"' ");
			if(null != dm) {
				if(dm.getInt("N_COUNT") == 0){
					DefconfDb defdb = null;
					defdb = new DefconfDb();
					defdb.setItem(item);
					defdb.setValue(values);
					Constant.mGtffaDb.save(defdb);
				}else{
					DefconfDb defdb = null;
					defdb = new DefconfDb();
					defdb.setItem(item);
					defdb.setValue(values);
					Constant.mGtffaDb.update(defdb);
				}
			}
		}else{
			// When the table check fails, the row is saved without the count lookup.
			DefconfDb defdb = null;
			defdb = new DefconfDb();
			defdb.setItem(item);
			defdb.setValue(values);
			Constant.mGtffaDb.save(defdb);
		}
	}

	/**
	 * 从服务器获取参数信息并保存，保存前清空参数表。
	 *
	 */
	public static int SaveDefInfo() {
		// Result is 1 on success, -1 for no reply, and -2 for a reply code other than "0000".
		// Failed row saves are only logged and still return 1.
		int N_RTN = 1;

		PubData rest = Constant.mUipsysClient.sendData("610204", "");

		if (rest == null) {
			MyLog.e("DefconfDb", "UPDATE DefconfDb COUNT rest is null");
			N_RTN = -1;
		} else if (!rest.GetValue("HV_YDM").equals("0000")) {
			MyLog.e("DefconfDb", "UPDATE DefconfDb COUNT rest err = "+ rest.GetValue("HV_ERR"));
			N_RTN = -2;
		} else {
			int N_COUNT;
			DefconfDb defdb;

			if (Constant.mGtffaDb.tableIsExist(DefconfDb.class)) {
				// Clearing before the loop makes the server list replace the local one, so rows
				// that fail to save are missing afterwards.
				Constant.mGtffaDb.clean(DefconfDb.class);
			}

			N_COUNT = rest.GetCollectRow("COLL");

			for (int i = 0; i < N_COUNT; i++) {
				defdb = new DefconfDb();
				defdb.setItem(rest.GetValue("COLL", i, 0));
				defdb.setValue(rest.GetValue("COLL", i, 1));
				defdb.setRemark(rest.GetValue("COLL", i, 2));
				
				// A failing row is logged and skipped, and the loop goes on with the next row.
				try {
					Constant.mGtffaDb.save(defdb);
				} catch (DbException e) {
					MyLog.e("DefconfDb", defdb.getItem() + "," + defdb.getValue()
							+ "," + e.toString());
					e.printStackTrace();
				}
			}
		}
		return N_RTN;
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(String s) {
		// A null key stays null, and string concatenation then writes it as the text null.
		return s == null ? null : s.replace("'", "''");
	}
}
