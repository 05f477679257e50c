/*
 * Runs the sign-in screen: staff login by user name and password, or province login by employee
 * number and province code, plus an offline mode that checks locally stored users instead of the
 * server. A login tap validates input, saves remember-me choices and, when online, passes the
 * "610001" handshake in checkNetwork, then sets showFlag and calls the base showDialog;
 * doTimeMethod and doReturnMethod both branch on showFlag. sendServer runs the server requests and
 * leaves its outcome in shared fields (mLoginOk, loginFailStr, okCnt, okAll, isMap, mulYyjg) that
 * doReturnMethod reads to show an error, open a mapping or organisation choice, or call
 * startToMainActivity.
 */
package com.welvotec.yzhd.login;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.MyFileExplorer;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.VersionUpdate;
import com.welvotec.yzhd.XzlxTime;
import com.welvotec.yzhd.YzhdTimer;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.DlxxbDb;
import com.welvotec.yzhd.bean.DlyhbDb;
import com.welvotec.yzhd.bean.DlyhmxbDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.SfConfDb;
import com.welvotec.yzhd.bean.StaticDb;
import com.welvotec.yzhd.bean.YhxtysDb;
import com.welvotec.yzhd.utils.DigitCert;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DialogHelper;
import com.welvotec.yzhd.view.LyAutoTextView;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Overrides the BaseActivity hooks doTimeMethod and doReturnMethod; most login results are written
 * to Constant.mPubProperty and the Db helper classes rather than kept in this activity's fields.
 */
public class LoginByPhoneActivity extends BaseActivity {

    /**
     * Each annotated field is tied to the layout view with that id; where a click value is given
     * it names a public method of this class taking a View, so renaming btnDengluClick, doTopMenu,
     * doTopExit or btnGenduoClick needs the string changed as well.
     */
    @ViewInject(id = R.id.tabrow_bcmm)
    TableRow						mTabBcmm;
    @ViewInject(id = R.id.tabrow_bcmz)
    TableRow						mTabBcmz;
    @ViewInject(id = R.id.tabrow_jkdygxx)
    TableRow						mTabSfJkdxx;
    @ViewInject(id = R.id.tabrow_sfdm)
    TableRow						mTabSfdm;
    @ViewInject(id = R.id.tabrow_ygmm)
    TableRow						mTabYgmm;
    @ViewInject(id = R.id.login_pass_userpass)
    EditText						mLoginPassView;
    @ViewInject(click = "btnDengluClick",id = R.id.btn_login_dl)
    Button 						mBtnDenglu;
    @ViewInject(id = R.id.login_auto_username)
    LyAutoTextView				mLoginNameView;
    @ViewInject(id = R.id.login_ykdxx_username)
    EditText						mEditSfName;
    @ViewInject(id = R.id.radiogroup_bkls_setting_dyxp)
    RadioGroup					mGroupDyxp;
    @ViewInject(id = R.id.radiobutton_bkls_setting_dyxp_no)
    RadioButton					mRbtnDyxpNo;
    @ViewInject(id = R.id.radiobutton_bkls_setting_dyxp_ok)
    RadioButton					mRbtnDyxpOk;
    @ViewInject(id = R.id.spinner1)
    Spinner						mSpnSfdm;
    @ViewInject(id = R.id.system_version)
    TextView						mVersionView;
    @ViewInject(id = R.id.login_chebox_savepass)
    CheckBox						mSavePassView;
    @ViewInject(id = R.id.login_chebox_savename)
    CheckBox						mSaveNameView;

    @ViewInject(click = "doTopMenu",id = R.id.head_right_btn)
    TextView						mTopMenu;

    @ViewInject(click = "doTopExit",id = R.id.head_left_btn)
    TextView						mTopExit;

    @ViewInject(id = R.id.head_title_textview)
    TextView						mTopTitle;
    @ViewInject(click = "btnGenduoClick",id = R.id.button_genduo)
    Button						mBtnGenduo;

    /**
     * Created on first use in the certificate dialog and reused for later parses, so getError and
     * toString reflect the most recent parsePfxFile call.
     */
    DigitCert					mDigitCert		= null;
    /**
     * These rows and text fields belong to the certificate dialog layout and stay null until
     * showInputCertificateDialog first builds it; checkCertificateInput and the file-picker branch
     * of onActivityResult touch them, so those must only run after that.
     */
    TableRow						mCrtInfoRow;
    TableRow						mCrtHideRow;
    EditText						mCrtPathEtext;
    EditText						mCrtPassEtext;
    EditText						mCrtInfoEtext;

    @ViewInject(id = R.id.tabrow_ygxm)
    TableRow						mTabYgxm;
    @ViewInject(id = R.id.login_chebox_lx)
    CheckBox						mLxView;
    @ViewInject(id = R.id.tabrow_lx)
    TableRow						mTabLx;

    /**
     * Becomes true once a PFX file parses successfully, either on the verify button or when the
     * stored path is preloaded; the import button saves path and password only while it is true.
     */
    boolean						mCertOk					= false;
    /**
     * Each dialog is created on its first show and kept, so later calls re-show the same instance
     * with whatever text its fields still hold.
     */
    Dialog						mSettingdialog			= null;
    Dialog                        mExitdialog             = null;
    Dialog						mInputCertificateDialog	= null;

    /**
     * Found inside the server settings layout; null until showSettingDialog has run, which
     * checkSettingInput relies on since only that dialog's button calls it.
     */
    LyAutoTextView				mServerIpView;
    LyAutoTextView				mServerPortView;

    boolean						mNetAvailable			= true;
    boolean						mServerReache			= true;

    int							mRequestMod				= 1;

    /**
     * Request code for the file picker launched from the certificate path field; onActivityResult
     * matches it to copy the chosen path back.
     */
    public static final int		FILE_RESULT_CODE		= 10;

    private boolean				mIsCheckUpdate			= false;
    private VersionUpdate			mVersionUpdate			= null;
    private ProgressDialog		mUpdateProgressDialog	= null;

    /**
     * Phone value sent as the third field of the "610126" request: "-1" when Constant.ISHQSJ is
     * not "1", otherwise at most the last 11 characters of the SIM number. In offline mode it is
     * left as it was after the previous attempt.
     */
    private String 				strPhone 				= "";
    /**
     * "1" selects offline login; kept in step with the mLxView checkbox and the LXMS system
     * setting. It starts empty, so until initView restores a checked box every path treats the
     * login as online.
     */
    private String				isLxms 					= "";
    /**
     * Always returns false, so a scan result is not acted on by this screen.
     */
    @Override
    protected boolean callbackScan(String result) {
        return false;
    }

