/*
 * Fee trial screen where the user picks a product, enters a weight and a piece count, and picks a
 * destination and, for one product, a bulk user. The destination and bulk user come from two child
 * activities whose results fill V_YZBM, V_SJRDZ, V_DZYHID and V_DZYHMC. btnSelectClick validates
 * the input, sets showFlag to 1 and opens the progress dialog. With showFlag 1, doTimeMethod sends
 * request 610012 for the destination, builds the product code from its N_QY and sends 610010.
 * doReturnMethod then lists the destination address, the total fee and the fee items, and showFlag
 * is the shared switch both methods branch on.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelEdit;

//邮件资费查询
public class YjzfcxActivity extends BaseActivity 
{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.yjzfcx_ywcpdm)
	Spinner mSpnYwmc;
	@ViewInject(click = "btnSelectClick", id = R.id.yjzfcx_search)
	Button mBtnSelect;
	@ViewInject(id = R.id.img_zfcx_zl)
	ImgDelEdit mImgZl;
	@ViewInject(id = R.id.img_zfcx_ls)
	ImgDelEdit mImgSl;
	@ViewInject(id = R.id.yjzfcx_bzxx)
	Spinner mSpnBzxx;
	@ViewInject(id = R.id.edit_zfss_sjrdz)
	EditText mEditKhdz;

	@ViewInject(id = R.id.edit_dzyh)
	EditText mEditDzyh;
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList	    mListView;
	@ViewInject(id = R.id.lin_bzxx)
	LinearLayout mLinBzxx;
	@ViewInject(id = R.id.lin_dzyh)
	LinearLayout mLinDzyh;
	
	/**
	 * mYwcpdmName and mYwcpdmCode are parallel arrays indexed by spinner position (position 3
	 * gives "400", position 4 gives "252"), so both must keep the same length and order.
	 */
	private final String[] mYwcpdmName = {"普通包裹","给据信函","国内挂刷","国内特快","国内小包"};
	private final String[] mYwcpdmCode = {"300","200", "210", "400","252" };
	
	/**
	 * Parallel like the product arrays: position 0 shows the first name and sends code "W".
	 */
	private final String[] mBzxxName = {"文","物"};
	private final String[] mBzxxCode = {"W","P"};
	
	/**
	 * Empty until the product spinner reports a selection; btnSelectClick compares it with "252".
	 */
	private String mStrYwdm="";       //邮件传递产品代码
	/**
	 * 0 makes doTimeMethod and doReturnMethod do nothing; btnSelectClick sets it to 1 just before
	 * the dialog opens.
	 */
	private int showFlag = 0;
	private Dialog  dialog = null;
	private String mBzmc ="";
	private String mBzdm = "";
	String V_YZBM = "";
	String V_SJRDZ = "";
	String V_DZYHID = "";
	String V_DZYHMC = "";
	private EnlargeList mDialogListView = null;
	private int mAddressLevel = 0;
	private String mSelectAddress = "";
	private String mSelectId = "";
	private PubData mRestData=null;
	/**
	 * rest holds the 610012 reply and mRestData the 610010 reply; doReturnMethod checks rest
	 * first, then mRestData.
	 */
	private PubData rest=null;
	private String mStrYzbm = "";
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
   	    setContentView(R.layout.layout_yjls_zfcx);
 		
 		mTopTitle.setText("邮件资费试算");
 		addActivity(this);

		mEditKhdz.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent inte_dzxq = new Intent(YjzfcxActivity.this,DzxqActivity.class);

				// Request codes 1000 and 10000 are matched in onActivityResult, so a change here
				// must be made there too.
				startActivityForResult(inte_dzxq,1000);
			}

		});
		mEditDzyh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent inte_dzyhxx = new Intent(YjzfcxActivity.this,DzyhxxActivity.class);

				startActivityForResult(inte_dzyhxx,10000);
			}

		});
		mListView.setFont(1, true, 20);
		mListView.setShowExtend(false);
		// The weight field defaults to the dictionary value "YJZL" and the count to "1", and both
		// clean listeners restore these defaults instead of leaving the field empty.
		mImgZl.getEditView().setText(DictionDb.getValue("YJZL"));
		mImgSl.getEditView().setText("1");
		mImgZl.setOnCleanListener(new BaseImgEdit.OnCleanListener()
		{
			@Override
			public void clean(String txt)
			{
				mImgZl.getEditView().setText(DictionDb.getValue("YJZL"));
			}
		});
		mImgSl.setOnCleanListener(new BaseImgEdit.OnCleanListener() 
		{
			@Override
			public void clean(String txt)
			{
				mImgSl.getEditView().setText("1");
			}
		}); 
 		
 		ArrayAdapter<String> sfdmspinnerArrayAdapter = new ArrayAdapter<String>(
 				YjzfcxActivity.this, android.R.layout.simple_spinner_item,
 				mYwcpdmName);
 		sfdmspinnerArrayAdapter
 				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 		mSpnYwmc.setAdapter(sfdmspinnerArrayAdapter);
 		mSpnYwmc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
 		{
 			@Override
 			public void onItemSelected(AdapterView<?> arg0, View arg1,
 					int arg2, long arg3) 
 			{
 				arg0.setVisibility(View.VISIBLE);

 				// arg2 indexes mYwcpdmCode directly, which relies on the adapter being built from
 				// mYwcpdmName in the same order.
 				mStrYwdm = mYwcpdmCode[arg2];
 				// Only position 3 (code "400") shows the package-type row. A fresh adapter and
 				// listener are installed each time it is chosen, and mBzmc and mBzdm are filled
 				// when that inner spinner reports a selection.
 				if (arg2 == 3)
 				{
 					mLinBzxx.setVisibility(View.VISIBLE);
 					
 					ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(
 							YjzfcxActivity.this, android.R.layout.simple_spinner_item,
 							mBzxxName);
 					bzxxArrayAdapter
 							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 					mSpnBzxx.setAdapter(bzxxArrayAdapter);
 					mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
 					{
 						@Override
 						public void onItemSelected(AdapterView<?> arg0, View arg1,
 								int arg2, long arg3) 
 						{
 							arg0.setVisibility(View.VISIBLE);
 							mBzmc = mBzxxName[arg2];
 							mBzdm = mBzxxCode[arg2];
 						}

 						@Override
 						public void onNothingSelected(AdapterView<?> arg0) 
 						{
 						}
 					});
 				} 
 				else 
 				{
 					// Any other product hides the row and blanks mBzmc and mBzdm, so an earlier
 					// choice is not sent in the 610010 request.
 					mLinBzxx.setVisibility(View.GONE);
 					mBzmc = "";
 					mBzdm = "";
 				}

				// Only position 4 (code "252") shows the bulk-user row. Any other product clears
				// V_DZYHID, V_DZYHMC and the field text, so the bulk-user check in btnSelectClick
				// applies only to "252".
				if (arg2==4)
				{
					mLinDzyh.setVisibility(View.VISIBLE);
				}
				else
				{
					mLinDzyh.setVisibility(View.GONE);
					V_DZYHID = "";
					V_DZYHMC = "";
					mEditDzyh.setText("");
				}
 			}
 			@Override
 			public void onNothingSelected(AdapterView<?> arg0) 
 			{
 				
 			}
 		});

	}

	@Override
	protected boolean callbackScan(String code) 
	{

		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent Intent)
	{
		super.onActivityResult(requestCode, resultCode, Intent);
			
		// Result codes other than RESULT_OK leave the stored values untouched.
		switch (requestCode)
		{
		case 1000:
			switch (resultCode)
		    {			
		       case RESULT_OK:
		    	V_YZBM = Intent.getExtras().getString("V_YZBM");
		    	V_SJRDZ = Intent.getExtras().getString("V_LXDZ");
				// The field shows V_YZBM, V_LXDZ and V_FJDZ joined by single spaces, while only
				// V_YZBM and V_LXDZ are kept in fields.
				mEditKhdz.setText(V_YZBM + " " + Intent.getExtras().getString("V_LXDZ")+ " " + Intent.getExtras().getString("V_FJDZ"));

 				break;
		    }
			break;
		case 10000:
			switch (resultCode)
			{
				case RESULT_OK:
					V_DZYHID = Intent.getExtras().getString("V_DZYHID");
					V_DZYHMC = Intent.getExtras().getString("V_DZYHMC");
					mEditDzyh.setText(V_DZYHMC);

					break;
			}
			break;
		}
	}
	@Override
	protected void doTimeMethod() 
	{

		switch (showFlag) 
		{
		   case 1:
			   // Request fields are joined with "#|". A "0000" reply with N_QY "0" appends "000"
			   // to the product code, and any other N_QY appends "100": product "400" becomes
			   // "400000" or "400100". With a null or non-"0000" reply, yydm stays empty, and
			   // doReturnMethod reports that case from rest before looking at mRestData.
			   String str = Constant.mPubProperty.getYyxt("V_SFDM")+"#|"+Constant.mPubProperty.getYyxt("V_BDDMDM")+"#|"+V_YZBM;
			   rest = Constant.mUipsysClient.sendData("610012", str);
			   String yydm = "";
			   if (rest != null && rest.GetValue("HV_YDM").equals("0000"))
			   {
				   if (rest.GetValue("N_QY").equals("0")) 
				   {
					   yydm = mStrYwdm+"000";
				   }
				   else
				   {
					   yydm = mStrYwdm+"100";
				   }
			   }

			   // Fields go in this order: code, weight, count, V_JGBH, V_YZBM, V_DZYHID, an empty
			   // field, mBzdm, mBzmc. Positions are set by the separators, so the empty slot must
			   // stay.
			   str = yydm+"#|"+mImgZl.getText()+
			         "#|"+mImgSl.getText()+
					 "#|"+Constant.mPubProperty.getYyxt("V_JGBH")+
					 "#|"+V_YZBM +
					 "#|"+V_DZYHID+
					 "#|#|"+mBzdm+ "#|" +mBzmc;
			   mRestData = Constant.mUipsysClient.sendData("610010",str);

			   break;
		   case 3:
			   mRestData = Constant.mUipsysClient.sendData("610002","");
			   break;
		   case 4:
			   mRestData=Constant.mUipsysClient.sendData("610003",mSelectId);
			   break;
		   case 5:
			   mRestData = Constant.mUipsysClient.sendData("610004",mSelectId);
			   break;
		   default:
			   break;
		}		

	}

	// 回调方法
	protected void doReturnMethod() 
	{
		switch (showFlag) 
		{
		case 1:
		case 2:
			// The list is cleared before any check, so old results vanish even when an error is
			// shown.
			mListView.clear();
			if (rest == null) 
			{
				Constant.mMsgDialog.Show("格式错误");
			} 
			else 
			{
				// Each reply is checked for null (format error) and then for code "0000" (no
				// data), first rest and then mRestData; rows are added only when both pass.
				if (!rest.GetValue("HV_YDM").equals("0000"))
				{
					Constant.mMsgDialog.Show("没有查询到数据");
				} 
				else
				{
					if (mRestData == null)
					{
						Constant.mMsgDialog.Show("格式错误");
					} 
					else 
					{
						if (!mRestData.GetValue("HV_YDM").equals("0000")) 
						{
							Constant.mMsgDialog.Show("没有查询到数据");
						} 
						else 
						{
							BaseListItem al = new BaseListItem();
							al.addStringToList("寄达地地址："+mRestData.GetValue("V_JDDZ"));
							mListView.append(al);
							al = new BaseListItem();
							al.addStringToList("总资费:" + mRestData.GetValue("F_ZZF"));
							mListView.append(al);
                            // Each C_ZFJH row gives its name from column 1 and its amount from
                            // column 2: a row ("X", "12.5") shows as "X:12.5元". The row whose name
                            // equals the excluded label is skipped.
                            for (int i = 0; i < mRestData.GetCollectRow("C_ZFJH"); i++)
                            {
                            	
                            	if (!mRestData.GetValue("C_ZFJH", i, 1).equals("应收资费"))
    							{
									al = new BaseListItem();
									al.addStringToList(mRestData.GetValue("C_ZFJH", i, 1)+  ":" + mRestData.GetValue("C_ZFJH", i, 2) + "元");
									mListView.append(al);
     							}
							}
							// refresh runs once, after all rows are appended.
							mListView.refresh();
						}
					}


				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back returns RESULT_CANCELED and consumes the event by returning true; other keys go
			// to the superclass.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} 
		else 
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	public void btnSelectClick(View v) 
	{
		// Checks run in order (weight, count, destination, bulk user), and the first failure shows
		// its message and stops. isDigitsOnly rejects "1.5" and "-1" but accepts an empty string,
		// so the length test is what rejects blank input.
		if (mImgZl.getText().length() > 0  && TextUtils.isDigitsOnly(mImgZl.getText())) 
		{
			if (mImgSl.getText().length() > 0 && TextUtils.isDigitsOnly(mImgSl.getText()))
            {
				if (!StaticFuncs.isStrNotEmpty(V_YZBM))
				{
					Constant.mMsgDialog.Show("请选择寄达局信息");

				}
				else
				{
					// Only product "252" requires V_DZYHID.
					if (mStrYwdm.equals("252") && V_DZYHID.length() == 0)
					{
						Constant.mMsgDialog.Show("请选择大宗用户信息");
					}
					else
					{
						// showFlag must be set before showDialog so both worker methods take the
						// fee branch.
						showFlag = 1;
						showDialog("","正在查询资费信息");
					}
				}
            }
            else
            {
            	Constant.mMsgDialog.Show("请输入正确的件数！");
            }
		}
		else 
		{

			Constant.mMsgDialog.Show("请输入正确的重量，单位为克！");
		}
	}

}
