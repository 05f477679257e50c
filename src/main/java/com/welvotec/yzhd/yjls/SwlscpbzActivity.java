/*
 * Lets the user tick one or more product notes and returns their ids and names to the calling
 * activity. The notes arrive as a HashMap<Integer, String[]> under the "CPBZ" extra. Its keys must
 * run from 0 to size-1, and each value holds an id at index 0 and a name at index 1. onCreate
 * copies them into the parallel arrays String_bzid and checkboxText and builds one checkbox per
 * entry, and onClick reads the checkboxes by the same index. Pressing Back asks for confirmation
 * before leaving with result code 0.
 */
package com.welvotec.yzhd.yjls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwlscpbzActivity extends Activity implements View.OnClickListener{
	private Dialog mExitdialog=null;
	private List<CheckBox> checkboxs = new ArrayList<CheckBox>();
	private HashMap<Integer, String[]> CpbzMap;//备注信息集合
	private String[] checkboxText;//备注名称
	private String[] String_bzid;
	private int cpbzcount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Serializable date = getIntent().getSerializableExtra("CPBZ");
		CpbzMap = (HashMap<Integer, String[]>) date;
		cpbzcount = CpbzMap.size();
		checkboxText = new String[cpbzcount];
		String_bzid = new String[cpbzcount];
		BaseActivity.addActivity(this);
		for (int i = 0; i <cpbzcount; i++) {
			// A missing key makes get return null and this line throw, so the keys must have no
			// gaps.
			String_bzid[i]=CpbzMap.get(i)[0];
			checkboxText[i]=CpbzMap.get(i)[1];
		}
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_swlscpbz, null);
		for (int i = 0; i <checkboxText.length; i++) {
		    LinearLayout checkboxLinearLayout =(LinearLayout) getLayoutInflater().inflate(R.layout.layout_swlscpbz_check, null);
		    checkboxs.add((CheckBox)checkboxLinearLayout.findViewById(R.id.swlscpbz_checkbox));
		    checkboxs.get(i).setText(checkboxText[i]);
			// Inserting at index i places the checkboxes, in note order, ahead of the layout's
			// existing children.
			linearLayout.addView(checkboxLinearLayout, i);  
		}
		setContentView(linearLayout);
		Button button = (Button) this.findViewById(R.id.swlscpbz_button);
		button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		String bzid = "";
		String bzmc = "";
		for (int i = 0; i < checkboxs.size(); i++) {
		  if (checkboxs.get(i).isChecked()) {
			  bzid += String_bzid[i] + ",";
			  bzmc += checkboxText[i] + ",";
			}
		}
		// With nothing checked, an alert is shown and the activity stays open.
		if ("".equals(bzid)) {
			bzid = "请选择产品备注！";
			new AlertDialog.Builder(this).setMessage(bzid).setPositiveButton("关闭", null).show();
		} else {
			// Drops the trailing comma. Checked notes with ids "A" and "C" give bzid "A,C", and
			// the names are joined the same way.
			bzid = bzid.substring(0,bzid.length() - 1);
			bzmc = bzmc.substring(0,bzmc.length() - 1);
			Intent intent = new Intent();
			intent.putExtra("BZID", bzid );
			intent.putExtra("BZMC", bzmc);
			// Result code 20 is returned together with the BZID and BZMC extras.
			setResult(20, intent);
			finish();
		}
	}	
	//重写onKeyDown, 当用户按下返回键时，提示用户是否退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is built once and reused on later Back presses.
			if(mExitdialog==null){
				mExitdialog  = new CustomDialog.Builder(this)
				.setTitle("注意").setMessage("确认要退出选择界面吗？")
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Leaving returns result code 0 with the intent the activity was started
						// with.
						setResult(0, getIntent());
						finish();
					}
				}
				)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}
				)
				.create();
			}
			mExitdialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
