/*
 * Shows one record's details passed in through the intent extras, lets the user enter an
 * inspection of it, and submits that inspection. onCreate fills the read-only fields from the
 * extras and sets the inspection date to today. The date field is checked each time it loses
 * focus, and an accepted date is kept in mStrQrq in dotted form. btnTjClick reruns that check,
 * requires the collector name and opens the progress dialog. doTimeMethod sends the "#|"-joined
 * record and keeps the reply in rest, which doReturnMethod reads to report a failure or to finish
 * with RESULT_OK.
 */
package com.welvotec.yzhd.tdxt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JzdxqActivity extends BaseActivity {
	/**标题*/
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
    /**确定*/
	@ViewInject(id = R.id.btn_tjxx,click="btnTjClick")
	Button mBtnTj;
    @ViewInject(id = R.id.img_jzdmc)
    EditText mEditJzdmc;
    @ViewInject(id = R.id.edit_xyqdbz)
	EditText mEditXyqdbz;
    @ViewInject(id = R.id.edit_tdd)
    EditText mEditTdd;
    
    /**检查日期*/
    @ViewInject(id = R.id.edit_jcrq)
	EditText mEditJcrq;
    
    /**收发员姓名*/
    @ViewInject(id = R.id.img_sfyxm)
    EditText mEditSfyxm;
    /**服务情况*/
    @ViewInject(id = R.id.spinner_fwqk)
    Spinner mSpnFwqk;
    /**当日件数量*/
    @ViewInject(id = R.id.edit_rjjsl)
    EditText mEditrjjsl;
    /**7天以内未接收*/
    @ViewInject(id = R.id.edit_7twjs)
    EditText mEdit7twjs;
    /**7-60天未接收*/
    @ViewInject(id = R.id.edit_7_60twjs)
    EditText mEdit7_60wjs;
    /**60天以上未接受*/
    @ViewInject(id = R.id.edit_60tyswjs)
    EditText mEdit60tyswjs;
	/**其他*/
    @ViewInject(id = R.id.edit_qt)
	EditText mEditQt;
    /**下拉服务情况*/
    private String[] fwqkmcStr={"1. 好","2. 一般","3. 差"};
    /**
     * Parallel to fwqkmcStr, because the spinner position indexes both arrays: picking "2. 一般" at
     * position 1 stores code "2" in fwqk. Keep the two arrays the same length and in the same
     * order.
     */
    private String[] fwqkStr={"1","2","3"};
    /**
     * Empty until the spinner reports a selection; it is sent as it stands in the submitted
     * record.
     */
    private String fwqk="";
    /**用于上级界面向下传递的值*/
    private Bundle bundle=null;
    private String yearString = "";
	private String monthString = "";
	private String dayString = "";
	/**
	 * Inspection date in yyyy.MM.dd form, as doTimeMethod sends it. It starts as today and is
	 * replaced only when a typed date passes every check.
	 */
	private String mStrQrq="";
	private boolean bShowDialog=false;
	/**
	 * Date text saved when the field gains focus. Each failed check puts it back, so the field
	 * never keeps a rejected value.
	 */
	private String mOldStr="";
	/**
	 * Queues the error dialog on this thread's message loop, so it appears only after the focus
	 * callback that posts it has returned.
	 */
	Handler handler = new Handler() 
	{
	    public void handleMessage(Message msg) 
	    {
	    	Constant.mMsgDialog.ShowErrDialog((String)msg.obj);
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jzdxq);  
		/**标题*/
		mTopTitle.setText("接转点详情");
		/**接收页面传值*/
		bundle = getIntent().getExtras();
		
        addActivity(this);
        
        mEditJzdmc.setEnabled(false);
        // The read-only fields come straight from the extras, so the intent must carry these keys.
        mEditJzdmc.setText(bundle.getString("V_ZJDMC"));
        mEditXyqdbz.setEnabled(false);
        
        // Only "0" displays 否; any other value displays 是.
        if(bundle.getString("C_XYQDBZ").equals("0"))
        {
        	mEditXyqdbz.setText("否");        		
        }
        else
        {
        	mEditXyqdbz.setText("是");
        }
        
        mEditTdd.setEnabled(false);
        mEditTdd.setText(bundle.getString("N_TDD"));
        yearString = StaticFuncs.getDateTime("yyyy");
		monthString = StaticFuncs.getDateTime("MM");
		dayString = StaticFuncs.getDateTime("dd");
		mStrQrq=yearString+"."+monthString+"."+dayString;
		
		// The default date is today in yyyyMMdd, the same form the focus check expects.
		String jcrqStr=yearString+monthString+dayString;
		mEditJcrq.setText(jcrqStr);
		/**失去焦点*/
		mEditJcrq.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
		   	// On focus loss the text must be exactly eight digits and a real calendar date. On
		   	// focus gain the current text is saved as the fallback.
		   	if(!hasFocus){
		   		//失去焦点
		   		String str=mEditJcrq.getText().toString();
		   		
		   		int len1=str.length();
		   		if(len1!=8)
		   		{
					Constant.mMsgDialog.ShowErrDialog("您输入的日期不正确");
					mEditJcrq.setText(mOldStr);
		   		}
		   		else
		   		{
		    		boolean bRet=TextUtils.isDigitsOnly(str);
		    		if(bRet==false)
		    		{
		    			Constant.mMsgDialog.ShowErrDialog("您输入的日期不正确");
						mEditJcrq.setText(mOldStr);
		    		}
		    		else
		    		{
		    		    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");    
		    			// Strict parsing rejects values such as month 13 or day 32 instead of
		    			// rolling them into the next month or year.
		    			formatter.setLenient(false);
		    			Date endDate = new Date();
		    			try {
		    				endDate = formatter.parse(str);
		    			} catch (ParseException e) {
		    				e.printStackTrace();
		    				Constant.mMsgDialog.ShowErrDialog("您输入的日期不正确");
		    		        mEditJcrq.setText(mOldStr);
		    		        return;
		    			}
		    			
		    			Date startDate = new Date();
		    			try {
		    				// Today is parsed again through the same formatter, so both dates fall
		    				// at midnight and d3 is a whole number of days in milliseconds.
		    				String strTmp=StaticFuncs.getDateTime("yyyyMMdd");
		    				startDate = formatter.parse(strTmp);
		    			} catch (ParseException e) {
		    				e.printStackTrace();
		    			}
		    			
		    			long d3 = startDate.getTime()-endDate.getTime();
		    			// A negative difference means the entered date lies after today.
		    			if(d3<0)
		    			{
		    				String sErr="检查日期不能大于当前日期";
		    				Message msg = new Message();  
		                    msg.what = 1;  
		                    msg.obj = sErr;
		                    handler.sendMessage(msg);  
		                    
		    	    		mEditJcrq.setText(mOldStr);
		    	    		return;
		    			}
		    			
		    			Log.d("KKKK", "timeLong="+d3);
		    			Log.d("KKKK", "timeLong111="+24*60*60*1000);
		    			// A difference of up to one day skips the 30-day check. Beyond that, the
		    			// whole-day count must not exceed 30: a date 30 days back gives 30 and is
		    			// accepted, while 31 days back gives 31 and is rejected.
		    			if(d3 > (24*60*60*1000))
		    			{
			    			if(d3/1000/60/60/24 > 30)
			    			{
			    				String sErr="请输入30天内的检查日期";
			    				Message msg = new Message();
			                    msg.what = 1;  
			                    msg.obj = sErr;
			                    handler.sendMessage(msg);  
			    	    		mEditJcrq.setText(mOldStr);
			    	    		return;
			    			}
		    			}
		    			
		    			// Splits the eight digits 4/2/2 and joins them with dots, matching the
		    			// form of the default value.
		    			mStrQrq=new String(str.substring(0,4))+"." + new String(str.substring(4,6))
		    			+"." +new String(str.substring(6,8));
		    		}	   		
		   		}
	   		
			}	
			else
			{
			   mOldStr=mEditJcrq.getText().toString();
			}
			}
		});
		//服务情况Spinner控件
		ArrayAdapter<String> fwqkArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,fwqkmcStr);
		fwqkArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mSpnFwqk.setAdapter(fwqkArrayAdapter);
	    
	    
	    mSpnFwqk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
			{
				parent.setVisibility(View.VISIBLE);
				
				fwqk = fwqkStr[position];
			  }	
			public void onNothingSelected(AdapterView<?> parent) {
			  }
	    });
	}
    public void btnTjClick(View v)
	{
    	// A tap on the button can come before the date field loses focus, so the focus-loss check
    	// is run by hand here. If the check rewrote the text, the date was rejected and submission
    	// stops.
    	if(mEditJcrq.hasFocus())
    	{
    		String strJcrq=mEditJcrq.getText().toString();
    		mEditJcrq.getOnFocusChangeListener().onFocusChange(mEditJcrq, false);
    		if(!strJcrq.equals(mEditJcrq.getText().toString()))
    		{
    			return;
    		}
    	}
    	// The collector name is the only required input; the counts and notes may be empty.
    	if(mEditSfyxm.getText().toString().length() ==0)
    	{
    		Constant.mMsgDialog.ShowErrDialog("请输入收发员姓名");
    		return;
    	}
    	
    	showDialog("提示", "正在提交数据,请稍等...");
	}
	@Override
	protected void doTimeMethod() {
		String fgf="#|";
		StringBuffer sb=new StringBuffer("");
		// Every value is preceded by "#|", so the string starts with a separator and an empty
		// input still keeps its slot as "#|#|". Values are told apart only by position across the
		// 18 slots, and V_TDJH fills two of them.
		sb.append(fgf)
		.append(Constant.mPubProperty.getTdxt("V_SFDM"))
		.append(fgf)
		.append(Constant.mPubProperty.getTdxt("V_TDJH"))
		.append(fgf)
		.append(Constant.mPubProperty.getTdxt("V_TDJH"))
		.append(fgf)
		.append(mStrQrq)
		.append(fgf)
		.append(Constant.mPubProperty.getTdxt("V_YGBH"))
		.append(fgf)
		.append(Constant.mPubProperty.getTdxt("V_YGXM"))
		.append(fgf)
		.append(bundle.getString("V_ZJDID"))
		.append(fgf)
		.append(bundle.getString("C_XYQDBZ"))
		.append(fgf)
		.append(bundle.getString("N_TDD"))
		.append(fgf)
		.append(mEditSfyxm.getText().toString())
		.append(fgf)
		.append(fwqk)
		.append(fgf)
		.append(mEditrjjsl.getText().toString())
		.append(fgf)
		.append(mEdit7twjs.getText().toString())
		.append(fgf)
		.append(mEdit7_60wjs.getText().toString())
		.append(fgf)
		.append(mEdit60tyswjs.getText().toString())
		.append(fgf)
		.append(mEditQt.getText().toString())
		.append(fgf)
		.append(bundle.getString("V_ZJDMC"))
		.append(fgf)
		.append(StaticFuncs.getDateTime("yyyy.MM.dd"));
		
		
		rest = Constant.mUipsysClient.sendData("600119", sb.toString()); 	
	}
	
	PubData rest = null; 
	@Override
	protected void doReturnMethod()
	{
		// A null reply is reported as a format error.
		if(rest==null)
		{
			String Err = "格式错误";
			Constant.mMsgDialog.ShowErrDialog(Err);
			return;
		}
		
		String ydm = rest.GetValue("HV_YDM");
		// Only "0000" in HV_YDM counts as success; any other code shows the text in HV_ERR.
		if(!ydm.equals("0000"))
		{
			String Err = rest.GetValue("HV_ERR");
			Constant.mMsgDialog.ShowErrDialog(Err);
			return;
		}
		else
		{
			String Err = "提交数据成功";
			Constant.mMsgDialog.Show(Err);
			
			// The success path sets RESULT_OK for the caller and closes this screen.
			setResult(RESULT_OK);
			this.finish();
			
			return;
		}	
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with the original intent and finishes, and the key is still
		// passed to the base handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED,getIntent());
	         finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
