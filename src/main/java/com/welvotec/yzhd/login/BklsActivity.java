/*
 * Builds the newspaper-collection menu grid and runs the two jobs it can start. onCreate lists up
 * to eight entries. Six of them appear only when FuncDb accepts the matching function code, and
 * the click handler either opens another screen or sets showFlag and calls showDialog.
 * doTimeMethod then does the work that showFlag names: refreshing section data, or paging address
 * records from the server into the local table inside one transaction. doReturnMethod reports the
 * outcome, which rest and bUpdate carry over, or opens the settings screen.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.JddzxxbDb;
import com.welvotec.yzhd.bean.TdjbDb;
import com.welvotec.yzhd.bkls.DbrxxActivity;
import com.welvotec.yzhd.bkls.DdcxActivity;
import com.welvotec.yzhd.bkls.DdfkcxActivity;
import com.welvotec.yzhd.bkls.DyxpActivity;
import com.welvotec.yzhd.bkls.SettingActivity;
import com.welvotec.yzhd.bkls.ShowTddDialog;
import com.welvotec.yzhd.bkls.ShowTddDialog.ShowTddDialogCallback;
import com.welvotec.yzhd.bkls.SjscActivity;
import com.welvotec.yzhd.login.MenuGridAdapter.GridViewItem;
import com.welvotec.yzhd.utils.PubData;

import java.util.ArrayList;

/**
 * <p>
 * 功能说明：报刊揽收
 * </p>
 */
public class BklsActivity extends BaseActivity {
	@ViewInject(id = R.id.gridview)
	GridView gridview ;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	private MenuGridAdapter mMenuGridAdapter = null;
	/**
	 * Number of candidate menu slots; each slot index becomes the item's id, which the click
	 * handler switches on.
	 */
	private int mItemCount = 8;
	/** 后台任务类型
	 *  1：更新数据 2：名址信息下载 **/
	private int showFlag = 0;
	
	/**
	 * Holds only the items actually shown, in display order, so a click position indexes it
	 * directly.
	 */
	private ArrayList<GridViewItem> alist=null ;
	private PubData rest = null;
	/**
	 * Starts true and is reset to true at each download, so a run that needs no download still
	 * reports success.
	 */
	private boolean bUpdate = true;
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that constructs
	 * the activity; doTimeMethod posts progress through it so setMessage runs on that thread.
	 */
	Handler handler = new Handler(){
	      public void handleMessage(Message msg) {
	    	    if(msg.what == 1){
	    	    	// msg.obj is N_END, the upper bound of the batch requested, not the rows
	    	    	// received: with 120 records the last message shows 150.
	    	    	setMessage("已下载"+msg.obj+"条段道信息");
	    	    }
	      }
	  };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("报刊揽收");
		addActivity(this);
		
		alist = new ArrayList<GridViewItem>() ;
		GridViewItem gvi = null;
		
