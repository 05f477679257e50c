/*
 * Runs a mail pickup screen in two modes: bulk-customer pickup and sporadic (walk-in) pickup. The
 * bLslx flag and the V_FLAG text select the mode. A mail number, typed or scanned, is looked up on
 * the server to fill in the recipient. Once a recipient address and a weight exist, getZfxx
 * matches the address to a region, derives the product code and fetches the postage. Submission
 * needs a successful postage reply; it then saves the record locally, sends it, and, when the
 * screen serves a pickup task passed in the intent (bPlxx), writes that task off through
 * submitPlxx. Every showDialog call here is preceded by setting showFlag, and doTimeMethod and
 * doReturnMethod both switch on that same value.
 */
package com.welvotec.yzhd.yjls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.LsYwcpbDb;
import com.welvotec.yzhd.bean.YjlsbDb;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.util.List;

/**
 * Views are bound through ViewInject. Each click attribute string matches a public handler method
 * below by name, so renaming a handler means changing its annotation string too.
 */
public class DzyhlsActivity extends BaseActivity {

    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;

    /**
     * The right header button toggles between the two modes. Its label always names the mode it
     * will switch to, not the current one.
     */
    @ViewInject(id = R.id.head_right_btn, click = "btnLslxqhClick")
    TextView mRightLxls;

    @ViewInject(id = R.id.scrollView1)
    ScrollView mScrView;

    @ViewInject(id = R.id.lin_jjrxx)
    LinearLayout mLinJjrxx;

    @ViewInject(id = R.id.img_xcls_jjrdh)
    ImgDelEdit mImgJjrdh;

    @ViewInject(id = R.id.img_xcls_call)
    ImageView view_call;

    @ViewInject(id = R.id.img_xcls_jjrxm)
    ImgDelEdit mImgJjrxm;

    @ViewInject(id = R.id.lin_dzyhxx)
    LinearLayout mLinDzyhxx;

    @ViewInject(click = "btnSmClick", id = R.id.btn_xcls_sm)
    Button mBtnSm;

    @ViewInject(id = R.id.img_xcls_yjhm)
    ImgDelSearchEdit mImgYjhm;

    @ViewInject(id = R.id.edit_xcls_dzyhmc)
    EditText mEditDzyhmc;

    @ViewInject(id = R.id.img_xcls_sjrxm)
    ImgDelEdit mImgSjrxm;

    @ViewInject(id = R.id.img_xcls_sjrdh)
    ImgDelEdit mImgSjrdh;

    @ViewInject(id = R.id.edit_xcls_sjrdz)
    EditText mEditSjrdz;

    /**
     * Clicking the weight field opens the weight dialog through btnYjzlClick instead of relying on
     * typing.
     */
    @ViewInject(click = "btnYjzlClick", id = R.id.edit_xcls_yjzl)
    EditText mEditYjzl;

    @ViewInject(id = R.id.edit_xcls_clf)
    EditText mEditClf;

    @ViewInject(click = "btnTjClick", id = R.id.btn_xcls_tjxx)
    Button mBtnTj;

    @ViewInject(id = R.id.edit_xcls_zfxx)
    EditText mEditZfxx;

    @ViewInject(id = R.id.tableRow_ywcp)
    TableRow mTabRowYwcp;

    @ViewInject(id = R.id.spinner_lxls_ywcp)
    Spinner mSpnYwcp;

    @ViewInject(id = R.id.tableRow_bzxx)
    TableRow mTabRowBzxx;

    @ViewInject(id = R.id.tableRow_yjc)
    TableRow mTabRowYjc;

    @ViewInject(id = R.id.edit_xcls_yjc)
    EditText mEditYjc;

    @ViewInject(id = R.id.tableRow_yjk)
    TableRow mTabRowYjk;

    @ViewInject(id = R.id.edit_xcls_yjk)
    EditText mEditYjk;

    @ViewInject(id = R.id.tableRow_yjg)
    TableRow mTabRowYjg;

    @ViewInject(id = R.id.edit_xcls_yjg)
    EditText mEditYjg;

    @ViewInject(id = R.id.tableRow_js)
    TableRow mTabRowJs;

    @ViewInject(id = R.id.edit_xcls_yjzl)
    EditText mEditYjjs;

    @ViewInject(id = R.id.tableRow_zl)
    TableRow mTabRowZl;

    @ViewInject(id = R.id.tableRow_clf)
    TableRow mTabRowClf;

    @ViewInject(id = R.id.spinner_lxls_bzxx)
    Spinner mSpnBzxx;

    /**
     * Compared against the exact literals "大宗揽收" and "零星揽收". It stays empty until the btnDzlsClick
     * call in onCreate sets it.
     */
    private String V_FLAG = "";// 大宗揽收 或 零星揽收
    /**
     * True in bulk mode. btnDzlsClick acts only when this is false and btnLxlsClick only when it
     * is true, so each of them does work only on an actual mode change.
     */
    private boolean bLslx = false;// true 为大宗揽收
    /**
     * Id of the chosen bulk customer. While it is empty in bulk mode, getZfxx skips the fee query
     * and btnTjClick refuses to submit.
     */
    private String V_DZYHID = "";
    private String V_DZYHMC = "";
    private String V_YJHM = "";
    private String V_YZBM = "";
    private int iYbFlag = 0;
    /**
     * Product code derived by getZfxx from the region reply and sent on submission. clearView and
     * both mode switches reset it to empty.
     */
    private String V_YWCPDM = "";
    /**
     * Payment code sent on submission. It is fixed to "XJ" in sporadic mode and chosen through
     * SelectFfdmDialog in bulk mode.
     */
    private String mStrFfdm = "";
    /**
     * Recipient address without the postcode. It must be non-empty, together with the weight,
     * before getZfxx queries fees, and it is the address sent to the address-match query.
     */
    private String V_SJRDZ = "";
    /**
     * Default payment code for the bulk customer, preset in SelectFfdmDialog. It comes from the
     * customer picker result or from DzyhDb after the showFlag 10 refresh.
     */
    private String V_MRFFDM = "";
    /**
     * True while the screen serves a pickup task from the intent extras. Both mode switches clear
     * it, and so does a successful submitPlxx.
     */
    private boolean bPlxx = false;
    private final int dzyhxxRequestCode = 1;
    private final int dzxqRequestCode = 2;
    /**
     * Selects the step run by doTimeMethod and doReturnMethod: 1 mail-number lookup, 2 fee
     * re-query, 3 submission, 10 bulk-customer refresh.
     */
    private int showFlag = 0;

