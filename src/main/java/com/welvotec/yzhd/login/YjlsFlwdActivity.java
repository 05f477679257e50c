/*
 * Shows the mail-collection menu as a grid of up to nine tiles, adding each tile only when FuncDb
 * reports its function code, and opens the matching screen when a tile is tapped. onCreate fills
 * listItem and binds it to the grid through a SimpleAdapter. When the stored update date differs
 * from today, onCreate also starts a thread that refreshes bulk-user and product data and then
 * stores today's date. The click listener reads the same listItem and the same stored date, so
 * three of the tiles open only once that date matches today. A back press returns RESULT_CANCELED
 * when the activity was started with extras.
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
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.LsYwcpbDb;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.yjls.DzyhcxActivity;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;
import com.welvotec.yzhd.yjls.FfjjActivity;
import com.welvotec.yzhd.yjls.JkdxxckActivity;
import com.welvotec.yzhd.yjls.KhdzglActivity;
import com.welvotec.yzhd.yjls.YjcgActivity;
import com.welvotec.yzhd.yjls.YjgzcxActivity;
import com.welvotec.yzhd.yjls.YjzfcxActivity;
import com.welvotec.yzhd.yjls.YzbmcxActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YjlsFlwdActivity extends BaseActivity {
	@ViewInject(id = R.id.gridview)
	GridView gridview;
    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;
	
	/**
	 * Number of candidate tiles. The loop in onCreate tests indexes 0 to mItemCount - 1 against
	 * cases 0 to 8, so raising it without adding a case adds nothing, because map stays null for
	 * the new index.
	 */
	private int mItemCount = 9;

    /**
     * Rows actually shown, in grid order. The adapter and ItemClickListener share this list, and
     * the listener indexes it by adapter position.
     */
    private ArrayList<HashMap<String, Object>> listItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(YjlsFlwdActivity.this);

        mTopTitle.setText("邮件揽收");
        // Rebuilt on each onCreate, so a recreated activity checks every function code again.
        listItem = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> map = null;
        //添加数据
        for (int i = 0; i < mItemCount; i++) {
        	// Reset on each pass so that, when a tile's function check fails, the previous tile's
        	// map is not added a second time.
        	map = null;
        	switch(i){
        		case 0: if(FuncDb.isExistsFunc(501)) {
			        	    map = new HashMap<String, Object>();
 			                // "ID" keeps the loop index rather than the list position, because
 			                // rows are skipped whenever a function is missing.
 			                map.put("ID", i);
 			                map.put("ItemText", "1.邮件揽收");
 			                map.put("ItemImage", R.drawable.yjls01);
        	            }
				break;
        		case 1: if(FuncDb.isExistsFunc(502)) {
        	            	map = new HashMap<String, Object>();
                            map.put("ID", i);
                            map.put("ItemText", "2.邮件查改");
                            map.put("ItemImage", R.drawable.yjls02);
        		    }
				break;
        		case 2: if(FuncDb.isExistsFunc(503)) {
        			        map = new HashMap<String, Object>();
                            map.put("ID", i);
                            // The line break splits the label over two lines inside the tile.
                            map.put("ItemText", "3.查看缴款\n单");
                            map.put("ItemImage", R.drawable.yjls03);
        		    }
				break;
        		case 3: if(FuncDb.isExistsFunc(516)) {
        			        map = new HashMap<String, Object>();
                            map.put("ID", i);
                            map.put("ItemText", "4.分发交接");
                            map.put("ItemImage", R.drawable.yjls14);
        		    }
        		break;
        		case 4: if(FuncDb.isExistsFunc(516)) {
			                map = new HashMap<String, Object>();
			                map.put("ID", i);
			                map.put("ItemText", "5.邮政编码\n查询");
			                map.put("ItemImage", R.drawable.yjls04);
		            }
		        break;
        		case 5: if(FuncDb.isExistsFunc(515)) {
        			        map = new HashMap<String, Object>();
                            map.put("ID", i);
                            map.put("ItemText", "6.大宗用户\n查询");
                            map.put("ItemImage", R.drawable.yjls05);
        		    }
        		break;
        		case 6: if(FuncDb.isExistsFunc(508)) {
        			        map = new HashMap<String, Object>();
                            map.put("ID", i);
                            map.put("ItemText", "7.邮件资费\n试算");
                            map.put("ItemImage", R.drawable.yjls11);
        		    }
        		break;
        		case 7: if(FuncDb.isExistsFunc(509)) {
			                map = new HashMap<String, Object>();
			                map.put("ID", i);
			                map.put("ItemText", "8.邮件跟踪\n查询");
			                map.put("ItemImage", R.drawable.yjls12);
		            }
                break;
        		case 8: if(FuncDb.isExistsFunc(510)) {
			                map = new HashMap<String, Object>();
			                map.put("ID", i);
			                map.put("ItemText", "9.客户对账\n管理");
			                map.put("ItemImage", R.drawable.yjls13);
		            }
                break;
        	}
        	// Only permitted tiles enter the list, so its size ranges from 0 to 9.
        	if(null != map) listItem.add(map);
        }
        Log.d("KKK", "size="+listItem.size());

        //frm gridview  link data
        SimpleAdapter mSchedule = new SimpleAdapter(this,
                listItem,//数据来源   
                R.layout.layout_gridview_item,//gridivewfrm显示的XML布局，每一行  
                //动态数组与ImageItem对应的子项
                new String[] {"ItemImage","ItemText"},   

                //gridItem的XML文件里有一个ItemButton ItemText的ID
                new int[] {R.id.ItemButton,R.id.ItemText});  
        //添加事件监听  
        gridview.setAdapter(mSchedule);
        gridview.setOnItemClickListener(new ItemClickListener());
        
        // 基础数据当天未更新时，后台下载并记录更新日期
        if(!Constant.mPubProperty.getYyxt("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
    		// The date is written only after both updates return, and only when the bulk users
    		// were downloaded, so tiles 0, 5 and 8 stay blocked until then and a failed download is
    		// tried again the next time this menu opens. Recreating this activity before that point
    		// starts another download thread.
    		new Thread(){
    			public void run(){
    				// The result of LsYwcpbDb.updateYjzlxx is not checked, so today's date is
    				// written whenever updateDzyh returns zero or more.
    				if (DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM")) >= 0) {
    					LsYwcpbDb.updateYjzlxx();
    					Constant.mPubProperty.setYyxt("V_DATAUPDATE", StaticFuncs.getDateTime("yyyyMMdd"));
    				}
    			}
    		}.start();
        }
	}

	/**
	 * Maps a tapped row to its screen using the row's stored ID rather than its position.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
    {
		public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
				View arg1,//The view within the AdapterView that was clicked
				int arg2,//The position of the view in the adapter
				long arg3//The row id of the item that was clicked
				) {
			
			HashMap<String, Object> item=listItem.get(arg2);
			if(null==item) Log.d("KKK", "arg2="+arg2);
			// ID, not arg2, picks the screen. For example, with function 502 absent, position 1
			// holds ID 2 and opens JkdxxckActivity.
			int functype = (Integer)item.get("ID");
	        switch(functype){
	        case 0:
	        	// The stored date is read again on every tap, so tile 0 opens without reopening
	        	// this menu once the background thread writes today's date. Until then, a dialog
	        	// tells the user that data is still downloading.
	        	if(Constant.mPubProperty.getYyxt("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
		        	Intent intent0 = new Intent();
		        	intent0.setClass(YjlsFlwdActivity.this, DzyhlsNewActivity.class);
		        	startActivity(intent0);    	
	        	}else{
	        		new MessageDialog(YjlsFlwdActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
	        	}
	        	break;
	        case 1:
	        	Intent intent1 = new Intent();
	        	intent1.setClass(YjlsFlwdActivity.this, YjcgActivity.class);
	        	startActivity(intent1);
	        	break;
	        case 2:	        	
	        	Intent intent2 = new Intent();
	        	intent2.setClass(YjlsFlwdActivity.this, JkdxxckActivity.class);
	        	startActivity(intent2);
	            break;
	        case 3:
	        	Intent intent3 = new Intent();
	        	intent3.setClass(YjlsFlwdActivity.this, FfjjActivity.class);
	        	startActivity(intent3);
	        	break;
	        case 4:
	            Intent intent4 = new Intent();
			    intent4.setClass(YjlsFlwdActivity.this,  YzbmcxActivity.class);
			    startActivity(intent4);
			break;
	        case 5:
	        	// Same date check as tile 0, so this tile also waits for the background download
	        	// to finish.
	        	if(Constant.mPubProperty.getYyxt("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
		        	Intent intent5 = new Intent();
		            intent5.setClass(YjlsFlwdActivity.this, DzyhcxActivity.class);
		            startActivity(intent5);
	        	}else{
	        		new MessageDialog(YjlsFlwdActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
	        	}
	            break;
	        case 6:
	            Intent intent6 = new Intent();
	            intent6.setClass(YjlsFlwdActivity.this, YjzfcxActivity.class);
	            startActivity(intent6);
	            break;
	        case 7:
		    	// The two-argument Intent constructor sets the same target class that setClass
		    	// sets in the other cases.
		    	Intent in1 = new Intent(YjlsFlwdActivity.this, YjgzcxActivity.class);
		    	startActivity(in1);
	            break;
	        case 8:
	        	if(Constant.mPubProperty.getYyxt("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
	        	   Intent intent8 = new Intent();
		           intent8.setClass(YjlsFlwdActivity.this, KhdzglActivity.class);
		           startActivity(intent8);
	        	}else{
	        		new MessageDialog(YjlsFlwdActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
	        	}
	            break;
	        }
		}
    }

	/**
	 * Accepts any scan result without using it.
	 */
	@Override
	protected boolean callbackScan(String scanResult) {
		return true;
	}
	
	/*
	 * 监听返回键
	 * 有附加数据时设置结果并结束当前activity，返回true 不执行父onKeyDown()
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Stays false for a back press without extras, and in that case the base onKeyDown is not
		// called.
		boolean ret = false;

		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if (getIntent().getExtras()!=null) {
				// The incoming intent is passed back as the result data, so the caller receives
				// its own extras along with RESULT_CANCELED.
				setResult(RESULT_CANCELED,getIntent());
				YjlsFlwdActivity.this.finish();
				ret = true;
			}
			break;

		default:
			// Every key other than back goes to the base class unchanged.
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	
}//end class
