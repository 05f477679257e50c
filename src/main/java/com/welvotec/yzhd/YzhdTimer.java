package com.welvotec.yzhd;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.KhddxxDb;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.utils.BaiduLocal;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后的定时器，登录界面创建并启动，注销、退出时停止。
 * Timer：每个周期向服务器取新的待办(公告610111；营业登录时取派揽任务610120/610122、客户订单610304)，
 * 有新数据时由各bean发出通知。
 * TimerXt：登录时间限制。登录时记下的登录日期(DefconfDb的V_DLRQ)不是当天时，登录失效。
 * 周期单位为秒(DefconfDb的TIMER_TIMES、字典的TIMER_TIME、Constant.splitTime)。
 */
public class YzhdTimer {

	private long mPeriod;
	// 应用只有一组定时器：再次登录时启动的定时器替换前一次登录的
	private static Timer mTimer = null;
	private static Timer mTimerXt = null;

	public YzhdTimer(int period) {
		mPeriod = period * 1000L;
	}

	public void startTimer() {
		stopTimer();
		mTimer = new Timer("YzhdTimer", true);
		// 第一次在一个周期后执行，不和登录时的请求同时发送
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateDbsy();
			}
		}, mPeriod, mPeriod);
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void startTimerXt() {
		stopTimerXt();
		mTimerXt = new Timer("YzhdTimerXt", true);
		mTimerXt.schedule(new TimerTask() {
			@Override
			public void run() {
				checkLoginTime();
			}
		}, mPeriod, mPeriod);
	}

	public void stopTimerXt() {
		if (mTimerXt != null) {
			mTimerXt.cancel();
			mTimerXt = null;
		}
	}

	/**
	 * 取新的待办：营业待办和客户订单与待办事宜界面一样，只在营业系统登录成功时取
	 */
	private void updateDbsy() {
		String userId = Constant.mPubProperty.getSystem("USERID");
		DbsyDb.updateGgxx(userId);
		if (Constant.mPubProperty.getYyxt("YYLOGIN_OK").equals("TRUE")) {
			YjlsdbDb.updateYjplxx(userId);
			// 经纬度与其他采集界面一样格式化；没有定位(纬度为0)时发空
			String jd = "";
			String wd = "";
			if (GtApplication.mBaiduLocal != null) {
				BaiduLocal.LocationInfo info = GtApplication.mBaiduLocal.getLocationInfo();
				if (info.latitude != 0) {
					jd = String.format("%f", info.longitude);
					wd = String.format("%f", info.latitude);
				}
			}
			KhddxxDb.updateKhxx(userId, jd, wd);
		}
	}

	/**
	 * 设置了登录时间限制(ISSETTIME为1)时，登录只在登录当天有效：
	 * 过了当天就把登录标志置为FALSE，停止定时器，并提示重新登录。
	 */
	private void checkLoginTime() {
		if (Constant.ISSETTIME.equals("1") && DefconfDb.getValue("V_DLBZ").equals("TRUE")
				&& !DefconfDb.getValue("V_DLRQ").equals(StaticFuncs.getDateTime("yyyyMMdd"))) {
			DefconfDb.setValues("V_DLBZ", "FALSE");
			stopTimer();
			stopTimerXt();
			GtApplication.setNotication("登录已过期", "登录只在当天有效，请重新登录。", "com.welvotec.yzhd.login.LoginByPhoneActivity");
		}
	}
}