    // 登录方法--单击
    public void btnDengluClick(View view) {
        // Disabled at once so a second tap cannot start another attempt; each early exit below
        // re-enables it, and onResume enables it again when the user comes back to this screen.
        mBtnDenglu.setEnabled(false);
        if (b_IsYgdl == true) {
            if (checkLoginInput()) {
                // 保存用户名和密码
                if (mSaveNameView.isChecked()) {
                    Constant.mPubProperty.setSystem("SAVE_LOGIN_NAME", "TRUE");
                    Constant.mPubProperty.setSystem("LOGIN_USER_NAME", mLoginNameView.getText().toString());
                } else {
                    Constant.mPubProperty.setSystem("SAVE_LOGIN_NAME", "FALSE");
                }

                // When saving the password is off, the stored password is overwritten with an
                // empty string, so initView has nothing to refill on the next start.
                if (mSavePassView.isChecked()) {
                    Constant.mPubProperty.setSystem("SAVE_LOGIN_PASS", "TRUE");
                    Constant.mPubProperty.setSystem("LOGIN_USER_PASS", mLoginPassView.getText().toString());
                } else {
                    Constant.mPubProperty.setSystem("SAVE_LOGIN_PASS", "FALSE");
                    Constant.mPubProperty.setSystem("LOGIN_USER_PASS", "");
                }

                // Offline mode skips both the server handshake in checkNetwork and the phone
                // lookup; the credentials are checked against the local tables later in
                // doReturnMethod.
                if(!isLxms.equals("1")){
                    if(!checkNetwork()){
                        MyLog.e("KKK", "checkNetwork false!!!!!!!!!!!!!");
                        mBtnDenglu.setEnabled(true);
                        return;
                    }
                    // This value is what the server receives in the phone field whenever ISHQSJ is
                    // not "1".
                    strPhone = "-1";
                    if (Constant.ISHQSJ.equals("1")) {
                        strPhone = StaticFuncs.getPhoneNo(this);
                        MyLog.e("kkkk", "strPhone=" + strPhone);
                        if (strPhone == null || strPhone.length() == 0) {
                            // 取不到手机号码时提示并中止登录
                            MyLog.e("KKK", "strPhone is null !!!!");
                            Constant.mMsgDialog.Show("请插入sim卡");
                            mBtnDenglu.setEnabled(true);
                            return;
                        }
                        // Example: a SIM number "+8612345678901" (14 characters) gives start index
                        // max(0, 14 - 11) = 3 and keeps "12345678901"; a 9-character number gives
                        // max(0, -2) = 0 and is kept whole. An empty or null number already
                        // stopped the login above with a request to insert a SIM card.
                        strPhone = strPhone.substring(Math.max(0, strPhone.length() - 11), strPhone.length());
                    }
                }

                // The name is kept in Constant.V_USERNAME and in both the system settings and
                // DefconfDb; V_USERMM holds the encoded form of the trimmed password, while
                // sendServer encodes the field again itself rather than reading V_USERMM.
                Constant.V_USERNAME = mLoginNameView.getText().toString();
                Constant.mPubProperty.setSystem("V_YGH", Constant.V_USERNAME);
                DefconfDb.setValues("V_YGH", Constant.V_USERNAME);

                // 加密保存密码
                Constant.V_USERMM = StaticFuncs.encodePassword(mLoginPassView.getText().toString().trim()).trim();
                mLoginNameView.saveInputItem();
                mLoginNameView.updateAdapter();

                // showFlag 1 sends doTimeMethod into the sendServer loop and doReturnMethod into
                // the staff-login result handling.
                showFlag = 1;
                showDialog(Constant.mResources.getString(R.string.login_process_title), Constant.mResources.getString(R.string.login_loginning));
            } else {
                mBtnDenglu.setEnabled(true);
            }

        } else {
            // Province login needs only the employee number; the spinner's code V_SFDL_SFDM is
            // written to SFDM and to the delivery (Tdxt) settings together with the number before
            // showFlag 2 starts the update-check path.
            if (mEditSfName.getEditableText().toString().length() == 0) {
                Constant.mMsgDialog.Show("请输入员工工号");
                mBtnDenglu.setEnabled(true);

            } else {
                Constant.mPubProperty.setSystem("SFDM", V_SFDL_SFDM);
                Constant.mPubProperty.setTdxt("V_SFDM", V_SFDL_SFDM);
                Constant.mPubProperty.setTdxt("V_YGBH", mEditSfName.getEditableText().toString());

                showFlag = 2;
                showDialog(Constant.mResources.getString(R.string.login_process_title), Constant.mResources.getString(R.string.login_loginning));

            }
        }
    }

    View.OnClickListener	mLoginClick		= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    // 获取用户基础信息

    PubData		userFuncPd	= null;
    /**
     * Holds the "610033" reply when it lists more than one organisation, so doReturnMethod can
     * hand it to SelectJgxxDialog; its COLL rows use the same 11 columns as the single-row path.
     */
    PubData			yyxtRestPd	= null;
    /**
     * Set by sendServer when an enabled subsystem has no staff number bound to this user;
     * doReturnMethod then opens YhysActivity in MODE 1 instead of finishing the login.
     */
    boolean			isMap		= false;

    /**
     * True when the business system reply has several organisation rows and the user must choose
     * one before the main screen starts.
     */
    boolean			mulYyjg		= false;

    /**
     * Outcome of the last sendServer run; starts true and is cleared by any step that aborts the
     * login, with loginFailStr carrying the text shown to the user.
     */
    boolean			mLoginOk	= true;

    /**
     * 0 before any tap, 1 for staff login and 2 for province login; set just before showDialog and
     * read by both base-class hooks.
     */
    private int showFlag = 0;