    // 零星存放属性
    private List<LsYwcpbDb> mYwcpList = null;
    /**
     * mYwcpmc and mYwcpdm are parallel arrays filled by getLsYwcpxx. An index here equals a
     * position in the product spinner.
     */
    private String[] mYwcpmc = null;
    private String[] mYwcpdm = null;
    /**
     * Selected sporadic product code. getZfxx takes its third character, so it needs at least
     * three characters once an address and a weight are present.
     */
    private String mLxYwcpdm = "";
    /**
     * mBzxxName and mBzxxCode are parallel arrays. Spinner position 1, "物", maps to code "P", the
     * only packaging type that requires dimensions and a material fee.
     */
    private final String[] mBzxxName = {"文", "物"};
    private final String[] mBzxxCode = {"W", "P"};
    private String mBzmc = "";
    private String mBzdm = "";
    private String V_DZYHBH = "";
    private String N_YJC = "";
    private String N_YJK = "";
    private String N_YJG = "";
    private String F_CLF = "";

    /**
     * Shared reply holder, overwritten by the mail lookup, the address match in getZfxx and the
     * task write-off in submitPlxx. Submission case 3 reads whatever it last held.
     */
    private PubData rest = null;
    private PubData restsend = null;
    /**
     * Postage reply. Being non-null with HV_YDM "0000" is the gate in btnTjClick. getZfxx,
     * clearYjxx and clearView all null it.
     */
    private PubData mZfxxPubData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yjls_xcls);
        addActivity(this);
        mRightLxls.setTextColor(Color.BLACK);
        mRightLxls.setText("零星\n揽收");
        mTopTitle.setText("大宗用户揽收");

        mImgYjhm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
            @Override
            public void search(String value) {
                // An empty mail number only shows a prompt and starts no query.
                if (mImgYjhm.getText().length() == 0) {
                    Constant.mMsgDialog.Show("请输入邮件号码");
                } else {
                    V_YJHM = mImgYjhm.getText();
                    // Unlike callbackScan, the search action starts the mail lookup in both modes.
                    showFlag = 1;
                    showDialog("", "正在查询数据");
                }
            }
        });

        mEditDzyhmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DzyhlsActivity.this,
                        DzyhxxActivity.class);
                startActivityForResult(intent, dzyhxxRequestCode);
            }
        });

        mEditSjrdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DzyhlsActivity.this,
                        DzxqActivity.class);
                startActivityForResult(intent, dzxqRequestCode);
            }
        });

        // The weight starts from the system property "YJZL". The mail lookup fills it from the
        // dictionary only if the field is still empty.
        mEditYjzl.setText(Constant.mPubProperty.getSystem("YJZL"));

        // 零星添加设置
        mYwcpList = LsYwcpbDb.selectYjzlxx();
        // When no product list is available, the spinner gets no adapter and mYwcpdm stays null.
        // btnLxlsClick checks for that null before indexing.
        if (mYwcpList != null) {
            getLsYwcpxx();

            ArrayAdapter<String> fwmArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, mYwcpmc);
            fwmArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpnYwcp.setAdapter(fwmArrayAdapter);

            // 值发生改变时触发事件
            mSpnYwcp
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {
                            arg0.setVisibility(View.VISIBLE);
                            // arg2 is the spinner position, which indexes the parallel code array
                            // built by getLsYwcpxx.
                            mLxYwcpdm = mYwcpdm[arg2];
                            // Product "400" is the only one that asks for a packaging type. Any
                            // other product hides the packaging and dimension rows and clears
                            // their values and codes.
                            if (mLxYwcpdm.equals("400")) {
                                mTabRowBzxx.setVisibility(View.VISIBLE);

                                ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(
                                        DzyhlsActivity.this,
                                        android.R.layout.simple_spinner_item,
                                        mBzxxName);
                                bzxxArrayAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // A fresh adapter and listener are installed each time "400" is
                                // selected. The packaging spinner then reports its selection, so
                                // getZfxx can run again with mBzdm set.
                                mSpnBzxx.setAdapter(bzxxArrayAdapter);

                                mSpnBzxx
                                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(
                                                    AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                                arg0.setVisibility(View.VISIBLE);
                                                mBzmc = mBzxxName[arg2];
                                                mBzdm = mBzxxCode[arg2];

                                                // Position 1 is "P". The dimension rows are shown
                                                // but emptied, so the getZfxx call just below
                                                // returns -4 without any query until height, width,
                                                // length and material fee are all filled.
                                                if (arg2 == 1) {
                                                    mTabRowYjc
                                                            .setVisibility(View.VISIBLE);
                                                    mTabRowYjk
                                                            .setVisibility(View.VISIBLE);
                                                    mTabRowYjg
                                                            .setVisibility(View.VISIBLE);
                                                    mTabRowClf
                                                            .setVisibility(View.VISIBLE);
                                                    mEditYjc.setText("");
                                                    mEditYjk.setText("");
                                                    mEditYjg.setText("");
                                                    mEditClf.setText("");
                                                } else {
                                                    mTabRowYjc
                                                            .setVisibility(View.GONE);
                                                    mTabRowYjk
                                                            .setVisibility(View.GONE);
                                                    mTabRowYjg
                                                            .setVisibility(View.GONE);
                                                    mTabRowClf
                                                            .setVisibility(View.GONE);
                                                    mEditYjc.setText("");
                                                    mEditYjk.setText("");
                                                    mEditYjg.setText("");
                                                    mEditClf.setText("");
                                                }

                                                getZfxx();

                                            }

                                            @Override
                                            public void onNothingSelected(
                                                    AdapterView<?> arg0) {
                                            }
                                        });

                            } else {
                                mTabRowBzxx.setVisibility(View.GONE);
                                mBzmc = "";
                                mBzdm = "";
                                mTabRowYjc.setVisibility(View.GONE);
                                mTabRowYjk.setVisibility(View.GONE);
                                mTabRowYjg.setVisibility(View.GONE);
                                mTabRowClf.setVisibility(View.GONE);
                                mEditYjc.setText("");
                                mEditYjk.setText("");
                                mEditYjg.setText("");
                                mEditClf.setText("");
                            }
                            // getZfxx returns -2 right away when the address or the weight is
                            // still empty, so selecting a product before the recipient is known
                            // costs no query.
                            getZfxx();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
        }

        // bLslx starts false, so this switches to bulk mode and sets V_FLAG; bulk is the default
        // mode.
        btnDzlsClick(null);
        view_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials the sender phone entered in the sporadic sender section.
                StaticFuncs.callTelphone(DzyhlsActivity.this, mImgJjrdh
                        .getText().toString());

            }
        });
        // Extras mark a pickup task. A non-empty N_DZYHID means a bulk-customer task, anything
        // else a sporadic one.
        if (getIntent().getExtras() != null) {
            Log.d("kkkk", "dddd = "
                    + getIntent().getExtras().getString("N_DZYHID"));
            if (StaticFuncs.isStrNotEmpty(getIntent().getExtras().getString(
                    "N_DZYHID"))) {
                // 大宗用户
                btnDzlsClick(null);
                mEditDzyhmc.setText(getIntent().getExtras().getString(
                        "V_JJRXM"));
                V_DZYHID = getIntent().getExtras().getString("N_DZYHID");
                V_DZYHMC = getIntent().getExtras().getString("V_JJRXM");
                // Set after the mode-switch call on purpose, because btnDzlsClick and btnLxlsClick
                // both reset bPlxx to false.
                bPlxx = true;
                // Flag 10 refreshes the local bulk-customer table and then loads this customer's
                // default payment code in doReturnMethod.
                showFlag = 10;
                showDialog("", "正在查询数据");
            } else {
                // 零星用户
                btnLxlsClick(null);
                mImgJjrxm.getEditView().setText(
                        getIntent().getExtras().getString("V_JJRXM"));
                mImgJjrdh.getEditView().setText(
                        getIntent().getExtras().getString("V_JJRDH"));
                // A sporadic task only prefills the sender name and phone; no server query is
                // started.
                bPlxx = true;
            }
        }
    }

    /**
     * Copies names and codes from mYwcpList into the two arrays, so entry i of each array comes
     * from list element i.
     */
    private void getLsYwcpxx() {
        if (mYwcpList != null) {
            mYwcpmc = new String[mYwcpList.size()];
            mYwcpdm = new String[mYwcpList.size()];
            for (int i = 0; i < mYwcpList.size(); i++) {
                mYwcpmc[i] = mYwcpList.get(i).getYwcpmc();
                mYwcpdm[i] = mYwcpList.get(i).getYwcpdm();
            }
        }
    }

    /**
     * Switches to the other mode. The label is then set to the mode that a further click would
     * switch back to.
     */
    public void btnLslxqhClick(View v) {
        // 零星/大宗切换
        if (bLslx) {
            btnLxlsClick(null);
            mRightLxls.setText("大宗\n揽收");
        } else {
            btnDzlsClick(null);
            mRightLxls.setText("零星\n揽收");
        }
    }

    public void btnSmClick(View v) {
        // 扫描邮件号码
        getSoftScan();
    }

    /**
     * The dialog callback writes the chosen weight and sets showFlag 2, which re-queries fees with
     * the new weight.
     */
    public void btnYjzlClick(View v) {
        // 设置邮件重量
        SetYouJianZlDialog mDialog = new SetYouJianZlDialog(this,
                new SetYouJianZlDialog.SetYouJianZlDialogCallback() {

                    @Override
                    public void setYjzlValue(String strYjzl) {
                        mEditYjzl.setText(strYjzl);
                        showFlag = 2;
                        showDialog("", "正在查询数据");
                    }
                });
        if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())) {
            mDialog.setValue(0);
        } else {
            // Integer.valueOf needs a plain integer here; any other non-empty text in the field
            // would throw NumberFormatException.
            mDialog.setValue(Integer.valueOf(mEditYjzl.getText().toString()));
        }

        mDialog.showDialog();
    }

    /**
     * Checks run in a fixed order: mail number, recipient name, phone, address, weight present,
     * weight digits only. The first failure shows a message, focuses that field and ends the
     * method.
     */
    public void btnTjClick(View v) {
        // 提交
        if (!StaticFuncs.isStrNotEmpty(mImgYjhm.getText())) {
            Constant.mMsgDialog.Show("请扫描邮件号码");
            mImgYjhm.getEditView().requestFocus();
        } else if (!StaticFuncs.isStrNotEmpty(mImgSjrxm.getText())) {
            Constant.mMsgDialog.Show("请输入收件人姓名");
            mImgSjrxm.getEditView().requestFocus();
        } else if (!StaticFuncs.isStrNotEmpty(mImgSjrdh.getText())) {
            Constant.mMsgDialog.Show("请输入收件人电话");
            mImgSjrdh.getEditView().requestFocus();
        } else if (!StaticFuncs.isStrNotEmpty(mEditSjrdz.getText().toString())) {
            Constant.mMsgDialog.Show("请输入邮政编码或联系地址");
            mEditSjrdz.requestFocus();
        } else if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())) {
            Constant.mMsgDialog.Show("请输入邮件重量");
            mEditYjzl.requestFocus();
        } else if (!StaticFuncs.isDigitOnly(mEditYjzl.getText().toString())) {
            Constant.mMsgDialog.Show("邮件重量输入不正确");
            mEditYjzl.requestFocus();
        } else {
            // Bulk mode needs a chosen customer. Sporadic mode needs both sender fields and a
            // phone number that passes isPhoneNumberValid.
            if (V_FLAG.equals("大宗揽收")) {// 大宗用户揽收
                if (!StaticFuncs.isStrNotEmpty(V_DZYHID)) {
                    Constant.mMsgDialog.Show("请选择大宗用户信息");
                    mEditDzyhmc.requestFocus();
                    return;
                }
            } else {
                if (!StaticFuncs.isStrNotEmpty(mImgJjrdh.getText())
                        || !StaticFuncs.isStrNotEmpty(mImgJjrxm.getText())) {
                    Constant.mMsgDialog
                            .Show("请输入寄件人姓名或寄件人电话");
                    mImgJjrdh.getEditView().requestFocus();
                    return;
                }
                if (!StaticFuncs.isPhoneNumberValid(mImgJjrdh.getText())) {
                    Constant.mMsgDialog.Show("寄件人号码输入不正确");
                    mImgJjrdh.getEditView().requestFocus();
                    return;
                }
            }
            // Requires that the latest fee query succeeded. getZfxx nulls mZfxxPubData before
            // querying, so a failed or skipped re-query blocks submission.
            if (mZfxxPubData != null
                    && mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
                if (V_FLAG.equals("零星揽收")) {
                    // Sporadic submissions always use payment code "XJ" and submit at once. In
                    // bulk mode submission starts only from the payment-code dialog callback.
                    mStrFfdm = "XJ";
                    showFlag = 3;
                    showDialog("", "正在提交数据");
                } else {
                    SelectFfdmDialog ffdmDialog = new SelectFfdmDialog(this,
                            new SelectFfdmDialog.SelectFfdmCallback() {
                                @Override
                                public void selectEndDialog(String V_FFDM) {
                                    mStrFfdm = V_FFDM;
                                    setDialog();
                                    showFlag = 3;
                                    showDialog("", "正在提交数据");
                                }
                            }, V_MRFFDM);
                    ffdmDialog.showDialog();
                }

            } else {
                Constant.mMsgDialog.Show("请查询资费信息");
            }

        }
    }

    @Override
    protected void doTimeMethod() {
        switch (showFlag) {
            case 1:
                // The lookup parameters are the mail number and the office code, joined by the
                // "#|" field separator.
                String szParam = V_YJHM
                        + "#|"
                        + Constant.mPubProperty.getYyxt("V_JGBH");
                rest = Constant.mUipsysClient.sendData("610020", szParam);
                break;
            case 2:
                // Only pauses. The fee re-query for flag 2 runs in doReturnMethod.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                break;
            case 3:
                // Picks the district name for the record. V_XSMC is used if it is non-empty and
                // not "NULL", then V_DSMC the same way, and otherwise V_SFMC unchecked. Example:
                // V_XSMC "NULL" and V_DSMC "X" give "X".
                String V_JDJXS = "";
                if (rest.GetValue("V_XSMC").length() != 0
                        && !rest.GetValue("V_XSMC").equals("NULL")) {
                    V_JDJXS = rest.GetValue("V_XSMC");
                } else if (rest.GetValue("V_DSMC").length() != 0
                        && !rest.GetValue("V_DSMC").equals("NULL")) {
                    V_JDJXS = rest.GetValue("V_DSMC");
                } else {
                    V_JDJXS = rest.GetValue("V_SFMC");
                }

                String mSjrdz = V_SJRDZ;

                // N_TBDDBZ is always empty here and fills its field in both the sent string and
                // the local record.
                String N_TBDDBZ = "";

                // Fields are positional and joined with "#|", so the order, the fixed "1" and the
                // empty slots make up the layout sent under code 610022. Adding or moving a field
                // shifts every later one.
                String sendStr = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
                        + StaticFuncs.getDeviceId(DzyhlsActivity.this)
                        + "#|" + Constant.mPubProperty.getYyxt("V_JGID")
                        + "#|" + Constant.mPubProperty.getYyxt("V_YGID")
                        + "#|" + mImgYjhm.getText() + "#|"
                        + V_DZYHID
                        + "#|" + V_YWCPDM + "#|" + mStrFfdm + "#|" + mBzdm + "#|"
                        + mImgSjrxm.getText() + "#|" + mSjrdz + "#|"
                        + mImgSjrdh.getText() + "#|"
                        + rest.GetValue("V_SFDM") + "#|"
                        + rest.GetValue("V_SFMC") + "#|"
                        + rest.GetValue("C_XZQH") + "#|"
                        + V_JDJXS + "#|"
                        + rest.GetValue("V_YZBM") + "#|"
                        + rest.GetValue
                        ("N_STATE") + "#|1#|" + N_TBDDBZ + "#|#|"
                        + mImgJjrdh.getText() + "#|"
                        + mImgJjrxm.getText() + "#|" + "" + "#|" + ""
                        + "#|#|" + mEditYjzl.getText().toString()
                        +
                        "#|" + mZfxxPubData.GetValue("F_YHL") + "#|" +
                        mZfxxPubData.GetValue("F_ZZF") + "#|" +
                        mZfxxPubData.GetValue("F_YSZZF");
                // The fee detail block is "#*", the row count, "#|", then the three columns of
                // each row joined by "#|", closed by "#*#|". Example: rows (a,b,c) and (d,e,f)
                // give "#*2#|a#|b#|c#|d#|e#|f#*#|". Zero rows give "#*0#|#*#|".
                String mZfmx = "";
                //将费用信息加上
                int iCo = mZfxxPubData.GetCollectRow("COLL");
                for (int i = 0; i < iCo; i++) {
                    if (i > 0) {
                        mZfmx += "#|";
                    }
                    mZfmx += mZfxxPubData.GetValue("COLL", i, 0) + "#|" +
                            mZfxxPubData.GetValue("COLL", i, 1) + "#|" +
                            mZfxxPubData.GetValue("COLL", i, 2);
                }
                mZfmx = "#*" + iCo + "#|" + mZfmx + "#*#|";

                sendStr = sendStr + "#|" + mZfmx;
                // The record is saved locally before it is sent, whatever the send result turns
                // out to be.
                YjlsbDb.saveYjlsb(Constant.mPubProperty.getYyxt("V_SFDM"),
                        StaticFuncs.getDeviceId(DzyhlsActivity.this), Constant.mPubProperty
                                .getYyxt
                                        ("V_JGID"), Constant.mPubProperty.getYyxt("V_YGID"),
                        mImgYjhm.getText(),
                        V_DZYHID, V_YWCPDM, mStrFfdm, "", mImgSjrxm.getText(),
                        mSjrdz,
                        mImgSjrdh.getText(), rest.GetValue("V_YZBM"),
                        rest.GetValue
                                ("V_SFDM"), rest.GetValue
                                ("V_SFMC"), rest.GetValue("C_XZQH"),
                        V_JDJXS,
                        rest.GetValue("N_STATE"), "1", N_TBDDBZ, "",
                        mImgJjrdh.getText(),
                        mImgJjrxm.getText(), mEditYjzl.getText().toString(),
                        mZfxxPubData.GetValue("F_YHL"), mZfxxPubData.GetValue("F_ZZF"),
                        mZfxxPubData.GetValue
                                (
                                        "F_YSZZF"
                                ),
                        mZfmx);
                restsend = Constant.mUipsysClient.sendData("610022", sendStr);
                break;
            case 10:
                // Only a short pause. The bulk-customer refresh for flag 10 runs in
                // doReturnMethod.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void doReturnMethod() {
        switch (showFlag) {
            case 1:
                // A missing or failed lookup clears the recipient and fee fields through
                // clearYjxx; the mail number stays in place.
                if (rest == null) {
                    MyLog.e("DzyhlsActivity", "淘宝订单数据 is null");
                    Constant.mMsgDialog.Show("格式错误");
                    clearYjxx();
                } else if (rest.GetValue("HV_YDM").equals("0000")) {
                    // In bulk mode the reply's customer is adopted only when none is chosen yet
                    // and the reply's id is neither "NULL" nor "null".
                    if (V_FLAG.equals("大宗揽收")) {
                        // 大宗用户揽收
                        if (!StaticFuncs.isStrNotEmpty(mEditDzyhmc.getText()
                                .toString())
                                && !rest.GetValue("V_DZYHID").equals("NULL")
                                && !rest.GetValue("V_DZYHID").equals("null")) {// 未选大宗用户且查询结果带有大宗用户
                            mEditDzyhmc.setText(rest.GetValue("V_DZYHMC"));
                            V_DZYHID = rest.GetValue("V_DZYHID");
                            V_DZYHMC = rest.GetValue("V_DZYHMC");
                        }
                    }
                    mImgSjrdh.getEditView().setText(rest.GetValue("V_SJRSJ"));
                    Log.d("kkkk", "111" + rest.GetValue("V_SJRXM"));
                    mImgSjrxm.getEditView().setText(rest.GetValue("V_SJRXM"));
                    // The field shows postcode and address run together, while V_SJRDZ keeps only
                    // the address, which is what the fee query sends.
                    mEditSjrdz.setText(rest.GetValue("V_SJRYB")
                            + rest.GetValue("V_SJRDZ"));
                    V_SJRDZ = rest.GetValue("V_SJRDZ");
                    V_YZBM = rest.GetValue("V_SJRYB");
                    if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText()
                            .toString())) {
                        // The weight defaults from the dictionary only if the user has not entered
                        // one.
                        mEditYjzl.setText(DictionDb.getValue("YJZL"));
                    }

                    iYbFlag = 0;

                    // Fees are re-queried only when the reply carries a recipient postcode.
                    if (StaticFuncs.isStrNotEmpty(V_YZBM)) {
                        getZfxx();
                    }
                } else {
                    MyLog.e("DzyhlsActivity", "淘宝订单数据错误,err="
                            + rest.GetValue("HV_ERR"));
                    // HV_ERR "0" means this mail number was already collected. Any other error
                    // means no order data was found.
                    if (rest.GetValue("HV_ERR").equals("0")) {
                        Constant.mMsgDialog.Show("该邮件号码已收寄");
                        clearYjxx();
                    } else {
                        Constant.mMsgDialog.Show("没有找到淘宝订单数据");
                        clearYjxx();
                    }
                }
                break;
            case 2:
                getZfxx();
                break;
            case 3:
                if (restsend == null) {
                    Constant.mMsgDialog.Show("格式错误，请重试！");
                    MyLog.e("DzyhlsActivity", "提交数据错误，restsend is null");
                } else {
                    if (restsend.GetValue("HV_YDM").equals("0000")) {

                        // 派揽任务提交核销
                        if (bPlxx) {
                            int resultCode = submitPlxx();
                            // A negative result stops here, so the success message, the field
                            // clearing and the local update below are skipped.
                            if (resultCode < 0) {
                                break;
                            }
                            // C_RWLX "1" marks only the task N_RWID with status "5","1". Any other
                            // type also marks N_CBID with "1","2" before marking the task.
                            if (getIntent().getExtras().getString("C_RWLX")
                                    .equals("1")) {
                                YjlsdbDb.UpdateYjlsStatus(
                                        getIntent().getExtras().getString(
                                                "N_RWID"), "5", "1");
                            } else {
                                YjlsdbDb.UpdateYjlsStatus(
                                        getIntent().getExtras().getString(
                                                "N_CBID"), "1", "2");
                                YjlsdbDb.UpdateYjlsStatus(
                                        getIntent().getExtras().getString(
                                                "N_RWID"), "5", "1");
                            }
                        }
                        Constant.mMsgDialog.Show("提交成功");
                        // clearView leaves the sender, the bulk customer, the weight and the
                        // product selections, so the next item can reuse them.
                        clearView();
                        YjlsbDb.updateYjlsByYjhm(V_YJHM);
                        mImgYjhm.getEditView().requestFocus();
                    } else {
                        Constant.mMsgDialog.Show("提交错误");
                        MyLog.e("DzyhlsActivity", "提交数据错误，restsend err = "
                                + restsend.GetValue("HV_ERR"));
                    }

                }
                break;
            case 10:
                // The default payment code is loaded only when updateDzyh reports a positive
                // count.
                if (DzyhDb.updateDzyh(
                        Constant.mPubProperty.getYyxt("V_JGID"),
                        Constant.mPubProperty.getYyxt("V_SFDM")) > 0) {
                    V_MRFFDM = DzyhDb.getFfdmByDzyhid(getIntent().getExtras()
                            .getString("N_DZYHID"));
                }
                break;
        }
    }

    /**
     * Used after a failed mail lookup. It clears the recipient, postcode and fee display and drops
     * the fee reply, which blocks submission until fees are queried again.
     */
    private void clearYjxx() {
        mImgSjrxm.getEditView().setText(""); // 收件人姓名
        mImgSjrdh.getEditView().setText(""); // 收件人电话
        mEditSjrdz.setText(""); // 收件地址
        V_YZBM = ""; // 邮编
        if (mZfxxPubData != null)
            mZfxxPubData = null;
        mEditZfxx.setText("");
    }

    /**
     * Writes off the pickup task and, if the sender on screen differs from the task's, updates the
     * task's sender. It returns 1 on success and -1 on any failure, showing a message for each
     * failure.
     */
    private int submitPlxx() {
        int result = -1;

        // 核销信息
        if (getIntent().getExtras().getString("C_RWLX").equals("1")) {
            String szParam = getIntent().getExtras().getString("N_RWID")
                    + "#|5";
            rest = Constant.mUipsysClient.sendData("610121", szParam);
        } else {
            String szParam = getIntent().getExtras().getString("N_CBID")
                    + "#|" + 1;
            rest = Constant.mUipsysClient.sendData("610123", szParam);
        }

        if (rest == null) {
            Constant.mMsgDialog.Show("提交派揽信息格式错误");
            MyLog.e("DzyhlsActivity", "派揽任务提交错误，rest is null,C_RWLX = "
                    + getIntent().getExtras().getString("C_RWLX"));
        } else if (!rest.GetValue("HV_YDM").equals("0000")) {
            Constant.mMsgDialog.Show("提交信息出错");
            MyLog.e("DzyhlsActivity", "派揽任务提交错误， rest err="
                    + rest.GetValue("HV_ERR")
                    + " ,C_RWLX = "
                    + getIntent().getExtras().getString("C_RWLX"));
        } else {
            // 大宗用户
            if (StaticFuncs.isStrNotEmpty(getIntent().getExtras().getString(
                    "N_DZYHID"))) {
                // The customer update is sent only when the chosen id or name differs from the one
                // the task arrived with.
                if (!V_DZYHID
                        .equals(getIntent().getExtras().getString("N_DZYHID"))
                        || !V_DZYHMC
                        .equals(getIntent().getExtras().getString(
                                "V_JJRXM"))) {
                    // Field layout: customer id, customer name, two empty phone/name slots, task
                    // id.
                    String szParam = V_DZYHID
                            + "#|"
                            + V_DZYHMC
                            + "#|#|#|"
                            + getIntent().getExtras().getString("N_RWID");
                    rest = Constant.mUipsysClient
                            .sendData("610125", szParam);

                }

                // When no update was sent, rest still holds the successful write-off reply, so
                // these checks pass unchanged.
                if (rest == null) {
                    Constant.mMsgDialog.Show("提交格式错误");
                    MyLog.e("DzyhlsActivity",
                            "更新派揽大宗用户信息出错，rest is null,C_RWLX = "
                                    + getIntent().getExtras().getString(
                                    "C_RWLX"));
                    return result;
                }
                if (!rest.GetValue("HV_YDM").equals("0000")) {
                    Constant.mMsgDialog.Show("提交信息出错");
                    MyLog.e("DzyhlsActivity",
                            "更新派揽大宗用户信息出错， rest err="
                                    + rest.GetValue("HV_ERR")
                                    + " ,C_RWLX = "
                                    + getIntent().getExtras().getString(
                                    "C_RWLX"));
                    return result;
                }
            } else {
                if (!mImgJjrxm.getText().equals(
                        getIntent().getExtras().getString("V_JJRXM"))
                        || !mImgJjrdh.getText().equals(
                        getIntent().getExtras().getString("V_JJRDH"))) {
                    // Field layout: two empty customer slots, sender phone, sender name, task id.
                    String szParam = "#|#|" + mImgJjrdh.getText()
                            + "#|" + mImgJjrxm.getText() + "#|"
                            + getIntent().getExtras().getString("N_RWID");
                    rest = Constant.mUipsysClient
                            .sendData("610125", szParam);
                }

                if (rest == null) {
                    Constant.mMsgDialog.Show("提交格式错误");
                    MyLog.e("DzyhlsActivity",
                            "更新零星用户信息出错，rest is null,C_RWLX = "
                                    + getIntent().getExtras().getString(
                                    "C_RWLX"));
                    return result;
                }
                if (!rest.GetValue("HV_YDM").equals("0000")) {
                    Constant.mMsgDialog.Show("提交信息出错");
                    MyLog.e("DzyhlsActivity",
                            "更新零星用户信息出错， rest err="
                                    + rest.GetValue("HV_ERR")
                                    + " ,C_RWLX = "
                                    + getIntent().getExtras().getString(
                                    "C_RWLX"));
                    return result;
                }
            }

            // putExtras with an empty Bundle adds nothing, so the task extras stay readable by
            // doReturnMethod. Clearing bPlxx is what stops a later submission from repeating the
            // write-off.
            Bundle bundle = new Bundle();
            getIntent().putExtras(bundle);
            bPlxx = false;
            result = 1;
        }

        return result;
    }

    /**
     * Resets the per-item state after a successful submission and drops the fee reply, so the next
     * item needs a fresh fee query.
     */
    private void clearView() {
        mImgYjhm.getEditView().setText("");
        mImgSjrxm.getEditView().setText("");
        mImgSjrdh.getEditView().setText("");
        mEditSjrdz.setText("");
        mEditZfxx.setText("");
        mZfxxPubData = null;
        V_YJHM = "";
        V_YZBM = "";
        V_YWCPDM = "";
        V_SJRDZ = "";
    }

    /**
     * Returns 0 when fees were loaded. It returns -1 for bulk mode without a customer or a failed
     * address match, -2 for a missing address or weight, -3 for no sporadic product, -4 for
     * missing "P" dimensions and -5 for a failed fee query.
     */
    private int getZfxx() {
        int result = -1;
        // Cleared first, so any early return or failure leaves no fee reply and btnTjClick will
        // ask for a fee query.
        mZfxxPubData = null;
        if (V_FLAG.equals("大宗揽收") && !StaticFuncs.isStrNotEmpty(V_DZYHID)) {
            // 大宗揽收未选择大宗用户时不查询资费
        } else if (StaticFuncs.isStrNotEmpty(V_SJRDZ)
                && StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())) {
            if (V_FLAG.equals("零星揽收")) {
                if (mLxYwcpdm.length() == 0) {
                    return -3;
                }
                N_YJC = mEditYjc.getText().toString();
                N_YJK = mEditYjk.getText().toString();
                N_YJG = mEditYjg.getText().toString();
                F_CLF = mEditClf.getText().toString();

                // Product "400" with packaging "P" needs height, width, length and material fee
                // all non-empty before any query is sent.
                if (mLxYwcpdm.equals("400") && mBzdm.equals("P")) {
                    if (N_YJC.length() == 0 || N_YJK.length() == 0
                            || N_YJG.length() == 0 || F_CLF.length() == 0) {
                        return -4;
                    }
                }

            }
            // 根据地址获取区域
            String szParam = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
                    + Constant.mPubProperty.getYyxt("V_BDDMDM") + "#|"
                    + V_SJRDZ + "#|";
            // Address match under code 610050. Its reply stays in rest and supplies the region
            // fields that submission reads later.
            rest = Constant.mUipsysClient.sendData("610050", szParam);
            mEditZfxx.setText("");
            if (rest == null
                    || !rest.GetValue("HV_YDM").equals("0000")) {
                if (rest == null) {
                    MyLog.e("DzyhlsActivity", "取名址匹配信息出错,229行,rest is null");
                    Constant.mMsgDialog.Show("名址格式错误");
                } else {
                    MyLog.e("DzyhlsActivity",
                            "取名址匹配信息出错,229行,rest err = "
                                    + rest.GetValue("HV_ERR"));
                    Constant.mMsgDialog.Show("没取到名址匹配信息");
                }
            } else {

                if (V_FLAG.equals("大宗揽收")) {
                    // Bulk mode uses a fixed product code chosen only by the region flag N_QY: "0"
                    // gives "252000", anything else "252100".
                    if (rest.GetValue("N_QY").equals("0")) {
                        V_YWCPDM = "252000";
                    } else {
                        V_YWCPDM = "252100";
                    }
                } else {
                    // Sporadic codes append N_QY and then either the V_SFDM property (third
                    // character I–Z) or "00". Example: "400" with N_QY "1" has third character
                    // "0", so the code is "400100".
                    if (isNewYwcp(mLxYwcpdm.substring(2, 3))) {
                        V_YWCPDM = mLxYwcpdm + rest.GetValue("N_QY")
                                + Constant.mPubProperty.getYyxt("V_SFDM");
                    } else {
                        V_YWCPDM = mLxYwcpdm + rest.GetValue("N_QY") + "00";
                    }
                }
                Log.d("KKKK", "V_YWCPDM=" + V_YWCPDM);

                V_YZBM = rest.GetValue("V_YZBM");
                String V_CPZLBZ = "1";

                N_YJC = mEditYjc.getText().toString();
                N_YJK = mEditYjk.getText().toString();
                N_YJG = mEditYjg.getText().toString();
                F_CLF = mEditClf.getText().toString();

                Log.d("KKKK", "N_YJC=" + N_YJC);
                Log.d("KKKK", "N_YJK=" + N_YJK);
                Log.d("KKKK", "N_YJG=" + N_YJG);

                // Positional "#|" fee query. It takes the first two characters of the reply's
                // V_SFDM, so that value needs at least two characters. V_CPZLBZ "1" fills two
                // slots.
                szParam = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
                        + V_YWCPDM + "#|" + mBzdm + "#|" + mBzmc
                        + "#|" + rest.GetValue("C_XZQH")
                        + "#|" + rest.GetValue("V_SFDM").substring(0, 2)
                        + "#|" + mEditYjzl.getText().toString() + "#|" + V_CPZLBZ
                        + "#|#|#|#|" + F_CLF + "#|"
                        + Constant.mPubProperty.getYyxt("V_JGBH") + "#|" + V_DZYHID
                        + "#|" + mImgYjhm.getText() + "#|" + V_DZYHBH
                        + "#|" + N_YJC + "#|" + N_YJK + "#|" + N_YJG
                        + "#|" + V_CPZLBZ;

                mZfxxPubData = Constant.mUipsysClient.sendData("610045",
                        szParam);

                if (mZfxxPubData == null) {
                    MyLog.e("DzyhlsActivity", "取资费信息出错，236行，mZfxxPubData is null");
                    Constant.mMsgDialog.Show("资费信息格式错误");
                    result = -5;
                } else if (!mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
                    MyLog.e("DzyhlsActivity", "取资费信息出错，236行,mZfxxPubData err = "
                            + mZfxxPubData.GetValue("HV_ERR"));
                    Constant.mMsgDialog.Show("没取到资费信息");
                    result = -5;
                } else {
                    // On success the fee box shows the address and the total fee, and the scroll
                    // view jumps to the bottom so the total is visible.
                    result = 0;
                    String toAddr = (V_SJRDZ);
                    toAddr += "\n" + "总资费:"
                            + mZfxxPubData.GetValue("F_ZZF");
                    mEditZfxx.setText(toAddr);
                    mScrView.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底部
                }
            }
        } else {
            result = -2;
        }

        return result;
    }

    private boolean isNewYwcp(String szYwcp) {
        return szYwcp.equals("I") || szYwcp.equals("J") || szYwcp.equals("K")
                || szYwcp.equals("L") || szYwcp.equals("M")
                || szYwcp.equals("N") || szYwcp.equals("O")
                || szYwcp.equals("P") || szYwcp.equals("Q")
                || szYwcp.equals("R") || szYwcp.equals("S")
                || szYwcp.equals("T") || szYwcp.equals("U")
                || szYwcp.equals("V") || szYwcp.equals("W")
                || szYwcp.equals("X") || szYwcp.equals("Y")
                || szYwcp.equals("Z");
    }

    /**
     * Results other than RESULT_OK from either picker are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case dzyhxxRequestCode:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        V_DZYHID = data.getExtras().getString("V_DZYHID");
                        V_DZYHMC = data.getExtras().getString("V_DZYHMC");
                        V_DZYHBH = data.getExtras().getString("V_DZYHBH");
                        V_MRFFDM = data.getExtras().getString("V_FFDM");
                        // Choosing a new customer clears the previously chosen payment code;
                        // V_MRFFDM now holds this customer's default.
                        mStrFfdm = "";
                        mEditDzyhmc.setText(V_DZYHMC);
                        // Flag 2 re-queries fees for the new customer.
                        showFlag = 2;
                        showDialog("", "正在查询数据");
                        break;
                }
                break;
            case dzxqRequestCode:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        V_YZBM = data.getExtras().getString("V_YZBM");
                        V_SJRDZ = data.getExtras().getString("V_LXDZ");
                        // The field shows postcode, address and the extra address part separated
                        // by spaces, while V_SJRDZ keeps only the address.
                        mEditSjrdz.setText(V_YZBM
                                + " "
                                + data.getExtras().getString("V_LXDZ")
                                + " "
                                + data.getExtras().getString("V_FJDZ"));
                        showFlag = 2;
                        showDialog("", "正在查询资费信息");
                        break;
                }
                break;
        }
    }

    /**
     * Switches to bulk mode only when in sporadic mode. It clears the sender, recipient and fee
     * state and hides every sporadic product, packaging and dimension row.
     */
    public void btnDzlsClick(View v) {
        // 大宗的
        if (!bLslx) {
            V_FLAG = "大宗揽收";// 大宗用户揽收
            bLslx = true;
            mLinDzyhxx.setVisibility(View.VISIBLE);
            mLinJjrxx.setVisibility(View.GONE);
            mTopTitle.setText("大宗用户揽收");
            mImgJjrxm.getEditView().setText("");
            mImgJjrdh.getEditView().setText("");

            bPlxx = false;
            mEditZfxx.setText("");
            mEditSjrdz.setText("");
            mImgSjrdh.getEditView().setText("");
            mImgSjrxm.getEditView().setText("");
            V_SJRDZ = "";

            V_YWCPDM = "";
            // The product row is hidden in bulk mode because getZfxx derives the bulk product code
            // from the region flag instead.
            mTabRowYwcp.setVisibility(View.GONE);
            mLxYwcpdm = "";
            mTabRowBzxx.setVisibility(View.GONE);
            mTabRowYjc.setVisibility(View.GONE);
            mTabRowYjk.setVisibility(View.GONE);
            mTabRowYjg.setVisibility(View.GONE);
            mTabRowClf.setVisibility(View.GONE);
            mEditYjc.setText("");
            mEditYjk.setText("");
            mEditYjg.setText("");
            mEditClf.setText("");
            mBzdm = "";
            mBzmc = "";

            V_DZYHBH = "";
            N_YJC = "";
            N_YJK = "";
            N_YJG = "";

        }
    }

    /**
     * Switches to sporadic mode only when in bulk mode. It clears the bulk customer and recipient
     * state and shows the product section.
     */
    public void btnLxlsClick(View v) {
        // 零星的
        if (bLslx) {
            V_FLAG = "零星揽收";
            bLslx = false;
            mLinDzyhxx.setVisibility(View.GONE);
            mLinJjrxx.setVisibility(View.VISIBLE);
            mTopTitle.setText("零星用户揽收");

            V_DZYHID = "";
            V_DZYHMC = "";
            V_MRFFDM = "";
            mImgSjrdh.getEditView().setText("");
            mImgSjrxm.getEditView().setText("");
            bPlxx = false;
            V_SJRDZ = "";

            mEditDzyhmc.setText("");

            mBzdm = "";
            V_YWCPDM = "";
            mTabRowYwcp.setVisibility(View.VISIBLE);
            // btnDzlsClick emptied mLxYwcpdm, so the current spinner position is read back here.
            // This is skipped when no product list was loaded.
            if (mYwcpdm != null && mSpnYwcp.getSelectedItemPosition() >= 0) {
                mLxYwcpdm = mYwcpdm[mSpnYwcp.getSelectedItemPosition()];
            }

            V_DZYHBH = "";
            N_YJC = "";
            N_YJK = "";
            N_YJG = "";

            mEditZfxx.setText("");
            mEditSjrdz.setText("");

            // The packaging row is shown here whatever product is selected.
            mTabRowBzxx.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the scanned mail number in both modes, but starts the lookup only in bulk mode. It
     * returns true only when a lookup was started.
     */
    @Override
    protected boolean callbackScan(String szScanString) {
        Log.d("KKKK", "`11");
        Log.d("KKKK", "code = " + szScanString);
        boolean result = false;
        if (StaticFuncs.isStrNotEmpty(szScanString)) {
            V_YJHM = szScanString;
            mImgYjhm.getEditView().setText(szScanString);
            if (V_FLAG.equals("大宗揽收")) {
                // 大宗用户揽收
                showFlag = 1;
                showDialog("", "正在查询邮件信息");
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with RESULT_CANCELED and hands back the intent it was started
        // with.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
