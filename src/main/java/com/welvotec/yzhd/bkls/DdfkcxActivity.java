/*
 * Lists unpaid orders from the local PDA_T_DHZLB and PDA_T_SDZLB tables and lets the user open one
 * for payment. Results are limited either to the query number V_CXH passed in the launching Intent
 * or to an entry-date range picked with two date fields. doTimeMethod fills mList by SQL and
 * doReturnMethod renders it into mListView; showDialog with the loading message is issued wherever
 * the list should be reloaded. After a successful payment, dismissDialog starts a chain of
 * dialogs: receipt printing, then manual invoice entry, then a closing notice. The closing notice
 * updates the to-do records and reloads the list.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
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
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

/**
 *  订单付款查询
 */
public class DdfkcxActivity extends BaseActivity{
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
    @ViewInject(id = R.id.img_ddcx_qrq)
    ImgDateEdit mImgDateQrq;
    @ViewInject(id = R.id.img_ddcx_zrq)
    ImgDateEdit mImgDateZrq; 
    /**
     * Year, month and day strings are shared by both date pickers, so each picker opens on the
     * date last confirmed in either of them, or on today's date at first.
     */
    private String yearString="";
    private String monthString="";
    private String dayString="";
    /**
     * Full yyyyMMdd bounds used in the SQL, while the edit fields show only MM.dd; both start as
     * today in onCreate.
     */
    private String mStrQrq="";
    private String mStrZrq="";
    /**
     * Query number of the order last tapped; the payment, print and invoice steps all act on this
     * value.
     */
    private String V_CXH="";
	@ViewInject(click = "btnSelectClick", id = R.id.button_bkls_ddfkcx_rqcx)
	Button mBtnSelect;
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;
	/**
	 * Request codes that onActivityResult uses to tell the payment screen's result from the
	 * receipt-print screen's result.
	 */
	private final int fkrequestCode=0;
	private final int PJDY_REQUEST=1;
	/**
	 * Print and manual-invoice flags read by dismissDialog; they are reused after the print screen
	 * returns, so dismissDialog must run before that point.
	 */
	private String C_DYBZ=null;
	private String C_SGFPBZ=null;
	private ImgDelEdit image_bkls_sgfp=null;
	/**
	 * Kept as a field so setDialogDismiss can change the showing state of this particular dialog.
	 */
	private Dialog sgfpAlertDialog=null;
	
	private List<DbModel> mList=null;
	@Override
	protected boolean callbackScan(String code) {
		// Accepts every scanned code without acting on it.
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_ddfkcx);
		addActivity(this);
		
