/*
 * Builds a spinner dialog for choosing a payment code from the rows DefconfDb.selectFfdm returns,
 * and hands the chosen code to a callback. The constructors store the context, callback and
 * optional preset code, then load the rows at once, so the arrays are fixed before showDialog
 * runs. mFfdm holds the codes and mFffs the labels shown, index for index, and the spinner
 * position indexes both. A preset of "XJ" narrows the choice to that single code, while any other
 * non-empty preset only preselects its row.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DefconfDb;

import java.util.List;

public class SelectFfdmDialog {
	private Context mContext			= null;
	private SelectFfdmCallback mSelectFfdmCallback = null;
	/**
	 * Preset code. It stays empty unless the three-argument constructor sets it, and empty means
	 * the full list with no preselection.
	 */
	private String V_MRFFDM = "";
	
	private List<DefconfDb> mList = null;
	private String[] mFfdm		= null;
	private String[] mFffs		= null;
	
	private String mSelectFfdm = "";
	/**
	 * Index of the row whose item equals the preset. -1 means no row matched, so the spinner keeps
	 * its default position.
	 */
	private int selectItem = -1;
	
	public SelectFfdmDialog(Context context){
		initView(context, null);
	}
	
	public SelectFfdmDialog(Context context,SelectFfdmCallback selectCallback){
		initView(context,selectCallback);
	}
	
	public SelectFfdmDialog(Context context,SelectFfdmCallback selectCallback,String V_MRFFDM){
		this.V_MRFFDM=V_MRFFDM;
		initView(context,selectCallback);
	}
	
	//设置选择回调
	public void setSelectCallback(SelectFfdmCallback selectCallback){
		this.mSelectFfdmCallback = selectCallback;
	}
	
	//数据初始化
	private void initView(Context context,SelectFfdmCallback selectCallback){
		this.mContext = context;
		this.mSelectFfdmCallback = selectCallback;
		selectFfdm();
	}
	//加载数据
	private void selectFfdm(){
		mList = DefconfDb.selectFfdm();
		if(mList != null){
			// In the "XJ" case the loaded rows serve only as a null check, and the dialog offers
			// just that one code with a fixed label.
			if(V_MRFFDM.equals("XJ")){
				mFfdm = new String[1];
				mFffs = new String[1];
				mFfdm[0]= "XJ";
				mFffs[0]= "现金";
			}else{
				mFfdm = new String[mList.size()];
				mFffs = new String[mList.size()];
				for(int i = 0; i < mList.size(); i++){
					DefconfDb db = (DefconfDb) mList.get(i);
					mFfdm[i] = db.getItem();
					mFffs[i] = db.getValue();
					// With duplicate items the last match wins. For rows A, B, C and preset "B",
					// selectItem becomes 1.
					if(StaticFuncs.isStrNotEmpty(V_MRFFDM)&&db.getItem().equals(V_MRFFDM)){
						selectItem=i;
					}
				}
			}
		}
	}
	
	//显示对话框
	public int showDialog(){
		// Returns -1 and shows nothing when loading gave null, and returns 0 once the dialog is
		// shown. An empty list still shows an empty spinner.
		if(mList != null){
			View view = View.inflate(mContext, R.layout.layout_dialog_ffdm, null);
			Spinner spn_select_ffdm = (Spinner) view.findViewById(R.id.spn_select_ffdm);
			
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mFffs);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_select_ffdm.setAdapter(spinnerAdapter);
            spn_select_ffdm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            	@Override
            	public void onItemSelected(AdapterView<?> parent, View view,
            			int position, long id) {
            		parent.setVisibility(View.VISIBLE);
            		// mSelectFfdm stays empty until the spinner reports a selection, so the
            		// callback can receive an empty string.
            		mSelectFfdm = mFfdm[position];
            	}

            	@Override
            	public void onNothingSelected(AdapterView<?> parent) {
            	}
            });
            if(selectItem != -1){
				spn_select_ffdm.setSelection(selectItem);
			}
            
            Dialog mSettingdialog = new CustomDialog.Builder(mContext)
    		.setTitle("请选择付费代码")
    		.setContentView(view)
    		.setNegativeButton("确定", new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				
    				if (mSelectFfdmCallback != null) {
    					mSelectFfdmCallback.selectEndDialog(mSelectFfdm);
    				}
    			}
    		}).create();
            mSettingdialog.show();
			return 0;
		}else{
			return -1;
		}
	}
	
	//回调
	public interface SelectFfdmCallback{
		void selectEndDialog(String ffdm);
	}
}