    @Override
    protected void doTimeMethod() {
        // sendServer returns -1 only after it has registered the user through the "610134"
        // request, so the loop runs the whole login again with the same inputs; any other result
        // ends it.
        if(showFlag == 1){
            // 返回-1时重新登录
            while(true){
                if(sendServer() == -1){
                    continue;
                }else{
                    break;
                }
            }
        }else if(showFlag == 2){
            // The province path has no server work here; the short pause is its whole step.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 1 when the attempt is finished (success or failure is left in mLoginOk,
     * loginFailStr, okCnt and okAll) and -1 when the caller should retry. Requests run in a fixed
     * order: identity "610126", then "610130", then one lookup per bound subsystem, and each
     * "#|"-joined payload must keep its field order.
     */
    private int sendServer(){

        int backCode = 1;

        if(!isLxms.equals("1")){
            // Every field the result handler reads is reset first, so a retry from the -1 path
            // starts clean; B_SAOMIAO stays false unless the postal delivery lookup below
            // succeeds.
            Constant.B_SAOMIAO = false;

            loginFailStr = "登录成功。";
            okAll = 0;
            okCnt = 0;
            mulYyjg = false;
            isMap = false;
            mLoginOk = true;
            Constant.mPubProperty.setSystem("USERID", "");
            Constant.mPubProperty.setSystem("USERNAME", "");
            Constant.mPubProperty.setSystem("SFDM", "");
            Constant.mPubProperty.setSystem("ORGID", "");
            // Payload example: name "u01", encoded password P, phone "-1" and device id D give
            // "u01#|P#|-1#|D".
            userFuncPd = Constant.mUipsysClient.sendData("610126", mLoginNameView.getText().toString() + "#|"
                    + StaticFuncs.encodePassword(mLoginPassView.getText().toString().trim()).trim() + "#|" + strPhone + "#|"
                    + StaticFuncs.getDeviceId(this));

            // A reply is accepted only when HV_YDM equals "0000"; a null reply becomes a generic
            // failure text, otherwise the server's HV_ERR text is kept.
            if (userFuncPd == null || !userFuncPd.GetValue("HV_YDM").equals("0000")) {
                loginFailStr = userFuncPd == null ? "登录失败。" : userFuncPd.GetValue("HV_ERR");
                // Recovery for an unknown user name: a 6-character name is split into a
                // 2-character province code and a 4-character employee number, e.g. "32ab12" gives
                // SFDM "32" and "ab12". If "600027" finds that employee, "610134" is sent with its
                // V_TDJH, the full name, its V_YGXM and the code; success returns -1 so
                // doTimeMethod retries, failure returns 1 with mLoginOk false. Other cases end
                // with the combined wrong-user-or-password text.
                if(loginFailStr.equals("用户名错误")){
                    if(mLoginNameView.getText().toString().length() == 6){
                        String v_yhm = mLoginNameView.getText().toString().substring(2);
                        Constant.mPubProperty.setSystem("SFDM", mLoginNameView.getText().toString().substring(0,2));
                        PubData restPd = Constant.mUipsysClient.sendData("600027",v_yhm + "#|");
                        if(restPd != null && restPd.GetValue("HV_YDM").equals("0000")){
                            String v_jgbh = restPd.GetValue("V_TDJH");
                            String v_ygxm = restPd.GetValue("V_YGXM");
                            String send = v_jgbh + "#|" +
                                    mLoginNameView.getText().toString() + "#|" +
                                    v_ygxm + "#|" +
                                    Constant.mPubProperty.getSystem("SFDM");
                            PubData rest = Constant.mUipsysClient.sendData("610134",send);
                            if(rest == null || !rest.GetValue("HV_YDM").equals("0000")){
                                backCode = 1;
                                mLoginOk = false;
                            }else{
                                backCode = -1;
                            }
                            return backCode;
                        }else {
                            loginFailStr = "用户名或密码错误";
                        }
                    }else{
                        loginFailStr = "用户名或密码错误";
                    }
                }else if(loginFailStr.equals("密码错误")){
                    loginFailStr = "用户名或密码错误";
                }
                mLoginOk = false;
                return 1;
            }

            // COLL column 0 of each row is joined with commas, e.g. rows 101, 102 and 105 give
            // "101,102,105"; no rows give "". The result lands in Constant.mUserFuncIds and is
            // later stored by DlyhbDb.saveYhxx.
            int cnt = userFuncPd.GetCollectRow("COLL");
            String ids = "";
            for (int i = 0; i < cnt; i++) {
                if (i > 0) {
                    ids = ids + ",";
                }
                ids = ids + userFuncPd.GetValue("COLL", i, 0);
            }
            Constant.mUserFuncIds = ids;

            Constant.mPubProperty.setSystem("USERID", userFuncPd.GetValue("N_UID"));
            Constant.mPubProperty.setSystem("USERNAME", userFuncPd.GetValue("V_NAME"));
            Constant.mPubProperty.setSystem("SFDM", userFuncPd.GetValue("V_SFDM"));
            Constant.mPubProperty.setSystem("ORGID", userFuncPd.GetValue("N_ORGID"));

            // Kept for startToMainActivity, which falls back to a subsystem's province code when
            // this is empty or the text "null" or "NULL".
            V_GLDSFDM = userFuncPd.GetValue("V_SFDM");

            // Second identity step keyed by the USERID just stored; its failure aborts the login
            // before any subsystem is examined.
            PubData ytPubData = Constant.mUipsysClient.sendData("610130", Constant.mPubProperty.getSystem("USERID"));
            if (ytPubData == null || !ytPubData.GetValue("HV_YDM").equals("0000")) {
                loginFailStr = ytPubData == null ? "登录失败。" : ytPubData.GetValue("HV_ERR");
                mLoginOk = false;
                return 1;
            }
            Constant.mPubProperty.setYtls("V_YTLSRY", ytPubData.GetValue("V_YTYSRY"));

            // Subsystem flags are reset per attempt so a retry does not inherit an earlier
            // binding.
            swtdys = false;
            pytdys = false;
            yylsys = false;
            swlsys = false;
            bkxtys = false;
            dzswys = false;
            flwdys = false;

            // For each function enabled in FuncDb, a bound staff number sets that subsystem's flag
            // and stores the number; an empty one sets isMap. Postal delivery counts as enabled
            // when function 2, 20 or 7 exists. Example: functions 1 and 5 enabled, V_STRY "S9" and
            // V_YYRY "" give swtdys true and isMap true.
            if (FuncDb.isExistsFunc(1)) {			// 商务投递
                if (!(userFuncPd.GetValue("V_STRY").equals(""))) {		// 绑定了商务投递员编号
                    swtdys = true;
                    Constant.mPubProperty.setSwtd("V_YGBH", userFuncPd.GetValue("V_STRY"));
                } else {
                    isMap = true;
                }
            }
            if (FuncDb.isExistsFunc(2)||FuncDb.isExistsFunc(20)||FuncDb.isExistsFunc(7)) {		// 普邮投递
                if (!(userFuncPd.GetValue("V_PTRY").equals(""))) {		// 绑定了普邮投递员编号
                    pytdys = true;
                    Constant.mPubProperty.setTdxt("V_YGBH", userFuncPd.GetValue("V_PTRY"));
                } else {
                    isMap = true;
                }
            }
            if (FuncDb.isExistsFunc(3)) {			// 报刊系统
                if (!(userFuncPd.GetValue("V_BKRY").equals(""))) {		// 绑定了报刊员工编号
                    bkxtys = true;
                    Constant.mPubProperty.setBkls("V_YGBH", userFuncPd.GetValue("V_BKRY"));
                } else {
                    isMap = true;
                }
            }
            if (FuncDb.isExistsFunc(4)) {
                if (!(userFuncPd.GetValue("V_DSRY").equals(""))) {
                    dzswys = true;
                    Constant.mPubProperty.setDzsw("V_YGBH", userFuncPd.GetValue("V_DSRY"));
                } else {
                    isMap = true;
                }
            }
            if (FuncDb.isExistsFunc(5)) {			// 营业系统
                if (!(userFuncPd.GetValue("V_YYRY").equals(""))) {		// 绑定了营业员工编号
                    yylsys = true;
                    Constant.mPubProperty.setYyxt("V_YGBH", userFuncPd.GetValue("V_YYRY"));
                } else {
                    isMap = true;
                }
            }
            if (FuncDb.isExistsFunc(10)) {
                if (!(userFuncPd.GetValue("V_SLRY").equals(""))) {
                    swlsys = true;
                    Constant.mPubProperty.setSwls("V_YGBH", userFuncPd.GetValue("V_SLRY"));
                } else {
                    isMap = true;
                }
            }

            // 保存人员信息
            YhxtysDb.SaveYsxx(userFuncPd.GetValue("N_UID"),
                    mLoginNameView.getText().toString(),
                    mLoginPassView.getText().toString(),
                    userFuncPd.GetValue("N_ORGID"),
                    userFuncPd.GetValue("V_SFDM"),
                    userFuncPd.GetValue("V_JGID"),
                    userFuncPd.GetValue("V_PTRY"),
                    userFuncPd.GetValue("V_YYRY"),
                    userFuncPd.GetValue("V_STRY"),
                    userFuncPd.GetValue("V_BKRY"),
                    userFuncPd.GetValue("V_SLRY"),
                    userFuncPd.GetValue("V_DSRY"),
                    pytdys ? "1":"0",
                    yylsys ? "1":"0",
                    swtdys ? "1":"0",
                    bkxtys ? "1":"0",
                    swlsys ? "1":"0",
                    dzswys ? "1":"0",
                    StaticFuncs.getDateTime(Constant.DATE_FORMAT));
            // YhxtysDb.SaveYsxx above runs before this check, so the user record is saved even
            // when the mapping screen follows; mLoginOk is still true here, which is what lets
            // doReturnMethod reach its isMap branch.
            if (isMap) {
                return 1;
            }

            // Each bound subsystem adds one to okAll and, only on success, one to okCnt;
            // loginFailStr keeps the last failure text. Example: delivery and business both bound,
            // "600010" fails and "610033" succeeds with one row gives okAll 2, okCnt 1 and the
            // commercial delivery failure message.
            if (swtdys) {
                okAll += 1;
                PubData restPd = Constant.mUipsysClient.sendData("600010", userFuncPd.GetValue("V_STRY") + "#|");
                if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
                    loginFailStr = "商务投递登录失败。";
                } else {
                    Constant.mPubProperty.setSwtd("V_YGXM", restPd.GetValue("V_YGXM"));
                    Constant.mPubProperty.setSwtd("V_JGID", restPd.GetValue("V_JGID"));
                    Constant.mPubProperty.setSwtd("V_TDJH", restPd.GetValue("V_TDJH"));
                    Constant.mPubProperty.setSwtd("V_JGMC", restPd.GetValue("V_JGMC"));
                    Constant.mPubProperty.setSwtd("V_XZQH", restPd.GetValue("V_XZQH"));
                    Constant.mPubProperty.setSwtd("V_YGQX", restPd.GetValue("V_YGQX"));
                    // The province code is the first two characters of V_XZQH, so "320100" gives
                    // "32"; the reply must carry at least two characters there.
                    Constant.mPubProperty.setSwtd("V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));
                    Constant.mPubProperty.setSwtd("C_TDBC", restPd.GetValue("C_TDBC"));
                    Constant.mPubProperty.setSwtd("V_TDDH", restPd.GetValue("V_TDDH"));
                    Constant.mPubProperty.setSwtd("V_XLH", "53201228824898");
                    Constant.mPubProperty.setSwtd("SWLOGIN_OK", "TRUE");

                    okCnt += 1;
                    // Old detail rows for this user and system flag ("1" here, "2" and "4" below)
                    // are deleted before the new ones are saved, so repeated logins do not pile up
                    // duplicates; offline login later depends on these rows existing.
                    DlyhmxbDb.deleteByXtbzAndYhm("1", mLoginNameView.getText().toString());
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_YGBH", userFuncPd.GetValue("V_STRY"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_YGXM", restPd.GetValue("V_YGXM"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_JGID", restPd.GetValue("V_JGID"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_TDJH", restPd.GetValue("V_TDJH"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_JGMC", restPd.GetValue("V_JGMC"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_XZQH", restPd.GetValue("V_XZQH"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_YGQX", restPd.GetValue("V_YGQX"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "C_TDBC", restPd.GetValue("C_TDBC"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_TDDH", restPd.GetValue("V_TDDH"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_XLH", "53201228824898");
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "SWLOGIN_OK", "TRUE");
                }
            }
            // Unlike the other subsystems, postal delivery also copies TDLOGIN_OK and V_TDJH into
            // the system settings and DefconfDb and sets B_SAOMIAO, which startToMainActivity uses
            // to pick the province code source. C_TDBC and V_TDDH are stored empty for this
            // system.
            if (pytdys) {
                okAll += 1;
                PubData restPd = Constant.mUipsysClient.sendData("600027", userFuncPd.GetValue("V_PTRY") + "#|");
                if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
                    loginFailStr = "普邮投递登录失败。";
                } else {
                    Constant.mPubProperty.setTdxt("V_YGXM", restPd.GetValue("V_YGXM"));
                    Constant.mPubProperty.setTdxt("V_JGID", restPd.GetValue("V_JGID"));
                    Constant.mPubProperty.setTdxt("V_TDJH", restPd.GetValue("V_TDJH"));
                    Constant.mPubProperty.setTdxt("V_JGMC", restPd.GetValue("V_JGMC"));
                    Constant.mPubProperty.setTdxt("V_XZQH", restPd.GetValue("V_XZQH"));
                    Constant.mPubProperty.setTdxt("V_YGQX", restPd.GetValue("V_YGQX"));
                    Constant.mPubProperty.setTdxt("V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));
                    Constant.mPubProperty.setTdxt("C_TDBC", "");
                    Constant.mPubProperty.setTdxt("V_TDDH", "");
                    Constant.mPubProperty.setTdxt("V_XLH", "53201228824898");
                    Constant.mPubProperty.setTdxt("TDLOGIN_OK", "TRUE");

                    Constant.mPubProperty.setSystem("TDLOGIN_OK", "TRUE");
                    Constant.mPubProperty.setSystem("V_TDJH", restPd.GetValue("V_TDJH"));
                    DefconfDb.setValues("TDLOGIN_OK", "TRUE");
                    DefconfDb.setValues("V_TDJH", restPd.GetValue("V_TDJH"));
                    okCnt += 1;
                    Constant.B_SAOMIAO = true;

                    DlyhmxbDb.deleteByXtbzAndYhm("2", mLoginNameView.getText().toString());
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_YGBH", userFuncPd.GetValue("V_PTRY"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_YGXM", restPd.GetValue("V_YGXM"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_JGID", restPd.GetValue("V_JGID"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_TDJH", restPd.GetValue("V_TDJH"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_JGMC", restPd.GetValue("V_JGMC"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_XZQH", restPd.GetValue("V_XZQH"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_YGQX", restPd.GetValue("V_YGQX"));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "C_TDBC", "");
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_TDDH", "");
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_XLH", "53201228824898");
                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "TDLOGIN_OK", "TRUE");
                }
            }
            if (bkxtys) {
                okAll += 1;
                // The newspaper system stores its settings but saves no detail rows here, so
                // offline login has nothing cached for it.
                PubData restPd = Constant.mUipsysClient.sendData("301500", userFuncPd.GetValue("V_BKRY") + "#|");
                if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
                    loginFailStr = "报刊揽收登录失败。";
                } else {
                    Constant.mPubProperty.setBkls("V_YGXM", restPd.GetValue("V_YGXM"));
                    Constant.mPubProperty.setBkls("V_JGBH", restPd.GetValue("V_JGBH"));
                    Constant.mPubProperty.setBkls("V_JGMC", restPd.GetValue("V_JGMC"));
                    Constant.mPubProperty.setBkls("C_DXJJGDH", restPd.GetValue("C_DXJJGDH"));
                    Constant.mPubProperty.setBkls("C_TDJJGBH", restPd.GetValue("C_TDJJGBH"));
                    Constant.mPubProperty.setBkls("V_TDJJGMC", restPd.GetValue("V_TDJJGMC"));
                    Constant.mPubProperty.setBkls("V_TDJXZQH", restPd.GetValue("V_TDJXZQH"));
                    Constant.mPubProperty.setBkls("V_XZQH", restPd.GetValue("V_XZQH"));
                    okCnt += 1;

                    // Defaults are filled only when empty so earlier choices survive: C_DYNF
                    // becomes the current four-digit year (Date.getYear counts from 1900), C_TDD
                    // becomes "%-6d" of 1, i.e. "1" followed by five spaces, and C_DYXP and C_SGFP
                    // become "0".
                    String v = Constant.mPubProperty.getBkls("C_DYNF");
                    if(v == null || v.length() == 0){
                        Constant.mPubProperty.setBkls("C_DYNF", String.valueOf(new Date().getYear()+1900));
                    }
                    v = Constant.mPubProperty.getSystem("C_TDD");
                    if(v == null || v.length() == 0){
                        Constant.mPubProperty.setSystem("C_TDD", String.format("%-6d", 1));
                    }
                    v = Constant.mPubProperty.getSystem("C_DYXP");
                    if(v == null || v.length() == 0){
                        Constant.mPubProperty.setSystem("C_DYXP", "0");
                    }
                    v = Constant.mPubProperty.getSystem("C_SGFP");
                    if(v == null || v.length() == 0){
                        Constant.mPubProperty.setSystem("C_SGFP", "0");
                    }
                    Constant.mPubProperty.setBkls("BKLOGIN_OK", "TRUE");

                }
                }

                // The business system lookup comes last; okCnt is counted before the row check, so
                // a multi-row reply returns with okCnt equal to okAll when all earlier subsystems
                // succeeded, leaving the choice to SelectJgxxDialog.
                if (yylsys) {
                    okAll += 1;
                PubData restPd = Constant.mUipsysClient.sendData("610033", userFuncPd.GetValue("V_YYRY") + "#|");
                    if (restPd == null || !restPd.GetValue("HV_YDM").equals("0000")) {
                        loginFailStr = "营业系统登录失败。";
                    } else {
                        okCnt += 1;
                        int rowCnt = restPd.GetCollectRow("COLL");
                        // 有多个营业机构时由用户选择
                        if (rowCnt > 1) {
                            yyxtRestPd = restPd;
                            mulYyjg = true;
                            return 1;
                        }
                        // Columns 0 to 10 of the single COLL row map in order to V_JGID, V_JGBH,
                        // V_JGMC, V_JGJM, N_JGJB, V_YGID, V_YGGH, V_YGXM, N_TBBZ, C_DLBZ and
                        // V_SFDM; selectEndDialog uses the same mapping for the chosen row, so a
                        // change here needs the same change there.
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

                        DlyhmxbDb.deleteByXtbzAndYhm("4", mLoginNameView.getText().toString());
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGBH", userFuncPd.GetValue("V_YYRY"));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGID", restPd.GetValue("COLL", 0, 0));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGBH", restPd.GetValue("COLL", 0, 1));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGMC", restPd.GetValue("COLL", 0, 2));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGJM", restPd.GetValue("COLL", 0, 3));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "N_JGJB", restPd.GetValue("COLL", 0, 4));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGID", restPd.GetValue("COLL", 0, 5));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGGH", restPd.GetValue("COLL", 0, 6));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGXM", restPd.GetValue("COLL", 0, 7));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "N_TBBZ", restPd.GetValue("COLL", 0, 8));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "C_DLBZ", restPd.GetValue("COLL", 0, 9));
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_SFDM", restPd.GetValue("COLL", 0, 10));

                        // Payload is organisation id, DefconfDb YYXT_TX, staff id, then "#|#|0"
                        // (two empty fields and "0"). A failed reply is tolerated: the extra
                        // settings are skipped, restPd may become null and V_BDDMDM is then saved
                        // as "".
                        restPd = Constant.mUipsysClient.sendData("610034",
                                restPd.GetValue("COLL", 0, 0) + "#|" +
                                        DefconfDb.getValue("YYXT_TX") + "#|" +
                                        restPd.GetValue("COLL", 0, 5) + "#|" +
                                        "#|#|0");
                        if(restPd != null && restPd.GetValue("HV_YDM").equals("0000")){
                            Constant.mPubProperty.setYyxt("V_BDDMDM",restPd.GetValue("GV_BDDMDM"));
                            Constant.mPubProperty.setYyxt("V_SPKCGLBZ",restPd.GetValue("GV_SPKCGLBZ"));
                            Constant.mPubProperty.setYyxt("V_ZGJGID",restPd.GetValue("GV_ZGJGID"));
                            Constant.mPubProperty.setYyxt("V_ZGJGBH",restPd.GetValue("GV_ZGJGBH"));
                            Constant.mPubProperty.setYyxt("V_ZGJGMC",restPd.GetValue("GV_ZGJGMC"));
                            Constant.mPubProperty.setYyxt("V_JSXZ",restPd.GetValue("GV_JSXZ"));
                        }

                        // v is read before the default is written, so the BLSZ detail row records
                        // whether a value existed before this login rather than the value itself:
                        // an existing "0" still saves "1", and a missing one saves "0".
                        String v = Constant.mPubProperty.getSystem("BLSZ");
                        if(v == null || v.length() == 0){
                            Constant.mPubProperty.setSystem("BLSZ", "0");
                        }

                        Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_BDDMDM", restPd == null ? "" : restPd.GetValue("GV_BDDMDM"));
                        if(v != null && v.length() != 0){
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "1");
                        }else{
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "0");
                        }
                        DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "YYLOGIN_OK", "TRUE");
                    }
                }

                return backCode;
        }else{
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return backCode;
    }

    /**
     * Reads the state sendServer left and branches on showFlag. Online staff login first checks
     * for an app update, then shows loginFailStr, opens the mapping screen, shows the organisation
     * chooser or enters the main screen; offline it checks the local tables. Province login checks
     * for an update and opens XtxJkdActivity.
     */
    @Override
    protected void doReturnMethod() {
        // 登录结果处理
        if(showFlag == 1){
            if(!isLxms.equals("1")){
                // 检查更新
                mIsCheckUpdate = true;
                mVersionUpdate = new VersionUpdate(this, mUpdateCallback);
                if (mVersionUpdate.checkUpdate()) {
                    loginFailStr = "更新失败！";
                    mLoginOk = false;
                }
                else {
                    if (!mLoginOk) {
                        Constant.mMsgDialog.Show(loginFailStr, 1);
                        mBtnDenglu.setEnabled(true);
                    } else {
                        if (isMap) {
                            Intent intent = new Intent();
                            Bundle date = new Bundle();
                            date.putInt("MODE", 1);
                            intent.setClass(LoginByPhoneActivity.this, YhysActivity.class);
                            intent.putExtras(date);
                            startActivityForResult(intent, 1);
                        } else {
                            MyLog.d("KKK", "mulYyjg=" + mulYyjg + ",loginOk=" + okCnt);
                            if (mulYyjg) {
                                // okCnt below okAll means at least one bound subsystem failed, and
                                // the last failure text is shown.
                                if (okCnt != okAll) {
                                    Constant.mMsgDialog.Show(loginFailStr, 1);
                                    mBtnDenglu.setEnabled(true);
                                } else {
                                    SelectJgxxDialog dialog = new SelectJgxxDialog(LoginByPhoneActivity.this);
                                    dialog.setPubdata(yyxtRestPd);
                                    dialog.setSelectCallback(new SelectJgxxDialog.SelectCallback() {

                                        @Override
                                        public void selectEndDialog(PubData restPd, int rowNumber) {
                                            Log.d("KKKK", "555");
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
                                            DlyhmxbDb.deleteByXtbzAndYhm("4", mLoginNameView.getText().toString());
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGBH", userFuncPd.GetValue("V_YYRY"));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGID", restPd.GetValue("COLL", rowNumber, 0));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGBH", restPd.GetValue("COLL", rowNumber, 1));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGMC", restPd.GetValue("COLL", rowNumber, 2));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_JGJM", restPd.GetValue("COLL", rowNumber, 3));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "N_JGJB", restPd.GetValue("COLL", rowNumber, 4));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGID", restPd.GetValue("COLL", rowNumber, 5));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGGH", restPd.GetValue("COLL", rowNumber, 6));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGXM", restPd.GetValue("COLL", rowNumber, 7));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "N_TBBZ", restPd.GetValue("COLL", rowNumber, 8));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "C_DLBZ", restPd.GetValue("COLL", rowNumber, 9));
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_SFDM", restPd.GetValue("COLL", rowNumber, 10));

                                            PubData data = Constant.mUipsysClient.sendData("610034",
                                                    restPd.GetValue("COLL", rowNumber, 0) + "#|" +
                                                            DefconfDb.getValue("YYXT_TX") + "#|" +
                                                            restPd.GetValue("COLL", rowNumber, 5) + "#|" +
                                                            "#|#|0");
                                            if(data != null && data.GetValue("HV_YDM").equals("0000")){
                                                Constant.mPubProperty.setYyxt("V_BDDMDM",data.GetValue("GV_BDDMDM"));
                                                Constant.mPubProperty.setYyxt("V_SPKCGLBZ",data.GetValue("GV_SPKCGLBZ"));
                                                Constant.mPubProperty.setYyxt("V_ZGJGID",data.GetValue("GV_ZGJGID"));
                                                Constant.mPubProperty.setYyxt("V_ZGJGBH",data.GetValue("GV_ZGJGBH"));
                                                Constant.mPubProperty.setYyxt("V_ZGJGMC",data.GetValue("GV_ZGJGMC"));
                                                Constant.mPubProperty.setYyxt("V_JSXZ",data.GetValue("GV_JSXZ"));
                                            }

                                            String v = Constant.mPubProperty.getSystem("BLSZ");
                                            if(v == null || v.length() == 0){
                                                Constant.mPubProperty.setSystem("BLSZ", "0");
                                            }

                                            Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_BDDMDM", data == null ? "" : data.GetValue("GV_BDDMDM"));
                                            if(v != null && v.length() != 0){
                                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "1");
                                            }else{
                                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "0");
                                            }
                                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "YYLOGIN_OK", "TRUE");

                                            Log.d("KKKK", "444");
                                            startToMainActivity();

                                        }
                                    });
                                    dialog.showDialog();
                                }
                            } else {
                                if (okCnt != okAll) {
                                    Constant.mMsgDialog.Show(loginFailStr, 1);
                                    mBtnDenglu.setEnabled(true);
                                } else {
                                    startToMainActivity();
                                    mBtnDenglu.setEnabled(true);

                                }
                            }
                        }

                    }
                }
            }else{
                // Offline check: judgeYhmAndMm gives a count of stored users matching the name and
                // the typed password, and selectYhmx a count of detail rows for the name; zero in
                // either stops the login. Those rows come from an earlier online login
                // (DlyhbDb.saveYhxx in startToMainActivity and the DlyhmxbDb saves in sendServer).
                int cnt = DlyhbDb.judgeYhmAndMm(mLoginNameView.getText().toString(), mLoginPassView.getText().toString());
                if(cnt ==0 ){
                    Constant.mMsgDialog.Show("用户名或密码错误");
                    mBtnDenglu.setEnabled(true);
                    return;
                }
                cnt = DlyhmxbDb.selectYhmx(mLoginNameView.getText().toString());
                if(cnt == 0){
                    Constant.mMsgDialog.Show("用户信息获取错误");
                    mBtnDenglu.setEnabled(true);
                    return;
                }
                startToMainActivity();
                mBtnDenglu.setEnabled(true);
            }
        }else if(showFlag == 2){
            // Province login only needs the update check; with no update it opens XtxJkdActivity
            // without any server login step.
            mVersionUpdate = new VersionUpdate(this, mUpdateCallback);
            if (mVersionUpdate.checkUpdate()) {

            }
            else {
                startActivity(new Intent(this, XtxJkdActivity.class));
            }

        }

    }

    /**
     * Final step of every successful login. Online it stores the user and function ids; it then
     * starts the timers, records the name for the account switcher, reports the device through
     * "610127", reloads the province config from "610141", stamps the login date and opens
     * MainActivity. The report uses V_GLDSFDM and c_tdjh worked out just before it, so that order
     * must stay.
     */
    void startToMainActivity() {
        Log.d("KKKK", "111");
        if(!isLxms.equals("1")){
            DlyhbDb.saveYhxx(mLoginNameView.getText().toString(), mLoginPassView.getText().toString(), Constant.mUserFuncIds);
        }
        startAlarm();
        Log.d("KKKK", "222");
        // 登录记录保存到DlxxbDb里
        DlxxbDb.saveYhm(mLoginNameView.getText().toString(), mLoginPassView.getText().toString());
        // c_tdjh is the postal delivery V_TDJH only when that subsystem logged in, otherwise
        // empty.
        if (Constant.mPubProperty.getTdxt("TDLOGIN_OK").equals("TRUE")) {
            c_tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
        } else {
            c_tdjh = "";
        }
        // Empty or literal "null"/"NULL" codes fall back to the postal delivery code when
        // B_SAOMIAO is set, otherwise to the business system code.
        if (V_GLDSFDM.length() == 0 || V_GLDSFDM.equals("null") || V_GLDSFDM.equals("NULL")) {
            if (Constant.B_SAOMIAO) {
                V_GLDSFDM = Constant.mPubProperty.getTdxt("V_SFDM");
            } else {
                V_GLDSFDM = Constant.mPubProperty.getYyxt("V_SFDM");
            }
        }
        final String str = StaticFuncs.getDeviceId(this);
        // Only when the device id is empty, the model is one of the two listed and B_ISSBXLHNULL
        // is "1" does the login pause on a notice; its button sends the same "610127" report and
        // login stamps and opens MainActivity, but skips the SfConfDb reload.
        if((str == null || str.length() == 0 || str.equals(""))
                && (Build.MODEL.equals("CN-V6") || Build.MODEL.equals("NLS-MT60")) && DefconfDb.getValue("B_ISSBXLHNULL").equals("1")){
            Dialog dialog = new CustomDialog.Builder(this).setTitle("提示").setMessage("无法获取设备序列号，请及时联系示例公司，电话：010-55501234")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Constant.mUipsysClient.sendData("610127",
                                    mLoginNameView.getText().toString() + "#|" + Constant.mPubProperty.getSystem("ORGID") + "#|" + V_GLDSFDM + "#|"
                                            + android.os.Build.MODEL + "#|" + str + "#|" + StaticFuncs.getPhoneNo(LoginByPhoneActivity.this) + "#|"
                                            + c_tdjh);
                            Constant.B_LANYASTART = true;
                            Log.d("KKKK", "333");
                            DefconfDb.setValues("V_DLRQ", StaticFuncs.getDateTime("yyyyMMdd"));
                            DefconfDb.setValues("V_DLBZ", "TRUE");
                            Constant.mPubProperty.setSystem("SYS_JGID", Constant.mPubProperty.getSystem("ORGID"));
                            Intent intent = new Intent(LoginByPhoneActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }).create();
            String release = Build.VERSION.RELEASE;
            // Up to the first three characters of the release string are parsed, e.g. "4.4.2"
            // gives 4.4 and "10" gives 10.0; from 4.0 up, touching outside no longer closes the
            // dialog. The key listener also swallows Back, so only the button leaves it.
            float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
            if (fv >= 4.0) {
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d("KKK", "key=" + keyCode);
                        ret = true;
                    }
                    return ret;
                }

            });
            dialog.show();
            return;
        }

        // The report has seven "#|"-joined fields: name, ORGID, V_GLDSFDM, device model, device
        // id, phone number and c_tdjh; its reply is not checked.
        Constant.mUipsysClient.sendData("610127",
                mLoginNameView.getText().toString() + "#|" + Constant.mPubProperty.getSystem("ORGID") + "#|" + V_GLDSFDM + "#|"
                        + android.os.Build.MODEL + "#|" + str + "#|" + StaticFuncs.getPhoneNo(LoginByPhoneActivity.this) + "#|"
                        + c_tdjh);
        Constant.B_LANYASTART = true;
        Log.d("KKKK", "333");
        // The province config table is emptied before the fetch, so if "610141" fails the table
        // stays empty rather than keeping old values.
        if(Constant.mGtffaDb.tableIsExist(SfConfDb.class)){
            Constant.mGtffaDb.deleteByWhere(SfConfDb.class, "");
        }
        PubData rest = Constant.mUipsysClient.sendData("610141",Constant.mPubProperty.getSystem("SFDM"));
        if(rest != null && rest.GetValue("HV_YDM").equals("0000")){
            SfConfDb.save(Constant.mPubProperty.getSystem("SFDM"), rest.GetValue("V_VALUE"));
        }
        DefconfDb.setValues("V_DLRQ", StaticFuncs.getDateTime("yyyyMMdd"));
        DefconfDb.setValues("V_DLBZ", "TRUE");
        Constant.mPubProperty.setSystem("SYS_JGID", Constant.mPubProperty.getSystem("ORGID"));

        Intent intent = new Intent(LoginByPhoneActivity.this, MainActivity.class);
        startActivity(intent);

    }

    /**
     * Staff mode shows mTabYgmm, mTabBcmz, mTabBcmm, mTabLx and mTabYgxm and hides mTabSfJkdxx and
     * mTabSfdm; initSfdl is its exact inverse over the same seven rows.
     */
    private void initYgdl() {
        mTabSfJkdxx.setVisibility(View.GONE);
        mTabSfdm.setVisibility(View.GONE);
        mTabYgmm.setVisibility(View.VISIBLE);

        mTabBcmz.setVisibility(View.VISIBLE);
        mTabBcmm.setVisibility(View.VISIBLE);
        mTabLx.setVisibility(View.VISIBLE);
        mTabYgxm.setVisibility(View.VISIBLE);
    }

    private void initSfdl() {
        mTabYgxm.setVisibility(View.GONE);
        mTabSfJkdxx.setVisibility(View.VISIBLE);
        mTabSfdm.setVisibility(View.VISIBLE);
        mTabYgmm.setVisibility(View.GONE);
        mTabBcmz.setVisibility(View.GONE);
        mTabBcmm.setVisibility(View.GONE);
        mTabLx.setVisibility(View.GONE);
    }

    /**
     * b_IsYgdl true selects staff login in btnDengluClick; V_SFDL_SFDM is the province code picked
     * in the spinner, empty until a selection is made or a saved code is restored.
     */
    private boolean		b_IsYgdl			= true;
    private String			V_SFDL_SFDM		= "";
    boolean		swtdys			= false;
    boolean		pytdys			= false;
    boolean		yylsys			= false;
    boolean		swlsys			= false;
    boolean		bkxtys			= false;
    boolean		dzswys			= false;
    boolean		flwdys			= false;
    /**
     * okAll counts bound subsystems tried in the current attempt and okCnt the ones that
     * succeeded; doReturnMethod only proceeds when they are equal.
     */
    int			okCnt			= 0;
    int			okAll			= 0;
    /**
     * Message shown on failure; sendServer overwrites it per failing step, so after several
     * failures it holds the last one.
     */
    String			loginFailStr	= "登录成功。";

    String			V_GLDSFDM		= "";

    private String	c_tdjh			= "";

    // 省市划分字符数组
    private String[]	mSfmc			= {"北京","天津","河北","山西","内蒙","辽宁","吉林","黑龙江","上海","江苏","浙江","安微","福建","江西","山东","河南","湖北","湖南","广东","广西","海南","重庆","四川","贵州","云南","西藏","陕西","甘肃","青海","宁夏","新疆"};
    /**
     * Parallel to mSfmc: the same index gives a name and its two-digit code, 31 entries each, e.g.
     * index 9 pairs "江苏" with "32"; both arrays must keep the same length and order.
     */
    private String[]	mSfdm			= {"11","12","13","14","15","21","22","23","31","32","33","34","35","36","37","41","42","43","44","45","46","50","51","52","53","54","61","62","63","64","65"};

    /**
     * Restores the login mode from C_DLLX: "SFDL" selects province login, anything else (including
     * empty) staff login, which is then written back. The radio buttons are set before the group
     * listener is attached, so this initial check does not run the listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        addActivity(this);
        Constant.mXzlxTime = XzlxTime.getNewXzlx();

        mTopTitle.setText("登录");
        mTopMenu.setText(" ");
        mTopExit.setText(" ");
        mTopExit.setBackgroundResource(R.drawable.menu_return);
        mTopMenu.setBackgroundResource(R.drawable.menu_syssettings);
        mLoginNameView.setMaxLines(8);

        mVersionView.setText(getText(R.string.sys_version).toString() + StaticFuncs.getSystemVersion(this));

        if (Constant.mPubProperty.getSystem("C_DLLX").equals("SFDL")) {
            mRbtnDyxpNo.setChecked(true);

            Constant.mPubProperty.setSystem("C_DLLX", "SFDL");
            b_IsYgdl = false;
            initSfdl();

        } else {
            mRbtnDyxpOk.setChecked(true);

            b_IsYgdl = true;
            Constant.mPubProperty.setSystem("C_DLLX", "YGDL");
            initYgdl();

        }

        // 省份列表加载
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSfmc);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnSfdm.setAdapter(arrayAdapter);
        // Each selection stores the code at the same index in both the SFDL_SFDM setting and
        // V_SFDL_SFDM, e.g. position 0 gives "11".
        mSpnSfdm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                arg0.setVisibility(View.VISIBLE);
                Constant.mPubProperty.setSystem("SFDL_SFDM", mSfdm[arg2]);
                V_SFDL_SFDM = mSfdm[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // A saved code is matched against mSfdm to preselect its position; a code not in the list
        // leaves the spinner as it is and V_SFDL_SFDM unset by this loop.
        if (Constant.mPubProperty.getSystem("SFDL_SFDM").length() > 0) {
            String temp = Constant.mPubProperty.getSystem("SFDL_SFDM");
            for (int i = 0; i < mSfdm.length; i++) {
                if (temp.equals(mSfdm[i])) {
                    mSpnSfdm.setSelection(i);
                    V_SFDL_SFDM = temp;
                    break;
                }
            }
        }

        // 员工登陆radio
        mGroupDyxp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRbtnDyxpOk.getId()) {
                    Constant.mPubProperty.setSystem("C_DLLX", "YGDL");
                    b_IsYgdl = true;
                    initYgdl();
                } else if (checkedId == mRbtnDyxpNo.getId()) {
                    Constant.mPubProperty.setSystem("C_DLLX", "SFDL");
                    initSfdl();
                    b_IsYgdl = false;
                }
            }
        });

        // Attached before initView runs, so restoring a saved LXMS "1" there checks the box, fires
        // this listener and sets isLxms to "1".
        mLxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Constant.mPubProperty.setSystem("LXMS","1");
                    isLxms = "1";
                }else{
                    Constant.mPubProperty.setSystem("LXMS","0");
                    isLxms = "0";
                }
            }
        });

        initView();

    }

    /**
     * Lists saved accounts from mList; tapping one fills name and password. getSelectRow is
     * reduced by one to index mList, matching the order items were appended.
     */
    class ZhanghaoxinxiDialog{
        public void showDialog(){

            View view = View.inflate(LoginByPhoneActivity.this, R.layout.layout_dialog_dzxz, null);

            mZhangHaoList = (EnlargeList)view.findViewById(R.id.ddfkcx_listview);
            mZhangHaoList.setFont(1, true, 20);
            mZhangHaoList.setShowExtend(false);
            mZhangHaoList.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    mLoginNameView.setText(mList.get(mZhangHaoList.getSelectRow() - 1).getYhm());
                    mLoginPassView.setText(mList.get(mZhangHaoList.getSelectRow() - 1).getMm());
                    mZhanghaoDialog.dismiss();

                }
            });
            for(int i = 0;i<mList.size();i++){
                BaseListItem item = new BaseListItem();
                item.addStringToList(mList.get(i).getYhm());

                mZhangHaoList.append(item);
            }
            mZhangHaoList.refresh();
            mZhanghaoDialog= new CustomDialog.Builder(LoginByPhoneActivity.this).setTitle("切换帐号").setContentView(view).create();
            String release = android.os.Build.VERSION.RELEASE;
            // Same release-string parse as elsewhere; from 4.0 up the dialog ignores outside
            // touches.
            float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
            if (fv >= 4.0) {
                mZhanghaoDialog.setCanceledOnTouchOutside(false);
            }
            mZhanghaoDialog.show();
        }

    }

    List<DlxxbDb> mList = null;
    EnlargeList mZhangHaoList = null;
    Dialog mZhanghaoDialog = null;
    /**
     * Loads the saved account list (written by DlxxbDb.saveYhm on each successful login) and shows
     * the chooser, or a message when the list is null or empty.
     */
    public void btnGenduoClick(View v){

        mList = DlxxbDb.getCountYhm();
        if(mList == null || mList.size() == 0){
            Constant.mMsgDialog.Show("未取到帐号信息，请手动输入帐号信息");
            return;
        }
        ZhanghaoxinxiDialog mDialog = new ZhanghaoxinxiDialog();
        mDialog.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the login button whenever the screen comes back to the front, covering paths
        // that leave it disabled.
        if(mBtnDenglu != null){
            mBtnDenglu.setEnabled(true);
        }
    }

    void initView() {
        if (Constant.mPubProperty.getSystem("SAVE_LOGIN_NAME").equals("TRUE")) {
            mSaveNameView.setChecked(true);
            mLoginNameView.setText(Constant.mPubProperty.getSystem("LOGIN_USER_NAME"));
        }
        if (Constant.mPubProperty.getSystem("SAVE_LOGIN_PASS").equals("TRUE")) {
            mSavePassView.setChecked(true);
            mLoginPassView.setText(Constant.mPubProperty.getSystem("LOGIN_USER_PASS"));
        }
        if(Constant.mPubProperty.getSystem("LXMS").equals("1")){
            mLxView.setChecked(true);
        }

    }


    /**
     * Shuts the app down in this order: timers, location updates, config clearing, traffic total
     * saved through StaticDb, then the activity, the package restart request and the process exit.
     */
    void exitYzHandDev() {
        MyLog.d("KKK", "exitYzHandDev");
        // 退出app，首先停定时器
        stopAlarm();

        if (GtApplication.mBaiduLocal != null)
            GtApplication.mBaiduLocal.stopLocation();
        Constant.mPubProperty.clearConfig();

        String[] arr = StaticFuncs.getSizeString(Constant.mFlowRate);
        MyLog.e("KKK", "所用总流量：" + arr[0] + arr[1]);
        StaticDb.saveFlowRate(Constant.mFlowRate);

        finish();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
        System.exit(0);
    }

    // 设置按钮点击事件
    public void doTopMenu(View view) {
        showSettingDialog();
    }

    // 退出按钮点击事件
    public void doTopExit(View view) {
        showExitDialog();
    }

    /**
     * Returns true only when a network is available and the "610001" reply has HV_YDM "0000"; its
     * N_FHM value is handed to the client via setValidString. No network opens a dialog offering
     * network settings or exit; a failed or throwing request opens the server settings dialog.
     */
    boolean checkNetwork() {
        boolean ret = false;
        if (!StaticFuncs.networkAvailable(this)) {
            mNetAvailable = false;
            new CustomDialog.Builder(this).setTitle("注意").setMessage("当前网络不可用，请先设置网络。")
                    .setNegativeButton("设置网络", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StaticFuncs.toSet(LoginByPhoneActivity.this);
                        }
                    }).setPositiveButton("退出程序", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();
        } else {
            // Eight device values joined by "#|": Android id, device id, model, board, CPU ABI,
            // MAC address, phone number and Android version.
            String checkKeyStr = StaticFuncs.getAndroidId(this) + "#|" + StaticFuncs.getDeviceId(this) + "#|" + StaticFuncs.getModel() + "#|" + StaticFuncs.getBoard() + "#|"
                    + StaticFuncs.getCpuabi() + "#|" + StaticFuncs.getMacAddress(this) + "#|" + StaticFuncs.getPhoneNo(LoginByPhoneActivity.this) + "#|" + StaticFuncs.getAndroidVersionNo();
            try {
                PubData rest = Constant.mUipsysClient.sendData("610001", checkKeyStr);
                if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
                    mServerReache = false;
                    showSettingDialog();
                } else {
                    ret = true;
                    Constant.mUipsysClient.setValidString(rest.GetValue("N_FHM"));
                }
            } catch (Exception e) {
                e.printStackTrace();

                mServerReache = false;
                showSettingDialog();
            }
        }
        return ret;
    }

    // 登陆界面检查内容是否合法
    boolean checkLoginInput() {
        // Both fields go through StaticFuncs.checkStringLength with a limit of 20; only the first
        // failing field is reported.
        boolean ret = false;
        if (!(StaticFuncs.checkStringLength(mLoginNameView.getText().toString(), 20))) {
            Constant.mMsgDialog.Show("你输入员工编号长度不对！");
        } else if (!(StaticFuncs.checkStringLength(mLoginPassView.getText().toString(), 20))) {
            Constant.mMsgDialog.Show("你输入员工密码长度不对！");
        } else {
            ret = true;
        }
        return ret;
    }

    // 设置服务器IP端口内容是否合法
    boolean checkSettingInput() {
        // Checks run in order and stop at the first failure: IP length with limit 15, port length
        // with limit 6, IP format, digits-only port.
        boolean ret = false;
        if (!(StaticFuncs.checkStringLength(mServerIpView.getText().toString(), 15))) {
            Constant.mMsgDialog.Show("你输入IP地址长度不对！");
        } else if (!(StaticFuncs.checkStringLength(mServerPortView.getText().toString(), 6))) {
            Constant.mMsgDialog.Show("你输入端口长度不对！");
        } else if (!(StaticFuncs.isIPAddress(mServerIpView.getText().toString()))) {
            Constant.mMsgDialog.Show("你输入IP地址不是合法的！");
        } else if (!(StaticFuncs.isDigitOnly(mServerPortView.getText().toString()))) {
            Constant.mMsgDialog.Show("你输入端口号不是合法的！");
        } else {
            ret = true;
        }
        return ret;
    }

    // 证书内容是否合法
    boolean checkCertificateInput() {
        // A certificate path must have been chosen and the password must pass the length check
        // with limit 50.
        boolean ret = false;
        if (mCrtPathEtext.getText().length() == 0) {
            Constant.mMsgDialog.Show("请选择证书文件位置！");
        } else if (!(StaticFuncs.checkStringLength(mCrtPassEtext.getText().toString(), 50))) {
            Constant.mMsgDialog.Show("你输入证书密码长度不对！");
        } else {
            ret = true;
        }
        return ret;
    }

    // 证书对话框
    void showInputCertificateDialog() {
        // Built once. The verify button parses the PFX at the typed path with the typed password
        // and shows its details or error; the import button stores the path and the password
        // transformed by DigitCert.changePassword with true, only when mCertOk. A stored path that
        // exists with a non-empty stored password is parsed straight away.
        if (null == mInputCertificateDialog) {
            View view = View.inflate(this, R.layout.layout_input_certificate, null);
            mInputCertificateDialog = new CustomDialog.Builder(this).setTitle("导入证书信息").setContentView(view)
                    .setNegativeButton("导入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCertOk) {
                                Constant.mPubProperty.setSolid("CERT_PATH", mCrtPathEtext.getText().toString());
                                Constant.mPubProperty.setSolid("CERT_PASS", DigitCert.changePassword(mCrtPassEtext.getText().toString(), true));
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("验证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkCertificateInput()) {
                                mCrtInfoRow.setVisibility(View.VISIBLE);
                                mCrtHideRow.setVisibility(View.GONE);
                                if (mDigitCert == null)
                                    mDigitCert = new DigitCert();
                                if (mDigitCert.parsePfxFile(mCrtPathEtext.getText().toString(), mCrtPassEtext.getText().toString())) {
                                    mCrtInfoEtext.setText(mDigitCert.toString());
                                    mCertOk = true;
                                } else
                                    mCrtInfoEtext.setText(mDigitCert.getError());
                            }
                        }
                    }).create();
            mCrtInfoRow = (TableRow) view.findViewById(R.id.crtinforow);
            mCrtHideRow = (TableRow) view.findViewById(R.id.crthiderow);
            mCrtPathEtext = (EditText) view.findViewById(R.id.crtpath);
            mCrtPassEtext = (EditText) view.findViewById(R.id.crtpass);
            mCrtInfoEtext = (EditText) view.findViewById(R.id.crtinfo);

            // Fields are sized to the screen width minus 150, e.g. 720 gives 570.
            mCrtPathEtext.setWidth(StaticFuncs.getScreenWidth(this) - 150);
            mCrtPassEtext.setWidth(StaticFuncs.getScreenWidth(this) - 150);
            mCrtInfoEtext.setWidth(StaticFuncs.getScreenWidth(this) - 150);

            mCrtPathEtext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(LoginByPhoneActivity.this, MyFileExplorer.class), FILE_RESULT_CODE);
                }
            });

            String path = Constant.mPubProperty.getSolid("CERT_PATH");
            // The stored password is turned back with changePassword and the false flag, the
            // reverse of the true flag used when saving.
            String pass = DigitCert.changePassword(Constant.mPubProperty.getSolid("CERT_PASS"), false);
            File f = new File(path);
            if (path != null && path.length() > 0 && f.exists() && pass != null && pass.length() > 0) {
                mCrtPathEtext.setText(path);
                if (mDigitCert == null)
                    mDigitCert = new DigitCert();
                MyLog.d(getClass().getName(), "path=" + path);
                if (mDigitCert.parsePfxFile(path, pass)) {
                    mCrtInfoEtext.setText(mDigitCert.toString());
                    mCertOk = true;
                } else
                    mCrtInfoEtext.setText(mDigitCert.getError());
                mCrtInfoRow.setVisibility(View.VISIBLE);
                mCrtHideRow.setVisibility(View.GONE);
            }
        }
        mInputCertificateDialog.show();
    }

    // 设置服务器信息
    void showSettingDialog() {
        // Built once and reused. The set button accepts only valid input, and only a changed IP or
        // port is applied: the client address and stored settings are updated, the launch intent
        // is started and the app exits, so the new address is used from the fresh start.
        if (null == mSettingdialog) {
            View view = View.inflate(this, R.layout.layout_loginset, null);
            mSettingdialog = new CustomDialog.Builder(this).setTitle("设置服务器信息").setContentView(view).setNegativeButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkSettingInput()) {
                        dialog.dismiss();
                        if (!mServerIpView.getText().toString().equals(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"))
                                || !mServerPortView.getText().toString().equals(Constant.mPubProperty.getSolid("SERVIER_PORT"))) {
                            Constant.mUipsysClient.setAddress(mServerIpView.getText().toString(), mServerPortView.getText().toString());

                            Constant.mPubProperty.setSolid("SERVIER_ADDRIP", mServerIpView.getText().toString());
                            Constant.mPubProperty.setSolid("SERVIER_PORT", mServerPortView.getText().toString());

                            // 地址变更后重启应用
                            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            exitYzHandDev();
                        }
                    }
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();

            mServerIpView = (LyAutoTextView) view.findViewById(R.id.uipip);
            mServerPortView = (LyAutoTextView) view.findViewById(R.id.uipport);

            mServerIpView.setText(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"));
            mServerPortView.setText(Constant.mPubProperty.getSolid("SERVIER_PORT"));
        }
        mSettingdialog.show();
    }

    // 退出系统
    void showExitDialog() {
        // Built once; the exit button runs exitYzHandDev, cancel just closes; from Android 4.0 up
        // outside touches are ignored.
        if (null == mExitdialog) {
            mExitdialog = new CustomDialog.Builder(this).setTitle("注意").setMessage("确认要退出吗？")
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitYzHandDev();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            String release = android.os.Build.VERSION.RELEASE;
            float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
            if (fv >= 4.0) {
                mExitdialog.setCanceledOnTouchOutside(false);
            }
        }
        mExitdialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-empty TIMER_TIMES from DefconfDb is parsed as the timer value and must be digits for
     * Integer.valueOf; otherwise Constant.splitTime is used. Both timer starts follow.
     */
    private void startAlarm() {

        if (DefconfDb.getValue("TIMER_TIMES").length() != 0) {
            Constant.mYzhdTimer = new YzhdTimer(Integer.valueOf(DefconfDb.getValue("TIMER_TIMES")));
        } else {
            Constant.mYzhdTimer = new YzhdTimer(Constant.splitTime);
        }
        Constant.mYzhdTimer.startTimer();
        Constant.mYzhdTimer.startTimerXt();

    }

    private void stopAlarm() {
        if (Constant.mYzhdTimer != null) {
            Constant.mYzhdTimer.stopTimer();
        }
    }

    /**
     * Callback given to VersionUpdate. Confirming an update starts the download with a 0 to 100
     * progress dialog; declining exits the app.
     */
    private VersionUpdate.UpdateCallback	mUpdateCallback		= new VersionUpdate.UpdateCallback() {

        // 检查更新完成
        @Override
        public void checkUpdateCompleted(Boolean hasUpdated, String caption) {
            // The caption arrives as "version#|notes" with "@@" marking line breaks, e.g.
            // "2.1#|Fix@@Add" gives version "2.1" and notes "Fix\nAdd"; it must contain "#|" for
            // the split.
            mIsCheckUpdate = hasUpdated;

            if (hasUpdated) {
                Log.d("KKKK", "222 = " + caption);
                int i = caption.indexOf("#|");
                String v_bbh = caption.substring(0,i);
                String v_gxsm = caption.substring(i+2,caption.length()).replace("@@", "\n");
                // 发现新版本...
                DialogHelper.Confirm(LoginByPhoneActivity.this, getText(R.string.update_confirm_title).toString(),
                        getText(R.string.update_confirm_content).toString() + v_bbh+getText(R.string.update_confirm_content1)+ "\n\n"+v_bbh+"更新说明:\n"+v_gxsm,
                        getText(R.string.update_confirm_btnupdate), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 下载
                                String release = android.os.Build.VERSION.RELEASE;
                                float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
                                mUpdateProgressDialog = new ProgressDialog(LoginByPhoneActivity.this);
                                mUpdateProgressDialog.setMessage(getText(R.string.update_confirm_downloading));
                                mUpdateProgressDialog.setIndeterminate(false);
                                if (fv >= 4.0) {
                                    mUpdateProgressDialog.setCanceledOnTouchOutside(false);
                                }
                                mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mUpdateProgressDialog.setMax(100);
                                mUpdateProgressDialog.setProgress(0);
                                mUpdateProgressDialog.show();

                                mVersionUpdate.downloadPackage();
                            }
                        }, getText(R.string.update_exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                exitYzHandDev();
                            }
                        });
            }
        }

        // 下载更新进度变化
        @Override
        public void downloadProgressChanged(int progress) {
            // Progress is applied only while the dialog is showing, so calls before confirmation
            // or after dismissal are ignored.
            if (null != mUpdateProgressDialog && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.setProgress(progress);
            }
        }

        // 下载更新取消
        @Override
        public void downloadCanceled() {
        }

        // 下载更新完成
        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
            if (null != mUpdateProgressDialog && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.dismiss();
            }
            // The outcome comes from mVersionUpdate.getUpdateStatus(), not the sucess argument.
            // Success hands "YzHandDev.apk" from FileHelper.getSystemPath to the package installer
            // under request code 5000; failure offers another downloadPackage or exiting.
            if (mVersionUpdate.getUpdateStatus()) {

                // 安装應用
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File newVerFile = new File(FileHelper.getSystemPath(LoginByPhoneActivity.this), "YzHandDev.apk");
                Log.d("KKK", "newVersionFile=" + newVerFile.getAbsolutePath());
                intent.setDataAndType(Uri.fromFile(newVerFile), "application/vnd.android.package-archive");
                startActivityForResult(intent, 5000);
            } else {
                // 下载失败,是否重新下载
                DialogHelper.Confirm(LoginByPhoneActivity.this, R.string.update_confirm_title, R.string.update_downerr, R.string.update_continue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mVersionUpdate.downloadPackage();
                            }
                        }, R.string.update_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                exitYzHandDev();
                            }
                        });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Copies the "FILE" extra from the file picker into the certificate path field; a null
        // intent or missing extras leave it unchanged.
        if (FILE_RESULT_CODE == requestCode) {

            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String fileInfo = bundle.getString("FILE");

                    mCrtPathEtext.setText(fileInfo);
                    mCrtPassEtext.setFocusable(true);
                }
            }
        }
        // Request 5000 comes from the installer launch; on any return an "update_error" broadcast
        // is sent, whatever the result code.
        if(requestCode == 5000){
            // 安装界面返回后发送更新广播
            Intent intent3 = new Intent();
            intent3.setAction("com.welvotec.yzhd.update_error");
            sendBroadcast(intent3);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with id 2, which onOptionsItemSelected maps to the server settings dialog.
        menu.add(0, 2, 1, "设置IP").setIcon(android.R.drawable.ic_menu_compass);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 2:
                showSettingDialog();

                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation; the method returns false for every key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

}
