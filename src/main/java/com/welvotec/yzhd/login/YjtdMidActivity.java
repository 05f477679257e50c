/*
 * Lets a carrier pick a delivery kind from a grid or with keys 1 to 4, refreshes and uploads local
 * data for it, asks for shift and segment values in dialogs where needed, and then opens the
 * matching delivery screen. A choice sets Mode (the kind) and Mod (the request step) and calls
 * showDialog. doTimeMethod sends the request for the current Mod and keeps the reply in rest, and
 * doReturnMethod reads rest for the same Mod and picks the next step. Dialog buttons store tdbc or
 * tddh, change Mod and call showDialog again, which chains further requests. For Mode 1 and 2,
 * pending local records are uploaded in batches of 30 before the reason table is checked.
 */
package com.welvotec.yzhd.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.bean.TdpblsbDb;
import com.welvotec.yzhd.bean.YjlskhxxDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
import com.welvotec.yzhd.bean.ZtwdxxDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YjtdMidActivity extends BaseActivity {
	/**
	 * Delivery kind from the last grid tap or key: 1 for item 0 or key 1, 2 for item 1 or key 2, 3
	 * for item 2 or key 3, and -1 before any choice. The pickup entry does not change it.
	 * doTimeMethod and doReturnMethod read it inside Mod 1 and Mod 5 to choose tables, the request
	 * code and the next screen.
	 */
	private int Mode=-1;
	//----------------------邮件模式---------------------
	private int LINE=20;
	/**
	 * Page number written into reason-list requests, paired with LINE, which is 20 rows per page.
	 * The paging loops in doReturnMethod reset it to 1 before each pass and raise it after every
	 * page, so between steps it holds the last page asked plus one.
	 */
	private int PAGE=1;
	/**
	 * Number of candidate grid entries: onCreate tests each index from 0 to 3 against a FuncDb
	 * function number and adds a cell only when that function exists.
	 */
	private int mItemCount=4;
	/**
	 * Step selector for doTimeMethod and doReturnMethod: 1 downloads reasons, 2 queries the
	 * schedule (600090), 3 registers a segment (600096), 4 queries 610216, and 5 refreshes,
	 * uploads and then checks reasons. Nothing resets it, so every path sets it just before
	 * calling showDialog.
	 */
	private int Mod=0;//模式
	//后台同步邮件
	private int PT_LINE=0;
	/**
	 * PT_LINE is the index of the next mail record to pack, PT_PAGE is the batch number and PT_MAX
	 * is the batch size. MailInfoUpdata resets the first two on each run.
	 */
	private int PT_MAX=30;
	private int PT_PAGE=0;
	/**
	 * Mail records from DbsyDb.getPtdb that wait for upload, reloaded on each MailInfoUpdata run.
	 */
	private List<DbModel> ptdb;
	//后台同步事宜
	private int ST_LINE=0;
	/**
	 * The same three batch counters, used by StdbInfoUpdata for commercial records, also with
	 * batches of 30.
	 */
	private int ST_MAX=30;
	private int ST_PAGE=0;
	/**
	 * Commercial records from DbsyDb.getStdb that wait for upload.
	 */
	private List<DbModel> stdb;
	//---------------------------------------------------
	//------------------------控件-----------------------
	private ArrayList<HashMap<String,Object>> listItem = null;// 新建列表
	/**
	 * These view fields belong to whichever dialog was built last. tddh_set, swtd_set, tdbc_set
	 * and xzdh_set each inflate layout_dialog_tdbc again and reassign them, and their button
	 * listeners read these fields instead of local variables.
	 */
	private TableRow tab_tddh=null;//投递段号行表格
	private ImgDelEdit edit_ptdh=null;//普投投递段号
	private ImgDelEdit edit_stbc=null;//商投投递班次
	private ImgDelEdit edit_stdh=null;//商投投递段号
	private ImgDelEdit edit_nqbc=null;//普投投递班次
	private TableRow tab_xzdh=null;//选择段号行表格
	private TableRow tab_tdbc=null;//投递班次行表格
	private Spinner spinner_xzdh=null;//选择段号下拉框
	//---------------------------------------------------
	private String tdbc = "";//投递班次
	/**
	 * tdbc and tddh hold the chosen shift and segment. They go into the 600090 and 600096 requests
	 * and are saved to Tdxt when a segment is confirmed. Both start as empty strings, and the Mode
	 * 1 schedule sync in Mod 5 sends them as they are.
	 */
	private String tddh = "";//投递段号
	//------------------返回-------------------
	private PubData rest;
	
	/**
	 * mTopTitle, gridview and mTopLeft carry ViewInject ids from layout_gridview. onCreate uses
	 * them right after setContentView without looking them up.
	 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	
	/**
	 * The click attribute names doTopLeft as a string, so renaming that method means changing this
	 * string as well.
	 */
	@ViewInject(id = R.id.head_left_btn, click = "doTopLeft")
	TextView mTopLeft;// 左上角按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		
		mTopTitle.setText("邮件投递");
		
		// 动态生成每个单元格要显示的数据，用来绑定到adapter中
		listItem = new ArrayList<HashMap<String, Object>>();
		// Adds one cell for each enabled feature. Index 0 needs function 2 and not 20, index 1
		// needs 1, index 2 needs 20, and index 3 needs 7, so cells 0 and 2 never appear together.
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				if (!FuncDb.isExistsFunc(20) && FuncDb.isExistsFunc(2)) {
					// Each map keeps its loop index under ID, because grid positions shift
					// whenever a cell is left out.
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "1.邮件投递");
					map.put("ItemImage", R.drawable.pytd);
				}
				break;
			case 1:
				if (FuncDb.isExistsFunc(1)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "2.商务投递");
					map.put("ItemImage", R.drawable.swtd);
				}
				break;
			case 2:
				if (FuncDb.isExistsFunc(20)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "3.非联网点");
					map.put("ItemImage", R.drawable.flwd);
				}
				break;
			case 3:
				if (FuncDb.isExistsFunc(7)){
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "4.邮件代投自提");
					map.put("ItemImage", R.drawable.yjzq);
				}
				break;
			}
			// A null map means the feature is absent. Skipping it keeps every listItem position
			// equal to its grid position.
			if (map != null){
				listItem.add(map);
			}
		}
		// Binds ItemImage to the ItemButton view and ItemText to the ItemText view of each cell in
		// layout_yyls_gridview_item.
		SimpleAdapter saImageItems = new SimpleAdapter(this, listItem,
				R.layout.layout_yyls_gridview_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemButton,
						R.id.ItemText });
		gridview.setAdapter(saImageItems);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the stored ID instead of using the position directly. For example, with
				// only functions 1 and 7 present, position 1 holds ID 3, the pickup entry.
				int add_id = (Integer) listItem.get(arg2).get("ID");
				// IDs 0 to 2 all start at Mod 5 and differ only in Mode. ID 3 goes straight to
				// YjzqActivity when V_ZQWDJGBH is already stored, and otherwise runs the Mod 4
				// query first.
				switch (add_id) {
				case 0:
					Mode = 1;
					Mod = 5;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 1:
					Mode = 2;
					Mod = 5;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 2:
					Mode = 3;
					Mod = 5;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 3:
					Log.d("kkkk", "111="+Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
					if (StaticFuncs.isStrNotEmpty(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"))) {
						startActivity(new Intent(YjtdMidActivity.this,YjzqActivity.class));
					}
					else {
						Mod = 4;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
					}
					break;
				}
			}
		});
	}

	/**
	 * Sends the request for the current Mod and keeps the reply in rest for doReturnMethod.
	 * Request fields are joined with '#|'. Mod 5 sends nothing itself: it refreshes local tables,
	 * and rest then holds the last upload reply, or its earlier value when nothing was uploaded.
	 */
	protected void doTimeMethod() {
		if (Mod == 1) {
			String fgf="#|";
			// Starts again at page 1 with list type 0, so the request reads "0#|1#|20". The
			// remaining pages and the type-1 list are fetched later in doReturnMethod.
			PAGE=1;
			String sendstr=""+0+fgf+PAGE+fgf+LINE;
			rest=Constant.mUipsysClient.sendData("600089", sendstr);
		}
		else if (Mod == 2) {
			String fgf="#|";
			// Fields in order: V_TDJH from Tdxt, today's date as yyyy.MM.dd, tdbc, tddh and
			// V_YGBH. Mod 3 sends the same five fields under 600096.
			String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+
					StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+
					tdbc+fgf+
					tddh+fgf+
					Constant.mPubProperty.getTdxt("V_YGBH");
			rest=Constant.mUipsysClient.sendData("600090", sendstr);
		}
		else if (Mod == 3) {
			String fgf="#|";
			String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+
					StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+
					tdbc+fgf+
					tddh+fgf+
					Constant.mPubProperty.getTdxt("V_YGBH");
			rest=Constant.mUipsysClient.sendData("600096", sendstr);
		}
		else if (Mod == 4) {
			// Only V_TDJH is sent. doReturnMethod either takes the only row of the reply or offers
			// the rows for selection.
			String sendstr=Constant.mPubProperty.getTdxt("V_TDJH");
			rest=Constant.mUipsysClient.sendData("610216", sendstr);
		}
		else if (Mod == 5) {
			// Mode 1 refreshes three local tables and then uploads mail records. Mode 2 refreshes
			// customer data and uploads commercial records. Mode 3 does nothing here and goes
			// straight to the reason check in doReturnMethod.
			if (Mode == 1) {
				YjzlxxbDb.updateYjzlxx();
				ZtwdxxDb.UpdataZtwdxx();
				JkdxxbDb.UpdataJkdxx(Constant.mPubProperty.getTdxt("V_TDJH"),
						Constant.mPubProperty.getTdxt("V_YGBH"));
				MailInfoUpdata();
			}
			else if (Mode == 2) {
				YjlskhxxDb.updateKhxx();
				StdbInfoUpdata();
			}
		}
	}

	/**
	 * Reads rest for the same Mod that doTimeMethod just used and decides the next step. Most
	 * failed replies, those whose HV_YDM is not 0000, show HV_ERR through MessageDialog. Several
	 * branches send further requests here while paging, so rest is overwritten as they go.
	 */
	protected void doReturnMethod() {
		if (Mod == 1) {
			String ydm=rest.GetValue("HV_YDM");
			String fhm=rest.GetValue("V_FHM");
			Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
			// The reason table is cleared only after page 1 succeeds, so a failed request leaves
			// the old rows in place. A successful but empty first page leaves the table empty, and
			// no message or next step follows.
			if (ydm.equals("0000")) {
				ZtyyDb.deleteztyy();
				if (rest.GetCollectRow("COLL")>0) {
					for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
						ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
								rest.GetValue("COLL",i,1), "0");
					}
					PAGE++;
					while (rest.GetCollectRow("COLL")>0) {
						String fgf="#|";
						String sendstr=""+0+fgf+PAGE+fgf+LINE;
						rest=Constant.mUipsysClient.sendData("600089", sendstr);
						ydm=rest.GetValue("HV_YDM");
						fhm=rest.GetValue("V_FHM");
						Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
						if (ydm.equals("0000")) {
							for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
								ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
										rest.GetValue("COLL",i,1), "0");
							}
						}
						PAGE++;
					}
					// The second pass fetches list type 1 from page 1 and stores its rows with
					// flag "1" instead of "0", so both types share one table.
					PAGE=1;
					String fgf="#|";
					String sendstr=""+1+fgf+PAGE+fgf+LINE;
					rest=Constant.mUipsysClient.sendData("600089", sendstr);
					ydm=rest.GetValue("HV_YDM");
					fhm=rest.GetValue("V_FHM");
					Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
					if (ydm.equals("0000")) {
						// Dispatches on Mode only when the first type-1 page has rows. Key 3, the
						// only place that sets Mod 1, also sets Mode 3, so flwd_set is the path
						// taken here.
						if (rest.GetCollectRow("COLL")>0) {
							for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
								ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
										rest.GetValue("COLL",i,1), "1");
							}
							PAGE++;
							while (rest.GetCollectRow("COLL")>0) {
								sendstr=""+1+fgf+PAGE+fgf+LINE;
								rest=Constant.mUipsysClient.sendData("600089", sendstr);
								ydm=rest.GetValue("HV_YDM");
								fhm=rest.GetValue("V_FHM");
								Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
								if (ydm.equals("0000")) {
									for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
										ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
												rest.GetValue("COLL",i,1), "1");
									}
								}
								PAGE++;
							}
							if (Mode == 1)
								tdbc_set();
							else if (Mode == 2)
								swtd_set();
							else if (Mode == 3)
								flwd_set();
						}
					}
					else {
						String Err = rest.GetValue("HV_ERR");
						MessageDialog Msg = new MessageDialog(this);
						Msg.ShowErrDialog(Err);
					}
				}
			}
			else {
				String Err=rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
			}
		}
		else if (Mod == 2) {
			String ydm=rest.GetValue("HV_YDM");
			String fhm=rest.GetValue("V_FHM");
			Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
			// On success, column 0 of the reply rows fills the spinner in xzdh_set. That method
			// reads rest directly, so no other request may run in between.
			if (ydm.equals("0000")) {
				xzdh_set();
			}
			else {
				String Err=rest.GetValue("HV_ERR");
				// The exact server text 无数据. is replaced by a prompt, and the manual segment
				// dialog tddh_set opens instead of the flow stopping. Any other error only shows
				// its message.
				if (Err.equals("无数据.")){
					Err = "登录工号尚未维护该班次排班记录，请输入段号排班。";
					MessageDialog Msg = new MessageDialog(this);
					Msg.ShowErrDialog(Err);
					tddh_set();
				}
				else {
					MessageDialog Msg = new MessageDialog(this);
					Msg.ShowErrDialog(Err);
				}
			}
		}
		else if (Mod == 3) {
			String ydm=rest.GetValue("HV_YDM");
			String fhm=rest.GetValue("V_FHM");
			Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
			// A successful registration saves tdbc and tddh to Tdxt as C_TDBC and V_TDDH before
			// PytdActivity starts.
			if (ydm.equals("0000")) {
				String Err="排班成功。";
				new MessageDialog(this).Show(Err ,3);
				PubProperty pd = Constant.mPubProperty;
				pd.setTdxt("C_TDBC", tdbc);
				pd.setTdxt("V_TDDH", tddh);
				startActivity(new Intent(YjtdMidActivity.this, PytdActivity.class));
			}
			else {
				String Err=rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
			}
		}
		else if (Mod == 4) {
			if (rest == null) {
				Constant.mMsgDialog.Show("格式错误");
				MyLog.d("kkkk", "rest is null");
				return;
			}
			else if (!rest.GetValue("HV_YDM").equals("0000")) {
				Constant.mMsgDialog.ShowErrDialog(rest.GetValue("HV_ERR"));
				MyLog.d("kkkk", "rest ="+rest.GetValue("HV_ERR"));
				return;
			}
			// With more than one row, SelectJgxxDialog lets the user choose. Its callback takes
			// column 0 of the chosen row from the shared rest, not from its pd argument, saves it
			// as V_ZQWDJGBH and opens YjzqActivity. With one row, that row is used without asking.
			// Later taps then skip the query, because V_ZQWDJGBH is set.
			if (rest.GetCollectRow("COLL")>1) {
				SelectJgxxDialog selectJgxx = new SelectJgxxDialog(this, new SelectJgxxDialog.SelectCallback() {
					@Override
					public void selectEndDialog(PubData pd, int rowNumber) {
						//需要回调的方法
						Constant.mPubProperty.setTdxt("V_ZQWDJGBH", rest.GetValue("COLL",rowNumber,0));
						startActivity(new Intent(YjtdMidActivity.this, YjzqActivity.class));
					}
				}, rest, 1);
				selectJgxx.showDialog();
			}
			else {
				Constant.mPubProperty.setTdxt("V_ZQWDJGBH", rest.GetValue("COLL",0,0));
				startActivity(new Intent(this, YjzqActivity.class));
			}
		}
		else if (Mod == 5) {
			// When ZtyyDb.IsUpdata is true, the reason download is skipped and the flow goes
			// straight on to the next step for the current Mode.
			if (ZtyyDb.IsUpdata()) {
				if (Mode == 1){
					//普投排班同步
					TdpblsbDb.DeletePbxx();
					String fgf="#|";
					String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+
							StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+
							tdbc+fgf+
							tddh+fgf+
							Constant.mPubProperty.getTdxt("V_YGBH");
					rest=Constant.mUipsysClient.sendData("600090", sendstr);
					String ydm=rest.GetValue("HV_YDM");
					String fhm=rest.GetValue("V_FHM");
					Log.d("PytdActivity", "ydm=["+ydm+"]fhm="+fhm);
					if (ydm.equals("0000")) {
						for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
							TdpblsbDb.SavePbxx(rest.GetValue("COLL",i,0), rest.GetValue("COLL",i,1));
						}
					}
					//排班同步结束
					startActivity(new Intent(this, PytdActivity.class));
				}
				else if (Mode == 2)
					swtd_set();
				else if (Mode == 3)
					flwd_set();
			}
			else {
				// Local reason rows are cleared once the first page arrives, so that pages from both
				// passes rebuild the table. Mode 2 uses 600103, the other modes use 600089.
				PAGE=1;
				String fgf="#|";
				String sendstr=""+0+fgf+PAGE+fgf+LINE;
				if (Mode == 2)
					rest = Constant.mUipsysClient.sendData("600103", sendstr);
				else
					rest = Constant.mUipsysClient.sendData("600089", sendstr);
				String ydm=rest.GetValue("HV_YDM");
				String fhm=rest.GetValue("V_FHM");
				Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
				if (ydm.equals("0000")) {
					ZtyyDb.deleteztyy();
					if (rest.GetCollectRow("COLL")>0) {
						for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
							ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
									rest.GetValue("COLL",i,1), "0");
						}
						// Pages the same way as in Mod 1: one request per page until a reply comes
						// back with no rows, and every page is stored with flag "0".
						PAGE++;
						while (rest.GetCollectRow("COLL")>0) {
							sendstr=""+0+fgf+PAGE+fgf+LINE;
							if (Mode == 2)
								rest = Constant.mUipsysClient.sendData("600103", sendstr);
							else
								rest = Constant.mUipsysClient.sendData("600089", sendstr);
							ydm=rest.GetValue("HV_YDM");
							fhm=rest.GetValue("V_FHM");
							Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
							if (ydm.equals("0000")) {
								for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
									ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
											rest.GetValue("COLL",i,1), "0");
								}
							}
							PAGE++;
						}
						PAGE=1;
						sendstr=""+1+fgf+PAGE+fgf+LINE;
						if (Mode == 2)
							rest = Constant.mUipsysClient.sendData("600103", sendstr);
						else
							rest = Constant.mUipsysClient.sendData("600089", sendstr);
						ydm=rest.GetValue("HV_YDM");
						fhm=rest.GetValue("V_FHM");
						Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
						if (ydm.equals("0000")) {
							if (rest.GetCollectRow("COLL")>0) {
								for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
									ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
											rest.GetValue("COLL",i,1), "1");
								}
								PAGE++;
								while (rest.GetCollectRow("COLL")>0) {
									sendstr=""+1+fgf+PAGE+fgf+LINE;
									if (Mode == 2)
										rest = Constant.mUipsysClient.sendData("600103", sendstr);
									else
										rest = Constant.mUipsysClient.sendData("600089", sendstr);
									ydm=rest.GetValue("HV_YDM");
									fhm=rest.GetValue("V_FHM");
									Log.d("YjtdMidActivity", "ydm=["+ydm+"]fhm="+fhm);
									if (ydm.equals("0000")) {
										for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
											ZtyyDb.UpdataZtyy(rest.GetValue("COLL",i,0),
													rest.GetValue("COLL",i,1), "1");
										}
									}
									PAGE++;
								}
							}
								// Unlike Mod 1, this dispatch sits outside the type-1 row check,
								// so it runs after any successful first type-1 page, whether or
								// not that page had rows.
								if (Mode == 1) {
									//普投排班同步
									TdpblsbDb.DeletePbxx();
									sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+
											StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+
											tdbc+fgf+
											tddh+fgf+
											Constant.mPubProperty.getTdxt("V_YGBH");
									rest=Constant.mUipsysClient.sendData("600090", sendstr);
									ydm=rest.GetValue("HV_YDM");
									fhm=rest.GetValue("V_FHM");
									Log.d("PytdActivity", "ydm=["+ydm+"]fhm="+fhm);
									if (ydm.equals("0000")) {
										for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
											TdpblsbDb.SavePbxx(rest.GetValue("COLL",i,0), rest.GetValue("COLL",i,1));
										}
									}
									else {
										// 无数据. here means there is no schedule: the prompt is
										// shown and PytdActivity still opens. Any other error
										// returns before the screen is started.
										String Err=rest.GetValue("HV_ERR");
										if (Err.equals("无数据.")) {
											Err = "登录工号尚未维护排班记录，请至投递系统进行排班。";
											MessageDialog Msg = new MessageDialog(this);
											Msg.ShowErrDialog(Err);
										}
										else {
											MessageDialog Msg = new MessageDialog(this);
											Msg.ShowErrDialog(Err);
											return;
										}
									}
									//排班同步结束
									startActivity(new Intent(this, PytdActivity.class));
								}
								else if (Mode == 2)
									swtd_set();
								else if (Mode == 3)
									flwd_set();
						}
						else {
							String Err = rest.GetValue("HV_ERR");
							MessageDialog Msg = new MessageDialog(this);
							Msg.ShowErrDialog(Err);
						}
					}
				}
				else {
					String Err=rest.GetValue("HV_ERR");
					MessageDialog Msg = new MessageDialog(this);
					Msg.ShowErrDialog(Err);
				}
			}
		}
	}
	
	//投递段号设置
	private void tddh_set(){
		// 获取布局文件
		LayoutInflater inflater = LayoutInflater.from(this);// 获取LayoutInflater实例
		// Manual segment entry, reached when the schedule query answers 无数据.; only the segment row
		// of the shared layout stays visible.
		View DialogView = inflater.inflate(R.layout.layout_dialog_tdbc, null);// 获取布局文件的View对象
		// 获取Dialog布局中控件的实例
		tab_tdbc = (TableRow) DialogView.findViewById(R.id.tdset_tab_tdbc);
		tab_xzdh = (TableRow) DialogView.findViewById(R.id.tdset_tab_xzdh);
		edit_ptdh = (ImgDelEdit) DialogView
				.findViewById(R.id.tdset_dialog_tddh);
		// 设置显示或隐藏
		tab_tdbc.setVisibility(View.GONE);
		tab_xzdh.setVisibility(View.GONE);
		// 参数中指定context,不能指定为getApplication()和getContext(),否则可能会报错
		final AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("投递段号设置").setView(DialogView)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(YjtdMidActivity.this);
						try {
							// Setting Dialog's private mShowing flag to false turns the dismissal
							// that follows a button press into a no-op, so the dialog stays open
							// for the user to correct the field. Setting it back to true lets
							// dismiss() close it.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							if (edit_ptdh.getText().toString().equals("")) {
								Msg.ShowErrDialog("投递段号不能为空。");
								field.setAccessible(true);
								field.set(dialog, false);
							}
							else if (edit_ptdh.getText().toString().matches("0+")){
								Msg.ShowErrDialog("投递段号不能为0。");
								field.setAccessible(true);
								field.set(dialog, false);
							}
							else {
								// Integer.parseInt drops leading zeros, so "07" is stored as "7".
								// Non-numeric input shows an error and keeps the dialog open.
								try {
									tddh = String.valueOf(Integer.parseInt(edit_ptdh.getText().toString()));
								} catch (NumberFormatException nfe) {
									Msg.ShowErrDialog("投递段号格式错误。");
									field.setAccessible(true);
									field.set(dialog, false);
									return;
								}
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
								// With the segment set, Mod 3 registers tdbc and tddh through
								// request 600096.
								Mod=3;
								showDialog(Constant.mResources.getString(R.string.sys_process_title),
										Constant.mResources.getString(R.string.sys_loginning));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) 
					{
					}
				}).create();// 创建AlertDialog实例
		dlg.show();
	}
	
	
	//商投-------------班次-------------
	private void swtd_set() {
		PubProperty pd = Constant.mPubProperty;
		// Commercial shift and segment are kept in the Swtd properties, separate from Tdxt. Once
		// both are non-empty, no dialog is shown and SwtdActivity opens directly.
		if (!pd.getSwtd("C_TDBC").equals("") &&
				!pd.getSwtd("V_TDDH").equals("")) {
			startActivity(new Intent(YjtdMidActivity.this, SwtdActivity.class));
		}
		else {
			// 获取布局文件
			LayoutInflater inflater = LayoutInflater.from(this);// 获取LayoutInflater实例
			View DialogView = inflater.inflate(R.layout.layout_dialog_tdbc, null);// 获取布局文件的View对象
			// 获取Dialog布局中控件的实例
			edit_stbc = (ImgDelEdit) DialogView
					.findViewById(R.id.tdset_dialog_tdbc);
			edit_stdh = (ImgDelEdit) DialogView
					.findViewById(R.id.tdset_dialog_tddh);
			// 设置显示或隐藏
			tab_xzdh = (TableRow) DialogView.findViewById(R.id.tdset_tab_xzdh);
			// Both the shift and segment inputs stay visible; only the spinner row is hidden.
			tab_xzdh.setVisibility(View.GONE);
			// 参数中指定context,不能指定为getApplication()和getContext(),否则可能会报错
			final AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle("商务投递设置").setView(DialogView)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MessageDialog Msg = new MessageDialog(YjtdMidActivity.this);
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								// Either empty field keeps the dialog open through mShowing.
								// Values are saved exactly as typed, with no zero or number check
								// and no server request.
								if (edit_stbc.getText().toString().equals("") ||
										edit_stdh.getText().toString().equals(""))
								{
									Msg.ShowErrDialog("投递班次或投递段号不能为空。");
									field.setAccessible(true);
									field.set(dialog, false);
								}
								else {
									PubProperty pd = Constant.mPubProperty;
									pd.setSwtd("C_TDBC", edit_stbc.getText().toString());
									pd.setSwtd("V_TDDH", edit_stdh.getText().toString());
									Msg.Show("设置成功。", 3);
									field.setAccessible(true);
									field.set(dialog, true);
									startActivity(new Intent(YjtdMidActivity.this, SwtdActivity.class));
									dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							PubProperty pd = Constant.mPubProperty;
							if (!pd.getSwtd("C_TDBC").equals("")) {
								pd.getSwtd("V_TDDH").equals("");
							}
						}
					}).create();// 创建AlertDialog实例
			dlg.show();
		}
	}
	
	//普投-------------班次--------------
	private void tdbc_set() {
		// 获取布局文件
		LayoutInflater inflater = LayoutInflater.from(this);// 获取LayoutInflater实例
		// Shift entry: only the shift row stays visible. Confirming stores tdbc and runs Mod 2,
		// the 600090 schedule query for that shift.
		View DialogView = inflater.inflate(R.layout.layout_dialog_tdbc, null);// 获取布局文件的View对象
		// 获取Dialog布局中控件的实例
		tab_tddh = (TableRow) DialogView.findViewById(R.id.tdset_tab_tddh);
		tab_xzdh = (TableRow) DialogView.findViewById(R.id.tdset_tab_xzdh);
		edit_nqbc = (ImgDelEdit) DialogView
				.findViewById(R.id.tdset_dialog_tdbc);
		// 设置显示或隐藏
		tab_tddh.setVisibility(View.GONE);
		tab_xzdh.setVisibility(View.GONE);
		// 参数中指定context,不能指定为getApplication()和getContext(),否则可能会报错
		final AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("投递班次设置").setView(DialogView)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(YjtdMidActivity.this);
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							if (edit_nqbc.getText().toString().equals("")) {
								Msg.ShowErrDialog("投递班次不能为空。");
								field.setAccessible(true);
								field.set(dialog, false);
							}
							else {
								tdbc = edit_nqbc.getText().toString();
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
								Mod=2;
								showDialog(Constant.mResources.getString(R.string.sys_process_title),
										Constant.mResources.getString(R.string.sys_loginning));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).create();// 创建AlertDialog实例
		dlg.show();
	}
	
	//选择段号
	private void xzdh_set(){
		// 获取布局文件
		LayoutInflater inflater = LayoutInflater.from(this);// 获取LayoutInflater实例
		View DialogView = inflater.inflate(R.layout.layout_dialog_tdbc, null);// 获取布局文件的View对象
		// 获取Dialog布局中控件的实例
		tab_tddh = (TableRow) DialogView.findViewById(R.id.tdset_tab_tddh);
		tab_tdbc = (TableRow) DialogView.findViewById(R.id.tdset_tab_tdbc);
		spinner_xzdh = (Spinner) DialogView.findViewById(R.id.tdset_dialog_xzdh);
		// 设置显示或隐藏
		tab_tddh.setVisibility(View.GONE);
		tab_tdbc.setVisibility(View.GONE);
		// rest must still hold the successful Mod 2 reply here, because each row's column 0
		// becomes one spinner entry in reply order.
		int count = rest.GetCollectRow("COLL");//循环显示段号
		String[] string_xzdh = new String[count];
		for (int i = 0; i < count; i++) {
			string_xzdh[i] = rest.GetValue("COLL",i,0);
		}
		ArrayAdapter<String> adapter_xzdh = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, string_xzdh);
		// Specify the layout to use when the list of choices appears
		adapter_xzdh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner_xzdh.setAdapter(adapter_xzdh);
		// The listener copies the selected entry into tddh, which the Set button then checks for
		// emptiness.
		spinner_xzdh.setOnItemSelectedListener(xzdh_on_listen);
		// 参数中指定context,不能指定为getApplication()和getContext(),否则可能会报错
		final AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("投递段号选择").setView(DialogView)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(YjtdMidActivity.this);
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							if (tddh.equals("")) {
								Msg.ShowErrDialog("投递段号不能为空。");
								field.setAccessible(true);
								field.set(dialog, false);
							}
							else {
								// No registration request is sent on this path, unlike tddh_set,
								// which goes through Mod 3 before PytdActivity.
								PubProperty pd = Constant.mPubProperty;
								pd.setTdxt("C_TDBC", tdbc);
								pd.setTdxt("V_TDDH", tddh);
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
								startActivity(new Intent(YjtdMidActivity.this, PytdActivity.class));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).create();// 创建AlertDialog实例
		dlg.show();
	}
	/**
	 * Shared by every spinner that xzdh_set builds. Both callbacks write the spinner's current
	 * selection into tddh.
	 */
	private AdapterView.OnItemSelectedListener xzdh_on_listen = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i,
				long l) {
			adapterView.setVisibility(View.VISIBLE);
			tddh = (String) adapterView.getSelectedItem();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			tddh = (String) adapterView.getSelectedItem();
		}
	};
	
	//非联网点
	private void flwd_set() {
		// Non-networked delivery stores the fixed value "1" as both shift and segment, with no
		// dialog and no request, and then opens FlwdActivity.
		PubProperty pd = Constant.mPubProperty;
		pd.setTdxt("C_TDBC", "1");
		pd.setTdxt("V_TDDH", "1");
		startActivity(new Intent(this, FlwdActivity.class));
	}
	
	//普投待办事宜信息同步
	private void MailInfoUpdata()
	{
		// Deletes PtyjxqDb and DbsyDb mail rows for V_TDJH, using the yyyy.MM.dd date that
		// StaticFuncs.getNoToday returns for offset -3, then loads the pending records.
		PtyjxqDb.deleteByTdrq(Constant.mPubProperty.getTdxt("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd",-3L));
		DbsyDb.deletePtxxByTdrq(Constant.mPubProperty.getTdxt("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd",-3L));
		ptdb = DbsyDb.getPtdb();
		// With nothing pending, no upload is sent and rest keeps its earlier value.
		if (ptdb == null || ptdb.isEmpty())
			return;
		PT_LINE=0;
		PT_PAGE=0;
		while (PT_LINE < ptdb.size()) {
			String sendstr="";
			String fgf="#|";
			// The header "#*N" gives this batch's size. With 65 records and PT_MAX 30, the batches
			// are #*30 (records 0–29), #*30 (30–59) and #*5 (60–64). Each record adds four '#|'
			// fields, and the message ends with "#*".
			if (ptdb.size()-PT_LINE < PT_MAX) {
				if (PT_LINE == 0)
					sendstr="#*"+String.valueOf(ptdb.size());
				else
					sendstr="#*"+String.valueOf(ptdb.size()-PT_LINE);
			}
			else
				sendstr="#*"+String.valueOf(PT_MAX);
			// PT_LINE is recomputed from PT_PAGE. A failed batch is not sent again.
			PT_LINE=PT_MAX*PT_PAGE;
			// Packs records from PT_MAX*PT_PAGE up to the next multiple of PT_MAX or the end of
			// the list. The loop ends because PT_PAGE rises after every reply, successful or not.
			while (PT_LINE < ptdb.size() && PT_LINE<PT_MAX*(PT_PAGE+1)) {
				sendstr=sendstr+fgf+ptdb.get(PT_LINE).getString("V_TDJH")+fgf+
						ptdb.get(PT_LINE).getString("V_CONT")+fgf+
						ptdb.get(PT_LINE).getString("V_UTIME")+fgf+
						ptdb.get(PT_LINE).getString("C_TDBC");
				PT_LINE++;
			}
			Log.d("后台日志", "1:LINE=["+PT_LINE+"]PAGE="+PT_PAGE);
			sendstr+="#*";
			rest=Constant.mUipsysClient.sendData("600100", sendstr);
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				Log.d("后台日志", "普投待办事宜信息同步失败。");
				PT_PAGE++;
			}
			else {
				// Column 1 of each reply row decides the action. "-1" only marks the DbsyDb record
				// done. Any other non-empty value except "0" also writes columns 1 and 2 to
				// PtyjxqDb with flag "1". An empty value or "0" leaves both tables unchanged.
				for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
					if (rest.GetValue("COLL",i,1).equals("-1"))
					{
						DbsyDb.updatePtxxDone(1, rest.GetValue("COLL",i,0),rest.GetValue("COLL",i,3),rest.GetValue("COLL",i,4));
					}
					else if (!rest.GetValue("COLL",i,1).equals("") &&
							!rest.GetValue("COLL",i,1).equals("0"))
					{
						DbsyDb.updatePtxxDone(1, rest.GetValue("COLL",i,0),rest.GetValue("COLL",i,3),rest.GetValue("COLL",i,4));
						PtyjxqDb.UpdataTdbz(rest.GetValue("COLL",i,0), Constant.mPubProperty.getTdxt("V_TDJH"),
								rest.GetValue("COLL",i,1),
								rest.GetValue("COLL",i,2),
								"1");
					}
				}
				PT_PAGE++;
				Log.d("后台日志", "2:LINE=["+PT_LINE+"]PAGE="+PT_PAGE);
			}
		}
	}
	
	//商投待办事宜信息同步
	private void StdbInfoUpdata()
	{
		// Commercial cleanup uses offset -15 and the Swtd values of V_TDJH and V_TDDH, not the
		// Tdxt ones.
		StyjxqDb.deleteByTdrq(Constant.mPubProperty.getSwtd("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd",-15L),Constant.mPubProperty.getSwtd("V_TDDH"));
		DbsyDb.deleteStxxByTdrq(Constant.mPubProperty.getSwtd("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd",-15L),Constant.mPubProperty.getSwtd("V_TDDH"));
		stdb = DbsyDb.getStdb();
		if (stdb == null || stdb.isEmpty())
			return;
		// Same batching as MailInfoUpdata with ST_MAX records per message, sent under code 600102.
		ST_LINE=0;
		ST_PAGE=0;
		while (ST_LINE < stdb.size()) {
			String sendstr="";
			String fgf="#|";
			if (stdb.size()-ST_LINE < ST_MAX) {
				if (ST_LINE == 0)
					sendstr="#*"+String.valueOf(stdb.size());
				else
					sendstr="#*"+String.valueOf(stdb.size()-ST_LINE);
			}
			else
				sendstr="#*"+String.valueOf(ST_MAX);
			ST_LINE=ST_MAX*ST_PAGE;
			while (ST_LINE < stdb.size() && ST_LINE<ST_MAX*(ST_PAGE+1)) {
				sendstr=sendstr+fgf+stdb.get(ST_LINE).getString("V_TDJH")+fgf+
						stdb.get(ST_LINE).getString("V_CONT")+fgf+
						stdb.get(ST_LINE).getString("V_UTIME")+fgf+
						stdb.get(ST_LINE).getString("C_TDBC");
				ST_LINE++;
			}
			Log.d("后台日志", "1:LINE=["+ST_LINE+"]PAGE="+ST_PAGE);
			sendstr+="#*";
			rest=Constant.mUipsysClient.sendData("600102", sendstr);
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				Log.d("后台日志", "商投待办事宜信息同步失败。");
				ST_PAGE++;
			}
			else {
				// Unlike the mail handling, any status other than "-1" is written to StyjxqDb,
				// including empty and "0". Only non-empty, non-zero statuses also mark the DbsyDb
				// record done.
				for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
					if (rest.GetValue("COLL",i,1).equals("-1"))
						DbsyDb.updateStxxDone(1, rest.GetValue("COLL",i,0),rest.GetValue("COLL",i,3),rest.GetValue("COLL",i,4));
					else {
						StyjxqDb.UpdataTdbz(rest.GetValue("COLL",i,0), Constant.mPubProperty.getSwtd("V_TDJH"), rest.GetValue("COLL",i,1));
						if (!rest.GetValue("COLL",i,1).equals("") &&
								!rest.GetValue("COLL",i,1).equals("0"))
							DbsyDb.updateStxxDone(1, rest.GetValue("COLL",i,0),rest.GetValue("COLL",i,3),rest.GetValue("COLL",i,4));
					}
				}
				ST_PAGE++;
				Log.d("后台日志", "2:LINE=["+ST_LINE+"]PAGE="+ST_PAGE);
			}
		}
	}
	
	public void doTopLeft(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys 1 to 4 repeat the grid choices under the same FuncDb checks, so a key whose cell is
		// hidden does nothing. Key 4 likewise skips the query when V_ZQWDJGBH is already stored.
		switch(keyCode){
		case KeyEvent.KEYCODE_1://邮件投递
			if (!FuncDb.isExistsFunc(20) && FuncDb.isExistsFunc(2))
			{
				Mode=1;
				Mod=5;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
			break;
		case KeyEvent.KEYCODE_2://商务投递
			if (FuncDb.isExistsFunc(1))
			{
				Mode=2;
				Mod=5;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
			break;
		case KeyEvent.KEYCODE_3://非联网点投递
			if (FuncDb.isExistsFunc(20)){
				// Unlike the grid tap, key 3 checks the reason table first. When it is not loaded,
				// the download runs through Mod 1 with Mode 3, which clears the table once it answers.
				if (ZtyyDb.IsUpdata()) {
					flwd_set();
				}
				else {
					Mode=3;
					Mod=1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
				}
			}
			break;
		case KeyEvent.KEYCODE_4://邮件代投自提
			if (FuncDb.isExistsFunc(7))
			{
				if (StaticFuncs.isStrNotEmpty(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"))) {
					startActivity(new Intent(YjtdMidActivity.this,YjzqActivity.class));
				}
				else {
					Mod = 4;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
				}
			}
			break;
		}
		// Returns false for every key code, including keys 1 to 4 after they have been handled.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
