/*
 * Lists the delivery-registration records for the current outlet's organisation code, lets the
 * user tick mail items, then posts each ticked item back to the server and reports the outcome.
 * The integer showFlag is the shared switch: 1 selects the query branch and 2 the submit branch in
 * both doTimeMethod and doReturnMethod, and it is set just before each showDialog call. The ticks
 * live in the list view, while icount counts them, so every tick change must adjust icount too.
 * The signing button opens YqthDialog, whose callback stores the operator's details before the
 * submit starts.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.TjdjDb;
import com.welvotec.yzhd.utils.HttpSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件退回
 */
public class TjjjActivity extends BaseActivity {
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle = null;
	@ViewInject(id=R.id.khqj_listview)
	EnlargeList mListView = null;
	@ViewInject(id=R.id.cb_quanxuan)
	CheckBox mCbQuanxuan = null;
	@ViewInject(id=R.id.khqj_mmqj,click="btnMmqjClick")
	Button mBtnMmqj = null;
	
	private int showFlag = -1;
	private String mStrYjhm = "";
	private int icount = 0; // 选择邮件退回数量
	private String C_THYY = ""; //  退回原因
	private String V_QTYY = ""; //  其它原因
	private String V_LSRGH = ""; //  录邮人工号
	private String V_SFDM = ""; //  省份代码
	private String V_LSYMM = "";	//录邮人密码
	/**
	 * Records from the last query; record i is shown as list row i+1, and the submit loop relies
	 * on this order matching the rows.
	 */
	private List<TjdjDb> mList = null;
	private int code = -1;
	private ArrayList<HashMap<String, Object>> list = null;
	private HttpSend httpSend = null;
	
	private ArrayList<HashMap<String, Object>> mListYjhm = null;
	
