/*
 * Keeps an on-screen list of barcodes that the user adds by scanning or by typing them into a
 * dialog. Each new barcode is looked up through service 600153, and the list is uploaded in
 * batches through service 600154. The Mod field picks the branch that doTimeMethod and
 * doReturnMethod run after showDialog: 1 looks up one barcode, 2 uploads, and 3 pages through
 * every match and passes them to TctmActivity. listdata is the single store shared by the adapter,
 * the upload loop, the duplicate checks and deletion, and each change to it is followed by
 * notifyDataSetChanged and a refreshed count label.
 */
package com.welvotec.yzhd.tdxt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PttcjjActivity extends BaseActivity 
{
   @ViewInject(id=R.id.head_title_textview)
   TextView mTopTitle;
   
   @ViewInject(click="UploadClick",id=R.id.tcjj_sc)
   Button mBbtn;
   
   @ViewInject(click="ScanClick",id=R.id.tcjj_sm)
   Button mScanbtn;
   
   @ViewInject(click="SglrClick",id=R.id.tcjj_sglr)
   Button mSglrbtn;
   
   @ViewInject(checked="IsChecked",id=R.id.tcjj_check)
   CheckBox mCheckBox;
   
   @ViewInject(id=R.id.tcjj_xj)
   TextView mText;
   
   @ViewInject(id=R.id.tcjj_listview)
   ListView mlist;
   
   private PubData rest;
   
   /**
    * Filled by the Mod 3 query with one entry per result row, keyed 0, 1, 2… in arrival order,
    * each value holding that row's first two columns; replaced by the map that comes back in
    * onActivityResult.
    */
   private HashMap<Integer, String[]>      ZbMap;  //总包明细
   
   /**
    * 0 until the first request; set to 1, 2 or 3 just before showDialog so the next doTimeMethod
    * and doReturnMethod take the matching branch.
    */
   private int Mod = 0;
   
   /**
    * Barcode being looked up, sent as the second field of each 600153 request.
    */
   private String zbtm="";
   /**
    * LINE is the next row of listdata to send and PAGE the number of batches already accepted;
    * both go back to 0 when an upload ends, whether it succeeds or fails.
    */
   private int LINE=0;
   private int PAGE=0;
   private int MAX=20;
   /**
    * Number of leading rows dropped from listdata after an upload: every row on success, only the
    * rows of accepted batches on failure.
    */
   private int SENT=0;
   /**
    * Page size and page number for 600153 queries; each query starts again at page 1.
    */
   private int C_LINE=50;
   private int C_PAGE=1;
   private String MSG="";
   /**
    * "1" while the check box is ticked, else "0"; sent as the third field of each 600153 request.
    */
   private String checklx="0";
   /**
    * Totals summed over the accepted batches of one upload from the reply fields N_ZS, N_SJS,
    * N_YJS, N_WJLS and N_JS, then used for the summary message.
    */
   private int zs=0;
   private int sjs=0;
   private int yjs=0;
   private int wjs=0;
   private int js=0;
   
   /**
    * Built on the first back press with a non-empty list and reused after that.
    */
   private Dialog mExitdialog=null;

   private YjhmDelSearchEdit  edit_zbtm = null;
   
   /**
    * ListAdapter is built over this same list, so edits here show once notifyDataSetChanged is
    * called.
    */
   private ArrayList<OrderList> listdata = new ArrayList<OrderList>();
   private ListAdapter mListAdapter=null;
   
   //查询到多条总包时，转入明细查询
   Handler mUpdateHandler=new Handler()
   {
	   @Override
	   public void handleMessage(Message msg)
	   {
		   // Message 0 is sent when a single-barcode lookup returns more than one row; it restarts
		   // the request cycle in Mod 3 so that every page of matches is fetched.
		   switch(msg.what)
		   {
		   case 0:
			   Mod=3;
			   showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
			   break;
		   default:
			   break;
		   }
	   }
   };
   
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdxt_tcjj);
		this.addActivity(this);
		
		mTopTitle.setText("趟车交接");
		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Records the tapped position so that getView paints that row green on the redraw.
				mListAdapter.setSelectItem(arg2);
                // 当点击了ListView中的item的时候，要通知刷新ListView。
                mListAdapter.notifyDataSetChanged();

                Log.d("KKKK", "arg2=" + arg2);
			}
		});

	}
    
    public void UploadClick(View view)
    {
    	// The ListView count follows listdata through the adapter, so an empty list never starts
    	// an upload.
    	if(mlist.getCount()==0)
  		{
  			MessageDialog Msg=new MessageDialog(PttcjjActivity.this);
  			Msg.ShowErrDialog("总包总数不能为空。");
  		}
    	else
    	{
    		Mod=2;
    		showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
    	}
    }

    public void ScanClick(View view)
    {
    	 getSoftScan();
    }
    
    public void SglrClick(View view)
    {
    	yjhm_set();
    }
    
    /**
     * The flag is read only by later 600153 requests, so ticking it leaves rows already listed
     * unchanged.
     */
    public void IsChecked(CompoundButton buttonView,boolean isChecked)
    {
    	if (isChecked) 
    	{
    	  checklx="1";
    	} 
    	else 
    	{
    		checklx="0";
    	}
    }
  //请求进入
    
    @Override
    @SuppressLint("SimpleDateFormat")
   	protected void doTimeMethod() 
   	{
   		super.doTimeMethod();
   		
   		// Single lookup: only the first page is requested, and doReturnMethod decides whether one
   		// row is added or the full paged query follows.
   		if(Mod==1)
   		{
   			C_PAGE=1;
   			String fgf="#|";
   	 		// Fields joined with "#|": the V_TDJH property, barcode, check flag, page number and
   	 		// page size.
   	 		String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+zbtm+fgf+checklx+fgf+C_PAGE+fgf+C_LINE;
   	 		rest=Constant.mUipsysClient.sendData("600153",sendstr);
   		}
   		else if(Mod==2)
   		{
   			//上传
   			while(LINE<listdata.size())
   	 		{
   				// Each pass builds and sends one batch; the date and time are taken once per
   				// batch, so all rows in a batch carry the same stamp.
   				@SuppressLint("SimpleDateFormat") SimpleDateFormat dateformat=new SimpleDateFormat("yyyy.MM.dd"); 
   				@SuppressLint("SimpleDateFormat") SimpleDateFormat timeformat=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"); 
   				Date date=new Date();
   				
   				String fgf="#|";
   				String sendstr;
   				// Header is "#*" plus this batch's row count: MAX while at least MAX rows remain,
   				// otherwise the remainder. For 45 rows this gives 20, 20, then 5.
   				if((listdata.size()-LINE)<MAX)
   				{
   					if(LINE==0)
   					{
   						sendstr="#*"+String.valueOf(listdata.size());
   					}
   					else
   					{
   						sendstr="#*"+String.valueOf(listdata.size()-LINE);
   					}
   				}
   				else
   				{
   					sendstr="#*"+String.valueOf(MAX);
   				}
   				
   				// Anchors the row range to PAGE; on the success path LINE already equals MAX*PAGE
   				// here.
   				LINE=MAX*PAGE;
   				while(LINE<listdata.size())
   		 		{
   		 			// Stops at the batch boundary; with PAGE 1 the rows sent are indexes 20 to 39.
   		 			if(LINE>=(MAX*(PAGE+1)))
   		 			{
   		 				Log.d("PttcjjActivity", "1:LINE=["+LINE+"]PAGE="+PAGE);
   		 				break;
   		 			}
   		 			else
   		 			{
   		 				// Each row adds six "#|"-led fields: barcode, V_YGBH, date, C_TDBC, V_TDJH
   		 				// and full timestamp.
   		 				sendstr=sendstr+fgf+listdata.get(LINE).getTctm()+fgf+Constant.mPubProperty.getTdxt("V_YGBH")+fgf+dateformat.format(date)
	 	 	 	 						+fgf+Constant.mPubProperty.getTdxt("C_TDBC")+fgf+Constant.mPubProperty.getTdxt("V_TDJH")
	 	 	 	 						+fgf+timeformat.format(date);
   			 		 	LINE++;
   		 			}
   		 		}
   				
   				// The closing "#*" ends the batch, so a 5-row batch reads "#*5", then five groups
   				// of fields, then "#*".
   				sendstr=sendstr+"#*";
	      	 	rest=Constant.mUipsysClient.sendData("600154",sendstr);
	      	 	String ydm=rest.GetValue("HV_YDM");
    	 		String fhm=rest.GetValue("V_FHM");
    	 		Log.d("PttcjjActivity", "ydm=["+ydm+"]fhm="+fhm);
    	 		// Only a "0000" reply counts the batch as accepted: its counters are added and
    	 		// PAGE advances. Both branches below return to the outer while, which ends once
    	 		// LINE reaches the list size.
    	 		if(ydm.equals("0000"))
    	 		{
        	 		zs=zs+Integer.parseInt(rest.GetValue("N_ZS"));
        	 		sjs=sjs+Integer.parseInt(rest.GetValue("N_SJS"));
        	 		yjs=yjs+Integer.parseInt(rest.GetValue("N_YJS"));
        	 		wjs=wjs+Integer.parseInt(rest.GetValue("N_WJLS"));
        	 		js=js+Integer.parseInt(rest.GetValue("N_JS"));
        	 		PAGE++;
        	 		if(LINE>=mlist.getCount())
         	 		{
        	 			
         	 		}
        	 		else
        	 		{
        	 			Log.d("PttcjjActivity", "2:LINE=["+LINE+"]PAGE="+PAGE);
        	 			continue;
        	 		}
    	 		}
    	 		else
    	 		{
    	 			MSG=rest.GetValue("HV_ERR");
    	 			// Marks only fully accepted batches for removal. If the third batch of 45 rows
    	 			// fails, PAGE is 2 and SENT is 40, so the last 5 rows stay listed for another
    	 			// upload; MSG holds the server error.
    	 			SENT=MAX*PAGE;
    	 			
    	 			PAGE=0;
    	 			LINE=0;
    	 			zs=0;
    	 		    sjs=0;
    	 			yjs=0;
    	 		    wjs=0;
    	 			js=0;
    	 			return;
    	 		}
   			}
   			
   			// The first figure is zs minus sjs. Sub-items are numbered by which of yjs and wjs are
   			// positive: with yjs 0, wjs 3 and js 5, the wjs line is labelled (1) and the js line
   			// (2).
   			MSG="本次趟车交接处理的总包信息\r\n1.总包"+(zs-sjs)+"袋\r\n";
   			
   			if(sjs>0)
   			{
   				MSG=MSG+"2.散件"+sjs+"件（散件外走邮件）.共处理邮件"+sjs+"件,其中：\r\n";
   			}
   			
   			if(yjs>0)
   			{
   				MSG=MSG+"(1)系统已接收邮件"+yjs+"件\r\n";
   			}
   			
   			if(wjs>0)
   			{
   				if(yjs>0)
   				{
   				    MSG=MSG+"(2)系统无邮件信息"+wjs+"件\r\n";
   				}
   				else
   				{
   				    MSG=MSG+"(1)系统无邮件信息"+wjs+"件\r\n";
   				}
   			}
   			
   			if(js>0)
   			{
   				if((yjs>0)&&(wjs>0))
   				{
   				    MSG=MSG+"(3)成功接收邮件"+js+"件";
   				}
   				else if(((yjs==0)&&(wjs>0))||((wjs==0)&&(yjs>0)))
   				{
   					MSG=MSG+"(2)成功接收邮件"+js+"件";
   				}
   				else if((yjs==0)&&(wjs==0))
   				{
   					MSG=MSG+"(1)成功接收邮件"+js+"件";
   				}
   			}
   			
   			// On success LINE equals the list size, so every row is marked for removal.
   			SENT=LINE;
   		    PAGE=0;
   			LINE=0;
   			zs=0;
   		    sjs=0;
   			yjs=0;
   		    wjs=0;
   			js=0;
   		}
   		else if(Mod==3)
   		{
   			// A new map for every Mod 3 run, so results from earlier runs are not mixed in.
   			ZbMap=new HashMap<Integer, String[]>();
   			//范围查询条码明细
   			C_PAGE=1;
   			int count=0;
 	 		// Requests page after page of C_LINE rows and stops at the first reply whose code is
 	 		// not "0000"; rows from all successful pages are kept, with count keying them
 	 		// consecutively across pages.
 	 		while(true)
 	 		{
 	   	 		String fgf="#|";
 	   	 		String sendstr=Constant.mPubProperty.getTdxt("V_TDJH")+fgf+zbtm+fgf+checklx+fgf+C_PAGE+fgf+C_LINE;
 	   	 		rest=Constant.mUipsysClient.sendData("600153",sendstr);
 	   	 		String ydm=rest.GetValue("HV_YDM");
 	   	 		if(ydm.equals("0000"))
 	   	 		{
 	   	 			for(int i=0;i<rest.GetCollectRow("COLL");i++) 
			   		{
				   		String[] zbinfo={rest.GetValue("COLL", i, 0),
						   rest.GetValue("COLL", i, 1)
				   		};
		 	   			 
				   		ZbMap.put(count, zbinfo);
				   		count++;
			   		}
 	   	 			C_PAGE++;
 	   	 		}
 	   	 		else
 	   	 		{
 	   	 			break;
 	   	 		}
 	 		}
   		}
   	}
    
    //请求返回

    @Override
    protected void doReturnMethod() 
	{
    	// Each branch reads the reply or message left by the matching doTimeMethod branch.
    	if(Mod==1)
    	{
    		String ydm=rest.GetValue("HV_YDM");
	 		String fhm=rest.GetValue("V_FHM");
	 		Log.d("PttcjjActivity", "ydm=["+ydm+"]fhm="+fhm);
	 		if(ydm.equals("0000"))
	 		{
	 			// A successful lookup with no rows adds nothing.
	 			if((C_PAGE==1)&&(rest.GetCollectRow("COLL")!=0))
		 		{
		 			if(rest.GetCollectRow("COLL")>1)
		 			{
		 				mUpdateHandler.sendEmptyMessage(0);
		 			}
		 			else
		 			{
				 		OrderList newDb=new OrderList();
						// The sequence number is the current count plus one, keeping rows numbered
						// 1..n.
						newDb.setXh(String.valueOf(mlist.getCount()+1));
						newDb.setTctm(rest.GetValue("COLL", 0,0));
						
						listdata.add(newDb);
						
						// The first row creates the adapter over listdata; later rows only need a
						// refresh.
						if(mlist.getCount()>0)
						{
							mListAdapter.notifyDataSetChanged();
						}
						else
						{
							mListAdapter= new ListAdapter(this,listdata);
					        mlist.setAdapter(mListAdapter);
						}
						
						mText.setText("已勾核数："+mlist.getCount());
		 			}
		 		}
	 		}
	 		else
	 		{
 	 			String Err=rest.GetValue("HV_ERR");
 	  			MessageDialog Msg=new MessageDialog(PttcjjActivity.this);
  				Msg.ShowErrDialog(Err);
	 		}
    	}
    	else  if(Mod==2)
    	{
    		// MSG holds either the summary or the server error, depending on how the upload ended.
    		MessageDialog Msg=new MessageDialog(PttcjjActivity.this);
  			Msg.ShowErrDialog(MSG);
    		// Rows in accepted batches are removed; rows not yet sent stay for another upload.
    		listdata.subList(0, SENT).clear();
    		// Renumbers the remaining rows from 1 once the sent prefix is gone.
    		for(int i=0;i<listdata.size();i++)
    		{
    			listdata.get(i).setXh(String.valueOf(i+1));
    		}
    		mListAdapter.notifyDataSetChanged();
    	    mText.setText("已勾核数："+mlist.getCount());
    	}
    	else if(Mod==3)
    	{
    		// The collected map travels under the ZBMX key, and the reply comes back through
    		// onActivityResult.
    		Intent intent=new Intent();	  			
			intent.setClass(PttcjjActivity.this, TctmActivity.class);
			
			intent.putExtra("ZBMX",ZbMap);
			startActivityForResult(intent,0);
    	}
    	
	}
    
	private void yjhm_set()
	{
		final View  DialogView = LayoutInflater.from(PttcjjActivity.this).inflate(R.layout.layout_dialog_yjhm, null);
		edit_zbtm = (YjhmDelSearchEdit)DialogView.findViewById(R.id.yjhm_dialog_yjhm);
			
		AlertDialog dlg = new AlertDialog.Builder(PttcjjActivity.this)
		.setTitle("录入总包条码")
		.setView(DialogView)
		.setPositiveButton("录入", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Empty input shows an error, and a barcode already listed only scrolls to its
				// row; any other barcode starts a Mod 1 lookup.
				zbtm=edit_zbtm.getEditView().getText().toString();
	  			if(zbtm.length()>0)
				{
	  				for(int i=0;i<mlist.getCount();i++)
					{
						if(listdata.get(i).getTctm().equals(zbtm))
						{
							mlist.setSelection(i);
							mListAdapter.notifyDataSetChanged();
							return;
						}
					}
	  				
	  				Mod=1;
	  				showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
	  			}
	  			else
	  			{
	  			    String Err="总包条码不能为空。";
	  			    MessageDialog Msg=new MessageDialog(PttcjjActivity.this);
	  				Msg.ShowErrDialog(Err);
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
   
	/*
	 * 回调扫描接口
	 */
	@Override
	protected boolean callbackScan(String code)
	{
		super.callbackScan(code);
		
		// Codes starting with "JK" or "XT" and longer than six characters are dropped without a
		// lookup; shorter ones go on like any other code.
		if(code.startsWith("JK")||code.startsWith("XT"))
		{
			if(code.length()>6)
			{
				return false;
			}
		}
		
		String str=code;
		Log.d("Key", "code=["+code+"]");
		if (str.length() > 0)
		{   
			// A code already in the list scrolls to its row instead of being queried again.
			for(int i=0;i<mlist.getCount();i++)
			{
				if(listdata.get(i).getTctm().equals(str))
				{
					mlist.setSelection(i);
					mListAdapter.notifyDataSetChanged();
					return false;
				}
			}
			
			zbtm=str;
			Mod=1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
		}
		// Returns false on every path.
		return false;
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		  // Only result code 20 is merged, and the returned map replaces ZbMap.
		  if (resultCode==20) 
		  {
			  Serializable date = intent.getSerializableExtra("ZBMX");
			  @SuppressWarnings("unchecked")
			  HashMap<Integer, String[]> zbmx=(HashMap<Integer, String[]>) date;
			  ZbMap=zbmx;

			  // Reads entries by keys 0..size-1, the keys the Mod 3 query assigns. Column 0 of
			  // each entry not already listed is appended, numbered after the current last row.
			  for (int i = 0; i < ZbMap.size(); i++) 
			  {
				  boolean isexit=false;
				  for(int j=0;j<listdata.size();j++)
				  {
					  if(listdata.get(j).getTctm().equals(ZbMap.get(i)[0]))
					  {
						  isexit=true;
					  }
				  }
				  
				  if(!isexit)
				  {
					OrderList newDb=new OrderList();
				  	newDb.setXh(String.valueOf(listdata.size()+1));
					newDb.setTctm(ZbMap.get(i)[0]);
					listdata.add(newDb);
				  }
			  }
			  
			  if(mlist.getCount()>0)
	  			{
				  mListAdapter.notifyDataSetChanged();
	  			}
	  			else
	  			{
	  				mListAdapter= new ListAdapter(this,listdata);
	  				mlist.setAdapter(mListAdapter);
	  			}
			  
			  mText.setText("已勾核数："+mlist.getCount());
  		}
	  super.onActivityResult(requestCode, resultCode, intent);
   }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {             
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	final int repcode=keyCode;
        	if(repcode == KeyEvent.KEYCODE_BACK)
        	{
        		// An empty list exits at once with result 0. Otherwise a confirm dialog decides,
        		// and returning true keeps the back key from closing the screen.
        		if(mlist.getCount()==0)
        		{
        			setResult(0, getIntent());
                  	finish();
        		}
        		else
        		{
        			if(mExitdialog==null)
        			{
        				mExitdialog=new CustomDialog.Builder(PttcjjActivity.this).setTitle("注意")
                		.setMessage("确认要退出交接界面吗？")
                		.setNegativeButton("退出", 
    			    		new android.content.DialogInterface.OnClickListener()
                		{
                			@Override
                			public void onClick(DialogInterface dialog, int which) 
                			{
                				dialog.dismiss();
                				setResult(0, getIntent());
                              	finish();
                			}
                		}).setPositiveButton("取消",new android.content.DialogInterface.OnClickListener()
                		{  
                    	@Override
                    	public void onClick(DialogInterface dialog, int which) 
                    		{  
                    			dialog.dismiss();  
                    		}  
                		}).create();
        			}
        			
        			mExitdialog.show();
        			return true;
        		}
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Adapter over the shared listdata. Each row shows its number and barcode, has a delete
	 * button, and turns green when it is the last tapped position.
	 */
	public final class ListAdapter extends BaseAdapter
	{

		private Context context;
		private LayoutInflater inflater;
		private ArrayList<OrderList> list;
		
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectItem = -1;
		public void setSelectItem(int selectItem) 
		{
            this.selectItem = selectItem;
        }

		public ListAdapter(Context c,ArrayList<OrderList> l)
		{
			context=c;
			inflater=LayoutInflater.from(context);
			list=l;
		}
		
		public void setXh(int index, String xh)
		{
			list.get(index).setXh(xh);
		}

		public String getXh(int index) 
		{
			return list.get(index).getXh();
		}
		
		public void setTctm( int index,String tctm)
		{
			list.get(index).setTctm(tctm);
		}

		public String getTctm(int index) 
		{
			return list.get(index).getTctm();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup) 
		{

			// A new row view is inflated on every call; the passed-in view is not reused.
			OrderList db = (OrderList) getItem(index); 			

			 // 自定义视图
            View ll = inflater.inflate(R.layout.layout_tdxt_tcjjlistitem,null);
            // 获取列表项布局中的组件
            TextView xh = (TextView)ll.findViewById(R.id.tcjj_listitem_xh);
            xh.setText(db.getXh());
            TextView tctm = (TextView)ll.findViewById(R.id.tcjj_listitem_tm);
            tctm.setText(db.getTctm());
            Button bt = (Button)ll.findViewById(R.id.tcjj_listitem_bt);
            // Captures the position for the delete handler below.
            final int p=index;
            bt.setOnClickListener(new View.OnClickListener()
            {
            	@Override
            	public void onClick(View v)
            	{
            		AlertDialog dlg = new AlertDialog.Builder(PttcjjActivity.this)
					.setTitle("提示")
					.setMessage("确认删除该条总包记录？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Removing a row shifts the later rows up. Each remaining entry is
							// then replaced by a new OrderList carrying its barcode and its new
							// 1-based number.
							listdata.remove(p);
							
							for(int i=0;i<listdata.size();i++)
							{
								OrderList newDb=new OrderList();
								newDb.setXh(String.valueOf(i+1));
								newDb.setTctm(listdata.get(i).getTctm());
								listdata.set(i, newDb);
							}
							
							mListAdapter.notifyDataSetChanged();
														
							mText.setText("已勾核数："+mlist.getCount());
						}
					}).setNegativeButton("取消",  new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							return;
						}
					}).create();

					dlg.show();
    		    }
		    });

            // The highlight compares positions, not barcodes.
            if (p == selectItem) 
            {
            	ll.setBackgroundColor(0xff00ff00);
            }
            else
            {
            	ll.setBackgroundColor(0xffffffff);
            }
            
			return ll;
		}

	}
	
	/**
	 * One list row: xh is the 1-based display number, kept equal to the row's index plus one, and
	 * tctm is the barcode.
	 */
	public final class OrderList
	{
	    String xh;
	    String tctm;

		public String getXh() 
		{
			return xh;
		}

		public void setXh(String xh) 
		{
			this.xh = xh;
		}

		public String getTctm() 
		{
			return tctm;
		}

		public void setTctm(String tctm)
		{
			this.tctm = tctm;
		}
	}
	
}
