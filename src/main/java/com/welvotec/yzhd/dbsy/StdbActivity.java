/*
 * Shows pending business-delivery items in a list and keeps them in step with a server through
 * Constant.mUipsysClient. onCreate sets Mod to 4, and that value gates both doTimeMethod and
 * doReturnMethod. doTimeMethod prunes records older than 15 days and uploads locally pending rows
 * in batches. doReturnMethod refetches the two types of appointment slots page by page unless
 * ZtyyDb.IsUpdata() says they are current, then calls swtd_set, which asks for the delivery shift
 * and section if either is empty and fills the list from DbsyDb.getStxx(). The two footer buttons
 * open the appointment or feedback screen for the selected row.
 */
package com.welvotec.yzhd.dbsy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.swtd.StdhyyActivity;
import com.welvotec.yzhd.swtd.StyjfkActivity;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Both network methods keep the latest reply in the field rest and read its status from HV_YDM,
 * where only "0000" takes the success path.
 */
public class StdbActivity extends BaseActivity{

	//标题
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	//底部按钮
	@ViewInject(id=R.id.ggfoot)
	LinearLayout mGgLayout;
	//商投待办信息列表
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;
	//商投列表数组
	List<DbModel> infolist;
	//待办程序
	private int Mod = 0;
	private PubData rest ;
	//循环次数参数
	private int LINE = 20;
	/**
	 * PAGE is the 1-based page number sent to transaction 600089, and LINE (20) is the page size
	 * sent with it.
	 */
	private int PAGE = 1;
	//商投信息同步
	private List<DbModel> stdb;
	/**
	 * ST_LINE indexes rows of stdb while a batch is built, and ST_PAGE counts batches of ST_MAX
	 * rows, so batch n covers rows ST_MAX*n to ST_MAX*(n+1)-1.
	 */
	private int ST_LINE = 0;
	private int ST_MAX = 30;
	private int ST_PAGE = 0;
	//设置商投
	private ImgDelEdit edit_stbc = null;
	/**
	 * The dialog fields are assigned only when swtd_set inflates the settings dialog, and are read
	 * by its button handler.
	 */
	private ImgDelEdit edit_stdh = null;
	private TableRow tab_xzdh = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);		
		addActivity(this);
		//设置标题
		mTopTitle.setText("商务投递待办事宜");		
		//设置底部按钮
		setFootLayout(mGgLayout);
		addFootButton(new String[] {"预约","投递"}, new View.OnClickListener[] {
				mYyClick,
				mTdClick });
		//设置列表
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		// The time and return hooks act only when Mod is 4, so without this neither sync runs.
		Mod=4;
		this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
	}

	
	
	@Override
	protected void doTimeMethod() {
		//商投待办事宜信息上传
		if(Mod ==4){
			StdbInfoUpdata();
		}
	}

	@Override
	protected void doReturnMethod() {
		if(Mod ==4){
			// When the slots need no refresh the list is built at once; otherwise the stored slots
			// are deleted and fetched again.
			if(ZtyyDb.IsUpdata()){
				swtd_set();
			}else{
				ZtyyDb.deleteztyy();
				//商务投递预约时段信息
				PAGE = 1;
				String fgf = "#|";
				// The request is "type#|page#|rows", so the first type "0" request is "0#|1#|20";
				// each reply row stores its columns 0 and 1 together with the type.
				String sendstr = "0" + fgf + PAGE + fgf + LINE;
				rest = Constant.mUipsysClient.sendData("600089", sendstr);
				String ydm = rest.GetValue("HV_YDM"),fhm=rest.GetValue("V_FHM");
				Log.d("StdbActivity", "ydm=[" + ydm + "]fhm="+fhm);
				if(ydm.equals("0000")){
					int i;
					if (rest.GetCollectRow("COLL") > 0) {
						for (i = 0; i < rest.GetCollectRow("COLL"); i++) {
							ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), "0");
						}
						PAGE = PAGE + 1;
						// Paging goes on until a reply has zero rows; a failed reply still
						// advances PAGE, and its row count decides whether to continue.
						while (rest.GetCollectRow("COLL") > 0) {

							sendstr = "0" + fgf + PAGE + fgf + LINE;
							rest = Constant.mUipsysClient.sendData("600089", sendstr);
		
							ydm = rest.GetValue("HV_YDM");
							fhm=rest.GetValue("V_FHM");
							Log.d("StdbActivity", "ydm=[" + ydm + "]fhm="+fhm);
							if (ydm.equals("0000")) {
								for (i = 0; i < rest.GetCollectRow("COLL"); i++) {
									ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), "0");
								}
							}
							PAGE = PAGE + 1;
						}
					}
						// The type "1" fetch runs whenever the first type "0" reply succeeded,
						// even if that reply had no rows.
						PAGE = 1;
						sendstr = "1" + fgf + PAGE + fgf + LINE;
						rest = Constant.mUipsysClient.sendData("600089", sendstr);
						ydm = rest.GetValue("HV_YDM");
						fhm=rest.GetValue("V_FHM");
						Log.d("PtdbActivity", "ydm=[" + ydm + "]fhm="+fhm);
						if (ydm.equals("0000")) {
							if (rest.GetCollectRow("COLL") > 0) {
								for (i = 0; i < rest.GetCollectRow("COLL"); i++) {
									ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), "1");
								}
								PAGE = PAGE + 1;
								while (rest.GetCollectRow("COLL") > 0) {

									sendstr = "1" + fgf + PAGE + fgf + LINE;
									rest = Constant.mUipsysClient.sendData("600089", sendstr);

									ydm = rest.GetValue("HV_YDM");
									fhm=rest.GetValue("V_FHM");
									Log.d("StdbActivity", "ydm=[" + ydm + "]fhm="+fhm);
									if (ydm.equals("0000")) {
										for (i = 0; i < rest.GetCollectRow("COLL"); i++) {
											ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), "1");
										}
									}
									PAGE = PAGE + 1;
								}
							}
							// The list is filled once the type "0" and type "1" slots are stored.
							swtd_set();
						}else{
							// On a failed type "1" reply the HV_ERR text is shown and the list is
							// not filled.
							String Err=rest.GetValue("HV_ERR");
							MessageDialog Msg=new MessageDialog(this);
							Msg.Show(Err, 3);
						}
				}else{
					String Err=rest.GetValue("HV_ERR");
					MessageDialog Msg=new MessageDialog(this);
					Msg.Show(Err, 3);
				}
			}
		}
	}



	private View.OnClickListener mYyClick=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The screen opens only if the list has items and both the shift and the section are
			// set; getSelectRow is treated as 1-based, hence the -1 when indexing infolist.
			if(mBlist.getItemCount()>0){
				if(!Constant.mPubProperty.getSwtd("C_TDBC").equals("")&&!Constant.mPubProperty.getSwtd("V_TDDH").equals("")){
					Intent intent = new Intent();
					Bundle date = new Bundle();
					date.putString("V_YJHM", infolist.get(mBlist.getSelectRow()-1).getString("V_CONT"));			
				    intent.setClass(StdbActivity.this,StdhyyActivity.class); 
				    intent.putExtras(date);
					startActivityForResult(intent, 1); 
				}else{
					String Err="投递班次或投递段号不能为空。";		
					MessageDialog Msg=new MessageDialog(StdbActivity.this);
					Msg.Show(Err, 3);
				}
			}
		}
	};
	
	private View.OnClickListener mTdClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mBlist.getItemCount()>0){
				if(!Constant.mPubProperty.getSwtd("C_TDBC").equals("")&&!Constant.mPubProperty.getSwtd("V_TDDH").equals("")){
					Intent intent = new Intent();
					Bundle date = new Bundle();
					date.putString("V_YJHM", infolist.get(mBlist.getSelectRow()-1).getString("V_CONT"));			
				    // Same checks and same V_YJHM extra as the appointment button, but it opens
				    // the feedback screen.
				    intent.setClass(StdbActivity.this,StyjfkActivity.class);
				    intent.putExtras(date);
					startActivityForResult(intent, 1); 
				}else{
					String Err="投递班次或投递段号不能为空。";		
					MessageDialog Msg=new MessageDialog(StdbActivity.this);
					Msg.Show(Err, 3);
				}
			}
		}
	};
	
	private void StdbInfoUpdata(){
		// 上传商投待办事宜有效信息，历史信息清除
		StyjxqDb.deleteByTdrq(
				Constant.mPubProperty.getSwtd("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd", -15L),
				Constant.mPubProperty.getSwtd("V_TDDH"));
		// Old rows are removed from both tables with the same cutoff (format "yyyy.MM.dd", offset
		// -15) and the current V_TDJH and V_TDDH.
		DbsyDb.deleteStxxByTdrq(Constant.mPubProperty.getSwtd("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd", -15L),
				Constant.mPubProperty.getSwtd("V_TDDH"));
		// 本地待办信息上传
		String sendstr;
		stdb = DbsyDb.getStdb();
		if (stdb == null || stdb.isEmpty()) {
			// 无需上传信息
		} else {
			// ST_LINE and ST_PAGE are fields and are reset at the start of each call.
			ST_LINE = 0;
			ST_PAGE = 0;
			// Each pass advances ST_PAGE, and the inner loop leaves ST_LINE at the smaller of the
			// size and the next batch start, so 61 rows take three passes.
			while (ST_LINE < stdb.size()) {
				String fgf = "#|";
				// The count header is fixed after ST_LINE is set to the batch start. With 45 rows, the first batch
				// is "#*30" (rows 0 to 29) and the second is "#*15" (45 minus 30, rows 30 to 44).
				ST_LINE = ST_MAX * ST_PAGE;
				if ((stdb.size() - ST_LINE) < ST_MAX) {
					if (ST_LINE == 0) {
						// When ST_LINE is 0 both branches give the full size, so 12 rows give
						// "#*12".
						sendstr = "#*" + String.valueOf(stdb.size());
					} else {
						sendstr = "#*" + String.valueOf(stdb.size() - ST_LINE);
					}
				} else {
					sendstr = "#*" + String.valueOf(ST_MAX);
				}
				// Each batch restarts at ST_MAX * ST_PAGE. A failed reply moves on to the next
				// batch, and that batch's rows stay pending for a later call.
				ST_LINE = ST_MAX * ST_PAGE;
				while (ST_LINE < stdb.size() && ST_LINE < ST_MAX * (ST_PAGE + 1)) {
					// Each row adds four fields, and the batch ends with a trailing "#*", so one
					// row sends "#*1#|jh#|cont#|time#|bc#*".
					sendstr = sendstr + fgf + stdb.get(ST_LINE).getString("V_TDJH") + fgf + stdb.get(ST_LINE).getString("V_CONT")
							+ fgf + stdb.get(ST_LINE).getString("V_UTIME") + fgf + stdb.get(ST_LINE).getString("C_TDBC");
					ST_LINE = ST_LINE + 1;
				}
				Log.d("后台日志", "1:LINE=[" + ST_LINE + "]PAGE=" + ST_PAGE);
				sendstr = sendstr + "#*";
				rest = Constant.mUipsysClient.sendData("600102", sendstr);
				String ydm = rest.GetValue("HV_YDM");
				if (ydm.equals("0000")) {

					// In a reply row, column 0 is the key, column 1 the status, and columns 3 and
					// 4 go to updateStxxDone. A "-1" marks the row done without touching StyjxqDb.
					// Any other status is written to StyjxqDb, and the row is marked done unless
					// the status is empty or "0".
					for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
						if (rest.GetValue("COLL", i, 1).equals("-1")) {
							DbsyDb.updateStxxDone(1, rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 3),
									rest.GetValue("COLL", i, 4));
						} else {
							StyjxqDb.UpdataTdbz(
									rest.GetValue("COLL", i, 0),
									Constant.mPubProperty.getSwtd("V_TDJH"), rest
											.GetValue("COLL", i, 1));
							if (!rest.GetValue("COLL", i, 1).equals("") && !rest.GetValue("COLL", i, 1).equals("0")) {
								DbsyDb.updateStxxDone(1, rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 3),
										rest.GetValue("COLL", i, 4));
							}
						}

					}
					ST_PAGE = ST_PAGE + 1;
					Log.d("后台日志", "2:LINE=[" + ST_LINE + "]PAGE=" + ST_PAGE);
				} else {
					Log.d("后台日志","商投待办事宜信息同步失败。");
					ST_PAGE++;
				}
			}
		}
		
	}
	
	//商投设置
	private void swtd_set(){
		// The settings dialog appears only when the shift or the section is empty.
		if(Constant.mPubProperty.getSwtd("C_TDBC").equals("")||Constant.mPubProperty.getSwtd("V_TDDH").equals("")){
			LayoutInflater factory =LayoutInflater.from(StdbActivity.this);
			final View DialogView = factory.inflate(R.layout.layout_dialog_tdbc, null);
			edit_stbc = (ImgDelEdit)DialogView.findViewById(R.id.tdset_dialog_tdbc);
			edit_stdh = (ImgDelEdit)DialogView.findViewById(R.id.tdset_dialog_tddh);
			tab_xzdh = (TableRow)DialogView.findViewById(R.id.tdset_tab_xzdh);
			// The dialog layout is shared, and its extra section-choice row is hidden here.
			tab_xzdh.setVisibility(View.GONE);
			AlertDialog dlg=new AlertDialog.Builder(StdbActivity.this)
			.setTitle("商务投递设置")
			.setView(DialogView)
			.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							MessageDialog Msg = new MessageDialog(StdbActivity.this);
							try {
								// The dialog superclass field mShowing is set to false when input
								// is empty, so the dialog stays on screen for correction; after a
								// successful save it is set back to true before dismiss.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								if(edit_stbc.getText().toString().equals("")||edit_stdh.getText().toString().equals("")){
									Msg.Show("投递班次或投递段号不能为空。", 3);
									field.setAccessible(true);
									field.set(dialog, false);
								}else{
									Constant.mPubProperty.setSwtd("C_TDBC", edit_stbc.getText().toString());
									Constant.mPubProperty.setSwtd("V_TDDH", edit_stdh.getText().toString());
									Msg.Show("设置成功。", 3);
									// After both values are saved, the list is filled the same way
									// as when the settings already exist.
									infolist=DbsyDb.getStxx();
									for(int i=0;i<infolist.size();i++){
										BaseListItem al=new BaseListItem();
										al.addStringToList(infolist.get(i).getString("V_TITLE"));
										al.addStringToList(infolist.get(i).getString("V_CONT"));
										mBlist.append(al);
									}
									mBlist.refresh();
									field.setAccessible(true);
									field.set(dialog, true);
									dialog.dismiss();
								}
							} catch (Exception e) {
								// Any failure, including a missing mShowing field, is only
								// printed, and neither the settings nor the list change.
								e.printStackTrace();
							}
						}
					}).setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(Constant.mPubProperty.getSwtd("C_TDBC").equals("")||Constant.mPubProperty.getSwtd("V_TDDH").equals("")){
							}
						}
					}).create();	
			dlg.show();	
		}else{
			// With both settings present the list is filled directly, each item showing V_TITLE
			// and then V_CONT.
			infolist=DbsyDb.getStxx();
			for(int i=0;i<infolist.size();i++){					
				BaseListItem al=new BaseListItem();	
				al.addStringToList(infolist.get(i).getString("V_TITLE"));
				al.addStringToList(infolist.get(i).getString("V_CONT"));
				mBlist.append(al);
			}
			mBlist.refresh();
		}	
	}
	
}