	/**
	 * Counts of accepted and failed posts in one submit, reset each time it starts.
	 */
	private int mOk = 0;
	private int mNo = 0;
	private boolean b_scbz = true; // 上传标志  true－成功 false-失败
	private String V_SCYJHM =""; // 邮件号码
	private String V_SCJGBH = ""; // 机构编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_tjjj);
		mTopTitle.setText("退件交接");
		addActivity(this);
		
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 18);
		mListView.setViewClickListener("√", new EnlargeList.ViewClickListener(){
			@Override
			public void click(BaseListItem item) {
				// Tapping the check mark unticks that row; the count must drop with it so the
				// empty-selection check in btnMmqjClick stays accurate.
				mListView.setViewClickEnable(mListView.getSelectRow(), false);
				icount = icount-1;
			}
		});
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Toggles the tapped row's tick and moves icount the same way, keeping it equal to
				// the number of ticked rows.
				if(mListView.getViewClickEnable(mListView.getSelectRow(), 0)){
					mListView.setViewClickEnable(mListView.getSelectRow(), false);
					icount = icount-1;
				}else{
					mListView.setViewClickEnable(mListView.getSelectRow(), true);
					icount = icount+1;
				}
			}
		});
		mCbQuanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {	
				if(isChecked){
					// Rows are addressed from 1, hence i+1; only rows whose state actually changes
					// touch icount, so with 2 of 5 already ticked, icount goes from 2 to 2 + 3 =
					// 5.
					for (int i = 0; i < mListView.getItemCount(); i++) {
						if(mListView.getViewClickEnable(i+1, 0)){
							// do nothing
						}else{
							mListView.setViewClickEnable(i+1, true);
							icount = icount +1;
						}
					}
				}else{
					for (int i = 0; i < mListView.getItemCount(); i++) {
						if(mListView.getViewClickEnable(i+1, 0)){
							mListView.setViewClickEnable(i+1, false);
							icount = icount -1;
						}else{
							// do nothing
						}
					}
				}
				mListView.refresh();
			}
		});
		// 显示登记列表
		showFlag = 1 ;
		showDialog("", "正在查询数据");		
	}
	/**
	 * 密码签名事件
	 * @param view
	 */
	public void btnMmqjClick(View view){
		// A count of 0 means no row is ticked, so there is nothing to submit.
		if (icount == 0) {
			Constant.mMsgDialog.Show("请选择邮件");
		} else {
			
			YqthDialog yqthDialog = new YqthDialog(this, new YqthDialog.YqthCallback(){
				@Override
				public void yqthEndDialog(String C_THYY, String V_QTYY,
						String V_LSRGH, String V_SFDM, String V_LSYMM) {	
					
					TjjjActivity.this.C_THYY = C_THYY;
					TjjjActivity.this.V_QTYY = V_QTYY;
					TjjjActivity.this.V_LSRGH = V_LSRGH;
					TjjjActivity.this.V_SFDM = V_SFDM;
					TjjjActivity.this.V_LSYMM = V_LSYMM;
					// The details are kept in fields because the submit branch reads them later,
					// after this callback has returned.
					showFlag = 2;
					showDialog("","正在提交数据");
				}
			}, 1);
			yqthDialog.showDialog();
		}
	}
	@Override
	protected void doTimeMethod() {
		if(showFlag == 1){
			// 显示登记列表
			icount = 0;
			// The rows are rebuilt unticked after this query, so the count starts again at zero.
			mList = TjdjDb.selectAllByJgbh(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		}else if(showFlag == 2){
			// 执行退回操作 
			b_scbz = true;
			mOk = 0;
			mNo = 0;
			// Walks the records in list order and posts only the ticked ones. The first failure
			// stops the loop, so with three ticked items where the second fails, mOk is 1, mNo is
			// 1 and the third is never sent, while the first is already marked locally.
			for (int i = 0; i < mList.size(); i++) {
				if (mListView.getViewClickEnable(i + 1, 0)) {
					httpSend = new HttpSend();
					
					Map<String, String> mapBody = new HashMap<String, String>();
					// 投递登记数据对象
					TjdjDb db = mList.get(i);
					mapBody.put("YJHM", db.getYjhm());
					// Set for each posted item, so after a break these name the item that failed,
					// for the error dialog and the later flag update.
					V_SCYJHM = db.getYjhm();
					V_SCJGBH = db.getJgbh();
					mapBody.put("THYY", db.getThyy());
					mapBody.put("QTYY", db.getQtyy());
					mapBody.put("LSRGH", V_LSRGH);
					mapBody.put("SFDM", V_SFDM);
					mapBody.put("LSRMM", V_LSYMM);
					
					try {
						code = httpSend.sendNoReturnData("backPost", mapBody);
						
						// A result code of zero or less counts as a failure.
						if(code <= 0){
							mNo = mNo + 1;
							Log.d("KKKK", "error="+httpSend.getErrorString());
							b_scbz = false;
							break;
						}else{
							// On success the local record is updated by organisation and mail
							// number.
							mOk = mOk + 1;
							// 修改投递登记表的数据
							TjdjDb.updateScbzByYjhm(db.getJgbh(), db.getYjhm());
						}
					} catch (Exception e) {
						e.printStackTrace();
						mNo = mNo + 1;
						b_scbz = false;
						break;
					}
				}
			}
		}
	}
	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			mListView.clear();
			// A null result means no registered data; otherwise every appended row starts
			// unticked, matching icount being reset to 0.
			if (mList == null) {
				Constant.mMsgDialog.Show("没有登记的数据");
			} else {		
				//添加数据
				for (int i = 0; i < mList.size(); i++) {
					BaseListItem al = new BaseListItem();
					TjdjDb db  = mList.get(i);
					al.addStringToList(db.getYjhm());
					al.addStringToList("收件人姓名:"+db.getSjrxm());
					al.addStringToList("收件人电话:"+db.getSjrdh());
					mListView.append(al);
					mListView.setViewClickEnable(i+1, false);
				}
				mListView.refresh();
			}
			break;
		case 2:
			if(b_scbz){ 
				Dialog dialog = new CustomDialog.Builder(this).setTitle("提示")
				.setMessage("退回成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showFlag = 1;
						showDialog("","正在查询数据");
					}
				}).create();
				// Returning true for Back consumes the key, so the dialog closes only through its
				// button, which starts the requery.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						boolean flag = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
							Log.d("KKK", "key="+keyCode);
							flag = true;
						} else {
							flag = false;
						}
						return flag;
					}
				});
				dialog.show();
			}else{
				Dialog dialog = new CustomDialog.Builder(this).setTitle("提示")
				.setMessage("退回失败\n\n邮件号码:"+this.V_SCYJHM+
						"\n错误信息:"+httpSend.getErrorString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// When the server's error text matches exactly, the failed item is still
						// flagged locally before the list is queried again.
						dialog.dismiss();
						
						//判断服务端返回的错误信息
						if(httpSend.getErrorString().equals("邮件号码不存在或状态有误")){
							// 更新上传标志
							TjdjDb.updateScbzByYjhm(V_SCJGBH, V_SCYJHM);
						}
						// 重新查询数据
						showFlag = 1;
						showDialog("","正在查询数据");
						
					}
				}).create();
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						boolean flag = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
							Log.d("KKK", "key="+keyCode);
							flag = true;
						} else {
							flag = false;
						}
						return flag;
					}
				});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
			// Back returns result code 0 with the launching intent and closes the screen instead
			// of the default handling.
			setResult(0, getIntent());
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
