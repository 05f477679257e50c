/*
 * Builds the mail collection menu, where each of up to ten entries appears only when its function
 * code is granted or, for the last one, when the province code matches. The click handler switches
 * on each entry's stored ID. Several entries are blocked in offline mode (LXMS equal to "1") or
 * until V_DATAUPDATE equals today's date as a yyyyMMdd string. When that stamp is not today,
 * onCreate starts a background thread that refreshes distribution relations, e-banking customers
 * and mail type data in sequence. The thread writes today's stamp only at the end, and that stamp
 * is what unlocks the blocked entries.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.FfgxDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.LsYwcpbDb;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.yjls.DzyhcxActivity;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;
import com.welvotec.yzhd.yjls.GkffActivity;
import com.welvotec.yzhd.yjls.KhddxxActivity;
import com.welvotec.yzhd.yjls.KhdzglActivity;
import com.welvotec.yzhd.yjls.KslrNewActivity;
import com.welvotec.yzhd.yjls.LxsjscActivity;
import com.welvotec.yzhd.yjls.YjgzcxActivity;
import com.welvotec.yzhd.yjls.YjzfcxActivity;
import com.welvotec.yzhd.yjls.YzbmcxActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邮件揽收菜单
 * 
 */
public class YjlsActivity extends BaseActivity
{
	@ViewInject(id=R.id.gridview)
	GridView gridview;
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	/**菜单项 总数*/
	private int mItemCount = 10;
	/**菜单列表*/
	private ArrayList<HashMap<String, Object>> listItem = null;
	/**客户分发标志  -1更新中 0未成功 1成功*/
	private int iFfgxFlag = 0;
	 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		
		mTopTitle.setText("邮件揽收");
		
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<mItemCount;i++)
		{
			HashMap<String, Object> map = null;
			switch(i)
			{
				case 0:
					// Function codes are not in index order: index 3 checks 516 while index 4
					// checks 515, and index 5 checks 508.
					if (FuncDb.isExistsFunc(501))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "1.邮件揽收");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls01);//添加图像资源的ID
					}	
					break;					
				case 1:
					if (FuncDb.isExistsFunc(502))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "2快速揽收");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls02);//添加图像资源的ID
					}
					break;
				case 2:
				    if (FuncDb.isExistsFunc(503))
				    {
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "3.离线数据\n上传");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls03);//添加图像资源的ID	
				    }
				break;
				case 3:
					if (FuncDb.isExistsFunc(516))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "4.邮政编码\n查询");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls04);//添加图像资源的ID	
					}
					break;
				case 4:
					if (FuncDb.isExistsFunc(515))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "5.大宗用户\n查询");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls05);//添加图像资源的ID
					}
					break;
				case 5:
					if (FuncDb.isExistsFunc(508))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "6.邮件资费\n试算");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls11);//添加图像资源的ID	
					}
					break;
				case 6:
					if (FuncDb.isExistsFunc(509))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "7.邮件跟踪\n查询");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls12);//添加图像资源的ID	
					}
					break;
				case 7:
					if (FuncDb.isExistsFunc(510))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "8.客户对账\n管理");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls13);//添加图像资源的ID
					}
					break;
				case 8:
					if (FuncDb.isExistsFunc(512))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "9.辅助分拣\n封发");//按序号做ItemText
						map.put("ItemImage", R.drawable.yjls14);//添加图像资源的ID
					}
					break;
				case 9:
				    // This entry depends on the province code V_SFDM matching Constant.V_XZGLSFDM
				    // instead of on a function code.
				    if(Constant.mPubProperty.getTdxt("V_SFDM").equals(Constant.V_XZGLSFDM))
					{
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText", "10.客户订单\n揽收");//按序号做ItemText
						map.put("ItemImage", R.drawable.bk007);//添加图像资源的ID
					}
					break;
			}
			if(map!=null)
				listItem.add(map);
		}
		Log.d("KKK","size="+listItem.size());
		
		SimpleAdapter saItem = new SimpleAdapter(this,
			listItem,//数据来源 
			R.layout.layout_gridview_item,
			
			//动态数组与ImageItem对应的子项		
			new String[] {"ItemImage","ItemText"}, 
			
			//菜单项布局中图片与文字控件的ID
			new int[] {R.id.ItemButton, R.id.ItemText}
		);
		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				HashMap<String, Object> map = listItem.get(arg2);
				if(map==null)
					Log.d("KKK","arg2="+arg2);
				// Hidden entries leave gaps, so position and ID differ. For example, if code 502
				// is absent, position 1 holds ID 2 (offline data upload), which is why the switch
				// uses the stored ID.
				int ID = (Integer) map.get("ID");
				Intent intent;
				switch(ID){
					case 0://邮件揽收
						//当离线标识为1时,不能使用其他模块
						if (Constant.mPubProperty.getSystem("LXMS").equals("1"))
						{
							Constant.mMsgDialog.Show("离线模式下无法操作该模块");
						}
						else if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd")))
						{
							// Reached while V_DATAUPDATE is not today's date string, meaning the
							// refresh started in onCreate has not yet finished successfully today;
							// the user is asked to wait.
							new MessageDialog(YjlsActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
						}						
						else
						{
							intent = new Intent();
							intent.setClass(YjlsActivity.this, DzyhlsNewActivity.class);	//新支付流水	
							startActivity(intent);
						}
						break;
					case 1://快速揽收
						// Unlike entry 0, quick collection checks only the data date and is still
						// allowed in offline mode.
						if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd")))
						{
							new MessageDialog(YjlsActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
						}
						else
						{
							intent = new Intent();
							intent.setClass(YjlsActivity.this, KslrNewActivity.class);	//新快速揽收
							startActivity(intent);
						}
						break;
					case 2://离线数据上传
						//当离线标识为1时,不能使用其他模块
						if (Constant.mPubProperty.getSystem("LXMS").equals("1"))
						{
							Constant.mMsgDialog.Show("离线模式下无法操作该模块");
						}
						else
						{
							intent = new Intent();
							intent.setClass(YjlsActivity.this, LxsjscActivity.class);	//离线数据上传
							startActivity(intent);
						}
						break;
					case 3://邮政编码查询
						// Entries 3, 5, 6 and 9 open their screens with no offline or data date
						// check.
						intent = new Intent();
						intent.setClass(YjlsActivity.this, YzbmcxActivity.class);
						startActivity(intent);
						break;
					case 4://大宗用户查询
						//当基础数据正常下载到本地才启动此模块
						if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd")))
						{
							new MessageDialog(YjlsActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
						}
						else
						{
							intent = new Intent();
							intent.setClass(YjlsActivity.this, DzyhcxActivity.class);
							startActivity(intent);
						}
						break;
					case 5://邮件资费试算
						intent = new Intent();
						intent.setClass(YjlsActivity.this, YjzfcxActivity.class);
						startActivity(intent);
						break;
					case 6://邮件跟踪查询
						intent = new Intent();
						intent.setClass(YjlsActivity.this, YjgzcxActivity.class);
						startActivity(intent);						
						break;
					case 7://客户对账管理
						//当基础数据正常下载到本地才启动此模块
						if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd")))
						{
							new MessageDialog(YjlsActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
						}
						else
						{
							intent = new Intent();
							intent.setClass(YjlsActivity.this, KhdzglActivity.class);
							startActivity(intent);
						}
						break;
					case 8://辅助分拣封发
						//当基础数据正常下载到本地才启动此模块
						if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd")))
						{
							new MessageDialog(YjlsActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
						}
						else
						{
							iFfgxFlag = 1;
							if (iFfgxFlag == 0)
							{
								Constant.mMsgDialog.Show("更新分发关系错误");
							}
							else
							{
								intent = new Intent();
								intent.setClass(YjlsActivity.this, GkffActivity.class);
								startActivity(intent);
							}
						}
						
						break;
					case 9: //客户订单揽收
						intent = new Intent(YjlsActivity.this,KhddxxActivity.class);
						startActivity(intent);
				}
			}
		});
		
		//如果当前日期不等于上次下载日期 按顺序下载主数据
		if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").
				equals(StaticFuncs.getDateTime("yyyyMMdd")))
		{
			// Each step runs only if the one before it succeeded, meaning a non-negative return.
			// Distribution relations come first, then e-banking customers, then mail type info and
			// the date stamp. If any step fails, the stamp is not written, so the next onCreate on
			// the same day starts the whole refresh again and the blocked entries stay locked.
			new Thread(){
				@Override
				public void run() {
					//客户分发关系
					int iErr = 0;
					iFfgxFlag = -1;					
					// Both updates take the organisation id V_JGID and the province code V_SFDM
					// from the Yyxt properties.
					iErr = FfgxDb.updateFfgx(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));
					if (iErr < 0)
						iFfgxFlag = 0;
					else
					{
						iFfgxFlag = 1;
						
						//客户电子银行更新
						iErr = DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));					
						if (iErr >= 0)
						{
							LsYwcpbDb.updateYjzlxx();//邮件种类信息							
							//设置系统参数是否下载成功标志
							Constant.mPubProperty.setSystem("V_DATAUPDATE", StaticFuncs.getDateTime("yyyyMMdd"));
						}
					}
				}				
			}.start();//启动客户分发关系线程
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//回调方法
	/**
	 * 扫描结果
	 * @param result
	 * @return 返回真表示处理了该结果，返回假调用基类(显示"条码错误")
	 */
	@Override
	protected boolean callbackScan(String result)
	{
		// Every scan is reported as handled, so the base class never receives a scan from this
		// screen.
		return true;
	}
	////////////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////////
	//键盘处理方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bResult;
		switch (keyCode) 
		{
			// With no launch extras the method returns false without finishing, leaving the back
			// key unconsumed here. With extras it returns RESULT_CANCELED with the launching
			// intent to the caller, then finishes.
			case KeyEvent.KEYCODE_BACK:{
				if (getIntent().getExtras() == null)
					bResult = false;
				else
				{
					setResult(RESULT_CANCELED, getIntent());
					finish();
					bResult = true;
				}
				break;
			}
			default:
				// Every other key goes to the base class, and its result is returned unchanged.
				bResult = super.onKeyDown(keyCode, event);
				break;
		}
		return bResult;
	}
	
}
