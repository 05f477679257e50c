/*
 * Builds the sign-off dialog used when an item is picked up. Mode 0 asks for a pickup password and
 * any other mode asks for an ID number. A spinner chooses whether the recipient or someone else
 * signs, and the second choice reveals an agent-name row. When OK is pressed and the visible
 * fields pass their checks, the dialog dismisses itself and passes the signer code and the three
 * texts to the MmqjCallback. Dialog's mShowing flag is set false through reflection before show
 * and set true before each explicit dismiss; a failed check returns without touching it.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

import java.lang.reflect.Field;

public class MmqjDialog {

    /**
     * Receives the signer code ("1" or "2" once a selection is reported), then the password, the
     * agent name and the ID number as typed. A field hidden by the mode is passed with whatever
     * text it holds.
     */
    public interface MmqjCallback {
        public void mmqjEndDialog(String C_QSLX, String V_MM, String V_DLRXM, String V_ZJHM);
    }

    private Context mContext = null;
    private MmqjCallback mMmqjCallback = null;
    /**
     * 0 selects password mode; any other value selects ID-number mode.
     */
    private int iflag = 0;

    /**
     * Spinner position: 0 for 本人签收 (recipient signs) and 1 for 他人签收 (someone else signs). It stays
     * -1 until the spinner reports a selection.
     */
    private int mSelectItem = -1;

    private Dialog dialog = null;

    private Spinner spn_select_qsfs = null;
    private Spinner spn_select_qjlx = null;
    private LinearLayout lin_mmqj = null;
    private LinearLayout lin_zjhm = null;
    private LinearLayout lin_dlrxm = null;
    private EditText edit_dialog_mima = null;
    private EditText edit_dialog_xm = null;
    private EditText edit_dialog_zjhm = null;

    public MmqjDialog(Context c, MmqjCallback callback, int iflag) {
        mContext = c;
        mMmqjCallback = callback;
        this.iflag = iflag;
    }

    public void showDialog() {
        View view = View.inflate(mContext, R.layout.layout_dialog_mmqj, null);
        spn_select_qsfs = (Spinner) view.findViewById(R.id.spn_select_qsfs);
        lin_mmqj = (LinearLayout) view.findViewById(R.id.lin_mmqj);
        lin_zjhm = (LinearLayout) view.findViewById(R.id.lin_zjhm);
        lin_dlrxm = (LinearLayout) view.findViewById(R.id.lin_dlrxm);
        edit_dialog_mima = (EditText) view.findViewById(R.id.edit_dialog_mima);
        edit_dialog_xm = (EditText) view.findViewById(R.id.edit_dialog_xm);
        edit_dialog_zjhm = (EditText) view.findViewById(R.id.edit_dialog_zjhm);


        if (iflag == 0) {//密码取件
            lin_zjhm.setVisibility(View.GONE);
        } else {//证件号码取件
            lin_mmqj.setVisibility(View.GONE);
        }

        // The agent-name row starts hidden in both modes and is shown only while position 1 is
        // selected.
        lin_dlrxm.setVisibility(View.GONE);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, new String[]{"本人签收", "他人签收"});
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_select_qsfs.setAdapter(spinnerAdapter);

        spn_select_qsfs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                arg0.setVisibility(View.VISIBLE);
                mSelectItem = arg2;
                // Switching back to the recipient also clears the agent name, so the callback then
                // receives it empty.
                if (arg2 == 1) {
                    lin_dlrxm.setVisibility(View.VISIBLE);
                } else {
                    lin_dlrxm.setVisibility(View.GONE);
                    edit_dialog_xm.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        dialog = new CustomDialog.Builder(mContext).setTitle("签收方式").setContentView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checks follow the mode: the password or the ID number must be
                        // non-empty, and so must the agent name when someone else signs. Each
                        // failure shows a prompt and returns before setDialogDismiss and dismiss.
                        if (iflag == 0) {
                            if (edit_dialog_mima.getText().toString().length() == 0) {
                                Constant.mMsgDialog.Show("请输入取件密码");
                                return;
                            }
                            if (mSelectItem == 1) {
                                if (!(StaticFuncs.isStrNotEmpty(edit_dialog_xm.getText().toString()))) {
                                    Constant.mMsgDialog.Show("请输入代领人姓名");
                                    return;
                                }
                            }
                        } else {
                            if (!(StaticFuncs.isStrNotEmpty(edit_dialog_zjhm.getText().toString()))) {
                                Constant.mMsgDialog.Show("请输入证件号码");
                                return;
                            }
                            if (mSelectItem == 1) {
                                if (!(StaticFuncs.isStrNotEmpty(edit_dialog_xm.getText().toString()))) {
                                    Constant.mMsgDialog.Show("请输入代领人姓名");
                                    return;
                                }
                            }
                        }
                        // The flag is restored before dismiss because Dialog.dismiss does nothing
                        // while mShowing is false.
                        setDialogDismiss(true);
                        dialog.dismiss();
                        if (mMmqjCallback != null) {
                            // Adding 1 turns the spinner position into the signer code; for
                            // example, position 1 (someone else) becomes "2".
                            mMmqjCallback.mmqjEndDialog(String.valueOf(mSelectItem + 1), edit_dialog_mima.getText()
                                    .toString(), edit_dialog_xm.getText().toString(), edit_dialog_zjhm.getText()
                                    .toString());
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDialogDismiss(true);
                        dialog.dismiss();
                    }
                }).create();
        // Back is consumed, so the dialog closes only through 确定 or 取消.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听到返回键,即截取事件
                    Log.d("KKK", "key=" + keyCode);
                    return true;// 不再向下传递
                }
                return false; // 向下传递
            }
        });
        // The flag is cleared just before show; setDialogDismiss(true) restores it before each
        // explicit dismiss.
        setDialogDismiss(false);
        dialog.show();

    }

    /**
     * Writes the private mShowing field found on the direct superclass of the dialog's runtime
     * class. Each reflection failure is only printed, so the flag then keeps its previous value.
     */
    private void setDialogDismiss(boolean v_flag) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, v_flag);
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
}
