/*
 * Maps the PDA_T_JDDZXXB street and address table and wraps its queries on Constant.mGtffaDb.
 * updateDzxx refills the table inside one transaction. It deletes the rows for an office and
 * segment, asks Constant.mUipsysClient for a row count with request 301203, then pulls rows in
 * batches with 301204 and stores each one through saveJdxx. The three select methods read the same
 * table filtered by the office and segment held in Constant.mPubProperty, choosing a code or a
 * name column by whether the input is single-byte text. Each select method returns null when the
 * table does not exist.
 */
package com.welvotec.yzhd.bean;

import android.util.Log;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.ArrayList;
import java.util.List;

@Table(name ="PDA_T_JDDZXXB")
public class JddzxxbDb {

	/**
	 * 序号
	 */
	@PrimaryKey(column = "id")
	private int id;
	/**
	 * 街道代号
	 */
	@Property(column = "V_JDDH")
	private String jddh;
	/**
	 * 街道名称
	 */
	@Property(column = "V_JDMC")
	private String jdmc;
	/**
	 * 街道简码
	 */
	@Property(column = "V_JDJM")
	private String jdjm;
	/**
	 * 地址代号
	 */
	@Property(column = "V_DZDH")
	private String dzdh;
	/**
	 * 地址名片
	 */
	@Property(column = "V_DZMP")
	private String dzmp;
	/**
	 * 地址简码
	 */
	@Property(column = "V_DZJM")
	private String dzjm;
	/**
	 * 邮政编码
	 */
	@Property(column = "V_YZBM")
	private String yzbm;
	/**
	 * 地址所属行政区划
	 */
	@Property(column = "C_DZXZQH")
	private String dzxzqh;
	
	/**
	 * 单位代号
	 */
	@Property(column = "V_DWDH")
	private String dwdh;
	/**
	 * 单位名称
	 */
	@Property(column = "V_DWMC")
	private String dwmc;
	/**
	 * 单位简码
	 */
	@Property(column = "V_DWJM")
	private String dwjm;
	/**
	 *投递局号
	 */
	@Property(column = "C_TDJH")
	private String tdjh;
	/**
	 *投递段
	 */
	@Property(column = "C_TDD")
	private String tdd;
	/**
	 * 地址简码升位
	 */
	@Property(column = "V_DZJMNEW")
	private String dzjmnew;

	public String getYzbm() {
		return yzbm;
	}

	public void setYzbm(String yzbm) {
		this.yzbm = yzbm;
	}

	public String getDzxzqh() {
		return dzxzqh;
	}

	public void setDzxzqh(String dzxzqh) {
		this.dzxzqh = dzxzqh;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJddh() {
		return jddh;
	}

	public void setJddh(String jddh) {
		this.jddh = jddh;
	}

	public String getJdjm() {
		return jdjm;
	}

	public void setJdjm(String jdjm) {
		this.jdjm = jdjm;
	}

	public String getJdmc() {
		return jdmc;
	}

	public void setJdmc(String jdmc) {
		this.jdmc = jdmc;
	}

	public String getDzdh() {
		return dzdh;
	}

	public void setDzdh(String dzdh) {
		this.dzdh = dzdh;
	}

	public String getDzmp() {
		return dzmp;
	}

	public void setDzmp(String dzmp) {
		this.dzmp = dzmp;
	}

	public String getDzjm() {
		return dzjm;
	}

	public void setDzjm(String dzjm) {
		this.dzjm = dzjm;
	}

	public String getDwdh() {
		return dwdh;
	}

	public void setDwdh(String dwdh) {
		this.dwdh = dwdh;
	}

	public String getDwmc() {
		return dwmc;
	}

	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}

	public String getDwjm() {
		return dwjm;
	}

