/*
 * Maps rows of the PDA_T_STATIC table through the gtffa annotations, one row per recorded traffic
 * total. The static saveFlowRate is the only writer shown: it builds a new row, stamps it with the
 * current time in Constant.DATE_TIME_FORMAT and hands it to the shared Constant.mGtffaDb for
 * saving.
 */
package com.welvotec.yzhd.bean;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;

/**
 * 统计表：退出程序时记下本次运行的通讯流量
 */
@Table(name="PDA_T_STATIC")
public class StaticDb {

	//主键
	@PrimaryKey(column="N_ID")
	private int id;

	//记录时间
	@Property(column="D_JLSJ")
	private String jlsj;

	//通讯流量(字节)
	@Property(column="N_FLOWRATE")
	private String flowRate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJlsj() {
		return jlsj;
	}

	public void setJlsj(String jlsj) {
		this.jlsj = jlsj;
	}

	public String getFlowRate() {
		return flowRate;
	}

	public void setFlowRate(String flowRate) {
		this.flowRate = flowRate;
	}

	/**
	 * 保存通讯流量，每次一条
	 */
	public static void saveFlowRate(long flowRate) {
		StaticDb mStaticDb = new StaticDb();
		mStaticDb.setJlsj(StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
		// The byte count is stored as its decimal text, e.g. 1048576 becomes "1048576".
		mStaticDb.setFlowRate(String.valueOf(flowRate));
		Constant.mGtffaDb.save(mStaticDb);
	}
}
