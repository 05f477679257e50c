package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.PtyjjsDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
import com.welvotec.yzhd.bean.ZtwdxxDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

/*
*
*
* 普邮投递设置界面
*
* */
public class PtsetActivity extends BaseActivity
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * Every switch is stored as the string "True" or "False" in the main settings, under the key the
	 * delivery screens read.
	 */
	@ViewInject(checked = "NetChecked", id = R.id.ptset_3g)
	CheckBox m3gCheckBox;

	@ViewInject(checked = "NoneChecked", id = R.id.ptset_none)
	CheckBox mNoneCheckBox;

	@ViewInject(checked = "OfflineChecked", id = R.id.ptset_offline)
	CheckBox mOfflineCheckBox;

	@ViewInject(checked = "DzyjplfkChecked", id = R.id.ptset_dzyjplfk)
	CheckBox mDzyjplfkCheckBox;

	@ViewInject(checked = "KsblChecked", id = R.id.ptset_ksbl)
	CheckBox mKsblCheckBox;

	@ViewInject(click = "GxjcsjClick", id = R.id.ptset_gxjcsj)
	Button mGxjcsjButton;

	@ViewInject(click = "GxjkdsjClick", id = R.id.ptset_gxjkdsj)
	Button mGxjkdsjButton;

	@ViewInject(click = "QkywsjClick", id = R.id.ptset_qkywsj)
	Button mQkywsjButton;

	/**
	 * Mod=1:更新基础数据
	 * Mod=2:更新监控点数据
	 * Mod=3:清空业务数据
	 */
	private int Mod = 0;
	private String Err = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptset);
		mTopTitle.setText("普邮投递设置");

		addActivity(this);

		// Only the exact string "True" checks a box. Checking it runs its handler, as on the
		// business delivery settings screen.
		if (Constant.mPubProperty.getSystem("Pt3G").equals("True"))
		{
			m3gCheckBox.setChecked(true);
		}
		if (Constant.mPubProperty.getSystem("PtOff-None").equals("True"))
		{
			mNoneCheckBox.setChecked(true);
		}
		if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True"))
		{
			mOfflineCheckBox.setChecked(true);
		}
		if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True"))
		{
			mDzyjplfkCheckBox.setChecked(true);
		}
		// The receiving screen downloads its pending list only when this value is "False", so any
		// other value, an unset one included, means fast loading is on.
		if (!Constant.mPubProperty.getSystem("Yjjsksbl").equals("False"))
		{
			mKsblCheckBox.setChecked(true);
		}
	}

	/**
	 * Each toggle is saved at once, with no confirm step.
	 */
	private void saveSwitch(String key, boolean isChecked, String name)
	{
		Constant.mPubProperty.setSystem(key, isChecked ? "True" : "False");
		MessageDialog Msg = new MessageDialog(this);
		Msg.Show((isChecked ? "开启" : "关闭") + name + "。", 3);
	}

	public void NetChecked(CompoundButton buttonView, boolean isChecked)
	{
		saveSwitch("Pt3G", isChecked, "3G网络");
	}

	/**
	 * No-wait feedback stores each result locally and leaves the upload to the background thread.
	 * It excludes offline feedback, which the delivery screens test first.
	 */
	public void NoneChecked(CompoundButton buttonView, boolean isChecked)
	{
		saveSwitch("PtOff-None", isChecked, "无等待反馈");
		if (isChecked && mOfflineCheckBox.isChecked())
		{
			mOfflineCheckBox.setChecked(false);
		}
	}

	public void OfflineChecked(CompoundButton buttonView, boolean isChecked)
	{
		saveSwitch("PtOff-Line", isChecked, "离线反馈");
		if (isChecked && mNoneCheckBox.isChecked())
		{
			mNoneCheckBox.setChecked(false);
		}
	}

	public void DzyjplfkChecked(CompoundButton buttonView, boolean isChecked)
	{
		saveSwitch("Dzyjplfk", isChecked, "大宗邮件批量反馈");
	}

	public void KsblChecked(CompoundButton buttonView, boolean isChecked)
	{
		saveSwitch("Yjjsksbl", isChecked, "邮件接收快速加载");
	}

	// 更新基础数据
	public void GxjcsjClick(View view)
	{
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	// 更新监控点数据
	public void GxjkdsjClick(View view)
	{
		Mod = 2;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	// 清空业务数据
	public void QkywsjClick(View view)
	{
		// Pending results would be lost with the rest, so their number is named in the question.
		int count = PtyjxqDb.GetTdscCount(Constant.mPubProperty.getTdxt("V_TDJH"))
				+ PtyjxqDb.GetHzscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
		String msg = "确定要清空普邮投递业务数据吗？";
		if (count > 0)
		{
			msg = "尚有" + count + "条离线数据未上传，清空后将无法上传。" + msg;
		}
		new AlertDialog.Builder(this).setTitle("清空业务数据").setMessage(msg)
				.setPositiveButton("确认", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Mod = 3;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).create().show();
	}

	@Override
	protected void doTimeMethod()
	{
		if (Mod == 1)
		{
			Err = "基础数据更新成功。";
			// The tables keep a date stamp that skips a second download on the same day, so the
			// stamps are cleared first to force the refresh.
			Constant.mPubProperty.setSystem("YJZLXX", "");
			if (YjzlxxbDb.updateYjzlxx() != 1)
			{
				Err = "邮件种类下载失败。";
				return;
			}
			ZtwdxxDb.deleteztwdxx();
			if (!ZtwdxxDb.UpdataZtwdxx())
			{
				Err = "自提网点下载失败。";
				return;
			}
			// Reasons: type "0" (未妥投原因) and type "1" (转退原因), paged by 600089 until a page
			// comes back without rows.
			ZtyyDb.deleteztyy();
			for (int lx = 0; lx <= 1; lx++)
			{
				int PAGE = 1;
				int LINE = 20;
				String fgf = "#|";
				PubData rest = Constant.mUipsysClient.sendData("600089", lx + fgf + PAGE + fgf + LINE);
				if (rest == null || !rest.GetValue("HV_YDM").equals("0000"))
				{
					Err = "投递原因下载失败。";
					return;
				}
				while (rest.GetCollectRow("COLL") > 0)
				{
					for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
					{
						ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), String.valueOf(lx));
					}
					PAGE++;
					rest = Constant.mUipsysClient.sendData("600089", lx + fgf + PAGE + fgf + LINE);
					if (rest == null || !rest.GetValue("HV_YDM").equals("0000"))
					{
						break;
					}
				}
			}
			// The delivery menu blocks its entries until base data has been downloaded once.
			Constant.mPubProperty.setSystem("PTSJ_SING", "TRUE");
			Constant.mPubProperty.setSystem("TDJCXXGXSJ", StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss"));
			Constant.mPubProperty.setSystem("TDJCXXGXRQ", StaticFuncs.getDateTime("yyyy.MM.dd"));
		}
		else if (Mod == 2)
		{
			// UpdataJkdxx skips the request when rows were stamped today, so they are removed first.
			JkdxxbDb.deletejkdxx();
			if (JkdxxbDb.UpdataJkdxx(Constant.mPubProperty.getTdxt("V_TDJH"), Constant.mPubProperty.getTdxt("V_YGBH")))
			{
				Err = "监控点数据更新成功。";
			}
			else
			{
				Err = "监控点数据更新失败。";
			}
		}
		else if (Mod == 3)
		{
			String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
			PtyjxqDb.deletedata();
			PtyjjsDb.deleteByTdjh(tdjh);
			// Platform to-do rows are dated by their delivery day; every day up to today goes.
			DbsyDb.deletePtxxByTdrq(tdjh, StaticFuncs.getNoToday("yyyy.MM.dd", 1L));
			// The receiving screen keeps the time of its last download and would not fetch the
			// pending list again for ten minutes.
			Constant.mPubProperty.setSystem("TDJSJH", "");
			Constant.mPubProperty.setSystem("TDJSSJ", "");
			Err = "业务数据已清空。";
		}
		Log.d("PtsetActivity", "Mod=" + Mod + " " + Err);
	}

	@Override
	protected void doReturnMethod()
	{
		MessageDialog Msg = new MessageDialog(this);
		Msg.Show(Err, 3);
	}

	/* 返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.setResult(0, this.getIntent());
			this.finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
