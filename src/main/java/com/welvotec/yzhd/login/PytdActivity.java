/*
 * Shows the delivery menu as a grid of up to nine entries, filtered by the user's granted function
 * ids, and sends grid taps and number keys 1–9 to the matching screens. Most entries first need a
 * shift (C_TDBC) and a segment (V_TDDH) in Constant.mPubProperty. When either is empty, pbcheck
 * sets Mod to 1 and calls showDialog, and the overrides doTimeMethod and doReturnMethod branch on
 * Mod to load the shifts and show a two-spinner dialog. That dialog's confirm button stores the
 * choice and opens the screen remembered in mod_id. When ONLY_POST is TRUE, onCreate starts a
 * thread that pages base and schedule data from Constant.mUipsysClient into local tables, then
 * uploads pending items through MailInfoUpdata; the PTSJ_START and PTSJ_SING system flags tell the
 * menu whether a download is running or has succeeded. The back key uploads unsent feedback
 * records, falls back to default handling or asks to log out, and mHandler carries worker-thread
 * results to the UI.
 */
package com.welvotec.yzhd.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.Tdgbthread;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.TdpblsbDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
import com.welvotec.yzhd.bean.ZtwdxxDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.tdxt.DzyjszActivity;
import com.welvotec.yzhd.tdxt.NqyjgtscActivity;
import com.welvotec.yzhd.tdxt.PtdhyyActivity;
import com.welvotec.yzhd.tdxt.PthzclActivity;
import com.welvotec.yzhd.tdxt.PtqdxzActivity;
import com.welvotec.yzhd.tdxt.PttcjjActivity;
import com.welvotec.yzhd.tdxt.PtyjfkActivity;
import com.welvotec.yzhd.tdxt.PtyjghActivity;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseActivity, whose addActivity, showDialog and the doTimeMethod/doReturnMethod hooks
 * this screen uses; state is shared through the fields below and through static members of
 * Constant, which the worker threads read and write too.
 */
public class PytdActivity extends BaseActivity
{
    /**
     * Wait dialog shown on back while unsent feedback records are uploaded; mHandler checks it for
     * null before it rewrites the text for messages 10004 and 10005, so those messages do nothing
     * until the dialog has been built once.
     */
    private AlertDialog exitdlg;
    @ViewInject(id = R.id.gridview)
    GridView gridview;

    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;

    @ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
    TextView mTopLeft;

    @ViewInject(click = "doTopRight", id = R.id.head_right_btn)
    TextView mTopRight;

    /**
     * Holds only the entries whose function id is granted, in slot order, so a grid position is
     * not the menu number; each map's "ID" keeps the fixed slot index 0–8 that the click handler
     * switches on.
     */
    private ArrayList<HashMap<String, Object>> listItem = null;

    /**
     * Number of fixed menu slots; indices 0 to 8 match the switch cases in onCreate, in the click
     * handler and in the dialog's confirm switch.
     */
    private int mItemCount = 9;

    /**
     * Shift rows from TdpblsbDb.SelectTdbc, loaded in doTimeMethod and read in doReturnMethod; a
     * null list and an empty list lead to two different error messages.
     */
    private List<TdpblsbDb> mPbxxDb;
    /**
     * Segment rows for the shift currently selected in the first spinner, reloaded by
     * tdbc_on_listen on every selection.
     */
    private List<TdpblsbDb> mDhxxDb;

    private Spinner spinner_tdbc;
    private Spinner spinner_tddh;

    /**
     * Display strings behind the two spinner adapters; the listeners index them with the selected
     * position, so each array must match its spinner's adapter.
     */
    private String[] string_tdbc;
    private String[] string_tddh;

    /**
     * Shift and segment picked in the dialog; they are written to C_TDBC and V_TDDH only when
     * confirm passes the empty-segment check. Both are also placed in the download requests, so
     * those send whatever the fields hold when the string is built, empty strings at first.
     */
    private String tdbc = "";
    private String tddh = "";
    /**
     * True when the dialog was opened from the top-right button to change shift: it then shows the
     * org and employee rows, preselects the stored shift and segment, and confirm only stores the
     * choice without opening a screen. Grid taps and key presses reset it to false.
     */
    private boolean qhbc = false;
    /**
     * Selects the branch in doTimeMethod and doReturnMethod: 1 loads and shows the shift dialog
     * from the local table; 2 fetches the schedule from service 600090 and stores it.
     */
    private int Mod = 0;
    /**
     * Fixed menu index remembered when a screen was asked for before a shift was set; the confirm
     * button switches on it to open that screen. The start value -1 matches no case, so confirm
     * then only stores the choice.
     */
    private int mod_id = -1;
    /**
     * Sizes of mPbxxDb and of the current segment list; they size the string arrays and bound the
     * preselect loops.
     */
    private int tdbccount = 0;
    private int tddhcount = 0;

    // 普投待办事宜同步用的变量-------------------------
    private List<DbModel> ptdb;

    /**
     * Running record index and page counter for MailInfoUpdata, which puts PT_MAX records in each
     * request. They are fields and MailInfoUpdata never resets them, so a later call on the same
     * instance starts from the values the earlier call left.
     */
    private int PT_LINE = 0;
    private int PT_MAX = 30;
    private int PT_PAGE = 0;
    // -------------------------------------------

    // 分页下载用的页号与每页条数-----------------
    private int LINE = 100;
    /**
     * Shared by the onCreate download thread and the 10001 handler thread; each sets PAGE to 1
     * before its first request, while LINE is changed only by the onCreate thread, to 100 and then
     * to 60.
     */
    private int PAGE = 1;
    // -----------------------------------------

    private int tdgbcount = 0;
    /**
     * Message view inside exitdlg; 10004 rewrites it with the running count and 10005 with the
     * closing text.
     */
    private TextView tdgbtext;
    /**
     * Records the back-key upload thread has sent so far, shown in the 10004 progress text.
     */
    private int exitcount = 0;
    /**
     * Outcome tallies of the back-key upload: already fed back, no data, failed and succeeded; all
     * four are reset at the start of each upload run and reported together by 10005.
     */
    private int yc_yfk_count = 0;
    private int yc_wsj_count = 0;
    private int yc_sb_count = 0;
    private int yc_cg_count = 0;

    /**
     * Flat field list returned by sendData0 for service 600138; null means the request failed.
     */
    private ArrayList<String> restlist;

    /**
     * Rows in the shift dialog that show the org name and employee name; visible only when qhbc is
     * true, hidden otherwise.
     */
    private TableRow table_jgmc;
    private TableRow table_ygxm;
    private TextView text_jgmc;
    private TextView text_ygxm;

    /**
     * Text set by the download thread just before it posts 10003, which shows it in a dialog on
     * the main thread.
     */
    private String ErrMsg = "";

    /**
     * Last reply from sendData; the onCreate thread, doTimeMethod/doReturnMethod, MailInfoUpdata
     * and the 10001 thread all assign it, so each reads it straight after its own request.
     */
    private PubData rest;

