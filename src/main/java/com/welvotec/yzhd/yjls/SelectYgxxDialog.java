/*
 * Shows a spinner of employee names taken from column 3 of each "COLL" row of a PubData result,
 * and reports the chosen row's columns 1 and 0 to a callback. Spinner position i is COLL row i,
 * and mSelectIndex tracks it. On confirm, the row's column 2 is compared with the logged-in V_YGBH
 * value from Constant.mPubProperty. A match shows a message instead of calling back.
 * setDialogDismiss is called with false before the dialog is shown, and with true just before a
 * successful dismiss.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

import java.lang.reflect.Field;

public class SelectYgxxDialog {
	private Context mContext			= null;
	private SelectYgxxCallback mSelectYgxxCallback = null;
	
	private PubData mList = null;
	private String[] mYgmc		= null;
	
	private Spinner spn_select_ygxx = null;
	/**
	 * Starts at 0, so confirming before any selection event uses the first row.
	 */
	private int mSelectIndex = 0 ;
	
	private Dialog mSettingdialog=null;
	
	
	public SelectYgxxDialog(Context context,SelectYgxxCallback selectYgxxCallback,PubData list){
		mContext = context;
		mSelectYgxxCallback = selectYgxxCallback;
		mList = list;
		setYgmc();
	}
		
	private void setYgmc() {
		// Zero rows give an empty array, and showDialog then shows nothing.
		int row=mList.GetCollectRow("COLL");
		this.mYgmc=new String[row];
		for(int i=0;i<row;i++){
			mYgmc[i]=mList.GetValue("COLL", i, 3);
		}
	}

	public void showDialog(){
		if(mYgmc != null && mYgmc.length != 0){
			View view = View.inflate(mContext, R.layout.layout_login_selectyyxt, null);
			spn_select_ygxx=(Spinner) view.findViewById(R.id.spn_select_jgxx);
			
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mYgmc);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_select_ygxx.setAdapter(spinnerAdapter);
            spn_select_ygxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            	@Override
            	public void onItemSelected(AdapterView<?> parent, View view,
            			int position, long id) {
            		parent.setVisibility(View.VISIBLE);
            		mSelectIndex = position;
            	}

            	@Override
            	public void onNothingSelected(AdapterView<?> parent) {
            	}
            });
            mSettingdialog = new CustomDialog.Builder(mContext)
    		.setTitle("请选择交接员工").setContentView(view)
    		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    				// On the rejected path, neither setDialogDismiss nor dismiss is called here.
    				if(mList.GetValue("COLL",mSelectIndex, 2).equals(Constant.mPubProperty.getYyxt("V_YGBH"))){
    					Constant.mMsgDialog.Show("交接员工不能是登录员工");
    				}else{
    					if (mSelectYgxxCallback != null) {
        					mSelectYgxxCallback.selectEndDialog(mList.GetValue("COLL",mSelectIndex, 1),mList.GetValue("COLL",mSelectIndex, 0));
        				}
    					// The flag is set back to true before dismiss, so this dismiss runs with
    					// the flag raised.
    					setDialogDismiss(true);
    					dialog.dismiss();

    				}
    			}
    		}).create();
            setDialogDismiss(false);
            mSettingdialog.show();
		}
	}
	
	// 通过反射修改 Dialog 的 mShowing 标志，控制点击按钮后对话框是否关闭
	private void setDialogDismiss(boolean  v_flag){
		  Field field;
		  try {
		   // The field is looked up on the direct superclass of the dialog's runtime class, so
		   // this depends on that superclass declaring mShowing. Any reflection failure is only
		   // printed, and the field keeps its previous value.
		   field = mSettingdialog.getClass().getSuperclass().getDeclaredField("mShowing");
		   field.setAccessible(true);
		   field.set(mSettingdialog, v_flag);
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
	
	//回调
	public interface SelectYgxxCallback{
		void selectEndDialog(String ygdm,String ygmc);
	}
}
