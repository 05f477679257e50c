package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.Constant;

/**
 * 
 * 功能描述：更新项数据库bean
 */
@Table(name="PDA_T_UPDATEITEM")
public class UpdateItemDb {
	// 更新项编号
	@PrimaryKey(column="N_ID")
	private int id;
	
	// 更新项
	@Property(column="V_UPDATEITEM")
	private String updateitem;
	
	// 更新值
	@Property(column="V_UPDATEVALUE")
	private String updatevalue;

	/**
	 * @return the updateitem
	 */
	public String getUpdateitem() {
		return updateitem;
	}

	/**
	 * @param updateitem the updateitem to set
	 */
	public void setUpdateitem(String updateitem) {
		this.updateitem = updateitem;
	}

	/**
	 * @return the updatevalue
	 */
	public String getUpdatevalue() {
		return updatevalue;
	}

	/**
	 * @param updatevalue the updatevalue to set
	 */
	public void setUpdatevalue(String updatevalue) {
		this.updatevalue = updatevalue;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * <p>
	 * 功能描述：获取更新项 <br>
	 * 输入参数：@param V_UPDATEITEM 要获取的更新项类别 <br>
	 * 输出参数：@return<br>
	 * 返回结果：int<br>
	 */
	public static int getUpdateValue(String V_UPDATEITEM){
		// Returns 0 when the table does not exist, when no row matches, or when any exception is
		// thrown, so a caller cannot tell a stored 0 from a missing item.
		try {
			if (Constant.mGtffaDb.tableIsExist(UpdateItemDb.class)) {
				DbModel mo = Constant.mGtffaDb.findDbModelBySQL("select V_UPDATEVALUE from PDA_T_UPDATEITEM where V_UPDATEITEM='"+escapeSql(V_UPDATEITEM)+"'");
				if(mo != null){
					return mo.getInt("V_UPDATEVALUE");
				}
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	/**
	 * Updates the existing row for the item when there is one; otherwise saves a new row.
	 */
	public static void saveUpdateValue(String V_UPDATEITEM,String V_UPDATEVALUE){
		UpdateItemDb db = new UpdateItemDb();
		db.setUpdateitem(V_UPDATEITEM);
		db.setUpdatevalue(V_UPDATEVALUE);
		if (Constant.mGtffaDb.tableIsExist(UpdateItemDb.class)) {
			DbModel mo = Constant.mGtffaDb.findDbModelBySQL("select N_ID from PDA_T_UPDATEITEM where V_UPDATEITEM=?", new String[] { V_UPDATEITEM });
			if(mo != null){
				db.setId(mo.getInt("N_ID"));
				Constant.mGtffaDb.update(db);
				return;
			}
		}
		Constant.mGtffaDb.save(db);
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value){
		// Doubles single quotes so the value stays inside its SQL string literal, e.g. a'b becomes
		// a''b. Null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
