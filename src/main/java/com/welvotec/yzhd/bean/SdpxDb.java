package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.yzhd.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 山东平信：勾挑的平信及其归班登记的投递标志(只存在本机)。
 * C_TDBZ：""未登记，"1"妥投，"0"未妥投
 */
@Table(name = "PDA_T_SDPXB")
public class SdpxDb {

	@PrimaryKey(column = "N_ID")
	private int id;
	@Property(column = "V_YJHM")
	private String yjhm;//邮件号码
	@Property(column = "V_TDJH")
	private String tdjh;//投递局号
	@Property(column = "V_YGBH")
	private String ygbh;//员工编号
	@Property(column = "D_GTSJ")
	private String gtsj;//勾挑时间
	@Property(column = "C_TDBZ")
	private String tdbz;//投递标志

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getYjhm() {
		return yjhm;
	}
	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}
	public String getTdjh() {
		return tdjh;
	}
	public void setTdjh(String tdjh) {
		this.tdjh = tdjh;
	}
	public String getYgbh() {
		return ygbh;
	}
	public void setYgbh(String ygbh) {
		this.ygbh = ygbh;
	}
	public String getGtsj() {
		return gtsj;
	}
	public void setGtsj(String gtsj) {
		this.gtsj = gtsj;
	}
	public String getTdbz() {
		return tdbz;
	}
	public void setTdbz(String tdbz) {
		this.tdbz = tdbz;
	}

	//保存勾挑的平信，投递标志为未登记
	public static void saveSdpx(String V_YJHM, String V_TDJH, String V_YGBH, String D_GTSJ) {
		SdpxDb temp = new SdpxDb();
		temp.setYjhm(V_YJHM);
		temp.setTdjh(V_TDJH);
		temp.setYgbh(V_YGBH);
		temp.setGtsj(D_GTSJ);
		temp.setTdbz("");
		Constant.mGtffaDb.save(temp);
	}

	/**
	 * 某投递局某员工勾挑的平信，按勾挑顺序
	 */
	public static List<SdpxDb> getSdpxList(String V_TDJH, String V_YGBH) {
		List<SdpxDb> list = new ArrayList<SdpxDb>();
		for (SdpxDb temp : Constant.mGtffaDb.findAllByWhere(SdpxDb.class, null, "N_ID")) {
			if (V_TDJH.equals(temp.getTdjh()) && V_YGBH.equals(temp.getYgbh()))
				list.add(temp);
		}
		return list;
	}

	//登记投递标志
	public static void updateTdbz(int id, String C_TDBZ) {
		SdpxDb temp = new SdpxDb();
		temp.setId(id);
		temp.setTdbz(C_TDBZ);
		Constant.mGtffaDb.update(temp);
	}
}
