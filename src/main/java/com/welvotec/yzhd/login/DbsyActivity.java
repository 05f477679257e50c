/*
 * Shows the to-do menu as a grid whose tiles depend on which subsystem login flags are TRUE and
 * whose badge counts come from the local database. getAdapterData builds the list and a new
 * adapter; onCreate calls it once, and onRestart calls it again so counts are recomputed whenever
 * the user comes back. The click handler switches on each tile's id, which keeps its slot index
 * even when earlier tiles are absent.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.KhddxxDb;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.dbsy.BkdbActivity;
import com.welvotec.yzhd.dbsy.GgxxActivity;
import com.welvotec.yzhd.dbsy.KhddxxDbActivity;
import com.welvotec.yzhd.dbsy.PtdbActivity;
import com.welvotec.yzhd.dbsy.StdbActivity;
import com.welvotec.yzhd.dbsy.YjlsdbActivity;
import com.welvotec.yzhd.login.MenuGridAdapter.GridViewItem;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能说明：待办事宜</p>
 */
public class DbsyActivity extends BaseActivity {
	@ViewInject(id = R.id.gridview)
	GridView gridview ;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	private MenuGridAdapter mMenuGridAdapter = null;
	
	/**
	 * Holds only the visible tiles and is replaced wholesale by getAdapterData, so the click
	 * listener always reads the current list.
	 */
	ArrayList<GridViewItem> alist ;
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("KKK", getClass().getName()+"<<<<<<onRestart");
		// Dropping the old adapter and list before rebuilding means tiles that appeared or
		// vanished since the last visit, for example after a login flag changed, are reflected
		// along with fresh counts.
		mMenuGridAdapter = null ;
		alist = null ;
		this.getAdapterData() ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		mTopTitle.setText(getResources().getString(R.string.main_dbsy_bt));
		
		this.getAdapterData();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridViewItem gvi = alist.get(position);
				switch (gvi.id) {
				case 0:
					Intent ggxx = new Intent();
					ggxx.setClass(DbsyActivity.this, GgxxActivity.class);
					startActivity(ggxx);
					break;
				case 1:
					
					// Platform to-do is blocked while both ONLY_POST and PTSJ_START are TRUE; the
					// message tells the user base data is still downloading.
					if(Constant.mPubProperty.getSystem("ONLY_POST").equals("TRUE")&&Constant.mPubProperty.getSystem("PTSJ_START").equals("TRUE")){
						String Err = "正在下载基础数据，请稍后。";
						MessageDialog Msg = new MessageDialog(DbsyActivity.this);
						Msg.ShowErrDialog(Err);
					}
					else{
					// 平台待办
					Intent ptdb = new Intent();
					ptdb.setClass(DbsyActivity.this, PtdbActivity.class);
					startActivity(ptdb);
					}
					break;
				case 2:
					// 商投待办
					Intent stdb = new Intent();
					stdb.setClass(DbsyActivity.this, StdbActivity.class);
					startActivity(stdb);
					break;
				case 3:
					// 营业待办
					Intent lsdb1 = new Intent();
					lsdb1.setClass(DbsyActivity.this, YjlsdbActivity.class);
					startActivity(lsdb1);
					break;
				case 4:
					// 报刊待办
					Intent ydbk = new Intent();
					ydbk.setClass(DbsyActivity.this, BkdbActivity.class);
					startActivity(ydbk);
					break;
				case 5:
					// 客户订单
					Intent khddxx = new Intent();
					khddxx.setClass(DbsyActivity.this, KhddxxDbActivity.class);
					startActivity(khddxx);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Evaluates six slots in order and keeps each non-null tile. Slot 0, notices, is always shown;
	 * the rest depend on login flags, and slots 3 and 5 share the YYLOGIN_OK flag.
	 */
	private void getAdapterData(){
		alist = new ArrayList<GridViewItem>();
		GridViewItem gvi = null;
		for (int i = 0; i < 6; i++) {
			gvi = null;
	    	  switch (i) {
		        case 0:
		          gvi = new GridViewItem();
				  gvi.text = getResources().getString(R.string.main_gggl);
				  gvi.imgid = R.drawable.s028;
			      gvi.nums = 0;
			      // A null list leaves the badge at 0.
			      List<DbsyDb> list = DbsyDb.getGgxxList(0);
			      if(list != null){
			    	 gvi.nums = list.size() ;
			      }
				  break;
		         case 1:
		        	 if (Constant.mPubProperty.getTdxt("TDLOGIN_OK").equals("TRUE")
								|| Constant.mPubProperty.getPtnq("NQLOGIN_OK").equals("TRUE")) {
						 
						 gvi = new GridViewItem();
						 gvi.text = getResources().getString(R.string.main_ptdb);
						 gvi.imgid = R.drawable.s029;
						 // One tile sums the counts for MODE_PYTD and MODE_PTNQ, because either
						 // login enables it.
						 gvi.nums = DbsyDb.getDbsyNumsByMode(Constant.MODE_PYTD)+DbsyDb.getDbsyNumsByMode(Constant.MODE_PTNQ);		
					 }
		        	 
		         break;

    		    case 2:
    		    	
    		    	if (Constant.mPubProperty.getSwtd("SWLOGIN_OK").equals("TRUE")) {
    		    		
    		    		gvi = new GridViewItem();
    		    		gvi.text = "商投待办";
    		    		gvi.imgid = R.drawable.s030;
    		    		gvi.nums = DbsyDb.getDbsyNumsByMode(Constant.MODE_SWTD);
    		    		
    		    	}
    		    	
    		    	break;
    		    case 3:
    		    	if (Constant.mPubProperty.getYyxt("YYLOGIN_OK").equals("TRUE")) {
    		    		
    		    		gvi = new GridViewItem();
    		    		gvi.text = "营业待办";
    		    		gvi.imgid = R.drawable.s031;
    		    		gvi.nums = YjlsdbDb.getDbsyNumsByMode();
    		    	}
    		    	
    		    	break;
    		    case 4:
				if (Constant.mPubProperty.getBkls("BKLOGIN_OK").equals("TRUE")) {
					
					gvi = new GridViewItem();
					gvi.text = "报刊待办";
					gvi.imgid = R.drawable.s032;
					gvi.nums = DbsyDb.getDbsyNumsByMode(Constant.MODE_BKLS);
					
				}
				
				break;
				
				case 5:
					if (Constant.mPubProperty.getYyxt("YYLOGIN_OK").equals("TRUE")) {
						
						gvi = new GridViewItem();
						gvi.text = "客户订单信息";
						gvi.imgid = R.drawable.s033;
						gvi.nums = KhddxxDb.getDbsyNumsByUserId(Constant.mPubProperty.getSystem("USERID"));
						
					}
					
					break;
		       default:
		          break ;
		   }
			if(gvi != null){
				// The id comes from the slot index, not the list position, so with slot 1 hidden
				// the second tile has id 2 and opens StdbActivity.
				gvi.id = i ;
				alist.add(gvi);
			}
		}
		// A new adapter is attached on every call rather than refreshing the old one.
		mMenuGridAdapter = new MenuGridAdapter(this,alist);
		gridview.setAdapter(mMenuGridAdapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	protected boolean callbackScan(String code) {
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
