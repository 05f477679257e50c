/*
 * Lets the user drill through three levels of addresses, each loaded by a remote query, and
 * returns the chosen address, its postal code and the extra address text to the caller. showFlag
 * picks both the request sent in doTimeMethod and how doReturnMethod shows the answer, while
 * mAddressLevel tells item clicks which level the list holds. A click on level 1 or 2 saves the
 * current data and address in mPrevData and mPrevAddress, advances both counters and starts the
 * next query. A failed query rolls back one step through restorePrevLevel. btnQuerenClick builds
 * the result from either the bottom level or the postal-code result list, chosen by iListFlag.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;

public class DzxqActivity extends BaseActivity {
    @ViewInject(id = R.id.head_title_textview, click = "")
    TextView mTopTitle;

    @ViewInject(id = R.id.btn_yzbmcx_select, click = "btnQuerenClick")
    Button mBtnQueren;

    @ViewInject(id = R.id.dzxq_listview, click = "")
    EnlargeList mDzxqListView;
    @ViewInject(id=R.id.cxxx_listview,click="")
    EnlargeList mCxxxListView;
    @ViewInject(id=R.id.img_yjls_fjdz,click="")
    ImgDelEdit mImgFjdz;
    @ViewInject(id=R.id.text_dz,click="")
    TextView mDz;

    /**
     * Values 1 to 3 select the address query to run and display; 4 selects the postal-code result
     * list.
     */
    private int showFlag = 0;//显示标志
    private int iListFlag = 0;//0：地址列表，1：查询结果列表

    private int mAddressLevel = 0;          // 地址等级
    private String mSelectAddress = "";     // 已选中的地址
    private String mStrYzbm = "";           // 要拼的邮政编码
    private String mSelectId = "";          // 选中的地址id
    /**
     * Set once a bottom-level row is clicked, telling btnQuerenClick that mStrDzxx already holds
     * the full address.
     */
    private boolean bflag = false ;
    /**
     * Last clicked bottom-level row, so clicking the same row again does not rebuild the address.
     */
    private int mSelectItem = -1 ;
    private String mStrDzxx = "";

    private PubData mRestData = null;
    private PubData rest = null;
    private PubData mPrevData = null;       // 上一级的查询结果
    private String mPrevAddress = "";       // 上一级的已选地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yjls_dzxq);
        addActivity(this);
        mTopTitle.setText("地址详情");
        mCxxxListView.setVisibility(View.GONE);
        iListFlag = 0 ;
        mDzxqListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (mAddressLevel) {
                    case 1:
                        if (null != mRestData) {
                            mPrevData = mRestData;
                            mPrevAddress = mSelectAddress;
                            // The list position minus one is the row index, e.g. position 1 reads
                            // row 0. Column 0 holds the id sent with the next query, and column 2
                            // holds the name, the same column shown for level 1.
                            mSelectId = mRestData.GetValue("COOL", position - 1,0);
                            mSelectAddress = mRestData.GetValue("COOL", position - 1,2);
                            mAddressLevel++;
                            showFlag = 2 ;
                            showDialog("", "正在查询数据...");
                            return;
                        }
                        break;
                    case 2:
                        if (null != mRestData) {
                            mPrevData = mRestData;
                            mPrevAddress = mSelectAddress;
                            mSelectId = mRestData.GetValue("COOL", position - 1,0);
                            // Level 2 appends column 1 of the chosen row to the level-1 name,
                            // building the address step by step.
                            mSelectAddress += mRestData.GetValue("COOL", position - 1,1);
                            mAddressLevel++;
                            showFlag = 3 ;
                            showDialog("", "正在查询数据...");
                            return;
                        }
                        break;
                    case 3:
                        if (null != mRestData) {
                            if(mSelectItem != position - 1){
                                // The bottom level only records the choice and sends no further
                                // query. The full address is the accumulated text plus column 1,
                                // and column 2 is the postal code.
                                mStrDzxx = mSelectAddress + mRestData.GetValue("COOL", position - 1,1);
                                mStrYzbm = mRestData.GetValue("COOL", position - 1,2);
                                bflag = true;
                                mSelectItem = position - 1 ;
                            }
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // When the caller passes any extras, the address label and extra-address field are hidden,
        // yet V_FJDZ is still read from the hidden field on confirm.
        if (getIntent().getExtras()!=null){
            mDz.setVisibility(View.GONE);
            mImgFjdz.setVisibility(View.GONE);
        }

        //先查询地址代码
        showFlag = 1 ;
        // showFlag is set to 1 before showDialog so the first query loads the top-level list.
        showDialog("" , "正在查询数据");
    }

    @Override
    protected boolean callbackScan(String result) {
        return true;
    }

    public void btnQuerenClick(View view){
        String v_dz = "";
        String v_yb = "";
        if (iListFlag == 0) {//地址定到最底层
            // Confirming from the address list is allowed only while the third-level list is
            // showing.
            if (showFlag != 3) {
                Constant.mMsgDialog.Show("请选择正确的地址信息");
                return;
            }
            if (!bflag){
                // Without a click on the bottom level, the row the list reports as selected
                // supplies the last address part. It uses the same minus-one offset as the click
                // handler.
                mStrDzxx = mSelectAddress + mRestData.GetValue("COOL", mDzxqListView.getSelectRow() - 1 ,1);
            }
            v_dz = mStrDzxx;
            v_yb = mRestData.GetValue("COOL", mDzxqListView.getSelectRow() - 1, 2);
        }else if (iListFlag == 1){//邮政编码查询出来的
            if (mCxxxListView.getItemCount() == 0){
                Constant.mMsgDialog.Show("请输入查询条件");
                return;
            }
            // In the result list column 0 is the postal code and column 1 the address, whereas the
            // address list keeps the postal code in column 2.
            v_dz = rest.GetValue("COOL",mCxxxListView.getSelectRow()-1,1);
            v_yb = rest.GetValue("COOL",mCxxxListView.getSelectRow()-1,0);
        }
        //向上一级返回数据
        Bundle bundle = new Bundle();
        bundle.putString("V_YZBM",v_yb);
        bundle.putString("V_LXDZ",v_dz);
        bundle.putString("V_FJDZ",mImgFjdz.getText());
        // The result travels back in the same intent that started this activity.
        getIntent().putExtras(bundle);
        this.setResult(RESULT_OK, getIntent());
        finish();
    }

    private void showDialogListView(){
        // Each failure path rolls back one level. The list is cleared only on success, so after a
        // rollback the old list still matches the restored data.
        if (mRestData == null){
            Constant.mMsgDialog.Show("格式错误");
            MyLog.e("DzxqActivity","地址详情格式错误");
            restorePrevLevel();
        }else {
            if (!mRestData.GetValue("HV_YDM").equals("0000")){
                Constant.mMsgDialog.Show("没有查询到数据");
                MyLog.e("DzxqActivity","地址详情错误,err = "+ mRestData.GetValue("HV_ERR"));
                restorePrevLevel();
            }else if (showFlag != 1 && mRestData.GetCollectRow("COOL") <= 0){
                Constant.mMsgDialog.Show("没有查询到数据");
                restorePrevLevel();
            }else {
                mDzxqListView.clear();
                switch(showFlag){
                    case 1:	//查询省
                        int rows = mRestData.GetCollectRow("COOL");
                        if (rows > 0){
                            for (int i = 0; i < rows; i++){
                                BaseListItem al = new BaseListItem();
                                al.addStringToList(mRestData.GetValue("COOL", i, 2));
                                mDzxqListView.append(al);
                            }
                            mDzxqListView.refresh();
                            // Only a non-empty top-level list enables item clicks, by moving to
                            // level 1.
                            mAddressLevel = 1 ;
                        }
                        break;
                    case 2:
                    case 3:
                        rows = mRestData.GetCollectRow("COOL");
                        if (rows > 0){
                            for (int i = 0; i < rows; i++){
                                BaseListItem al = new BaseListItem();
                                al.addStringToList(mRestData.GetValue("COOL", i, 1));
                                mDzxqListView.append(al);
                            }
                            mDzxqListView.refresh();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void restorePrevLevel(){
        // Only one step of history is kept, and only levels 2 and 3 roll back. For example, a
        // failed level-3 query restores the level-2 data and address and sets both counters back
        // to 2.
        if (showFlag == 2 || showFlag == 3){
            mRestData = mPrevData;
            mSelectAddress = mPrevAddress;
            mAddressLevel--;
            showFlag--;
        }
    }

    @Override
    protected void doTimeMethod() {
        switch (showFlag) {
            case 1: //初始化地址列表
                // Each level sends its own request code; levels 2 and 3 also pass the id taken
                // from the clicked row.
                mRestData = Constant.mUipsysClient.sendData("610002","");
                break;
            case 2://第二级查询
                mRestData = Constant.mUipsysClient.sendData("610003",mSelectId);
                break ;
            case 3://第三级查询
                mRestData = Constant.mUipsysClient.sendData("610004",mSelectId);
                break ;
            default:
                break ;
        }
    }

    @Override
    protected void doReturnMethod() {
        switch (showFlag) {
            case 1: // 初始化地址列表
                showDialogListView();
                break;
            case 2: // 地址列表查询1 市
                showDialogListView();
                break ;
            case 3: // 地址列表查询1 区
                showDialogListView();
                break ;
            case  4:
                mCxxxListView.clear();
                if (rest ==null){
                    Constant.mMsgDialog.Show("格式错误");
                    MyLog.e("DzxqActivity","610124 查询错误 rest is null");
                }else {
                    if (!rest.GetValue("HV_YDM").equals("0000")){
                        Constant.mMsgDialog.Show("没查询到数据");
                        MyLog.e("DzxqActivity","610124 查询错误 rest err = "+ rest.GetValue("HV_ERR"));
                    }else {
                        // The first successful result swaps the address list for the result list,
                        // and from then on btnQuerenClick reads from rest.
                        if (iListFlag == 0){
                            iListFlag = 1;
                            mDzxqListView.setVisibility(View.GONE);
                            mCxxxListView.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < rest.GetCollectRow("COOL");i++){
                            BaseListItem al = new BaseListItem();
                            al.addStringToList("邮政编码:"+ rest.GetValue("COOL",i,0));
                            al.addStringToList("详细地址:"+ rest.GetValue("COOL",i,1));
                            mCxxxListView.append(al);
                        }
                        mCxxxListView.refresh();
                    }
                }
                break;
            default:
                break ;
        }
    }

    //按返回键结束
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bReturn  = false;
        // Back returns RESULT_CANCELED with the original intent and consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.setResult(RESULT_CANCELED, getIntent());
            finish();
            bReturn = true;
        }else{
            bReturn = super.onKeyDown(keyCode, event);
        }
        return bReturn;
    }
}
