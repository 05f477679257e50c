/*
 * Records uploaded-file details in table PDA_T_FJSCXXB and uses C_SCBZ as a done flag. saveFjscxxb
 * inserts each record with C_SCBZ 0. getScFjxxList reads the records still at 0 for one C_YGH and
 * C_JGBH. updateScbzById sets a record's flag to 1 by its N_ID, so the expected order is save,
 * list, then mark each handled record.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;

import java.util.List;

@Table(name="PDA_T_FJSCXXB")
public class FjscxxbDb {

	@PrimaryKey(column="N_ID")
	private int id;//id
	@Property(column = "V_FILENAME")
	private String filename;//文件名
	@Property(column = "V_FILEPATH")
	private String filepath;//文件路径
	@Property(column = "V_MKDM")
	private String mkdm;//文件模块编码
	@Property(column = "V_BZ")
	private String bz;//文件备注
	@Property(column = "C_YGH")
	private String ygh;//员工号
	@Property(column = "C_JGBH")
	private String jgbh;//机构编号
	@Property(column = "V_SFDM")
	private String sfdm;//身份id
	@Property(column = "V_YGBH")
	private String ygbh;//员工编号
	@Property(column = "V_GPSJD")
	private String gpsjd;//gps经度
	@Property(column = "V_GPSWD")
	private String gpswd;//gps纬度
	@Property(column = "V_WJDX")
	private String wjdx;//文件大小
	@Property(column = "C_SCBZ")
	private String scbz;//默认为0，处理完成后为1
	
	/**
	 * Held as text even though the column is N_TDD; saveFjscxxb copies N_TDD into it unchanged.
	 */
	@Property(column = "N_TDD")
	private String tdd;
	
	
	public String getTdd() {
		return tdd;
	}
	public void setTdd(String tdd) {
		this.tdd = tdd;
	}
	public String getScbz() {
		return scbz;
	}
	public void setScbz(String scbz) {
		this.scbz = scbz;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getMkdm() {
		return mkdm;
	}
	public void setMkdm(String mkdm) {
		this.mkdm = mkdm;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getYgh() {
		return ygh;
	}
	public void setYgh(String ygh) {
		this.ygh = ygh;
	}
	public String getJgbh() {
		return jgbh;
	}
	public void setJgbh(String jgbh) {
		this.jgbh = jgbh;
	}
	public String getSfdm() {
		return sfdm;
	}
	public void setSfdm(String sfdm) {
		this.sfdm = sfdm;
	}
	public String getYgbh() {
		return ygbh;
	}
	public void setYgbh(String ygbh) {
		this.ygbh = ygbh;
	}
	public String getGpsjd() {
		return gpsjd;
	}
	public void setGpsjd(String gpsjd) {
		this.gpsjd = gpsjd;
	}
	public String getGpswd() {
		return gpswd;
	}
	public void setGpswd(String gpswd) {
		this.gpswd = gpswd;
	}
	public String getWjdx() {
		return wjdx;
	}
	public void setWjdx(String wjdx) {
		this.wjdx = wjdx;
	}

	//保存附件上传信息PDA_T_FJSCXXB
	public static void saveFjscxxb(String V_FILENAME,
							       String V_FILEPATH,
							       String V_MKDM,
							       String V_BZ,
							       String C_YGH,
							       String C_JGBH,
							       String V_SFDM,
							       String V_YGBH,
							       String V_GPSJD,
								   String V_GPSWD,
								   String V_WJDX,
								   String N_TDD) {
		
		// save gets a fresh object with no id set. C_SCBZ is forced to 0 regardless of the caller,
		// so every new record starts out pending.
		FjscxxbDb mFjscxxbDb = new FjscxxbDb();
		mFjscxxbDb.setFilename(V_FILENAME);
		mFjscxxbDb.setFilepath(V_FILEPATH);
		mFjscxxbDb.setMkdm(V_MKDM);
		mFjscxxbDb.setBz(V_BZ);
		mFjscxxbDb.setYgh(C_YGH);
		mFjscxxbDb.setJgbh(C_JGBH);
		mFjscxxbDb.setSfdm(V_SFDM);
		mFjscxxbDb.setYgbh(V_YGBH);
		mFjscxxbDb.setGpsjd(V_GPSJD);
		mFjscxxbDb.setGpswd(V_GPSWD);
		mFjscxxbDb.setWjdx(V_WJDX);
		mFjscxxbDb.setScbz("0");
		mFjscxxbDb.setTdd(N_TDD);
		
		Constant.mGtffaDb.save(mFjscxxbDb);
	}

	/**
	 * 获取C_SCBZ为0的文件信息
	 * @param C_YGH
	 * @param C_JGBH
	 * @return
	 */
	public static List<FjscxxbDb> getScFjxxList(String C_YGH,String C_JGBH) {
		// Returns null when the table does not exist yet, and otherwise the list from
		// findAllByWhere; both ids pass through esc before going into the WHERE text.
		List<FjscxxbDb> mListDb = null;
		if(Constant.mGtffaDb.tableIsExist(FjscxxbDb.class)){
			mListDb = Constant.mGtffaDb.findAllByWhere(FjscxxbDb.class, " C_SCBZ = '0'"+" AND C_YGH='"+esc(C_YGH)+"' AND C_JGBH='"+esc(C_JGBH)+"'");
		}
		return mListDb;
	}
	
	/**
	 * Doubles single quotes, e.g. a'b becomes a''b; null stays null.
	 */
	private static String esc(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 将C_SCBZ标记更新为1
	 * @param id
	 */
	public static void updateScbzById(int id) {
		if(Constant.mGtffaDb.tableIsExist(FjscxxbDb.class)){
			// The object carries only the id and the new flag, and update finds the row through
			// the @PrimaryKey field. The caller must therefore pass an N_ID taken from
			// getScFjxxList. Nothing happens when the table is missing.
			FjscxxbDb mFjscxxbDb = new FjscxxbDb();
			mFjscxxbDb.setId(id);
			mFjscxxbDb.setScbz("1");
			Constant.mGtffaDb.update(mFjscxxbDb);
		}
	}
		
}