		// Slots 0 to 5 are added only when FuncDb.isExistsFunc accepts codes 301 to 306 in turn;
		// slots 6 and 7 are always added. Skipped slots leave gaps in the ids, for example without
		// 302 the ids run 0, 2, 3 and so on.
		for(int i = 0 ; i < mItemCount ; i++){
			gvi = null;
			switch (i) {
			case 0:
				if (FuncDb.isExistsFunc(301)) {
					gvi = new GridViewItem();
					gvi.id =i;
					gvi.text = "订单录入";
					gvi.imgid = R.drawable.bk007;
					gvi.nums = 0;
				}
				break;
			case 1:
				if (FuncDb.isExistsFunc(302)) {
					gvi = new GridViewItem();
					gvi.text = "续订单录入";
					gvi.imgid = R.drawable.xddll;
					gvi.nums = 0;
					gvi.id = i ;
				}
				break;
			case 2:
				if (FuncDb.isExistsFunc(303)) {
					gvi = new GridViewItem();
					gvi.text = "订单查询";
					gvi.id = i ;
					gvi.imgid = R.drawable.bk005;
					gvi.nums = 0;
				}
				break;
			case 3:
				if (FuncDb.isExistsFunc(304)) {
					gvi = new GridViewItem();
					gvi.text = "订单付款";
					gvi.id = i ;
					gvi.imgid = R.drawable.bk006;
					gvi.nums = 0;
				}
				break;
			case 4:
				if (FuncDb.isExistsFunc(305)) {
					gvi = new GridViewItem();
					gvi.text = "归班数据上传";
					gvi.id = i ;
					gvi.imgid = R.drawable.bk008;
					gvi.nums = 0;
				}
				break;
			case 5:
				if (FuncDb.isExistsFunc(306)) {
					gvi = new GridViewItem();
					gvi.text = "票据打印";
					gvi.id = i ;
					gvi.imgid = R.drawable.pjdy;
					gvi.nums = 0;
				}
				break;	
			case 6 :
				gvi = new GridViewItem();
				gvi.id = i ;
				gvi.text = "报刊设置";
			    gvi.imgid = R.drawable.s027;
				gvi.nums = 0;
				break ;
			case 7 :
				gvi = new GridViewItem();
				gvi.id = i ;
				gvi.text = "名址信息下载";
				gvi.imgid = R.drawable.s015;
				gvi.nums = 0;
				break ;
			default:
				break ;
			}
			if(gvi != null){
			   alist.add(gvi);
		    }
		}
		mMenuGridAdapter = new MenuGridAdapter(this,alist);
		gridview.setAdapter(mMenuGridAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches on gvi.id rather than position because hidden items shift positions:
                // with item 1 missing, position 1 holds id 2 and opens order query.
                GridViewItem gvi = alist.get(position);
                switch (gvi.id) {
				case 0:
					// 订单录入
					Intent dydl = new Intent();
					dydl.setClass(BklsActivity.this, DbrxxActivity.class);
					//传递参数
					Bundle bundle1 = new Bundle();
					// DbrxxActivity serves both new and renewal orders, and V_FLAG tells it which
					// one.
					bundle1.putInt("V_FLAG", Constant.BKLS_DYXX);
					dydl.putExtras(bundle1);
					startActivity(dydl);
					break;
				case 1:
					// 续订单录入
					Intent xddl = new Intent();
					xddl.setClass(BklsActivity.this, DbrxxActivity.class);
					//传递参数
					Bundle bundle = new Bundle();
					bundle.putInt("V_FLAG", Constant.BKLS_XDXX);
					xddl.putExtras(bundle);
					startActivity(xddl);
					break;
					
				case 2:
					// 订单查询
					Intent sddcx = new Intent();
					sddcx.setClass(BklsActivity.this, DdcxActivity.class);
					startActivity(sddcx);
					break;
				case 3:
					// 订单付款查询
					Intent ddfkcx = new Intent();
					ddfkcx.setClass(BklsActivity.this, DdfkcxActivity.class);
					startActivity(ddfkcx);
					break;
				case 4:
					// 归班数据上传
					Intent phpp = new Intent();
					phpp.setClass(BklsActivity.this, SjscActivity.class);
					startActivity(phpp);
					break;
				case 5:
					// 票据打印
					Intent pjdy = new Intent();
					pjdy.setClass(BklsActivity.this, DyxpActivity.class);
					startActivity(pjdy);
					break;
				case 6:
					// showFlag must be set before showDialog, since doTimeMethod and
					// doReturnMethod branch on it.
					showFlag = 1;
					showDialog("","正在更新数据") ;
					break;
				case 7:
					// 名址信息下载
					if (!StaticFuncs.isStrNotEmpty( Constant.mPubProperty.getSystem("C_TDD"))) {
						Constant.mMsgDialog.Show("请选择段道信息");
						return;
					}
					ShowTddDialog mShowTddDialog = new ShowTddDialog(BklsActivity.this, new ShowTddDialogCallback() {
						
						@Override
						public void setTddValue(String selectTddxx) {
							// The picked section replaces C_TDD, and the download in doTimeMethod
							// reads it back from there.
							Constant.mPubProperty.setSystem("C_TDD", selectTddxx);
							showFlag = 2;
							showDialog("","正在下载名址信息") ;
						}
					});
					mShowTddDialog.showDialog();
					break;
				}
			}
		});
	}
	
	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		//更新数据
		case 1:
			try {
				Thread.sleep(50);
				TdjbDb.updateTdjxx(Constant.mPubProperty.getBkls("C_DXJJGDH"));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
			//名址信息下载
		case 2:
			bUpdate = true;
			// Request 301203 sends the office code and section joined by #|. A null reply or a
			// response code other than 0000 marks failure and skips the download.
			rest = Constant.mUipsysClient.sendData( "301203", Constant.mPubProperty.getBkls("C_TDJJGBH") + "#|"
					+ Constant.mPubProperty.getSystem("C_TDD"));
			if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
				bUpdate = false;
				break;
			} else {
				int N_COUNT = Integer.valueOf(rest.GetValue("N_COUNT"));
				// Downloads only when the server count is positive and differs from the local row
				// count for the same office and section. If the counts match, or the server
				// reports zero, the local rows stay and the run still counts as success.
				if (N_COUNT > 0 && N_COUNT != JddzxxbDb.getDzyhCount(Constant.mPubProperty.getBkls("C_TDJJGBH"), Constant.mPubProperty.getSystem("C_TDD"))) {
					// The delete and all inserts share one transaction. Commit is called only if
					// every batch succeeded, and a failed batch ends the transaction without
					// commit.
					Constant.mGtffaDb.beginTransaction();
					
					JddzxxbDb.deleteJdxx(Constant.mPubProperty.getBkls("C_TDJJGBH"), Constant.mPubProperty.getSystem("C_TDD"));
					int m = N_COUNT;
					int N_START = 0;
					int N_END = 0;
					int N_SIZE = 50;
					// 按每批 N_SIZE 条分页下载
					while (m > 0) {
						N_END = N_END+N_SIZE;
						rest = Constant.mUipsysClient.sendData( "301204",Constant.mPubProperty.getBkls("C_TDJJGBH")+ "#|"
								+ Constant.mPubProperty.getSystem("C_TDD") + "#|" + N_START + "#|" + N_END);
						if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
							bUpdate = false;
							Constant.mGtffaDb.endTransaction();
							break;
						}
						// Each row of collection COOL supplies columns 0 to 10; the office code
						// and section are passed between column 8 and column 9.
						for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
							JddzxxbDb.saveJdxx(rest.GetValue("COOL", i, 0),
									rest.GetValue("COOL", i, 1),
									rest.GetValue("COOL", i, 2),
									rest.GetValue("COOL", i, 3),
									rest.GetValue("COOL", i, 4),
									rest.GetValue("COOL", i, 5),
									rest.GetValue("COOL", i, 6),
									rest.GetValue("COOL", i, 7),
									rest.GetValue("COOL", i, 8), Constant.mPubProperty.getBkls("C_TDJJGBH"),
									Constant.mPubProperty.getSystem("C_TDD"),
									rest.GetValue("COOL", i, 9),
									rest.GetValue("COOL", i, 10));
						}
						// The next window starts where this one ended.
						N_START = N_END;
						
						Message msg = new Message();
			             msg.what=1;
			             msg.obj = N_END;
			             handler.sendMessage(msg);
			             
						m -= N_SIZE;
					}
					// On failure the transaction was already ended inside the loop, so it is
					// neither committed nor ended again here.
					if (bUpdate) {
						Constant.mGtffaDb.commitTransaction();
						Constant.mGtffaDb.endTransaction();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		return true;
	}

	@Override
	protected void doReturnMethod() {
		// Acts on the same showFlag that doTimeMethod used: after a data update it opens
		// SettingActivity, and after a download it shows the result kept in bUpdate.
		switch (showFlag) {
		case 1:
			Intent login_bkls = new Intent();
			login_bkls.setClass(BklsActivity.this, SettingActivity.class);
			startActivity(login_bkls);
			break;
		case 2:
			if (!bUpdate) {
				Constant.mMsgDialog.Show("段道信息下载失败");
			} else {
				Constant.mMsgDialog.Show("段道信息下载成功",5);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super reports every key as unhandled and bypasses any
		// key handling in BaseActivity.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