    /**
     * Builds the grid from the granted functions, installs the click handler and, when ONLY_POST
     * is TRUE, starts the background download thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gridview);
        addActivity(PytdActivity.this);
        mTopTitle.setText(getResources().getString(R.string.pytd_yjtd));
        mTopLeft.setBackgroundResource(R.drawable.menu_return);
        mTopRight.setBackgroundResource(R.drawable.newdd);

        this.listItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;

        // Each slot is added only when FuncDb.isExistsFunc grants its id, checked in slot order.
        // Example: with id 601 missing, grid position 0 holds the map whose ID is 1.
        for (int i = 0; i < mItemCount; i++)
        {
            map = null;
            switch (i)
            {
            case 0:
            	if(FuncDb.isExistsFunc(601))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "1." + getResources().getString(R.string.pytd_tcjj));
	                map.put("ItemImage", R.drawable.s010);
            	}
                break;
            case 1:
            	if(FuncDb.isExistsFunc(602))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "2." + getResources().getString(R.string.pytd_yjjs));
	                map.put("ItemImage", R.drawable.xb001);
            	}
                break;
            case 2:
            	if(FuncDb.isExistsFunc(201))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemImage", R.drawable.s020);
	                map.put("ItemText", "3." + getResources().getString(R.string.pytd_yjxd));
            	}
                break;
            case 3:
            	if(FuncDb.isExistsFunc(211))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "4." + getResources().getString(R.string.pytd_dzyjsz));
	                map.put("ItemImage", R.drawable.xb002);
            	}
                break;
            case 4:
            	if(FuncDb.isExistsFunc(202))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "5." + getResources().getString(R.string.pytd_tdqdxz));
	                map.put("ItemImage", R.drawable.s015);
            	}
                break;
            case 5:
            	if(FuncDb.isExistsFunc(203))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "6." + getResources().getString(R.string.pytd_tdyy));
	                map.put("ItemImage", R.drawable.s013);
            	}
                break;
            case 6:
            	if(FuncDb.isExistsFunc(204))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "7." + getResources().getString(R.string.pytd_yjgbdj));
	                map.put("ItemImage", R.drawable.s026);
            	}
                break;
            case 7:
            	if(FuncDb.isExistsFunc(205))
            	{
	                map = new HashMap<String, Object>();
	                map.put("ID", i);
	                map.put("ItemText", "8." + getResources().getString(R.string.pytd_hzdj));
	                map.put("ItemImage", R.drawable.systemnotes);
            	}
                break;
            case 8:
                // Slot 8 has no function check, so the grid always has at least this one entry.
                map = new HashMap<String, Object>();
                map.put("ID", i);
                map.put("ItemText", "9." + getResources().getString(R.string.pytd_fzgn));
                map.put("ItemImage", R.drawable.yjls05);
                break;
            }
            // Skipping null maps keeps the list dense, but the text prefix keeps the fixed number,
            // so a missing slot leaves a gap in the visible numbering, such as 1, 3, 4.
            if (map != null)
                listItem.add(map);
        }
        Log.d("KKK", "size=" + listItem.size());
        // Keys ItemImage and ItemText fill ItemButton and ItemText in each cell.
        SimpleAdapter saImagesItems = new SimpleAdapter(this, listItem, R.layout.layout_gridview_item, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemButton, R.id.ItemText });
        gridview.setAdapter(saImagesItems);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            	// With ONLY_POST TRUE, every entry is refused while the download thread runs
            	// (PTSJ_START TRUE) or when its last run did not finish successfully (PTSJ_SING
            	// not TRUE).
            	if(Constant.mPubProperty.getSystem("ONLY_POST").equals("TRUE"))
            	{
            		if(Constant.mPubProperty.getSystem("PTSJ_START").equals("TRUE"))
            		{
            			String Err="正在下载基础数据，请稍后。";
						MessageDialog Msg = new MessageDialog(PytdActivity.this);
						Msg.ShowErrDialog(Err);
						return;
            		}
            		if(!Constant.mPubProperty.getSystem("PTSJ_SING").equals("TRUE")) 
            		{
            			String Err="基础数据未成功下载，请重新登陆或到系统设置-普邮设置内重新下载。";
						MessageDialog Msg = new MessageDialog(PytdActivity.this);
						Msg.ShowErrDialog(Err);
						return;
            		}
            	}
                // arg2 is the position in listItem, not the menu index; the index used by the
                // switch comes from the map's ID.
                HashMap<String, Object> map = listItem.get(arg2);
                if(map==null)
                {
                	Log.d("KKK","arg2="+arg2);
                }
                int index = (Integer) map.get("ID");
                // A grid tap is never a shift change, so a dialog opened from here will open the
                // tapped screen after confirm.
                qhbc = false;

                switch (index)
                {
                case 0:
                {
                    PubProperty props = Constant.mPubProperty;
                    // Both shift and segment must be set to open the screen; otherwise the shift
                    // dialog is requested and mod_id records which screen to open once confirm
                    // stores them.
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        // mod_id is assigned after pbcheck returns; it is read only inside the
                        // confirm button's handler, which runs on a later user action.
                        mod_id = 0;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.setClass(PytdActivity.this, PttcjjActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                case 1:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 1;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.setClass(PytdActivity.this, NqyjgtscActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                case 2:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 2;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle date = new Bundle();
                        date.putInt("MODE", 2);
                        intent.setClass(PytdActivity.this, PtyjghActivity.class);
                        intent.putExtras(date);
                        startActivity(intent);
                    }
                    break;
                }
                case 3:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 3;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.setClass(PytdActivity.this, DzyjszActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                case 4:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 4;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle date = new Bundle();
                        date.putInt("MODE", 2);
                        intent.setClass(PytdActivity.this, PtqdxzActivity.class);
                        intent.putExtras(date);
                        startActivity(intent);
                    }
                    break;
                }
                case 5:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 5;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle date = new Bundle();
                        date.putString("V_YJHM", "");
                        intent.setClass(PytdActivity.this, PtdhyyActivity.class);
                        intent.putExtras(date);
                        startActivityForResult(intent, 1);
                    }
                    break;
                }

                case 6:
                {
                    PubProperty props = Constant.mPubProperty;
                    // This entry needs no segment: an empty shift is set to "1" and the feedback
                    // screen opens at once, so there is no pbcheck here and no case 6 in the
                    // confirm switch.
                    if (props.getTdxt("C_TDBC").equals(""))
                    {
                        props.setTdxt("C_TDBC", "1");
                    }

                    Intent intent = new Intent();

                    Bundle date = new Bundle();
                    date.putString("V_YJHM", "");
                    intent.setClass(PytdActivity.this, PtyjfkActivity.class);
                    intent.putExtras(date);
                    startActivityForResult(intent, 1);

                    break;
                }

                case 7:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 7;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle date = new Bundle();
                        date.putString("V_YJHM", "");
                        date.putString("C_MOD", "2");
                        intent.setClass(PytdActivity.this, PthzclActivity.class);
                        intent.putExtras(date);
                        startActivityForResult(intent, 1);
                    }
                    break;
                }

                case 8:
                {
                    PubProperty props = Constant.mPubProperty;
                    if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
                    {
                        pbcheck();
                        mod_id = 8;
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.setClass(PytdActivity.this, PytdqtActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                }
            }
        }
		);
        
        // The download runs on a new thread; it writes fields (PAGE, LINE, rest, restlist) and the
        // Constant.mPubProperty flags that the click handler and key handler read.
        if(Constant.mPubProperty.getSystem("ONLY_POST").equals("TRUE"))
        {
			new Thread() 
			{
				@Override
				public void run() 
				{
					// Marks a run as started and not yet successful, so grid taps are refused
					// until the end of the run sets PTSJ_SING back to TRUE.
					Constant.mPubProperty.setSystem("PTSJ_START", "TRUE");
					Constant.mPubProperty.setSystem("PTSJ_SING", "FALSE");
					// Refresh interval in days, 1 when TDGXTS is empty; Integer.parseInt is
					// applied to any other stored text.
					int confts=1;
					if(!DefconfDb.getValue("TDGXTS").equals(""))
					{
						// Example: if TDGXTS is "3" and getDayGapCount returns 2 for the stored
						// date and today, the base block below is skipped and only the schedule is
						// fetched.
						confts=Integer.parseInt(DefconfDb.getValue("TDGXTS"));
					}
					// 基础数据只在未下载过或距上次下载已满配置天数时重新下载
					if(Constant.mPubProperty.getSystem("TDJCXXGXRQ").equals("")||StaticFuncs.getDayGapCount("yyyy.MM.dd", 
							Constant.mPubProperty.getSystem("TDJCXXGXRQ"), StaticFuncs.getDateTime("yyyy.MM.dd"))>=confts)
					{
						SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
						Date date = new Date();
						Log.d("KKKK",timeformat.format(date)+":开始下载投递基础数据。");
						// Both tables are emptied once the first page arrives, so they end up
						// holding only what the pages below return.
						PAGE=1;
						LINE=100;
						String fgf="#|";
						String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf
						+StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+tdbc+fgf+tddh+fgf+fgf+Constant.mPubProperty.getTdxt("V_YGBH")+fgf
						+"0"+fgf+StaticFuncs.getDateTime("yyyy.MM.dd")
						+fgf+PAGE+fgf+LINE+fgf+fgf+fgf;
						// Service 600139 returns rows under COLL; column 0 holds a record type
						// that picks the target table.
						rest = Constant.mUipsysClient.sendData("600139",sendstr);
						
						String ydm = rest.GetValue("HV_YDM");
						// A reply code other than 0000 on the first page aborts the run before
						// anything is deleted, so the old base data stays.
						if(ydm.equals("0000"))
						{	
							YjzlxxbDb.DeleteBzxx();
							ZtyyDb.deleteztyy();
							// A first page whose row 0 column 0 is the "无数据" marker leaves both
							// tables empty and still counts as a successful base download.
							if(rest.GetValue("COLL", 0, 0).equals("无数据"))
							{
								
							}
							else
							{
								// Type "2" rows go into ZtyyDb with flag "0", type "3" rows with
								// flag "1", type "4" rows into YjzlxxbDb using columns 1–3; other
								// types are skipped.
								for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
								{
									if(rest.GetValue("COLL", i, 0).equals("2"))
									{
										ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2),"0");
									}
									else if(rest.GetValue("COLL", i, 0).equals("3"))
									{
										ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2),"1");
									}
									else if(rest.GetValue("COLL", i, 0).equals("4"))
									{
										YjzlxxbDb.SaveBzxx(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2),
												rest.GetValue("COLL", i, 3));
									}
								}
								PAGE=PAGE+1;
								// Paging stops when a reply's first row holds the "无数据" marker; a
								// non-0000 reply on a later page aborts with PTSJ_SING still
								// FALSE, keeping the rows already saved.
								while(!rest.GetValue("COLL", 0, 0).equals("无数据"))
								{
									sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf
									+StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+tdbc+fgf+tddh+fgf+fgf+Constant.mPubProperty.getTdxt("V_YGBH")+fgf
									+"0"+fgf+StaticFuncs.getDateTime("yyyy.MM.dd")
									+fgf+PAGE+fgf+LINE+fgf+fgf+fgf;
			
									rest = Constant.mUipsysClient.sendData("600139",sendstr);
						
									ydm = rest.GetValue("HV_YDM");
									if(ydm.equals("0000"))
									{	
										for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
										{
											if(rest.GetValue("COLL", i, 0).equals("2"))
											{
												ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2),"0");
											}
											else if(rest.GetValue("COLL", i, 0).equals("3"))
											{
												ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2),"1");
											}
											else if(rest.GetValue("COLL", i, 0).equals("4"))
											{
												YjzlxxbDb.SaveBzxx(rest.GetValue("COLL", i, 1),rest.GetValue("COLL", i, 2),
														rest.GetValue("COLL", i, 3));
											}
										}
										PAGE++;
									}
									else
									{
										// On failure the thread posts 10003 to show ErrMsg, clears
										// PTSJ_START and returns without touching the schedule
										// tables or the date flags, so TDJCXXGXRQ keeps its old
										// value and the next run downloads base data again.
										ErrMsg="基础数据下载失败，请重新登录。";
										mHandler.sendEmptyMessage(10003);
										Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
										return;
									}
								}
							}
						}
						else
						{
							ErrMsg="基础数据下载失败，请重新登录。";
							mHandler.sendEmptyMessage(10003);
							Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
							return;
						}
						
						date = new Date();
						Log.d("KKKK",timeformat.format(date)+":结束下载投递基础数据。");
						// PTSJ_SING is set here and again after the schedule download; a schedule
						// failure later in this run sets it back to FALSE.
						Constant.mPubProperty.setSystem("PTSJ_SING", "TRUE");
					}
					
					//下载排班信息
					SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
					Date date = new Date();
					Log.d("KKKK",timeformat.format(date)+":开始下载排班信息数据。");
					// gxbz is "0" when no schedule download time is stored and "1" otherwise; gxsj
					// is that stored time, or the current time when none is stored.
					String gxbz="1";
			    	if(Constant.mPubProperty.getSystem("TDJCXXGXSJ").equals(""))
					{
			    		gxbz="0";
					}
					String gxsj=StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss");
			    	if(!Constant.mPubProperty.getSystem("TDJCXXGXSJ").equals(""))
					{
			    		gxsj=Constant.mPubProperty.getSystem("TDJCXXGXSJ");
					}
			    	PAGE=1;
					// Schedule pages hold 60 entries; LINE keeps this value afterwards, and the
					// 10001 thread reuses it for its requests.
					LINE=60;
					String fgf="#|";
					// Fields: V_TDJH, today, tdbc, tddh, all segments from TdpblsbDb.SelectAllTddh
					// read before the table is cleared, V_YGBH, gxbz, gxsj, PAGE and LINE.
					String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf
							+StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+tdbc+fgf+tddh+fgf+TdpblsbDb.SelectAllTddh()+fgf+
							Constant.mPubProperty.getTdxt("V_YGBH")+fgf+gxbz+fgf+gxsj+fgf+PAGE+fgf+LINE+fgf+fgf+fgf;
					// sendData0 returns the reply as a flat list of strings rather than a PubData;
					// null means failure.
					restlist = Constant.mUipsysClient.sendData0("600138",sendstr);
					
					// Schedule rows are dropped as soon as any reply arrives, even one that starts
					// with the "无数据" marker, so an empty first page leaves the schedule table
					// empty.
					if (restlist != null)
					{
						//----------------------------------
						TdpblsbDb.DeletePbxx();
						//----------------------------------
						if(!restlist.get(0).equals("无数据"))
						{
							// 每条记录占 11 个字段，首字段为记录类型
							int count=restlist.size();
							// i steps by 11, one record at a time. Example: 22 items give i = 0
							// and i = 11. Type "1" saves fields 1–2 as a schedule row, "5" saves
							// fields 1–3 plus V_TDJH into ZtwdxxDb, "6" saves fields 1–8 plus
							// V_TDJH and V_YGBH into JkdxxbDb.
							for (int i = 0; i < count; i=i+11)
							{
								if(restlist.get(i).equals("1"))
								{
									TdpblsbDb.SavePbxx(restlist.get(i+1),
											restlist.get(i+2));
								}
								else if(restlist.get(i).equals("5"))
								{
									ZtwdxxDb.SaveZtwdxx(restlist.get(i+1), 
											restlist.get(i+2), restlist.get(i+3), Constant.mPubProperty.getTdxt("V_TDJH"));
								}
								else if(restlist.get(i).equals("6")) 
								{
									JkdxxbDb.SaveJkdxx(
											Constant.mPubProperty.getTdxt("V_TDJH"),
											Constant.mPubProperty.getTdxt("V_YGBH"),
											restlist.get(i+1), 
											restlist.get(i+2),
											restlist.get(i+3),
											restlist.get(i+4), 
											restlist.get(i+5), 
											restlist.get(i+6), 
											restlist.get(i+7), 
											restlist.get(i+8));
								}
							}
							//-----------------------------------------
							PAGE++;
							// Ends when a page's first item is the marker; later pages send
							// today's date in the slot where the first page sent gxsj.
							while(!restlist.get(0).equals("无数据"))
							{
								sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+StaticFuncs.getDateTime("yyyy.MM.dd")+fgf
								+tdbc+fgf+tddh+fgf+TdpblsbDb.SelectAllTddh()+fgf+
								Constant.mPubProperty.getTdxt("V_YGBH")+
								fgf+gxbz+fgf+StaticFuncs.getDateTime("yyyy.MM.dd")+fgf+PAGE+fgf+LINE+fgf+fgf+fgf;
						
								// A null reply here aborts with PTSJ_SING FALSE; rows from pages
								// already saved stay in the tables and the date flags are left as
								// they were.
								restlist = Constant.mUipsysClient.sendData0("600138",sendstr);
								if (restlist != null)
								{
									int count1=restlist.size();
									for (int i = 0; i < count1; i=i+11)
									{
										if(restlist.get(i).equals("1"))
										{
											TdpblsbDb.SavePbxx(restlist.get(i+1),
													restlist.get(i+2));
										}
										else if(restlist.get(i).equals("5"))
										{
											ZtwdxxDb.SaveZtwdxx(restlist.get(i+1), 
													restlist.get(i+2), restlist.get(i+3), Constant.mPubProperty.getTdxt("V_TDJH"));
										}
										else if(restlist.get(i).equals("6")) 
										{
											JkdxxbDb.SaveJkdxx(
													Constant.mPubProperty.getTdxt("V_TDJH"),
													Constant.mPubProperty.getTdxt("V_YGBH"),
													restlist.get(i+1), 
													restlist.get(i+2),
													restlist.get(i+3),
													restlist.get(i+4), 
													restlist.get(i+5), 
													restlist.get(i+6), 
													restlist.get(i+7), 
													restlist.get(i+8));
										}
									}
									PAGE++;
								}
								else
								{
									ErrMsg="排班及监控点数据下载失败，请重新登录。";
									Constant.mPubProperty.setSystem("PTSJ_SING", "FALSE");
									mHandler.sendEmptyMessage(10003);
									Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
									return;
								}
								
							}//end while
						}//else
						date = new Date();
						Log.d("KKKK",timeformat.format(date)+":结束下载排班信息数据。");
						// Pending items are uploaded only after both downloads finish, still on
						// this worker thread.
						MailInfoUpdata();
						// The flags change only after MailInfoUpdata returns; then both timestamps
						// are stored, TDJCXXGXRQ for the day-gap check and TDJCXXGXSJ as gxsj on
						// the next run.
						Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
						Constant.mPubProperty.setSystem("PTSJ_SING", "TRUE");
						Constant.mPubProperty.setSystem("TDJCXXGXSJ", StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss"));
						Constant.mPubProperty.setSystem("TDJCXXGXRQ", StaticFuncs.getDateTime("yyyy.MM.dd"));
					}
					else
					{
						// A null first reply leaves the schedule table untouched, and PTSJ_SING
						// FALSE keeps the grid blocked until a later run succeeds.
						ErrMsg="排班及监控点数据下载失败，请重新登录。";
						mHandler.sendEmptyMessage(10003);
						Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
						Constant.mPubProperty.setSystem("PTSJ_SING", "FALSE");
					}
				}//end run
			}.start();//end thread
        }
        
    }

    public void doTopLeft(View view)
    {
        finish();

    }

    /**
     * Opens the shift dialog in change mode: with qhbc true, confirm only stores the new shift and
     * segment and mod_id is not used.
     */
    public void doTopRight(View view)
    {
        qhbc = true;
        Mod = 1;
        this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
    }