		mTopTitle.setText("订单付款查询");
		// The screen only works when both tables exist; otherwise a message is shown and the
		// activity closes.
		if(Constant.mGtffaDb.tableIsExist(DhzlbDb.class) && Constant.mGtffaDb.tableIsExist(SdzlbDb.class)){
			
			mImgDateQrq.getEditView().setFocusable(false);
			mImgDateZrq.getEditView().setFocusable(false);
			mImgDateQrq.getEditView().setText(StaticFuncs.getDateTime("MM.dd"));
			mImgDateZrq.getEditView().setText(StaticFuncs.getDateTime("MM.dd"));
			yearString=StaticFuncs.getDateTime("yyyy");
			monthString=StaticFuncs.getDateTime("MM");
			dayString=StaticFuncs.getDateTime("dd");
			
	        mImgDateQrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {			
				@Override
				public void show(String value) {
					DateTimeDialog dt=new DateTimeDialog(DdfkcxActivity.this);
					dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {	
						@Override
						public void srueDateTime(DateTimeDialog dialog) {
							// %02d pads single digits, so month 3 becomes "03" and the stored
							// bound stays eight digits, such as yyyy0305.
							yearString=String.valueOf(dialog.getYear());
							monthString=String.format("%02d", dialog.getMonth());
							dayString=String.format("%02d", dialog.getDay());
							mStrQrq =yearString+monthString+dayString;
				            mImgDateQrq.getEditView().setText(monthString+"."+dayString);
						}
					});
					// Seeds the picker from the shared strings, which is why they must always hold
					// numeric text.
					dt.setDay(Integer.valueOf(dayString));
					dt.setYear(Integer.valueOf(yearString));
					dt.setMonth(Integer.valueOf(monthString));
					dt.show(1);
				}
			});
	        mImgDateZrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {	
				@Override
				public void show(String value) {
					DateTimeDialog dt=new DateTimeDialog(DdfkcxActivity.this);
					dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {	
						@Override
						public void srueDateTime(DateTimeDialog dialog) {
							yearString=String.valueOf(dialog.getYear());
							monthString=String.format("%02d", dialog.getMonth());
							dayString=String.format("%02d", dialog.getDay());
							mStrZrq =yearString+monthString+dayString;
				            mImgDateZrq.getEditView().setText(monthString+"."+dayString);
						}
					});
					dt.setDay(Integer.valueOf(dayString));
					dt.setYear(Integer.valueOf(yearString));
					dt.setMonth(Integer.valueOf(monthString));
					dt.show(1);
				}
			});
	        mStrQrq=StaticFuncs.getDateTime("yyyyMMdd");
	        mStrZrq=StaticFuncs.getDateTime("yyyyMMdd");
	        
	        mListView.setDesc();
	        mListView.setFont(1, true, 18);
			mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row positions are offset by one against mList, so position 1 maps to
					// mList.get(0).
					DbModel db=mList.get(position-1);
					V_CXH=db.getString("V_CXH");
					
					Intent intent=new Intent();
					intent.setClass(DdfkcxActivity.this, DdfkActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("V_CXH",V_CXH);
					intent.putExtras(bundle);
					startActivityForResult(intent, fkrequestCode);
				}	
			});
	        showDialog("", "正在查询数据");
		}else{
			Constant.mMsgDialog.Show("没有查询到数据");
			finish();
		}
	}
	public void btnSelectClick(View v){
		// Eight-digit yyyyMMdd values fit in an int and compare in date order, so a start date
		// later than the end date yields a larger number.
		if(Integer.valueOf(mStrQrq)>Integer.valueOf(mStrZrq)){
			Constant.mMsgDialog.Show("止日期不能小于起日期");
		}else{
			showDialog("", "正在查询数据");
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the payment screen starts the post-payment dialogs; any other result
		// does nothing. Returning from the print screen moves on to the invoice or closing dialog
		// whatever its result.
		switch (requestCode) {
		case fkrequestCode:
			switch (resultCode) {
			case RESULT_OK:
				dismissDialog();
				break;
			default:
				break;
			}
			break;
		case PJDY_REQUEST:
			if(C_SGFPBZ.equals("1")){
				sgfpShow();
			}else {
				quxiaoShow();
			}
		default:
			break;
		}
	}
	/**
	 * Reloads the paid order by V_CXH and picks the first dialog: print flag "1" leads to
	 * lydyShow; otherwise invoice flag "1" leads to sgfpShow; otherwise quxiaoShow.
	 */
	private void dismissDialog(){
		DhzlbDb db=DhzlbDb.selectDhxxByCxh(V_CXH);
		C_DYBZ=db.getDybz();
		C_SGFPBZ=db.getSgfpbz();
		if(C_DYBZ.equals("1")){
			lydyShow();
		}else if(C_SGFPBZ.equals("1")){
			sgfpShow();
		}else{
			quxiaoShow();
		}
	}
	/**
	 * Confirming opens the print screen, and the chain then continues in onActivityResult;
	 * cancelling skips printing and goes straight to the invoice or closing dialog.
	 */
	private void lydyShow(){
		Dialog dig=new CustomDialog.Builder(this)
		.setTitle("提示")
		.setMessage("付款成功,是否打印销售小票?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent();
				intent.setClass(DdfkcxActivity.this, PjdyActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("V_CXH",V_CXH);
				intent.putExtras(bundle);
				startActivityForResult(intent, PJDY_REQUEST);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(C_SGFPBZ.equals("1")){
					sgfpShow();
				}else {
					quxiaoShow();
				}							
			}
		})
		.create();
		// The back key is consumed, so the user must pick a button and the dialog chain cannot be
		// left half done.
		dig.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode ==KeyEvent.KEYCODE_BACK) {
	        		Log.d("KKK", "key="+keyCode);
	        		return true;
				}
				return false;
			}
		});	    	
		dig.show();
	
	}
	/**
	 * Offers manual invoice entry; both buttons lead on, either to the entry dialog or to the
	 * closing notice.
	 */
	private void sgfpShow(){
		Dialog dig=new CustomDialog.Builder(this)
		.setTitle("提示")
		.setMessage("付款成功,是否录入手工发票号码?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showSgfpDialog();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				quxiaoShow();
			}
		})
		.create();
		dig.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode ==KeyEvent.KEYCODE_BACK) {
	        		Log.d("KKK", "key="+keyCode);
	        		return true;
				}
				return false;
			}
		});	    	
		dig.show();
	}
	/**
	 * Final step of every path: the to-do entry for this query number is switched from unpaid to
	 * paid-not-uploaded, and the list is reloaded so the paid order drops out.
	 */
	private void quxiaoShow(){
		Dialog dig=new CustomDialog.Builder(this)
		.setTitle("提示")
		.setMessage("付款成功")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				DbsyDb.deleteDbsyByTitle("查询号:"+V_CXH, "该订单已录入未付款");
				DbsyDb.saveBklsDbsy("查询号:"+V_CXH, "该订单已付款未上传");
				showDialog("", "正在查询数据");
			}
		})
		.create();
		dig.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode ==KeyEvent.KEYCODE_BACK) {
	        		Log.d("KKK", "key="+keyCode);
	        		return true;
				}
				return false;
			}
		});	    	
		dig.show();
	}
	/**
	 * Inflates the entry layout and keeps the input view so the confirm handler can read the typed
	 * number.
	 */
	private void showSgfpDialog(){
		View sgfpView=LayoutInflater.from(this).inflate(R.layout.layout_dialog_sgfp, null);
		image_bkls_sgfp=(ImgDelEdit) sgfpView.findViewById(R.id.image_bkls_sgfp);
		sgfpAlertDialog =new CustomDialog.Builder(this)
		.setContentView(sgfpView)
		.setTitle("手工发票录入")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// The dialog is first marked as not showing so the automatic dismissal after the
				// click leaves it open while the input is empty; it is marked as showing again
				// before a real dismiss.
				setDialogDismiss(false);
				if(image_bkls_sgfp.getText().equals("")){
					Constant.mMsgDialog.Show("请输入手工发票号码");
				}else {
					DhzlbDb.updateSgfpDb(V_CXH, image_bkls_sgfp.getText());
					setDialogDismiss(true);
					dialog.dismiss();
					quxiaoShow();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogDismiss(true);
				dialog.dismiss();
				quxiaoShow();
			}
		})
		.create();
		sgfpAlertDialog.show();	
	}
	/**
	 * Writes the Dialog showing flag by reflection; the reflection errors listed are only printed,
	 * leaving the flag unchanged.
	 */
	private void setDialogDismiss(boolean v_flag){
		try {  
		    // The field is looked up on the direct superclass of the dialog's runtime class, so it
		    // is found only if that class declares mShowing.
		    Field field = sgfpAlertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
		    field.setAccessible(true);  
		    field.set(sgfpAlertDialog, v_flag);// false:不关闭dialog，true:关闭dialog  
		} catch (SecurityException e) {  
		    e.printStackTrace();  
		} catch (NoSuchFieldException e) {  
		    e.printStackTrace();  
		} catch (IllegalArgumentException e) {  
		    e.printStackTrace();  
		} catch (IllegalAccessException e) {  
		    e.printStackTrace();  
		} 
	}
	/**
	 * Clears the previous rows, then runs one of two grouped queries over unpaid orders (c_fkbz
	 * '0'), summing copies and amounts per person and query number.
	 */
	@Override
	protected void doTimeMethod() {
		if(mList!=null){mList.clear();}
		// When the activity was started with extras, only the passed query number is listed and
		// the date range is ignored.
		if(getIntent().getExtras()!=null){
			String V_CXH1=getIntent().getExtras().getString("V_CXH");
			// 转义单引号，防止拼接SQL被注入
			if(V_CXH1!=null){V_CXH1=V_CXH1.replace("'", "''");}
			mList=Constant.mGtffaDb.findDbModelListBySQL("select a.V_GRXM,a.V_CXH,sum(b.N_fs) V_ZFS,"
					+ "sum(b.v_zje) V_ZJE,A.V_JDMC||' '||A.V_DZMC||' '||A.V_DYH V_DZXQ from " 
					+ "PDA_T_DHZLB a,PDA_T_SDZLB b where a.v_cxh = b.v_cxh and a.c_fkbz='0' "
					+ "and a.v_cxh = '"+V_CXH1+"' "
					+ " group by  a.v_grxm,a.v_cxh");
		}else {
			// Without extras, orders whose entry date falls between the two yyyyMMdd bounds,
			// inclusive, are listed.
			mList=Constant.mGtffaDb.findDbModelListBySQL("select a.V_GRXM,a.V_CXH,sum(b.N_fs) V_ZFS,"
					+ "sum(b.v_zje) V_ZJE,A.V_JDMC||' '||A.V_DZMC||' '||A.V_DYH V_DZXQ from " 
					+ "PDA_T_DHZLB a,PDA_T_SDZLB b where a.v_cxh = b.v_cxh and a.c_fkbz='0' "
					+ "and v_lrrq>='"+mStrQrq+"' and v_lrrq <='"+mStrZrq+"' "
					+ "group by  a.v_grxm,a.v_cxh");
		}		
	}
	/**
	 * Builds one four-line item per row in mList order, then refreshes the list once at the end.
	 */
	@Override
	protected void doReturnMethod() {
		mListView.clear();	
		for (int i = 0; i < mList.size(); i++) {
			BaseListItem al = new BaseListItem();
			DbModel db=mList.get(i);
			// The summed amount comes back as text and is rounded half-up to two places for
			// display, so 12.345 shows as 12.35.
			BigDecimal ZJEBD = new BigDecimal(db.getString("V_ZJE"));
			al.addStringToList("查询号:"+db.getString("V_CXH"));
			al.addStringToList("姓名:"+db.getString("V_GRXM"));
			al.addStringToList("总份数:"+db.getString("V_ZFS")+"份"+"  "+"总金额:"+ZJEBD.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"元");
			al.addStringToList("地址详情:"+db.getString("V_DZXQ"));
			mListView.append(al);
		}	
		mListView.refresh();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hands the launching Intent back unchanged with RESULT_CANCELED before closing.
			setResult(RESULT_CANCELED,getIntent());
            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
