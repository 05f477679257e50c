/*
 * Lets the user bind their login to employee accounts in up to six back-end systems, verifies
 * those accounts, then sends the mapping to the server. onCreate reads the MODE extra and the
 * FuncDb function checks to hide sections, and in mode 2 prefills user ids already stored in
 * Constant.mPubProperty. doSure checks input lengths and calls showDialog; doReturnMethod logs in
 * to each shown section that has a password, and stores the returned attributes. toMenuHandle then
 * builds and sends the mapping request. The six boolean flags, set in onCreate and read everywhere
 * after, decide which sections take part in each step.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.LyAutoTextView;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.Date;

public class YhysActivity extends BaseActivity {
	
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id=R.id.yhys_dzsw_username)
	LyAutoTextView mDzswUser;
	@ViewInject(id=R.id.yhys_dzsw_userpass)
	EditText mDzswPass;
	@ViewInject(id=R.id.yhys_dzsw)
	TableLayout mDzswTab;
	
	@ViewInject(id=R.id.yhys_swtd_username)
	LyAutoTextView mSwtdUser;
	@ViewInject(id=R.id.yhys_swtd_userpass)
	EditText mSwtdPass;
	@ViewInject(id=R.id.yhys_swtd)
	TableLayout mSwtdTab;
	
	@ViewInject(id=R.id.yhys_pytd_username)
	LyAutoTextView mPytdUser;
	@ViewInject(id=R.id.yhys_pytd_userpass)
	EditText mPytdPass;
	@ViewInject(id=R.id.yhys_pytd)
	TableLayout mPytdTab;

	@ViewInject(id=R.id.yhys_bkxt_username)
	LyAutoTextView mBkxtUser;
	@ViewInject(id=R.id.yhys_bkxt_userpass)
	EditText mBkxtPass;
	@ViewInject(id=R.id.yhys_bkxt)
	TableLayout mBkxtTab;
	
	@ViewInject(id=R.id.yhys_yyls_username)
	LyAutoTextView mYylsUser;
	@ViewInject(id=R.id.yhys_yyls_userpass)
	EditText mYylsPass;
	@ViewInject(id=R.id.yhys_yyls)
	TableLayout mYylsTab;
	
	@ViewInject(id=R.id.yhys_swls_username)
	LyAutoTextView mSwlsUser;
	@ViewInject(id=R.id.yhys_swls_userpass)
	EditText mSwlsPass;
	@ViewInject(id=R.id.yhys_swls)
	TableLayout mSwlsTab;
	
	@ViewInject(id=R.id.yhys_sure, click="doSure")
	Button mButton;

	/**
	 * Each flag is true while its section is shown and false once onCreate hides it. Validation,
	 * verification and the mapping string skip any section whose flag is false, sending an empty
	 * value in its slot.
	 */
	private boolean swtdys = true;
	private boolean pytdys = true;
	private boolean yylsys = true;
	private boolean swlsys = true;
	private boolean bkxtys = true;
	private boolean dzswys = true;

	/**
	 * Holds the response of the most recent mapping request sent from toMenuHandle.
	 */
	PubData rest = null;
	
	/**
	 * Copied from the MODE extra in onCreate. Only 1 and 2 change which sections show and what
	 * happens after a successful mapping; any other value leaves all sections shown and, on
	 * success, stores the ids but neither navigates nor finishes.
	 */
	private int Mode = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yhys);
		
		// Registers this screen with BaseActivity's activity tracking before any view is used.
		addActivity(this);

		mTopTitle.setText("用户映射");
		
		// Reads MODE from the launching intent's extras.
		Mode = getIntent().getExtras().getInt("MODE");

		// Mode 1 hides a section when its function is absent, or when its function is present but
		// a non-empty employee id is already stored for it. So only systems that are enabled and
		// not yet mapped are offered.
		if (1 == Mode) {
			if(FuncDb.isExistsFunc(1)){
				if (!Constant.mPubProperty.getSwtd("V_YGBH").equals("")) {
					mSwtdTab.setVisibility(View.GONE);
					swtdys = false;
				}
			}else{
				mSwtdTab.setVisibility(View.GONE);
				swtdys = false;
			}		
			// The second section needs function 2, 20 or 7 and also needs function 40 to be
			// absent. The section checked at 130 needs function 40, so in mode 1 at most one of
			// these two sections can be shown.
			if ((FuncDb.isExistsFunc(2) || FuncDb.isExistsFunc(20) || FuncDb.isExistsFunc(7)) && !FuncDb.isExistsFunc(40)) {
				if (!Constant.mPubProperty.getTdxt("V_YGBH").equals("")) {
					mPytdTab.setVisibility(View.GONE);
					pytdys = false;
				}
			}else{
				mPytdTab.setVisibility(View.GONE);
				pytdys = false;
			}
			if(FuncDb.isExistsFunc(3)){
				if (!Constant.mPubProperty.getBkls("V_YGBH").equals("")) {
					mBkxtTab.setVisibility(View.GONE);
					bkxtys = false;
				}
			}else{
				mBkxtTab.setVisibility(View.GONE);
				bkxtys = false;
			}
			if(FuncDb.isExistsFunc(40)){
				if (!Constant.mPubProperty.getDzsw("V_YGBH").equals("")) {
					mDzswTab.setVisibility(View.GONE);
					dzswys = false;
				}
			}else{
				mDzswTab.setVisibility(View.GONE);
				dzswys = false;
			}
			if(FuncDb.isExistsFunc(5)){
				if (!Constant.mPubProperty.getYyxt("V_YGBH").equals("")) {
					mYylsTab.setVisibility(View.GONE);
					yylsys = false;
				}
			}else{
				mYylsTab.setVisibility(View.GONE);
				yylsys = false;
			}
			if(FuncDb.isExistsFunc(10)){
				if (!Constant.mPubProperty.getSwls("V_YGBH").equals("")) {
					mSwlsTab.setVisibility(View.GONE);
					swlsys = false;
				}
			}else{
				mSwlsTab.setVisibility(View.GONE);
				swlsys = false;
			}
	
		}else if(2 == Mode){
			
			// Mode 2 hides a section only when its function is absent, and prefills the user box
			// with any stored id so an existing mapping can be edited. Unlike mode 1, the second
			// section here depends on function 2 alone.
			if(!FuncDb.isExistsFunc(1)){
				mSwtdTab.setVisibility(View.GONE);
				swtdys = false;
			}else{
				if (!Constant.mPubProperty.getSwtd("V_YGBH").equals("")) {
					mSwtdUser.setText(Constant.mPubProperty.getSwtd("V_YGBH"));
				}
			}		
			if(!FuncDb.isExistsFunc(2)){
				mPytdTab.setVisibility(View.GONE);
				pytdys = false;
			}else{
				if (!Constant.mPubProperty.getTdxt("V_YGBH").equals("")) {
					mPytdUser.setText(Constant.mPubProperty.getTdxt("V_YGBH"));
				}
			}
			if(!FuncDb.isExistsFunc(3)){
				mBkxtTab.setVisibility(View.GONE);
				bkxtys = false;
			}else{
				if (!Constant.mPubProperty.getBkls("V_YGBH").equals("")) {
					mBkxtUser.setText(Constant.mPubProperty.getBkls("V_YGBH"));
				}
			}
			if(!FuncDb.isExistsFunc(40)){
				mDzswTab.setVisibility(View.GONE);
				dzswys = false;
			}else{
				if (!Constant.mPubProperty.getDzsw("V_YGBH").equals("")) {
					mDzswUser.setText(Constant.mPubProperty.getDzsw("V_YGBH"));
				}
			}
			if(!FuncDb.isExistsFunc(5)){
				mYylsTab.setVisibility(View.GONE);
				yylsys = false;
			}else{
				if (!Constant.mPubProperty.getYyxt("V_YGBH").equals("")) {
					mYylsUser.setText(Constant.mPubProperty.getYyxt("V_YGBH"));
				}
			}
			if(!FuncDb.isExistsFunc(10)){
				mSwlsTab.setVisibility(View.GONE);
				swlsys = false;
			}else{
				if (!Constant.mPubProperty.getSwls("V_YGBH").equals("")) {
					mSwlsUser.setText(Constant.mPubProperty.getSwls("V_YGBH"));
				}
			}

		}
	}
	
	/**
	 * Click handler for the confirm button, wired through the ViewInject click attribute. It
	 * checks each shown section in turn and stops at the first failure with a message naming that
	 * system. Passing all checks calls showDialog, which leads on to the verification in
	 * doReturnMethod.
	 */
	public void doSure(View b) {
		if (swtdys) {
			// A section whose user box is empty is not checked at all, and its password is not
			// checked either. The password is only checked when a user id was typed.
			if (0 < mSwtdUser.getText().length()) {
				// Both the user id and the password go through StaticFuncs.checkStringLength with
				// a limit of 20, and a false result rejects the input.
				if (!StaticFuncs.checkStringLength(mSwtdUser.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("商务投递员工编号长度不对！");
					return;
				}
				if (!StaticFuncs.checkStringLength(mSwtdPass.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("商务投递员工密码长度不对！");
					return;
				}
			}
		}

		if (pytdys) {
			if (0 < mPytdUser.getText().length()) {
				if (!StaticFuncs.checkStringLength(mPytdUser.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("普邮投递员工编号长度不对！");
					return;
				}
				if (!StaticFuncs.checkStringLength(mPytdPass.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("普邮投递员工密码长度不对！");
					return;
				}
			}
		}

		if (yylsys) {
			if (0 < mYylsUser.getText().length()) {
				if (!StaticFuncs.checkStringLength(mYylsUser.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("营业揽收员工编号长度不对！");
					return;
				}
				if (!StaticFuncs.checkStringLength(mYylsPass.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("营业揽收员工密码长度不对！");
					return;
				}
			}
		}
		if (swlsys) {
			if (0 < mSwlsUser.getText().length()) {
				if (!StaticFuncs.checkStringLength(mSwlsUser.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("商务揽收员工编号长度不对！");
					return;
				}
				if (!StaticFuncs.checkStringLength(mSwlsPass.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("商务揽收员工密码长度不对！");
					return;
				}
			}
		}
		if (bkxtys) {
			if (0 < mBkxtUser.getText().length()) {
				if (!StaticFuncs.checkStringLength(mBkxtUser.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("报刊系统员工编号长度不对！");
					return;
				}
				if (!StaticFuncs.checkStringLength(mBkxtPass.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("报刊系统员工密码长度不对！");
					return;
				}
			}
		}
		if (dzswys) {
			if (0 < mDzswUser.getText().length()) {
				if (!StaticFuncs.checkStringLength(mDzswUser.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("投递管理系统员工编号长度不对！");
					return;
				}
				if (!StaticFuncs.checkStringLength(mDzswPass.getText().toString(), 20)) {
					Constant.mMsgDialog.Show("投递管理系统员工密码长度不对！");
					return;
				}
			}
		}

		// Shows the processing dialog with the logging-in text from resources. Nothing is sent to
		// the server in this method.
		showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
	}

	/**
	 * Created when the activity is built, so it handles messages on the main thread's looper. Both
	 * routes in doReturnMethod send message 0, which is the only value acted on.
	 */
	Handler toMenuHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 跳转
				// Every field is separated by "#|", the same delimiter used for the login requests
				// below.
				String fgf = "#|";
				String sendstr = "";
				// Field order is the login USERID, then the ids for the second, fifth, first,
				// sixth, fourth and third declared sections. That order differs from the screen
				// layout and must match what the server expects.
				sendstr = String.valueOf(Constant.mPubProperty.getSystem("USERID")) + fgf
						+ (pytdys ? mPytdUser.getText().toString() : "") + fgf + (yylsys ? mYylsUser.getText().toString() : "") + fgf
						+ (swtdys ? mSwtdUser.getText().toString() : "") + fgf + (bkxtys ? mBkxtUser.getText().toString() : "") + fgf
						+ (swlsys ? mSwlsUser.getText().toString() : "")+ fgf + (dzswys ? mDzswUser .getText().toString() : "");

				// If all six ids are empty, the string ends with six separators. For example,
				// USERID "u1" with nothing typed gives "u1#|#|#|#|#|#|" and is refused. Any
				// non-empty last id breaks the match, such as "u1#|#|#|#|#|a#|".
				if(sendstr.endsWith("#|#|#|#|#|#|")){
					MessageDialog Msg = new MessageDialog(YhysActivity.this);
					Msg.Show("必须绑定一个用户！", 3);
					return;
				}
				// Sends the mapping under code 610203 and keeps the reply in rest.
				rest = Constant.mUipsysClient.sendData("610203", sendstr);

				// Success requires a non-null reply whose HV_YDM is "0000". Only then are the new
				// employee ids written back, and hidden sections are stored as empty strings.
				if (rest != null && rest.GetValue("HV_YDM").equals("0000")) {
					Constant.mPubProperty.setTdxt("V_YGBH",	pytdys ? mPytdUser.getText().toString(): "");
					Constant.mPubProperty.setYyxt("V_YGBH", yylsys ? mYylsUser.getText().toString(): "");
					Constant.mPubProperty.setSwtd("V_YGBH", swtdys ? mSwtdUser.getText().toString(): "");	
					Constant.mPubProperty.setBkls("V_YGBH", bkxtys ? mBkxtUser.getText().toString(): "");
					Constant.mPubProperty.setSwls("V_YGBH", swlsys ? mSwlsUser.getText().toString(): "");
					Constant.mPubProperty.setDzsw("V_YGBH", dzswys ? mDzswUser.getText().toString(): "");
					
					// Mode 1 sets B_LANYASTART, opens MainActivity and closes this screen. Mode 2
					// shows a success message and closes.
					if(Mode == 1){
						Constant.B_LANYASTART = true;
						Intent ree = new Intent(YhysActivity.this, MainActivity.class);
						startActivity(ree);
						
						finish();
					}else if(Mode == 2){
						String Err = "映射成功。";
						MessageDialog Msg = new MessageDialog(YhysActivity.this);
						Msg.Show(Err, 3);
						
						finish();
					}
				} else {
					// A null reply gets a fixed failure text; otherwise the server's HV_ERR text
					// is shown and the screen stays open for another try.
					String Err = (rest == null) ? "映射失败。" : rest.GetValue("HV_ERR");
					MessageDialog Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
				}
			}
		}
	};

	/**
	 * Waits 50 ms on whatever thread BaseActivity runs it on; an interrupt is only printed.
	 */
	@Override
	protected void doTimeMethod() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verifies each shown section that has a non-empty password, in the order first, second,
	 * fifth, sixth, fourth, third. The first failed login shows a message and returns, so later
	 * sections are not tried and no mapping is sent. A section with a user id but no password is
	 * not verified but still appears in the mapping string.
	 */
	@Override
	protected void doReturnMethod() {
		String Err;
		MessageDialog Msg;
		PubData yyxtRestPd = null;
		// Set when the fifth section's login returns more than one row; the choice of row is then
		// left to a dialog at the end.
		boolean mulYyjg = false;
		if (swtdys) {
			if (0 < mSwtdPass.getText().length()) {
				PubData restPd = Constant.mUipsysClient.sendData("600010",
						mSwtdUser.getText().toString() + "#|" + mSwtdPass.getText().toString());

				// Each login sends "user#|password" under its own code and treats a null reply or
				// an HV_YDM other than "0000" as failure.
				if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
					Err = "商务投递验证失败。";
					Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
					return;
				} else {
					// 添加投递登录属性
					Constant.mPubProperty.setSwtd("V_YGXM", restPd.GetValue("V_YGXM"));
					Constant.mPubProperty.setSwtd("V_JGID", restPd.GetValue("V_JGID"));
					Constant.mPubProperty.setSwtd("V_TDJH", restPd.GetValue("V_TDJH"));
					Constant.mPubProperty.setSwtd("V_JGMC", restPd.GetValue("V_JGMC"));
					Constant.mPubProperty.setSwtd("V_XZQH", restPd.GetValue("V_XZQH"));
					Constant.mPubProperty.setSwtd("V_YGQX", restPd.GetValue("V_YGQX"));
					// Takes the first two characters of V_XZQH, so "110105" gives "11". The value
					// must be at least two characters long.
					Constant.mPubProperty.setSwtd("V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));
					Constant.mPubProperty.setSwtd("C_TDBC", restPd.GetValue("C_TDBC"));
					Constant.mPubProperty.setSwtd("V_TDDH", restPd.GetValue("V_TDDH"));
					Constant.mPubProperty.setSwtd("V_XLH", "53201228824898");
					Constant.mPubProperty.setSwtd("SWLOGIN_OK", "TRUE");
				}
			}
		}

		if (pytdys) {
			if (0 < mPytdPass.getText().length()) {
				PubData restPd = Constant.mUipsysClient.sendData("600027",
						mPytdUser.getText().toString() + "#|" + mPytdPass.getText().toString());

				if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
					Err = "普邮投递验证失败。";
					Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
					return;
				} else {
					// 添加投递登录属性
					Constant.mPubProperty.setTdxt("V_YGXM", restPd.GetValue("V_YGXM"));
					Constant.mPubProperty.setTdxt("V_JGID", restPd.GetValue("V_JGID"));
					Constant.mPubProperty.setTdxt("V_TDJH", restPd.GetValue("V_TDJH"));
					Constant.mPubProperty.setTdxt("V_JGMC", restPd.GetValue("V_JGMC"));
					Constant.mPubProperty.setTdxt("V_XZQH", restPd.GetValue("V_XZQH"));
					Constant.mPubProperty.setTdxt("V_YGQX", restPd.GetValue("V_YGQX"));
					Constant.mPubProperty.setTdxt("V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));

					// This login clears C_TDBC and V_TDDH instead of copying them from the reply
					// as the section above does.
					Constant.mPubProperty.setTdxt("C_TDBC", "");
					Constant.mPubProperty.setTdxt("V_TDDH", "");

					Constant.mPubProperty.setTdxt("V_XLH", "53201228824898");
					Constant.mPubProperty.setTdxt("TDLOGIN_OK", "TRUE");
					// Sets the global B_SAOMIAO flag only after this login succeeds.
					Constant.B_SAOMIAO = true;
				}
			}
		}
		PubData restPd;
		if (yylsys) {
			if (0 < mYylsPass.getText().length()) {
				restPd = Constant.mUipsysClient.sendData("610033",
						mYylsUser.getText().toString() + "#|" + mYylsPass.getText().toString());
				if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
					Err = "营业揽收验证失败。";
					Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
					return;
				} else {
					// The COLL collection holds one row per organisation. With more than one row,
					// storage waits for the user's pick; with one row, columns 0 to 10 of row 0
					// are stored at once.
					if(restPd.GetCollectRow("COLL") > 1){
						mulYyjg = true;
						yyxtRestPd = restPd;
					}else{
						Constant.mPubProperty.setYyxt("V_JGID", restPd.GetValue("COLL", 0, 0));
						Constant.mPubProperty.setYyxt("V_JGBH", restPd.GetValue("COLL", 0, 1));
						Constant.mPubProperty.setYyxt("V_JGMC", restPd.GetValue("COLL", 0, 2));
						Constant.mPubProperty.setYyxt("V_JGJM", restPd.GetValue("COLL", 0, 3));
						Constant.mPubProperty.setYyxt("N_JGJB", restPd.GetValue("COLL", 0, 4));
						Constant.mPubProperty.setYyxt("V_YGID", restPd.GetValue("COLL", 0, 5));
						Constant.mPubProperty.setYyxt("V_YGGH", restPd.GetValue("COLL", 0, 6));
						Constant.mPubProperty.setYyxt("V_YGXM", restPd.GetValue("COLL", 0, 7));
						Constant.mPubProperty.setYyxt("N_TBBZ", restPd.GetValue("COLL", 0, 8));
						Constant.mPubProperty.setYyxt("C_DLBZ", restPd.GetValue("COLL", 0, 9));
						Constant.mPubProperty.setYyxt("V_SFDM", restPd.GetValue("COLL", 0, 10));
				
						// 辅助验证
						restPd = Constant.mUipsysClient.sendData("610034",
								restPd.GetValue("COLL", 0, 0) + "#|" + DefconfDb.getValue("YYXT_TX") + "#|" + restPd.GetValue("COLL", 0, 5) + "#|#|#|0");
						// The follow-up request under code 610034 is built from row 0 columns 0
						// and 5 plus the YYXT_TX setting before restPd is reassigned to its reply.
						// A failed follow-up does not stop the login; its extra fields are just
						// not stored.
						if (restPd != null && restPd.GetValue("HV_YDM").equals("0000")) {
							Constant.mPubProperty.setYyxt("V_BDDMDM", restPd.GetValue("GV_BDDMDM"));
							Constant.mPubProperty.setYyxt("V_SPKCGLBZ", restPd.GetValue("GV_SPKCGLBZ"));
							Constant.mPubProperty.setYyxt("V_ZGJGID", restPd.GetValue("GV_ZGJGID"));
							Constant.mPubProperty.setYyxt("V_ZGJGBH", restPd.GetValue("GV_ZGJGBH"));
							Constant.mPubProperty.setYyxt("V_ZGJGMC", restPd.GetValue("GV_ZGJGMC"));
							Constant.mPubProperty.setYyxt("V_JSXZ", restPd.GetValue("GV_JSXZ"));
						}
						// Fills BLSZ with "0" only when it is null or empty, so a value set
						// earlier is kept.
						String v=Constant.mPubProperty.getSystem("BLSZ");
						if(null==v || 0==v.length()){
							Constant.mPubProperty.setSystem("BLSZ", "0");
						}
						Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
					}
				}
			}
		}

		if (swlsys) {
			if (0 < mSwlsPass.getText().length()) {
				restPd = Constant.mUipsysClient.sendData("610033",
						mSwlsUser.getText().toString() + "#|" + mSwlsPass.getText().toString());
				if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
					Err = "商务揽收验证失败。";
					Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
					return;
				} else {
					// With more than one row, this section only records MoreUser and stores no
					// row. YYLOGIN_OK is not set here, and the success branch sets SLLOGIN_OK on
					// the Yyxt group.
					if(restPd.GetCollectRow("COLL") > 1){
						Constant.mPubProperty.setSwls("MoreUser", "True");
					}else{
						Constant.mPubProperty.setSwls("V_JGID", restPd.GetValue("COLL", 0, 0));
						Constant.mPubProperty.setSwls("V_JGBH", restPd.GetValue("COLL", 0, 1));
						Constant.mPubProperty.setSwls("V_JGMC", restPd.GetValue("COLL", 0, 2));
						Constant.mPubProperty.setSwls("V_JGJM", restPd.GetValue("COLL", 0, 3));
						Constant.mPubProperty.setSwls("N_JGJB", restPd.GetValue("COLL", 0, 4));
						Constant.mPubProperty.setSwls("V_YGID", restPd.GetValue("COLL", 0, 5));
						Constant.mPubProperty.setSwls("V_YGGH", restPd.GetValue("COLL", 0, 6));
						Constant.mPubProperty.setSwls("V_YGXM", restPd.GetValue("COLL", 0, 7));
						Constant.mPubProperty.setSwls("N_TBBZ", restPd.GetValue("COLL", 0, 8));
						Constant.mPubProperty.setSwls("C_DLBZ", restPd.GetValue("COLL", 0, 9));
						Constant.mPubProperty.setSwls("V_SFDM", restPd.GetValue("COLL", 0, 10));
						Constant.mPubProperty.setYyxt("SLLOGIN_OK", "TRUE");
					}
				}
			}
		}

		if (dzswys) {
			// The password here is passed through StaticFuncs.getTdglMd5ForStr before sending,
			// unlike the other sections, which send it as typed.
			if (0 < mDzswPass.getText().length()) {
				PubData restPd1 = Constant.mUipsysClient.sendData("600140",
						mDzswUser.getText().toString() + "#|" + StaticFuncs.getTdglMd5ForStr(mDzswPass.getText().toString()));
				if (restPd1 == null || !restPd1.GetValue("HV_YDM").equals("0000")) {
					Err = "投递管理系统验证失败。";
					Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
					return;
				} else {
					// Copies the employee id already stored for this system, not the text in the
					// user box, into the Tdxt group.
					Constant.mPubProperty.setTdxt("V_YGBH", Constant.mPubProperty.getDzsw("V_YGBH"));
					Constant.mPubProperty.setTdxt("V_YGXM", restPd1.GetValue("V_YGXM"));
					Constant.mPubProperty.setTdxt("V_JGID", restPd1.GetValue("V_JGID"));
					Constant.mPubProperty.setTdxt("V_JGMC", restPd1.GetValue("V_JGMC"));
					Constant.mPubProperty.setTdxt("N_JB", restPd1.GetValue("N_JB"));
				}
			}
		}
		
		if (bkxtys) {
			if (0 < mBkxtPass.getText().length()) {
				PubData restPd1 = Constant.mUipsysClient.sendData("301500",
						mBkxtUser.getText().toString() + "#|" + mBkxtPass.getText().toString());
				if (restPd1 == null || !restPd1.GetValue("HV_YDM").equals("0000")) {
					Err = "报刊系统验证失败。";
					Msg = new MessageDialog(YhysActivity.this);
					Msg.Show(Err, 3);
					return;
				} else {
					Constant.mPubProperty.setBkls("V_YGXM", restPd1.GetValue("V_YGXM"));
					Constant.mPubProperty.setBkls("V_JGBH", restPd1.GetValue("V_JGBH"));
					Constant.mPubProperty.setBkls("V_JGMC", restPd1.GetValue("V_JGMC"));
					Constant.mPubProperty.setBkls("C_DXJJGDH", restPd1.GetValue("C_DXJJGDH"));
					Constant.mPubProperty.setBkls("C_TDJJGBH", restPd1.GetValue("C_TDJJGBH"));
					Constant.mPubProperty.setBkls("V_TDJJGMC", restPd1.GetValue("V_TDJJGMC"));
					Constant.mPubProperty.setBkls("V_TDJXZQH", restPd1.GetValue("V_TDJXZQH"));
					Constant.mPubProperty.setBkls("V_XZQH", restPd1.GetValue("V_XZQH"));
					// C_DYNF defaults to the current year: getYear counts from 1900, so 1900 is
					// added. Like the system defaults below, it is only written when null or
					// empty.
					String v=Constant.mPubProperty.getBkls("C_DYNF");
					if(null==v || 0==v.length()){
						Constant.mPubProperty.setBkls("C_DYNF", String.valueOf(new Date().getYear()+1900));
					}
					v=Constant.mPubProperty.getSystem("C_TDD");
					if(null==v || 0==v.length()){
						// "%-6d" left-justifies to width 6, so 1 becomes "1" followed by five
						// spaces.
						Constant.mPubProperty.setSystem("C_TDD", String.format("%-6d", 1));
					}
					v=Constant.mPubProperty.getSystem("C_DYXP");
					if(null==v || 0==v.length()){
						Constant.mPubProperty.setSystem("C_DYXP", "0");
					}
					v=Constant.mPubProperty.getSystem("C_SGFP");
					if(null==v || 0==v.length()){
						Constant.mPubProperty.setSystem("C_SGFP", "0");
					}
					Constant.mPubProperty.setBkls("BKLOGIN_OK", "TRUE");
				}
			}
		}
		// With several organisations, the mapping is held back until the user picks one. Without
		// that, message 0 goes straight to toMenuHandle.
		if(mulYyjg){
			SelectJgxxDialog dialog = new SelectJgxxDialog(this);
			dialog.setPubdata(yyxtRestPd);
			// Stores the chosen row's columns 0 to 10 and repeats the 610034 follow-up for that
			// row, exactly as the single-row path does.
			dialog.setSelectCallback(new SelectJgxxDialog.SelectCallback(){
				@Override
				public void selectEndDialog(PubData restPd, int rowNumber) {
					Constant.mPubProperty.setYyxt("V_JGID", restPd.GetValue("COLL", rowNumber, 0));
					Constant.mPubProperty.setYyxt("V_JGBH", restPd.GetValue("COLL", rowNumber, 1));
					Constant.mPubProperty.setYyxt("V_JGMC", restPd.GetValue("COLL", rowNumber, 2));
					Constant.mPubProperty.setYyxt("V_JGJM", restPd.GetValue("COLL", rowNumber, 3));
					Constant.mPubProperty.setYyxt("N_JGJB", restPd.GetValue("COLL", rowNumber, 4));
					Constant.mPubProperty.setYyxt("V_YGID", restPd.GetValue("COLL", rowNumber, 5));
					Constant.mPubProperty.setYyxt("V_YGGH", restPd.GetValue("COLL", rowNumber, 6));
					Constant.mPubProperty.setYyxt("V_YGXM", restPd.GetValue("COLL", rowNumber, 7));
					Constant.mPubProperty.setYyxt("N_TBBZ", restPd.GetValue("COLL", rowNumber, 8));
					Constant.mPubProperty.setYyxt("C_DLBZ", restPd.GetValue("COLL", rowNumber, 9));
					Constant.mPubProperty.setYyxt("V_SFDM", restPd.GetValue("COLL", rowNumber, 10));
			
					PubData data = Constant.mUipsysClient.sendData("610034",
							restPd.GetValue("COLL", rowNumber, 0) + "#|" + DefconfDb.getValue("YYXT_TX") + "#|" + restPd.GetValue("COLL", rowNumber, 5) + "#|#|#|0");
					if (data != null && data.GetValue("HV_YDM").equals("0000")) {
						Constant.mPubProperty.setYyxt("V_BDDMDM", data.GetValue("GV_BDDMDM"));
						Constant.mPubProperty.setYyxt("V_SPKCGLBZ", data.GetValue("GV_SPKCGLBZ"));
						Constant.mPubProperty.setYyxt("V_ZGJGID", data.GetValue("GV_ZGJGID"));
						Constant.mPubProperty.setYyxt("V_ZGJGBH", data.GetValue("GV_ZGJGBH"));
						Constant.mPubProperty.setYyxt("V_ZGJGMC", data.GetValue("GV_ZGJGMC"));
						Constant.mPubProperty.setYyxt("V_JSXZ", data.GetValue("GV_JSXZ"));
					}
					String v=Constant.mPubProperty.getSystem("BLSZ");
					if(null==v || 0==v.length()){
						Constant.mPubProperty.setSystem("BLSZ", "0");
					}
					Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
					
					// Posting here means a dialog that is closed without a selection never sends
					// the mapping.
					toMenuHandle.sendEmptyMessage(0);
				}
				
			});
			dialog.showDialog();
		}else{
			toMenuHandle.sendEmptyMessage(0);	
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED with the original intent and closes without sending any
			// mapping.
			setResult(RESULT_CANCELED, getIntent());
			this.finish();// 关闭Activity 
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