    /**
     * Checks again that shift or segment is empty before setting Mod to 1 and calling showDialog;
     * when both are set it does nothing.
     */
    public void pbcheck()
    {
        PubProperty props = Constant.mPubProperty;
        if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
        {
            Mod = 1;
            this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
        }
    }

    /**
     * Hook override that branches on Mod: 1 reads the shifts from the local table into mPbxxDb; 2
     * clears the local schedule and asks service 600090 for it, leaving the reply in rest.
     */
    @Override
    protected void doTimeMethod()
    {
        if (Mod == 1)
        {
            mPbxxDb = TdpblsbDb.SelectTdbc();
        }
        else if (Mod == 2)
        {
            String fgf = "#|";

            TdpblsbDb.DeletePbxx();
            // Request: V_TDJH, today, tdbc, tddh and V_YGBH joined by "#|".
            String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + StaticFuncs.getDateTime("yyyy.MM.dd") + fgf + tdbc + fgf + tddh
                    + fgf + Constant.mPubProperty.getTdxt("V_YGBH");
            rest = Constant.mUipsysClient.sendData("600090", sendstr);
        }
    }

    /**
     * Second hook override, branching on Mod: 1 builds the shift dialog from mPbxxDb; 2 stores the
     * 600090 reply and starts the follow-up table update.
     */
    @Override
    protected void doReturnMethod()
    {
        if (Mod == 1)
        {
            if (mPbxxDb != null)
            {
                View DialogView = LayoutInflater.from(PytdActivity.this).inflate(R.layout.layout_dialog_pbxz, null);
                spinner_tdbc = (Spinner) DialogView.findViewById(R.id.pbxz_dialog_xzbc);
                spinner_tddh = (Spinner) DialogView.findViewById(R.id.pbxz_dialog_xzdh);
                table_jgmc = (TableRow) DialogView.findViewById(R.id.pbxz_tab_jgmc);
                table_ygxm = (TableRow) DialogView.findViewById(R.id.pbxz_tab_ygxm);
                text_jgmc = (TextView) DialogView.findViewById(R.id.pbxz_dialog_jgmc);
                text_ygxm = (TextView) DialogView.findViewById(R.id.pbxz_dialog_ygxm);
                // An empty shift list shows the maintain-schedule message instead of the dialog; a
                // null list shows the shorter message in the outer else.
                tdbccount = mPbxxDb.size();
                if(tdbccount!=0)
                {
                	if(qhbc)
                    {
                    	table_jgmc.setVisibility(View.VISIBLE);
                    	table_ygxm.setVisibility(View.VISIBLE);
                    	text_jgmc.setText(Constant.mPubProperty.getTdxt("V_JGMC"));
                    	text_ygxm.setText(Constant.mPubProperty.getTdxt("V_YGXM"));
                    }
                	else
                	{
                		table_jgmc.setVisibility(View.GONE);;
                		table_ygxm.setVisibility(View.GONE);;
                	}
                    
                    // The first spinner lists getTdbc() of each row in mPbxxDb order, so its
                    // position indexes mPbxxDb too.
                    string_tdbc = new String[tdbccount];
                    for (int i = 0; i < tdbccount; i++)
                    {
                        string_tdbc[i] = mPbxxDb.get(i).getTdbc();
                    }
                    ArrayAdapter<String> adapter_tdbc = new ArrayAdapter<String>(PytdActivity.this, android.R.layout.simple_spinner_item, string_tdbc);
                    adapter_tdbc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_tdbc.setAdapter(adapter_tdbc);
                    // In change mode the stored shift is preselected; the loop does not stop at a
                    // match, so with duplicate shift values the last one wins.
                    if (qhbc == true)
                    {
                        for (int i = 0; i < tdbccount; i++)
                        {
                            if (mPbxxDb.get(i).getTdbc().equals(Constant.mPubProperty.getTdxt("C_TDBC")))
                            {
                                spinner_tdbc.setSelection(i);
                            }

                        }
                    }
                    // Android reports the spinner's first selection to this listener, which fills
                    // tdbc and the segment spinner without user action.
                    spinner_tdbc.setOnItemSelectedListener(tdbc_on_listen);
                    AlertDialog dlg = new AlertDialog.Builder(PytdActivity.this).setTitle(getResources().getString(R.string.pytd_pbxz_title)).setView(
                            DialogView).setPositiveButton(getResources().getString(R.string.pytd_pbxz_sz), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // tddh keeps its value from any earlier dialog, so only an empty
                            // string is refused here; the AlertDialog's positive button closes the
                            // dialog either way.
                            if (tddh.equals(""))
                            {
  
                                MessageDialog Msg = new MessageDialog(PytdActivity.this);
                                Msg.ShowErrDialog("投递段号不能为空。");
                            }
                            else
                            {
                                PubProperty props = Constant.mPubProperty;
                                props.setTdxt("C_TDBC", tdbc);
                                props.setTdxt("V_TDDH", tddh);
                                if (qhbc == false)
                                {
                                    // Opens the screen recorded by mod_id with the same extras the
                                    // grid uses; there is no case 6 because that entry never needs
                                    // the dialog, and -1 opens nothing.
                                    switch (mod_id){
                                    case 0:
                                    {
                                        Intent intent = new Intent();
                                        intent.setClass(PytdActivity.this, PttcjjActivity.class);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 1:
                                    {
                                        Intent intent = new Intent();
                                        intent.setClass(PytdActivity.this, NqyjgtscActivity.class);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 2:
                                    {
                                        Intent intent = new Intent();
                                        Bundle date = new Bundle();
                                        date.putInt("MODE", 2);
                                        intent.setClass(PytdActivity.this, PtyjghActivity.class);
                                        intent.putExtras(date);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 3:
                                    {
                                        Intent intent = new Intent();
                                        intent.setClass(PytdActivity.this, DzyjszActivity.class);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 4:
                                    {
                                        Intent intent = new Intent();
                                        Bundle date = new Bundle();
                                        date.putInt("MODE", 2);
                                        intent.setClass(PytdActivity.this, PtqdxzActivity.class);
                                        intent.putExtras(date);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 5:
                                    {
                                        Intent intent = new Intent();
                                        Bundle date = new Bundle();
                                        date.putString("V_YJHM", "");
                                        intent.setClass(PytdActivity.this, PtdhyyActivity.class);
                                        intent.putExtras(date);
                                        startActivityForResult(intent, 1);
                                        break;
                                    }
                                    case 7:
                                    {
                                        Intent intent = new Intent();
                                        Bundle date = new Bundle();
                                        date.putString("V_YJHM", "");
                                        date.putString("C_MOD", "2");
                                        intent.setClass(PytdActivity.this, PthzclActivity.class);
                                        intent.putExtras(date);
                                        startActivityForResult(intent, 1);
                                        break;
                                    }
                                    case 8:
                                    {
                                        Intent intent = new Intent();
                                        intent.setClass(PytdActivity.this, PytdqtActivity.class);
                                        startActivity(intent);
                                        break;
                                    }
                                    }
                                }
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener()
                    {

                        @Override
                        public void onCancel(DialogInterface dialog)
                        {

                        }
                    }).create();
                    dlg.show();
                }
                else
                {
                	String Err="没有维护排班信息，请到投递生产系统进行维护。";
            		MessageDialog Msg = new MessageDialog(PytdActivity.this);
            		Msg.ShowErrDialog(Err);
                }
            }
            else
            {
            	String Err="没有维护排班信息。";
        		MessageDialog Msg = new MessageDialog(PytdActivity.this);
        		Msg.ShowErrDialog(Err);
            }
        }
        else if (Mod == 2)
        {
            // On 0000, columns 0 and 1 of each COLL row become one schedule row; otherwise the
            // error text picks the message: exactly "无数据." with its full stop means no schedule,
            // anything else gets the network message.
            if (rest.GetValue("HV_YDM").equals("0000"))
            {
                for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
                {
                    TdpblsbDb.SavePbxx(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1));
                }
            }
            else
            {
                if (rest.GetValue("HV_ERR").equals("无数据."))
                {
                    String Err = "登录工号尚未维护排班记录，请至投递系统进行排班。";
            		MessageDialog Msg = new MessageDialog(PytdActivity.this);
            		Msg.ShowErrDialog(Err);
                }
                else
                {
                    String Err = "网络异常，未获取到排班信息，请退至登录界面重新登录。";
            		MessageDialog Msg = new MessageDialog(PytdActivity.this);
            		Msg.ShowErrDialog(Err);
                }
            }
            // Both outcomes then set PTSJ_START to TRUE and post 10002, which refreshes the local
            // tables and uploads pending items on a new thread.
            Constant.mPubProperty.setSystem("PTSJ_START", "TRUE");
    		mHandler.sendEmptyMessage(10002);
        }
    }

    /**
     * Reloads the segments for the chosen shift. When SelectTddhByTdbc returns null, string_tddh
     * and tddhcount keep the previous shift's values and that list is shown again.
     */
    private AdapterView.OnItemSelectedListener tdbc_on_listen = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            arg0.setVisibility(View.VISIBLE);
            tdbc = string_tdbc[arg2];
            mDhxxDb = TdpblsbDb.SelectTddhByTdbc(tdbc);
            if (mDhxxDb != null)
            {
                tddhcount = mDhxxDb.size();
                string_tddh = new String[tddhcount];
                for (int i = 0; i < tddhcount; i++)
                {
                    string_tddh[i] = mDhxxDb.get(i).getTddh();
                }
            }
            ArrayAdapter<String> adapter_tddh = new ArrayAdapter<String>(PytdActivity.this, android.R.layout.simple_spinner_item, string_tddh);
            adapter_tddh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_tddh.setAdapter(adapter_tddh);
            // In change mode preselects the stored segment; as with shifts, the last match wins.
            if (qhbc == true)
            {
                for (int i = 0; i < tddhcount; i++)
                {
                    if (mDhxxDb.get(i).getTddh().equals(Constant.mPubProperty.getTdxt("V_TDDH")))
                    {
                        spinner_tddh.setSelection(i);
                    }
                }
            }
            // tddh changes only through this listener, when the segment spinner reports a
            // selection.
            spinner_tddh.setOnItemSelectedListener(tddh_on_listen);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    };

    /**
     * Copies the selected segment text into tddh, which confirm checks for empty and then stores
     * as V_TDDH.
     */
    private AdapterView.OnItemSelectedListener tddh_on_listen = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            arg0.setVisibility(View.VISIBLE);
            tddh = string_tddh[arg2];

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    };

    /**
     * Deletes old rows, then uploads pending items from DbsyDb.getPtdb in pages of PT_MAX through
     * service 600100 and applies each result. Called from the onCreate download thread and from
     * the 10002 thread.
     */
    private void MailInfoUpdata()
    {	
    	// Deletes rows for V_TDJH using the yyyy.MM.dd date that StaticFuncs.getNoToday gives for
    	// -3; which rows match is up to the two delete methods.
    	PtyjxqDb.deleteByTdrq(Constant.mPubProperty.getTdxt("V_TDJH"), StaticFuncs.getNoToday("yyyy.MM.dd", -3L));
    	DbsyDb.deletePtxxByTdrq(Constant.mPubProperty.getTdxt("V_TDJH"), StaticFuncs.getNoToday("yyyy.MM.dd", -3L));
    	
        ptdb = DbsyDb.getPtdb();
        // A null or empty pending list returns at once, so the closing log line is skipped.
        if (ptdb == null || ptdb.isEmpty())
        {
            return;
        }
        else
        {
            Log.d("KKKK", "普投待办事宜信息同步开始。");
            // 按每页 PT_MAX 条分批上传
            while (PT_LINE < ptdb.size())
            {
                String fgf = "#|";
                String sendstr;
                // Header count is the smaller of PT_MAX and the rows left. Example with 65 rows:
                // pages 0 and 1 send "#*30", page 2 sends "#*5" with rows 60–64, and PT_LINE
                // reaching 65 ends the loop. The PT_LINE==0 branch gives the same value, since
                // size minus 0 is size.
                PT_LINE = PT_MAX * PT_PAGE;
                if (ptdb.size() - PT_LINE < PT_MAX)
                {
                    if (PT_LINE == 0)
                    {
                        sendstr = "#*" + String.valueOf(ptdb.size());
                    }
                    else
                    {
                        sendstr = "#*" + String.valueOf(ptdb.size() - PT_LINE);
                    }
                }
                else
                {
                    sendstr = "#*" + String.valueOf(PT_MAX);
                }
                // PT_LINE is recomputed from PT_PAGE, and PT_PAGE grows after every reply, so a
                // failed page is not sent again.
                PT_LINE = PT_MAX * PT_PAGE;
                // Each item adds four fields after the header, V_TDJH, V_CONT, V_UTIME and C_TDBC;
                // the message is closed with "#*".
                while (PT_LINE < ptdb.size() && PT_LINE < PT_MAX * (PT_PAGE + 1))
                {
                    sendstr = sendstr + fgf + ptdb.get(PT_LINE).getString("V_TDJH") + fgf + ptdb.get(PT_LINE).getString("V_CONT") + fgf + ptdb.get(PT_LINE).getString("V_UTIME") + fgf + ptdb.get(PT_LINE).getString("C_TDBC");
                    PT_LINE++;
                }
                Log.d("后台日志", "1:LINE=[" + PT_LINE + "]PAGE=" + PT_PAGE); 
                sendstr = sendstr + "#*";

                rest = Constant.mUipsysClient.sendData("600100", sendstr);
                // Reply rows: column 1 "-1" marks the item done in DbsyDb; "" or "0" leaves it
                // alone; any other value marks it done and writes columns 1 and 2 to PtyjxqDb with
                // flag "1", keyed by column 0. Columns 3 and 4 pick the DbsyDb row.
                if (rest.GetValue("HV_YDM").equals("0000"))
                {
                    for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
                    {
                        if (rest.GetValue("COLL", i, 1).equals("-1"))
                        {
                            DbsyDb.updatePtxxDone(1, rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 3), rest.GetValue("COLL", i, 4));
                        }
                        else if (rest.GetValue("COLL", i, 1).equals("") || rest.GetValue("COLL", i, 1).equals("0"))
                        {
                            continue;
                        }
                        else
                        {
                            DbsyDb.updatePtxxDone(1, rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 3), rest.GetValue("COLL", i, 4));
                            PtyjxqDb.UpdataTdbz(rest.GetValue("COLL", i, 0), Constant.mPubProperty.getTdxt("V_TDJH"), rest.GetValue("COLL", i, 1), rest.GetValue("COLL", i, 2), "1");
                        }
                    }
                    PT_PAGE++;
                    Log.d("后台日志", "2:LINE=[" + PT_LINE + "]PAGE=" + PT_PAGE);
                }
                else
                {
                    Log.d("后台日志", "普投待办事宜信息同步失败。");
                    // A failed page is only logged; its items stay unmarked in DbsyDb.
                    PT_PAGE++;
                }
            }
        }
        Log.d("KKKK", "普投待办事宜信息同步结束。");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Back key: uploads pending feedback, passes the key to super, or asks to log out, depending
     * on PtOff-None and the pending count. Keys 1–9 mirror menu entries 1–9 with the same function
     * ids, and only key 7 checks the download flags; number keys still pass the event to super
     * after opening a screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A key press is never a shift change, so a dialog opened here opens the chosen screen
        // after confirm.
        qhbc = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        {// 返回键被按下
            // With PtOff-None "True" and no pending records, the break below hands the key to
            // super.onKeyDown; when PtOff-None is anything else, the logout dialog after this
            // block is shown instead.
            if (Constant.mPubProperty.getSystem("PtOff-None").equals("True"))
            {
                // Counts the feedback records for V_TDJH that still need uploading; the count is
                // shown in the dialog and in the summary.
                tdgbcount = PtyjxqDb.GetTdscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
                exitcount = 0;
                if (tdgbcount > 0)
                {// 断开投递关闭线程，弹出等待框
                    Constant.tdgbthread.interrupt();
                    Constant.tdgbthread = null;
                    View DialogView = LayoutInflater.from(PytdActivity.this).inflate(R.layout.layout_dialog_exit, null);
                    tdgbtext = (TextView) DialogView.findViewById(R.id.exit_tdgbtext);
                    tdgbtext.setText("投递归班数据尚有" + tdgbcount + "条记录未上传，强制退出后将保存到离线数据，请在回局归班时至9.辅助功能-离线数据上传模块手工上传。");

                    exitdlg = new AlertDialog.Builder(PytdActivity.this).setTitle("确认要注销吗？").setView(DialogView).setPositiveButton("继续等待", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Continue waiting starts a new Tdgbthread only when none is set, as
                            // is the case after the interrupt above; the upload thread keeps
                            // running.
                            if (Constant.tdgbthread == null)
                            {
                                Constant.tdgbthread = new Tdgbthread();
                                Constant.tdgbthread.start();
                            }
                        }
                    }).setNegativeButton("强制退出", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        	// Force exit stops the timers, clears the V_DLBZ login flag, the
                        	// function ids and the three login entries, clears the config and
                        	// finishes, while the upload thread may still be sending.
                        	if(Constant.mYzhdTimer!=null)
        					{
                        		Constant.mYzhdTimer.stopTimer();
                        		Constant.mYzhdTimer.stopTimerXt();
        					}
                    		DefconfDb.setValues("V_DLBZ", "FALSE");
    						Constant.mUserFuncIds = "";
    						Constant.mPubProperty.setSystem("SWKHXXDL", "");
    						Constant.mPubProperty.setSystem("LSDZYHXXDL", "");
    						Constant.mPubProperty.setSystem("FFGXDL", "");
    						Constant.mPubProperty.clearConfig();
    						if(Constant.mYzhdTimer!=null)
    						{
    							Constant.mYzhdTimer.stopTimer();
    						}
                            finish();
                        }
                    }).create();
                    // Not cancelable, so only the two buttons close it.
                    exitdlg.setCancelable(false);
                    exitdlg.show();
                    // 逐条上传未上传的投递归班记录
                    new Thread(new Runnable()
                    {

						@Override
                        public void run()
                        {
                            yc_yfk_count = 0;
                            yc_wsj_count = 0;
                            yc_sb_count = 0;
                            yc_cg_count = 0;
                            // Reads the pending rows again, so the number sent can differ from
                            // tdgbcount shown in the text.
                            List<DbModel> infolist = PtyjxqDb.GetTdscInfo(Constant.mPubProperty.getTdxt("V_TDJH"));
                            String dzbz = "0";
                            // dzbz is "1" when Dzyjplfk is "True", otherwise "0"; it is sent as
                            // the second-to-last field of each record.
                            if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True"))
                            {
                                dzbz = "1";
                            }
                            String fgf = "#|";
                            // One request per record; each outcome is tallied and written to
                            // YjdjbDb as "1" success, "2" already fed back, "3" no data or "4"
                            // other failure.
                            for (int i = 0; i < infolist.size(); i++)
                            {
                                // 投递反馈接口使用-----------------------
                                String sendstr = fgf + infolist.get(i).getString("V_SFDM") + fgf + infolist.get(i).getString("V_YJHM") + fgf + infolist.get(i).getString("V_TDJH") + fgf + infolist.get(i).getString("V_TDBZDM") + fgf + infolist.get(i).getString("V_TDBZMC") + fgf + infolist.get(i).getString("D_XHRQ") + fgf + infolist.get(i).getString("C_XHBC") + fgf + infolist.get(i).getString("C_QSBZ")
                                        + fgf + infolist.get(i).getString("V_ZJHM") + fgf + infolist.get(i).getString("V_QSRXM") + fgf + infolist.get(i).getString("D_QSSJ") + fgf + infolist.get(i).getString("C_ZTYYDM") + fgf + infolist.get(i).getString("C_WTTYYDM") + fgf + infolist.get(i).getString("D_YTRQ") + fgf + infolist.get(i).getString("C_YTBC") + fgf + infolist.get(i).getString("V_TDDH") + fgf + infolist.get(i).getString("V_SM") + fgf
                                        + infolist.get(i).getString("V_YGBH") 
                                        + fgf + infolist.get(i).getString("V_QSGX") 
                                        + fgf + DecodeNull(infolist.get(i).getString("F_SSHK")) 
                                        + fgf
                                        + DecodeNull(infolist.get(i).getString("F_SSZF"))
                                        + fgf + DecodeNull(Constant.V_SBID)
                                        + fgf + DecodeNull(Constant.mPubProperty.getSystem("V_SBLX"))
                                        + fgf + DecodeNull(infolist.get(i).getString("V_ZTJH"))
                                        + fgf + dzbz
                                        + fgf + DecodeNull(infolist.get(i).getString("V_ZTWDBH"))
                                        ;

                                // 普邮投递反馈
                                PubData rest = Constant.mUipsysClient.sendData("600028", sendstr);
                                // 解析返回
                                String ydm = rest.GetValue("HV_YDM");
                                // On success the DbsyDb item is marked done unless V_TDBZDM is
                                // "5", "6" or "7"; the local record is rewritten with C_SCBZ "1"
                                // and the same fields that were sent.
                                if (ydm.equals("0000"))
                                {
                                    Log.d("KKKK", "反馈成功，更新标志。");
                                    yc_cg_count++;
                                    if (!infolist.get(i).getString("V_TDBZDM").equals("5") && !infolist.get(i).getString("V_TDBZDM").equals("6") && !infolist.get(i).getString("V_TDBZDM").equals("7"))
                                    {
                                        DbsyDb.updatePtxxDone(1, infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("D_XHRQ"), infolist.get(i).getString("C_XHBC"));
                                    }

                                    String C_SCBZ = "1";
                                    PtyjxqDb.UpdataFkxq("", infolist.get(i).getString("V_SFDM"), infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("V_TDJH"), infolist.get(i).getString("V_TDBZDM"), infolist.get(i).getString("V_TDBZMC"), infolist.get(i).getString("D_XHRQ"), infolist.get(i).getString("C_XHBC"), infolist.get(i).getString("C_QSBZ")
                                            , infolist.get(i).getString("V_ZJHM"), infolist.get(i).getString("V_QSRXM"), infolist.get(i).getString("D_QSSJ"), infolist.get(i).getString("C_ZTYYDM"), infolist.get(i).getString("C_WTTYYDM"), infolist.get(i).getString("D_YTRQ"), infolist.get(i).getString("C_YTBC"), infolist.get(i).getString("V_TDDH"), infolist.get(i).getString("V_SM"), infolist.get(i).getString("V_YGBH")
                                            , infolist.get(i).getString("V_QSGX")
                                            , DecodeNull(infolist.get(i).getString("F_SSHK"))
                                            , DecodeNull(infolist.get(i).getString("F_SSZF"))
                                            , DecodeNull(Constant.V_SBID)
                                            , DecodeNull(Constant.mPubProperty.getSystem("V_SBLX"))
                                            , DecodeNull(infolist.get(i).getString("V_ZTJH"))
                                            , DecodeNull(infolist.get(i).getString("V_ZTWDBH"))
                                            , C_SCBZ
                                    		);
                                    
                                    
                                    YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "1");
                                }
                                else
                                {
                                    String Err = rest.GetValue("HV_ERR");
                                    // The exact error text "已做过投递反馈" is treated like success: the
                                    // item is marked done without the V_TDBZDM exception and the
                                    // record is rewritten with C_SCBZ "1".
                                    if (Err.equals("已做过投递反馈"))
                                    {
                                        Log.d("KKKK", "已反馈，更新标志，停止上传。");
                                        yc_yfk_count++;
                                        DbsyDb.updatePtxxDone(1, infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("D_XHRQ"), infolist.get(i).getString("C_XHBC"));
                                        String C_SCBZ = "1";
                                        PtyjxqDb.UpdataFkxq("", infolist.get(i).getString("V_SFDM"), infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("V_TDJH"), infolist.get(i).getString("V_TDBZDM"), infolist.get(i).getString("V_TDBZMC"), infolist.get(i).getString("D_XHRQ"), infolist.get(i).getString("C_XHBC"), infolist.get(i).getString("C_QSBZ")
                                                , infolist.get(i).getString("V_ZJHM"), infolist.get(i).getString("V_QSRXM"), infolist.get(i).getString("D_QSSJ"), infolist.get(i).getString("C_ZTYYDM"), infolist.get(i).getString("C_WTTYYDM"), infolist.get(i).getString("D_YTRQ"), infolist.get(i).getString("C_YTBC"), infolist.get(i).getString("V_TDDH"), infolist.get(i).getString("V_SM"), infolist.get(i).getString("V_YGBH")
                                                , infolist.get(i).getString("V_QSGX")
                                                , DecodeNull(infolist.get(i).getString("F_SSHK"))
                                                , DecodeNull(infolist.get(i).getString("F_SSZF"))
                                                , DecodeNull(Constant.V_SBID)
                                                , DecodeNull(Constant.mPubProperty.getSystem("V_SBLX"))
                                                , DecodeNull(infolist.get(i).getString("V_ZTJH"))
                                                , DecodeNull(infolist.get(i).getString("V_ZTWDBH"))
                                                , C_SCBZ
                                        		);
                                        
                                        
                                        YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "2");
                                    }
                                    else if (Err.equals("无数据"))
                                    {
                                        // No-data and other failures change only the counters and
                                        // the YjdjbDb flag; the PtyjxqDb record is not rewritten.
                                        Log.d("KKKK", "无数据，继续上传。");
                                        yc_wsj_count++;
                                       
                                        YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "3");
                                    }
                                    else
                                    {
                                        Log.d("KKKK", "反馈失败，更新等待次数。");
                                        yc_sb_count++;
                                        YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "4");
                                    }
                                }

                                // Progress is posted after every record, whatever its outcome.
                                exitcount++;
                                mHandler.sendEmptyMessage(10004);
                            }

