/*
 * Lets the user look up items waiting for pickup, either by the recipient's phone number or by a
 * scanned item number, and then hand one over by password or by ID number. A search or a scan
 * stores its inputs, sets showFlag to 1 and calls showDialog. The two pickup buttons open
 * MmqjDialog; its callback stores the four answers, sets showFlag to 2 and calls showDialog. The
 * doTimeMethod and doReturnMethod hooks branch on showFlag: branch 1 sends getPostInfo and fills
 * the list, and branch 2 sends getPost for the selected row and reports the outcome. The list
 * field is shared between the query step and the submit step.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.HttpSend;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KhqjActivity extends BaseActivity {

    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;
    @ViewInject(id = R.id.img_khqj_mm)
    ImgDelSearchEdit mImgSjhm;
    @ViewInject(id = R.id.khqj_listview)
    EnlargeList mListView;
    @ViewInject(id = R.id.khqj_zjqj, click = "btnZjqjClick")
    Button mBtnZjqj;
    @ViewInject(id = R.id.khqj_mmqj, click = "btnMmqjClick")
    Button mBtnMmqj;

    /**
     * Chooses the branch in doTimeMethod and doReturnMethod: 1 is the item query and 2 is the
     * pickup submit. It is set just before each showDialog call in this class.
     */
    private int showFlag = 0;
    /**
     * Answers from MmqjDialog, copied in by its callback and sent as QSLX, MM, DLRXM and ZJHM.
     */
    private String C_QSLX = "", V_MM = "", V_DLRXM = "", V_ZJHM = "";
    /**
     * Pickup kind sent as QJLX: 1 for the password button, 2 for the ID button.
     */
    private int QJLX = 0;
    /**
     * Scanned item number for the query; a typed phone search resets it to empty, so only the
     * phone number is sent.
     */
    private String mStrYjhm = "";
    /**
     * Result of sendNoReturnData; -1 also marks a thrown exception.
     */
    private int code = -1;
    /**
     * Rows from the last getPostInfo query, in the same order as the rows appended to the list
     * view; both pickup buttons refuse to run while it is null or empty.
     */
    private ArrayList<HashMap<String, Object>> list = null;

    private HttpSend httpSend = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yjzq_khqj);
        mTopTitle.setText("用户取件");
        this.addActivity(this);

        mListView.setShowExtend(false);
        mListView.setDesc();
        mListView.setFont(1, true, 20);

        mImgSjhm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
            @Override
            public void search(String value) {
                // An empty phone box shows the prompt (enter the recipient's mobile number) and
                // starts no query.
                if (!StaticFuncs.isStrNotEmpty(mImgSjhm.getText())) {
                    Constant.mMsgDialog.Show("请输入收件人手机号码!");
                } else {
                    mStrYjhm = "";
                    showFlag = 1;
                    showDialog("", "正在查询数据");
                }
            }
        });
        mImgSjhm.setOnCleanListener(new BaseImgEdit.OnCleanListener() {
            @Override
            public void clean(String txt) {
                mImgSjhm.getEditView().setText("");
            }
        });
    }

    public void btnZjqjClick(View v) {
        if (list == null || list.size() == 0) {
            Constant.mMsgDialog.Show("请查询信息");
            return;
        }
        // QJLX 2 goes with dialog mode 1, which hides the password row and asks for an ID number
        // instead.
        QJLX = 2;
        MmqjDialog mmDialog = new MmqjDialog(KhqjActivity.this, new MmqjDialog.MmqjCallback() {
            @Override
            public void mmqjEndDialog(String C_QSLX, String V_MM, String V_DLRXM, String V_ZJHM) {
                KhqjActivity.this.C_QSLX = C_QSLX;
                KhqjActivity.this.V_MM = V_MM;
                KhqjActivity.this.V_DLRXM = V_DLRXM;
                KhqjActivity.this.V_ZJHM = V_ZJHM;
                showFlag = 2;
                showDialog("", "正在提交数据");
            }

        }, 1);
        mmDialog.showDialog();
    }

    public void btnMmqjClick(View v) {
        if (list == null || list.size() == 0) {
            Constant.mMsgDialog.Show("请查询信息");
            return;
        }
        // QJLX 1 goes with dialog mode 0, which hides the ID row and asks for the pickup password.
        QJLX = 1;
        MmqjDialog mmDialog = new MmqjDialog(KhqjActivity.this, new MmqjDialog.MmqjCallback() {
            @Override
            public void mmqjEndDialog(String C_QSLX, String V_MM, String V_DLRXM, String V_ZJHM) {
                KhqjActivity.this.C_QSLX = C_QSLX;
                KhqjActivity.this.V_MM = V_MM;
                KhqjActivity.this.V_DLRXM = V_DLRXM;
                KhqjActivity.this.V_ZJHM = V_ZJHM;
                showFlag = 2;
                showDialog("", "正在提交数据");
            }

        }, 0);
        mmDialog.showDialog();
    }

    @Override
    protected boolean callbackScan(String code) {
        // A scan clears the phone box, so the query is keyed on the item number alone: V_YJHM is
        // the scanned code and V_SJRDH is empty. Returning true reports the code as handled; an
        // empty code returns false and starts nothing.
        if (code.length() > 0) {
            mStrYjhm = code;
            mImgSjhm.getEditView().setText("");
            showFlag = 1;
            showDialog("", "正在查询数据");
            return true;
        }
        return false;
    }

    @Override
    protected void doTimeMethod() {
        switch (showFlag) {
            case 1:
                httpSend = new HttpSend();
                Map<String, String> mapBody = new HashMap<String, String>();
                // V_JGBH is the value stored under V_ZQWDJGBH in Constant.mPubProperty. Recipient
                // name and address go out empty, and C_JSBZ and C_QSBZ are fixed at 4 and 0.
                mapBody.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
                mapBody.put("V_YJHM", mStrYjhm);
                mapBody.put("V_SJRDH", mImgSjhm.getText());
                mapBody.put("V_SJRXM", "");
                mapBody.put("V_SJRDZ", "");
                mapBody.put("C_JSBZ", "4");
                mapBody.put("C_QSBZ", "0");
                list = httpSend.send("getPostInfo", mapBody);
                break;
            case 2:
                httpSend = new HttpSend();
                Map mapBody2 = new HashMap<String, String>();
                // getSelectRow is treated as 1-based, so row 1 maps to list index 0; the item
                // number is that row's V_YJHM.
                mapBody2.put("YJHM", list.get(mListView.getSelectRow() - 1).get("V_YJHM"));
                mapBody2.put("QSLX", C_QSLX);
                mapBody2.put("DLRXM", V_DLRXM);
                mapBody2.put("QJLX", String.valueOf(QJLX));
                mapBody2.put("MM", V_MM);
                mapBody2.put("ZJLX", "1");
                mapBody2.put("ZJHM", V_ZJHM);
                mapBody2.put("JKBZ", "4");
                try {
                    // Any exception is mapped to -1, which doReturnMethod reports as 格式错误 (format
                    // error).
                    code = httpSend.sendNoReturnData("getPost", mapBody2);
                } catch (Exception e) {
                    code = -1;
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void doReturnMethod() {
        switch (showFlag) {
            case 1:
                // The view is cleared before the result is checked, so a failed or empty query
                // leaves an empty list plus the error text from httpSend.
                mListView.clear();
                if (list == null || list.size() == 0) {
                    Constant.mMsgDialog.Show(httpSend.getErrorString());
                    return;
                }

                // Each row shows three lines: the bare item number, then the labelled recipient
                // name and the labelled recipient phone.
                for (int i = 0; i < list.size(); i++) {
                    BaseListItem al = new BaseListItem();
                    final HashMap<String, Object> map = list.get(i);
                    al.addStringToList((String) map.get("V_YJHM"));
                    al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
                    al.addStringToList("收件人电话:" + map.get("V_SJRDH"));
                    mListView.append(al);
                }
                mListView.refresh();
                break;
            case 2:
                // 0 shows the server's error text. Any value other than -1 and 0 counts as
                // success.
                if (code == -1) {
                    Constant.mMsgDialog.Show("格式错误");
                } else if (code == 0) {
                    Constant.mMsgDialog.Show(httpSend.getErrorString());
                } else {
                    // The success dialog's OK button reruns the query with showFlag 1, using the
                    // unchanged phone text and mStrYjhm, so the list is fetched again.
                    Dialog dialog = new CustomDialog.Builder(KhqjActivity.this).setTitle("提示")
                            .setMessage("取件成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showFlag = 1;
                                    showDialog("", "正在查询数据...");
                                }
                            }).create();

                    // Back is swallowed, so the success dialog closes only through OK, and OK
                    // always triggers the re-query.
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
                    dialog.show();
                }
                break;
        }
    }

    private void clearView() {
        mImgSjhm.getEditView().setText("");
        mListView.clear();
        mStrYjhm = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen with RESULT_CANCELED and the launching intent, and returns true so
        // the base class does not handle the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CANCELED, getIntent());
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
