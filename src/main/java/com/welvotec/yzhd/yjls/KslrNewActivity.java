/*
 * Implements a quick-entry screen that gathers a mail item's header data (a selected
 * electronic-banking customer or a searched sender, an ID type and number, a product and a packing
 * option) and forwards it to KslrMxxxActivity. The right header button toggles bIsDzyhls, which
 * switches which input section is visible and which fields btnTjClick requires. Spinner listeners
 * keep V_ZJLX, mLsYwcpdm, mBzmc and mBzdm in step with the current selections. A sender search
 * stores its query in V_JJRXM/V_JJRDH, sets showFlag to 100 and calls showDialog; doTimeMethod
 * then fills jjexxPub and doReturnMethod reads it, so that order is required.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.LsYwcpbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

/**
 * Base-class hooks doTimeMethod and doReturnMethod share state through showFlag and jjexxPub;
 * views are bound by the ViewInject annotations, whose click attributes name the public handlers
 * below.
 */
public class KslrNewActivity extends BaseActivity{
	@ViewInject(id = R.id.head_title_textview) TextView mTopTitle;
	@ViewInject(id = R.id.head_right_btn, click = "btnLslxqhClick") TextView mRightLxls;
	@ViewInject(id = R.id.btn_bc, click = "btnTjClick") Button mBtnXyb;
	
	//待寄件人
	@ViewInject(id = R.id.lin_jjrxx) LinearLayout mLinJjrxx;
	@ViewInject(id = R.id.img_xcls_jjrxm) ImgDelSearchEdit mImgJjrxm;
	@ViewInject(id = R.id.img_xcls_jjrdh) ImgDelSearchEdit mImgJjrdh;
	
	//待寄电子银行
	@ViewInject(id = R.id.lin_dzyhxx) LinearLayout mLinDzyhxx;
	@ViewInject(id = R.id.edit_xcls_dzyhmc) EditText mEditKhmc;
	
	@ViewInject(id = R.id.edit_xcls_zjhm) EditText mEditZjhm;
	@ViewInject(id = R.id.spinner_lxls_zjlx) Spinner mSpnZjlx;
	/**
	 * Holds the unprefixed ID-type label; it stays empty until the ID-type spinner reports a
	 * selection.
	 */
	private String V_ZJLX = "";
	/**
	 * Labels shown in the ID-type spinner; they are index-aligned with mZjlx_1, which supplies the
	 * value actually sent.
	 */
	private String[] mZjlx = { "1.居民身份证", "2.临时身份证", "3.户口簿",
			"4.军人身份证件", "5.武装警察身份证件", "6.港澳内地通行证", "7.台湾大陆通行证",
			"8.护照", "9.驾驶证"};
	private String[] mZjlx_1 = { "居民身份证", "临时身份证", "户口簿",
			"军人身份证件", "武装警察身份证件", "港澳内地通行证", "台湾大陆通行证",
			"护照", "驾驶证"};
	//邮寄类型切换
	private boolean bIsDzyhls = true;
	//包装选项切换
	@ViewInject(id = R.id.spinner_lxls_bzxx) Spinner mSpnBzxx;
	/**
	 * Reassigned on each product selection, so the packing listeners always index the arrays
	 * belonging to the adapter currently attached.
	 */
	private String[] mBzxxName = { "文", "物"};
	private String[] mBzxxCode = { "W", "P"};
	
	@ViewInject(id = R.id.spinner_lxls_ywcp) Spinner mSpnYwcp;
	/**
	 * Filled by getLsYwcpxx; the two arrays are index-aligned so a spinner position maps to both a
	 * product name and a code.
	 */
	private String[] mYwcpmc = null;
	private String[] mYwcpdm = null;
	private String mBzmc = "";
	private String mBzdm = "";
	private List<LsYwcpbDb> mYwcpList = null;
	/**
	 * Product code of the current selection; it decides which packing options are offered and is
	 * passed on as V_YWCPDM.
	 */
	private String mLsYwcpdm = "";
	
	/**
	 * Set only from the DzyhxxActivity result and cleared on every mode toggle; in the default
	 * mode btnTjClick refuses to continue while it is empty.
	 */
	private String V_DZYHID = "" ;
	private String V_DZYHMC = "" ;
	String V_JJRXM = "";
	String V_JJRDH = "";
	
