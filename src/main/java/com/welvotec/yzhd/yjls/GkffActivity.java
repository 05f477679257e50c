/*
 * Runs a scan-and-seal screen: scanned items are grouped into list rows (bags), and each row can
 * be sealed alone or all at once through transactions sent with Constant.mUipsysClient. Every
 * action sets Mod and calls showDialog, and both doTimeMethod and doReturnMethod branch on Mod.
 * doTimeMethod builds and sends the request, and doReturnMethod applies the PubData reply held in
 * rest or allfullmap. On start, Mod 3 loads local category lists and a shift list, then shows a
 * setup dialog. Its choices (category, zfbz, rqlx, ffbc, kdzl) stay in fields that every later
 * request reads. mArrayList stays aligned with mBlist, so 1-based row r lives at index r - 1.
 */
package com.welvotec.yzhd.yjls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FfgxDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GkffActivity  extends BaseActivity {
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	private TabHost tabhost;
	private TabWidget tabWidget = null;
	
	private Dialog mExitdialog = null;
	
	/**
	 * Reply of the latest single request. doReturnMethod reads it for Mods 1 to 3, and the Mod 4
	 * branch reuses it for each stored reply in turn.
	 */
	private PubData rest;
	// 1: scanned item query, 2: seal one bag, 3: load setup data, 4: seal all bags
	private int Mod = 0;
	
	private Button button_ffzl;
	private Spinner spinner_zfbz;
	private TableRow tab_kdbz;
	
	/**
	 * Category rows read from FfgxDb for the current V_JGID. zf_temp backs the first picker tab
	 * and the setup defaults, and fzf_temp backs the second tab. Both are filled in doTimeMethod
	 * before doReturnMethod uses them.
	 */
	private List<FfgxDb> zf_temp;
	private List<FfgxDb> fzf_temp;
	
	/**
	 * Display names parallel to zf_temp and fzf_temp, index for index, so one grid position
	 * selects both the label and the FfgxDb row.
	 */
	private String[] string_zf;
	private String[] string_fzf;
	
	/**
	 * Shift values taken from column 0 of the COLL collection in the Mod 3 reply. ffbc_on_listen
	 * copies the chosen entry into ffbc.
	 */
	private String[] string_ffbc;
	
	/**
	 * Category picker dialog. The grid click listeners dismiss it after storing a choice, which
	 * works because it is assigned before it is shown.
	 */
	private AlertDialog dlg;

	/**
	 * Last scanned code. The Mod 1 query sends it, and it is stored at [10] of the new item so
	 * later scans can be checked for duplicates.
	 */
	private String yjhm="";
	private String zfbz="";
	private String jsbz="";
	private String yjjsbz="";
	/**
	 * Defaults to "1", the value rqlx_on_listen gives for spinner position 0.
	 */
	private String rqlx="1";
	/**
	 * Extra weight added to every bag weight. It stays "0" unless the setup dialog's field holds
	 * text on confirm.
	 */
	private String kdzl="0";
	private String zbzl="";
	private String jgid="";
	private String ygid="";
	private String ffbc="";
	/**
	 * Starts as "ZFXB" and is replaced when a category is picked in the grid. Mod 1 requires each
	 * scanned item's V_FFZLDM to equal it.
	 */
	private String ffzldm="ZFXB";
	private String ffzlmc="";
	private String jbtmjsjdm="";
	private String bzbz="";
	private String jsjm="";
	private String bz="";
	private String js="";
	/**
	 * Seal number counter kept as text. It is raised before each seal request and lowered again on
	 * a failing reply, so it counts successful seals.
	 */
	private String ffxh="0";
	private String kdbz="";
	
	/**
	 * Index of the last picked category within the list it came from (zf_temp or fzf_temp). It
	 * starts at 0, and setup reads that entry from zf_temp.
	 */
	private int ffzlxh=0;
	private int zfcount=0;
	private int fzfcount=0;
	private int listrow=0;
	
	/**
	 * Becomes 1 after a seal-all pass in which the last row seals with no earlier failure.
	 * bbtnClick then refuses to run, and appending a new row in Mod 1 resets it to 0.
	 */
	private int allfull=0;
	
	@ViewInject(id=R.id.gkff_listview)
	EnlargeList mBlist;
	@ViewInject(id=R.id.gkff_allfull,click="bbtnClick")
	Button mBbtn;
	@ViewInject(id=R.id.gkff_sm,click="ScanClick")
	Button mScanbtn;

	/**
	 * One map per list row, keyed 1..n by item. Each value is a 14-slot array: [0] C_ZBTMJSJDM,
	 * [1] N_BZBZ, [2] V_JSJM, [3] V_FFZLDM, [4] V_FFZLMC, [5] N_YJZL, [6] V_YJID, [7] N_ZFBZ, [8]
	 * N_JSBZ, [9] V_BZ, [10] scanned code, [11] seal number ("" while open), [12] running count,
	 * [13] running weight. The entry at key size() holds the group totals.
	 */
	private ArrayList<HashMap<Integer,String[]>> mArrayList=new ArrayList<HashMap<Integer,String[]>>();
	/**
	 * Working group shared by the callbacks, doTimeMethod and doReturnMethod. The Mod 2 request
	 * reads the items of the group that the confirm dialog stored here.
	 */
	private HashMap<Integer,String[]> GkMap;
	
	/**
	 * Mod 4 replies keyed by 0-based row index. Only rows sent in the current pass get an entry,
	 * and the map is cleared at the start of each pass.
	 */
	private HashMap<Integer,PubData> allfullmap=new HashMap<Integer, PubData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gkff);
		addActivity(this);
		
		mTopTitle.setText("\u5206\u62e3\u5c01\u53d1");
		mBbtn.setText("\u5168\u90e8\u6ee1\u888b");

		// Sets up list display: descending order, font size 22 for columns 1 to 5, and no extended
		// view.
		mBlist.setDesc();
    	mBlist.setSelectFont(1,false,22);
    	mBlist.setSelectFont(2,false,22);
    	mBlist.setSelectFont(3,false,22);
    	mBlist.setSelectFont(4,false,22);
    	mBlist.setSelectFont(5,false,22);
		
		mBlist.setShowExtend(false);
		// The per-row action only offers sealing when item 1 of the row has an empty [11], so a
		// sealed bag ignores it. listrow keeps the 0-based index of the tapped row for the confirm
		// dialog and for doReturnMethod.
		mBlist.setViewClickListener("\u6ee1\u888b",new EnlargeList.ViewClickListener(){
			@Override
			public void click(BaseListItem item) {
				listrow=mBlist.getSelectRow()-1;
				GkMap = mArrayList.get(listrow);
				if ((GkMap.get(1)[11].equals("")) ||(GkMap.get(1)[11] ==null)){
					AlertDialog dlg = new AlertDialog.Builder(GkffActivity.this)
					.setTitle("\u6ee1\u888b\u786e\u8ba4")
					.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Re-reads the group when the user confirms. The bag header comes from
							// item 1 and the count and weight from the last item (key size());
							// these fill the fields the Mod 2 request sends.
							GkMap = mArrayList.get(listrow);
							jgid=Constant.mPubProperty.getYyxt("V_JGID");
							ygid=Constant.mPubProperty.getYyxt("V_YGID");	
							
							ffzldm=GkMap.get(1)[3];
							ffzlmc=GkMap.get(1)[4];
							jbtmjsjdm=GkMap.get(1)[0];
							bzbz=GkMap.get(1)[1];
							jsjm=GkMap.get(1)[2];
							js=GkMap.get(GkMap.size())[12];
							bz=GkMap.get(1)[9];
							// Bag weight is the running weight plus kdzl. For example, [13] "470"
							// with kdzl "30" gives zbzl "500". Non-numeric text in either value
							// throws NumberFormatException.
							zbzl=String.valueOf(Integer.parseInt(GkMap.get(GkMap.size())[13]) + Integer.parseInt(kdzl));
							// Raised before sending so the request carries the next seal number.
							// For example, "0" becomes "1" for the first seal.
							ffxh=String.valueOf(Integer.parseInt(ffxh)+1);
							
							Mod=2;
							showDialog(Constant.mResources.getString(R.string.sys_process_title),
									Constant.mResources.getString(R.string.sys_loginning));
						}
					}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();
					dlg.show();
				}
			}
		});
		
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with this row's whole item map under "GKMX" and request
				// code 0. HashMap is Serializable, so it can travel as an Intent extra.
				GkMap = mArrayList.get(mBlist.getSelectRow() - 1);
				Intent intent = new Intent();
				intent.setClass(GkffActivity.this, GkmxActivity.class);
				intent.putExtra("GKMX", GkMap);
				GkffActivity.this.startActivityForResult(intent, 0);
			}
		});
		
		// Setup data is requested once at creation, and its reply builds the setup dialog.
		Mod=3;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
    }

	/**
	 * Starts a seal-all pass unless the list is empty or allfull is already 1. In those two cases
	 * it only shows a message.
	 */
	public void bbtnClick(View view){
		if (mBlist.getItemCount() == 0) {
			String Err = "\u5c01\u53d1\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a\u3002";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
		} else if (allfull==1){
			String Err = "\u5c01\u53d1\u6570\u636e\u5df2\u5168\u90e8\u6ee1\u888b\u3002";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
		}else {
			Mod=4;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}
	public void ScanClick(View view){
		getSoftScan();
	}
    
	@Override
	protected void doTimeMethod() {
		String fgf = "#|";
		String sendstr ="";
		if (Mod == 1){
			// Mod 1 query: V_SFDM, the scanned code and V_JGBH, sent as transaction 610023.
			sendstr=Constant.mPubProperty.getYyxt("V_SFDM")+fgf + yjhm
					+ fgf + Constant.mPubProperty.getYyxt("V_JGBH");
			rest = Constant.mUipsysClient.sendData("610023", sendstr);
		}else if (Mod == 2){
			// Header fields go in a fixed order. zbzl appears twice and an empty field follows
			// yjjsbz. After the device id comes "#*" and the item count js.
			sendstr=jgid+fgf
					+ ygid+fgf
					+ ffbc+fgf+ffzldm+fgf+ffzlmc+fgf+jbtmjsjdm+fgf
					+ bzbz+fgf+jsjm + fgf + zfbz + fgf + bz + fgf + js
					+ fgf + zbzl+fgf+rqlx+fgf+yjjsbz+fgf+fgf+zbzl+fgf+ffxh
					+ fgf+StaticFuncs.getDeviceId(this)+fgf+"#*"+js;
			// Appends the [6] id of items 1..js and closes with "#*". For example, js "2" with ids
			// A and B ends "#*2#|A#|B#*". js is [12] of the last item, which equals the group size
			// as Mod 1 builds it.
			for (int i=1;i<=Integer.parseInt(js);i++){
				sendstr=sendstr+fgf+GkMap.get(i)[6];
			}
			sendstr=sendstr+"#*";
			rest = Constant.mUipsysClient.sendData("610024", sendstr);
			return;
		}else if(Mod == 3){
			// Categories are read locally before the request so the reply handler can build the
			// setup dialog from them.
			zf_temp=FfgxDb.SelectZfByJgid(Constant.mPubProperty.getYyxt("V_JGID"));
			fzf_temp=FfgxDb.SelectFzfByJgid(Constant.mPubProperty.getYyxt("V_JGID"));
			// Move the "ZFXB" entries to the front of the list
			   for(int i=0;i<zf_temp.size();i++){    
			     // A ZFXB row at index 0 makes the setup dialog's first label and its kdbz, zfbz
			     // and jsbz defaults come from a ZFXB category, which matches ffzldm's starting
			     // value.
			     if(zf_temp.get(i).getFfzldm().equals("ZFXB")){   
			         FfgxDb temp = zf_temp.get(i);   
			         zf_temp.remove(i);   
			         zf_temp.add(0, temp);   
			     }   
			 }    
			// Shift list request (610049) with V_JGID and V_SFDM. The message ends with a trailing
			// separator.
			sendstr=Constant.mPubProperty.getYyxt("V_JGID")+fgf+Constant.mPubProperty.getYyxt("V_SFDM")+fgf;
			rest = Constant.mUipsysClient.sendData("610049", sendstr);
			return;
		}else if(Mod == 4){
			allfullmap.clear();
			// Only rows whose item 1 has an empty [11] are sent. Each repeats the Mod 2 field
			// setup, so ffxh rises by one for each row sent, and each reply is stored under its
			// row index z instead of in rest.
			for (int z=0;z<mBlist.getItemCount();z++){
				GkMap = mArrayList.get(z);
				listrow=z;
				if (GkMap.get(1)[11].equals("") ||GkMap.get(1)[11]==null){
					jgid=Constant.mPubProperty.getYyxt("V_JGID");
					ygid=Constant.mPubProperty.getYyxt("V_YGID");	
					
					ffzldm=GkMap.get(1)[3];
					ffzlmc=GkMap.get(1)[4];
					jbtmjsjdm=GkMap.get(1)[0];
					bzbz=GkMap.get(1)[1];
					jsjm=GkMap.get(1)[2];
					js=GkMap.get(GkMap.size())[12];
					bz=GkMap.get(1)[9];
					zbzl=String.valueOf(Integer.parseInt(GkMap.get(GkMap.size())[13]) + Integer.parseInt(kdzl));
					ffxh=String.valueOf(Integer.parseInt(ffxh)+1);
					sendstr=jgid+fgf
							+ ygid+fgf
							+ ffbc+fgf+ffzldm+fgf+ffzlmc+fgf+jbtmjsjdm+fgf
							+ bzbz+fgf+jsjm + fgf + zfbz + fgf + bz + fgf + js
							+ fgf + zbzl+fgf+rqlx+fgf+yjjsbz+fgf+fgf+zbzl+fgf+ffxh
							+ fgf+StaticFuncs.getDeviceId(this)+fgf+"#*"+js;
					for (int i=1;i<=Integer.parseInt(js);i++){
						sendstr=sendstr+fgf+GkMap.get(i)[6];
					}
					sendstr=sendstr+"#*";
					allfullmap.put(z, Constant.mUipsysClient.sendData("610024", sendstr));
				}
			}
			return;
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1){
			String ydm=rest.GetValue("HV_YDM");
			String fhm=rest.GetValue("V_FHM");
			Log.d("GkffActivity","ydm=["+ydm+"]fhm="+fhm);
			if (ydm.equals("0000")){
		        // An empty C_ZBTMJSJDM means the reply holds no sealing data for the scanned code,
		        // so nothing is added.
		        if (rest.GetValue("C_ZBTMJSJDM").equals("")||rest.GetValue("C_ZBTMJSJDM") == null){
		        	String Err = "\u6ca1\u6709\u8be5\u90ae\u4ef6\u5c01\u53d1\u6570\u636e\u3002";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
					return;
		        }
		        Log.d("KKKK", "ffzldm="+ffzldm);
		        Log.d("KKKK", "V_FFZLDM="+rest.GetValue("V_FFZLDM"));
		        Log.d("KKKK", "zfbz="+zfbz);
		        Log.d("KKKK", "N_ZFBZ="+rest.GetValue("N_ZFBZ"));
		        // The item's category code and zfbz must equal the ones chosen in setup, so one
		        // session only groups items of that category and sealing type.
		        if(!(rest.GetValue("V_FFZLDM").equals(ffzldm) && rest.GetValue("N_ZFBZ").equals(zfbz))){
		        	String Err = "\u90ae\u4ef6\u5c01\u53d1\u7c7b\u578b\u4e0d\u7b26\u5408\u3002";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
					return;
		        }
				// Scans rows in order for one whose item 1 shares the new item's header. When jsbz
				// is "0", [8] is not compared; otherwise it must match too. The first match wins,
				// and no match falls through to appending a new row.
				int ItemCount = mBlist.getItemCount();
				for (int i = 1; i <= ItemCount; i++) {
					GkMap = mArrayList.get(i - 1);
					if (jsbz.equals("0")) {
						if (GkMap.get(1)[0].equals(rest.GetValue("C_ZBTMJSJDM"))
								&& GkMap.get(1)[2].equals(rest.GetValue("V_JSJM"))
								&& GkMap.get(1)[1].equals(rest.GetValue("N_BZBZ"))
								&& GkMap.get(1)[9].equals(rest.GetValue("V_BZ"))) {
							// A code already present in the matching group is rejected, and its
							// row is selected so the user can see it.
							for (int n=1;n<=GkMap.size();n++){
								if (GkMap.get(n)[10].equals(yjhm)){
						        	String Err = "\u683c\u53e3\u4e2d\u8be5\u90ae\u4ef6\u6570\u636e\u5df2\u5b58\u5728\u3002";
									MessageDialog Msg = new MessageDialog(this);
									Msg.Show(Err, 3);
									mBlist.setSelectRow(i);
									return;
								}
							}
							// Bag already sealed: start a new group
							if (!(GkMap.get(1)[11].equals("") ||GkMap.get(1)[11]==null)){
								BaseListItem al = new BaseListItem();
								al.addStringToList("\u63a5\u6536\u5c40\uff1a"+rest.GetValue("V_JSJM") + " " + rest.GetValue("C_ZBTMJSJDM"));
								al.addStringToList("\u672c\u8f6c\uff1a" + rest.GetValue("N_BZBZ") + "   \u5907\u6ce8\uff1a" + rest.GetValue("V_BZ"));
								al.addStringToList("\u6570\u91cf\uff1a1    \u91cd\u91cf\uff1a" + rest.GetValue("N_YJZL"));
								mBlist.appendItem(mBlist.getItemCount(), al);
								mBlist.refresh();
								
								String[] yjxx = new String[14];
								yjxx[0] = rest.GetValue("C_ZBTMJSJDM");
								yjxx[1] = rest.GetValue("N_BZBZ");
								yjxx[2] = rest.GetValue("V_JSJM");
								yjxx[3] = rest.GetValue("V_FFZLDM");
								yjxx[4] = rest.GetValue("V_FFZLMC");
								yjxx[5] = rest.GetValue("N_YJZL");
								yjxx[6] = rest.GetValue("V_YJID");
								yjxx[7] = rest.GetValue("N_ZFBZ");
								yjxx[8] = rest.GetValue("N_JSBZ");
								yjxx[9] = rest.GetValue("V_BZ");
								yjxx[10] = yjhm;
								yjxx[11] = "";
								yjxx[12] = "1";
								yjxx[13] = rest.GetValue("N_YJZL");
								
								GkMap = new HashMap<Integer, String[]>();
								GkMap.put(1, yjxx);
								// appendItem has just made the new row the last one, so its map
								// goes in at index count - 1 to stay aligned with mBlist.
								mArrayList.add(mBlist.getItemCount() - 1,GkMap);
								allfull=0;
								mBlist.setSelectRow(mBlist.getItemCount());
								return;
							}
							// New totals come from the group's last entry. For example, [12] "2"
							// and [13] "350" with N_YJZL "120" give yjsl "3" and yjzz "470".
							String yjsl=String.valueOf(Integer.parseInt(GkMap.get(GkMap.size())[12])+1);
							String yjzz=String.valueOf(Integer.parseInt(GkMap.get(GkMap.size())[13]) + Integer.parseInt(rest.GetValue("N_YJZL")));
							
							BaseListItem al = new BaseListItem();
							al.addStringToList("\u63a5\u6536\u5c40\uff1a"+rest.GetValue("V_JSJM") + " " + rest.GetValue("C_ZBTMJSJDM"));
							al.addStringToList("\u672c\u8f6c\uff1a" + rest.GetValue("N_BZBZ") + "   \u5907\u6ce8\uff1a" + rest.GetValue("V_BZ"));
							al.addStringToList("\u6570\u91cf\uff1a"+yjsl+"    "+"\u91cd\u91cf\uff1a"+yjzz);
							// mBlist rows are 1-based, so row i shows the group at mArrayList
							// index i - 1.
							mBlist.updateItem(i,al);
							mBlist.setSelectRow(i);
							mBlist.refresh();
							
							String[] yjxx = new String[14];
							yjxx[0] = rest.GetValue("C_ZBTMJSJDM");
							yjxx[1] = rest.GetValue("N_BZBZ");
							yjxx[2] = rest.GetValue("V_JSJM");
							yjxx[3] = rest.GetValue("V_FFZLDM");
							yjxx[4] = rest.GetValue("V_FFZLMC");
							yjxx[5] = rest.GetValue("N_YJZL");
							yjxx[6] = rest.GetValue("V_YJID");
							yjxx[7] = rest.GetValue("N_ZFBZ");
							yjxx[8] = rest.GetValue("N_JSBZ");
							yjxx[9] = rest.GetValue("V_BZ");
							yjxx[10] = yjhm;
							yjxx[11] = "";
							yjxx[12] = yjsl;
							yjxx[13] = yjzz;
							
							
							// The new item is stored at key yjsl, so keys stay 1..n and the latest
							// totals are always in the last entry.
							GkMap.put(Integer.parseInt(yjsl), yjxx);
							return;
						}
					}else{
						// Same grouping as above, except that the rest-field flag [8] must also
						// match.
						if (GkMap.get(1)[0].equals(rest.GetValue("C_ZBTMJSJDM"))
							&& GkMap.get(1)[2].equals(rest.GetValue("V_JSJM"))
							&& GkMap.get(1)[1].equals(rest.GetValue("N_BZBZ"))
							&& GkMap.get(1)[8].equals(rest.GetValue("N_JSBZ"))
							&& GkMap.get(1)[9].equals(rest.GetValue("V_BZ"))){
							for (int n=1;n<=GkMap.size();n++){
								if (GkMap.get(n)[10].equals(yjhm)){
						        	String Err = "\u683c\u53e3\u4e2d\u8be5\u90ae\u4ef6\u6570\u636e\u5df2\u5b58\u5728\u3002";
									MessageDialog Msg = new MessageDialog(this);
									Msg.Show(Err, 3);
									mBlist.setSelectRow(i);
									return;
								}
							}
							// Bag already sealed: start a new group
							if (!(GkMap.get(1)[11].equals("") ||GkMap.get(1)[11] ==null)){
								BaseListItem al = new BaseListItem();
								al.addStringToList("\u63a5\u6536\u5c40\uff1a"+rest.GetValue("V_JSJM") + " " + rest.GetValue("C_ZBTMJSJDM"));
								al.addStringToList("\u672c\u8f6c\uff1a" + rest.GetValue("N_BZBZ") + "   \u5907\u6ce8\uff1a" + rest.GetValue("V_BZ"));
								al.addStringToList("\u6570\u91cf\uff1a1    \u91cd\u91cf\uff1a" + rest.GetValue("N_YJZL"));
								mBlist.appendItem(mBlist.getItemCount(), al);
								mBlist.refresh();
								
								String[] yjxx = new String[14];
								yjxx[0] = rest.GetValue("C_ZBTMJSJDM");
								yjxx[1] = rest.GetValue("N_BZBZ");
								yjxx[2] = rest.GetValue("V_JSJM");
								yjxx[3] = rest.GetValue("V_FFZLDM");
								yjxx[4] = rest.GetValue("V_FFZLMC");
								yjxx[5] = rest.GetValue("N_YJZL");
								yjxx[6] = rest.GetValue("V_YJID");
								yjxx[7] = rest.GetValue("N_ZFBZ");
								yjxx[8] = rest.GetValue("N_JSBZ");
								yjxx[9] = rest.GetValue("V_BZ");
								yjxx[10] = yjhm;
								yjxx[11] = "";
								yjxx[12] = "1";
								yjxx[13] = rest.GetValue("N_YJZL");
								
								GkMap = new HashMap<Integer, String[]>();
								GkMap.put(1, yjxx);
								// As above, the new group follows the row appendItem just added at
								// the end.
								mArrayList.add(mBlist.getItemCount() - 1,GkMap);
								allfull=0;
								mBlist.setSelectRow(mBlist.getItemCount());
								return;
							}					
							String yjsl=String.valueOf(Integer.parseInt(GkMap.get(GkMap.size())[12])+1);
							String yjzz=String.valueOf(Integer.parseInt(GkMap.get(GkMap.size())[13]) + Integer.parseInt(rest.GetValue("N_YJZL")));

							Log.d("HiMi", "yjsl = "+yjsl+",i = "+i);
							
							BaseListItem al = new BaseListItem();
							al.addStringToList("\u63a5\u6536\u5c40\uff1a"+rest.GetValue("V_JSJM") + " " + rest.GetValue("C_ZBTMJSJDM"));
							al.addStringToList("\u672c\u8f6c\uff1a" + rest.GetValue("N_BZBZ") + "   \u5907\u6ce8\uff1a" + rest.GetValue("V_BZ"));
							al.addStringToList("\u6570\u91cf\uff1a"+yjsl+"    "+"\u91cd\u91cf\uff1a"+yjzz);
							mBlist.updateItem(i,al);
							mBlist.setSelectRow(i);
							mBlist.refresh();
							
							String[] yjxx = new String[14];
							yjxx[0] = rest.GetValue("C_ZBTMJSJDM");
							yjxx[1] = rest.GetValue("N_BZBZ");
							yjxx[2] = rest.GetValue("V_JSJM");
							yjxx[3] = rest.GetValue("V_FFZLDM");
							yjxx[4] = rest.GetValue("V_FFZLMC");
							yjxx[5] = rest.GetValue("N_YJZL");
							yjxx[6] = rest.GetValue("V_YJID");
							yjxx[7] = rest.GetValue("N_ZFBZ");
							yjxx[8] = rest.GetValue("N_JSBZ");
							yjxx[9] = rest.GetValue("V_BZ");
							yjxx[10] = yjhm;
							yjxx[11] = "";
							yjxx[12] = yjsl;
							yjxx[13] = yjzz;
							
							GkMap.put(Integer.parseInt(yjsl), yjxx);
							return;
						}	
					}				
				}
				// No row matched, so a new row starts with count 1 and the item's own weight, and
				// the group gets a new map.
				BaseListItem al = new BaseListItem();
				al.addStringToList("\u63a5\u6536\u5c40\uff1a"+rest.GetValue("V_JSJM") + " " + rest.GetValue("C_ZBTMJSJDM"));
				al.addStringToList("\u672c\u8f6c\uff1a" + rest.GetValue("N_BZBZ") + "   \u5907\u6ce8\uff1a" + rest.GetValue("V_BZ"));
				al.addStringToList("\u6570\u91cf\uff1a1    \u91cd\u91cf\uff1a" + rest.GetValue("N_YJZL"));
				mBlist.appendItem(mBlist.getItemCount(), al);
				mBlist.refresh();
				
				String[] yjxx = new String[14];
				yjxx[0] = rest.GetValue("C_ZBTMJSJDM");
				yjxx[1] = rest.GetValue("N_BZBZ");
				yjxx[2] = rest.GetValue("V_JSJM");
				yjxx[3] = rest.GetValue("V_FFZLDM");
				yjxx[4] = rest.GetValue("V_FFZLMC");
				yjxx[5] = rest.GetValue("N_YJZL");
				yjxx[6] = rest.GetValue("V_YJID");
				yjxx[7] = rest.GetValue("N_ZFBZ");
				yjxx[8] = rest.GetValue("N_JSBZ");
				yjxx[9] = rest.GetValue("V_BZ");
				yjxx[10] = yjhm;
				yjxx[11] = "";
				yjxx[12] = "1";
				yjxx[13] = rest.GetValue("N_YJZL");
				
				GkMap = new HashMap<Integer, String[]>();
				GkMap.put(1, yjxx);
				mArrayList.add(mBlist.getItemCount() - 1,GkMap);
				allfull=0;
				mBlist.setSelectRow(mBlist.getItemCount());
				return;
			}else{
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}

		}else if (Mod == 2){
			String ydm=rest.GetValue("HV_YDM");
			String fhm=rest.GetValue("V_FHM");
			Log.d("GkffActivity","ydm=["+ydm+"]fhm="+fhm);
			if (ydm.equals("0000")){
				// Marks the bag sealed and moves its data to index ffxh - 1, the same place
				// moveSelectToFront puts the row, so sealed bags gather at the top in seal order.
				GkMap = mArrayList.get(listrow);
				listrow=mBlist.getSelectRow()-1;
				int n=Integer.parseInt(ffxh);
		        Log.d("XXXXXXXXXXXXXXXXXX", "ffxh="+ffxh);
		        // The target row is ffxh but never below 1. For example, ffxh "3" moves the
		        // selected row to position 3, and "1" or "0" moves it to position 1.
		        if((n-1)<1){
		        	mBlist.moveSelectToFront(1);
		        }else{
		        	mBlist.moveSelectToFront(n);
		        }
		        // Disables the seal action of row n, the position the sealed bag now holds.
		        mBlist.setViewClickEnable(n, false);
		        mBlist.refresh();
		        
		        String Err = "\u5c01\u53d1\u6210\u529f\u3002";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);

				// Stores the seal number in item 1's [11]. Every empty check on [11] treats the
				// row as open until this is set.
				GkMap.get(1)[11]=ffxh;

				mArrayList.remove(listrow);
				mArrayList.add(Integer.parseInt(ffxh) - 1,GkMap);
			}else{
				// Undoes the increment made before sending, so the next seal reuses this number.
				ffxh=String.valueOf(Integer.parseInt(ffxh)-1);
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		}else if (Mod == 3){
			String ydm=rest.GetValue("HV_YDM");
			if (ydm.equals("0000")){
				// Collects the shift values, one per COLL row, for the shift spinner.
				int ffbccount=rest.GetCollectRow("COLL");
				string_ffbc=new String[ffbccount];
				for (int i=0;i<ffbccount;i++){
					string_ffbc[i]=rest.GetValue("COLL", i, 0);
				}
				
				// Setup continues only when the first category list has entries.
				if ( zf_temp==null || zf_temp.isEmpty()){
					String Err = "\u67e5\u8be2\u4e0d\u5230\u5bf9\u5e94\u7684\u5c01\u53d1\u5173\u7cfb";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
					return;
				}
				LayoutInflater qtzfactory = LayoutInflater.from(this);							
				final View DialogView = qtzfactory.inflate(R.layout.layout_gkff_dialog, null);	
				button_ffzl=(Button)DialogView.findViewById(R.id.gkff_ffzl);
				spinner_zfbz=(Spinner)DialogView.findViewById(R.id.gkff_zfbz);
				Spinner spinner_rqlx=(Spinner)DialogView.findViewById(R.id.gkff_rqlx);
				Spinner spinner_ffbc=(Spinner)DialogView.findViewById(R.id.gkff_ffbc);
				tab_kdbz=(TableRow)DialogView.findViewById(R.id.gkff_tab_kdbz);
				
				final ImgDelEdit edit_kdzl=(ImgDelEdit)DialogView.findViewById(R.id.gkff_kdzl);
				// kdbz "0" hides the extra-weight row and "1" shows it. Any other value leaves the
				// layout's default visibility.
				kdbz=String.valueOf(zf_temp.get(ffzlxh).getKdbz());
				if (! kdbz.equals("")){
					if (kdbz.equals("0")){
						tab_kdbz.setVisibility(View.GONE);
					}else if (kdbz.equals("1")){
						tab_kdbz.setVisibility(View.VISIBLE);
					}
				}
				
				// The spinner position doubles as the zfbz code: 0 or 1.
				String[] string_zfbz=new String[2];
				string_zfbz[0]="0.\u975e\u76f4\u5c01";
				string_zfbz[1]="1.\u76f4\u5c01";
				ArrayAdapter<String> adapter_zfbz=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,string_zfbz);
				adapter_zfbz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_zfbz.setAdapter(adapter_zfbz);
				spinner_zfbz.setOnItemSelectedListener(zfbz_on_listen);
				
				// When the category's zfbz text equals an entry's label without its "N." prefix,
				// the spinner is locked to that entry and zfbz is set. An empty value leaves the
				// spinner free for the user.
				String zfmc=zf_temp.get(ffzlxh).getZfbz();
				if (! zfmc.equals("")){
					if (zfmc.equals("\u975e\u76f4\u5c01")){
						spinner_zfbz.setEnabled(false);
						spinner_zfbz.setSelection(0, true);
						zfbz="0";
					}else if (zfmc.equals("\u76f4\u5c01")){
						spinner_zfbz.setEnabled(false);
						spinner_zfbz.setSelection(1, true);
						zfbz="1";
					}
				}
				// jsbz decides whether Mod 1 grouping also compares [8].
				jsbz=String.valueOf(zf_temp.get(ffzlxh).getJsbz());
				
				
				// rqlx_on_listen maps these positions to rqlx codes.
				String[] string_rqlx=new String[5];
				string_rqlx[0]="1.\u888b";
				string_rqlx[1]="2.\u5957";
				string_rqlx[2]="3.\u7bb1";
				string_rqlx[3]="4.\u76d2";
				string_rqlx[4]="5.\u76d8";
				ArrayAdapter<String> adapter_rqlx=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,string_rqlx);
				adapter_rqlx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_rqlx.setAdapter(adapter_rqlx);
				spinner_rqlx.setOnItemSelectedListener(rqlx_on_listen);
				
				// The shift spinner lists string_ffbc, and its listener stores the chosen text in
				// ffbc.
				ArrayAdapter<String> adapter_ffbc=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,string_ffbc);
				adapter_ffbc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_ffbc.setAdapter(adapter_ffbc);
				spinner_ffbc.setOnItemSelectedListener(ffbc_on_listen);
				
				// Fills the label arrays the picker grids show. Position p in a grid is p in both
				// the array and its FfgxDb list.
				zfcount=zf_temp.size();
				fzfcount=fzf_temp.size();
				string_zf=new String[zfcount];
				string_fzf=new String[fzfcount];
				for (int i=0;i<zfcount;i++){
					string_zf[i]=zf_temp.get(i).getFfzlmc();
				}
				for (int i=0;i<fzfcount;i++){
					string_fzf[i]=fzf_temp.get(i).getFfzlmc();
				}
				// The button starts with the first zf_temp name, which matches ffzlxh 0.
				button_ffzl.setText(string_zf[0]);
				button_ffzl.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Builds a fresh two-tab picker on each tap. The first tab shows zf_temp
						// and the second shows fzf_temp, both as icon grids.
						View FfzlView = LayoutInflater.from(GkffActivity.this).inflate(R.layout.layout_ffzl, null);	
						tabhost = (TabHost)FfzlView.findViewById(android.R.id.tabhost);
						tabWidget = (TabWidget)FfzlView.findViewById(android.R.id.tabs);
				        tabhost.setup();
				        
				        TabHost.TabSpec zf_tab = tabhost.newTabSpec("zf_tab");
				        zf_tab.setContent(R.id.ffzl_tab1);
				        zf_tab.setIndicator("\u76f4\u5c01");
				        tabhost.addTab(zf_tab);
				        
				        TabHost.TabSpec fzf_tab = tabhost.newTabSpec("fzf_tab");
				        fzf_tab.setContent(R.id.ffzl_tab2);
				        fzf_tab.setIndicator("\u975e\u76f4\u5c01");
				        tabhost.addTab(fzf_tab);
				        
				       // Restyles now and on every tab change so the selected tab keeps the white
				       // background.
				       setTabWidget();
				        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				       @Override
				       public void onTabChanged(String tabId) {
				        setTabWidget();
				       	  	}});
				        
				        View  TabView = FfzlView.findViewById(android.R.id.tabcontent);
				        final GridView zf_grid = (GridView)TabView.findViewById(R.id.zf_grid);
				        final GridView fzf_grid = (GridView)TabView.findViewById(R.id.fzf_grid);
				        int mItemCount=zfcount;
				        ArrayList<HashMap<String, Object>> alist = new ArrayList<HashMap<String, Object>>();
				        for (int i=0;i<mItemCount;i++){
				        	HashMap<String, Object> map = new HashMap<String, Object>();
					        map.put("ItemImage", R.drawable.s010);
					        map.put("ItemText", string_zf[i]);	
					        alist.add(map);
				        }
				        SimpleAdapter saImageItems = new SimpleAdapter(FfzlView.getContext(),
				        		alist,
				        		R.layout.layout_gridview_item,
				        		new String[] {"ItemImage", "ItemText"}, 
				        		new int[] {R.id.ItemButton, R.id.ItemText}
				        		);
				        zf_grid.setAdapter(saImageItems);

						zf_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Copies the chosen category's code, name, zfbz, jsbz and kdbz
								// into the fields later requests use, locks the zfbz spinner as in
								// setup, then closes the picker. Here ffzlxh indexes zf_temp.
								HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
								setTitle((String) item.get("ItemText"));
								button_ffzl.setText(string_zf[position]);
								ffzlxh=position;
								ffzldm=zf_temp.get(ffzlxh).getFfzldm();
								ffzlmc=zf_temp.get(ffzlxh).getFfzlmc();
								String zfmc=zf_temp.get(ffzlxh).getZfbz();
								if (! zfmc.equals("")){
									if (zfmc.equals("\u975e\u76f4\u5c01")){
										spinner_zfbz.setEnabled(false);
										spinner_zfbz.setSelection(0, true);
										zfbz="0";
									}else if (zfmc.equals("\u76f4\u5c01")){
										spinner_zfbz.setEnabled(false);
										spinner_zfbz.setSelection(1, true);
										zfbz="1";
									}
								}
								jsbz=String.valueOf(zf_temp.get(ffzlxh).getJsbz());
								kdbz=String.valueOf(zf_temp.get(ffzlxh).getKdbz());
								if (! kdbz.equals("")){
									if (kdbz.equals("0")){
										tab_kdbz.setVisibility(View.GONE);
									}else if (kdbz.equals("1")){
										tab_kdbz.setVisibility(View.VISIBLE);
									}
								}
								dlg.dismiss();
							}				        	
				        });
				        ArrayList<HashMap<String, Object>> blist = new ArrayList<HashMap<String, Object>>();
				        for (int i=0;i<fzfcount;i++){
				        	HashMap<String, Object> map = new HashMap<String, Object>();
					        map.put("ItemImage", R.drawable.s010);
					        map.put("ItemText", string_fzf[i]);	
					        blist.add(map);
				        }
				        SimpleAdapter fzfItems = new SimpleAdapter(FfzlView.getContext(),
				        		blist,
				        		R.layout.layout_gridview_item,
				        		new String[] {"ItemImage", "ItemText"}, 
				        		new int[] {R.id.ItemButton, R.id.ItemText}
				        		);
				        fzf_grid.setAdapter(fzfItems);
						fzf_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Same steps as the first grid, but reading fzf_temp, so ffzlxh
								// now refers to an fzf_temp position.
								HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
								setTitle((String) item.get("ItemText"));
								button_ffzl.setText(string_fzf[position]);
								ffzlxh=position;
								ffzldm=fzf_temp.get(ffzlxh).getFfzldm();
								ffzlmc=fzf_temp.get(ffzlxh).getFfzlmc();
								String zfmc=fzf_temp.get(ffzlxh).getZfbz();
								if (! zfmc.equals("")){
									if (zfmc.equals("\u975e\u76f4\u5c01")){
										spinner_zfbz.setEnabled(false);
										spinner_zfbz.setSelection(0, true);
										zfbz="0";
									}else if (zfmc.equals("\u76f4\u5c01")){
										spinner_zfbz.setEnabled(false);
										spinner_zfbz.setSelection(1, true);
										zfbz="1";
									}
								}
								jsbz=String.valueOf(fzf_temp.get(ffzlxh).getJsbz());
								kdbz=String.valueOf(fzf_temp.get(ffzlxh).getKdbz());
								if (! kdbz.equals("")){
									if (kdbz.equals("0")){
										tab_kdbz.setVisibility(View.GONE);
									}else if (kdbz.equals("1")){
										tab_kdbz.setVisibility(View.VISIBLE);
									}
								}
								dlg.dismiss();
							}
							
				        });    

					    dlg = new AlertDialog.Builder(GkffActivity.this)
						 .setTitle("\u5c01\u53d1\u79cd\u7c7b")
						 .setView(FfzlView)				    
						 .create();
						 dlg.show(); 
					}
				});
				// Setup confirmation. Confirm keeps the screen open with the chosen values, and
				// cancel leaves the screen.
				new AlertDialog.Builder(this)
				 .setTitle("\u5c01\u53d1\u786e\u8ba4") 
				 .setView(DialogView) 
				 .setPositiveButton("\u786e\u8ba4",new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						new MessageDialog(GkffActivity.this);
		                try {
		                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	                        // An empty field keeps kdzl at its previous value, which starts as
	                        // "0".
	                        if (!(edit_kdzl.getText().equals("")) && !(edit_kdzl.getText().equals(null))){
	                        	kdzl=edit_kdzl.getText();
	                        }
		                    field.setAccessible(true);
		                    // Force the dialog's mShowing flag to true before dismissing it
		                    field.set(dialog, true);
		                    dialog.dismiss();
		                } catch (Exception e) {
		                	e.printStackTrace();
		                }
					 }
				 })
				 .setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
					     // Cancelling setup closes the screen with RESULT_CANCELED, so scanning
					     // only runs after setup is confirmed.
					     GkffActivity.this.setResult(RESULT_CANCELED,GkffActivity.this.getIntent());
					     GkffActivity.this.finish();
					 }
				 })				
				 .create()
				 .show();
			}else{
				// Without the setup data the screen cannot work, so it closes after showing the
				// error.
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
				finish();
			}
		}else if (Mod == 4){
			// Replies are keyed by row index; rows not sent have no entry and are skipped. Here
			// [11] is set to the row number i + 1, not to ffxh. A failing reply shows its error
			// and the loop goes on with later rows.
			boolean failed=false;
			for(int i=0;i<mBlist.getItemCount();i++){
				
				// Only rows with a stored reply are processed. rest is reused for each one so the
				// same GetValue calls apply.
				rest = allfullmap.get(i);
				if (rest==null || rest.equals("")){
					continue;
				}
				
				String ydm=rest.GetValue("HV_YDM");
				String fhm=rest.GetValue("V_FHM");
				Log.d("GkffActivity","ydm=["+ydm+"]fhm="+fhm);
				if (ydm.equals("0000")){
					// Rows are not reordered in this pass, so row i + 1 is the row whose request
					// was stored under i.
					mBlist.setViewClickEnable(i+1,false);
					mBlist.refresh();
					mArrayList.get(i).get(1)[11]=String.valueOf(i+1);
					
					// Last row reached: every bag is sealed
					if (i == mBlist.getItemCount()-1 && !failed){
						allfull=1;
				        String Err = "\u5c01\u53d1\u6570\u636e\u5df2\u5168\u90e8\u6ee1\u888b\u3002";
						MessageDialog Msg = new MessageDialog(this);
						Msg.Show(Err, 3);
					}
				         	
				}else{
					// Undoes this row's increment and marks the pass as failed, which stops
					// allfull from being set by the last row.
					ffxh=String.valueOf(Integer.parseInt(ffxh)-1);
					String Err = rest.GetValue("HV_ERR");
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
					failed=true;
					continue;
				}
			}
		}
	}
	/**
	 * The spinner position becomes the zfbz code.
	 */
	private AdapterView.OnItemSelectedListener zfbz_on_listen = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
			parent.setVisibility(View.VISIBLE);
			zfbz=String.valueOf(position);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	private AdapterView.OnItemSelectedListener rqlx_on_listen = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// Positions 0 to 3 give "1" to "4", and position 4, the last entry, gives "6". No
			// position yields "5".
			if (position==4){
				rqlx="6";
			}else{
				rqlx=String.valueOf(position+1);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	private AdapterView.OnItemSelectedListener ffbc_on_listen = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// The chosen shift text is sent as ffbc in seal requests.
			ffbc=string_ffbc[position];
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	// Styles the tab indicators; the selected tab gets a white background
	private void setTabWidget() {
		for(int i=0;i<tabWidget.getChildCount();i++){
			View view = tabWidget.getChildAt(i);
			if(tabhost.getCurrentTab()==i){
				view.setBackgroundColor(0xFFFFFFFF);
			}else {
				view.setBackgroundColor(0xFF888888);
			}
			// The literal 0x0000 has zero alpha, so the widget's own background is transparent and
			// only the per-tab colours show.
			tabWidget.setBackgroundColor(0x0000);
			TextView tv= (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(15);
			tv.setTextColor(Color.BLACK);
			tv.setWidth(70);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// The cast needs the indicator's title to sit in a RelativeLayout; otherwise it throws
			// ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			// addRule with 0 clears ALIGN_PARENT_BOTTOM, and the next line centres the title in
			// its parent instead.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
	}
	
	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key","code=["+code+"]");
		boolean redata = false;
		
		yjhm=code;
		// An empty code is ignored, so Mod stays unchanged and false is returned.
		if (yjhm.length()>0){
			Mod=1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
			redata=true;
		}		
		return redata;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// An open selection popup is closed first, and the exit dialog is not shown on that
			// press.
			if (mBlist.getSelectPopWin()){
				mBlist.hideSelectPopWin();
				return false;
			}
			// The exit dialog is built on the first press and reused after that.
			if (mExitdialog == null){
				mExitdialog = new CustomDialog.Builder(this)
					.setTitle("\u6ce8\u610f")
					.setMessage("\u786e\u8ba4\u8981\u9000\u51fa\u5c01\u53d1\u754c\u9762\u5417\uff1f")
					.setNegativeButton("\u9000\u51fa",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									GkffActivity.this.setResult(RESULT_CANCELED,GkffActivity.this.getIntent());
									GkffActivity.this.finish();
								}
							})
					.setPositiveButton("\u53d6\u6d88",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			}			
			// Returning true consumes the back key, so only the dialog's exit button closes the
			// screen.
			mExitdialog.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