                            // Constant.isStop is cleared before the summary message is posted.
                            Constant.isStop = false;
                            mHandler.sendEmptyMessage(10005);
                        }
                    }).start();
                    // Consumes the back key so the screen stays open while the upload runs.
                    return true;
                } 

                break;
            }
            // Reached when PtOff-None is not "True": asks for confirmation before logging out.
            String ExitMsg;
            ExitMsg = "确认要注销吗？";
            Dialog mQuitdialog;
            CustomDialog.Builder builder = new CustomDialog.Builder(PytdActivity.this);
            builder.setTitle("注意");
            builder.setMessage(ExitMsg);
            builder.setNegativeButton("注销", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Logout interrupts and clears Constant.tdgbthread, stops the timers and
                    // clears the same login state as force exit, then finishes.
                    Constant.tdgbthread.interrupt();
                    Constant.tdgbthread = null;
                    if(Constant.mYzhdTimer!=null)
					{
						Constant.mYzhdTimer.stopTimer();
						Constant.mYzhdTimer.stopTimerXt();
					}
					DefconfDb.setValues("V_DLBZ", "FALSE");
					Constant.mUserFuncIds = "";
					Constant.mPubProperty.setSystem("SWKHXXDL", "");
					Constant.mPubProperty.setSystem("LSDZYHXXDL", "");
					Constant.mPubProperty.setSystem("FFGXDL", "");
					Constant.mPubProperty.clearConfig();
					if(Constant.mYzhdTimer!=null)
					{
						Constant.mYzhdTimer.stopTimer();
					}
                    finish();
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            mQuitdialog = builder.create();
            
            // 系统版本不低于 4.0 时点击外部不关闭对话框
            String release = Build.VERSION.RELEASE;
            // Keeps at most the first three characters before parsing: "4.4.2" gives 4.4 and
            // "2.3.7" gives 2.3, while "10" gives 10.0.
            float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
            if (fv >= 4.0)
                mQuitdialog.setCanceledOnTouchOutside(false);


            mQuitdialog.show();

            // Consumes the key; the dialog's buttons decide what happens next.
            return true;
        }
        case KeyEvent.KEYCODE_1:
            // Keys 1–6 and 8 repeat the matching grid entries' checks and extras, and do nothing
            // when the function id is not granted.
            if (FuncDb.isExistsFunc(601))
            {
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 0;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                intent.setClass(PytdActivity.this, PttcjjActivity.class);
	                startActivity(intent);
	            }
            }
            break;

        case KeyEvent.KEYCODE_2:
        	if(FuncDb.isExistsFunc(602))
        	{
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 1;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                intent.setClass(PytdActivity.this, NqyjgtscActivity.class);
	                startActivity(intent);
	            }
        	}
            break;

        case KeyEvent.KEYCODE_3:
        	if(FuncDb.isExistsFunc(201))
        	{
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 2;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                Bundle date = new Bundle();
	                date.putInt("MODE", 2);
	                intent.setClass(PytdActivity.this, PtyjghActivity.class);
	                intent.putExtras(date);
	                startActivity(intent);
	            }
        	}
            break;

        case KeyEvent.KEYCODE_4:
        	if(FuncDb.isExistsFunc(211))
        	{
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 3;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                intent.setClass(PytdActivity.this, DzyjszActivity.class);
	                startActivity(intent);
	            }
        	}
            break;

        case KeyEvent.KEYCODE_5:
        	if(FuncDb.isExistsFunc(202))
        	{
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 4;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                Bundle date = new Bundle();
	                date.putInt("MODE", 2);
	                intent.setClass(PytdActivity.this, PtqdxzActivity.class);
	                intent.putExtras(date);
	                startActivity(intent);
	            }
        	}
            break;

        case KeyEvent.KEYCODE_6:
        	if(FuncDb.isExistsFunc(203))
        	{
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 5;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                Bundle date = new Bundle();
	                date.putString("V_YJHM", "");
	                intent.setClass(PytdActivity.this, PtdhyyActivity.class);
	                intent.putExtras(date);
	                startActivityForResult(intent, 1);
	            }
        	}
            break;

        // Unlike grid entry 6, this key checks PTSJ_START and consumes the key when a download
        // runs; like it, it stores "1" as the shift when none is chosen.
        case KeyEvent.KEYCODE_7:
        	if(FuncDb.isExistsFunc(204))
        	{
        		if(Constant.mPubProperty.getSystem("ONLY_POST").equals("TRUE"))
            	{
                	if(Constant.mPubProperty.getSystem("PTSJ_START").equals("TRUE"))
                	{
                		String Err="正在下载基础数据，请稍后。";
    					MessageDialog Msg = new MessageDialog(PytdActivity.this);
    					Msg.ShowErrDialog(Err);
    					return true;
                	}
            	}
	            if (Constant.mPubProperty.getTdxt("C_TDBC").equals(""))
	            {
	                Constant.mPubProperty.setTdxt("C_TDBC", "1");
	            }
	            Intent intent = new Intent();
	            Bundle date = new Bundle();
	            date.putString("V_YJHM", "");
	            intent.setClass(PytdActivity.this, PtyjfkActivity.class);
	            intent.putExtras(date);
	            startActivityForResult(intent, 1);
        	}
            break;

        case KeyEvent.KEYCODE_8:
        	if(FuncDb.isExistsFunc(205))
        	{
	            PubProperty props = Constant.mPubProperty;
	            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
	            {
	                pbcheck();
	                mod_id = 7;
	            }
	            else
	            {
	                Intent intent = new Intent();
	                Bundle date = new Bundle();
	                date.putString("V_YJHM", "");
	                date.putString("C_MOD", "2");
	                intent.setClass(PytdActivity.this, PthzclActivity.class);
	                intent.putExtras(date);
	                startActivityForResult(intent, 1);
	            }
        	}
            break;

        // Key 9 has no function check, like the always-present grid entry 9.
        case KeyEvent.KEYCODE_9:
        {
            PubProperty props = Constant.mPubProperty;
            if (props.getTdxt("C_TDBC").equals("") || props.getTdxt("V_TDDH").equals(""))
            {
                pbcheck();
                mod_id = 8;
            }
            else
            {
                Intent intent = new Intent();
                intent.setClass(PytdActivity.this, PytdqtActivity.class);
                startActivity(intent);
            }
            break;
        }

        default:
            break;
        }

        // Reached after number keys and unhandled keys, so super also receives them.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with the no-argument constructor while this activity is built, so messages are
     * handled on the main thread; worker threads post codes 10001–10005 here to reach the UI.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
	            case 10001:
	            {
	            	 new Thread(new Runnable()
	                 {
	                     @Override
	                     public void run()
	                     {
	                    	 if(!ZtyyDb.IsUpdata())
	                    	 {
	                    		//更新滞投原因表
	                    		// Reasons are reloaded only when ZtyyDb.IsUpdata() is false. Type
	                    		// "0" pages come first, then type "1" pages. Requests are
	                    		// "type#|page#|rows" and use whatever LINE holds: 100 at first, 60
	                    		// after the schedule download.
	                    		PAGE=1;
	                    		String fgf="#|";
		                		String sendstr="0"+fgf+PAGE+fgf+LINE;
		    					rest = Constant.mUipsysClient.sendData("600089",sendstr);
		    					
		    					String ydm = rest.GetValue("HV_YDM");
		    					if(ydm.equals("0000"))
		    					{	
		    						// Reasons are deleted only after the first type "0" page
		    						// returns 0000, so a failed first request keeps the old ones.
		    						ZtyyDb.deleteztyy();
		    						if(rest.GetCollectRow("COLL")>0)
		    						{
		    							for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
			    						{
		    								ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0),rest.GetValue("COLL", i, 1),"0");
			    						}
		    							PAGE++;
		    							// The loop test uses the latest reply's row count, and
		    							// PAGE advances even when a page's code is not 0000.
		    							while(rest.GetCollectRow("COLL")>0)
		    							{
		    								sendstr="0"+fgf+PAGE+fgf+LINE;
			    							rest = Constant.mUipsysClient.sendData("600089",sendstr);
			    							ydm = rest.GetValue("HV_YDM");
			    							if(ydm.equals("0000"))
			    							{	
			    								for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
			    								{
			    									ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0),rest.GetValue("COLL", i, 1),"0");
				    							}
			    							}
			    							PAGE++;
		    							}
		    							PAGE=1;
		    							sendstr="1"+fgf+PAGE+fgf+LINE;
		    							rest = Constant.mUipsysClient.sendData("600089",sendstr);
		    							ydm = rest.GetValue("HV_YDM");
		    							if(ydm.equals("0000"))
		    							{	
		    								if(rest.GetCollectRow("COLL")>0)
		    								{
		    									for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
		    		    						{
		    		    							ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0),rest.GetValue("COLL", i, 1),"1");
		    		    						}
		    									PAGE++;
		    									while(rest.GetCollectRow("COLL")>0)
		    									{
		    										sendstr="1"+fgf+PAGE+fgf+LINE;
					    							rest = Constant.mUipsysClient.sendData("600089",sendstr);
					    							ydm = rest.GetValue("HV_YDM");
					    							if(ydm.equals("0000"))
					    							{	
					    								for (int i = 0; i < rest.GetCollectRow("COLL"); i++)
					    	    						{
					    	    							ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0),rest.GetValue("COLL", i, 1),"1");
					    	    						}
					    							}
					    							PAGE++;
		    									}
		    								}
		    								Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
		    								Log.d("KKKK", "投递基础数据下载完毕");
		    							}
		    							else
		    							{
		    								String Err = rest.GetValue("HV_ERR");
		    								Log.d("KKKK", Err);
		    								Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
		    							}
		    						}
			    				}
		    					else
		    					{
		    						String Err = rest.GetValue("HV_ERR");
		    						Log.d("KKKK", Err);
		    						Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
		    					}
	                    	 }
	                    	 else
	                    	 {
	                    		 Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
	                    		 Log.d("KKKK", "投递基础数据下载完毕");
	                    	 }
	                     }
	                 }).start();//end thread
	                break;
	            }
	            case 10002://下载投递基础数据
	            {
					new Thread(new Runnable()
	                 {
	                     @Override
	                     public void run()
	                     {
	                    	Log.d("KKKK", "开始下载投递基础数据。");
	                    	// Runs the three table updates and then MailInfoUpdata on a new
	                    	// thread; it does not change PTSJ_START or PTSJ_SING.
	                    	YjzlxxbDb.updateYjzlxx();
	                    	ZtwdxxDb.UpdataZtwdxx();
	                    	JkdxxbDb.UpdataJkdxx(Constant.mPubProperty.getTdxt("V_TDJH"),Constant.mPubProperty.getTdxt("V_YGBH"));
	                    	MailInfoUpdata();
	                     }
	                 }).start();//end thread
	                break;
	            }
	            case 10003:
	            {
					// Shows ErrMsg using the parent activity as the dialog's context.
					MessageDialog Msg = new MessageDialog(PytdActivity.this.getParent());
					Msg.ShowErrDialog(ErrMsg);
	                break;
	            }
	            case 10004:
	            {
	                // Rewrites the dialog text with the number of records sent so far.
	                if (exitdlg != null)
	                {
	                    tdgbtext.setText("投递归班数据尚有" + tdgbcount + "条记录未上传，强制退出后将保存到离线数据，请在回局归班时至9.辅助功能-离线数据上传模块手工上传。\r\n正在上传第" + exitcount + "条记录...");
	                }
	                break;
	            }
	            case 10005:
	            {
	                if (exitdlg != null)
	                {
	                    tdgbtext.setText("未上传的数据强制退出后将保存到离线数据，请在回局归班时至9.辅助功能-离线数据上传模块手工上传。");
	                    MessageDialog Msg = new MessageDialog(PytdActivity.this);
	                    // The summary gives tdgbcount as the total, followed by the four outcome
	                    // tallies.
	                    Msg.ShowErrDialog(tdgbcount + "条邮件归班记录同步完毕。\r\n成功" + yc_cg_count + "条。\r\n已反馈" + yc_yfk_count + "条。\r\n无数据" + yc_wsj_count + "条。\r\n网络异常" + yc_sb_count + "条。");
	                }
	                break;
	            }
            }

        }
    };

 	// 把 null 及 "null"/"NULL" 转为空串
 	private String DecodeNull(String code)
 	{
 		// Any other spelling, such as "Null", and strings with spaces are returned unchanged.
 		if (code == null)
 			return "";
 		else if (code.equals("null") || code.equals("NULL"))
 			return "";
 		return code;
 	}
}
