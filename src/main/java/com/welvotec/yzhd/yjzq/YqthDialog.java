/*
 * Shows a modal dialog that collects either a return reason (flag 0) or a temporary collector
 * number and password (any other flag), and passes the input back through YqthCallback. showDialog
 * inflates the layout, hides the section the current mode does not use, fills the reason spinner,
 * and builds the dialog with CustomDialog.Builder. OK checks the input before anything is sent. A
 * private mShowing field is switched by reflection so that a failed check leaves the dialog open.
 * The back key is swallowed, so only the two buttons close it.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

import java.lang.reflect.Field;

/**
 * @Description:  退件登记，原因选择
 */
public class YqthDialog {
	private Context mContext = null;
	private YqthCallback mYqthCallback = null;
	/**
	 * Spinner position of the chosen reason, updated by the selection listener. The callback sends
	 * it plus one, so "其它" at index 3 is sent as "4".
	 */
	private int mSelectItem = -1;	
	private Dialog dialog = null;
	/**
	 * 0 selects reason mode; any other value selects collector number and password mode.
	 */
	private int	mFlag	=	0;
	
	private Spinner spn_select_thyy=null;			//原因
	private LinearLayout lin_thyy = null;			//其它原因
	private EditText edit_dialog_thyy = null;
	private EditText edit_dialog_lsygh = null;		//临时员工号
	private EditText edit_dialog_lsymm = null;		//临时员工密码
	
	private LinearLayout mYghLayout = null;
	private LinearLayout mThyyLayout = null;
	
	public YqthDialog(Context mContext,YqthCallback mYqthCallback,int	flag) {
		this.mContext = mContext;
		this.mYqthCallback = mYqthCallback;
		mFlag		=	flag;
	}
	
	public void showDialog(){		
		View view = View.inflate(mContext,R.layout.layout_dialog_yqth,null);				
		spn_select_thyy= (Spinner) view.findViewById(R.id.spn_select_thyy);		
		lin_thyy = (LinearLayout)view.findViewById(R.id.lin_thyy);	
		edit_dialog_thyy = (EditText)view.findViewById(R.id.edit_dialog_thyy);
		edit_dialog_lsygh = (EditText)view.findViewById(R.id.edit_dialog_lsygh);
		mYghLayout = (LinearLayout)view.findViewById(R.id.lin_lsygh);
		mThyyLayout = (LinearLayout)view.findViewById(R.id.lin_thfs);
		edit_dialog_lsymm = (EditText)view.findViewById(R.id.edit_dialog_lsymm);
		// Only one of the two input sections is ever visible, chosen by mFlag.
		if	 ( mFlag	== 0	)	{
			mYghLayout.setVisibility(View.GONE);	
		}	else	{
			mThyyLayout.setVisibility(View.GONE);	
		}
		// The free-text reason row starts hidden and appears only when "其它" is selected.
		lin_thyy.setVisibility(View.GONE);	
		
		//建立数据源
        String[] mReasons= {"用户拒收","逾期未取","无法联系收件人","其它"};   
          
        ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<String>(this.mContext,android.R.layout.simple_spinner_item,mReasons);  
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spn_select_thyy.setAdapter(spinnerAdapter);  
        spn_select_thyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				mSelectItem = arg2;
				// Choosing any reason other than "其它" also clears the free text, so earlier typing
				// is never sent with a fixed reason.
				if(mSelectItem == 3)
					lin_thyy.setVisibility(View.VISIBLE);
				else
				{
					lin_thyy.setVisibility(View.GONE);
					edit_dialog_thyy.setText("");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {						
			}});
        
        dialog = new CustomDialog.Builder(mContext).setTitle("退回原因").setContentView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {	
					// In reason mode the free text is required only for "其它". In the other mode
					// both the number and the password must be non-empty.
					if(mFlag	== 0)	{
						if(mSelectItem == 3)
						{					
							if(!StaticFuncs.isStrNotEmpty(edit_dialog_thyy.getText().toString()))
							{
								Constant.mMsgDialog.Show("请输入其他原因");
								return;
							}
						}
					}	else	{
						if(!StaticFuncs.isStrNotEmpty(edit_dialog_lsygh.getText().toString()))
						{
							Constant.mMsgDialog.Show("请输入揽收员工号");
							return;
						}
						if(!StaticFuncs.isStrNotEmpty(edit_dialog_lsymm.getText().toString()))
						{
							Constant.mMsgDialog.Show("请输入揽收员密码");
							return;
						}
					}
					// mShowing is set back to true just before the deliberate dismiss. The early
					// returns above skip this, so the dialog stays open after a failed check.
					setDialogDismiss(true);
					dialog.dismiss();
					if(mYqthCallback != null)
					{
						if(mFlag	== 0)	{
							// Reason mode fills only the first two callback arguments and passes
							// empty strings for the collector fields.
							mYqthCallback.yqthEndDialog(String.valueOf(mSelectItem+1),edit_dialog_thyy.getText().toString(),"","","");
						}	else	{
							// Collector mode sends the typed number and password, plus the
							// identity code read from Constant.mPubProperty under "V_SFDM".
							mYqthCallback.yqthEndDialog("","",edit_dialog_lsygh.getText().toString(),Constant.mPubProperty.getTdxt("V_SFDM"),edit_dialog_lsymm.getText().toString());
						}						
					}
				}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				setDialogDismiss(true);
				dialog.dismiss();
			}
				}).create();			
				
							// 添加返回键事件
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
	            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
	                // Returning true consumes the back key, so it cannot close the dialog.
	                if(keyCode== KeyEvent.KEYCODE_BACK){
	                    Log.d("KKK", "key="+keyCode);
	                	return true;
	                }
	                return false;
	            }
	        });
	        // The flag is cleared while the dialog is up, following the code's own note that it
	        // controls whether the dialog may close.
	        setDialogDismiss(false);
	        dialog.show();
	}
	
	//设置对话框能否关闭
	private void setDialogDismiss(boolean bool){
        // Writes the flag into a field named mShowing declared on the dialog's superclass. Any
        // reflection failure is only printed, so the field keeps its previous value.
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog,bool);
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
	 * Receives the dialog input in a fixed order: reason code, other reason, collector number,
	 * identity code, password. Fields unused in the current mode come as empty strings.
	 */
	public interface YqthCallback {
		public void yqthEndDialog(String cthyy,String vqtyy,String vlsrgh,String vsfdm,String vlsymm);	
	}
}
