/*
 * Runs the sign-in screen: it validates the typed staff number and password, checks the network
 * and server, optionally loads a PFX certificate, then logs in either against the server or
 * against locally saved user rows, depending on whether isLxms is "1". The login button's listener
 * saves the remember-name and remember-password choices and then calls the base class's
 * showDialog. The overridden hooks doTimeMethod and doReturnMethod do the remaining work, and
 * values written by the first are read by the second through shared fields such as okCnt, okAll,
 * mLoginOk, isMap, mulYyjg and loginFailStr. doTimeMethod sends the server requests and writes
 * profile values into Constant.mPubProperty and the DlyhmxbDb table. doReturnMethod checks for an
 * app update, reports failures or opens the organisation picker, and finally calls
 * startToMainActivity. The settings, certificate and exit dialogs are each built once and reused,
 * and mUpdateCallback drives the update download flow.
 */
package com.welvotec.yzhd.login;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.MyFileExplorer;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.VersionUpdate;
import com.welvotec.yzhd.YzhdTimer;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.bean.DlyhbDb;
import com.welvotec.yzhd.bean.DlyhmxbDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.StaticDb;
import com.welvotec.yzhd.bean.YhxtysDb;
import com.welvotec.yzhd.utils.DigitCert;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DialogHelper;
import com.welvotec.yzhd.view.LyAutoTextView;

import java.io.File;

