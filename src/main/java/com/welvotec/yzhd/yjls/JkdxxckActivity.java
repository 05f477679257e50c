/*
 * Shows the details of one payment slip for a date picked on screen. The date field starts at
 * today's date and is rewritten by the date dialog listener. Opening the screen calls showDialog,
 * and so does each date confirmed in the dialog. doTimeMethod sends the institution ID and the
 * date to the server and stores the reply in rest. doReturnMethod then reads rest and either fills
 * the seven result fields or shows an error and clears them, so it depends on doTimeMethod having
 * run first.
 */
package com.welvotec.yzhd.yjls;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缴款单信息查看
 */
public class JkdxxckActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ptqdxz_tdrq)
	ImgDateEdit edit_tdrq;    //日期查询
	@ViewInject(id = R.id.dhyy_listyjhm)
	TextView edit_jkid;       //缴款ID
	@ViewInject(id = R.id.dhyy_khxm)
	TextView edit_jkrq;       //缴款日期
	@ViewInject(id = R.id.dhyy_lxdz)
	TextView edit_zje;               //总金额：
	@ViewInject(id = R.id.dhyy_lxdh)
	TextView edit_yjje;               //应缴金额：
	@ViewInject(id = R.id.dhyy_smsj)
	TextView edit_qrsj;               //确认时间
	@ViewInject(id = R.id.dhyy_bhsj)
	TextView edit_tjrq;               //提交日期
	@ViewInject(id = R.id.dhyy_thsc)
	TextView edit_jgmc;               //机构名称
	
	
	private boolean downloadable=true;

	/**
	 * Runs when the user confirms a date in the dialog, and writes it in the same dotted form that
	 * onCreate uses.
	 */
	private DateTimeDialog.OnSureDateTimeListener dialog_tdrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {  

		@Override  
		public void srueDateTime(DateTimeDialog dialog) {  
			// Month and day are zero-padded to two digits, so month 3 and day 5 become 03 and 05,
			// which matches the yyyy.MM.dd pattern of the first value.
			edit_tdrq.getEditView().setText(dialog.getYear() + "." + String.format("%02d", dialog.getMonth()) + "." + String.format("%02d", dialog.getDay()));
			if (edit_tdrq.getEditView().getText().toString().equals("")) {
				String Err = "查询日期不能为空。";
				MessageDialog Msg = new MessageDialog(JkdxxckActivity.this);
				Msg.ShowErrDialog(Err);
			}
			else {
				showDialog("", "正在查询数据。。。");
			}
		}  
		}; 

	/**
	 * Reply from the last query, shared between doTimeMethod, which fills it, and doReturnMethod,
	 * which reads it; it stays null if sendData returned nothing.
	 */
	PubData rest = null;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_jkdxxck);
			addActivity(this);

			mTopTitle.setText("缴款单信息查看");   

			// Not focusable, so the date cannot be typed in; it is set only by code here and in
			// the dialog listener.
			edit_tdrq.getEditView().setFocusable(false);		

			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			Date date = new Date();
			edit_tdrq.getEditView().setText(dateformat.format(date));
			edit_tdrq.setOnSureDateTimeListener(dialog_tdrq_on_listen);
			// Queries right away, so the slip for today's date is shown as soon as the screen
			// opens.
			showDialog("", "正在查询数据。。。");
		}

		@Override
		protected void doTimeMethod() {
			String str=edit_tdrq.getEditView().getText().toString();
			// Fields are joined with "#|": the institution ID first, then the same date string
			// twice.
			String strSend = Constant.mPubProperty.getYyxt("V_JGID") + "#|" + str +"#|" + str;
			rest=Constant.mUipsysClient.sendData("610062",strSend);		
		}

		@Override
		protected void doReturnMethod() {
			downloadable=true;
			if(rest==null){
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog("格式错误");
				clearView();
			}else{
				// Only the code "0000" counts as a found slip; any other code shows a not-found
				// message and clears the fields.
				if(!rest.GetValue("HV_YDM").equals("0000")){
					MessageDialog msg = new MessageDialog(this);
					msg.ShowErrDialog("没有查询到相关的缴款单");
					clearView();
				}
				else{
					edit_jkid.setText(rest.GetValue("V_JKID"));//缴款ID
					edit_jkrq.setText(rest.GetValue("D_JKRQ"));//缴款日期
					edit_zje.setText(rest.GetValue("F_ZJE"));//总金额
					edit_yjje.setText(rest.GetValue("F_YSJJE"));//应缴金额
					edit_qrsj.setText(rest.GetValue("D_QRSJ"));//确认时间
					edit_tjrq.setText(rest.GetValue("D_TJRQ"));//提交日期
					edit_jgmc.setText(rest.GetValue("V_JKZT"));//机构名称
				}
			}
	}
		/**
		 * Empties every result field so that values from an earlier successful query are not left
		 * on screen after a failed one.
		 */
		private void clearView()
		{
			edit_jkid.setText("");//缴款ID
			edit_jkrq.setText("");//缴款日期
			edit_zje.setText("");//总金额
			edit_yjje.setText("");//应缴金额
			edit_qrsj.setText("");//确认时间
			edit_tjrq.setText("");//提交日期
			edit_jgmc.setText("");//机构名称
		
		}
		/**
		 * Back returns RESULT_CANCELED with the incoming intent, closes the screen and consumes
		 * the key; every other key goes to the superclass.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//回退，开启上一个Activity
				setResult(Activity.RESULT_CANCELED, this.getIntent());
				finish();
			}
			else {  
				ret = super.onKeyDown(keyCode, event);
			}
			return ret;
		}
}
