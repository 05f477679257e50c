/*
 * Runs the order entry screen for one query number, V_CXH: it lists that number's order lines,
 * keeps the totals up to date and leads the user through payment. The add, detail, payment,
 * history/renewal and print screens are opened with startActivityForResult, and onActivityResult
 * turns each of their results into a showFlag value before calling showDialog. doTimeMethod and
 * doReturnMethod both branch on showFlag: for flag 5 doTimeMethod sends the server request and
 * stores the reply in rest, and doReturnMethod reads it. For the other flags doReturnMethod
 * rebuilds list rows from SdzlbDb records and keeps mListLsh aligned with the rows. After a
 * successful payment a chain of dialogs runs (print receipt, manual invoice, done), and it always
 * ends in quxiaoShow.
 */
package com.welvotec.yzhd.bkls;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DdluActivity extends BaseActivity {
	
	/**
	 * Request codes that onActivityResult uses to tell apart which child screen has returned.
	 */
	final private int XZDD_REQUEST = 0;
	final private int XDXX_REQUEST = 1;
	final private int MXDD_REQUEST = 2;
	final private int DDFK_REQUEST = 3;
	final private int PJDY_REQUEST = 4;
	
	
	/**
	 * Selects the branch that doTimeMethod and doReturnMethod take. Every path sets it just before
	 * calling showDialog: 1 add, 2 edit, 3 reload, 4 delete or reload, 5 server query.
	 */
	private int showFlag = 0;
	/**
	 * Sequence value passed to XzddActivity for a new line. After each list update it is read back
	 * from SdzlbDb.getSxhByCxh.
	 */
	private int V_SXH = 0;
	/**
	 * Stays empty until the first added line or the history screen supplies a query number. Case 1
	 * of doReturnMethod fills it only while it is null or empty.
	 */
	private String V_CXH = "";
	
	/**
	 * Holds one record key per list row. List positions start at 1, so row position p maps to
	 * index p-1; for example, row 1 maps to index 0.
	 */
	private ArrayList<String> mListLsh = null;
	
	private int V_FLAG = -1;  // 查询历史 续订查询标志
	private int C_FKBZ = 0; // 未付款-->C_FKBZ=0  已付款-->C_FKBZ=-1
	
	
	/**
	 * Result intent kept from onActivityResult so that doReturnMethod can read its extras in cases
	 * 1 and 4.
	 */
	private Intent resultData = null;

	@ViewInject(id = R.id.head_title_textview )
	TextView mTopTitle;
	@ViewInject(click="btnNewClick",id = R.id.head_right_btn )
	TextView mTextNewDingDan;
	@ViewInject(click="btnOldClick",id = R.id.head_left_btn )
	TextView mTextOldDingDan;
	@ViewInject(id = R.id.ddlu_listview )
	EnlargeList mListView;
	@ViewInject(id = R.id.textview_bkls_ddlu_zje )
	TextView mTextZje;
	@ViewInject(id = R.id.textview_bkls_ddlu_zfs )
	TextView mTextZfs;
	@ViewInject(click="btnFukuanClick",id = R.id.btn_bkls_dbrxx_fukuan )
	Button mBtnFukuan;
	@ViewInject(id = R.id.textview_bkls_ddlu_cxh )
	TextView mTextCxh;
	
	/**
	 * Print and manual-invoice flags, read from DhzlbDb in dismissDialog. They must be loaded
	 * there before lydyShow or the PJDY_REQUEST result reads C_SGFPBZ.
	 */
	private String C_DYBZ = null;
	private String C_SGFPBZ = null;
	private ImgDelEdit image_bkls_sgfp = null;
	private Dialog sgfpAlertDialog = null;
	/**
	 * Server reply that doTimeMethod sets for flag 5 and doReturnMethod case 5 checks. It is null
	 * when no request was sent.
	 */
	private PubData rest = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_ddlu);
		addActivity(this);
		
		mTopTitle.setText("订单录入");
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		
		
		mTextNewDingDan.setText("新增");
        mTextNewDingDan.setBackgroundResource(R.drawable.newdd);
        mTextNewDingDan.setTextColor(Color.BLACK);
        mTextOldDingDan.setBackgroundResource(R.drawable.olddd);
        mTextOldDingDan.setTextColor(Color.BLACK);
		       
 		// Starts the sequence value from the current row count. onActivityResult and
 		// doReturnMethod later overwrite it.
 		V_SXH = mListView.getItemCount();

		// 设置按键响应机制 查看明细
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			// While C_FKBZ is -1 (paid) the detail screen is blocked. Otherwise the clicked row's
			// key is sent, using position-1 as the index into mListLsh.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//------------------C_FKBZ == 0 未付款   			
				if (C_FKBZ == -1) {
					Constant.mMsgDialog.Show("该订单已付款，无法新增");
				}else {
					Intent intent = new Intent();
					intent.setClass(DdluActivity.this, MxddActivity.class);
					String v_lsh = mListLsh.get(position-1);

					Bundle mxxxBundle = new Bundle();
					mxxxBundle.putString("V_LSH", v_lsh);
					intent.putExtras(mxxxBundle);
					startActivityForResult(intent, MXDD_REQUEST);
				}
			}
		});
		
		//获取上一个页面传输过来的标志，查询历史/续订记录
		V_FLAG = getIntent().getExtras().getInt("V_FLAG");
		if(V_FLAG == Constant.BKLS_DYXX){   //--------------------历史
			mTextOldDingDan.setText("历史记录");
		}else if(V_FLAG == Constant.BKLS_XDXX){   //------------------续订
			mTextOldDingDan.setText("续订记录");
		}else if(V_FLAG == Constant.BKLS_DDMX){   //------------------订单流水查询明细
			// When opened from the order-flow detail, the screen needs a C_FKBZ extra and a V_CXH
			// extra. It then reloads that query number's lines at once through flag 3.
			mTextOldDingDan.setVisibility(View.GONE);

			//-------获取是否在返回到订单流水查询明细置C_FKBZ=-1
			if(getIntent().getExtras().getString("C_FKBZ").equals("已付款")){
				C_FKBZ = -1;
			}
			
			V_CXH = getIntent().getExtras().getString("V_CXH");
			showFlag = 3;
			showDialog("", "正在查询订单信息");
		}
		
		// With no V_XDDH in the shared properties there is nothing to query, so the
		// history/renewal button is hidden, even if it was given a label above.
		if(!StaticFuncs.isStrNotEmpty(Constant.mPubProperty.getBkls("V_XDDH"))){
			mTextOldDingDan.setVisibility(View.GONE);
		}
		
		
		Log.d("kkkk", "V_YGBH = " + Constant.mPubProperty.getBkls("V_YGBH"));
	}
	
	/*付款按钮*/
	public void btnFukuanClick(View v){
		// Payment needs an unpaid order and at least one line. The result comes back as
		// DDFK_REQUEST.
		if (C_FKBZ == -1)
			Constant.mMsgDialog.Show("该订单已付款，无法新增");
		else {
			if (mListView.getItemCount() == 0) {
				Constant.mMsgDialog.Show("请录入订单信息");
			}else {
				Intent intent = new Intent();
				intent.setClass(DdluActivity.this, DdfkActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("V_CXH", V_CXH);
				intent.putExtras(bundle);
				startActivityForResult(intent, DDFK_REQUEST);
			}
		}
	}
	
	/**
	 * Runs the server query (flag 5) only when V_XDDH is set. Otherwise it prompts according to
	 * V_FLAG, and shows nothing for any other V_FLAG value.
	 */
	public void btnOldClick(View v){

			if(!StaticFuncs.isStrNotEmpty(Constant.mPubProperty.getBkls("V_XDDH"))){
				if(V_FLAG == Constant.BKLS_DYXX){
					Constant.mMsgDialog.Show("请查询客户信息");
				}else if(V_FLAG == Constant.BKLS_XDXX){
					Constant.mMsgDialog.Show("请选择续订单号");
				}
			} else {
				showFlag = 5;
				showDialog("", "正在查询数据...");	
			}

	}
	
	/**
	 * V_SXH is incremented before it is passed on, and a cancelled add decrements it again. For
	 * example, 3 becomes 4 for XzddActivity and goes back to 3 on RESULT_CANCELED.
	 */
	public void btnNewClick(View v){
		if (C_FKBZ == -1)
			Constant.mMsgDialog.Show("该订单已付款，无法新增");	
		else {
			Intent intent = new Intent(DdluActivity.this, XzddActivity.class);

			Bundle bundle = new Bundle();
			V_SXH++;
			bundle.putInt("V_SXH", V_SXH);
			bundle.putString("V_CXH", V_CXH);
			intent.putExtras(bundle);
			startActivityForResult(intent, XZDD_REQUEST);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// Each result code that is not handled below is ignored, apart from PJDY_REQUEST, which
		// continues the dialog chain whatever the print screen returned.
		switch (requestCode) {
		case XZDD_REQUEST:
			switch(resultCode){
			case Activity.RESULT_OK:
				showFlag = 1;
				resultData = data;
				showDialog("", "正在添加列表数据");	
				break;
			case Activity.RESULT_CANCELED:
				V_SXH--;
				break;
				
			}
			break;
		case XDXX_REQUEST:
			switch(resultCode){
			case Activity.RESULT_OK:
				// The history/renewal screen returns the query number to adopt. The screen then
				// reloads it with flag 3 and hides the button so that it is not run twice.
				V_CXH = data.getExtras().getString("V_CXH");
				// 删除历史续订按钮
				mTextOldDingDan.setVisibility(View.GONE);
				showFlag = 3;
				showDialog("", "正在更新列表数据");	
				break;	
				
			}
			break;
		case MXDD_REQUEST:
			switch(resultCode){
			case Activity.RESULT_OK:
				showFlag = 2;
				showDialog("", "正在更新列表数据");	
				break;	
			// Result code 10 from the detail screen means a delete or a full reload.
			// doReturnMethod case 4 chooses between them by whether the returned intent has
			// extras.
			case 10:
				resultData = data;
				showFlag = 4;
				showDialog("", "正在更新列表数据");	
				break;		
			}
			break;
		case DDFK_REQUEST:
			switch(resultCode){
			case Activity.RESULT_OK:
				dismissDialog();
				break;					
			}
			break;
		case PJDY_REQUEST:
			if (C_SGFPBZ.equals("1"))
				sgfpShow();
			else
				quxiaoShow();
			break;		
		}
	}
	
	/**
	 * Chooses the first dialog after payment from the stored flags. Print has priority over manual
	 * invoice, and if both flags differ from "1" it goes straight to the final dialog. For
	 * example, C_DYBZ "0" with C_SGFPBZ "1" opens sgfpShow.
	 */
	private void dismissDialog(){
		DhzlbDb db = DhzlbDb.selectDhxxByCxh(V_CXH);
		C_DYBZ = db.getDybz();
		C_SGFPBZ = db.getSgfpbz();
		if (C_DYBZ.equals("1"))
			lydyShow();
		else if (C_SGFPBZ.equals("1"))
			sgfpShow();
		else 
			quxiaoShow();
	}
	
	
	/**
	 * Confirm opens PjdyActivity, whose return in onActivityResult moves on to the invoice or
	 * final dialog. Cancel moves on at once.
	 */
	private void lydyShow(){
		Dialog dig = new CustomDialog.Builder(this)
		.setTitle("提示")
		.setMessage("付款成功,是否打印销售小票?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(DdluActivity.this, PjdyActivity.class);
	
				Bundle bundle = new Bundle();
				bundle.putString("V_CXH", V_CXH);
				intent.putExtras(bundle);
				startActivityForResult(intent, PJDY_REQUEST);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (C_SGFPBZ.equals("1"))
					sgfpShow();
				else 
					quxiaoShow();
			}
		}).create();

		// Returning true for BACK consumes the key, so the dialog can only be left through its
		// buttons and the chain cannot be skipped.
		dig.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK){
					Log.d("KKK", "key="+keyCode);
					ret = true;
				}
				return ret;
			}

		});
		dig.show();
	}
	
	 /**
	  * Offers manual invoice entry. Both buttons lead on, directly or through showSgfpDialog, to
	  * quxiaoShow.
	  */
	 private void sgfpShow(){
		 Dialog dig = new CustomDialog.Builder(this)
		 .setTitle("提示")
		 .setMessage("付款成功,是否录入手工发票号码?")
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 showSgfpDialog();
			 }
		 })
		 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 quxiaoShow();
			 }
		 }).create();
		 
		 dig.setOnKeyListener(new DialogInterface.OnKeyListener() {
			 
			 @Override
			 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				 boolean ret = false;
				 if (keyCode == KeyEvent.KEYCODE_BACK){
					 Log.d("KKK", "key="+keyCode);
					 ret = true;
				 }
				 return ret;
			 }
			 
		 });
		 dig.show();
	 }
	
	
	/**
	 * Last step of the chain: it replaces the "entered, unpaid" to-do entry for this query number
	 * with "paid, not uploaded", then finishes with RESULT_OK and the original intent.
	 */
	private void quxiaoShow(){
		 Dialog dig = new CustomDialog.Builder(this)
		 .setTitle("提示")
		 .setMessage("付款成功")
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DbsyDb.deleteDbsyByTitle("查询号:" + V_CXH, "该订单已录入未付款");
				DbsyDb.saveBklsDbsy("查询号:" + V_CXH, "该订单已付款未上传");
				setResult(RESULT_OK, getIntent());
				finish();
			 }
		 }).create();

		 
 		dig.setOnKeyListener(new DialogInterface.OnKeyListener() {
 
 			@Override
 			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 				boolean ret = false;
 				if (keyCode == KeyEvent.KEYCODE_BACK){
 					Log.d("KKK", "key="+keyCode);
 					ret = true;
 				}
 				return ret;
 			}
 
 		});
		 dig.show();
	 }
	
	
	 /**
	  * Builds the invoice entry dialog and keeps it in sgfpAlertDialog, which setDialogDismiss
	  * needs.
	  */
	 private void showSgfpDialog() {
		 LayoutInflater factory = LayoutInflater.from(this);
		 View sgfpView = factory.inflate(R.layout.layout_dialog_sgfp, null);

			
		image_bkls_sgfp = (ImgDelEdit) sgfpView.findViewById(R.id.image_bkls_sgfp);
		sgfpAlertDialog = new CustomDialog.Builder(this)
				.setContentView(sgfpView)
				.setTitle("手工发票录入")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								// Marked as not showing first, so that an empty entry leaves the
								// dialog open with a prompt. It is set back to true before
								// dismiss, so that a valid entry closes it after the number is
								// saved to DhzlbDb.
								setDialogDismiss(false);

								if(image_bkls_sgfp.getText().equals(""))
									Constant.mMsgDialog.Show("请输入手工发票号码");
								else{
									
									DhzlbDb.updateSgfpDb(V_CXH, image_bkls_sgfp.getText());
									
									setDialogDismiss(true);

									dialog.dismiss();
									quxiaoShow();

								}
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {	
								setDialogDismiss(true);
								
								dialog.dismiss();
								quxiaoShow();
							}
						}).create();

		sgfpAlertDialog.show();
	}

	/**
	 * mShowing is looked up on the direct superclass of the dialog's runtime class. If it is not
	 * declared there, or access fails, the exception is only printed and the dialog keeps its
	 * default closing behaviour.
	 */
	private void setDialogDismiss(boolean v_flag){
		try {
			Field mShowingField = sgfpAlertDialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowingField.setAccessible(true);
			// 通过反射设置mShowing，控制点击按钮后对话框是否关闭
			mShowingField.set(sgfpAlertDialog, v_flag);

		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void doTimeMethod() {
		// Flags 1 to 4 do their work in doReturnMethod, so here they only wait 10 ms. Flag 5 sends
		// a request whose code depends on V_FLAG, with the payload V_XDDH + "#|" + C_DYNF. If
		// V_FLAG is neither value, rest is left unchanged.
		switch(showFlag){
			case 1:
			case 2:
			case 3:	
			case 4:
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				//查询历史记录或续订记录
				if(V_FLAG == Constant.BKLS_XDXX)//---------续订
					rest = Constant.mUipsysClient.sendData("302902", Constant.mPubProperty.getBkls("V_XDDH") + "#|" +//----续订单号
							Constant.mPubProperty.getBkls("C_DYNF"));//-----------年份
				else if(V_FLAG == Constant.BKLS_DYXX){//-------------历史
					rest = Constant.mUipsysClient.sendData("303103", Constant.mPubProperty.getBkls("V_XDDH") + "#|" +//----续订单号
							Constant.mPubProperty.getBkls("C_DYNF"));//-----------年份
				}
			default:
				break;
		}
	}

	@Override
	protected void doReturnMethod() {
		String V_LSH = "";
		SdzlbDb db = null;
		String itemText = "";
		BaseListItem al;
		String V_TCID = "";

		// Each row is shown as two strings: code, start-end, a unit chosen by Bkbz, and copies;
		// then name and total. For example, Ybkdh "A", Qq "1", Zq "30", Bkbz "1" and Fs "2" give
		// "A  1-30日   2份  ". Bkbz values other than "1" and "2" add no unit.
		switch(showFlag){// 1 增加一行  2 修改一行  3 重新加载订单信息  4 删除一行或重新加载  5 查询历史/续订记录
		case 1:// 1 增加一行  
			Bundle xzxxBundle = resultData.getExtras();
			if(xzxxBundle != null){		
				Log.d("xzxxBundle", "xzxxBundle = " + xzxxBundle.getString("V_CXH"));
				Log.d("V_CXH", "V_CXH = " + V_CXH);
				if(V_CXH == null || V_CXH.equals(""))
					V_CXH = xzxxBundle.getString("V_CXH");
				
				// "YH" means the added line expands to several records, fetched by V_TCID and
				// V_CXH and appended in order. Any other value means a single record, fetched by
				// V_LSH. Either way, one key is added to mListLsh for each appended row.
				if(resultData.getExtras().getString("V_YH").equals("YH")){
					V_TCID = xzxxBundle.getString("V_TCID");
					List<SdzlbDb> mlist = SdzlbDb.selectYhddByTcid(V_TCID, V_CXH);
		
				//-------------优惠订单---------从第一条到最后一条数据放入订单列表-----------
	
						if(mListLsh == null)
							mListLsh = new ArrayList<String>();
						for(int i=0;i<mlist.size();i++){
							itemText = mlist.get(i).getYbkdh() + "  " + mlist.get(i).getQq() + "-" + mlist.get(i).getZq();
							if(mlist.get(i).getBkbz().equals("1"))
								itemText += "日";
							else if(mlist.get(i).getBkbz().equals("2"))
								itemText += "期";
							itemText += "   " + mlist.get(i).getFs() + "份  ";
			
							al = new BaseListItem();
							al.addStringToList(itemText);
							al.addStringToList("名称:" + mlist.get(i).getBkmc() + "  总金额:" + mlist.get(i).getZje() + "元");
				
							mListView.append(al);
							mListLsh.add(mlist.get(i).getLsh());
						}
	
					mListView.refresh();
				}else{
					//-------------只需要将这条数据的流水号放入mLsh数据中，方便后续的修改和删除
					V_LSH = xzxxBundle.getString("V_LSH");
	
					db = SdzlbDb.selectSdxxByLsh(V_LSH);
	
					if(mListLsh == null)
						mListLsh = new ArrayList<String>();
	
					itemText = db.getYbkdh() + "  " + db.getQq() + "-" + db.getZq();
					if(db.getBkbz().equals("1"))
						itemText += "日";
					else if(db.getBkbz().equals("2"))
						itemText += "期";
					itemText += "   " + db.getFs() + "份  ";
	
					al = new BaseListItem();
					al.addStringToList(itemText);
					al.addStringToList("名称:" + db.getBkmc() + "  总金额:" + db.getZje() + "元");
	
					mListView.append(al);
					mListLsh.add(V_LSH);
					
					mListView.refresh();
				}
				
				//-------------总份数 总金额的显示
				setZjeAndZfs();	
					
				
				//-------------得到新增订单后的sxh+1的值
				V_SXH = SdzlbDb.getSxhByCxh(V_CXH);
				
				//-------------向本地待办事宜添加未付款的信息
				DbsyDb.saveBklsDbsy("查询号:" + V_CXH, "该订单已录入未付款");					
			}
			break;
		case 2:// 2 修改一行
			// Replaces only the selected row. Its key comes from mListLsh at getSelectRow()-1.
			db = SdzlbDb.selectSdxxByLsh(mListLsh.get(mListView.getSelectRow()-1));

			itemText = db.getYbkdh() + "  " + db.getQq() + "-" + db.getZq();
			if(db.getBkbz().equals("1"))
				itemText += "日";
			else if(db.getBkbz().equals("2"))
				itemText += "期";
			itemText += "   " + db.getFs() + "份  ";

			al = new BaseListItem();
			al.addStringToList(itemText);
			al.addStringToList("名称:" + db.getBkmc() + "  总金额:" + db.getZje() + "元");

			mListView.updateItem(mListView.getSelectRow(), al);
			mListView.refresh();
			//-------------总份数 总金额的显示
			setZjeAndZfs();	
				
			//-------------得到新增订单后的sxh+1的值
			V_SXH = SdzlbDb.getSxhByCxh(V_CXH);
			
			//-------------向本地待办事宜添加未付款的信息
			DbsyDb.saveBklsDbsy("查询号:" + V_CXH, "该订单已录入未付款");
			break;	
			
		case 3:// 3 重新加载订单信息
			// Rebuilds both the rows and mListLsh from the local records of V_CXH, so that they
			// cannot drift apart. The to-do entry is saved again even if nothing was loaded.
			mListView.clear();
			//-------------将此查询号对应的本地数据全部提取出来，放入明细中
			List<SdzlbDb> mlist = SdzlbDb.selectSdxxByCxh(V_CXH);
			mListLsh = new ArrayList<String>();
			for(int i=0;i<mlist.size();i++){
				db = mlist.get(i);
				itemText = db.getYbkdh() + "  " + db.getQq() + "-" + db.getZq();
				if(db.getBkbz().equals("1"))
					itemText += "日";
				else if(db.getBkbz().equals("2"))
					itemText += "期";
				itemText += "   " + db.getFs() + "份  ";

				al = new BaseListItem();
				al.addStringToList(itemText);
				al.addStringToList("名称:" + db.getBkmc() + "  总金额:" + db.getZje() + "元");

				mListView.append(al);
				mListLsh.add(db.getLsh());
			}			
			mListView.refresh();
			
			setZjeAndZfs();
			
			//-------------得到新增订单后的sxh+1的值
			V_SXH = SdzlbDb.getSxhByCxh(V_CXH);//-------------没有值的话，默认为0
			
			//-------------向本地待办事宜添加未付款的信息
			DbsyDb.saveBklsDbsy("查询号:" + V_CXH, "该订单已录入未付款");
			break;		
			
		case 4:
			// No extras means a single delete of the selected row and its key. Otherwise the whole
			// list is rebuilt as in case 3. The "entered, unpaid" entry is removed only once no
			// rows remain.
			if(resultData.getExtras()==null)
			{
				mListView.removeItem(mListView.getSelectRow());
				mListLsh.remove(mListView.getSelectRow()-1);			
			}
			else{
				mListView.clear();
				//-------------将此查询号对应的本地数据全部提取出来，放入明细中
				mlist = SdzlbDb.selectSdxxByCxh(V_CXH);
				mListLsh = new ArrayList<String>();
				for(int i=0;i<mlist.size();i++){
					db = mlist.get(i);
					itemText = db.getYbkdh() + "  " + db.getQq() + "-" + db.getZq();
					if(db.getBkbz().equals("1"))
						itemText += "日";
					else if(db.getBkbz().equals("2"))
						itemText += "期";
					itemText += "   " + db.getFs() + "份  ";

					al = new BaseListItem();
					al.addStringToList(itemText);
					al.addStringToList("名称:" + db.getBkmc() + "  总金额:" + db.getZje() + "元");

					mListView.append(al);
					mListLsh.add(db.getLsh());
				}	
			}

			mListView.refresh();
			
			setZjeAndZfs();
			//-------------得到新增订单后的sxh+1的值
			V_SXH = SdzlbDb.getSxhByCxh(V_CXH);//-------------没有值的话，默认为0
			
			//-------------列表为空时删除本地待办事宜中未付款的信息
			if(mListView.getItemCount()==0)
				DbsyDb.deleteDbsyByTitle("查询号:" + V_CXH, "该订单已录入未付款");
			break;
			
		case 5://（查询历史记录或续订记录）			
			
			// Checks the reply in order: no reply, error code other than "0000" (shows HV_ERR),
			// N_COUNT "0" (a message chosen by V_FLAG), and only then opens XdxxActivity. A null
			// V_CXH is sent as an empty string.
			if(rest == null){
				MyLog.e("BklsDdluActivity", "sendData fail.");
				Constant.mMsgDialog.Show("格式错误...");
			}else{
				if(!rest.GetValue("HV_YDM").equals("0000")){
					MyLog.e("BklsDdluActivity rest error", rest.GetValue("HV_ERR"));
					Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"));
				}else{
					if (rest.GetValue("N_COUNT").equals("0") && V_FLAG == Constant.BKLS_DYXX) {
						Constant.mMsgDialog.Show("没有查询到历史订单记录");
					} else if (rest.GetValue("N_COUNT").equals("0") && V_FLAG == Constant.BKLS_XDXX) {
						Constant.mMsgDialog.Show("没有查询到续订记录");
					} else {
						Intent intent = new Intent();
						intent.setClass(DdluActivity.this, XdxxActivity.class);
	
						Bundle xdxxBundle = new Bundle();
						if (V_CXH != null && !V_CXH.equals(""))
							xdxxBundle.putString("V_CXH", V_CXH);
						else					
							xdxxBundle.putString("V_CXH", "");
						xdxxBundle.putInt("V_SXH", V_SXH);
						xdxxBundle.putInt("V_FLAG", V_FLAG);
						intent.putExtras(xdxxBundle);
						startActivityForResult(intent, XDXX_REQUEST);	
					}
				}			
			}
			break;		
		}
		
	}
	
	/**
	 * Totals come from the local records, not from the list rows. The amount is rounded half up to
	 * two decimals; for example, 12.345 becomes "12.35" and 5 becomes "5.00".
	 */
	private void setZjeAndZfs(){
		mTextZfs.setText(SdzlbDb.getZfsByCxh(V_CXH));
		BigDecimal ZJEBD=new BigDecimal(SdzlbDb.getZjeByCxh(V_CXH));
		mTextZje.setText(ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString());					
		mTextCxh.setText(V_CXH);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean ret = false;
		// BACK finishes the screen with RESULT_CANCELED and the original intent. Every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			setResult(RESULT_CANCELED, getIntent());
			finish();
			ret = true;
		}else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected boolean callbackScan(String codeString) {
		return true;
	}

}
