/*
 * Hosts the in-group mail delivery screen as a tab container: onCreate adds up to four tabs, each
 * running its own activity, depending on which function ids FuncDb reports and, for the 内勤 tab, on
 * the V_YGQX setting. select_setting picks the work mode for the selected tab. When the shared
 * PubProperty store lacks a shift or section number for that mode, it opens a dialog that asks for
 * them. The tab-change listener maps each tab tag to a fixed index, reruns select_setting,
 * restyles the tab strip through setTabWidget and stores the index under TD_DEFAULT_INDEX.
 * Settings are read and written only through Constant.mPubProperty, split between its Tdxt and
 * Swtd stores.
 */
package com.welvotec.yzhd.login;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;

/**
 * 集团内邮件投递Activity
 * **/
public class YjtdActivity  extends TabActivity {
	private TabHost tabhost_main = null;
	private TabWidget tabWidget = null;
	/**
	 * Tab index read from the TD_DEFAULT_INDEX system setting in onCreate; it stays 0 when that
	 * setting is empty or not all digits.
	 */
	private int mDefaultIndex = 0;

	/**
	 * These views are set by the dialog methods each time they inflate a dialog, so the
	 * positive-button listener can read what was typed; each new dialog overwrites them.
	 */
	private TableRow tab_tddh = null;
	private ImgDelEdit edit_ptbc = null;
	private ImgDelEdit edit_ptdh = null;
	private ImgDelEdit edit_stbc = null;
	private ImgDelEdit edit_stdh = null;
	private ImgDelEdit edit_nqbc = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjtd_main);
		BaseActivity.addActivity(this);		

		tabhost_main = getTabHost();
		tabWidget = tabhost_main.getTabWidget();

		// Tabs are added in a fixed order (function 2, 1, 7, then 6), so a tab's position depends
		// on which earlier functions exist; later code identifies tabs by their tags, not their
		// positions.
		if (FuncDb.isExistsFunc(2)) {
			Intent intent_pytd = new Intent();
			intent_pytd.setClass(this, PytdActivity.class);
			intent_pytd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			TabSpec spec_pytd = tabhost_main.newTabSpec("pytd");
			spec_pytd.setIndicator("普邮\n投递", null);
			spec_pytd.setContent(intent_pytd);
			tabhost_main.addTab(spec_pytd);
		}

		if (FuncDb.isExistsFunc(1)) {
			Intent intent_swtd = new Intent();
			intent_swtd.setClass(this, SwtdActivity.class);
			intent_swtd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			TabSpec spec_swtd = tabhost_main.newTabSpec("swtd");
			spec_swtd.setIndicator("商务\n投递", null);
			spec_swtd.setContent(intent_swtd);
			tabhost_main.addTab(spec_swtd);
		}


		if (FuncDb.isExistsFunc(7)) {
			Intent intent_yjzq = new Intent();
			intent_yjzq.setClass(this, YjzqActivity.class);
			intent_yjzq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			TabSpec spec_yjzq = tabhost_main.newTabSpec("yjzq");
			spec_yjzq.setIndicator("邮件\n自取", null);
			spec_yjzq.setContent(intent_yjzq);
			tabhost_main.addTab(spec_yjzq);
		}

		// The 内勤 tab also needs V_YGQX to be "1". select_setting checks the same two conditions
		// before choosing index 3.
		if (FuncDb.isExistsFunc(6) && 
				Constant.mPubProperty.getTdxt("V_YGQX").equals("1")) {
			Intent intent_ptnq = new Intent();
			intent_ptnq.setClass(this, PtnqActivity.class);
			intent_ptnq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			TabSpec spec_ptnq = tabhost_main.newTabSpec("ptnq");
			spec_ptnq.setIndicator("普投\n内勤", null);
			spec_ptnq.setContent(intent_ptnq);
			tabhost_main.addTab(spec_ptnq);
		}

		// Example: a stored "3" sets mDefaultIndex to 3, while an empty or non-numeric value keeps
		// 0.
		String tmpStr = Constant.mPubProperty.getSystem("TD_DEFAULT_INDEX");
		if (tmpStr.length() > 0 && StaticFuncs.isDigitOnly(tmpStr)) {
			this.mDefaultIndex = Integer.parseInt(tmpStr);
		}

		// With isfirst true, select_setting ignores the index passed here and picks the first
		// available function instead.
		select_setting(mDefaultIndex, true);
		setTabWidget();

		// Registered only after the initial selection, so selecting tab 0 at startup neither runs
		// this listener nor overwrites TD_DEFAULT_INDEX.
		tabhost_main.setOnTabChangedListener(mOnTabChangeListener);
	}

	/**
	 * Translates tab tags to the fixed indices 0 to 3 that select_setting switches on, whatever
	 * the tab's position in the strip; for any other tag, curIndex keeps its previous value.
	 */
	private OnTabChangeListener mOnTabChangeListener = new OnTabChangeListener() {
		private int curIndex = mDefaultIndex;
		@Override
		public void onTabChanged(String tabname) {
			if (tabname.equals("pytd")) {
				curIndex = 0;
			} else if (tabname.equals("swtd")) {
				curIndex = 1;
			} else if (tabname.equals("yjzq")) {
				curIndex = 2;
			} else if (tabname.equals("ptnq")) {
				curIndex = 3;
			}

			select_setting(curIndex, false);
			setTabWidget();
			// Persisting the index here is what a later onCreate reads back as TD_DEFAULT_INDEX.
			Constant.mPubProperty.setSystem("TD_DEFAULT_INDEX", String.valueOf(curIndex));
		}
	};

	/**
	 * Index 1 (商务投递) takes the employee name from the Swtd store; every other index uses the Tdxt
	 * store.
	 */
	private void setTabTitle (int curTab) {
		switch (curTab) {
		case 1:
			setTitle("邮政手持--员工：" + Constant.mPubProperty.getSwtd("V_YGXM"));	
			break;

		default:
			setTitle("邮政手持--员工：" + Constant.mPubProperty.getTdxt("V_YGXM"));	
			break;
		}
	}

	/**
	 * Repaints the whole strip on every call: the current tab white and the rest gray. Titles are
	 * black, size 15 and allowed to wrap, so the "\n" in each indicator shows as two lines.
	 */
	private void setTabWidget () {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
		    View view = tabWidget.getChildAt(i);
		    if (tabhost_main.getCurrentTab() == i) { //选中
		        view.setBackgroundColor(Color.WHITE);
		    } else { //不选中
		        view.setBackgroundColor(Color.GRAY);
		    }
		    tabWidget.setBackgroundColor(Color.TRANSPARENT);
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title); 
			tv.setTextSize(15);
			tv.setTextColor(Color.BLACK);
			tv.setWidth(70);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// The cast assumes each indicator title sits in a RelativeLayout. Clearing
			// ALIGN_PARENT_BOTTOM and adding CENTER_IN_PARENT moves the title from the bottom to
			// the centre.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
		}
	}

	/**
	 * On the first call the index argument is replaced by the first available function, checked in
	 * the same order onCreate adds tabs, so tab 0 is that function's tab. Example: with only
	 * functions 1 and 7 present, index becomes 1, swtd_set runs and tab 0 is the 商务投递 tab. If no
	 * function qualifies, index stays -1 and no dialog opens.
	 */
	private void select_setting (int index, boolean isfirst) {
		if (isfirst) {
			index = -1;
			if (FuncDb.isExistsFunc(2) && index == -1) {
				index = 0;
			}
			if (FuncDb.isExistsFunc(1) && index == -1) {
				index = 1;
			}
			if (FuncDb.isExistsFunc(7) && index == -1) {
				index = 2;
			}
			if (FuncDb.isExistsFunc(6) && index == -1 &&
					Constant.mPubProperty.getTdxt("V_YGQX").equals("1")) {
				index = 3;
			}
			tabhost_main.setCurrentTab(0);
		}

		switch (index) {
		case 0: //普邮投递
			tdbc_set();
			break;

		case 1: //商务投递
			swtd_set();
			break;

		case 2: //邮件自取
			// This mode needs no shift settings, so no dialog is shown.
			break;

		case 3: //内勤班次
			nqbc_set();
			break;

		default:
			break;
		}
	}

	/**
	 * 普邮投递班次
	 * */
	private void tdbc_set () {
		// The dialog opens only if the 普邮 shift or section number is missing from the Tdxt store;
		// once both are saved, reselecting the tab shows nothing.
		PubProperty props = Constant.mPubProperty;
		if (props.getTdxt("C_TDBC").equals("") ||
				props.getTdxt("V_TDDH").equals("")) {
			View DialogView = LayoutInflater.from(this ).inflate(   
					R.layout.layout_dialog_tdbc, null );     
			edit_ptbc = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tdbc);
			edit_ptdh = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tddh);

			AlertDialog dlg = new AlertDialog.Builder( this )    
			.setTitle("普邮投递设置")
			.setView(DialogView)
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MessageDialog Msg = new MessageDialog(YjtdActivity.this);
					try {
						// Relies on Dialog's private mShowing field. Setting it false before the
						// button handler returns makes the automatic dismiss do nothing, which
						// keeps the dialog open for correction. It is set back to true before an
						// explicit dismiss so that one closes. If the field lookup throws, the
						// stack trace is printed, nothing is saved and the dialog closes as usual.
						Field field = dialog.getClass().getSuperclass().getDeclaredField(
								"mShowing" );
						// 显示Dialog关闭状态
						if (!edit_ptbc.getText().toString().equals("") &&
								!edit_ptdh.getText().toString().equals("")) {
							PubProperty props = Constant.mPubProperty;
							props.setTdxt("C_TDBC", edit_ptbc.getText().toString());
							props.setTdxt("V_TDDH", edit_ptdh.getText().toString());
							Msg.Show("设置成功。", 3);
							field.setAccessible( true );
							// Needed because an earlier empty submission may have left mShowing
							// false, which would make dismiss ignore the call.
							field.set(dialog, true);
							dialog.dismiss();
							Log.d("KKK", getClass().getName() + "**********************");
						} else {
							Msg.Show("投递班次或投递段号不能为空。", 3);
							field.setAccessible( true );
							// 不显示
							field.set(dialog, false );
						}
					} catch (Exception e) {   
						e.printStackTrace();
					}   
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					PubProperty props = Constant.mPubProperty;
					if (props.getTdxt("C_TDBC").equals("") ||
							props.getTdxt("V_TDDH").equals("")) {
					}
				}
			})
			.create();
			dlg.show();
		}
	}

	/**
	 * 商务投递班次
	 * */
	private void swtd_set () {
		PubProperty props = Constant.mPubProperty;
		// Same flow as tdbc_set, but values go to the Swtd store, which setTabTitle also reads
		// for tab 1.
		if (props.getSwtd("C_TDBC").equals("") ||
				props.getSwtd("V_TDDH").equals("")) {
			View DialogView = LayoutInflater.from(this ).inflate(   
					R.layout.layout_dialog_tdbc, null );     
			edit_stbc = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tdbc);
			edit_stdh = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tddh);

			AlertDialog dlg = new AlertDialog.Builder( this )    
			.setTitle("商务投递设置")
			.setView(DialogView)
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MessageDialog Msg = new MessageDialog(YjtdActivity.this);
					try {
						// Uses the same mShowing handling as the 普邮 dialog: it stays open on empty
						// input and closes after saving.
						Field field = dialog.getClass().getSuperclass().getDeclaredField(
								"mShowing" );
						// 显示Dialog关闭状态
						if (!edit_stbc.getText().toString().equals("") &&
								!edit_stdh.getText().toString().equals("")) {
							PubProperty props = Constant.mPubProperty;
							props.setSwtd("C_TDBC", edit_stbc.getText().toString());
							props.setSwtd("V_TDDH", edit_stdh.getText().toString());
							Msg.Show("设置成功。", 3);
							field.setAccessible( true );
							field.set(dialog, true);
							dialog.dismiss();
						} else {
							Msg.Show("投递班次或投递段号不能为空。", 3);
							field.setAccessible( true );
							// 不显示
							field.set(dialog, false );
						}
					} catch (Exception e) {   
						e.printStackTrace();
					}   
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					PubProperty props = Constant.mPubProperty;
					if (props.getSwtd("C_TDBC").equals("") ||
							props.getSwtd("V_TDDH").equals("")) {
					}
				}
			})
			.create();
			dlg.show();
		}
	}

	/**
	 * 内勤班次
	 * */
	private void nqbc_set () {
		// Checks only C_TDBC, the same Tdxt key the 普邮 dialog writes, so a shift saved in either
		// mode stops this dialog. Example: if C_TDBC was saved but V_TDDH is empty, this dialog
		// stays closed while tdbc_set still opens.
		if (Constant.mPubProperty.getTdxt("C_TDBC").equals("")) {
			View DialogView = LayoutInflater.from(this ).inflate(   
					R.layout.layout_dialog_tdbc, null );     
			tab_tddh = (TableRow) DialogView.findViewById(R.id.tdset_tab_tddh);
			edit_nqbc = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tdbc);
			// Hides the section-number row of the shared layout, since this mode asks only for the
			// shift.
			tab_tddh.setVisibility(View.GONE);

			AlertDialog dlg = new AlertDialog.Builder( this )    
			.setTitle("内勤投递设置")
			.setView(DialogView)
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MessageDialog Msg = new MessageDialog(YjtdActivity.this);
					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField(
								"mShowing" );
						// 显示Dialog关闭状态
						if (edit_nqbc.getText().toString().equals("")) {
							Msg.Show("投递班次不能为空。", 3);
							field.setAccessible( true );
							// 不显示
							field.set(dialog, false );
						} else {
							PubProperty props = Constant.mPubProperty;
							props.setTdxt("C_TDBC", edit_nqbc.getText().toString());
							Msg.Show("设置成功。", 3);
							field.setAccessible( true );
							field.set(dialog, true);
							dialog.dismiss();
							Log.d("KKK", getClass().getName() + "**********************");
						}
					} catch (Exception e) {   
						e.printStackTrace();
					}   
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					PubProperty props = Constant.mPubProperty;
					if (props.getTdxt("C_TDBC").equals("") ) {
					}
				}
			})
			.create();
			dlg.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("KKK", getClass().getName() + "::::" + "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("KKK", getClass().getName() + "::::" + "onKeyUp");
		// Returns false without calling the superclass, so key-up events are reported as not
		// handled by this activity.
		return false;
	}
}
