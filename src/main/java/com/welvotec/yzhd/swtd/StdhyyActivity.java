/*
 * Drives a phone-appointment screen for one mail item: it looks the item up in a local list by
 * number (typed, scanned or passed in), shows the recipient's details, lets the user dial them and
 * times the call, and offers dialogs to set an appointment time, record a non-delivery outcome, or
 * edit contact details. Each action sets the mode field Mod and calls showDialog; doTimeMethod
 * then does the work for that mode (a local query, a local update or a sendData request) and
 * doReturnMethod reads the stored result to update the screen. The result sits in the fields rest
 * and mStyjxqDb between those two steps.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Several dialog widgets are held in fields because they are created inside click handlers and
 * read later by other listeners and by doTimeMethod. For that reason the edit and feedback paths
 * only work after their dialogs have been opened at least once.
 */
public class StdhyyActivity extends BaseActivity
{
	@ViewInject(id=R.id.head_title_textview)
    TextView mTopTitle;
	@ViewInject(id = R.id.dhyy_yjhm)
	YjhmDelSearchEdit edit_yjhm; //邮件号码输入框
	@ViewInject(id = R.id.dhyy_listyjhm)
	TextView text_yjhm; //邮件号码
	@ViewInject(id = R.id.dhyy_khxm)
	TextView text_khxm; //客户姓名
	@ViewInject(id = R.id.dhyy_lxdz)
	TextView text_lxdz; //联系地址
	@ViewInject(id = R.id.dhyy_lxdh)
	TextView text_lxdh; //联系电话
	@ViewInject(id = R.id.dhyy_smsj)
	TextView text_smsj; //扫描时间
	@ViewInject(id = R.id.dhyy_yysj)
	TextView text_yysj; //预约时间
	@ViewInject(id = R.id.dhyy_bhsj)
	TextView text_bhsj; //拨号时间
	@ViewInject(id = R.id.dhyy_thsc)
	TextView text_thsc; //通话时长
	@ViewInject(id = R.id.dhyy_call)
	ImageView view_call; //拨号按钮
	
	private TextView dialog_yysj; //预约时间
	private ImgDelEdit dialog_khxm;//客户姓名
	private ImgDelEdit dialog_lxdz;//联系地址
	private ImgDelEdit dialog_lxdh;//联系电话

	/**
	 * Reply from the last sendData call, filled in doTimeMethod and read in doReturnMethod. The
	 * offline feedback path never sets or reads it.
	 */
	private PubData rest;
	/**
	 * Selects the branch of doTimeMethod and doReturnMethod: 1 is the contact-info edit, 2 is the
	 * local lookup by mail number, 3 is the feedback submit. Mod stays 0 until the first action,
	 * and no branch matches 0.
	 */
	private int Mod = 0;
	private Spinner spinner_hour = null;//选择时间
	private Spinner spinner_minute = null;//选择时间
	private DateTimeDialog dialog_ytrq = null;
	
	/**
	 * Rows found by the lookup in mode 2. Only the first row is shown.
	 */
	private List<StyjxqDb> mStyjxqDb;
	private AlertDialog yyzt_dlg = null;//邮件状态弹出框
	private Spinner spinner_ztxz = null;//邮件状态下拉列表
	private Spinner spinner_wttyy = null;//未妥投原因下拉列表
	private ImgDateEdit edit_yyrq = null;//预约日期选择框
	private TextView text_ztxz = null;//邮件状态选择文字说明
	private TextView text_ytrq = null;//预约日期选择文字说明
	
