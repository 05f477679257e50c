/*
 * Shows a paged list of item numbers and their handling status for today, LINE rows per page. The
 * first page is requested when onCreate opens the progress dialog: doTimeMethod sends it, and
 * doReturnMethod fills the list and moves PAGE to 2. Later pages are fetched inside the list's
 * next-page listener, which appends rows and advances PAGE. Both paths share PAGE and rest. On an
 * error or an empty reply they set the list's maximum count to its current size to mark the end.
 */
package com.welvotec.yzhd.tdxt;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NqyjjscxActivity extends BaseActivity {

	/**标题*/
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.nqyjjscx_listview)
	PaginList mBlist;
	
	
	/**
	 * Page size, passed both to the list and in each request.
	 */
	private int LINE=20;
	/**
	 * Next page to request, starting at 1. It advances after a successful first page in
	 * doReturnMethod, or in the listener.
	 */
	private int PAGE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nqyjjscx);
		addActivity(this);
		mTopTitle.setText("邮件接收处理情况");
		
		//不需要展开列表
		mBlist.setShowExtend(false);
		
		
		//请求数据条数
		mBlist.setCountPerPage(LINE);
		//请求下一页数据
		mBlist.setOnGetNextListener(new PaginList.OnGetNextListener() {
			public int getContent(PaginList plist) {
				// With PAGE at 1, nothing is fetched here; control falls through to the increment
				// and returns 0.
				if(PAGE>1)
				{
					Log.d("翻页提示", "进入翻页。");
					//判断现有的第几页 进行分页加载
					String fgf = "#|";
					
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");//可以方便地修改日期格式			
					Date date = new Date();
					String dateStr=dateformat.format(date);
					
					StringBuffer sb=new StringBuffer("");
					// Same layout as the first-page request: V_TDJH, today's date as yyyy.MM.dd,
					// C_TDBC, an empty slot from the doubled separator, then LINE and PAGE. There
					// is no leading separator.
					sb.append(Constant.mPubProperty.getTdxt("V_TDJH"))
					.append(fgf)
					.append(dateStr)
					.append(fgf)
					.append(Constant.mPubProperty.getTdxt("C_TDBC"))
					.append(fgf)
					.append(fgf)
					.append(LINE)
					.append(fgf)
					.append(PAGE);
					
					rest = Constant.mUipsysClient.sendData("600046", sb.toString());

					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");
					Log.d("NqyjjscxActivity", "ydm=["+ydm+"]fhm="+fhm);	
					if (!ydm.equals("0000")) {
						// Capping the maximum at the current count marks the list as complete;
						// returning 1 reports that no page was added.
						mBlist.setMaxCount(mBlist.getItemCount());
						return 1;
					}
					else {
						if(rest.GetCollectRow("YJHM")==0)
						{
							//设置到最后
							mBlist.setMaxCount(mBlist.getItemCount());
							return 1;
						}
						
						for (int i = 0; i < rest.GetCollectRow("YJHM"); i++) {
							BaseListItem al = new BaseListItem();
							al.addStringToList("邮件号码："+rest.GetValue("YJHM", i, 0));
							
							// Status codes "1", "2" and "3" map to labels; any other value leaves
							// the entry with only its number.
							if(rest.GetValue("YJHM",i,1).equals("1"))
							{
								al.addStringToList("处理状态：" + "邮件已接收");
							}
							else if(rest.GetValue("YJHM",i,1).equals("2"))
							{
								al.addStringToList("处理状态：" + "邮件接收成功");
							}
							else if(rest.GetValue("YJHM",i,1).equals("3"))
							{
								al.addStringToList("处理状态：" + "撤单改址");
							}
							mBlist.append(al);
						}
					}
				}
				
				//翻页+1
				PAGE++;
				return 0;
			}
		});
		
		showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources
				.getString(R.string.sys_loginning));
		
	}
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		
		String fgf = "#|";
		
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");//可以方便地修改日期格式			
		Date date = new Date();
		String dateStr=dateformat.format(date);
		
		StringBuffer sb=new StringBuffer("");
         
		sb.append(Constant.mPubProperty.getTdxt("V_TDJH"))
		.append(fgf)
		.append(dateStr)
		.append(fgf)
		.append(Constant.mPubProperty.getTdxt("C_TDBC"))
		 .append(fgf)
		 .append(fgf)
		 .append(LINE)
		 .append(fgf)
		 .append(PAGE);
		
		rest = Constant.mUipsysClient.sendData("600046", sb.toString());			
	}
	
	PubData rest = null;
	@Override
	protected void doReturnMethod() {
		String ydm = rest.GetValue("HV_YDM");
		String fhm = rest.GetValue("V_FHM");
		Log.d("NqyjjscxActivity", "ydm=["+ydm+"]fhm="+fhm);
		if (ydm.equals("0000"))
		{
			// Rows are added here only for the first page; later pages arrive through the
			// listener.
			if(PAGE==1)
			{
				int iMax=rest.GetCollectRow("YJHM");
				if(iMax==0)
				{
					// An empty first page marks the list complete at its current size.
					mBlist.setMaxCount(mBlist.getItemCount());
					return;
				}
				
				for(int i=0;i<iMax;i++)
				{
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件号码："+rest.GetValue("YJHM", i, 0));
					
					if(rest.GetValue("YJHM",i,1).equals("1"))
					{
						al.addStringToList("处理状态：" + "邮件已接收");
					}
					else if(rest.GetValue("YJHM",i,1).equals("2"))
					{
						al.addStringToList("处理状态：" + "邮件接收成功");
					}
					else if(rest.GetValue("YJHM",i,1).equals("3"))
					{
						al.addStringToList("处理状态：" + "撤单改址");
					}
					mBlist.append(al);
				}
				//刷新列表
				mBlist.refresh();
				
				//翻页+1
				PAGE++;
			}	
		}
		else {
			// An error shows HV_ERR and also ends paging.
			String Err = rest.GetValue("HV_ERR");
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog(Err);
			
			mBlist.setMaxCount(mBlist.getItemCount());
			return;
		}	
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back finishes the screen with RESULT_OK and the original intent.
			setResult(RESULT_OK,getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
