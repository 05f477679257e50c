/*
 * Keeps the list of mail numbers checked off for one task, named by the V_RWID extra, and uploads
 * it in batches. Rows are loaded from PtghxqDb, added by scan or manual entry, and removed by the
 * list's delete action. After each change, the task's count in PtghrwDb and every row's stored
 * sequence are rewritten to match the 1-based list position. UploadClick settles the segment
 * number before calling showDialog. The upload itself runs in doTimeMethod, and doReturnMethod
 * reports it; the two share LINE, PAGE, MSG and FLG.
 */
package com.welvotec.yzhd.tdxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtghrwDb;
import com.welvotec.yzhd.bean.PtghxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.util.List;

public class GhxqscActivity extends BaseActivity {

	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id=R.id.ghsc_listview)
	EnlargeList mBlist;
	@ViewInject(id=R.id.ghsc_xj)
	TextView text_xj;
	@ViewInject(id=R.id.ghsc_sc, click="UploadClick")
	Button mBbtn;
	@ViewInject(id=R.id.ghsc_sm, click="ScanClick")
	Button mScanbtn;
	@ViewInject(id=R.id.ghsc_sglr, click="SglrClick")
	Button mSglrbtn;
	
	private List<PtghxqDb> mPtghxqDb;
	private PubData rest;
	
	/**
	 * Must hold a decimal integer, because every database call parses it with Integer.parseInt.
	 */
	private String rwid = "";
	private String zjs = "";
	private String tdrq = "";
	/**
	 * 1-based index of the next row doTimeMethod will send. It is 0 only before the first batch,
	 * and doReturnMethod puts it back to 0.
	 */
	private int LINE = 0;
	/**
	 * Rows per upload batch, used for the header count and the batch bounds in doTimeMethod.
	 */
	private int MAX = 50; // 每批上传条数
	private int PAGE = 0; // 当前页码
	/**
	 * MSG and FLG carry the outcome from doTimeMethod to doReturnMethod; FLG 0 means a batch was
	 * rejected.
	 */
	private String MSG = "";
	private int FLG = 1;
	/**
	 * Segment number written into every uploaded record; it is filled by UploadClick or by the
	 * tddh_set dialog.
	 */
	private String tddh = "";
	private String yjhm = "";
	private YjhmDelSearchEdit edit_yjhm = null;
	private TableRow tab_xzdh = null;
	private TableRow tab_tdbc = null;
	private ImgDelEdit edit_ptdh = null;//投递段号输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ghxqsc);
		addActivity(this);
		
		mTopTitle.setText("邮件勾挑详情上传");
		mBlist.setFont(1, false, 15); // 可以修改字体
		mBlist.setDesc();
		mBlist.setShowExtend(false); // 取消拓展项
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem itemLayout) {
				// Rows are 1-based, and column 0 holds the mail number that keys the database row.
				final String yjhm = mBlist.getDataItem(mBlist.getSelectRow()).getDataList().get(0);
				PtghxqDb.deleteByYjhm(yjhm, Integer.parseInt(rwid));
				mBlist.removeItem(mBlist.getSelectRow());
				// Moves the selection to the last remaining row, which is where the next scan or
				// entry will be inserted.
				mBlist.setSelectRow(mBlist.getItemCount());
				mBlist.refresh();

				PtghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
				// Renumbers the stored sequence of every row so it again equals its list position
				// after the removal.
				for(int i=1;i<=mBlist.getItemCount();i++)
				{
					PtghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
				}
				text_xj.setText("已勾核："+mBlist.getItemCount());

			}
		});
		
		// The extras must be present, and V_RWID must be numeric, or GetGhmx fails at once.
		final Bundle date = getIntent().getExtras(); // 获得参数
		zjs = date.getString("V_YJZS");
		rwid = date.getString("V_RWID");
		tdrq = date.getString("D_TDRQ");
		
		GetGhmx();
		text_xj.setText("已勾核："+mBlist.getItemCount());
		
	}
	
	/**
	 * 上传按钮
	 * @param v
	 */
	public void UploadClick(View v)
	{
		if(mBlist.getItemCount() == 0)
		{
			String Err = "邮件总数不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog(Err);
			
		}
		else
		{
			if(Constant.mPubProperty.getTdxt("V_YGQX").equals("1"))
			{
				// Cleared first because tddh_set assigns it only when valid input is confirmed.
				tddh = "";
				
				tddh_set();
			}
			else
			{
				tddh = Constant.mPubProperty.getTdxt("V_TDDH");
				showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
			}
		}
	}
	
	/**
	 * 扫码按钮
	 * @param v
	 */
	public void ScanClick(View v)
	{
        getSoftScan();
	}
	/**
	 * 手工录入按钮
	 * @param v
	 */
	public void SglrClick(View v)
	{
		yjhm_set();
	}
	
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		
		// Sends one batch per pass. For 120 rows it sends rows 1–50, then 51–100, then 101–120,
		// and leaves the loop when LINE reaches 121.
		while(LINE<=mBlist.getItemCount())
		{
			String fgf = "#|";
			String sendstr = "";
			if((mBlist.getItemCount() - LINE) < MAX) // 取剩余条数
			{
				// The first batch needs its own count because LINE is still 0: for 30 rows, N -
				// LINE + 1 would give 31, so N itself is used.
				if(LINE == 0)
				{
					sendstr = "#*" + String.valueOf(mBlist.getItemCount());
				}
				else
				{
					sendstr = "#*" + String.valueOf(mBlist.getItemCount() - LINE + 1);
				}
			}
			else
			{
				sendstr = "#*" + String.valueOf(MAX);
			}
			// Moves LINE to the first row of the current page: PAGE 1 gives row 51.
			LINE = MAX * PAGE + 1;
			while(LINE<=mBlist.getItemCount())
			{
				// Passing the page's last row (for example, reaching row 51 on page 0) advances
				// PAGE and closes this batch. A final short batch ends through the while condition
				// instead.
				if(LINE > MAX * (PAGE + 1))
				{
					PAGE += 1;
					break;
				}
				// Each record has six "#|"-separated fields: mail number, V_TDJH, segment number,
				// sequence, delivery date and C_TDBC. The whole batch is framed as "#*count … #*".
				sendstr = sendstr + fgf + mBlist.getDataItem(LINE).getDataList().get(0) + fgf 
									  + Constant.mPubProperty.getTdxt("V_TDJH") + fgf
										+ tddh + fgf
										+ String.valueOf(LINE) + fgf
										+ tdrq + fgf
										+ Constant.mPubProperty.getTdxt("C_TDBC");
				LINE++;
			}
			sendstr = sendstr + "#*";
			
			rest = Constant.mUipsysClient.sendData("600035", sendstr);
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("GhscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			
			// A batch accepted before the last one only lets the loop continue; the success
			// message is set once LINE has passed the final row.
			if(ydm.equals("0000"))
			{
				if(LINE>mBlist.getItemCount())
				{
					MSG = "邮件信息上传成功。";
					FLG = 1;
				}
			}
			else
			{
				MSG = rest.GetValue("HV_ERR");
				FLG = 0;
				// On the first rejected batch, later batches are not sent. LINE and PAGE are left
				// mid-list until doReturnMethod resets them.
				return;
			}
		}
	}

	@Override
	protected void doReturnMethod() {
		// The rejected mail number is taken from the text between the first "[" and the first "]"
		// of the error. The matching row, if any, is selected so the user can find it.
		if(FLG == 0)
		{
			int start = MSG.indexOf("[");	// 获取左中括号所在 下标
			int end = MSG.indexOf("]");		// 获取右中括号所在 下标
			String cwyj = "";
			if (start != -1 && end != -1) {
				cwyj = MSG.substring(start+1, end);
			}

			for(int i=1;i<=mBlist.getItemCount();i++)
			{
				if(mBlist.getDataItem(i).getDataList().get(0).equals(cwyj))
				{
					mBlist.setSelectRow(i);
				}
			}
		}
		else
		{
			// Only a fully accepted upload marks the task as uploaded.
			PtghrwDb.UpdataScbz(Integer.parseInt(rwid));
		}
		// Resetting here makes the next upload start again at the first batch, whatever the
		// outcome.
		LINE = 0;
		PAGE = 0;
		MessageDialog Msg = new MessageDialog(this);
		Msg.ShowErrDialog(MSG);
	}	
	
	private void GetGhmx(){
		
		// If the query returns null, the list stays empty and the counter shows 0.
		mBlist.clear();
		int id=Integer.parseInt(rwid);
		
		mPtghxqDb = PtghxqDb.SelectGhxqByRwid(id);
		if(mPtghxqDb!=null)
		{
			for(int i=0;i<mPtghxqDb.size();i++)
			{
				BaseListItem al=new BaseListItem();
				al.addStringToList(mPtghxqDb.get(i).getYjhm());
				mBlist.append(al);
			}
			mBlist.refresh();
			
			return;
		}
	}
	
	@Override
	protected boolean callbackScan(String code) {
		super.callbackScan(code);
		String str = "";
		
		// JK、XT开头且长度大于6的条码不处理
		if((code.startsWith("JK") == false && code.startsWith("XT") == false) || code.length() <= 6)
		{
			Log.d("Key","code=[" + code + "]");
			str = code;
		}
		
		// An empty str means the code was rejected above, so nothing is stored.
		if(str.length() > 0)
		{
			// A duplicate is not stored again; its row is only selected.
			for(int i=1;i<=mBlist.getItemCount();i++)
			{
				if(mBlist.getDataItem(i).getDataList().get(0).equals(str))
				{
					mBlist.setSelectRow(i);
					return false;
				}
			}
			
			// The new number is saved and inserted at the selected row, which shifts later rows
			// down. The loop below then rewrites every stored sequence to the new positions.
			PtghxqDb.SaveGhxq(str, String.valueOf(mBlist.getSelectRow()), Integer.parseInt(rwid));
			
			BaseListItem al=new BaseListItem();
			al.addStringToList(str);
			mBlist.appendItem(mBlist.getSelectRow(), al);
			mBlist.refresh();
			
			text_xj.setText("已勾核："+mBlist.getItemCount());
			PtghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
			
			for(int i=1;i<=mBlist.getItemCount();i++)
			{
				PtghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
			}
		}
		
		return false;
	}
	
	/**
	 * 录入邮件号码弹窗
	 */
	private void yjhm_set() {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjhm, null);
		edit_yjhm = (YjhmDelSearchEdit) DialogView.findViewById(R.id.yjhm_dialog_yjhm);
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("录入邮件号码").setView(DialogView)
				.setPositiveButton("录入", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// 录入邮件号码
						yjhm = edit_yjhm.getEditView().getText().toString();
						
						// Follows the same duplicate, insert and renumber steps as callbackScan,
						// but without the prefix filter on the code.
						if(yjhm.length() > 0)
						{
							for(int i=1;i<=mBlist.getItemCount();i++)
							{
								if(mBlist.getDataItem(i).getDataList().get(0).equals(yjhm))
								{
									mBlist.setSelectRow(i);
									return;
								}
							}
							
							PtghxqDb.SaveGhxq(yjhm, String.valueOf(mBlist.getSelectRow()), Integer.parseInt(rwid));
							
							BaseListItem al=new BaseListItem();
							al.addStringToList(yjhm);
							mBlist.appendItem(mBlist.getSelectRow(), al);
							mBlist.refresh();
							
							text_xj.setText("已勾核："+mBlist.getItemCount());
							PtghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
							
							for(int i=1;i<=mBlist.getItemCount();i++)
							{
								PtghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
							}
						}
						else
						{
							String Err = "邮件号码不能为空。";
							MessageDialog Msg = new MessageDialog(GhxqscActivity.this);
							Msg.ShowErrDialog(Err);
						}
						
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				}).create();
		dlg.show();
	}
	/**
	 * 设置投递段号弹窗
	 */
	private void tddh_set() {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_tdbc, null);
		tab_tdbc = (TableRow)DialogView.findViewById(R.id.tdset_tab_tdbc);
		tab_xzdh = (TableRow)DialogView.findViewById(R.id.tdset_tab_xzdh);
		edit_ptdh = (ImgDelEdit)DialogView.findViewById(R.id.tdset_dialog_tddh);
		
		tab_tdbc.setVisibility(android.view.View.GONE); 	//隐藏投递班次设置界面
		tab_xzdh.setVisibility(android.view.View.GONE); 	// 隐藏限制段号
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("投递段号设置").setView(DialogView)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// 投递段号设置
						MessageDialog Msg = new MessageDialog(GhxqscActivity.this);
						// Each check runs only if the one before it passed, so the input reaching
						// the else branch is a non-zero integer.
						if(edit_ptdh.getText().toString().equals(""))
						{
							Msg.ShowErrDialog("投递段号不能为空。");
						}
						else if(parseTddh(edit_ptdh.getText().toString()) == null)
						{
							Msg.ShowErrDialog("投递段号必须为数字。");
						}
						else if(parseTddh(edit_ptdh.getText().toString()).intValue() == 0)
						{
							Msg.ShowErrDialog("投递段号不能为0。");
						}
						else
						{
							// Parsing and printing again normalises the input, so "007" is stored
							// as "7".
							tddh = String.valueOf(Integer.parseInt(edit_ptdh.getText().toString()));
							dialog.dismiss();
							showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				}).create();
		dlg.show();
	}
	
	/**
	 * Returns null, not 0, for non-numeric text, so the caller can tell "abc" apart from "0".
	 */
	private Integer parseTddh(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with the original intent, and the key is still passed on to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
