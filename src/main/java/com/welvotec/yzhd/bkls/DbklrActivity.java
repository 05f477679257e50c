/*
 * Collects an order card's number and password in a dialog shown as soon as the screen opens,
 * looks the card up with a 303000 request, and displays its total, used and available amounts. The
 * dialog's positive button stores the password, sets showFlag to 1 and calls showDialog.
 * doTimeMethod then sends the request, and doReturnMethod fills the TextViews and only then closes
 * the dialog. setDialogDismiss keeps the dialog on screen across empty input and failed lookups.
 * The confirm button on the screen returns the shown available amount, the card number and the
 * password last entered to the caller.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;

import java.lang.reflect.Field;
import java.math.BigDecimal;

//订报卡录入

public class DbklrActivity extends BaseActivity {
    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;
    @ViewInject(id = R.id.textview_bkls_ddlu_dbklr_dbkh)
    TextView mTextDbkh;
    @ViewInject(id = R.id.textview_bkls_ddlu_dbklr_zje)
    TextView mTextZje;
    @ViewInject(id = R.id.textview_bkls_ddlu_dbklr_yyje)
    TextView mTextYyje;
    @ViewInject(id = R.id.textview_bkls_ddlu_dbklr_kyje)
    TextView mTextKyje;

    @ViewInject(id = R.id.button_bkls_ddlu_dbklr,click="btnQuerenClick")
    Button mBtnQueren;

    /**
     * Only value 1, the card lookup, is handled by doTimeMethod and doReturnMethod.
     */
    private int showFlag = 0;
    /**
     * Password captured the last time the dialog's positive button was pressed; btnQuerenClick
     * returns it as V_DBKMM.
     */
    private String dbkmmString = "";

    private Dialog dialog;
    private ImgDelEdit imageedit_bkls_ddlu_dbklr_mmdialog_kh = null;
    private EditText edit_bkls_ddlu_dbklr_mmdialog_mm = null;
    private PubData rest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bkls_drklr);
        addActivity(this);
        mTopTitle.setText("订报卡录入");
        initDbklr();
    }

    @Override
    protected boolean callbackScan(String msg) {

        return true;
    }

    /**
     * Card number and available amount come from the displayed TextViews, so they reflect the last
     * successful lookup rather than what is typed in the dialog.
     */
    public void btnQuerenClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("F_KYJE", mTextKyje.getText().toString());
        bundle.putString("V_DBKH", mTextDbkh.getText().toString());
        bundle.putString("V_DBKMM", dbkmmString);
        getIntent().putExtras(bundle);
        DbklrActivity.this.setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * 初始化订报卡录入
     */
    private void initDbklr() {
        View dbkxxDialogView = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_dbkmm, null);
        imageedit_bkls_ddlu_dbklr_mmdialog_kh = (ImgDelEdit) dbkxxDialogView
                .findViewById(R.id.imageedit_bkls_ddlu_dbklr_mmdialog_kh);
        edit_bkls_ddlu_dbklr_mmdialog_mm = (EditText) dbkxxDialogView
                .findViewById(R.id.edit_bkls_ddlu_dbklr_mmdialog_mm);

        dialog = new CustomDialog.Builder(DbklrActivity.this)
                .setContentView(dbkxxDialogView).setTitle("订报卡信息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is marked as not showing before anything else, so a click
                        // with an empty card number or a lookup that fails leaves it open for
                        // another try.
                        setDialogDismiss(false);
                        String dbkkhString = imageedit_bkls_ddlu_dbklr_mmdialog_kh.getText();
                        dbkmmString = edit_bkls_ddlu_dbklr_mmdialog_mm.getText().toString();
                        if (!StaticFuncs.isStrNotEmpty(dbkkhString)) {
                            Constant.mMsgDialog.Show("请输入订报卡号");
                        } else {
                            showFlag = 1;
                            showDialog("", "正在查询订报卡信息...");
                        }
                    }
                }).create();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The showing flag is restored so dismiss() takes effect, then the whole
                    // screen is cancelled with RESULT_CANCELED.
                    setDialogDismiss(true);
                    dialog.dismiss();
                    DbklrActivity.this.setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Writes the private mShowing flag declared in the dialog's superclass by reflection.
     * Android's Dialog.dismiss does nothing while that flag is false, so false keeps the dialog up
     * and true lets the next dismiss close it. If any reflective step throws, the stack trace is
     * printed and the flag is left unchanged.
     */
    private void setDialogDismiss(boolean v_flag) {
        Field mShowingField;
        try {
            mShowingField = dialog.getClass()
                    .getSuperclass().getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            mShowingField.set(dialog, v_flag);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doTimeMethod() {
        switch (showFlag) {
            case 1:// 查询订报卡
            {
                // The edit fields are read again here rather than the values captured on click.
                // Card number, password, V_XZQH, C_DYNF, V_JGBH, today's yyyyMMdd date and the
                // HHmmss time are joined by "#|".
                rest = Constant.mUipsysClient.sendData("303000",
                        imageedit_bkls_ddlu_dbklr_mmdialog_kh.getText() + "#|" +
                        edit_bkls_ddlu_dbklr_mmdialog_mm.getText().toString() + "#|" +
                        Constant.mPubProperty.getBkls("V_XZQH") + "#|" +
                        Constant.mPubProperty.getBkls("C_DYNF") + "#|" +
                        Constant.mPubProperty.getBkls("V_JGBH") + "#|" +
                        StaticFuncs.getDateTime("yyyyMMdd") + "#|" +
                        StaticFuncs.getDateTime("HHmmss"));
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void doReturnMethod() {
        switch (showFlag) {
            case 1:// 查询订报卡
            {
                // A null reply, or an HV_YDM other than "0000", only shows a message. The dialog's
                // flag is still false, so the dialog stays up for the user to retype.
                if (rest == null) {
                    Constant.mMsgDialog.Show("格式错误");
                    break;
                }
                if (!rest.GetValue("HV_YDM").equals("0000")) {
                    Constant.mMsgDialog.Show(
                            rest.GetValue("HV_ERR")
                    );
                    break;
                }
                // The card number shown on screen is taken from the dialog's field at reply time.
                mTextDbkh.setText(imageedit_bkls_ddlu_dbklr_mmdialog_kh.getText());
                // Each amount string is rounded to two decimals, half up, so "12.345" shows as
                // 12.35 and "7" as 7.00.
                BigDecimal ZJEBD = new BigDecimal(rest.GetValue("F_ZJE"));
                mTextZje.setText(ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString());
                BigDecimal ZJEBD1 = new BigDecimal(rest.GetValue("F_YYJE"));
                mTextYyje.setText(ZJEBD1.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString());
                BigDecimal ZJEBD2 = new BigDecimal(rest.GetValue("F_KYJE"));
                mTextKyje.setText(ZJEBD2.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString());
                // The flag must be true again before dismiss(), or the dialog would stay on
                // screen.
                setDialogDismiss(true);
                dialog.dismiss();
            }
                break;

            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back on the main screen also returns RESULT_CANCELED and discards any looked-up card.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(RESULT_CANCELED, getIntent());
    		finish();
    		return true;
    	}
    	else 
    		return super.onKeyDown(keyCode, event);
    }
    
}