	//反馈信息
	private String yjhm = "";				//邮件号码
	/**
	 * The mail status and the non-delivery reason code are set by the reason spinner listener.
	 * They are sent together with the remaining feedback fields, which stay empty unless something
	 * else assigns them.
	 */
	private String yjzt = "";				//邮件状态
	private String qsbz = "";				//签收标志
	private String dlrxm = "";				//代领人姓名
	private String zjhm = "";				//证件号码
	private String wttyydm = "";			//投递未投原因
	private String ytrq = "";				//预约日期
	private String qssj = "";				//签收时间
	/**
	 * Start and end times of a call, in the format yyyy-MM-dd HH:mm:ss. kssj is set when the phone
	 * goes off-hook and cleared once a duration has been shown.
	 */
	private String kssj;					//开始时间
	private String jssj;					//结束时间
	/**
	 * Created and registered on the first tap of the call button, then unregistered in onDestroy.
	 */
	private MyPhoneStateListener mPhoneListener = null;	//电话状态监听
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stdhyy);
		// 显示标题
		mTopTitle.setText("投递预约");
		
		//绑定数据
		Bundle date = getIntent().getExtras();
		// A non-empty V_YJHM extra fills the search box and starts the same lookup that a search
		// or a scan would start.
		if(!date.getString("V_YJHM").equals(""))
		{
			edit_yjhm.getEditView().setText(date.getString("V_YJHM"));
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
		
		// Registers this activity with the base class's activity list, whose handling is defined
		// there.
		addActivity(this);
		// The search only runs when the edit text is non-empty; the value argument is ignored in
		// favour of the current text.
		edit_yjhm.setOnYjhmSearchEditListener(new YjhmDelSearchEdit.OnYjhmSearchEditListener()
		{
			@Override
			public void search(String value)
			{
				if(!edit_yjhm.getEditView().getText().toString().equals(""))
				{
					Mod = 2;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
				}
			}
		});
		// The call button stays hidden until a lookup finds a phone number made only of digits.
		view_call.setVisibility(View.INVISIBLE);
		view_call.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The number dialled is whatever the phone text view shows, so it follows any
				// later edit of the contact info.
				StaticFuncs.callTelphone(StdhyyActivity.this, text_lxdh.getText().toString());
				
				//状态监听
				TelephonyManager callStatu = null; //定义电话管理器
				callStatu = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				//通过电话管理器设置监听状态和状态 
				if(mPhoneListener == null)
				{
					// The null check means repeated taps register only one listener with the
					// TelephonyManager, so call events are not reported twice.
					mPhoneListener = new MyPhoneStateListener();
					callStatu.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
			}
		});
		//显示按钮
		GridView gridview = (GridView) findViewById(R.id.dhyy_grid);
		ArrayList<HashMap<String,Object>> lstImageItem = new ArrayList<HashMap<String,Object>>();
		// Builds four grid entries whose positions 0 to 3 match the cases in ItemClickListener.
		// Reordering them changes which dialog each entry opens.
		for(int i=0; i < 4; i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			switch(i){
			case 0:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "本班可投");
				break;
			case 1:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "其他处理");
				break;
			case 2:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "信息修改");
				break;
			case 3:
				map.put("ItemImage", android.R.drawable.ic_menu_search);
				map.put("ItemText", "扫描");
				break;
			default:
				break;
			}
			lstImageItem.add(map);
		}
		// The keys ItemImage and ItemText map to the image and text views of each grid cell in the
		// same order as the two arrays.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, 
				R.layout.layout_yjfkitem, new String [] {"ItemImage","ItemText"},
				new int[] {R.id.yjfk_ItemImage,R.id.yjfk_ItemText});
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	protected void doTimeMethod()
	{
		super.doTimeMethod();
		
		//信息修改网络交互
		if(Mod == 1)
		{
			// The request fields are joined with "#|" in the order mail number, name, phone,
			// address. For example "N#|A#|P#|D" is sent under code 600007. This order differs from
			// the argument order of the local UpdataKhxx call.
			String fgf = "#|";
			String sendstr = 
				text_yjhm.getText().toString()
				+ fgf + dialog_khxm.getText().toString()
				+ fgf + dialog_lxdh.getText().toString()
				+ fgf + dialog_lxdz.getText().toString();
			rest = Constant.mUipsysClient.sendData("600007", sendstr);
		}
		//掉记录本地数据库方法
		else if(Mod == 2)
		{
			// Queries the local list using the V_TDJH property and the search box text, not the
			// displayed mail number.
			mStyjxqDb = StyjxqDb.SelectYjxxByYjhm(
					Constant.mPubProperty.getSwtd("V_TDJH"),
					edit_yjhm.getEditView().getText().toString());
		}
		//反馈
		else if(Mod == 3)
		{
			// The sign-off time uses dots in the date and is sent or stored with the feedback,
			// unlike the dashed format used for the scan time.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date date = new Date();
			qssj = dateformat.format(date);
			
			//判断是否离线反馈
			if(Constant.mPubProperty.getSystem("StOff-Line").equals("True"))
			{
				// In offline mode the feedback is only written locally, with flag "0". The online
				// success path writes the same record with "1".
				String Pd;
				Pd="0";
				StyjxqDb.UpdataFkxx(yjzt,qsbz,dlrxm,zjhm,wttyydm,qssj,ytrq,Pd,
						text_yjhm.getText().toString(),		//邮件号码
						Constant.mPubProperty.getSwtd("V_TDJH"),			//数据库id
						"","","");
			}
			else
			{
				// Eight fields are joined by "#|": mail number, status, sign flag, proxy name, ID
				// number, reason code, sign time and appointment date, and sent under code 600009.
				String fgf = "#|";
				String sendstr =
					text_yjhm.getText().toString() +	// 邮件号码
					fgf + yjzt + fgf + qsbz +
					fgf + dlrxm + fgf + zjhm +
					fgf + wttyydm + fgf + qssj +
					fgf + ytrq;
				rest = Constant.mUipsysClient.sendData("600009", sendstr);
			}
		}
	}
	
	@Override
	protected void doReturnMethod()
	{
		//如果是信息修改网络交互返回方法
		if(Mod == 1)
		{
			String ydm = rest.GetValue("HV_YDM");	// 返回代码
			String fhm = rest.GetValue("V_FHM");	// 返回码
			Log.d("StdhyyActivity", "ydm=["+ydm+"]fhm="+fhm);
			// A return code of "0000" means success. Only then is the local record updated, from
			// the new dialog values keyed by the old displayed values, and the screen refreshed.
			// Any other code shows the server's HV_ERR text and leaves everything unchanged.
			if(ydm.equals("0000"))
			{
				//修改本地数据库,
				StyjxqDb.UpdataKhxx(
					dialog_lxdz.getText().toString(),	//联系地址
					dialog_khxm.getText().toString(),	//联系人
					dialog_lxdh.getText().toString(),	//联系电话
					text_lxdz.getText().toString(),		//原联系地址
					text_khxm.getText().toString(),		//原联系人
					text_lxdh.getText().toString());	//原联系电话
				//刷新当前界面
				text_khxm.setText(dialog_khxm.getText().toString());
				text_lxdz.setText(dialog_lxdz.getText().toString());
				text_lxdh.setText(dialog_lxdh.getText().toString());
				
				String Err = "信息修改成功。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
			else
			{
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		}
		//掉记录本地数据库方法返回方法
		else if(Mod == 2)
		{
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			// A null result and an empty list both show the same "not in list" message, and the
			// previously displayed record stays on screen.
			if(mStyjxqDb == null || mStyjxqDb.size()== 0)
			{
				String Err = "清单中无该邮件记录。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
			else
			{
				text_yjhm.setText(mStyjxqDb.get(0).getYjhm());
				text_lxdz.setText(mStyjxqDb.get(0).getSjrdz());
				text_khxm.setText(mStyjxqDb.get(0).getSjrxm());
				
				//处理客户电话
				String dhhm = mStyjxqDb.get(0).getSjrdh();
				text_lxdh.setText(dhhm);
				// The call button is shown only for a non-empty number made solely of digits. For
				// example "0123" shows it, while "012-3" or a number with spaces hides it.
				if(!dhhm.equals("") && TextUtils.isDigitsOnly(dhhm))
				{
					view_call.setVisibility(View.VISIBLE);
				}
				else
					view_call.setVisibility(View.INVISIBLE);
				text_lxdh.setText(dhhm);
				// The scan time shown is the moment the lookup result is displayed, not a value
				// taken from the record.
				text_smsj.setText(timeformat.format(date));
				// No value, an empty string or the text "null" all count as no appointment.
				if(mStyjxqDb.get(0).getDhyysj()==null||mStyjxqDb.get(0).getDhyysj().equals("")||mStyjxqDb.get(0).getDhyysj().equals("null"))
					text_yysj.setText("未进行预约");
				else 
					text_yysj.setText(mStyjxqDb.get(0).getDhyysj());
			}
		}
		//反馈
		else if(Mod == 3)
		{
			// Copies the search box text into yjhm. The submitted feedback itself used the
			// displayed mail number.
			yjhm = edit_yjhm.getEditView().getText().toString();
			// Both branches test the same offline property that doTimeMethod tested, so the
			// message always matches the path that actually ran.
			if(Constant.mPubProperty.getSystem("StOff-Line").equals("True"))
			{
				String Err = "离线反馈成功！";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
				// Clears the search box and all displayed details so that the next item starts
				// blank. The dial time and call duration texts are not cleared.
				edit_yjhm.getEditView().setText("");
				text_yjhm.setText("");
				text_khxm.setText("");
				text_lxdz.setText("");
				text_lxdh.setText("");
				text_smsj.setText("");
				text_yysj.setText("");
			}
			else
			{
				//调用网络接口
				String ydm = rest.GetValue("HV_YDM");	// 返回代码
				String fhm = rest.GetValue("V_FHM");	// 返回码
				Log.d("YjtdActivity", "ydm=["+ydm+"]fhm="+fhm);
				if(ydm.equals("0000"))
				{
					// After the server accepts the feedback, the same record is written locally
					// with flag "1" to mark it as submitted online.
					StyjxqDb.UpdataFkxx(yjzt,qsbz,dlrxm,zjhm,wttyydm,qssj,ytrq,"1",
							text_yjhm.getText().toString(),		//邮件号码
							Constant.mPubProperty.getSwtd("V_TDJH"),			//数据库id
							"","","");
					String Err = "邮件反馈成功！";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
					edit_yjhm.getEditView().setText("");
					text_yjhm.setText("");
					text_khxm.setText("");
					text_lxdz.setText("");
					text_lxdh.setText("");
					text_smsj.setText("");
					text_yysj.setText("");
				}
				else
				{
					String Err = rest.GetValue("HV_ERR");
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				}
			}
		}
	}
	
	//扫描回调
	@Override
	protected boolean callbackScan(String code)
	{
		// A non-empty scanned code is treated like a typed search: it fills the box and starts a
		// lookup in mode 2. An empty code does nothing.
		Log.d("KKK", "code=["+code+"]");
		String str = code;
		if(str.length() > 0)
		{
			edit_yjhm.getEditView().setText(str);
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
		// Returns false for every code, including ones that were acted on.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets RESULT_CANCELED with the incoming intent, then finishes before passing the key
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_CANCELED, getIntent());
            finish();
            return super.onKeyDown(keyCode, event);
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy()
	{
		// Unregistering with LISTEN_NONE stops call events from reaching this listener after the
		// activity is gone, where they would otherwise write to dead views.
		if(mPhoneListener != null)
		{
			TelephonyManager callStatu = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			callStatu.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			mPhoneListener = null;
		}
		super.onDestroy();
	}
	//预约日期
	private BaseImgEdit.OnShowDateListener ytrq_on_listen = new BaseImgEdit.OnShowDateListener(){
		@Override
		public void show(String value)
		{
			dialog_ytrq = new DateTimeDialog(StdhyyActivity.this);
			
			// A ten-character value is read as yyyy.MM.dd: characters 0 to 4 give the year, 5 to 7
			// the month and 8 to 10 the day. Any other length leaves the dialog's defaults in
			// place.
			if(edit_yyrq.getEditView().getText().toString().length()==10)//已选择的时间
			{
				dialog_ytrq.setYear(Integer.parseInt(edit_yyrq.getEditView().getText().toString().substring(0, 4)));
				dialog_ytrq.setMonth(Integer.parseInt(edit_yyrq.getEditView().getText().toString().substring(5, 7)));
				dialog_ytrq.setDay(Integer.parseInt(edit_yyrq.getEditView().getText().toString().substring(8, 10)));
			}
			
			dialog_ytrq.setSureDateTimeListerner(dialog_ytrq_on_listen);
			dialog_ytrq.show(1);
		}
	};
	/**
	 * Writes the chosen date back in the same zero-padded yyyy.MM.dd form, for example month 3
	 * becomes "03". This keeps the ten-character parse above valid on the next open.
	 */
	private DateTimeDialog.OnSureDateTimeListener dialog_ytrq_on_listen = new DateTimeDialog.OnSureDateTimeListener()
	{
		@Override
		public void srueDateTime(DateTimeDialog dialog)
		{
			edit_yyrq.setText(
					dialog_ytrq.getYear() 	  + "."
				+ String.format("%02d", dialog_ytrq.getMonth()) + "."
				+ String.format("%02d", dialog_ytrq.getDay()));
				
		}
	};

	//选择未妥投原因
	private AdapterView.OnItemSelectedListener wttyy_on_listen = new AdapterView.OnItemSelectedListener()
	{
		// Android reports a spinner's initial selection once it is shown, so position 0 is
		// applied, setting status 3 and code 12, even if the user picks nothing.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
		{
			parent.setVisibility(View.VISIBLE);
			// Positions 0 to 3 record a non-delivery with status "3" and hide the re-delivery
			// controls. Only position 4, an extended delivery, sets status "5" and shows the
			// re-delivery choice and date.
			switch (position)
			{
			case 0:										//收件人不在指定地址
				yjzt = "3";
				wttyydm = "12";
				spinner_ztxz.setVisibility(View.INVISIBLE);
				edit_yyrq.setVisibility(View.INVISIBLE);
				text_ztxz.setVisibility(View.INVISIBLE);
				text_ytrq.setVisibility(View.INVISIBLE);
				break;
			case 1:										//收件人地址有误
				yjzt = "3";
				wttyydm = "10";
				spinner_ztxz.setVisibility(View.INVISIBLE);
				edit_yyrq.setVisibility(View.INVISIBLE);
				text_ztxz.setVisibility(View.INVISIBLE);
				text_ytrq.setVisibility(View.INVISIBLE);
				break;
			case 2:										//收件人拒收
				yjzt = "3";
				wttyydm = "13";
				spinner_ztxz.setVisibility(View.INVISIBLE);
				edit_yyrq.setVisibility(View.INVISIBLE);
				text_ztxz.setVisibility(View.INVISIBLE);
				text_ytrq.setVisibility(View.INVISIBLE);
				break;
			case 3:										//查无此人
				yjzt = "3";
				wttyydm = "11";
				spinner_ztxz.setVisibility(View.INVISIBLE);
				edit_yyrq.setVisibility(View.INVISIBLE);
				text_ztxz.setVisibility(View.INVISIBLE);
				text_ytrq.setVisibility(View.INVISIBLE);
				break;
			case 4:										//收件人要求延长投递
				yjzt = "5";
				wttyydm = "14";
				spinner_ztxz.setVisibility(View.VISIBLE);
				edit_yyrq.setVisibility(View.VISIBLE);
				text_ztxz.setVisibility(View.VISIBLE);
				text_ytrq.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};
	
	//选择小时
	private AdapterView.OnItemSelectedListener hour_on_listen = new AdapterView.OnItemSelectedListener()
	{
		// Labels the time as morning or afternoon from the hour list position. Positions 0 to 5
		// are hours 6 to 11, so picking "12" at position 6 shows afternoon.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
		{
			parent.setVisibility(View.VISIBLE);
			switch (position)
			{
			case 0://6
			case 1://7
			case 2://8
			case 3://9
			case 4://10
			case 5://11
				dialog_yysj.setText("上午" + "  " + spinner_hour.getSelectedItem().toString() + "时" + spinner_minute.getSelectedItem().toString() + "分");
				break;
			default:
				dialog_yysj.setText("下午" + "  " +spinner_hour.getSelectedItem().toString() + "时" + spinner_minute.getSelectedItem().toString() + "分");
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};
	//选择分钟
	private AdapterView.OnItemSelectedListener minute_on_listen = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
		{
			parent.setVisibility(View.VISIBLE);
			// Makes the same morning or afternoon split by parsing the hour text. Hours below 12
			// are morning, so 11 minus 12 is negative and gives morning, while 12 gives afternoon.
			int key = Integer.parseInt(spinner_hour.getSelectedItem().toString());
			if((key-12)<0)
				dialog_yysj.setText("上午" + "  " + spinner_hour.getSelectedItem().toString() + "时" + spinner_minute.getSelectedItem().toString() + "分");
			else
				dialog_yysj.setText("下午" + "  " +spinner_hour.getSelectedItem().toString() + "时" + spinner_minute.getSelectedItem().toString() + "分");
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};
	
	//宫格按钮点击监听
	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		/**
		 * Each grid position opens a different dialog. Positions 0 to 2 first require a displayed
		 * mail number, so a lookup must have succeeded before they do anything.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id)
		{
			// The item is the map built in onCreate, and its label becomes the activity title.
			HashMap<String, Object> item = (HashMap<String, Object>)parent.getItemAtPosition(position);
			//显示所选Item的ItemText
			StdhyyActivity.this.setTitle((String)item.get("ItemText"));
			
			switch (position)
			{
			case 0://预约时间
				if(text_yjhm.getText().toString().equals(""))
				{
					new MessageDialog(StdhyyActivity.this).Show("邮件信息不能为空。");
				}
				else
				{
					LayoutInflater factory = LayoutInflater.from(StdhyyActivity.this);
					View DialogView = factory.inflate(R.layout.layout_dialog_yysj, null);
					spinner_hour = (Spinner) DialogView.findViewById(R.id.dhyy_yysj_hour);
					spinner_minute = (Spinner) DialogView.findViewById(R.id.dhyy_yysj_minute);
					dialog_yysj = (TextView) DialogView.findViewById(R.id.dhyy_yysj_time);
					
					//6-22
					String[] string_hour = {"6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22"};
					// The hour spinner offers 6 to 22 and the minute spinner offers quarter hours,
					// so a stored appointment such as "14:30" can only fall on those steps.
					ArrayAdapter<String> adapter_hour = new ArrayAdapter<String>(
							StdhyyActivity.this, android.R.layout.simple_spinner_item, string_hour);
					adapter_hour.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_hour.setAdapter(adapter_hour);
					spinner_hour.setOnItemSelectedListener(hour_on_listen);
					//0/15/30/45分
					String[] string_minute = {"00","15","30","45"};
					ArrayAdapter<String> adapter_minute = new ArrayAdapter<String>(
							StdhyyActivity.this, android.R.layout.simple_spinner_item, string_minute);
					adapter_minute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_minute.setAdapter(adapter_minute);
					spinner_minute.setOnItemSelectedListener(minute_on_listen);
					
					new AlertDialog.Builder(StdhyyActivity.this)
						.setView(DialogView)
						.setPositiveButton("设置",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Stores the appointment locally as hour:minute and copies the
								// formatted label onto the screen. The label comes from the
								// spinner listeners, so it reflects the last selection they
								// reported.
								StyjxqDb.UpdataDhyysj(
										text_yjhm.getText().toString(),							//邮件号码
										Constant.mPubProperty.getSwtd("V_TDJH"),				//数据库id
										spinner_hour.getSelectedItem().toString() + ":" + spinner_minute.getSelectedItem().toString());				//预约时间
								text_yysj.setText(dialog_yysj.getText().toString());
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						})
						.create().show();
				}
				break;
			case 1://其他处理
				if(text_yjhm.getText().toString().equals(""))
				{
					new MessageDialog(StdhyyActivity.this).Show("邮件信息不能为空。");
				}
				else
				{
					LayoutInflater qtxbztfactory = LayoutInflater.from(StdhyyActivity.this);
					View DialogView = qtxbztfactory.inflate(R.layout.layout_dialog_yyzt, null);
					// These views are stored in fields because the reason listener, the date
					// listeners and the confirm handler all reach them through the fields rather
					// than through this dialog view.
					spinner_ztxz = (Spinner) DialogView.findViewById(R.id.ftt_ztxz);
					spinner_wttyy = (Spinner) DialogView.findViewById(R.id.ftt_wttyy);
					edit_yyrq = (ImgDateEdit) DialogView.findViewById(R.id.ftt_yyrq);
					text_ztxz = (TextView) DialogView.findViewById(R.id.ftt_text_ztxz);
					text_ytrq = (TextView) DialogView.findViewById(R.id.ftt_text_yyrq);
					// The re-delivery controls start hidden and only appear when the reason
					// spinner reports position 4.
					spinner_ztxz.setVisibility(View.INVISIBLE);
					edit_yyrq.setVisibility(View.INVISIBLE);
					text_ztxz.setVisibility(View.INVISIBLE);
					text_ytrq.setVisibility(View.INVISIBLE);
					
					String[] string_ztxz = {"1.下班再投","2.次日再投","3.预约再投"};
					ArrayAdapter<String> adapter_ztxz = new ArrayAdapter<String>(
							StdhyyActivity.this, android.R.layout.simple_spinner_item, string_ztxz);
					adapter_ztxz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_ztxz.setAdapter(adapter_ztxz);
					spinner_ztxz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
						{
							SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
							Date date = new Date();
							// Positions 0 and 1 fill in today's or tomorrow's date and lock the
							// field. Position 2 unlocks it and attaches the date picker.
							if(position == 0){
								//日期自动选择当天
								edit_yyrq.setText(dateformat.format(date));
								edit_yyrq.getEditView().setEnabled(false);
							}
							else if(position == 1){
								// Adds one calendar day, rolling over month and year ends, for
								// example the last day of a month becomes the first of the next.
								Calendar calendar = new GregorianCalendar();
								calendar.setTime(date);
								calendar.add(Calendar.DAY_OF_MONTH,1);//把日期往后增加一天.整数往后推,负数往前移动
								date = calendar.getTime();
								//日期自动选择明天
								edit_yyrq.setText(dateformat.format(date));
								edit_yyrq.getEditView().setEnabled(false);
							}
							else if(position == 2){
								edit_yyrq.getEditView().setEnabled(true);
								edit_yyrq.setOnShowDateListener(ytrq_on_listen);
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						}
					});
					
					// The list order must match the position cases in wttyy_on_listen, which map
					// each entry to its status and reason code.
					String[] string_wttyy = {"1.收件人不在指定地址","2.收件人地址有误","3.收件人拒收","4.查无此人","5.收件人要求延长投递"};
					ArrayAdapter<String> adapter_wttyy = new ArrayAdapter<String>(
							StdhyyActivity.this, android.R.layout.simple_spinner_item, string_wttyy);
					adapter_wttyy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_wttyy.setAdapter(adapter_wttyy);
					spinner_wttyy.setOnItemSelectedListener(wttyy_on_listen);
					
					yyzt_dlg = new AlertDialog.Builder(StdhyyActivity.this)
					.setTitle("非妥投选择")
					.setView(DialogView)
					.setPositiveButton("确认",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{	
								MessageDialog Msg = new MessageDialog(StdhyyActivity.this);
								try
								{
									// Reads the mShowing field of the dialog's superclass. Setting
									// it to false makes the automatic dismiss after a button click
									// skip closing, which keeps the dialog open when the date is
									// empty. Setting it back to true lets the explicit dismiss
									// close it.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									ytrq = edit_yyrq.getText();
									
		                	    	// Rejects an empty date text whatever reason was chosen, even
		                	    	// when the date field is hidden.
		                	    	if( ytrq.equals("") )
		                	    	{
		                	    		Msg.Show("预投日期不能为空。",3);
		                	            field.setAccessible(true);
		                	            field.set(dialog, false);
		                    	    }
		                	    	else
		                    	    {
		    							// Setting mode 3 before showDialog makes doTimeMethod
		    							// submit feedback with the yjzt, wttyydm and ytrq values
		    							// collected by this dialog.
		    							Mod = 3;
		    							showDialog(Constant.mResources.getString(R.string.sys_process_title),
		    									Constant.mResources.getString(R.string.sys_loginning));
		                	    	
		    		                field.setAccessible(true);
		    		                field.set(dialog, true);
		    		                
		    						dialog.dismiss();
		                    	    }
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					)
					.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Restores mShowing to true in case an earlier rejected
									// confirm left it false, so that this dismiss really closes
									// the dialog.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					                field.setAccessible(true);
					                field.set(dialog, true);
					                
									dialog.dismiss();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					)
					.create();
					
					yyzt_dlg.show();
					
				}
				break;
			case 2://信息修改
				if(text_yjhm.getText().toString().equals(""))
				{
					new MessageDialog(StdhyyActivity.this).Show("邮件信息不能为空。");
				}
				else
				{
					LayoutInflater factory = LayoutInflater.from(StdhyyActivity.this);
					View DialogView = factory.inflate(R.layout.layout_dialog_dhyy, null);
					dialog_khxm = (ImgDelEdit) DialogView.findViewById(R.id.dhyy_dialog_khxm);
					dialog_lxdz = (ImgDelEdit) DialogView.findViewById(R.id.dhyy_dialog_lxdz);
					dialog_lxdh = (ImgDelEdit) DialogView.findViewById(R.id.dhyy_dialog_lxdh);
					//显示本地收件人信息
					dialog_khxm.setText(text_khxm.getText().toString());
					dialog_lxdz.setText(text_lxdz.getText().toString());
					dialog_lxdh.setText(text_lxdh.getText().toString());
					
					// The dialog starts with the displayed name, address and phone. These old
					// values are kept on screen so that doReturnMethod can use them as the key of
					// the local update.
					new AlertDialog.Builder(StdhyyActivity.this)
						.setTitle("信息修改")
						.setView(DialogView)
						.setPositiveButton("修改",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								//联系人null判断
								if(dialog_khxm.getText().toString().equals(""))
									new MessageDialog(StdhyyActivity.this).Show("客户姓名不能为空。");
								//联系电话判断
								else if(dialog_lxdh.getText().toString().equals(""))
									new MessageDialog(StdhyyActivity.this).Show("联系电话不能为空。");
								//联系地址判断
								else if(dialog_lxdz.getText().toString().equals(""))
									new MessageDialog(StdhyyActivity.this).Show("联系地址不能为空。");
								//网络交互修改信息
								else
								{
									// The request is sent only after all three fields pass the
									// non-empty checks. A failed check shows a message, and the
									// dialog closes anyway.
									Mod = 1;
									showDialog(Constant.mResources.getString(R.string.sys_process_title),
											Constant.mResources.getString(R.string.sys_loginning));
								}
							}
						})
						.create().show();
				}
				break;
			case 3://扫描
				// Starts the soft scanner. Its result arrives through callbackScan.
				getSoftScan();
				break;
			}
		}
	}
	
	//状态监听
	class MyPhoneStateListener extends PhoneStateListener
	{
		/**
		 * Times a call from off-hook to the next idle state and writes the dial time and duration
		 * in seconds. For example, a lag of 90500 divided by 1000 shows "90秒", dropping the
		 * fraction.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
	    {
			switch (state)
			{
				case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
					Log.d("挂断电话",StaticFuncs.getDateTime("yyyy-MM-dd hh:mm:ss"));
					// IDLE is also reported as soon as the listener is registered. Before a call
					// kssj is null (it is cleared after each call), so no duration is shown.
					jssj = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
					if(kssj != null && jssj != null && !jssj.equals("") && !kssj.equals(""))
					{
						Log.d("查看时间","kssj="+kssj+",jssj="+jssj);
						text_thsc.setText(String.valueOf(StaticFuncs.GetTimeLag(kssj,jssj,"yyyy-MM-dd HH:mm:ss")/1000L) + "秒");
						kssj = null;
					}
					else return;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:// 接起电话状态
					Log.d("接起电话",StaticFuncs.getDateTime("yyyy-MM-dd hh:mm:ss"));
					// The start time is both stored for the duration calculation and shown as the
					// dial time.
					kssj = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
					text_bhsj.setText(kssj);
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				default:
					break;
				}
				// The idle branch returns early when there is no start time, so it skips this
				// superclass call; every other state reaches it.
				super.onCallStateChanged(state, incomingNumber);
	    }
	}
}
