/*
 * Shows the 客户退回 (customer return) screen, which has an item-number edit, a reason spinner and a
 * confirm button. A scan fills the edit, and the back key closes the screen with RESULT_CANCELED.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.ImgDelEdit;

public class KhthActivity extends BaseActivity {

    @ViewInject(id=R.id.head_title_textview)
    TextView mTopTitle;
    @ViewInject(id=R.id.img_khth_yjhm)
    ImgDelEdit mImgYjhm;
    @ViewInject(id=R.id.spn_khth_thyy)
    Spinner mSpnThyy;
    @ViewInject(id=R.id.khth_queren)
    Button mBtnQueren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yjzq_khth);
        this.addActivity(this);
        mTopTitle.setText("客户退回");
    }

    @Override
    protected boolean callbackScan(String code) {
        // A non-empty scan only fills the edit. The method still returns false, unlike the query
        // screens, which return true after starting a search.
        if(code.length()>0){
            mImgYjhm.getEditView().setText(code);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            this.setResult(RESULT_CANCELED, getIntent());
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
