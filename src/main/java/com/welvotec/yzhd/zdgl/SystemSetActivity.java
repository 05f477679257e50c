/*
 * Shows two settings, the camera scan orientation and a Bluetooth scan flag, as check boxes that
 * read and write string values through Constant.mPubProperty. Both boxes are set from the stored
 * values before their listeners are attached. The Bluetooth box saves at once. The orientation box
 * opens a confirm dialog that either saves the value and ends the process, or closes the screen
 * without saving. Back clears the registered callback and returns RESULT_CANCELED.
 */
package com.welvotec.yzhd.zdgl;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

public class SystemSetActivity extends BaseActivity {

	@ViewInject(id=R.id.scan_orientation, checked = "OrientationChecked")
	CheckBox mOrientationCheckBox;
	
	@ViewInject(id=R.id.check_bluetscan)
	CheckBox mBluetscanCheckBox;
	
	/**
	 * Holds the most recent orientation dialog; each toggle replaces it with a new one.
	 */
	private AlertDialog setdlg = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_systemset);
		
		addActivity(this);
		
		setCallback(mCallback);
		
		// Any stored value other than PORTRAIT, LANDSCAPE included, leaves the box unchecked.
		if (Constant.mPubProperty.getSystem("SCAN_ORIENTATION").equals("PORTRAIT")){
			mOrientationCheckBox.setChecked(true);
		}else {
			mOrientationCheckBox.setChecked(false);
		}
		
		// Only the exact string TRUE counts as enabled; FALSE or any other value unchecks the box.
		if (Constant.mPubProperty.getSystem("SCAN_BLUETSCAN").equals("TRUE")){
			mBluetscanCheckBox.setChecked(true);
		}else {
			mBluetscanCheckBox.setChecked(false);
		}
		
		// Listeners are attached only after the initial setChecked calls, so loading the screen
		// neither saves values nor opens the dialog.
		mBluetscanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					Constant.mPubProperty.setSystem("SCAN_BLUETSCAN", "TRUE");
					// Turning the box on also calls the base class's startBluetoothSaomiao;
					// turning it off only stores FALSE.
					startBluetoothSaomiao();
				}else {
					Constant.mPubProperty.setSystem("SCAN_BLUETSCAN", "FALSE");
				}
			}
		});
		
		mOrientationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setdlg = new AlertDialog.Builder(SystemSetActivity.this)
							.setTitle("注意")
							.setMessage("确认设置摄像头扫描模式为竖屏模式？此设置需重启软件后生效。")
							.setPositiveButton("重启软件", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Constant.mPubProperty.setSystem("SCAN_ORIENTATION", "PORTRAIT");
									
									// Restart the app so the new orientation takes effect
									ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
									am.killBackgroundProcesses(getPackageName());
									// The orientation is applied only on the next launch, so after
									// saving, the whole process is ended rather than just this
									// screen.
									System.exit(0);
								}
							}).setNegativeButton("取消设置",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Cancelling leaves the stored orientation unchanged
											// and closes this screen.
											setResult(RESULT_CANCELED, getIntent());
											finish();
										}
									}).create();
				} else{
					setdlg = new AlertDialog.Builder(SystemSetActivity.this)
							.setTitle("注意")
							.setMessage("确认设置摄像头扫描模式为横屏模式？此设置需重启软件后生效。")
							.setPositiveButton("重启软件", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Constant.mPubProperty.setSystem("SCAN_ORIENTATION", "LANDSCAPE");
									
									// Restart the app so the new orientation takes effect
									ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
									am.killBackgroundProcesses(getPackageName());
									System.exit(0);
								}
							}).setNegativeButton("取消设置",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											setResult(RESULT_CANCELED, getIntent());
											finish();
										}
									}).create();
				}
				setdlg.show();
				setdlg.setCanceledOnTouchOutside(false);
				// With both cancel paths off, the dialog can only be left through its two buttons.
				setdlg.setCancelable(false);
			}
		});
	}
	
	/**
	 * The base class fires this callback after it is registered in onCreate. Unchecking the box
	 * also runs its listener, which stores FALSE.
	 */
	private ReturnCallback mCallback = new ReturnCallback() {
		
		@Override
		public void returnCallback() {
			mBluetscanCheckBox.setChecked(false);
		}
	};
	
	public void startBluetooth(){
		super.startBluetoothSaomiao();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Deregistered before finishing, so the base class no longer holds a callback into
			// this closing screen.
			setCallback(null);
			
			setResult(RESULT_CANCELED, getIntent());
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
