/*
 * Lets the user search publications by code, optionally look at discount packages for the chosen
 * one, and hand the choice back to the calling screen through the activity result. Each query sets
 * showFlag and calls showDialog; doTimeMethod sends the request that showFlag selects and
 * doReturnMethod renders its reply under the same flag. A search (flag 1) lists the RESULT rows of
 * a 300200 reply. A tap either returns that row or, for new order entry, runs 303100 (flag 4); if
 * its V_FLAG is "1" and the user agrees, 303101 (flag 5) replaces the list with packages. Taps on
 * the package list open YhmxActivity, whose accepted result is passed back as this screen's
 * result.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

//报刊代号

public class BkdhActivity extends BaseActivity {
    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;
    @ViewInject(id = R.id.img_bkls_bkdh)
    ImgDelSearchEdit mImgBkdh;
    @ViewInject(id = R.id.bkdh_listview)
    EnlargeList mListView;

    /**
     * Selects the request and reply handling in doTimeMethod and doReturnMethod: 1 is the
     * publication search, 4 the discount check, 5 the package list.
     */
    private int showFlag = 0;
    /**
     * True while the list shows packages from the 303101 reply rather than publications; it routes
     * taps to startYhmx.
     */
    private boolean bYhxx=false;
    
    /**
     * Request code that onActivityResult matches to recognise the reply from YhmxActivity.
     */
    private final int yhmxResultCode = 0;
    
    /**
     * rest holds the search reply the list was built from, and both returnBkdh and the discount
     * check index into it. lastRest keeps the previous reply so a failed search can restore it.
     * yhxxPubData holds the latest 303100 or 303101 reply.
     */
    private PubData rest = null,yhxxPubData=null,lastRest=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bkls_bkdh);
        addActivity(this);
        mTopTitle.setText("报刊代号");

        mListView.setDesc();
        mListView.setFont(1, true, 20);
        mListView.setShowExtend(false);
        
        // A tapped package opens its details (YhmxActivity). A tapped publication is first checked
        // for discount packages (case 4) when a new order line is entered (V_LX "XZ"); otherwise it
        // is returned to the caller through returnBkdh, which reads that row from rest.
        mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
				if (bYhxx) {
					startYhmx(position - 1);
				} else if ("XZ".equals(getIntent().getStringExtra("V_LX"))) {
					showFlag = 4;
					showDialog("", "正在查询优惠信息...");
				} else {
					returnBkdh();
				}
			}
		});

        mImgBkdh.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

            @Override
            public void search(String text) {
                // An empty box only prompts for a code; otherwise the search runs under showFlag
                // 1.
                if (!StaticFuncs.isStrNotEmpty(mImgBkdh.getText())) {
                    Constant.mMsgDialog.Show("请输入报刊代号");
                } else {
                    showFlag = 1;
                    showDialog("", "正在查询报刊代号数据");
                }
            }
        });
        
        Log.d("kkkk", "V_YGBH = "+Constant.mPubProperty.getBkls("V_YGBH"));

    }

    @Override
    protected boolean callbackScan(String msg) {

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from YhmxActivity is acted on; a cancelled package leaves this
        // screen open on the package list.
        switch (requestCode) {
            case yhmxResultCode:
                switch (resultCode) {
                    case RESULT_OK:
                {
                    // The package details' extras are merged into this activity's own intent, and
                    // V_YBKDH is overwritten so the returned value reads "YH" instead of a
                    // publication code.
                    Bundle bundle = data.getExtras();
                    bundle.putString("V_YBKDH", "YH");
                    getIntent().putExtras(bundle);
                    BkdhActivity.this.setResult(RESULT_OK, getIntent());
                    finish();
                }
                break;

                default:
                    break;
                }
                break;
        }
    }
    
    /**
     * Opens the details of the package in COOL row i of the last 303101 reply. The query number and
     * sequence number the caller handed on go with it, so the package's lines join that order.
     */
    private void startYhmx(int i) {
    	Bundle bundle = new Bundle();
    	bundle.putString("V_TCID", yhxxPubData.GetValue("COOL", i, 0));
    	bundle.putString("N_BDCS", yhxxPubData.GetValue("COOL", i, 1));
    	bundle.putString("V_TCMC", yhxxPubData.GetValue("COOL", i, 2));
    	bundle.putString("C_YHLX", yhxxPubData.GetValue("COOL", i, 3));
    	bundle.putString("C_DYNF", Constant.mPubProperty.getBkls("C_DYNF"));
    	bundle.putString("V_SDJXZQH", Constant.mPubProperty.getBkls("V_XZQH"));
    	bundle.putString("V_TDJXZQH", Constant.mPubProperty.getBkls("V_TDJXZQH"));
    	bundle.putString("V_CXH", getIntent().getStringExtra("V_CXH"));
    	bundle.putInt("V_SXH", getIntent().getIntExtra("V_SXH", 0));
    	Intent intent = new Intent(this, YhmxActivity.class);
    	intent.putExtras(bundle);
    	startActivityForResult(intent, yhmxResultCode);
    }

    /**
     * Returns the highlighted search row with RESULT_OK, putting RESULT columns 0 to 5 on this
     * activity's own intent. List rows are one ahead of reply rows, so the selected row minus one
     * is the index, and the first entry reads row 0.
     */
    private void returnBkdh(){
    	Bundle bundle = new Bundle();
        int listviewItem = mListView.getSelectRow() - 1;
        bundle.putString("V_YBKDH", rest.GetValue("RESULT", listviewItem, 0));
        bundle.putString("V_BKMC", rest.GetValue("RESULT", listviewItem, 1));
        bundle.putString("C_CZNF", rest.GetValue("RESULT", listviewItem, 2));
        bundle.putString("V_BKDH", rest.GetValue("RESULT", listviewItem, 3));
        bundle.putString("N_BDCS", rest.GetValue("RESULT", listviewItem, 4));
        bundle.putString("C_BKBZ", rest.GetValue("RESULT", listviewItem, 5));
        getIntent().putExtras(bundle);
        BkdhActivity.this.setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void doTimeMethod() {
        switch (showFlag) {
            case 1:// 查询报刊代号
            {
            	// Both "*" and the full-width hyphen U+FF0D become an ASCII "-", so a code typed
            	// as 12*34 is sent as 12-34.
            	String v_bkdh = mImgBkdh.getText().replace("*", "-").replace("\uff0d", "-");
                // The current reply is kept before it is replaced, so doReturnMethod can put it
                // back if the new search fails, and the visible list keeps matching rest.
                lastRest = rest;
                // The request body is C_DYNF, V_XZQH and the cleaned code, joined by "#|".
                rest = Constant.mUipsysClient.sendData("300200", Constant.mPubProperty
                        .getBkls("C_DYNF") + "#|" + Constant.mPubProperty.getBkls("V_XZQH") + "#|" + v_bkdh);
            }
            break;
            case 4://查询优惠信息
            	{
            		// The discount check uses the highlighted publication row, so it depends on
            		// rest still being the reply the list was drawn from.
            		int listviewItem = mListView.getSelectRow() - 1;
            		String balance = rest.GetValue("RESULT", listviewItem, 0); // 报刊代号
                	String V_DYNF = Constant.mPubProperty.getBkls("C_DYNF");// 当前订报年份
                	String C_XZQH = Constant.mPubProperty.getBkls("V_XZQH");
                	String V_TDJXZQH = Constant.mPubProperty.getBkls("V_TDJXZQH");// 投递局编码
                	String D_RQ = StaticFuncs.getDateTime("yyyyMMdd");// 系统时间
            		// The five values are joined by "#|" in this order; case 5 sends the same
            		// body.
            		yhxxPubData = Constant.mUipsysClient.sendData("303100", balance + "#|" + V_DYNF + "#|" + C_XZQH + "#|"+ V_TDJXZQH + "#|" + D_RQ);
            	}
                break;
                
            case 5:
                {
                	int listviewItem = mListView.getSelectRow() - 1;
            		String balance = rest.GetValue("RESULT", listviewItem, 0); // 报刊代号
                	String V_DYNF = Constant.mPubProperty.getBkls("C_DYNF");// 当前订报年份
                	String C_XZQH = Constant.mPubProperty.getBkls("V_XZQH");
                	String V_TDJXZQH = Constant.mPubProperty.getBkls("V_TDJXZQH");// 投递局编码
                	String D_RQ = StaticFuncs.getDateTime("yyyyMMdd");// 系统时间
                	// Same parameters as case 4, sent as 303101; its reply carries the COOL
                	// package rows that doReturnMethod lists.
                	yhxxPubData = Constant.mUipsysClient.sendData("303101", balance + "#|" + V_DYNF + "#|" + C_XZQH + "#|"+ V_TDJXZQH + "#|" + D_RQ);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void doReturnMethod() {
        switch (showFlag) {
            case 1:// 查询报刊代号
            {
                // A null reply or an HV_YDM other than "0000" is reported, and the previous reply
                // is restored so the old list and its row data stay in step.
                if (rest == null) {
                    Constant.mMsgDialog.Show("格式错误");
                    MyLog.e("kkkk", "BkdhActivity rest is null");
                    rest = lastRest;
                    break;
                }
                if (!rest.GetValue("HV_YDM").equals("0000")) {
                    Constant.mMsgDialog.Show("没查询到数据");
                    MyLog.e("kkkk", "BkdhActivity rest error:" + rest.GetValue("HV_ERR"));
                    rest = lastRest;
                    break;
                }
                mListView.clear();
                String C_BKBZ;
                for (int i = 0; i < rest.GetCollectRow("RESULT"); i++) {
                	// Column 5 is parsed as a number and mapped to a label; for example "2" shows
                	// as 刊, and any value outside 1 to 6 shows an empty label.
                	switch(Integer.valueOf(rest.GetValue("RESULT", i, 5))){
                	case 1: C_BKBZ = "报";	break;
                	case 2: C_BKBZ = "刊"; 	break;
                	case 3: C_BKBZ = "音像"; 	break;
                	case 4: C_BKBZ = "图书"; 	break;
                	case 5: C_BKBZ = "电子出版物"; 	break;
                	case 6: C_BKBZ = "其他"; 	break;
                	default: C_BKBZ = ""; 	break;
                	}
                	
                	BaseListItem item=new BaseListItem();
                	item.addStringToList("代号:"+rest.GetValue("RESULT", i, 0)+"  标志:"+C_BKBZ);
                	item.addStringToList("名称:"+rest.GetValue("RESULT", i, 1));
                	mListView.append(item);
                }
                // Resets to publication mode, so taps on these rows return or check a publication
                // instead of opening a package.
                bYhxx = false;
                mListView.setShowExtend(false);
                mListView.refresh();
            }
            break;
            case 4://查询优惠信息
                {
			        // On a failed check the screen stays on the publication list and nothing is
			        // returned.
			        if (yhxxPubData == null) {
			            Constant.mMsgDialog.Show("格式错误");
			            MyLog.e("BkdhActivity rest is null ", " rest is null");
			            return;
			        }
			        if (!yhxxPubData.GetValue("HV_YDM").equals("0000")) {
			            Constant.mMsgDialog.Show("没查到记录");
			            MyLog.e("BkdhActivity rest error", yhxxPubData.GetValue("HV_ERR"));
			            return;
			        }
			        
			        // Only V_FLAG "1" leads to the package prompt; any other value returns the
			        // publication at once.
			        if(!yhxxPubData.GetValue("V_FLAG").equals("1"))
			        {
			        	returnBkdh();
			        	return;
			        }
			        
			        Dialog dialog = new CustomDialog.Builder(BkdhActivity.this).
                            setTitle("优惠信息").
                            setMessage("此报刊有优惠信息,是否查看优惠信息?").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                	 dialog.dismiss();
                                     showFlag=5;
                                     showDialog("", "正在查询优惠信息...");                                     
                                }
                            }).
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                	 dialog.dismiss();
                                	 returnBkdh();
                                }
                            }).create();
			        // Back is consumed while the prompt is open, so the user must choose confirm
			        // or cancel.
			        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			            public boolean onKey(DialogInterface dialog, int keyCode,
			                    KeyEvent event) {
			                boolean deal = false;
			                if (keyCode == KeyEvent.KEYCODE_BACK) {
			                	Log.d("KKK", "key="+keyCode);
			                    deal = true;
			                }
			                return deal;
			            }
			        });
			        
			        
			        dialog.show();
                }
                break;
            case 5://查询优惠信息
                {
			        if (yhxxPubData == null) {
			            Constant.mMsgDialog.Show("格式错误");
			            MyLog.e("BkdhActivity rest is null ", " rest is null");
			            return;
			        }
			        
			        if (!yhxxPubData.GetValue("HV_YDM").equals("0000")) {
			            Constant.mMsgDialog.Show("没查到记录");
			            MyLog.e("BkdhActivity rest error", yhxxPubData.GetValue("HV_ERR"));
			            return;
			        }

			        // Packages replace the publication list. From here a tap calls startYhmx with
			        // the same COOL row index, because yhxxPubData still holds this reply.
			        mListView.clear();
			        bYhxx = true;
			        BaseListItem item;
			        for (int i = 0; i < yhxxPubData.GetCollectRow("COOL"); i++) {
			            item = new BaseListItem();
			            // 套餐优惠信息
			            item.addStringToList("套餐名称"+":" + yhxxPubData.GetValue("COOL", i, 2));
			            item.addStringToList("优惠说明"+":" + yhxxPubData.GetValue("COOL", i, 4));
			            mListView.append(item);
			        }
			        mListView.setShowExtend(true);
			        mListView.refresh();
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the screen with RESULT_CANCELED from either list.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(RESULT_CANCELED, getIntent());
    		finish();
    		return true;
    	}
    	else 
    		return super.onKeyDown(keyCode, event);
    }
}
