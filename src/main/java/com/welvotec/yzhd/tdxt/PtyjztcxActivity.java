/*
 * Looks up a mail item's history by number through a remote service. When only four characters are
 * typed, it instead lists candidate numbers for the user to pick from. A typed search and a
 * scanned code both set Mod and then call showDialog; the Mod set there selects the branch taken
 * later in doTimeMethod, which sends the request, and in doReturnMethod, which renders the reply
 * kept in rest. Full lookups fill the list with one entry per history record. Partial lookups open
 * a dialog whose chosen number is written back into the input field.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
 * 功能：	邮件在途查询
 */
public class PtyjztcxActivity extends BaseActivity {

	@ViewInject(id = R.id.yjcx_sm, click = "ScanClick")
	Button mScanButton;// 邮件扫描
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;// 标题
	@ViewInject(id = R.id.yjcx_yjhm)
	YjhmDelSearchEdit edit_yjhm;// 邮件号码
	@ViewInject(id = R.id.yjcx_listview)
	EnlargeList mBlist;

	/**
	 * Reply to the last request, written in doTimeMethod and read in doReturnMethod and by the
	 * pick dialog's click handler.
	 */
	private PubData rest = null;
	private int Mod = 0;// 查询类型：1 按号码查询，2 按后四位模糊查询
	private SimpleAdapter cxadapter;
	/**
	 * Candidate dialog, kept in a field so the item click handler can dismiss it.
	 */
	private AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptyjztcx);
		mTopTitle.setText("邮件查询");
		mBlist.setShowExtend(false);
		addActivity(this);
		edit_yjhm.setOnYjhmSearchEditListener(new YjhmDelSearchEdit.OnYjhmSearchEditListener() {
			@Override
			public void search(String value) {
				// Exactly four characters selects the partial lookup. Any other non-empty length
				// is treated as a full number, and only that path clears the old results.
				if (edit_yjhm.getEditView().getText().toString().equals("")) {
					MessageDialog Msg = new MessageDialog(PtyjztcxActivity.this);
					Msg.ShowErrDialog("邮件号码不能为空。");
				} else {
					if (edit_yjhm.getEditView().getText().toString().length()==4) {
						Mod = 2;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					} else {
						mBlist.clear();
						Mod = 1;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					}
				}
			}
		});
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		if(Mod==1){
			String fgf = "#|";
			// Full lookup under code 600034 sends the plan id from V_TDJH and the number, joined
			// by #|.
			String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + edit_yjhm.getEditView().getText().toString();
			rest = Constant.mUipsysClient.sendData("600034", sendstr);
		}else if(Mod==2){
			String fgf = "#|";
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			Date date = new Date();
			// Partial lookup under code 600030 sends the plan id, the V_TDDH value, today's date
			// as yyyy.MM.dd, the four characters and a fixed trailing 1, each joined by #|.
			String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf+ Constant.mPubProperty.getTdxt("V_TDDH") + fgf + dateformat.format(date) 
					+ fgf + edit_yjhm.getEditView().getText().toString() + fgf +"1";
			rest = Constant.mUipsysClient.sendData("600030", sendstr);
		}
		
	}

	@Override
	protected void doReturnMethod() {
		if(Mod==1){
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("YjcxActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			Log.d("YjcxActivity", "yjhm=" + edit_yjhm.getEditView().getText());
			// An HV_YDM of 0000 means success; any other code shows the HV_ERR text instead.
			if (ydm.equals("0000")) {
				for (int i = 0; i < rest.GetCollectRow("LSCX"); i++) {
					BaseListItem al = new BaseListItem();
					// Column 1 of each LSCX row heads the entry. Column 3 is the remark, where the
					// literal NULL gives an empty label. Columns 0, 2 and 4 fill the handler,
					// shift and note lines.
					al.addStringToList(rest.GetValue("LSCX", i, 1));
					if(rest.GetValue("LSCX", i, 3).equals("NULL")){
						al.addStringToList("投递备注名称：");
					}else{
						al.addStringToList("投递备注名称："+rest.GetValue("LSCX", i, 3));
					}
					al.addStringToList("处理人：" + rest.GetValue("LSCX", i, 0));
					al.addStringToList("处理班次：" + rest.GetValue("LSCX", i, 2));
					al.addStringToList("处理说明：" + rest.GetValue("LSCX", i, 4));
					mBlist.append(al);
				}
				mBlist.refresh();
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
			}
		}else if(Mod==2){
			View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjmhcx, null);
			ListView listview = (ListView) DialogView.findViewById(R.id.yjmhcx_listView);
			List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("YjfkActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				for (int i = 0; i < rest.GetCollectRow("MHCX"); i++) {
					HashMap<String, String> cxitem = new HashMap<String, String>();
					// Each candidate gets a 1-based prefix, e.g. "2. " for the second row. The
					// click handler rereads the raw number from MHCX, so the prefix never reaches
					// the input.
					cxitem.put("yjhm", String.valueOf(i + 1) + ". "+ rest.GetValue("MHCX", i, 0));
					cxdata.add(cxitem);
				}
				cxadapter = new SimpleAdapter(this, cxdata,R.layout.layout_yjmhcxlistitem,
						new String[] { "yjhm" }, new int[] {R.id.yjmhcx_listitem_yjhm});
				listview.setAdapter(cxadapter);
				ListAdapter listAdapter = listview.getAdapter();
				if (listAdapter != null) {
					// The ListView is sized to its full content so the dialog shows every
					// candidate. Each item is measured unconstrained and dividers are added
					// between rows, e.g. 3 items of 40 px with 1 px dividers give 122.
					int totalHeight = 0;
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View listItem = listAdapter.getView(i, null, listview);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = listview.getLayoutParams();
					params.height = totalHeight
							+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));
					((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
					listview.setLayoutParams(params);
					dlg = new AlertDialog.Builder(this).setTitle("邮件号码查询").setView(DialogView).create();
					dlg.show();
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Picking fills the field with the raw number and closes the dialog;
							// no request is started here.
							edit_yjhm.getEditView().setText(rest.GetValue("MHCX", position, 0));
							dlg.dismiss();
						}
					});
				}
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
			}
		}
	}

	public void ScanClick(View view) {
		getSoftScan();
	}

	@Override
	protected boolean callbackScan(String code) {
		super.callbackScan(code);
		boolean called = false;
		// Codes starting with JK or XT and longer than 6 characters are left unhandled and return
		// false. Any other non-empty code runs a full lookup and returns true, and an empty code
		// returns false.
		if ((code.startsWith("JK")|| code.startsWith("XT")) && code.length() > 6) {
		} else {
			Log.d("KKK", "code=[" + code + "]");
			String para = code;
			if (para.length() > 0) {
				mBlist.clear();
				edit_yjhm.getEditView().setText(para);
				Mod = 1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
				called = true;
			}
		}
		return called;
	}

	// 按下返回键事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Code 0 and the original intent are returned before finishing, then the key still
			// goes to super.
			setResult(0, this.getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
