/*
 * Lists sender or receiver details from the "COLL" rows of a PubData in a dialog, and passes the
 * tapped row back through a callback. V_FLAG picks the title and the columns read: "1" uses name
 * column 2 and phone column 1, and any other value uses name 3, phone 2 and address 4. The dialog
 * is kept in mSettingdialog so the cancel button and the item listener can close it. Both
 * listeners run only after it has been assigned and shown.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

public class ShowRyXxDialog {
	private Context mContext			= null;
	private ShowRyXxDialogCallback mShowRyXxDialogCallback = null;
	String V_FLAG="";
	PubData rest=null;
	Dialog mSettingdialog=null;
	public ShowRyXxDialog(Context context,PubData rest,ShowRyXxDialogCallback selectCallback,String V_FLAG){
		initView(context,rest,selectCallback,V_FLAG);
	}
	private void initView(final Context context, PubData rest,ShowRyXxDialogCallback selectCallback, String V_FLAG) {
		mContext = context;
		mShowRyXxDialogCallback = selectCallback;
		this.V_FLAG=V_FLAG;
		this.rest=rest;
		setXx();
	}
	private void setXx() {
	
		
	}
	public void showDialog(){
		View view = View.inflate(mContext, R.layout.layout_ryxxdialog, null);
		EnlargeList mlist=(EnlargeList)view.findViewById(R.id.dzyhcx_listview);
		Button btn=(Button)view.findViewById(R.id.btn_qx);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses only while the dialog is showing.
				if(mSettingdialog.isShowing()){
					mSettingdialog.dismiss();
				}
			}
		});
		for(int i=0;i<rest.GetCollectRow("COLL");i++){
			BaseListItem al=new BaseListItem();
			if(V_FLAG.equals("1")){
				al.addStringToList("姓名:"+rest.GetValue("COLL", i, 2));
				al.addStringToList("电话:"+rest.GetValue("COLL", i, 1));
			}else{
				al.addStringToList("姓名:"+rest.GetValue("COLL", i, 3));
				al.addStringToList("电话:"+rest.GetValue("COLL", i, 2));
				al.addStringToList("地址:"+rest.GetValue("COLL", i, 4));
			}
			mlist.append(al);
		}
		mlist.refresh();
		mlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 if(mShowRyXxDialogCallback != null){
					 if(V_FLAG.equals("1")){
						 // The clicked position is reduced by one to get the COLL row, so position
						 // 1 reads row 0. For flag "1", the third and fourth callback arguments
						 // are empty strings.
						 mShowRyXxDialogCallback.showEndDialog(rest.GetValue("COLL", position-1, 2),rest.GetValue("COLL", position-1, 1),"","",V_FLAG);
					 }else{
						 // For any other flag, the third and fourth arguments are columns 4 and 6,
						 // and the flag is passed through unchanged.
						 mShowRyXxDialogCallback.showEndDialog(rest.GetValue("COLL", position-1, 3),rest.GetValue("COLL", position-1, 2),rest.GetValue("COLL", position-1, 4),rest.GetValue("COLL", position-1, 6),V_FLAG);
					 }
	    		}
				 // The dialog closes after a tap even when no callback is set.
				 mSettingdialog.dismiss();
			}
     	});
		String title="";
		if(V_FLAG.equals("1")){
			title="寄件人信息";
		}else{
			title="收件人信息";
		}
		mSettingdialog=new CustomDialog.Builder(mContext)
		.setTitle(title)
		.setContentView(view)
		.create();
		mSettingdialog.show();
	}

	//回调
	public interface ShowRyXxDialogCallback{
		void showEndDialog(String ygdm,String ygmc,String zhsxe,String zhye,String flag);
	}
}
