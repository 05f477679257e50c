package com.welvotec.yzhd;

import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

/**
 * 投递归班上传线程：MainActivity启动，注销时中断。
 * PtOff-None为True时，投递反馈先存在本地(C_TDFKSCBZ为'0')，由本线程定时逐条用600028上传，
 * 上传成功或服务器已有反馈的记录置为已上传。注销时的上传(Constant.isStop为true)进行中不上传。
 */
public class Tdgbthread extends Thread {

	// 两次上传之间的间隔(毫秒)
	private static final long INTERVAL = 30 * 1000;

	public Tdgbthread() {
		// 不阻止进程退出
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			if (!Constant.isStop && Constant.mPubProperty.getSystem("PtOff-None").equals("True")) {
				upload();
			}
			try {
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * 上传一遍未上传的投递反馈，报文与注销时的上传相同
	 */
	private void upload() {
		List<DbModel> infolist = PtyjxqDb.GetTdscInfo(Constant.mPubProperty.getTdxt("V_TDJH"));
		if (infolist == null) {
			return;
		}
		String dzbz = "0";
		if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True")) {
			dzbz = "1";
		}
		String fgf = "#|";
		for (int i = 0; i < infolist.size() && !isInterrupted(); i++) {
			DbModel info = infolist.get(i);
			String sendstr = fgf + info.getString("V_SFDM") + fgf + info.getString("V_YJHM") + fgf + info.getString("V_TDJH") + fgf
					+ info.getString("V_TDBZDM") + fgf + info.getString("V_TDBZMC") + fgf + info.getString("D_XHRQ") + fgf
					+ info.getString("C_XHBC") + fgf + info.getString("C_QSBZ") + fgf + info.getString("V_ZJHM") + fgf
					+ info.getString("V_QSRXM") + fgf + info.getString("D_QSSJ") + fgf + info.getString("C_ZTYYDM") + fgf
					+ info.getString("C_WTTYYDM") + fgf + info.getString("D_YTRQ") + fgf + info.getString("C_YTBC") + fgf
					+ info.getString("V_TDDH") + fgf + info.getString("V_SM") + fgf + info.getString("V_YGBH") + fgf
					+ info.getString("V_QSGX") + fgf + DecodeNull(info.getString("F_SSHK")) + fgf + DecodeNull(info.getString("F_SSZF")) + fgf
					+ DecodeNull(Constant.V_SBID) + fgf + DecodeNull(Constant.mPubProperty.getSystem("V_SBLX")) + fgf
					+ DecodeNull(info.getString("V_ZTJH")) + fgf + dzbz + fgf + DecodeNull(info.getString("V_ZTWDBH"));
			PubData rest = Constant.mUipsysClient.sendData("600028", sendstr);
			// 没有应答(网络不通)时停止本次上传，下次再传
			if (rest == null) {
				MyLog.e("Tdgbthread", "600028 rest is null");
				return;
			}
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// 再投(5、6、7)的待办保留
				if (!info.getString("V_TDBZDM").equals("5") && !info.getString("V_TDBZDM").equals("6") && !info.getString("V_TDBZDM").equals("7")) {
					DbsyDb.updatePtxxDone(1, info.getString("V_YJHM"), info.getString("D_XHRQ"), info.getString("C_XHBC"));
				}
				PtyjxqDb.UpdataTdscbz(info.getString("V_TDJH"), info.getString("V_YJHM"), "1");
				YjdjbDb.updateYjxx(info.getString("V_YJHM"), "1");
			} else {
				String Err = rest.GetValue("HV_ERR");
				if (Err.equals("已做过投递反馈")) {
					DbsyDb.updatePtxxDone(1, info.getString("V_YJHM"), info.getString("D_XHRQ"), info.getString("C_XHBC"));
					PtyjxqDb.UpdataTdscbz(info.getString("V_TDJH"), info.getString("V_YJHM"), "1");
					YjdjbDb.updateYjxx(info.getString("V_YJHM"), "2");
				} else if (Err.equals("无数据")) {
					YjdjbDb.updateYjxx(info.getString("V_YJHM"), "3");
				} else {
					YjdjbDb.updateYjxx(info.getString("V_YJHM"), "4");
				}
			}
		}
	}

	private String DecodeNull(String code) {
		if (code == null || code.equals("null") || code.equals("NULL")) {
			return "";
		} else {
			return code;
		}
	}
}
