package com.welvotec.yzhd.tdxt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.GpsDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 离线数据明细：PtdataupActivity所选一类离线数据的明细及全部上传
 */
public class PtdatainfoActivity extends BaseActivity
{

	//ListView
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.ggfoot)
	LinearLayout mGgLayout;

	private PubData rest;
	private int S_Count = 0;
	private int Mod = 0;
	List<DbModel> infolist;
	/**
	 * Upload replies, keyed by the row's index in infolist, so each reply can be matched back to
	 * the row it was sent for.
	 */
	private HashMap<Integer, PubData> allmap = new HashMap<Integer, PubData>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);
		mTopTitle.setText("数据明细");
		addActivity(this);
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		Bundle data = this.getIntent().getExtras();
		// C_MOD is the row picked in PtdataupActivity: 1 跟段检查, 2 邮件反馈, 3 回执登记, 4 外勤采集,
		// 5 监控点数据, all under the current V_TDJH.
		Mod = data.getInt("C_MOD");
		String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
		if (Mod == 1) {
			infolist = PtyjxqDb.GetGjscInfo(tdjh);
		} else if (Mod == 2) {
			infolist = PtyjxqDb.GetTdscInfo(tdjh);
		} else if (Mod == 3) {
			infolist = PtyjxqDb.GetHzscInfo(tdjh);
		} else if (Mod == 4) {
			infolist = GpsDb.GetGpsInfo();
		}
		if (Mod == 5) {
			// The monitoring points come from the server, so they are only shown; there is
			// nothing to upload.
			List<JkdxxbDb> jkdlist = JkdxxbDb.SelectByJgbh(tdjh, Constant.mPubProperty.getTdxt("V_YGBH"));
			if (jkdlist != null) {
				for (int i = 0; i < jkdlist.size(); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList(jkdlist.get(i).getDztm() + " " + jkdlist.get(i).getDzmc());
					mBlist.append(al);
				}
			}
		} else {
			// 设置底部按钮
			setFootLayout(mGgLayout);
			addFootButton(new String[]{"全部上传"},
					new View.OnClickListener[]{DataUpClick});
			for (int i = 0; i < infolist.size(); i++)
			{
				BaseListItem al = new BaseListItem();
				if (Mod == 4) {
					al.addStringToList(infolist.get(i).getString("D_GETDAY"));
				} else {
					al.addStringToList(infolist.get(i).getString("V_YJHM"));
				}
				mBlist.append(al);
			}
		}
		mBlist.refresh();
	}

	//上传数据
	private View.OnClickListener DataUpClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	};

	/**
	 * A column that was never written reads as null; it is sent as an empty field.
	 */
	private String nvl(String value)
	{
		if (value == null) {
			return "";
		}
		return value;
	}

	@Override
	protected void doTimeMethod()
	{
		String fgf = "#|";
		for (int i = 0; i < infolist.size(); i++)
		{
			DbModel info = infolist.get(i);
			String sendstr;
			if (Mod == 1) {
				// Same 19 fields, in the same order, as the online follow-up check sends.
				sendstr = nvl(info.getString("V_ROWID")) + fgf + nvl(info.getString("V_TDJH")) + fgf
						+ nvl(info.getString("V_YJHM")) + fgf + nvl(info.getString("V_SJRDZ")) + fgf
						+ nvl(info.getString("V_SJRXM")) + fgf + nvl(info.getString("V_SJXSJ")) + fgf
						+ nvl(info.getString("C_GJYJJCBZ")) + fgf + nvl(info.getString("V_YGBH")) + fgf
						+ nvl(info.getString("V_JGMC")) + fgf + nvl(info.getString("V_YGXM")) + fgf
						+ nvl(info.getString("D_SJRQ")) + fgf + nvl(info.getString("V_JJRDZDW")) + fgf
						+ nvl(info.getString("V_DZDWID")) + fgf + nvl(info.getString("C_TDBZ")) + fgf
						+ nvl(info.getString("V_CJJD")) + fgf + nvl(info.getString("V_CJWD")) + fgf
						+ nvl(info.getString("V_DZJD")) + fgf + nvl(info.getString("V_DZWD")) + fgf
						+ nvl(info.getString("V_JL"));
				rest = Constant.mUipsysClient.sendData("600026", sendstr);
			} else if (Mod == 2) {
				String dzbz = "0";
				if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True")) {
					dzbz = "1";
				}
				// The feedback record as the online feedback sends it: an empty first field, then
				// the stored columns in the order of service 600028.
				sendstr = fgf + nvl(info.getString("V_SFDM")) + fgf + nvl(info.getString("V_YJHM")) + fgf
						+ nvl(info.getString("V_TDJH")) + fgf + nvl(info.getString("V_TDBZDM")) + fgf
						+ nvl(info.getString("V_TDBZMC")) + fgf + nvl(info.getString("D_XHRQ")) + fgf
						+ nvl(info.getString("C_XHBC")) + fgf + nvl(info.getString("C_QSBZ")) + fgf
						+ nvl(info.getString("V_ZJHM")) + fgf + nvl(info.getString("V_QSRXM")) + fgf
						+ nvl(info.getString("D_QSSJ")) + fgf + nvl(info.getString("C_ZTYYDM")) + fgf
						+ nvl(info.getString("C_WTTYYDM")) + fgf + nvl(info.getString("D_YTRQ")) + fgf
						+ nvl(info.getString("C_YTBC")) + fgf + nvl(info.getString("V_TDDH")) + fgf
						+ nvl(info.getString("V_SM")) + fgf + nvl(info.getString("V_YGBH")) + fgf
						+ nvl(info.getString("V_QSGX")) + fgf + nvl(info.getString("F_SSHK")) + fgf
						+ nvl(info.getString("F_SSZF")) + fgf + nvl(Constant.V_SBID) + fgf
						+ Constant.mPubProperty.getSystem("V_SBLX") + fgf + nvl(info.getString("V_ZTJH")) + fgf
						+ dzbz + fgf + nvl(info.getString("V_ZTWDBH"));
				rest = Constant.mUipsysClient.sendData("600028", sendstr);
			} else if (Mod == 3) {
				// The receipt as the online registration sends it. The stored row has no shift of
				// its own, so the current one is sent.
				sendstr = nvl(info.getString("V_TDJH")) + fgf + nvl(info.getString("V_YJHM")) + fgf
						+ nvl(info.getString("C_HZZL")) + fgf + nvl(info.getString("C_HZLX")) + fgf
						+ nvl(info.getString("V_HZHM")) + fgf + nvl(info.getString("D_HZRQ")) + fgf
						+ Constant.mPubProperty.getTdxt("C_TDBC") + fgf + nvl(info.getString("V_YGBH"));
				rest = Constant.mUipsysClient.sendData("600049", sendstr);
			} else if (Mod == 4) {
				// A stored field record holds its service code and the request body as they were
				// built when it was captured.
				rest = Constant.mUipsysClient.sendData(info.getString("V_TYPE"), info.getString("V_CONTENT"));
			}
			allmap.put(i, rest);
		}
	}

	@Override
	protected void doReturnMethod()
	{
		// Keys run 0..n-1, so index i here is the same row as infolist.get(i). A null reply skips
		// the row without counting it.
		for (int i = 0; i < allmap.size(); i++) {
			rest = allmap.get(i);
			if (rest == null)
			{
				continue;
			}
			DbModel info = infolist.get(i);
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("PtdatainfoActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (Mod == 2) {
				// A record the server already holds counts as uploaded too; "无数据" and other
				// errors leave it pending. The registration table keeps the outcome of each.
				String Err = rest.GetValue("HV_ERR");
				if (ydm.equals("0000") || Err.equals("已做过投递反馈")) {
					String tdbzdm = nvl(info.getString("V_TDBZDM"));
					if (!ydm.equals("0000") || (!tdbzdm.equals("5") && !tdbzdm.equals("6") && !tdbzdm.equals("7"))) {
						DbsyDb.updatePtxxDone(1, info.getString("V_YJHM"), info.getString("D_XHRQ"), info.getString("C_XHBC"));
					}
					PtyjxqDb.UpdataTdscbz(info.getString("V_TDJH"), info.getString("V_YJHM"), "1");
					YjdjbDb.updateYjxx(info.getString("V_YJHM"), ydm.equals("0000") ? "1" : "2");
					S_Count = S_Count + 1;
				} else if (Err.equals("无数据")) {
					YjdjbDb.updateYjxx(info.getString("V_YJHM"), "3");
				} else {
					YjdjbDb.updateYjxx(info.getString("V_YJHM"), "4");
				}
				continue;
			}
			// Only an HV_YDM of "0000" counts as success. Only then is the local row marked "1"
			// and counted.
			if (ydm.equals("0000"))
			{
				if (Mod == 1) {
					PtyjxqDb.UpdataGjscbz(info.getString("V_TDJH"), info.getString("V_YJHM"), "1");
				} else if (Mod == 3) {
					PtyjxqDb.UpdataHzscbz(info.getString("V_TDJH"), info.getString("V_YJHM"), "1");
				} else if (Mod == 4) {
					GpsDb.UpdataGpsScbz("1", info.getInt("V_ID"));
				}
				S_Count = S_Count + 1;
			}
		}
		// Reports total rows against successes. For example, 10 rows with 7 successes gives
		// 总共10条…7条.
		String Err = "总共" + infolist.size() + "条记录，已成功上传" + S_Count + "条记录。";
		MessageDialog Msg = new MessageDialog(this);
		Msg.Show(Err, 5);
		// RESULT_OK makes PtdataupActivity re-read its counts.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A cancelled result leaves the caller's counts as they are.
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
