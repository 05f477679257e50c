/*
 * Builds the business-delivery menu. It is a grid whose cells are made only for the functions the
 * user holds, each cell opening one delivery screen, and digit keys 0–9 open the same screens.
 * onCreate fills listItem with one map per permitted function and hands it to a SimpleAdapter. The
 * click listener reads the stored "ID" back from the clicked map, so grid position and function
 * index need not match. onKeyDown repeats the permission check for each key, since a key can be
 * pressed for a cell that was never built. The right header button shows a toast with the current
 * delivery session's details.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.swtd.StdataupActivity;
import com.welvotec.yzhd.swtd.StdhyyActivity;
import com.welvotec.yzhd.swtd.StdjjyjxzActivity;
import com.welvotec.yzhd.swtd.SthzclActivity;
import com.welvotec.yzhd.swtd.StqdxzActivity;
import com.welvotec.yzhd.swtd.SttdqkActivity;
import com.welvotec.yzhd.swtd.StyjcxglActivity;
import com.welvotec.yzhd.swtd.StyjfkActivity;
import com.welvotec.yzhd.swtd.StyjghActivity;
import com.welvotec.yzhd.swtd.ZbjsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SwtdActivity extends BaseActivity {
	
	/**
	 * The annotation binds the header's left button and names doTopLeft as its click handler;
	 * mTopRight is wired the same way to doTopRight.
	 */
	@ViewInject(id=R.id.head_left_btn,click="doTopLeft")
	TextView mTopLeft;
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id=R.id.head_right_btn,click="doTopRight")
	TextView mTopRight;
	
	@ViewInject(id=R.id.gridview)
	GridView gridview;
	/**
	 * Backing list for the grid adapter; each entry holds "ID" (the function index 0–9),
	 * "ItemText" and "ItemImage", and list order equals grid position.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;	
	/**
	 * Number of indices the build loop tries; only 0–9 have a case, so a larger value adds no
	 * cells because an unmatched index leaves map null.
	 */
	private int mItemCount = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_gridview);
		this.addActivity(this);	
		
		mTopTitle.setText("商务投递");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);
		mTopRight.setBackgroundResource(R.drawable.newdd);
		
		//生成动态数组，加入数据		
        listItem = new ArrayList<HashMap<String, Object>>();     
        // Indices are tried in order; a map is made only when FuncDb reports the matching function
        // number (index 0 uses 114, indices 1–9 use 101–109), so cells keep index order and denied
        // ones leave no gap.
        for(int i = 0 ; i < mItemCount ; i++ ) {
            HashMap<String, Object> map = null;
            switch( i ) {
                    case 0:
                    	// The total package receipt cell needs both function 114 and the delivery
                    	// property V_YGQX equal to "1"; the key-0 shortcut checks the same pair.
                    	if( FuncDb.isExistsFunc(114) && Constant.mPubProperty.getSwtd("V_YGQX").equals("1") ) {  
	                            map = new HashMap<String, Object>();
	                            // Storing the index as "ID" lets the click handler recover the
	                            // function after skipped entries shift positions; e.g. without
	                            // function 101, position 1 holds ID 2.
	                            map.put("ID", i) ;
	                            map.put("ItemText", "0.总包接收")  ;
	                            map.put("ItemImage", R.drawable.xb002);
                    	}
                    	break;
                    case 1:
                    	if( FuncDb.isExistsFunc(101) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "1.待交接邮件下载")  ;
	                            map.put("ItemImage", R.drawable.s010);
                    	}
                        break;
                    case 2:
                    	if( FuncDb.isExistsFunc(102) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "2.邮件勾挑上传")  ;
	                            map.put("ItemImage", R.drawable.xb001);
                    	}
                        break;
                    case 3:
                    	if( FuncDb.isExistsFunc(103) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "3.清单下载")  ;
	                            map.put("ItemImage", R.drawable.s020);
                    	}
                        break;
                    case 4:
                    	if( FuncDb.isExistsFunc(104) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "4.投递预约")  ;
	                            map.put("ItemImage", R.drawable.s013);
                    	}
                        break;
                    case 5:
                    	if( FuncDb.isExistsFunc(105) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "5.投递反馈")  ;
	                            map.put("ItemImage", R.drawable.s026);
                    	}
                        break;
                    case 6:
                    	if( FuncDb.isExistsFunc(106) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "6.回执登记")  ;
	                            map.put("ItemImage", R.drawable.s018);
                    	}
                        break;
                    case 7:
                    	if( FuncDb.isExistsFunc(107) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "7.实际投递情况")  ;
	                            map.put("ItemImage", R.drawable.s012);
                    	}
                        break;
                    case 8:
                    	if( FuncDb.isExistsFunc(108) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "8.归班数据上传")  ;
	                            map.put("ItemImage", R.drawable.s011);
                    	}
                        break;
                    case 9:
                    	if( FuncDb.isExistsFunc(109) ) {                        
	                            map = new HashMap<String, Object>();
	                            map.put("ID", i) ;
	                            map.put("ItemText", "9.邮件查询")  ;
	                            map.put("ItemImage", R.drawable.s016);
                    	}
                        break;
            }
            // A null map means the function was denied, so nothing is added for that index.
            if( map != null )
            	listItem.add(map);          
        }

        //生成适配器的ImageItem 与动态数组的元素相对应
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                listItem,//数据源 
                R.layout.layout_gridview_item,//显示布局
                new String[] {"ItemImage","ItemText"}, //数据源的属性字段   
                new int[] {R.id.ItemButton,R.id.ItemText });  //资源文件中的file中的附属件

        // The listener reads listItem, the same list the adapter displays, so a click position
        // always indexes the entry that was drawn there.
        gridview.setAdapter(saImageItems);

        //添加点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                	// arg2 is the grid position, not the function index; with entry 0 shown and
                	// functions 101 and 102 missing, a click at position 1 reads ID 3 and opens
                	// StqdxzActivity.
                	HashMap<String, Object> map = listItem.get(arg2);
                	int id = (Integer) map.get("ID");
                	switch( id ) {
                		case 0:
                			Intent intent0 = new Intent();
							intent0.setClass(SwtdActivity.this, ZbjsActivity.class);
							startActivity(intent0);
                			break;
	                	case 1:
							Intent intent1 = new Intent();
							intent1.setClass(SwtdActivity.this, StdjjyjxzActivity.class);
							startActivity(intent1);
	                		break;
	                	case 2:
	                        Intent intent2 = new Intent();
							intent2.setClass(SwtdActivity.this, StyjghActivity.class);
							startActivity(intent2);
	                		break;
	                	case 3:
	                		Intent intent3 = new Intent();
							intent3.setClass(SwtdActivity.this, StqdxzActivity.class);
							startActivity(intent3);
	                		break;
	                	case 4:
                				// The appointment, feedback and receipt screens (IDs 4–6) are
                				// started for a result with request code 1 and an empty "V_YJHM"
                				// string extra; the other IDs are started plainly.
                				Intent intent4 = new Intent();
                				Bundle bundle4 = new Bundle();					
    							bundle4.putString("V_YJHM", "");	
                    			intent4.setClass(SwtdActivity.this, StdhyyActivity.class);
                    			intent4.putExtras(bundle4);
                    			startActivityForResult(intent4,1);
	                		break;
	                	case 5:
                				Intent intent5 = new Intent();
                				Bundle bundle5 = new Bundle();					
    							bundle5.putString("V_YJHM", "");	
                    			intent5.setClass(SwtdActivity.this, StyjfkActivity.class);
                    			intent5.putExtras(bundle5);
                    			startActivityForResult(intent5,1);
	                		break;
	                	case 6:
		                		Intent intent6 = new Intent();
		                		Bundle bundle6 = new Bundle();					
    							bundle6.putString("V_YJHM", "");	
		                		intent6.setClass(SwtdActivity.this, SthzclActivity.class);
		                		intent6.putExtras(bundle6);
		                		startActivityForResult(intent6,1);
	                		break;
	                	case 7:
		                		Intent intent7 = new Intent();
		                		intent7.setClass(SwtdActivity.this, SttdqkActivity.class);
		                		startActivity(intent7);				                    
	                		break;
	                	case 8:
		                		Intent intent9 = new Intent();
		                		intent9.setClass(SwtdActivity.this, StdataupActivity.class);
		                		startActivity(intent9);				                    
	                		break;
	                	case 9:
		                		Intent intent10 = new Intent();
		                		intent10.setClass(SwtdActivity.this, StyjcxglActivity.class);
		                		startActivity(intent10);				                    
	                		break;
                	}
                }
        });
	}
	
	/**
	 * Closes this menu without setting a result, unlike the back key in onKeyDown.
	 */
	public void doTopLeft(View view) {
		finish();
	}
	
	public void doTopRight(View view) {
		// Builds a multi-line summary from the delivery properties held in Constant.mPubProperty
		// plus today's date formatted as yyyy.MM.dd, and shows it long and centered on screen.
		Toast toast = Toast.makeText(this, "投递局号：" + Constant.mPubProperty.getSwtd("V_TDJH")
				+ "\n机构名称："+Constant.mPubProperty.getSwtd("V_JGMC")
				+ "\n员工工号："+Constant.mPubProperty.getSwtd("V_YGBH")			
				+ "\n员工姓名："+Constant.mPubProperty.getSwtd("V_YGXM") 
				+ "\n班        次："+Constant.mPubProperty.getSwtd("C_TDBC")
				+ "\n段        道："+Constant.mPubProperty.getSwtd("V_TDDH")	
				+ "\n投递日期："+StaticFuncs.getDateTime("yyyy.MM.dd"), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);  
        toast.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with the incoming intent and then finishes; each digit key
		// opens the screen of the grid ID with the same number, guarded by the same function check
		// used when building the grid.
		switch( keyCode ){
	    case KeyEvent.KEYCODE_BACK: 
	    	this.setResult(RESULT_CANCELED, this.getIntent());
			finish();
	    	break;
	    case KeyEvent.KEYCODE_0:
	    	if( FuncDb.isExistsFunc(114) && Constant.mPubProperty.getSwtd("V_YGQX").equals("1") ) {
				Intent intent10 = new Intent();
				intent10.setClass(SwtdActivity.this, ZbjsActivity.class);
				startActivity(intent10);
			}
	    	break;
	    case KeyEvent.KEYCODE_1:
	    	if( FuncDb.isExistsFunc(101) ) {
				Intent intent1 = new Intent();
				intent1.setClass(SwtdActivity.this, StdjjyjxzActivity.class);
				startActivity(intent1);
			}
	    	break;
	    case KeyEvent.KEYCODE_2:
	    	if( FuncDb.isExistsFunc(102) ) {
		        Intent intent2 = new Intent();
				intent2.setClass(SwtdActivity.this, StyjghActivity.class);
				startActivity(intent2);
			}
			break;
	    case KeyEvent.KEYCODE_3:
	    	if( FuncDb.isExistsFunc(103) ) {
	    		Intent intent3 = new Intent();
				intent3.setClass(SwtdActivity.this, StqdxzActivity.class);
				startActivity(intent3);
			}
			break;	
	    case KeyEvent.KEYCODE_4:
	    	// Keys 4–6 pass the same empty V_YJHM extra and request code 1 as grid IDs 4–6.
	    	if( FuncDb.isExistsFunc(104) ) {
        			Intent intent4 = new Intent();
        			Bundle bundle4 = new Bundle();					
					bundle4.putString("V_YJHM", "");	
	    			intent4.setClass(SwtdActivity.this, StdhyyActivity.class);
	    			intent4.putExtras(bundle4);
	    			startActivityForResult(intent4,1);
			}
			break;
	    case KeyEvent.KEYCODE_5:
	    	if( FuncDb.isExistsFunc(105) ) {
        			Intent intent5 = new Intent();
    				Bundle bundle5 = new Bundle();					
					bundle5.putString("V_YJHM", "");	
	    			intent5.setClass(SwtdActivity.this, StyjfkActivity.class);
	    			intent5.putExtras(bundle5);
	    			startActivityForResult(intent5,1);
			}
	    	break;	
	    case KeyEvent.KEYCODE_6:
	    	if( FuncDb.isExistsFunc(106) ) {
            		Intent intent6 = new Intent();
					Bundle bundle6 = new Bundle();					
					bundle6.putString("V_YJHM", "");	
            		intent6.setClass(SwtdActivity.this, SthzclActivity.class);
            		intent6.putExtras(bundle6);
            		startActivityForResult(intent6,1);
			}
			break;
	    case KeyEvent.KEYCODE_7:
	    	if( FuncDb.isExistsFunc(107) ) {
            		Intent intent7 = new Intent();
            		intent7.setClass(SwtdActivity.this, SttdqkActivity.class);
            		startActivity(intent7);				                    
			}
			break;
	    case KeyEvent.KEYCODE_8:
	    	if( FuncDb.isExistsFunc(108) ) {
            		Intent intent8 = new Intent();
            		intent8.setClass(SwtdActivity.this, StdataupActivity.class);
            		startActivity(intent8);				                    
			}
			break;
	    case KeyEvent.KEYCODE_9:
	    	if( FuncDb.isExistsFunc(109) ) {
            		Intent intent9 = new Intent();
            		intent9.setClass(SwtdActivity.this, StyjcxglActivity.class);
            		startActivity(intent9);				                    
			}
	    	break;
	    }
		// Every key, handled here or not, is still passed to the base class, and its return value
		// is returned.
		return super.onKeyDown(keyCode, event);			
	}
	
}
