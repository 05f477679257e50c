/*
 * Lists the tasks of one kind between two dates, with their contact details and feedback status.
 * onCreate reads C_MODE, D_QSRQ and D_ZZRQ from the launch extras, fetches rows with
 * YjlsdbDb.GetPlinfoByRq, appends one list item per row, then refreshes once. Modes 1 and 2 differ
 * only in the title, the header text and how C_FKZT maps to a status line; any other mode leaves
 * the title unset and the list empty.
 */
package com.welvotec.yzhd.dbsy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjlsdbDb;

import java.util.List;

/**
 * <p> 功能类名：YjlsdbxqActivity </p>
 * <p> 功能描述：派揽、催办任务完成情况明细 </p>
 */
public class YjlsdbxqActivity extends BaseActivity{

	@ViewInject(id = R.id.gkmx_listView)
	EnlargeList mBlist;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	/**
	 * Holds the rows from the query; stays null when the mode is neither 1 nor 2.
	 */
	List<DbModel> dblist;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gkmx);
		addActivity(this);
		
		mBlist.setShowExtend(false);
		// The extras must come from the launching screen; the dates arrive in the dotted form
		// shown there.
		Bundle date = getIntent().getExtras();
		if(date.getInt("C_MODE") == 1)
		{
			
			mTopTitle.setText("派揽任务完成情况");
			dblist = YjlsdbDb.GetPlinfoByRq(1, date.getString("D_QSRQ"), date.getString("D_ZZRQ"));
			// A null result shows no rows, and so does an empty list.
			if(dblist != null)
			{
				for(int i = 0; i < dblist.size(); i++)
				{
					BaseListItem al = new BaseListItem();
					al.addStringToList("派揽任务");
					al.addStringToList("客户姓名：" + dblist.get(i).getString("V_LXR"));
					al.addStringToList("联系电话：" + dblist.get(i).getString("V_LXFS"));
					al.addStringToList("派揽地址：" + dblist.get(i).getString("V_PLDZ"));
					al.addStringToList("派揽物品：" + dblist.get(i).getString("V_PLWP"));
					al.addStringToList("来电时间：" + dblist.get(i).getString("D_LDSJ"));
					// In this mode only codes 3, 5 and 6 get their own line; every other value
					// falls through to 未反馈.
					if(dblist.get(i).getString("C_FKZT").equals("3"))
						al.addStringToList("确认接收。");
					else if(dblist.get(i).getString("C_FKZT").equals("5"))	//已经完成
						al.addStringToList("完成处理。");
					else if(dblist.get(i).getString("C_FKZT").equals("6"))	//退回
						al.addStringToList("退回。");
					else
						al.addStringToList("未反馈。");
					mBlist.append(al);
				}
				// The list is refreshed once, after all rows are appended, rather than after each
				// row.
				mBlist.refresh();
			}
		}
		else if(date.getInt("C_MODE") == 2)
		{
			mTopTitle.setText("催办任务完成情况");
			dblist = YjlsdbDb.GetPlinfoByRq(2, date.getString("D_QSRQ"), date.getString("D_ZZRQ"));
			if(dblist != null)
			{
				for(int i = 0; i < dblist.size(); i++)
				{
					BaseListItem al = new BaseListItem();
					al.addStringToList("催办任务");
					al.addStringToList("客户姓名：" + dblist.get(i).getString("V_LXR"));
					al.addStringToList("联系电话：" + dblist.get(i).getString("V_LXFS"));
					al.addStringToList("派揽地址：" + dblist.get(i).getString("V_PLDZ"));
					al.addStringToList("派揽物品：" + dblist.get(i).getString("V_PLWP"));
					al.addStringToList("来电时间：" + dblist.get(i).getString("D_LDSJ"));
					// This mode maps codes 1 to 4 instead, so code 3 reads differently here than
					// in mode 1.
					if(dblist.get(i).getString("C_FKZT").equals("1"))
						al.addStringToList("已经处理。");
					else if(dblist.get(i).getString("C_FKZT").equals("2"))
						al.addStringToList("已经到达。");
					else if(dblist.get(i).getString("C_FKZT").equals("3"))
						al.addStringToList("正前往。");
					else if(dblist.get(i).getString("C_FKZT").equals("4"))
						al.addStringToList("无法前往。");
					else
						al.addStringToList("未反馈。");
					mBlist.append(al);
				}
				mBlist.refresh();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The result is RESULT_CANCELED, and the launch intent is returned as
			// the result data.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
