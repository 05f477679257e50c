/*
 * Shows how many records of each kind are held offline for upload and opens a detail screen for
 * the chosen kind. onCreate reads five counts and builds one list row per count. The row click
 * handler checks the count for the chosen row and then starts PtdatainfoActivity with the row
 * number. When that screen returns RESULT_OK, onActivityResult reads the counts again and rebuilds
 * the list. The five count fields are shared by the list builders and the click handler, so they
 * must be refreshed before the rows are rebuilt.
 */
package com.welvotec.yzhd.tdxt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.GpsDb;
import com.welvotec.yzhd.bean.JkdxxDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.view.MessageDialog;

/** 
 * 离线数据上传
 */ 
public class PtdataupActivity extends BaseActivity 
{
    //标题
    @ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;  
	
    //列表
    @ViewInject(id=R.id.tdqk_listView)
    EnlargeList mBlist;
    
    /**
     * The click handler reads these cached counts, not the row text, so they must stay in step
     * with what the rows show.
     */
    private int gjcount = 0;						  //跟段检查数量
	private int tdcount = 0;						  //邮件反馈数量
	private int hzcount = 0;                              //回执数量
	private int gpscount = 0;						       //外勤采集数量
	private int jkdcount = 0;						       //监控点数量
   
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tdqk);
        mTopTitle.setText("离线数据上传");
        
        //添加到活动栈
        this.addActivity(this);
        
        //获取数据 
        gjcount = PtyjxqDb.GetGjscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
        tdcount = PtyjxqDb.GetTdscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
        hzcount = PtyjxqDb.GetHzscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
        // The GPS count is taken with an empty filter, while the other four counts are filtered by
        // the V_TDJH property value.
        gpscount = GpsDb.GetGpsCount("");
        jkdcount = JkdxxDb.GetJkdxxCount(Constant.mPubProperty.getTdxt("V_TDJH"));
        
        mBlist.setFont(1, true, 20);
        
        // Rows are appended in a fixed order that the click handler and the C_MOD value rely on;
        // for example, the third row appended (回执登记) is selected row 3 and is checked against
        // hzcount.
        BaseListItem al = new BaseListItem();
        al.addStringToList("跟段检查:"+ gjcount 	+ "条");
        mBlist.append(al);
        al = new BaseListItem();
        al.addStringToList("邮件反馈:"+ tdcount  + "条");
        mBlist.append(al);
        al = new BaseListItem();
        al.addStringToList("回执登记:"+ hzcount 	+ "条");
        mBlist.append(al);
        al = new BaseListItem();
        al.addStringToList("外勤采集:"+ gpscount + "条");
        mBlist.append(al);
        al = new BaseListItem();
        al.addStringToList("监控点数据:"+ jkdcount + "条");
        mBlist.append(al);
       
       
        mBlist.refresh();
        
        //行点击
        mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// getSelectRow is compared with 1 to 5 in append order, so the first row counts as
				// 1 here, not 0.
				if(mBlist.getSelectRow() == 1)
				{
					// A zero count shows an error dialog and returns before any screen is started;
					// for example, with hzcount 0 a click on row 3 never opens PtdatainfoActivity.
					if(gjcount == 0)
					{
					 	String Err = "没有数据明细。";
		    			MessageDialog Msg = new MessageDialog(PtdataupActivity.this);
		    			Msg.ShowErrDialog(Err);
		    			return;
					}
				}
				else if (mBlist.getSelectRow() == 2)
			    {
			 	   if(tdcount == 0)
			 	   {
			 		  String Err = "没有数据明细。";
		    		  MessageDialog Msg = new MessageDialog(PtdataupActivity.this);
		    	 	  Msg.ShowErrDialog(Err);
		    	 	  return;
			 	   }
			    }
			    else if(mBlist.getSelectRow() == 3)
				{
					if(hzcount == 0)
				    {
					 	String Err = "没有数据明细。";
		    	 	 	MessageDialog Msg = new MessageDialog(PtdataupActivity.this);
		    	 	 	Msg.ShowErrDialog(Err);
		    	 	 	return;
				    }
				}
				else if(mBlist.getSelectRow() == 4)
				{
					if(gpscount == 0)
				    {
				 		String Err = "没有数据明细。";
		    	 	 	MessageDialog Msg = new MessageDialog(PtdataupActivity.this);
		    	 	 	Msg.ShowErrDialog(Err);
		    	 	 	return;
				    }
				}
				else if (mBlist.getSelectRow() == 5)
				{
					if(jkdcount == 0)
				    {
			 		   String Err = "没有数据明细。";
			    	   MessageDialog Msg = new MessageDialog(PtdataupActivity.this);
			    	   Msg.ShowErrDialog(Err);
			    	   return;
				    }
				}
				
				// This is reached when the chosen row's count is nonzero, or when the selected row
				// is outside 1 to 5. The row number is sent as C_MOD, and request code 1 is the
				// code onActivityResult checks for.
				Intent intent = new Intent();
				Bundle date = new Bundle();
				date.putInt("C_MOD" ,mBlist.getSelectRow());
				intent.setClass(PtdataupActivity.this, PtdatainfoActivity.class);
				intent.putExtras(date);
				PtdataupActivity.this.startActivityForResult(intent,1);	
			}
		});
    }
    
    //返回后响应
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK return from the request-code-1 detail screen triggers a reload; any
		// other result leaves the old counts and rows in place.
		if (requestCode == 1 && resultCode == RESULT_OK) 
	    {
			//重新获取数据
			gjcount = PtyjxqDb.GetGjscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
			tdcount = PtyjxqDb.GetTdscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
			hzcount = PtyjxqDb.GetHzscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
			gpscount = GpsDb.GetGpsCount("");
			jkdcount = JkdxxDb.GetJkdxxCount(Constant.mPubProperty.getTdxt("V_TDJH"));
			
			// Clearing first keeps the list at five rows; without it the fresh rows would follow
			// the old ones, giving ten.
			mBlist.clear();
			
			// The font and rows are built exactly as in onCreate, so any change to the row labels
			// or order must be made in both places.
			mBlist.setFont(1, true, 20);
			BaseListItem al = new BaseListItem();
	        al.addStringToList("跟段检查:"+ gjcount + "条");
	        mBlist.append(al);
	        al = new BaseListItem();
	        al.addStringToList("邮件反馈:"+ tdcount + "条");
	        mBlist.append(al);
	        al = new BaseListItem();
	        al.addStringToList("回执登记:"+ hzcount + "条");
	        mBlist.append(al);
	        al = new BaseListItem();
	        al.addStringToList("外勤采集:"+ gpscount + "条");
	        mBlist.append(al);
	        al = new BaseListItem();
	        al.addStringToList("监控点数据:"+ jkdcount + "条");
	        mBlist.append(al);
	        mBlist.refresh();
	    }
	}
    
    // 按键事件
  	public boolean onKeyDown(int keyCode, KeyEvent event) 
  	{
  		if (keyCode == KeyEvent.KEYCODE_BACK) 
  		{
  			// Back reports RESULT_CANCELED to the caller and finishes, and the key event is still
  			// passed on to the superclass afterwards.
  			setResult(RESULT_CANCELED, this.getIntent());
  			this.finish();
  		}
  		return super.onKeyDown(keyCode, event);
  	}
}