/**
 * Login screen activity; each ViewInject click attribute names a public method of this class that
 * takes a View.
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;
    /**
     * The right header button opens the server settings dialog and the left one asks whether to
     * exit.
     */
    @ViewInject(id = R.id.head_right_btn, click = "doTopMenu")
    TextView mTopMenu;
    @ViewInject(id = R.id.head_left_btn, click = "doTopExit")
    TextView mTopExit;

    @ViewInject(id = R.id.login_chebox_savename)
    CheckBox mSaveNameView;
    @ViewInject(id = R.id.login_chebox_savepass)
    CheckBox mSavePassView;
    @ViewInject(id = R.id.login_chebox_lx)
    CheckBox mLxView;
    @ViewInject(id = R.id.login_auto_username)
    LyAutoTextView mLoginNameView;
    @ViewInject(id = R.id.login_pass_userpass)
    EditText mLoginPassView;
    @ViewInject(id = R.id.system_version)
    TextView mVersionView;

    /**
     * Server address fields from the settings dialog layout; they stay null until
     * showSettingDialog first inflates it, and checkSettingInput reads them.
     */
    LyAutoTextView mServerIpView;
    LyAutoTextView mServerPortView;

    /**
     * Fields of the certificate dialog layout; they stay null until showInputCertificateDialog
     * first builds that dialog, so onActivityResult and checkCertificateInput rely on it having
     * been shown.
     */
    EditText mCrtPathEtext;
    EditText mCrtPassEtext;
    EditText mCrtInfoEtext;
    TableRow mCrtInfoRow;
    TableRow mCrtHideRow;

    /**
     * Certificate used in the login request when Constant.mIsCertValid is set; once it is non-null
     * the click handler skips loading it again, and the certificate dialog parses into this same
     * object.
     */
    DigitCert mDigitCert = null;
    /**
     * Set true after a successful parse; the dialog's import button saves the path and password
     * only while it is true.
     */
    boolean mCertOk = false;

    /**
     * Lazily built dialogs: each show method creates its dialog on the first call and shows the
     * same instance afterwards.
     */
    Dialog mSettingdialog = null;
    Dialog mExitdialog = null;
    Dialog mInputCertificateDialog = null;


    /**
     * Request code for the file picker started from the certificate path field; onActivityResult
     * acts only on this code.
     */
    public final static int FILE_RESULT_CODE = 10;

    // 网络是否可用
    boolean mNetAvailable = true;
    // 连接的服务器是否可用
    boolean mServerReache = true;

    int mRequestMod = 1;

    Button mLoginBtn = null;


    /**
     * 更新标记
     */
    private boolean mIsCheckUpdate = false;

    /**
     * 版本更新对象
     */
    private VersionUpdate mVersionUpdate = null;

    /**
     * 进度框
     */
    private ProgressDialog mUpdateProgressDialog = null;

    /**
     * Login button handler. The button is disabled first so a second tap cannot start a parallel
     * login; each early return re-enables it, and after the progress step doReturnMethod or
     * onResume enables it again.
     */
    View.OnClickListener mLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            mLoginBtn = (Button) v;

            // checkLoginInput shows its own message, so a failure here only needs to restore the
            // button.
            if (checkLoginInput() == false) {
                v.setEnabled(true);
                return;
            }

            // The remember choices are stored before any network check, so they persist even when
            // the login later fails. Unticking remember-password also blanks the stored password,
            // while unticking remember-name leaves the last saved name in place.
            if (mSaveNameView.isChecked()) {
                Constant.mPubProperty.setSystem("SAVE_LOGIN_NAME", "TRUE");
                Constant.mPubProperty.setSystem("LOGIN_USER_NAME", mLoginNameView.getText().toString());
            } else {
                Constant.mPubProperty.setSystem("SAVE_LOGIN_NAME", "FALSE");
            }
            if (mSavePassView.isChecked()) {
                Constant.mPubProperty.setSystem("SAVE_LOGIN_PASS", "TRUE");
                Constant.mPubProperty.setSystem("LOGIN_USER_PASS", mLoginPassView.getText().toString());
            } else {
                Constant.mPubProperty.setSystem("SAVE_LOGIN_PASS", "FALSE");
                Constant.mPubProperty.setSystem("LOGIN_USER_PASS", "");
            }

            // Network, server and certificate checks run only when isLxms is not "1"; with "1" the
            // handler goes straight to the progress step and doReturnMethod checks the local
            // tables.
            if (!isLxms.equals("1")) {

                // When checkNetwork returns false it has already shown either the network settings
                // prompt or the server settings dialog.
                if (checkNetwork() == false) {
                    MyLog.e("KKK", "checkNetwork false!!!!!!!!!!!!!");
                    v.setEnabled(true);
                    return;
                }

                // A certificate is loaded at most once per activity: first from the per-user
                // certificate list, then from the stored CERT_PATH and CERT_PASS values. A missing
                // or unparsable certificate opens the import dialog and stops the login.
                if (Constant.mIsCertValid) {
                    if (mDigitCert == null) {
                        DigitCert tmpDc = new DigitCert();
                        // getCertArray fills tmpDc from the certificate saved for this user name
                        // and returns a count; only a positive count adopts it.
                        if (DigitCert.getCertArray(mLoginNameView.getText().toString(), tmpDc) > 0) {
                            mDigitCert = tmpDc;
                        } else {
                            String path = Constant.mPubProperty.getSolid("CERT_PATH");
                            String pass = Constant.mPubProperty.getSolid("CERT_PASS");
                            // The import dialog stores the password in the form produced by
                            // changePassword(..., true), so it is turned back with false before
                            // parsing.
                            pass = DigitCert.changePassword(pass, false);
                            File f = new File(path);
                            if (path == null || path.length() <= 0 || f.exists() == false || pass == null || pass.length() <= 0) {
                                showInputCertificateDialog();
                                v.setEnabled(true);
                                return;
                            } else {
                                mDigitCert = new DigitCert();
                                MyLog.d(getClass().getName(), "path=" + path);
                                // mDigitCert stays set even when parsing fails, so later taps do
                                // not reload it here; the import dialog's verify button parses
                                // into the same object.
                                if (mDigitCert.parsePfxFile(path, pass) == false) {
                                    showInputCertificateDialog();
                                    v.setEnabled(true);
                                    return;
                                } else {
                                    mCertOk = true;
                                    v.setEnabled(true);
                                }
                            }
                        }
                    }
                }
            }

            // 显示滚动条
            showDialog(Constant.mResources.getString(R.string.login_process_title),
                    Constant.mResources.getString(R.string.login_loginning));
        }
    };

    /**
     * State shared between doTimeMethod and doReturnMethod. doTimeMethod resets it at the start of
     * each server attempt; okAll counts subsystem requests sent and okCnt those that succeeded,
     * and a login is fully successful only when the two match and mLoginOk stays true.
     */
    PubData userFuncPd = null;
    PubData yyxtRestPd = null;
    boolean isMap = false;
    boolean mulYyjg = false;
    boolean mLoginOk = true;
    int okCnt = 0;
    int okAll = 0;
    /**
     * Holds the message shown on failure; each failing step overwrites it, so with several
     * failures the last one's message is shown.
     */
    String loginFailStr = "登录成功。";
    /**
     * Set to "1" or "0" by the mLxView listener; it starts empty, which behaves like "0" because
     * every check compares against "1".
     */
    private String isLxms = "";


    /**
     * Does the login work whose outcome doReturnMethod reports. In the server branch it sends
     * request 610110, stores the user's rights and profile, decides which subsystems the user has,
     * then sends one request per subsystem and counts successes; when isLxms is "1" it only
     * pauses.
     */
    @Override
    protected void doTimeMethod() {
        if (!isLxms.equals("1")) {
            loginFailStr = "登录成功。";
            okAll = 0;
            okCnt = 0;
            mulYyjg = false;
            isMap = false;
            mLoginOk = true;

            // Identity values are cleared first, so a failed attempt leaves no user from an
            // earlier login in the system properties.
            Constant.mPubProperty.setSystem("USERID", "");
            Constant.mPubProperty.setSystem("USERNAME", "");
            Constant.mPubProperty.setSystem("SFDM", "");
            Constant.mPubProperty.setSystem("ORGID", "");

            // The payload is fields joined by "#|": user name, the encoded trimmed password, then
            // the certificate's subject name and business id, or "-1" twice without a certificate.
            // For example, name "u1" whose password encodes to "X" gives "u1#|X#|-1#|-1" in the
            // second form.
            if (Constant.mIsCertValid) {
                userFuncPd = Constant.mUipsysClient
                        .sendData("610110", mLoginNameView.getText().toString()
                                + "#|"
                                + StaticFuncs.encodePassword(mLoginPassView.getText().toString().trim()).trim() + "#|"
                                + mDigitCert.getSubname() + "#|" + mDigitCert.getYwxtbs());
            } else {
                userFuncPd = Constant.mUipsysClient
                        .sendData("610110", mLoginNameView.getText().toString()
                                + "#|"
                                + StaticFuncs.encodePassword(mLoginPassView.getText().toString().trim()).trim()
                                + "#|-1#|-1");
            }

            // Only response code "0000" counts as success; a null response or any other code takes
            // the failure branch at the end, which uses the server's HV_ERR text when a response
            // exists.
            if (userFuncPd != null && userFuncPd.GetValue("HV_YDM").equals("0000")) {
                // 功能权限保存
                int rows = userFuncPd.GetCollectRow("COLL");
                String ids = "";
                for (int i = 0; i < rows; i++) {
                    if (i > 0) {
                        ids += ",";
                    }

                    ids += userFuncPd.GetValue("COLL", i, 0);
                }

                Constant.mUserFuncIds = ids;
                Constant.mPubProperty.setSystem("USERID", userFuncPd.GetValue("N_UID"));
                Constant.mPubProperty.setSystem("USERNAME", userFuncPd.GetValue("V_NAME"));
                Constant.mPubProperty.setSystem("SFDM", userFuncPd.GetValue("V_SFDM"));
                Constant.mPubProperty.setSystem("ORGID", userFuncPd.GetValue("N_ORGID"));

                // After a successful login the certificate is remembered under this user name, so
                // the click handler finds it through getCertArray next time.
                if (Constant.mIsCertValid) {
                    DigitCert.setCertArray(mDigitCert.getPath(), mLoginNameView.getText().toString(),
                            mDigitCert.getPass(), mDigitCert.getYwxtbs(), mDigitCert.getSubname());
                }

                // 系统字典数据缓存，里边有登录时间限制的字典项
                DictionDb.updateDictionByJgid(userFuncPd.GetValue("N_ORGID"));

                // 读取是否登录时间限制数据
                String temps = DefconfDb.getValue("ISSETTIME");
                // Cached in Constant so that startToMainActivity can decide whether to start the
                // timer.
                Constant.ISSETTIME = temps;

                // Each flag means the user has the matching function and the server returned a
                // non-empty staff number for it.
                boolean swtdys = false; // 商务投递
                boolean pytdys = false; // 邮政投递
                boolean yylsys = false; // 营业员
                boolean swlsys = false; // 商务流水
                boolean bkxtys = false; // 报刊信使
                boolean dzswys = false; // 电子商务

                // For each function group present in FuncDb, a non-empty staff field sets that
                // group's flag and stores the number under V_YGBH in that subsystem's property
                // group. An empty field sets isMap instead, which later sends the user to
                // YhysActivity.
                if (FuncDb.isExistsFunc(1)) {

                    if (!userFuncPd.GetValue("V_STRY").equals("")) {
                        swtdys = true;
                        Constant.mPubProperty.setSwtd("V_YGBH", userFuncPd.GetValue("V_STRY"));
                    } else {
                        isMap = true;
                    }
                }

                // Function ids 2, 20 and 7 all map to the same V_PTRY field and property group.
                if (FuncDb.isExistsFunc(2) || FuncDb.isExistsFunc(20) || FuncDb.isExistsFunc(7)) {
                    if (!userFuncPd.GetValue("V_PTRY").equals("")) {
                        pytdys = true;
                        Constant.mPubProperty.setTdxt("V_YGBH", userFuncPd.GetValue("V_PTRY"));
                    } else {
                        isMap = true;
                    }
                }

                if (FuncDb.isExistsFunc(3)) {
                    if (!userFuncPd.GetValue("V_BKRY").equals("")) {
                        bkxtys = true;
                        Constant.mPubProperty.setBkls("V_YGBH", userFuncPd.GetValue("V_BKRY"));
                    } else {
                        isMap = true;
                    }
                }

                if (FuncDb.isExistsFunc(4)) {
                    if (!userFuncPd.GetValue("V_DSRY").equals("")) {
                        dzswys = true;
                        Constant.mPubProperty.setDzsw("V_YGBH", userFuncPd.GetValue("V_DSRY"));
                    } else {
                        isMap = true;
                    }
                }

                if (FuncDb.isExistsFunc(5)) {
                    if (!userFuncPd.GetValue("V_YYRY").equals("")) {
                        yylsys = true;
                        Constant.mPubProperty.setYyxt("V_YGBH", userFuncPd.GetValue("V_YYRY"));
                    } else {
                        isMap = true;
                    }
                }

                if (FuncDb.isExistsFunc(10)) {
                    if (!userFuncPd.GetValue("V_SLRY").equals("")) {
                        swlsys = true;
                        Constant.mPubProperty.setSwls("V_YGBH", userFuncPd.GetValue("V_SLRY"));
                    } else {
                        isMap = true;
                    }
                }

                // The staff numbers and flags are saved as "1"/"0" strings before branching, so
                // they are recorded even when isMap sends the user to YhysActivity.
                YhxtysDb.SaveYsxx(userFuncPd.GetValue("N_UID"), mLoginNameView.getText().toString(),
                        mLoginPassView.getText().toString(), userFuncPd.GetValue("N_ORGID"),
                        userFuncPd.GetValue("V_SFDM"), userFuncPd.GetValue("V_JGID"), userFuncPd.GetValue("V_PTRY"),
                        userFuncPd.GetValue("V_YYRY"), userFuncPd.GetValue("V_STRY"), userFuncPd.GetValue("V_BKRY"),
                        userFuncPd.GetValue("V_SLRY"), userFuncPd.GetValue("V_DSRY"), pytdys ? "1" : "0",
                        yylsys ? "1" : "0",
                        swtdys ? "1" : "0", bkxtys ? "1" : "0",
                        swlsys ? "1" : "0", dzswys ? "1" : "0",
                        StaticFuncs.getDateTime(Constant.DATE_FORMAT));


                // Any missing staff number opens YhysActivity with MODE 1 and skips every
                // subsystem request; doReturnMethod then also returns early because isMap is set.
                if (isMap) {
                    Intent intent = new Intent();
                    Bundle date = new Bundle();
                    date.putInt("MODE", 1);
                    intent.setClass(this, YhysActivity.class);
                    intent.putExtras(date);
                    startActivityForResult(intent, 1);
                    return;
                } else {
                    // okAll is counted only for the three subsystems that send a request here
                    // (swtdys, pytdys, yylsys); bkxtys, dzswys and swlsys only affect what
                    // SaveYsxx stored.
                    if (swtdys) {
                        okAll++;
                        PubData restPd = Constant.mUipsysClient
                                .sendData("600010", userFuncPd.GetValue("V_STRY") + "#|");
                        if (restPd != null && restPd.GetValue("HV_YDM").equals("0000")) {
                            Constant.mPubProperty.setSwtd("V_YGXM", restPd.GetValue("V_YGXM"));
                            Constant.mPubProperty.setSwtd("V_JGID", restPd.GetValue("V_JGID"));
                            Constant.mPubProperty.setSwtd("V_TDJH", restPd.GetValue("V_TDJH"));
                            Constant.mPubProperty.setSwtd("V_JGMC", restPd.GetValue("V_JGMC"));
                            Constant.mPubProperty.setSwtd("V_XZQH", restPd.GetValue("V_XZQH"));
                            Constant.mPubProperty.setSwtd("V_YGQX", restPd.GetValue("V_YGQX"));
                            // V_SFDM is the first two characters of V_XZQH, so a value "ab1234"
                            // gives "ab".
                            Constant.mPubProperty.setSwtd("V_SFDM", restPd.GetValue("V_XZQH").substring(0, 2));
                            Constant.mPubProperty.setSwtd("C_TDBC", restPd.GetValue("C_TDBC"));
                            Constant.mPubProperty.setSwtd("V_TDDH", restPd.GetValue("V_TDDH"));
                            Constant.mPubProperty.setSwtd("V_XLH", "53201228824898");
                            Constant.mPubProperty.setSwtd("SWLOGIN_OK", "TRUE");

                            okCnt++;
                            // Old detail rows for this user under subsystem "1" are deleted before
                            // the new set is written, so each key ends up with a single fresh row;
                            // the same keys go to both the property group and the table.
                            DlyhmxbDb.deleteByXtbzAndYhm("1", mLoginNameView.getText().toString());
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_YGBH",
                                    userFuncPd.GetValue("V_STRY"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_YGXM",
                                    restPd.GetValue("V_YGXM"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_JGID",
                                    restPd.GetValue("V_JGID"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_TDJH",
                                    restPd.GetValue("V_TDJH"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_JGMC",
                                    restPd.GetValue("V_JGMC"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_XZQH",
                                    restPd.GetValue("V_XZQH"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_YGQX",
                                    restPd.GetValue("V_YGQX"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_SFDM",
                                    restPd.GetValue("V_XZQH").substring(0, 2));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "C_TDBC",
                                    restPd.GetValue("C_TDBC"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_TDDH",
                                    restPd.GetValue("V_TDDH"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "V_XLH", "53201228824898");
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "1", "SWLOGIN_OK", "TRUE");
                        } else {
                            // A failed reply leaves okCnt below okAll, so doReturnMethod shows
                            // this text.
                            loginFailStr = "商务投递登录失败。";
                        }
                    }

                    // Same pattern as above for subsystem "2", except that C_TDBC and V_TDDH are
                    // written as empty strings instead of being read from the response.
                    if (pytdys) {
                        okAll++;
                        PubData restPd = Constant.mUipsysClient
                                .sendData("600027", userFuncPd.GetValue("V_PTRY") + "#|");
                        if (restPd != null && restPd.GetValue("HV_YDM").equals("0000")) {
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
                            okCnt++;
                            DlyhmxbDb.deleteByXtbzAndYhm("2", mLoginNameView.getText().toString());
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_YGBH",
                                    userFuncPd.GetValue("V_PTRY"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_YGXM",
                                    restPd.GetValue("V_YGXM"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_JGID",
                                    restPd.GetValue("V_JGID"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_TDJH",
                                    restPd.GetValue("V_TDJH"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_JGMC",
                                    restPd.GetValue("V_JGMC"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_XZQH",
                                    restPd.GetValue("V_XZQH"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_YGQX",
                                    restPd.GetValue("V_YGQX"));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_SFDM",
                                    restPd.GetValue("V_XZQH").substring(0, 2));
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "C_TDBC", "");
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_TDDH", "");
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "V_XLH", "53201228824898");
                            DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "2", "TDLOGIN_OK", "TRUE");
                        } else {
                            loginFailStr = "普邮投递登录失败。";
                        }
                    }

                    // Subsystem "4": the response lists one row per organisation, with columns 0
                    // to 10 in the order stored below.
                    if (yylsys) {
                        okAll++;
                        PubData restPd = Constant.mUipsysClient
                                .sendData("610033", userFuncPd.GetValue("V_YYRY") + "#|");
                        if (restPd != null && restPd.GetValue("HV_YDM").equals("0000")) {
                            // okCnt is counted before the row check, so a multi-row reply counts
                            // as a success here, and SelectJgxxDialog in doReturnMethod finishes
                            // the choice.
                            okCnt++;
                            // With more than one row, the response is kept in yyxtRestPd and the
                            // method returns, leaving the organisation's values to be written
                            // after the user picks a row.
                            if (restPd.GetCollectRow("COLL") > 1) {
                                yyxtRestPd = restPd;
                                mulYyjg = true;
                                return;
                            } else {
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
                                // Old subsystem "4" detail rows are removed so the fresh set
                                // replaces them.
                                DlyhmxbDb.deleteByXtbzAndYhm("4", mLoginNameView.getText().toString());
                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGBH",
                                        userFuncPd.GetValue("V_YYRY"));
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

                                // Follow-up request 610034 sends the organisation id (column 0),
                                // the dictionary value YYXT_TX and the employee id (column 5),
                                // followed by empty fields and "0". V_BDDMDM goes into the
                                // property group only on a "0000" reply, while the table row gets
                                // the reply's value whenever a reply exists, or empty otherwise.
                                restPd = Constant.mUipsysClient
                                        .sendData("610034", restPd.GetValue("COLL", 0, 0) + "#|"
                                                + DictionDb.getValue("YYXT_TX") + "#|" + restPd.GetValue("COLL", 0, 5)
                                                + "#|#|#|0");
                                if (restPd != null && restPd.GetValue("HV_YDM").equals("0000")) {
                                    Constant.mPubProperty.setYyxt("V_BDDMDM", restPd.GetValue("GV_BDDMDM"));
                                }

                                // v is read before the default is written: when BLSZ was unset,
                                // the system value becomes "0" and the saved row is "0"; when it
                                // held any value, even "0", the saved row is "1".
                                String v = Constant.mPubProperty.getSystem("BLSZ");
                                if (v == null || v.length() == 0) {
                                    Constant.mPubProperty.setSystem("BLSZ", "0");
                                }
                                Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_BDDMDM",
                                        restPd != null ? restPd.GetValue("GV_BDDMDM") : "");
                                if (v != null && v.length() != 0) {
                                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "1");
                                } else {
                                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "0");
                                }
                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "YYLOGIN_OK", "TRUE");
                            }
                        } else {
                            loginFailStr = "营业系统登录失败。";
                        }
                    }
                }
            } else {
                // A failed 610110 reply stops everything: mLoginOk false makes doReturnMethod show
                // this text.
                loginFailStr = userFuncPd != null ? userFuncPd.GetValue("HV_ERR") : "登录失败。";
                mLoginOk = false;
            }
        } else {
            // The local branch does no work here; it pauses 200 ms and leaves the password check
            // to doReturnMethod.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Acts on what doTimeMethod left in the shared fields. The server branch checks for an update,
     * then shows loginFailStr, returns for the isMap case, opens the organisation picker, or
     * starts the main screen. When isLxms is "1" it checks the name and password against locally
     * saved users instead.
     */
    @Override
    protected void doReturnMethod() {

        if (!isLxms.equals("1")) {
            mIsCheckUpdate = true;
            // mUpdateCallback receives the update check result and runs the download dialogs; a
            // true result from checkUpdate stops the login here without starting the main screen.
            mVersionUpdate = new VersionUpdate(LoginActivity.this, mUpdateCallback);
            if (mVersionUpdate.checkUpdate()) {
                loginFailStr = "更新失败！";
                mLoginOk = false;
            } else {
                // A failed 610110 login shows the failure text and re-enables the button.
                if (mLoginOk == false) {
                    Constant.mMsgDialog.Show(loginFailStr, 1);
                    mLoginBtn.setEnabled(true);
                    return;
                }

                // YhysActivity was already started by doTimeMethod, so nothing more is done here.
                if (isMap) {
                    return;
                } else {
                    MyLog.d("KKK", "mulYyjg=" + mulYyjg + ",loginOk=" + okCnt);

                    // Any failed subsystem blocks the picker; the picker opens only when okCnt
                    // equals okAll, for example 2 of 2.
                    if (mulYyjg) {
                        // 多局所选定
                        if (okCnt != okAll) {
                            Constant.mMsgDialog.Show(loginFailStr, 1);
                            mLoginBtn.setEnabled(true);
                            return;
                        }

                        // The picker shows the rows saved in yyxtRestPd. The chosen row is written
                        // the same way the single-row case in doTimeMethod writes row 0, and then
                        // the main screen opens.
                        SelectJgxxDialog dialog = new SelectJgxxDialog(this);
                        dialog.setPubdata(yyxtRestPd);
                        dialog.setSelectCallback(new SelectJgxxDialog.SelectCallback() {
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
                                DlyhmxbDb.deleteByXtbzAndYhm("4", mLoginNameView.getText().toString());
                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_YGBH",
                                        userFuncPd.GetValue("V_YYRY"));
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

                                // Same follow-up request and BLSZ handling as the single-row case,
                                // using the chosen row's organisation and employee ids.
                                PubData data = Constant.mUipsysClient
                                        .sendData("610034", restPd.GetValue("COLL", rowNumber, 0) + "#|"
                                                + DictionDb.getValue("YYXT_TX") + "#|" + restPd.GetValue("COLL", rowNumber, 5)
                                                + "#|#|#|0");
                                if (data != null && data.GetValue("HV_YDM").equals("0000")) {
                                    Constant.mPubProperty.setYyxt("V_BDDMDM", data.GetValue("GV_BDDMDM"));
                                }

                                String v = Constant.mPubProperty.getSystem("BLSZ");
                                if (v == null || v.length() == 0) {
                                    Constant.mPubProperty.setSystem("BLSZ", "0");
                                }
                                Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "V_BDDMDM",
                                        data != null ? data.GetValue("GV_BDDMDM") : "");
                                if (v != null && v.length() != 0) {
                                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "1");
                                } else {
                                    DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "BLSZ", "0");
                                }
                                DlyhmxbDb.saveYhmx(mLoginNameView.getText().toString(), "4", "YYLOGIN_OK", "TRUE");
                                startToMainActivity();
                            }
                        });
                        dialog.showDialog();
                    } else {
                        // Without a picker, login succeeds only when every request sent succeeded;
                        // okAll and okCnt both 0 also pass, which covers a user with none of the
                        // three requesting subsystems.
                        if (okCnt != okAll) {
                            Constant.mMsgDialog.Show(loginFailStr, 1);
                            mLoginBtn.setEnabled(true);
                        } else {
                            startToMainActivity();
                            mLoginBtn.setEnabled(true);
                        }
                    }
                }
            }
        } else {

            // Local check: judgeYhmAndMm returning 0 means no match for the typed name and
            // password. The DlyhbDb rows it checks are written by DlyhbDb.saveYhxx in
            // startToMainActivity.
            if (DlyhbDb.judgeYhmAndMm(mLoginNameView.getText().toString(), mLoginPassView.getText().toString()) == 0) {
                Constant.mMsgDialog.Show("用户名或密码错误");
                mLoginBtn.setEnabled(true);
            } else {
                // selectYhmx returning 0 means no saved detail rows for this user, so the main
                // screen is not opened.
                if (DlyhmxbDb.selectYhmx(mLoginNameView.getText().toString()) == 0) {
                    Constant.mMsgDialog.Show("用户信息获取错误");
                    mLoginBtn.setEnabled(true);
                } else {
                    startToMainActivity();
                    mLoginBtn.setEnabled(true);
                }
            }

        }
    }

    /**
     * 登录成功后进入主页面
     */
    void startToMainActivity() {

        // Server logins save the name, password and function id list so a later attempt with
        // isLxms set to "1" can be checked against them; local logins skip this step.
        if (!isLxms.equals("1")) {
            String userName = mLoginNameView.getText().toString();
            String userPass = mLoginPassView.getText().toString();
            DlyhbDb.saveYhxx(userName, userPass, Constant.mUserFuncIds);
        }
        // Only the value "1" starts the timer through startAlarm.
        if (Constant.ISSETTIME.equals("1")) {
            startAlarm();
        }

        // Request 610127 is sent in both branches with the user name and ORGID; its reply is not
        // used.
        Constant.mUipsysClient.sendData("610127", mLoginNameView.getText().toString() + "#|" + Constant.mPubProperty.getSystem("ORGID"));

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 重写基类的onCreate函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        addActivity(this);

        mTopTitle.setText("登录");
        mTopMenu.setText(" ");
        mTopExit.setText(" ");
        mTopExit.setBackgroundResource(R.drawable.menu_return);
        mTopMenu.setBackgroundResource(R.drawable.menu_syssettings);

        // 增加登录按钮
        this.addFootButton(new String[]{"登录"}, new View.OnClickListener[]{mLoginClick});

        mVersionView.setText(getText(R.string.sys_version).toString() + StaticFuncs.getSystemVersion(this));

        // The listener is attached before initView, so restoring a saved LXMS of "1" there fires
        // it and sets isLxms too. Each toggle is stored, so the choice survives restarts.
        mLxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Constant.mPubProperty.setSystem("LXMS","1");
                    isLxms = "1";
                }else {
                    Constant.mPubProperty.setSystem("LXMS","0");
                    isLxms = "0";
                }
            }
        });

        // 初始化页面
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Some paths, such as isMap and the organisation picker, return without re-enabling the
        // login button, so it is enabled again whenever the activity resumes; mLoginBtn stays null
        // until the first tap.
        if (mLoginBtn != null) {
            mLoginBtn.setEnabled(true);
        }
    }

    void initView() {
        // Fills the form from stored properties: the name and password only when their SAVE flags
        // are "TRUE", and the mLxView checkbox when LXMS is "1".
        if (Constant.mPubProperty.getSystem("SAVE_LOGIN_NAME").equals("TRUE")) {
            mSaveNameView.setChecked(true);
            mLoginNameView.setText(Constant.mPubProperty.getSystem("LOGIN_USER_NAME"));
        }

        if (Constant.mPubProperty.getSystem("SAVE_LOGIN_PASS").equals("TRUE")) {
            mSavePassView.setChecked(true);
            mLoginPassView.setText(Constant.mPubProperty.getSystem("LOGIN_USER_PASS"));
        }

        if (Constant.mPubProperty.getSystem("LXMS").equals("1")){
            mLxView.setChecked(true);
        }
    }

    /**
     * 退出程序
     */
    void exitYzHandDev() {
        // Shutdown order: stop the timer and location updates, clear the config, save the data
        // usage total, then finish and end the process.
        MyLog.d("KKK", "exitYzHandDev");

        // 登陆时间限制定时器停止
        stopAlarm();

        // 停止百度定位
        if (GtApplication.mBaiduLocal != null){
            GtApplication.mBaiduLocal.stopLocation();
        }

        // 清除配置信息
        Constant.mPubProperty.clearConfig();

        // The first two entries of the array from getSizeString are logged together, and then the
        // raw total is saved through StaticDb.
        String[] arr = StaticFuncs.getSizeString(Constant.mFlowRate);
        MyLog.e("KKK", "所用总流量：" + arr[0] + arr[1]);
        StaticDb.saveFlowRate(Constant.mFlowRate);

        this.finish();
        //退出程序
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // After finish, restartPackage and System.exit end the whole process, not just this
        // screen.
        am.restartPackage(getPackageName());
        System.exit(0);
    }

    /**
     * Bound through the header's ViewInject click attribute; opens the server settings dialog.
     */
    public void doTopMenu(View view) {
        showSettingDialog();
    }

    public void doTopExit(View view) {
        showExitDialog();
    }

    //
    // 检测网络
    //
    boolean checkNetwork() {
        // Returns true only when the device has a network and request 610001 gets a "0000" reply.
        // With no network, a dialog offers wireless or Wi-Fi settings. A bad reply, no reply, or
        // an exception clears mServerReache and opens the server settings dialog.
        boolean rt = false;

        if (!StaticFuncs.networkAvailable(this)) {
            mNetAvailable = false;
            new CustomDialog.Builder(this).setTitle("注意").setMessage("当前网络不可用，请先设置网络。")
                    .setNegativeButton("设置无线", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StaticFuncs.toWirelessSet(LoginActivity.this);
                        }
                    }).setPositiveButton("设置WIFI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    StaticFuncs.toWifiSet(LoginActivity.this);
                }
            }).create().show();
        } else {
            // 判断网络是否畅通
            String checkKeyStr = StaticFuncs.getAndroidId(this) + "#|" + StaticFuncs.getDeviceId(this) + "#|"
                    + StaticFuncs.getModel() + "#|" + StaticFuncs.getBoard() + "#|" + StaticFuncs.getCpuabi() + "#|"
                    + StaticFuncs.getMacAddress(this) + "#|" + StaticFuncs.getPhoneNo(this) + "#|"
                    + StaticFuncs.getAndroidVersionNo();
            try {
                // The device fields are joined with "#|". On success, the reply's N_FHM is passed
                // to the client through setValidString before any login request is sent.
                PubData rest = Constant.mUipsysClient.sendData("610001", checkKeyStr);
                if (rest != null && rest.GetValue("HV_YDM").equals("0000")) {
                    Constant.mUipsysClient.setValidString(rest.GetValue("N_FHM"));
                    rt = true;
                } else {
                    mServerReache = false;
                    showSettingDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mServerReache = false;
                showSettingDialog();
            }
        }

        return rt;
    }

    //
    // 检查登录输入值是否正确
    //
    boolean checkLoginInput() {
        // Both fields go through StaticFuncs.checkStringLength with a limit of 20; only the first
        // failing field's message is shown.
        boolean rt = false;

        if (StaticFuncs.checkStringLength(mLoginNameView.getText().toString(), 20) == false) {
            Constant.mMsgDialog.Show("你输入员工编号长度不对！");
        } else if (StaticFuncs.checkStringLength(mLoginPassView.getText().toString(), 20) == false) {
            Constant.mMsgDialog.Show("你输入员工密码长度不对！");
        } else {
            rt = true;
        }

        return rt;
    }

    /**
     * 检查服务器IP设置输入值是否正确
     */
    boolean checkSettingInput() {
        // Checks run in order: lengths first (15 for the address, 6 for the port), then the
        // address format and a digits-only port. The first failure shows its message and returns
        // false.
        boolean rt = false;

        if (StaticFuncs.checkStringLength(mServerIpView.getText().toString(), 15) == false) {
            Constant.mMsgDialog.Show("你输入IP地址长度不对！");
        } else if (StaticFuncs.checkStringLength(mServerPortView.getText().toString(), 6) == false) {
            Constant.mMsgDialog.Show("你输入端口长度不对！");
        } else if (StaticFuncs.isIPAddress(mServerIpView.getText().toString()) == false) {
            Constant.mMsgDialog.Show("你输入IP地址不是合法的！");
        } else if (StaticFuncs.isDigitOnly(mServerPortView.getText().toString()) == false) {
            Constant.mMsgDialog.Show("你输入端口号不是合法的！");
        } else {
            rt = true;
        }

        return rt;
    }

    /**
     * 检查证书文件输入
     */
    boolean checkCertificateInput() {
        // The path must be non-empty, and the password must pass checkStringLength with a limit of
        // 50.
        boolean rt = false;

        if (mCrtPathEtext.getText().length() == 0) {
            Constant.mMsgDialog.Show("请选择证书文件位置！");
        } else if (StaticFuncs.checkStringLength(mCrtPassEtext.getText().toString(), 50) == false) {
            Constant.mMsgDialog.Show("你输入证书密码长度不对！");
        } else {
            rt = true;
        }

        return rt;
    }

    void showInputCertificateDialog() {
        // Built once: the layout is inflated, the buttons are wired and stored certificate
        // settings are pre-loaded; later calls just show it again with its previous contents.
        if (mInputCertificateDialog == null) {
            View view = View.inflate(this, R.layout.layout_input_certificate, null);
            mInputCertificateDialog = new CustomDialog.Builder(this).setTitle("导入证书信息").setContentView(view)
                    .setNegativeButton("导入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCertOk) {
                                Constant.mPubProperty.setSolid("CERT_PATH", mCrtPathEtext.getText().toString());
                                Constant.mPubProperty.setSolid("CERT_PASS", DigitCert.changePassword(mCrtPassEtext
                                        .getText().toString(), true));
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("验证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Verify swaps the hidden row for the info row and parses into the
                            // shared mDigitCert, showing the certificate's text on success or its
                            // error text otherwise.
                            if (checkCertificateInput()) {
                                mCrtInfoRow.setVisibility(View.VISIBLE);
                                mCrtHideRow.setVisibility(View.GONE);

                                if (mDigitCert == null) {
                                    mDigitCert = new DigitCert();
                                }

                                if (mDigitCert.parsePfxFile(mCrtPathEtext.getText().toString(), mCrtPassEtext
                                        .getText().toString())) {
                                    mCrtInfoEtext.setText(mDigitCert.toString());
                                    mCertOk = true;
                                } else {
                                    mCrtInfoEtext.setText(mDigitCert.getError());
                                }
                            }

                        }
                    }).create();

            mCrtInfoRow = (TableRow) view.findViewById(R.id.crtinforow);
            mCrtHideRow = (TableRow) view.findViewById(R.id.crthiderow);
            mCrtPathEtext = (EditText) view.findViewById(R.id.crtpath);
            mCrtPassEtext = (EditText) view.findViewById(R.id.crtpass);
            mCrtInfoEtext = (EditText) view.findViewById(R.id.crtinfo);

            // Each field is sized to the screen width minus 150 pixels.
            mCrtPathEtext.setWidth(StaticFuncs.getScreenWidth(this) - 150);
            mCrtPassEtext.setWidth(StaticFuncs.getScreenWidth(this) - 150);
            mCrtInfoEtext.setWidth(StaticFuncs.getScreenWidth(this) - 150);

            // Tapping the path field opens MyFileExplorer; onActivityResult writes the chosen file
            // path back into this field.
            mCrtPathEtext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(LoginActivity.this, MyFileExplorer.class), FILE_RESULT_CODE);
                }
            });

            // If a stored certificate file and password exist, they are parsed at once, so the
            // dialog opens already showing the result.
            String path = Constant.mPubProperty.getSolid("CERT_PATH");
            String pass = Constant.mPubProperty.getSolid("CERT_PASS");
            pass = DigitCert.changePassword(pass, false);
            File f = new File(path);
            if (path != null && path.length() > 0 && f.exists() && pass != null && pass.length() > 0) {
                mCrtPathEtext.setText(path);

                if (mDigitCert == null) {
                    mDigitCert = new DigitCert();
                }
                MyLog.d(getClass().getName(), "path=" + path);
                if (mDigitCert.parsePfxFile(path, pass)) {
                    mCrtInfoEtext.setText(mDigitCert.toString());
                    mCertOk = true;
                } else {
                    mCrtInfoEtext.setText(mDigitCert.getError());
                }

                mCrtInfoRow.setVisibility(View.VISIBLE);
                mCrtHideRow.setVisibility(View.GONE);
            }
        }
        mInputCertificateDialog.show();
    }

    /**
     * 显示服务器设置对话框
     */
    void showSettingDialog() {
        // Built once and pre-filled from the stored SERVIER_ADDRIP and SERVIER_PORT values when
        // first created.
        if (mSettingdialog == null) {
            View view = View.inflate(this, R.layout.layout_loginset, null);

            mSettingdialog = new CustomDialog.Builder(this).setTitle("设置服务器信息").setContentView(view)
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkSettingInput()) {
                                dialog.dismiss();

                                // A change to the address or the port updates the client, stores
                                // both values, relaunches the app's launch activity and exits this
                                // process; an unchanged entry just closes the dialog.
                                if (!mServerIpView.getText().toString()
                                        .equals(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"))
                                        || !mServerPortView.getText().toString()
                                        .equals(Constant.mPubProperty.getSolid("SERVIER_PORT"))) {

                                    Constant.mUipsysClient.setAddress(mServerIpView.getText().toString(),
                                            mServerPortView.getText().toString());
                                    Constant.mPubProperty.setSolid("SERVIER_ADDRIP", mServerIpView.getText().toString());
                                    Constant.mPubProperty.setSolid("SERVIER_PORT", mServerPortView.getText().toString());

                                    // 启动自己
                                    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                                            getBaseContext().getPackageName());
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

    /**
     * 显示退出程序确认对话框
     */
    void showExitDialog() {
        // Built once; its exit button runs exitYzHandDev, and the cancel button only closes it.
        if (mExitdialog == null) {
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
        }
        mExitdialog.show();
    }

    /**
     * 启动登录时间限制定时器
     */
    private void startAlarm() {
        // The interval defaults to 60 and is replaced by the dictionary value TIMER_TIME when
        // isDigitOnly accepts it: "30" gives 30, while a missing or non-numeric value keeps 60.
        int splitTime = 60;
        String tmps = DictionDb.getValue("TIMER_TIME");
        if (tmps != null && StaticFuncs.isDigitOnly(tmps)) {
            splitTime = Integer.parseInt(tmps);
        }
        // The new timer replaces any earlier one in Constant.mYzhdTimer, which is the one
        // stopAlarm stops.
        Constant.mYzhdTimer = new YzhdTimer(splitTime);
        Constant.mYzhdTimer.startTimer();

    }

    /**
     * 停止登录时间限制定时器
     */
    private void stopAlarm() {
        if (Constant.mYzhdTimer != null) {
            Constant.mYzhdTimer.stopTimer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the file picker's result is handled; a bundle with key FILE fills the certificate
        // path and makes the password field focusable.
        if (FILE_RESULT_CODE == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String path = bundle.getString("FILE");
                mCrtPathEtext.setText(path);
                mCrtPassEtext.setFocusable(true);
            }
        }
    }

    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids Menu.FIRST + 1 and Menu.FIRST + 2 are matched in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST + 1, 1, "设置IP").setIcon(android.R.drawable.ic_menu_compass);
        menu.add(Menu.NONE, Menu.FIRST + 2, 2, "导入证书").setIcon(android.R.drawable.ic_menu_agenda);
        return true;
    }

    /**
     * 点击菜单项后触发的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case Menu.FIRST + 1:
                showSettingDialog();
                break;
            case Menu.FIRST + 2:
                showInputCertificateDialog();
                break;
            default:

                break;
        }

        // Returns false for every item, including the two it handles.
        return false;
    }

    /**
     * 点击返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both ask for confirmation through the exit dialog; false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            showExitDialog();
        }
        return false;
    }


    /**
     * Callback for mVersionUpdate, which is created in doReturnMethod. It offers update or exit
     * when a new version exists, tracks the download in a 0 to 100 progress dialog, and on
     * completion installs the package or offers a retry.
     */
    private VersionUpdate.UpdateCallback mUpdateCallback = new VersionUpdate.UpdateCallback() {
        @Override
        public void checkUpdateCompleted(Boolean hasUpdate, String updateInfo) {
            mIsCheckUpdate = hasUpdate;
            if (hasUpdate) {
                // 有新版本，询问是否更新
                DialogHelper.Confirm(LoginActivity.this,
                        getText(R.string.update_confirm_title).toString(),
                        getText(R.string.update_confirm_content).toString() + updateInfo
                                + getText(R.string.update_confirm_content1),
                        getText(R.string.update_confirm_btnupdate), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The progress dialog is created here, before downloadPackage, so
                                // downloadProgressChanged and downloadCompleted can find it; both
                                // check that it is non-null and showing.
                                mUpdateProgressDialog = new ProgressDialog(LoginActivity.this);
                                mUpdateProgressDialog.setMessage(getText(R.string.update_confirm_downloading));
                                mUpdateProgressDialog.setIndeterminate(false);
                                mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mUpdateProgressDialog.setMax(100);
                                mUpdateProgressDialog.setProgress(0);
                                mUpdateProgressDialog.show();

                                // 下载
                                mVersionUpdate.downloadPackage();
                            }
                        }, getText(R.string.update_exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Declining the update exits the app instead of continuing the
                                // login.
                                exitYzHandDev();
                            }
                        });
            }
        }

        @Override
        public void downloadProgressChanged(int progress) {
            // Progress reports that arrive after the dialog has closed are ignored.
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void downloadCanceled() {
        }

        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
            // The progress dialog is closed first, then getUpdateStatus decides between installing
            // with updatePacket and offering to download again or exit.
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.dismiss();
            }

            if (mVersionUpdate.getUpdateStatus()) {
                mVersionUpdate.updatePacket();
            } else {
                DialogHelper.Confirm(LoginActivity.this, R.string.update_confirm_title, R.string.update_downerr,
                        R.string.update_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 下载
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

}