	public void setDwjm(String dwjm) {
		this.dwjm = dwjm;
	}
	public String getTdjh() {
		return tdjh;
	}

	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}

	public String getTdd() {
		return tdd;
	}

	public void setTdd(String tdd) {
		this.tdd = tdd;
	}

	public String getDzjmnew() {
		return dzjmnew;
	}

	public void setDzjmnew(String dzjmnew) {
		this.dzjmnew = dzjmnew;
	}

	/**
	 * 转义SQL字符串中的单引号，null 原样返回
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 模糊查询单位
	 * 
	 * @param V_DWXX
	 *            单位信息
	 */
	public static List<JddzxxbDb> selectDwxx(String V_DWXX) {
		// Lists units for the current office (C_TDJJGBH) and segment (C_TDD) from the shared
		// properties, keeping only rows that have a unit code.
		if (Constant.mGtffaDb.tableIsExist(JddzxxbDb.class)) {
			String sql = "SELECT V_JDDH,V_JDMC,V_JDJM,V_DZDH,V_DZMP,V_DZJM,V_YZBM,C_DZXZQH,V_DWDH,V_DWMC,V_DWJM from PDA_T_JDDZXXB where ";
			String sqlWhere = "C_TDJH='"
					+ Constant.mPubProperty.getBkls("C_TDJJGBH")
					+ "' AND C_TDD='"
					+ Constant.mPubProperty.getSystem("C_TDD")
					+ "' and V_DWDH is not null ";;
			// The byte count equals the char count only when every char encodes to one byte in the
			// default charset. Under UTF-8, "ab" is 2 bytes and 2 chars and matches the unit short
			// code, while "中" is 3 bytes and 1 char and matches the unit name. A null argument
			// throws here.
			if (V_DWXX.getBytes().length == V_DWXX.length()) {
				sqlWhere += "AND V_DWJM like '" + escapeSql(V_DWXX) + "%' ";
			} else {
				sqlWhere += "and V_DWMC LIKE '" + escapeSql(V_DWXX) + "%' ";
			}
			Log.d("KKKK", "SQL =" + sql + sqlWhere);
			List<DbModel> list = Constant.mGtffaDb.findDbModelListBySQL(sql
					+ sqlWhere);
			// Only the eleven selected columns are copied, so tdjh, tdd, dzjmnew and id stay unset
			// on the returned objects.
			List<JddzxxbDb> jddzxxbDbList = new ArrayList<JddzxxbDb>();
			for (int i = 0; i < list.size(); i++) {
				JddzxxbDb jddzxxbDb = new JddzxxbDb();
				jddzxxbDb.setJddh(list.get(i).getString("V_JDDH"));
				jddzxxbDb.setJdmc(list.get(i).getString("V_JDMC"));
				jddzxxbDb.setJdjm(list.get(i).getString("V_JDJM"));
				jddzxxbDb.setDzdh(list.get(i).getString("V_DZDH"));
				jddzxxbDb.setDzmp(list.get(i).getString("V_DZMP"));
				jddzxxbDb.setDzjm(list.get(i).getString("V_DZJM"));
				jddzxxbDb.setYzbm(list.get(i).getString("V_YZBM"));
				jddzxxbDb.setDzxzqh(list.get(i).getString("C_DZXZQH"));
				jddzxxbDb.setDwdh(list.get(i).getString("V_DWDH"));
				jddzxxbDb.setDwmc(list.get(i).getString("V_DWMC"));
				jddzxxbDb.setDwjm(list.get(i).getString("V_DWJM"));
				jddzxxbDbList.add(jddzxxbDb);
			}
			return jddzxxbDbList;
		} else {
			return null;
		}
	}

	/**
	 * 模糊查询街道
	 * 
	 * @param V_JDXX
	 *            街道信息
	 */
	public static List<JddzxxbDb> selectJdxx(String V_JDXX) {
		// DISTINCT over the three street columns yields one entry per street rather than one per
		// address row.
		if (Constant.mGtffaDb.tableIsExist(JddzxxbDb.class)) {
			String sql = "SELECT DISTINCT V_JDDH,V_JDMC,V_JDJM from PDA_T_JDDZXXB where ";
			String sqlWhere = "C_TDJH='"
					+ Constant.mPubProperty.getBkls("C_TDJJGBH")
					+ "' AND C_TDD='"
					+ Constant.mPubProperty.getSystem("C_TDD")
					+ "' ";
			// An empty input adds no extra filter, so every street of the current office and
			// segment is returned.
			if (V_JDXX.length() == 0) {

			} else if (V_JDXX.getBytes().length == V_JDXX.length()) {
				sqlWhere += "AND V_JDJM LIKE '" + escapeSql(V_JDXX) + "%' ";
			} else {
				sqlWhere += "and V_JDMC LIKE '" + escapeSql(V_JDXX) + "%' ";
			}
			Log.d("KKKK", "SQL =" + sql + sqlWhere);
			List<DbModel> list = Constant.mGtffaDb.findDbModelListBySQL(sql
					+ sqlWhere);
			List<JddzxxbDb> jddzxxbDbList = new ArrayList<JddzxxbDb>();
			for (int i = 0; i < list.size(); i++) {
				JddzxxbDb jddzxxbDb = new JddzxxbDb();
				jddzxxbDb.setJddh(list.get(i).getString("V_JDDH"));
				jddzxxbDb.setJdmc(list.get(i).getString("V_JDMC"));
				jddzxxbDb.setJdjm(list.get(i).getString("V_JDJM"));
				jddzxxbDbList.add(jddzxxbDb);
			}
			return jddzxxbDbList;
		} else {
			return null;
		}
	}

	/**
	 * 查询门牌信息
	 * 
	 * @param V_DZXX
	 *            地址信息
	 * @param V_JDXX
	 *            街道信息
	 */
	public static List<JddzxxbDb> selectMpxx(String V_DZXX, String V_JDXX) {
		if (Constant.mGtffaDb.tableIsExist(JddzxxbDb.class)) {
			String sql = "SELECT DISTINCT V_JDDH,V_JDMC,V_JDJM,V_DZDH,V_DZMP,V_DZJM,V_YZBM,C_DZXZQH from PDA_T_JDDZXXB where ";
			String sqlWhere = "C_TDJH='"
					+ Constant.mPubProperty.getBkls("C_TDJJGBH")
					+ "' AND C_TDD='"
					+ Constant.mPubProperty.getSystem("C_TDD")
					+ "' ";
			Log.d("kkkk", "V_DZXX = " + V_DZXX);
			Log.d("kkkk", "V_JDXX = " + V_JDXX);
			// An empty address with a street code lists every address on that street by exact
			// V_JDDH. When both inputs are empty, the regex fails, the byte test passes with 0 ==
			// 0, and the query looks for V_DZJM = ''.
			if (V_DZXX.length() == 0 && V_JDXX.length() > 0) {
				sqlWhere += " AND V_JDDH = '" + escapeSql(V_JDXX) + "' ";
			} else {
				// All-digit input such as "12" is compared with V_DZJMNEW, the column saveJdxx
				// fills from the leading part of the address short code.
				if (V_DZXX.matches("[0-9]+")) {
					sqlWhere += " AND V_DZJMNEW = '" + V_DZXX + "'";
				} else {
					// Single-byte text must equal the address short code exactly, while other text
					// such as Chinese is a prefix match on V_DZMP.
					if (V_DZXX.getBytes().length == V_DZXX.length()) {
						sqlWhere += " AND V_DZJM = '" + escapeSql(V_DZXX) + "'";
					} else {
						sqlWhere += " AND V_DZMP like '" + escapeSql(V_DZXX) + "%'";
					}
				}
			}
			List<DbModel> list = Constant.mGtffaDb.findDbModelListBySQL(sql
					+ sqlWhere);
			List<JddzxxbDb> jddzxxbDbList = new ArrayList<JddzxxbDb>();
			for (int i = 0; i < list.size(); i++) {
				JddzxxbDb jddzxxbDb = new JddzxxbDb();
				jddzxxbDb.setJddh(list.get(i).getString("V_JDDH"));
				jddzxxbDb.setJdmc(list.get(i).getString("V_JDMC"));
				jddzxxbDb.setJdjm(list.get(i).getString("V_JDJM"));
				jddzxxbDb.setDzdh(list.get(i).getString("V_DZDH"));
				jddzxxbDb.setDzmp(list.get(i).getString("V_DZMP"));
				jddzxxbDb.setDzjm(list.get(i).getString("V_DZJM"));
				jddzxxbDb.setYzbm(list.get(i).getString("V_YZBM"));
				jddzxxbDb.setDzxzqh(list.get(i).getString("C_DZXZQH"));
				jddzxxbDbList.add(jddzxxbDb);
			}
			return jddzxxbDbList;
		} else {
			return null;
		}
	}

	/**
	 * 清除街道地址表
	 * 
	 * @param V_JGBH
	 *            机构编号
	 * @param V_TDD
	 *            投递段
	 */
	public static void deleteJdxx(String V_JGBH, String V_TDD) {
		// Removes only the rows of one office and segment; nothing happens when the table is
		// missing.
		if (Constant.mGtffaDb.tableIsExist(JddzxxbDb.class)) {
			Constant.mGtffaDb.deleteByWhere(JddzxxbDb.class,"C_TDJH = '" + escapeSql(V_JGBH) + "' AND C_TDD='" + escapeSql(V_TDD) + "' ");
		}
	}

	/**
	 * 保存街道地址信息
	 * 
	 * @param V_JDDH
	 *            街道代号
	 * @param V_JDMC
	 *            街道名称
	 * @param V_JDJM
	 *            街道简码
	 * @param V_DZDH
	 *            地址代号
	 * @param V_DZMP
	 *            地址名片
	 * @param V_DZJM
	 *            地址简码
	 * @param V_DWDH
	 *            单位代号
	 * @param V_DWMC
	 *            单位名称
	 * @param V_DWDM
	 *            单位简码
	 * @param V_JGBH
	 *            机构编号
	 * @param V_TDD
	 *            投递段
	 * @param V_YZBM
	 *            地址所属邮政编码
	 * @param C_DZXZQH
	 *            地址所属行政区划
	 */
	public static void saveJdxx(String V_JDDH, String V_JDMC, String V_JDJM,
			String V_DZDH, String V_DZMP, String V_DZJM, String V_DWDH,
			String V_DWMC, String V_DWDM, String V_JGBH, String V_TDD,
			String V_YZBM, String C_DZXZQH) {
		// V_JGBH is stored as the office number tdjh and V_DWDM as the unit short code dwjm, which
		// the select methods later filter on.
		JddzxxbDb jddzxxbDb = new JddzxxbDb();
		jddzxxbDb.setJddh(V_JDDH);
		jddzxxbDb.setJdmc(V_JDMC);
		jddzxxbDb.setJdjm(V_JDJM);
		jddzxxbDb.setDzdh(V_DZDH);
		jddzxxbDb.setDzmp(V_DZMP);
		jddzxxbDb.setDzjm(V_DZJM);
		jddzxxbDb.setDwdh(V_DWDH);
		jddzxxbDb.setDwmc(V_DWMC);
		jddzxxbDb.setDwjm(V_DWDM);
		jddzxxbDb.setTdjh(V_JGBH);
		jddzxxbDb.setTdd(V_TDD);
		jddzxxbDb.setDzxzqh(C_DZXZQH);
		jddzxxbDb.setYzbm(V_YZBM);
		// V_DZJM is cut from 0 to the index StaticFuncs.findFirstNoDigit returns. For an index of
		// 3 on "123A", the stored value is "123". A null V_DZJM throws here.
		String geshi = V_DZJM.substring(0, StaticFuncs.findFirstNoDigit(V_DZJM));
		jddzxxbDb.setDzjmnew(geshi);
		Constant.mGtffaDb.save(jddzxxbDb);
	}

	/**
	 * 更新地址数据
	 * @param V_TDD 投递段
	 * @param C_TDJJGBH 投递机构编号
	 * @return 1 成功， -1 无返回数据， -2 返回错误
	 */
	public static int updateDzxx(String V_TDD, String C_TDJJGBH) {
		// An empty segment skips the whole refresh, yet the method still returns 1.
		if (StaticFuncs.isStrNotEmpty(V_TDD)) {
			// The delete and all inserts run in one transaction. Every early return and the catch
			// call endTransaction without commitTransaction, which is reached only after all
			// batches are stored.
			Constant.mGtffaDb.beginTransaction();
			try {
			deleteJdxx(C_TDJJGBH, V_TDD);
			// The delete uses the method's arguments, while both requests build their key as
			// office#|segment from Constant.mPubProperty.
			PubData rest = Constant.mUipsysClient
					.sendData(
							"301203",
							Constant.mPubProperty.getBkls("C_TDJJGBH")
							+ "#|"
							+ Constant.mPubProperty
									.getSystem("C_TDD"));
			if (rest == null) {
				MyLog.e("updateDzxx", "UPDATE updateDzxx 301203 rest is null");
				Constant.mGtffaDb.endTransaction();
				return -1;
			}
			// Any HV_YDM other than "0000" counts as a server error: HV_ERR is logged and the
			// method returns -2.
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				MyLog.e("DictionDb", "PDATE updateDzxx 301203 rest err = "
						+ rest.GetValue("HV_ERR"));
				Constant.mGtffaDb.endTransaction();
				return -2;
			}
			// A non-numeric N_COUNT throws NumberFormatException, a RuntimeException, so the catch
			// below ends the transaction and rethrows.
			int locNum = Integer.valueOf(rest.GetValue("N_COUNT"));
			if (locNum > 0) {
				int N_START = 0;
				int N_END = 0;
				int N_SIZE = 50;
				PubData rest1 = null;
				// 分批下载，每批 N_SIZE 条
				while (locNum > 0) {
					N_END += N_SIZE;
					rest1 = Constant.mUipsysClient.sendData("301204",
							Constant.mPubProperty.getBkls("C_TDJJGBH")
							+ "#|"
							+ Constant.mPubProperty.getSystem("C_TDD")
							+ "#|" + N_START + "#|" + N_END);
					if (rest1 == null) {
						MyLog.e("updateDzxx",
								"UPDATE updateDzxx 301204 rest is null");
						Constant.mGtffaDb.endTransaction();
						return -1;
					}
					if (!rest1.GetValue("HV_YDM").equals("0000")) {
						MyLog.e("DictionDb",
								"PDATE updateDzxx 301204 rest err = "
										+ rest1.GetValue("HV_ERR"));
						Constant.mGtffaDb.endTransaction();
						return -2;
					}
					// Row columns 0 to 8 fill the street, address and unit fields, the caller's
					// office and segment come next, and columns 9 and 10 supply the postal code
					// and district.
					for (int i = 0; i < rest1.GetCollectRow("COOL"); i++) {
						saveJdxx(rest1.GetValue("COOL", i, 0),
								rest1.GetValue("COOL", i, 1),
								rest1.GetValue("COOL", i, 2),
								rest1.GetValue("COOL", i, 3),
								rest1.GetValue("COOL", i, 4),
								rest1.GetValue("COOL", i, 5),
								rest1.GetValue("COOL", i, 6),
								rest1.GetValue("COOL", i, 7),
								rest1.GetValue("COOL", i, 8), C_TDJJGBH, V_TDD,
								rest1.GetValue("COOL", i, 9),
								rest1.GetValue("COOL", i, 10));
					}
					N_START = N_END;
					locNum -= N_SIZE;
				}
			}
			} catch (RuntimeException e) {
				Constant.mGtffaDb.endTransaction();
				throw e;
			}
			Constant.mGtffaDb.commitTransaction();
			Constant.mGtffaDb.endTransaction();
		}
		return 1;
	}
	/**
	 * 地址映射数量
	 * 
	 * @param V_JGBH
	 *            机构编号
	 * @param V_TDD
	 *            投递段
	 */
	public static int getDzyhCount(String V_JGBH, String V_TDD) {
		// Returns 0 when the table is missing or no result model comes back.
		if (Constant.mGtffaDb.tableIsExist(JddzxxbDb.class)) {
			DbModel db = Constant.mGtffaDb
					.findDbModelBySQL("select count(1) N_COUNT FROM PDA_T_JDDZXXB WHERE C_TDJH = '"
							+ escapeSql(V_JGBH) + "' AND C_TDD='" + escapeSql(V_TDD) + "' ");
			if (db != null) {
				return db.getInt("N_COUNT");
			}
		}
		return 0;
	}
}
