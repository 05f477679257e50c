/*
 * Shows a read-only dialog of a bulk customer's arrears. It has a header built from the F_YHZHYE
 * and F_YHQFZE values, then one list entry per "COOL" row of the PubData. The dialog is built with
 * no buttons.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

public class ShowDzqfcxDialog{
	private Context mContext			= null;
	private PubData mPubData = null;
	public ShowDzqfcxDialog(Context context,PubData pubData){
		mContext=context;
		mPubData=pubData;
	}
	
	public void showDialog() {
		View view = View.inflate(mContext, R.layout.layout_dialog_showdzqf, null);
		EnlargeList mListView =(EnlargeList)view.findViewById(R.id.ddfkcx_listview);
		TextView text_zxx=(TextView)view.findViewById(R.id.text_zxx);
		mListView.setFont(1,true,20);
	    mListView.setFont(2,false,17);
	    mListView.setDesc();
	    mListView.setShowExtend(false);
		text_zxx.setText("账户余额:"+mPubData.GetValue("F_YHZHYE")+"元"+"\n"+"欠费金额:"+mPubData.GetValue("F_YHQFZE"));

		for(int i=0;i<mPubData.GetCollectRow("COOL");i++){
			BaseListItem al=new BaseListItem();
			
			// The time in column 0 is shown when present. When column 0 is empty or the literal
			// text "NULL" or "null", the business name from column 2 is shown instead.
			if(mPubData.GetValue("COOL",i, 0).length()==0||mPubData.GetValue("COOL",i, 0).equals("NULL")||mPubData.GetValue("COOL",i, 0).equals("null")){
				al.addStringToList("业务名称:"+mPubData.GetValue("COOL",i, 2));
			}else{
				al.addStringToList("时间:"+mPubData.GetValue("COOL",i, 0));
			}
			// Column 4 gives the arrears amount and column 3 the piece count.
			al.addStringToList("欠费发生额:"+mPubData.GetValue("COOL",i, 4)+"  件数:"+mPubData.GetValue("COOL",i, 3));			
			mListView.append(al);
		}
		mListView.refresh();
		Dialog dialog = new CustomDialog.Builder(mContext)
		.setTitle("大宗用户欠费记录")
		.setContentView(view)
		.create();
		dialog.show();
	}
	
}
