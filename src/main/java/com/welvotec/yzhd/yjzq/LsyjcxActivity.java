/*
 * Looks up item history by item number or by phone number and lists one text line per result. Each
 * search, or a scan, stores one of the two keys, blanks the other key in both the field and its
 * edit, and then calls showDialog. doTimeMethod sends queryHistory with both keys, and
 * doReturnMethod fills the list from mReturn or shows the error text.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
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

public class LsyjcxActivity extends BaseActivity {

    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;
    @ViewInject(id = R.id.img_yjhm)
    ImgDelSearchEdit mImgYjhm;
    @ViewInject(id = R.id.img_sjhm)
    ImgDelSearchEdit mImgSjhm;
    @ViewInject(id = R.id.yjjj_listview)
    EnlargeList mListView;

    /**
     * Query keys. After any search at most one of them is non-empty: a phone search sends YJHM
     * empty and SJHM as typed, and an item search does the reverse.
     */
    private String mStrYjhm = "";
    private String mStrSjhm = "";

    /**
     * Result of the last queryHistory call. It is null after an exception, and doReturnMethod
     * treats null as a failure.
     */
    private ArrayList<HashMap<String, Object>> mReturn = null;

    private HttpSend httpSend = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yjzq_lsyjcx);
        mTopTitle.setText("历史邮件查询");
        this.addActivity(this);

        mListView.setShowExtend(false);
        mListView.setDesc();
        mListView.setFont(1, true, 18);

        mImgYjhm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
            @Override
            public void search(String value) {
                if (mImgYjhm.getText().length() == 0) {
                    Constant.mMsgDialog.Show("请输入邮件号码");
                } else {
                    mStrYjhm = mImgYjhm.getText();
                    mStrSjhm = "";
                    mImgSjhm.setText(mStrSjhm);
                    showDialog("", "正在查询数据");
                }
            }
        });
        mImgSjhm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
            @Override
            public void search(String value) {
                if (mImgSjhm.getText().length() == 0) {
                    Constant.mMsgDialog.Show("请输入手机号码");
                } else {
                    mStrSjhm = mImgSjhm.getText();
                    mStrYjhm = "";
                    mImgYjhm.setText(mStrYjhm);
                    showDialog("", "正在查询数据");
                }
            }
        });
    }

    @Override
    protected boolean callbackScan(String code) {
        // Scanned codes are treated as item numbers and shown in the item edit before the query
        // starts.
        if (code.length() > 0) {
            mStrYjhm = code;
            mImgYjhm.getEditView().setText(mStrYjhm);
            mStrSjhm = "";
            mImgSjhm.setText(mStrSjhm);
            showDialog("", "正在查询数据");
            return true;
        }
        return false;
    }

    @Override
    protected void doTimeMethod() {
        httpSend = new HttpSend();
        Map<String, String> mapBody = new HashMap<String, String>();
        mapBody.put("YJHM", mStrYjhm);
        mapBody.put("SJHM", mStrSjhm);
        // JGBH is read from Constant.mPubProperty under V_ZQWDJGBH, the same key the pickup screen
        // sends as V_JGBH.
        mapBody.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));

        try {
            mReturn = httpSend.send("queryHistory", mapBody);
        } catch (Exception e) {
            e.printStackTrace();
            mReturn = null;
        }
    }

    @Override
    protected void doReturnMethod() {
        // An empty but non-null result leaves the cleared list with no message; only a null result
        // shows the error text from httpSend.
        mListView.clear();
        if (mReturn != null) {
            for (int i = 0; i < mReturn.size(); i++) {
                BaseListItem al = new BaseListItem();
                // Only the POSTINFO value of each row is displayed, as a single line.
                al.addStringToList((String) mReturn.get(i).get("POSTINFO"));
                mListView.append(al);
            }
            mListView.refresh();

        } else {
            Constant.mMsgDialog.Show(httpSend.getErrorString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen with RESULT_CANCELED and the launching intent, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CANCELED, getIntent());
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