	/**
	 * Selects the branch in doTimeMethod and doReturnMethod; 100 means a sender lookup, and any
	 * other value does nothing.
	 */
	int showFlag = 0;
	PubData jjexxPub = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kslr_new);
		addActivity(this);
		mTopTitle.setText("快速录入");
        mRightLxls.setTextColor(Color.BLACK);
        // Starts in the default mode: customer section visible, sender section hidden.
        selectLslxqh(true);
        
        /*证件类型选择*/   
        ArrayAdapter<String> zjlxArrayAdapter = new ArrayAdapter<String>(this,   
                android.R.layout.simple_spinner_item, mZjlx);   
        zjlxArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
        mSpnZjlx.setAdapter(zjlxArrayAdapter);   
        mSpnZjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
            @Override   
            public void onItemSelected(AdapterView<?> parent, View view, int position,  
                    long id) {   
                parent.setVisibility(View.VISIBLE); 
                // Example: position 0 shows "1.居民身份证" but stores "居民身份证", the exact string
                // btnTjClick compares before running ID-number validation.
                V_ZJLX = mZjlx_1[position];
            }
   
            @Override   
            public void onNothingSelected(AdapterView<?> parent) {           
            }   
        });
        
        // When this returns null, no product adapter is attached and mLsYwcpdm, mBzdm and mBzmc
        // keep their empty defaults.
        mYwcpList = LsYwcpbDb.selectYjzlxx() ;
		if (null != mYwcpList) {
			// Must run before building the adapter, since the adapter wraps mYwcpmc.
			getLsYwcpxx();
			ArrayAdapter<String> fwmArrayAdapter = new ArrayAdapter<String>(this,   
	                android.R.layout.simple_spinner_item, mYwcpmc);   
			fwmArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
			mSpnYwcp.setAdapter(fwmArrayAdapter);   
			mSpnYwcp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
	            @Override   
	            public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                    long id) {   
	                parent.setVisibility(View.VISIBLE); 
	                // Each product change rebuilds the packing spinner with a new adapter and
	                // listener matching the new code.
	                mLsYwcpdm = mYwcpdm[position];  
	                
	                // For "400" both entries carry real codes, so position 0 yields "文"/"W" rather
	                // than an empty value.
	                if(mLsYwcpdm.equals("400")) {
					mBzxxName = new String[] { "文", "物" };
					mBzxxCode = new String[] { "W", "P" };
	                	
	                	ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(KslrNewActivity.this,   
	                            android.R.layout.simple_spinner_item, mBzxxName);   
	                    bzxxArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
	                    mSpnBzxx.setAdapter(bzxxArrayAdapter);   
	                    mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
	                        @Override   
	                        public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                                long id) {   
	                            parent.setVisibility(View.VISIBLE); 
	                        	mBzmc = mBzxxName[position];
	                        	mBzdm = mBzxxCode[position];
	                            
	                        }   
	           
	                        @Override   
	                        public void onNothingSelected(AdapterView<?> parent) {           
	                        }   
	                    });
	                }else if (mLsYwcpdm.equals("300") || mLsYwcpdm.equals("310")) {
	                	// Cleared first so a value left over from the previous product is not sent
	                	// if the new listener has not fired yet.
	                	mBzmc = "";
	                	mBzdm = "";
						mBzxxName = new String[] { "无", "校园", "军营" };
						mBzxxCode = new String[] { "", "XY", "JY" };
		                	
						ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(KslrNewActivity.this,   
								android.R.layout.simple_spinner_item, mBzxxName);   
						bzxxArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
						mSpnBzxx.setAdapter(bzxxArrayAdapter);   
						mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
							@Override   
							public void onItemSelected(AdapterView<?> parent, View view, int position,  
									long id) {   
								parent.setVisibility(View.VISIBLE); 
	
								// Position 0 is "无", which maps to empty name and code instead of
								// the literal label.
								if(position == 0){
									mBzmc = "";
				                	mBzdm = "";
								}else{
									mBzmc = mBzxxName[position] ;
									mBzdm = mBzxxCode[position];
								}
							}   
			           
							@Override   
							public void onNothingSelected(AdapterView<?> parent) {           
							}   
						});
	                }else {
						// Any other product code offers only "无", so the packing values stay
						// empty.
						mBzmc = "";
						mBzdm = "";
						mBzxxName = new String[] { "无" };
						mBzxxCode = new String[] { "" };
		                	
	                	ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(KslrNewActivity.this,   
	                            android.R.layout.simple_spinner_item, mBzxxName);   
	                    bzxxArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
	                    mSpnBzxx.setAdapter(bzxxArrayAdapter);   
	                    mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
	                        @Override   
	                        public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                                long id) {   
	                            parent.setVisibility(View.VISIBLE); 
	                            if (position == 0) {
	                            	mBzmc = "";
		                        	mBzdm = "";
	                            } else {
		                        	mBzmc = mBzxxName[position];
		                        	mBzdm = mBzxxCode[position];
	                            }
	                        }   
	           
	                        @Override   
	                        public void onNothingSelected(AdapterView<?> parent) {           
	                        }   
	                    });
					}
	            }   
	   
	            @Override   
	            public void onNothingSelected(AdapterView<?> parent) {           
	            }   
	        });
		}
		
		//电子银行信息选择
		mEditKhmc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1000 is matched in onActivityResult to receive the chosen
				// customer's ID and name.
				Intent intent = new Intent(KslrNewActivity.this,DzyhxxActivity.class);
				KslrNewActivity.this.startActivityForResult(intent, 1000);
			}
		});
		
		/*
		 * 待寄件人信息查询
		 */
		mImgJjrxm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {
				// Reads the field directly rather than the value argument; an empty name shows an
				// error and starts no query.
				if (mImgJjrxm.getEditView().getText().toString().length() == 0) {
					new MessageDialog(KslrNewActivity.this).ShowErrDialog("请输入寄件人姓名");
				} else {
					V_JJRXM = mImgJjrxm.getEditView().getText().toString();
					V_JJRDH = "";
					// Clearing V_JJRDH means the query searches by name only; the phone search
					// below does the reverse.
					showFlag = 100;
					showDialog("","正在查询寄件人信息");
				}
			}
		});
		mImgJjrdh.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {
				if (mImgJjrdh.getEditView().getText().toString().length() == 0) {
					new MessageDialog(KslrNewActivity.this).ShowErrDialog("请输入寄件人电话");
				} else {
					V_JJRXM = "";
					V_JJRDH = mImgJjrdh.getEditView().getText().toString();
					showFlag = 100;
					showDialog("","正在查询寄件人信息");
				}
			}
		});
	}

	@Override
	protected void doTimeMethod() {
		// Performs the request for the current showFlag and only stores the reply; showing results
		// is left to doReturnMethod.
		switch (showFlag) {
		case 100:
			// Fields are joined with "#|"; for a name-only search of 张三 the payload is "#|张三#|"
			// followed by the configured V_SFDM value.
			jjexxPub = Constant.mUipsysClient.sendData("610063", 
					V_JJRDH + "#|" +
					V_JJRXM + "#|" +
					Constant.mPubProperty.getYyxt("V_SFDM"));
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 100:
			MessageDialog msg = new MessageDialog(this);
			// A null reply is reported as a format error and nothing is filled in.
			if (jjexxPub == null) {
				msg.ShowErrDialog("格式错误");
				return;
			}
			// Only HV_YDM "0000" counts as success; any other code shows the server's HV_ERR text.
			if (!jjexxPub.GetValue("HV_YDM").equals("0000")) {
				msg.ShowErrDialog(jjexxPub.GetValue("HV_ERR"));
				return;
			}
			// A single COLL row fills phone from column 1 and name from column 2 directly; any
			// other row count opens a picker.
			if (jjexxPub.GetCollectRow("COLL") == 1) {
				mImgJjrdh.setText(jjexxPub.GetValue("COLL", 0, 1));
				mImgJjrxm.setText(jjexxPub.GetValue("COLL", 0, 2));
			}else {
				// The picker's callback fills only phone and name; the address, postcode and flag
				// it also passes are ignored here.
				ShowRyXxDialog dialog = new ShowRyXxDialog(this, jjexxPub, new ShowRyXxDialog.ShowRyXxDialogCallback() {
					
					@Override
					public void showEndDialog(String V_XM, String V_DH, String V_DZ, String V_YB,String V_FLAG) {
						mImgJjrdh.setText(V_DH);
						mImgJjrxm.setText(V_XM);
					}
				}, "1");
				dialog.showDialog();
			}
			break;
			
		default:
			break;
		}
	}
	
	private void getLsYwcpxx() {
		if (null != mYwcpList) {
			// Arrays are one shorter than the list, so one entry is expected to be left out; the
			// index check stops writes once they are full.
			mYwcpmc = new String[mYwcpList.size() - 1];
			mYwcpdm = new String[mYwcpList.size() - 1];
			// skip product code "100", packing the rest without gaps
			int index = 0;
			for (int i = 0; i < mYwcpList.size(); i++) {
				// Example: codes [100, 200, 300] produce names and codes for 200 and 300 at
				// indexes 0 and 1.
				if(!mYwcpList.get(i).getYwcpdm().equals("100") && index < mYwcpmc.length){
					mYwcpmc[index] = mYwcpList.get(i).getYwcpmc();
					mYwcpdm[index] = mYwcpList.get(i).getYwcpdm();
					index++;
				}
			}
		}
	}
	
	//邮寄类型切换
	public void btnLslxqhClick(View v) { 
        if (bIsDzyhls) {
        	bIsDzyhls = false;
        }else {
        	bIsDzyhls = true;
        }
        // Applies the new mode immediately, clearing the fields that belong to the mode being
        // left.
        selectLslxqh(bIsDzyhls);
    }
	
	private void selectLslxqh(boolean bLslx) {
        if (bLslx) {
            mRightLxls.setText("零星\n揽收") ;
            mLinJjrxx.setVisibility(View.GONE);
            mLinDzyhxx.setVisibility(View.VISIBLE);
            // Switching to the customer mode blanks the sender fields and the selected customer,
            // so stale values are not sent.
            mImgJjrxm.getEditView().setText("");
			mImgJjrdh.getEditView().setText(""); 
			V_DZYHID = "";
			V_DZYHMC = "";
		} else {
			mRightLxls.setText("大宗\n揽收");
			mLinJjrxx.setVisibility(View.VISIBLE);
			mLinDzyhxx.setVisibility(View.GONE);
			// Switching to the sender mode blanks the displayed customer name along with its
			// stored ID and name.
			mEditKhmc.setText(""); 
			V_DZYHID = "";
			V_DZYHMC = "";
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only RESULT_OK updates the customer; a cancelled picker leaves the previous selection
		// unchanged.
		case 1000:
			switch (resultCode) {
			case RESULT_OK:
				// Stores the ID for submission and mirrors the name into the click-only text
				// field.
				V_DZYHID = data.getExtras().getString("V_DZYHID");
				V_DZYHMC = data.getExtras().getString("V_DZYHMC");
				mEditKhmc.setText(V_DZYHMC);
				break;
			}
		}
	}
	
	/**
	 * mBtnXyb
	 * 保存
	 */
	
	public void btnTjClick(View v) {
		MessageDialog msg = new MessageDialog(this);
		if (bIsDzyhls) {
			// In customer mode only the customer ID is required; in sender mode phone is checked
			// before name, and focus moves to the first empty field.
			if(null == V_DZYHID || V_DZYHID.length() == 0){
				msg.ShowErrDialog("请选择大宗用户信息");
				return;
			}
		}else {
			if(mImgJjrdh.getEditView().getText().toString().length() == 0){
				msg.ShowErrDialog("请输入寄件人电话");
				mImgJjrdh.getEditView().requestFocus();
				return;
			}
			if(mImgJjrxm.getEditView().getText().toString().length() == 0){
				msg.ShowErrDialog("请输入寄件人姓名");
				mImgJjrxm.getEditView().requestFocus();
				return;
			}
		}
		
		// An ID number is required in both modes; the format check runs only when the type is the
		// resident ID card, other types accept any non-empty text.
		if(mEditZjhm.getText().toString().length() == 0){
			msg.ShowErrDialog("证件号码不能为空");
			mEditZjhm.requestFocus();
			return;
		}else if(mEditZjhm.getText().toString().length() > 0 && V_ZJLX.equals("居民身份证")){
			boolean isSfzNumber = StaticFuncs.isSfzNumberValid(mEditZjhm.getText().toString());
			if(!isSfzNumber){
				msg.ShowErrDialog("证件号码输入不正确");
				mEditZjhm.requestFocus();
				return;
			}
		}
		
		// Both sender fields are always sent; in customer mode they are empty because selectLslxqh
		// cleared them.
		Intent intent = new Intent(KslrNewActivity.this,KslrMxxxActivity.class);
		intent.putExtra("V_DZYHID", V_DZYHID);
		intent.putExtra("V_JJRXM", mImgJjrxm.getEditView().getText().toString());
		intent.putExtra("V_JJRDH", mImgJjrdh.getEditView().getText().toString());
		intent.putExtra("V_ZJLX", V_ZJLX);
		intent.putExtra("V_ZJHM", mEditZjhm.getText().toString());
		intent.putExtra("V_YWCPDM", mLsYwcpdm);
		intent.putExtra("V_BZDM", mBzdm);
		intent.putExtra("V_BZMC", mBzmc);
		startActivity(intent);
	}
	
	//返回事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean b = false;

			// Back is intercepted and returns true, so the activity closes only through the
			// confirmation dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				// The positive button labelled 取消 only dismisses; the negative button 确定 performs
				// the exit.
				Dialog dialog = new CustomDialog.Builder(KslrNewActivity.this).setTitle("提示").setMessage("是否退出快速录入?")
			            .setPositiveButton("取消",
			                    new DialogInterface.OnClickListener(){  
			                        public void onClick(DialogInterface dialog,int which) {
			                            dialog.dismiss();  
			                        }  
			                    }) 
			            .setNegativeButton("确定",  
			                    new DialogInterface.OnClickListener() {  
			                        public void onClick(DialogInterface dialog,int which) {
			                            dialog.dismiss();
			                          //返回值
			                        	KslrNewActivity.this.setResult(RESULT_CANCELED,  
			                                       KslrNewActivity.this.getIntent());  
			                        	// Before finishing, RESULT_CANCELED is set with the
			                        	// launching intent, so a caller expecting a result sees a
			                        	// cancel.
			                        	KslrNewActivity.this.finish();
			                        }  
			                    }).create();
			        dialog.show();
			        b = true;
			} else 
				b = super.onKeyDown(keyCode, event);
			
			return b;
		}
}
