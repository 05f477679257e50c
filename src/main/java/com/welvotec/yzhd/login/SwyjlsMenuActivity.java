/*
 * Shows the business-mail collection menu: up to four grid cells, one per permitted function
 * 110–113, plus digit keys 1–4. Grid cells 0 and 1 and all four keys do not open a screen
 * directly. They set showFlag and call showDialog, and the overridden doTimeMethod and
 * doReturnMethod then act on that flag. For flags 8–11, doReturnMethod refreshes customer and
 * product data through YjlskhxxDb and YjlscpbzDb before starting the chosen screen. Grid cells 2
 * and 3 start their query and delete screens straight away, without that refresh.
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
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.FfgxDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.YjlscpbzDb;
import com.welvotec.yzhd.bean.YjlskhxxDb;
import com.welvotec.yzhd.yjls.DzyhcxActivity;
import com.welvotec.yzhd.yjls.DzyhlsActivity;
import com.welvotec.yzhd.yjls.GkffActivity;
import com.welvotec.yzhd.yjls.GnxblsActivity;
import com.welvotec.yzhd.yjls.KhdzglActivity;
import com.welvotec.yzhd.yjls.KslsActivity;
import com.welvotec.yzhd.yjls.SwlscxActivity;
import com.welvotec.yzhd.yjls.SwlsscActivity;
import com.welvotec.yzhd.yjls.SwpllsActivity;
import com.welvotec.yzhd.yjls.SwyjlsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SwyjlsMenuActivity extends BaseActivity {
	
	@ViewInject(id=R.id.head_left_btn,click="doTopLeft")
	TextView mTopLeft;
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id=R.id.gridview)
	GridView gridview;
	/**
	 * Grid backing list; each map carries "ID" 0–3, a label and an icon, in index order, with
	 * denied functions left out.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;	
	/**
	 * Only indices 0–3 have a case, so the loop produces at most this many cells.
	 */
	private int mItemCount = 4;
	private int showFlag = 0;	//对话框结束后在doReturnMethod中执行的操作
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_gridview);
		this.addActivity(this);	
		
		mTopTitle.setText("商务邮件揽收");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);
		
		//生成动态数组，加入数据		
        listItem = new ArrayList<HashMap<String, Object>>();     
        // Index i needs function 110+i; e.g. without 110 the first cell is the batch collection
        // entry carrying ID 1.
        for(int i = 0 ; i < mItemCount ; i++ ) {
            HashMap<String, Object> map = null;
            switch( i ) {
                    case 0:
                    	if( FuncDb.isExistsFunc(110) ) {                        
                            map = new HashMap<String, Object>();
                            map.put("ID", i) ;
                            map.put("ItemText", "1.商务现场\n揽收")  ;
                            map.put("ItemImage", R.drawable.yjls06);
                    	}
                        break;
                    case 1:
                    	if( FuncDb.isExistsFunc(111) ) {                        
                            map = new HashMap<String, Object>();
                            map.put("ID", i) ;
                            map.put("ItemText", "2.商务邮件\n批量揽收")  ;
                            map.put("ItemImage", R.drawable.yjls07);
                    	}
                        break;
                    case 2:
                    	if( FuncDb.isExistsFunc(112) ) {                        
                            map = new HashMap<String, Object>();
                            map.put("ID", i) ;
                            map.put("ItemText", "3.商务邮件\n揽收查询")  ;
                            map.put("ItemImage", R.drawable.yjls15);
                    	}
                        break;
                    case 3:
                    	if( FuncDb.isExistsFunc(113) ) {                        
                            map = new HashMap<String, Object>();
                            map.put("ID", i) ;
                            map.put("ItemText", "4.商务揽收\n邮件删除")  ;
                            map.put("ItemImage", R.drawable.yjls16);
                    	}
                        break;
            }
            if( map != null )
            	listItem.add(map);          
        }

        // Debug log of how many cells were built after permission filtering.
        Log.d("KKK","size=" + listItem.size());
        
        //生成适配器的ImageItem 与动态数组的元素相对应
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                listItem,//数据源 
                R.layout.layout_gridview_item,//显示布局
                new String[] {"ItemImage","ItemText"}, //数据源的属性字段   
                new int[] {R.id.ItemButton,R.id.ItemText });  //资源文件中的file中的附属件

        gridview.setAdapter(saImageItems);

        //添加点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                	// arg2 is the grid position; the stored "ID", not the position, picks the
                	// action below.
                	HashMap<String, Object> map = listItem.get(arg2);
                	if( map == null )
                		Log.d("KKK","arg2=" + arg2);
                	int id = (Integer) map.get("ID");
                	switch( id ) {
	                	case 0:
	                		// showFlag is assigned before showDialog so that doReturnMethod, which
	                		// switches on it, chooses on-site collection (8) or batch collection
	                		// (9).
	                		showFlag = 8;
	            			showDialog("","正在更新大宗用户信息");
	                		break;
	                	case 1:
	                		showFlag = 9;
	            			showDialog("","正在更新大宗用户信息");
	                		break;
	                	case 2:
	                		Intent intent10 = new Intent();
		            		intent10.setClass(SwyjlsMenuActivity.this, SwlscxActivity.class);
		            		startActivity(intent10);	
	                		break;
	                	case 3:
	                		Intent intent11 = new Intent();
		            		intent11.setClass(SwyjlsMenuActivity.this, SwlsscActivity.class);
		            		startActivity(intent11);	
	                		break;
                	}
                }
        });
	}
	
	@Override
	protected void doTimeMethod() {
		// Sleeps 50 ms for flags 1–3 and 5–11; flag 0 and any other value do nothing here.
		switch( showFlag ) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
        	try{
	    		Thread.sleep(50);
	    	}catch (InterruptedException e) {
	    		e.printStackTrace();
	    	}					
			break;
		}																						
	}
	
	@Override
	protected void doReturnMethod() {
		// In each case the data refresh call completes before startActivity is reached, so the
		// screen opens only after the update returns.
		switch( showFlag ) {
			case 1:
				// A negative result from updateFfgx shows an error through Constant.mMsgDialog and
				// opens no screen; the result of DzyhDb.updateDzyh in cases 2–7 is not checked.
				if( FfgxDb.updateFfgx(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM")) < 0 )
					Constant.mMsgDialog.Show("更新分发关系错误");
				else {
					Intent intent1 = new Intent();
					intent1.setClass(SwyjlsMenuActivity.this, GkffActivity.class);
					startActivity(intent1);
				}
				break;
			case 2:
				DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));
				Intent intent2 = new Intent();
				intent2.setClass(SwyjlsMenuActivity.this, DzyhlsActivity.class);
				startActivity(intent2);				                    
				break;
			case 3:
				DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));
				Intent intent3 = new Intent();
				intent3.setClass(SwyjlsMenuActivity.this, GnxblsActivity.class);
				startActivity(intent3);			
				break;
			case 5:
				DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));
				Intent intent5 = new Intent();
				intent5.setClass(SwyjlsMenuActivity.this, DzyhcxActivity.class);
				startActivity(intent5);				                    
				break;
			case 6:
				DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));
				Intent intent6 = new Intent();
				intent6.setClass(SwyjlsMenuActivity.this, KslsActivity.class);
				startActivity(intent6);				                    
				break;
			case 7:
				DzyhDb.updateDzyh(Constant.mPubProperty.getYyxt("V_JGID"), Constant.mPubProperty.getYyxt("V_SFDM"));
				Intent intent7 = new Intent();
				intent7.setClass(SwyjlsMenuActivity.this, KhdzglActivity.class);
				startActivity(intent7);				                    
				break;
			case 8:
				// Flags 8–11 share the refresh pair updateKhxx then updateSwyjxx and differ only
				// in target: 8 on-site, 9 batch, 10 query, 11 delete.
				YjlskhxxDb.updateKhxx();
				YjlscpbzDb.updateSwyjxx();
				Intent intent8 = new Intent();
				intent8.setClass(SwyjlsMenuActivity.this, SwyjlsActivity.class);
				startActivity(intent8);			                    
				break;
			case 9:
				YjlskhxxDb.updateKhxx();
				YjlscpbzDb.updateSwyjxx();
				Intent intent9 = new Intent();
				intent9.setClass(SwyjlsMenuActivity.this, SwpllsActivity.class);
				startActivity(intent9);			                    
				break;	
			case 10:
				YjlskhxxDb.updateKhxx();
				YjlscpbzDb.updateSwyjxx();
				Intent intent10 = new Intent();
				intent10.setClass(SwyjlsMenuActivity.this, SwlscxActivity.class);
				startActivity(intent10);
				break;
			case 11:
				YjlskhxxDb.updateKhxx();
				YjlscpbzDb.updateSwyjxx();
				Intent intent11 = new Intent();
				intent11.setClass(SwyjlsMenuActivity.this, SwlsscActivity.class);
				startActivity(intent11);
				break;
		}	
	}
	
	public void doTopLeft(View view) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with the incoming intent and finishes. Keys 1–4 map to flags
		// 8–11 (functions 110–113), so unlike grid cells 2 and 3, the query and delete keys go
		// through the dialog and the data refresh.
		switch( keyCode ){
	    case KeyEvent.KEYCODE_BACK: 
	    	this.setResult(RESULT_CANCELED, this.getIntent());
			finish();
	    	break;
	    case KeyEvent.KEYCODE_1:
	    	if( FuncDb.isExistsFunc(110) ) {
				showFlag = 8;
    			showDialog("","正在更新大宗用户信息");
			}
	    	break;
	    case KeyEvent.KEYCODE_2:
	    	if( FuncDb.isExistsFunc(111) ) {
	    		showFlag = 9;
    			showDialog("","正在更新大宗用户信息");
			}
			break;
	    case KeyEvent.KEYCODE_3:
	    	if( FuncDb.isExistsFunc(112) ) {
	    		showFlag = 10;
    			showDialog("","正在更新大宗用户信息");
			}
			break;	
	    case KeyEvent.KEYCODE_4:
	    	if( FuncDb.isExistsFunc(113) ) {
	    		showFlag = 11;
    			showDialog("","正在更新大宗用户信息");
			}
	    	break;
	    }
		// Every key, handled here or not, is forwarded to the base class, and its return value is
		// returned.
		return super.onKeyDown(keyCode, event);			
	}

	@Override
	protected boolean callbackScan(String value) {
		return true;
	}
}
