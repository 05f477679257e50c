/*
 * Records the delivery outcome of one mail item. The user first loads an item by typing a number,
 * passing it in the starting intent's V_YJHM extra, or scanning it. The user then picks an outcome
 * from a six-cell grid, and dialogs collect the details before YjfkOnNetWork submits them. Each
 * action stores a mode in Mod before calling showDialog, and doTimeMethod and doReturnMethod both
 * branch on that same Mod. The feedback fields are shared state: the dialogs write them and the
 * two methods read them, while dshk and fffs_show come from the last lookup and decide whether a
 * payment dialog appears. Offline, feedback is only saved locally; online, it is saved, sent, and
 * marked uploaded once the server returns 0000.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.LyAutoTextView;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Builds on BaseActivity and overrides its doTimeMethod, doReturnMethod and callbackScan hooks,
 * and it uses its showDialog, addActivity and getSoftScan calls.
 */
public class StyjfkActivity extends BaseActivity{

		/**
		 * The ViewInject fields are read in onCreate only after setContentView has loaded
		 * layout_styjfk.
		 */
		@ViewInject(id=R.id.head_title_textview)
	    TextView mTopTitle;
		
		@ViewInject(id=R.id.yjtd_yjhm)
		YjhmDelSearchEdit edit_yjhm;
		
		/**
		 * Tapping this table opens the recipient edit dialog, but only while an item is loaded.
		 */
		@ViewInject(id=R.id.yjtd_yjxq)
		TableLayout layout_yjxq;
		/**
		 * Holds the number of the loaded item, and every feedback request uses it; an empty label
		 * means no item is loaded, and the grid actions then refuse to run.
		 */
		@ViewInject(id=R.id.yjtd_text_yjhm)
		TextView text_yjhm; 
		@ViewInject(id=R.id.yjtd_text_khxm)
		TextView text_khxm;
		@ViewInject(id=R.id.yjtd_text_lxdh)
		TextView text_lxdh;
		@ViewInject(id=R.id.yjtd_text_lxdz)
		TextView text_lxdz;
		@ViewInject(id=R.id.yjtd_text_tdbc)
		TextView text_tdbc;
		@ViewInject(id=R.id.yjtd_text_tdsj)
		TextView text_tdrq;
		@ViewInject(id=R.id.yjtd_text_tdbz)
		TextView text_tdbz;
		
		/**
		 * Each time the recipient dialog opens, these are rebound to its new views; the Mod 3
		 * branches of doTimeMethod and doReturnMethod read them later.
		 */
		private ImgDelEdit edit_khxm = null;
		private ImgDelEdit edit_lxdz = null; 
		private ImgDelEdit edit_lxdh = null; 
		/**
		 * The dialog views below are replaced each time their dialog is built, and the listeners
		 * and button handlers read whichever set was built last.
		 */
		private DateTimeDialog dialog_ytrq = null;
		private AlertDialog yyzt_dlg = null;
		private Spinner spinner_ztxz = null; 
		private Spinner spinner_wttyy = null;
		private ImgDateEdit edit_yyrq = null; 
		private EditText edit_yybc = null;
		private TextView text_wttyy = null;
		private Spinner spinner_fffs = null;
		private EditText edit_dshk = null;
		private EditText edit_sshk = null;
		
		@ViewInject(id=R.id.yjtd_grid)
		GridView gridview;
		/**
		 * Adapter of the fuzzy-search result list built in doReturnMethod for Mod 2.
		 */
		private SimpleAdapter adapter; 
		/**
		 * Reply of the last server request; doReturnMethod reads it, and the fuzzy-list item click
		 * reads rows from it after the dialog is shown.
		 */
		private PubData rest;
		/**
		 * The fuzzy-search dialog, kept in a field so the list's item click can dismiss it.
		 */
		private AlertDialog dlg;
		
		/**
		 * Local fuzzy-search matches, used when the server query does not return 0000; the item
		 * click indexes into this list.
		 */
		private List<DbModel> mhcx;
		/**
		 * Result of the last exact lookup; row 0 fills the labels and later supplies Hzbz for the
		 * receipt prompt after feedback.
		 */
		private List<StyjxqDb> mStyjxqDb;
		private String yjhm="";
		/**
		 * Outcome code sent with the feedback: "1" for the three sign-off cases, and "5", "6" or
		 * "7" for the three reschedule choices.
		 */
		private String yjzt="";
		/**
		 * Sign-off flag: "3" for grid cell 0, "1" for cell 1, "2" for cell 2, and empty for a
		 * reschedule.
		 */
		private String qsbz="";
		private String dlrxm="";
		private String zjhm="";
		private String wttyydm="";
		private String ytrq="";
		private String ytbc="";
		private String qssj="";
		private String tdrq="";
		/**
		 * Expected amount from the lookup; the payment dialog shows it read-only and compares it
		 * as text with the typed amount in sshk.
		 */
		private String dshk="";
		private String sshk="";
		private String fffs="";
		/**
		 * Date in yyyyMMdd form used for the reschedule date check; the confirm handler rebuilds
		 * it from the date field.
		 */
		private String check_date = "";
		/**
		 * True when the looked-up item's Dshkbz is "1"; the sign-off cases then show the payment
		 * dialog, and YjfkOnNetWork keeps fffs and sshk.
		 */
		private boolean fffs_show = false;
		/*
		 * flag处理标识
		 * MhcxMod=1:模糊查询名称数组
		 * MhcxMod=2:模糊查询数据库
		 * */
		
		private int MhcxMod=0;
		/*
		 * Mod=1:邮件清单
		 * Mod=2:模糊查询
		 * Mod=3:收件人信息修改
		 * Mod=4:反馈*/
		private int Mod=0;
		/**
		 * Builds the screen, wires the search box, the detail table and the grid, and starts a
		 * lookup when the starting intent carries a number.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_styjfk);
			mTopTitle.setText("邮件反馈");
			super.addActivity(this);
			// The extras must hold V_YJHM; a non-empty value is put in the search box and looked
			// up at once as Mod 1.
			Bundle date = this.getIntent().getExtras();
			if(!date.getString("V_YJHM").equals("")){
				edit_yjhm.getEditView().setText(date.getString("V_YJHM"));
				Mod=1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
			layout_yjxq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// The dialog opens only when a lookup has filled the number label.
				if(!text_yjhm.getText().toString().equals("")&&
						text_yjhm.getText().toString() != null){
					LayoutInflater factory = LayoutInflater.from(StyjfkActivity.this);
					View DialogView = factory.inflate(R.layout.layout_dialog_khxx, null);
					edit_khxm = (ImgDelEdit) DialogView.findViewById(R.id.yjtd_dialog_khxm);
					edit_lxdz = (ImgDelEdit) DialogView.findViewById(R.id.yjtd_dialog_lxdz);
					edit_lxdh = (ImgDelEdit) DialogView.findViewById(R.id.yjtd_dialog_lxdh);
					// Prefilled with the current labels, so the user edits values rather than
					// retyping them.
					edit_khxm.setText(text_khxm.getText().toString());
					edit_lxdz.setText(text_lxdz.getText().toString());
					edit_lxdh.setText(text_lxdh.getText().toString());
					AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this).setTitle("收件人信息修改").setView(DialogView)
					.setPositiveButton("修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Name, phone and address are checked in this order and only the first
							// empty one is reported; the dialog still closes, so the user must tap
							// the table again.
							if(edit_khxm.getText().toString().equals("")){
								new MessageDialog(StyjfkActivity.this).Show("收件人姓名不能为空。", 3);
							}else if(edit_lxdh.getText().toString().equals("")){
								new MessageDialog(StyjfkActivity.this).Show("联系电话不能为空。", 3);
							}else if(edit_lxdz.getText().toString().equals("")){
								new MessageDialog(StyjfkActivity.this).Show("联系地址不能为空。", 3);
							}else{
								// The labels are not changed here; doReturnMethod copies the edits
								// into them only after the server returns 0000.
								Mod=3;
								showDialog(Constant.mResources.getString(R.string.sys_process_title),
										Constant.mResources.getString(R.string.sys_loginning));
							}
						}
					}).create();
					dlg.show();
				}
				}
			});
			// Search rule: an empty box is rejected; exactly four characters, for example "1234",
			// runs the fuzzy search (Mod 2); any other length runs the exact lookup (Mod 1).
			edit_yjhm.setOnYjhmSearchEditListener(new YjhmDelSearchEdit.OnYjhmSearchEditListener() {
				@Override
				public void search(String value) {
					if(edit_yjhm.getEditView().getText().toString().equals("")){
						new MessageDialog(StyjfkActivity.this).Show("邮件号码不能为空。", 3);
					}else if(edit_yjhm.getEditView().getText().toString().length()==4){

						Mod=2;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
					}else{
						Mod=1;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
					}
				}
			});
			// Builds six cells; the order of cases 0 to 5 must match the positions handled in
			// ItemClickListener.
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  
		    for(int i=0;i<6;i++)  
		    {  
		        HashMap<String, Object> map = new HashMap<String, Object>();  
		        switch(i)
		         { 
		         case 0:
		        	 map.put("ItemImage", android.R.drawable.ic_menu_edit);
		        	 map.put("ItemText", "收发室签收"); 
		        	 break;
		         case 1:
		        	 map.put("ItemImage", android.R.drawable.ic_menu_edit);
		        	 map.put("ItemText", "本人签收");
		        	 break;
		         case 2:
		        	 map.put("ItemImage", android.R.drawable.ic_menu_edit);
		        	 map.put("ItemText", "他人代签");
		        	 break;
		         case 3:
		        	 map.put("ItemImage", android.R.drawable.ic_menu_edit);
		        	 map.put("ItemText", "预约再投");
		        	 break;
		         case 4:
		        	 map.put("ItemImage", android.R.drawable.ic_menu_edit);
		        	 map.put("ItemText", "其它");
		        	 break;
		         case 5:
		        	 map.put("ItemImage", android.R.drawable.ic_menu_search);
		        	 map.put("ItemText", "扫描");
		        	 break;
		         }
		         
		        lstImageItem.add(map);  
		    }  
		     // Binds each map's ItemImage to the cell's image view and its ItemText to the cell's
		     // text view.
		     SimpleAdapter saImageItems = new SimpleAdapter(this,
		     lstImageItem,  
		    R.layout.layout_yjfkitem,
		    new String[] {"ItemImage","ItemText"},  
		    new int[] {R.id.yjfk_ItemImage,R.id.yjfk_ItemText}); 
		    gridview.setAdapter(saImageItems);  
		    gridview.setOnItemClickListener(new ItemClickListener());  
		}
		
		/**
		 * Turns a grid position into a feedback flow; positions 0 to 4 first require a loaded item
		 * in text_yjhm.
		 */
		private class ItemClickListener implements AdapterView.OnItemClickListener{  
		    @Override   
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)  
		    {  
		         
		        @SuppressWarnings("unchecked") 
		        HashMap<String, Object> item=(HashMap<String, Object>) parent.getItemAtPosition(position); 
		          
		        // Sets the activity title to the tapped cell's text.
		        setTitle((String)item.get("ItemText")); 
		        // 每种反馈只带自己的字段，上一次反馈的签收、再投和付费信息先清空
		        qsbz = wttyydm = ytrq = ytbc = fffs = sshk = "";
		        MessageDialog Msg;
		       	LayoutInflater factory;
		       	View DialogView;
				switch(position){ 
				case 0:
					/*收发室签收*/
					/*邮件号码检查*/
					if(text_yjhm.getText().toString().equals("")){
						Msg = new MessageDialog(StyjfkActivity.this);
						Msg.Show("邮件号码不能为空。", 3);
						break;
					}else if(fffs_show == true){
						factory = LayoutInflater.from(StyjfkActivity.this);
						DialogView = factory.inflate(R.layout.layout_dialog_fffs, null);
						edit_dshk = (EditText) DialogView.findViewById(R.id.swtd_dialog_dshk);
						edit_sshk = (EditText) DialogView.findViewById(R.id.swtd_dialog_sshk);
						spinner_fffs = (Spinner) DialogView.findViewById(R.id.swtd_dialog_fffs);

						// The spinner's index becomes fffs through fffs_on_listen, so the "1." and
						// "2." entries map to "1" and "2".
						String[] string_fffs = {"1.现金支付","2.POS机支付"};
						ArrayAdapter<String> adapter_fffs = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_fffs);
						adapter_fffs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_fffs.setAdapter(adapter_fffs);
						spinner_fffs.setOnItemSelectedListener(fffs_on_listen);
						// The expected amount is shown but locked; only the collected amount is
						// typed.
						edit_dshk.setEnabled(false);
						edit_dshk.setText(dshk);
						
						AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
						.setTitle("付费方式选择")
						.setView(DialogView)
						.setPositiveButton("选择", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								// The amounts are compared as text, so "10" and "10.00" count as
								// different and the user must confirm before sending.
								sshk = edit_sshk.getText().toString();
								if(!sshk.equals(dshk)){
									AlertDialog ptdlg = new AlertDialog.Builder(StyjfkActivity.this).setTitle("您输入的金额和系统中的金额不一致，是否反馈？")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Mailroom sign-off sends outcome "1" with flag "3"
											// and no signer name or ID number.
											yjzt = "1";
											qsbz = "3";
											dlrxm ="";
											zjhm = "";
											YjfkOnNetWork();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();
									ptdlg.show();
								}else{
									yjzt = "1";
									qsbz = "3";
									dlrxm ="";
									zjhm = "";
									YjfkOnNetWork();
								}
								
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create();
						dlg.show();
						break;
					}else{
						// When no payment is collected, the feedback goes out at once.
						yjzt = "1";
						qsbz = "3";
						dlrxm ="";
						zjhm = "";
						sshk = "";
						YjfkOnNetWork();
						break;
					}
				// Self sign-off uses flag "1", and it asks for the signer's name only when the
				// recipient name label is empty or "*".
				case 1:
					/*本人签收*/
					/*邮件号码检查*/
					if(text_yjhm.getText().toString().equals("")){
						Msg = new MessageDialog(StyjfkActivity.this);
						Msg.Show("邮件号码不能为空。", 3);
						break;
					}else if(fffs_show == true){
						factory = LayoutInflater.from(StyjfkActivity.this);
						DialogView = factory.inflate(R.layout.layout_dialog_fffs, null);
						edit_dshk = (EditText) DialogView.findViewById(R.id.swtd_dialog_dshk);
						edit_sshk = (EditText) DialogView.findViewById(R.id.swtd_dialog_sshk);
						spinner_fffs = (Spinner) DialogView.findViewById(R.id.swtd_dialog_fffs);

						String[] string_fffs = {"1.现金支付","2.POS机支付"};
						ArrayAdapter<String> adapter_fffs = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_fffs);
						adapter_fffs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_fffs.setAdapter(adapter_fffs);
						spinner_fffs.setOnItemSelectedListener(fffs_on_listen);
						edit_dshk.setEnabled(false);
						edit_dshk.setText(dshk);
						
						// These values are set before the payment dialog opens; on confirm, sshk
						// is replaced by the typed amount.
						yjzt = "1";
						qsbz = "1";
						dlrxm ="";
						sshk = "";
						zjhm = "";
						
						AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
						.setTitle("付费方式选择")
						.setView(DialogView)
						.setPositiveButton("选择", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								sshk = edit_sshk.getText().toString();
								if(!sshk.equals(dshk)){
									AlertDialog ptdlg = new AlertDialog.Builder(StyjfkActivity.this).setTitle("您输入的金额和系统中的金额不一致，是否反馈？")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// When the recipient name is missing or only "*", the
											// signer's name is collected into dlrxm; otherwise the
											// feedback is sent with dlrxm empty.
											if(text_khxm.getText().toString().equals("")||text_khxm.getText().toString().equals("*")){
												LayoutInflater qsrxmfactory = LayoutInflater.from(StyjfkActivity.this);
												View DialogView = qsrxmfactory.inflate(R.layout.layout_qsrxm_dialog, null); 
												final LyAutoTextView edit_qsrxm = (LyAutoTextView)DialogView.findViewById(R.id.qsrxm_qsrxm);
												AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
												.setTitle("签收人姓名录入")
												.setView(DialogView)
												.setPositiveButton("确认", new DialogInterface.OnClickListener() {
													@Override 
													public void onClick(DialogInterface dialog, int which) {
														MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
														try{
															// The dialog's superclass field mShowing is changed
															// so the dismiss that follows a button click can be
															// steered; if the field lookup throws, the catch
															// only prints the trace and no feedback is sent.
															Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
															dlrxm = edit_qsrxm.getText().toString();
															// Setting mShowing to false makes the automatic
															// dismiss skip closing, so the dialog stays open for
															// a valid name.
															if (dlrxm.equals("")||dlrxm.equals("*")){
																Msg.Show("签收人姓名不能为空或*。", 3);
																field.setAccessible(true);
																field.set(dialog, false);
															}else{
																yjzt = "1";
																qsbz = "1";
																YjfkOnNetWork();
																// mShowing is set back to true first so that dismiss
																// really closes the dialog.
																field.setAccessible(true);
																field.set(dialog, true);
																dialog.dismiss();
															}
														}catch(Exception e){
															e.printStackTrace();
														}
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Cancel restores mShowing before dismissing,
														// because an earlier invalid confirm may have left
														// it false.
														try{
															Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
															field.setAccessible(true);
															field.set(dialog, true);
															dialog.dismiss();
														}catch(Exception e){
															e.printStackTrace();
														}
													}
												}).create();
												dlg.show();
											}else{
												yjzt = "1";
												qsbz = "1";
												YjfkOnNetWork();
											}
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();
									ptdlg.show();
								}else{
									// Same name check as the mismatch branch above, used when the
									// typed amount equals the expected one.
									if(text_khxm.getText().toString().equals("")||text_khxm.getText().toString().equals("*")){
										LayoutInflater qsrxmfactory = LayoutInflater.from(StyjfkActivity.this);
										View DialogView = qsrxmfactory.inflate(R.layout.layout_qsrxm_dialog, null); 
										final LyAutoTextView edit_qsrxm = (LyAutoTextView)DialogView.findViewById(R.id.qsrxm_qsrxm);
										AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
										.setTitle("签收人姓名录入")
										.setView(DialogView)
										.setPositiveButton("确认", new DialogInterface.OnClickListener() {
											@Override 
											public void onClick(DialogInterface dialog, int which) {
												MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
												try{
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													dlrxm = edit_qsrxm.getText().toString();
													if (dlrxm.equals("")||dlrxm.equals("*")){
														Msg.Show("签收人姓名不能为空或*。", 3);
														field.setAccessible(true);
														field.set(dialog, false);
													}else{
														yjzt = "1";
														qsbz = "1";
														YjfkOnNetWork();
														field.setAccessible(true);
														field.set(dialog, true);
														dialog.dismiss();
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										})
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try{
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(dialog, true);
													dialog.dismiss();
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										}).create();
										dlg.show();
									}else{
										yjzt = "1";
										qsbz = "1";
										YjfkOnNetWork();
									}
								}
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create();
						dlg.show();
						break;
						
					}else{
						// Without payment the fields are reset here, and the name dialog below
						// sends the feedback only for a non-empty name that is not "*".
						yjzt = "1";
						qsbz = "1";
						dlrxm = "";
						sshk = "";
						zjhm = "";
						if(text_khxm.getText().toString().equals("")||text_khxm.getText().toString().equals("*")){
							factory = LayoutInflater.from(StyjfkActivity.this);
							DialogView = factory.inflate(R.layout.layout_qsrxm_dialog, null); 
							final LyAutoTextView edit_qsrxm = (LyAutoTextView)DialogView.findViewById(R.id.qsrxm_qsrxm);
							new AlertDialog.Builder(StyjfkActivity.this)
							.setTitle("签收人姓名录入")
							.setView(DialogView)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
									try{
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										dlrxm = edit_qsrxm.getText().toString();
										if (dlrxm.equals("")||dlrxm.equals("*")){
											Msg.Show("签收人姓名不能为空或*。", 3);
											field.setAccessible(true);
											field.set(dialog, false);
										}else{
											YjfkOnNetWork();
											field.setAccessible(true);
											field.set(dialog, true);
											dialog.dismiss();
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try{
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
										dialog.dismiss();
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}).create().show();
						}else{
							YjfkOnNetWork();
						}
						break;
					}
				// Proxy sign-off uses flag "2" and needs both the proxy's name and an ID number.
				case 2:
					/*他人代签*/
					/*邮件号码检查*/
					if(text_yjhm.getText().toString().equals("")){
						Msg = new MessageDialog(StyjfkActivity.this);
						Msg.Show("邮件号码不能为空。", 3);
						break;
					}else if(fffs_show == true){
						factory = LayoutInflater.from(StyjfkActivity.this);
						DialogView = factory.inflate(R.layout.layout_dialog_fffs, null);
						edit_dshk = (EditText) DialogView.findViewById(R.id.swtd_dialog_dshk);
						edit_sshk = (EditText) DialogView.findViewById(R.id.swtd_dialog_sshk);
						spinner_fffs = (Spinner) DialogView.findViewById(R.id.swtd_dialog_fffs);

						String[] string_fffs = {"1.现金支付","2.POS机支付"};
						ArrayAdapter<String> adapter_fffs = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_fffs);
						adapter_fffs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_fffs.setAdapter(adapter_fffs);
						spinner_fffs.setOnItemSelectedListener(fffs_on_listen);
						edit_dshk.setEnabled(false);
						edit_dshk.setText(dshk);
						
						AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
						.setTitle("付费方式选择")
						.setView(DialogView)
						.setPositiveButton("选择", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								sshk = edit_sshk.getText().toString();
								if(!sshk.equals(dshk)){
									AlertDialog ptdlg = new AlertDialog.Builder(StyjfkActivity.this).setTitle("您输入的金额和系统中的金额不一致，是否反馈？")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											LayoutInflater factory = LayoutInflater.from(StyjfkActivity.this);
											View DialogView = factory.inflate(R.layout.layout_trdq_dialog, null);
											final LyAutoTextView edit_qsrxm = (LyAutoTextView)DialogView.findViewById(R.id.trdq_dlrxm);
											final LyAutoTextView edit_zjhm = (LyAutoTextView)DialogView.findViewById(R.id.trdq_zjhm);
											final Spinner spinner_qsgx = (Spinner) DialogView.findViewById(R.id.trdq_qsgx);
											// The relationship spinner is shown, but
											// qsgx_on_listen only keeps it visible, so the chosen
											// relationship is stored in no field and not sent.
											String[] string_qsgx = {"1.家人关系","2.同事关系","3.邻居关系","4.其他关系"};
											ArrayAdapter<String> adapter_qsgx = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_qsgx);
											adapter_qsgx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											spinner_qsgx.setAdapter(adapter_qsgx);
											spinner_qsgx.setOnItemSelectedListener(qsgx_on_listen);
											AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
											.setTitle("他人代签信息录入")
											.setView(DialogView)
											.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												@Override 
												public void onClick(DialogInterface dialog, int which) {
													MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
													try{
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														dlrxm = edit_qsrxm.getText().toString();
														zjhm = edit_zjhm.getText().toString();
														// An empty name sets mShowing to false and keeps the
														// dialog open; an empty ID number only shows a
														// message, so the dialog closes and nothing is sent.
														if (dlrxm.equals("")){
															Msg.Show("代领人姓名不能为空。", 3);
															field.setAccessible(true);
															field.set(dialog, false);
														}else if(zjhm.equals("")){
															Msg.Show("证件号码不能为空。", 3);
														}else{
															yjzt = "1";
															qsbz = "2";
															YjfkOnNetWork();
															field.setAccessible(true);
															field.set(dialog, true);
															dialog.dismiss();
														}
													}catch(Exception e){
														e.printStackTrace();
													}
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													try{
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														field.set(dialog, true);
														dialog.dismiss();
													}catch(Exception e){
														e.printStackTrace();
													}
												}
											}).create();
											dlg.show();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();
									ptdlg.show();
								}else{
									LayoutInflater factory = LayoutInflater.from(StyjfkActivity.this);
									View DialogView = factory.inflate(R.layout.layout_trdq_dialog, null);
									final LyAutoTextView edit_qsrxm = (LyAutoTextView)DialogView.findViewById(R.id.trdq_dlrxm);
									final LyAutoTextView edit_zjhm = (LyAutoTextView)DialogView.findViewById(R.id.trdq_zjhm);
									final Spinner spinner_qsgx = (Spinner) DialogView.findViewById(R.id.trdq_qsgx);
									String[] string_qsgx = {"1.家人关系","2.同事关系","3.邻居关系","4.其他关系"};
									ArrayAdapter<String> adapter_qsgx = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_qsgx);
									adapter_qsgx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spinner_qsgx.setAdapter(adapter_qsgx);
									spinner_qsgx.setOnItemSelectedListener(qsgx_on_listen);
									AlertDialog dlg = new AlertDialog.Builder(StyjfkActivity.this)
									.setTitle("他人代签信息录入")
									.setView(DialogView)
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override 
										public void onClick(DialogInterface dialog, int which) {
											MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
											try{
												Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												dlrxm = edit_qsrxm.getText().toString();
												zjhm = edit_zjhm.getText().toString();
												if (dlrxm.equals("")){
													Msg.Show("代领人姓名不能为空。", 3);
													field.setAccessible(true);
													field.set(dialog, false);
												}else if(zjhm.equals("")){
													Msg.Show("证件号码不能为空。", 3);
												}else{
													yjzt = "1";
													qsbz = "2";
													YjfkOnNetWork();
													field.setAccessible(true);
													field.set(dialog, true);
													dialog.dismiss();
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try{
												final Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(dialog, true);
												dialog.dismiss();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}).create();
									dlg.show();
								}
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create();
						dlg.show();
						break;
					}else{
						factory = LayoutInflater.from(StyjfkActivity.this);
						DialogView = factory.inflate(R.layout.layout_trdq_dialog, null);
						final LyAutoTextView edit_qsrxm = (LyAutoTextView)DialogView.findViewById(R.id.trdq_dlrxm);
						final LyAutoTextView edit_zjhm = (LyAutoTextView)DialogView.findViewById(R.id.trdq_zjhm);
						final Spinner spinner_qsgx = (Spinner) DialogView.findViewById(R.id.trdq_qsgx);
						String[] string_qsgx = {"1.家人关系","2.同事关系","3.邻居关系","4.其他关系"};
						ArrayAdapter<String> adapter_qsgx = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_qsgx);
						adapter_qsgx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_qsgx.setAdapter(adapter_qsgx);
						spinner_qsgx.setOnItemSelectedListener(qsgx_on_listen);
						new AlertDialog.Builder(StyjfkActivity.this)
						.setTitle("他人代签信息录入")
						.setView(DialogView)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override 
							public void onClick(DialogInterface dialog, int which) {
								MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
								try{
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									dlrxm = edit_qsrxm.getText().toString();
									zjhm = edit_zjhm.getText().toString();
									if (dlrxm.equals("")){
										Msg.Show("代领人姓名不能为空。", 3);
										field.setAccessible(true);
										field.set(dialog, false);
									}else if(zjhm.equals("")){
										Msg.Show("证件号码不能为空。", 3);
									}else{
										yjzt = "1";
										qsbz = "2";
										// No payment is collected on this path, so the collected
										// amount stays empty.
										sshk = "";
										YjfkOnNetWork();
										field.setAccessible(true);
										field.set(dialog, true);
										dialog.dismiss();
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
									dialog.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}).create().show();
						break;
					}
				// Reschedule: the dialog picks one of three schedules, each with its own outcome
				// code, date and delivery shift.
				case 3:
					/*预约再投*/	
					/*邮件号码检查*/
					if(text_yjhm.getText().toString().equals("")){
						Msg = new MessageDialog(StyjfkActivity.this);
						Msg.Show("邮件号码不能为空。", 3);
						break;
					}else{
						
						factory = LayoutInflater.from(StyjfkActivity.this);
						DialogView = factory.inflate(R.layout.layout_dialog_yyzt, null);
						text_wttyy = (TextView)DialogView.findViewById(R.id.ftt_text_wttyy);
						spinner_wttyy = (Spinner)DialogView.findViewById(R.id.ftt_wttyy);
						// The reason row is hidden, and the confirm handler sets the reason code
						// wttyydm itself.
						text_wttyy.setVisibility(View.GONE);
						spinner_wttyy.setVisibility(View.GONE);
					    spinner_ztxz = (Spinner)DialogView.findViewById(R.id.ftt_ztxz);
					    edit_yyrq = (ImgDateEdit)DialogView.findViewById(R.id.ftt_yyrq);
					    edit_yybc = (EditText)DialogView.findViewById(R.id.ftt_yybc);
						String[] string_ztxz = {"1.下班再投","2.次日再投","3.预约再投"};
						ArrayAdapter<String> adapter_ztxz = new ArrayAdapter<String>(StyjfkActivity.this, android.R.layout.simple_spinner_item, string_ztxz);
						adapter_ztxz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_ztxz.setAdapter(adapter_ztxz);
						// A spinner normally reports its first selection after layout, so the
						// first schedule's date, shift and code are filled without a tap.
						spinner_ztxz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
								SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
								Date date = new Date();
								// Same day, next shift: today's date, the current shift C_TDBC
								// plus one (for example "2" gives "3"), both locked, outcome "5".
								if(position==0){
									edit_yyrq.setText(dateformat.format(date));
									edit_yyrq.getEditView().setFocusable(false);
									edit_yyrq.setClickAble(false);
									edit_yybc.setText(String.valueOf(Integer.parseInt(Constant.mPubProperty.getSwtd("C_TDBC")) + 1));
									edit_yybc.setEnabled(false);
									yjzt = "5";
								}else if(position==1){
									// Next day: tomorrow's date and shift "1", both locked,
									// outcome "6".
									Calendar calendar = new GregorianCalendar();
									calendar.setTime(date);   
									calendar.add(Calendar.DATE, 1);
									date = calendar.getTime();
									edit_yyrq.setText(dateformat.format(date));
									edit_yyrq.getEditView().setFocusable(false);
									edit_yyrq.setClickAble(false);
									edit_yybc.setText("1");
									edit_yybc.setEnabled(false);
									yjzt = "6";
								}else if(position==2){
									edit_yyrq.getEditView().setFocusable(true);
									edit_yyrq.setClickAble(true);
									edit_yybc.setEnabled(true);
									edit_yyrq.setOnShowDateListener(ytrq_on_listen);
									yjzt = "7";
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						yyzt_dlg = new AlertDialog.Builder(StyjfkActivity.this).setTitle("预约再投").setView(DialogView)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MessageDialog Msg = new MessageDialog(StyjfkActivity.this);
								try{
									// Empty date or shift sets mShowing to false, so the dialog
									// stays open for correction.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									ytrq = edit_yyrq.getText();
									ytbc = edit_yybc.getText().toString();
									if (ytrq.equals("")){
										Msg.Show("预投日期不能为空。", 3);
										field.setAccessible(true);
										field.set(dialog, false);
									}else if (ytbc.equals("")){
										Msg.Show("预投班次不能为空。", 3);
										field.setAccessible(true);
										field.set(dialog, false);
									}else{
										// The date in the field is checked. Without its dots it
										// is yyyyMMdd like today, so comparing them as integers
										// orders them by date.
										check_date = ytrq.replace(".", "");
										if(yjzt.equals("7")){
											// Only outcome "7" is range-checked. An earlier date
											// is rejected; for today's date the shift must exceed
											// C_TDBC, so with C_TDBC "2" a shift of "2" is refused
											// and "3" is accepted.
											if(Integer.parseInt(check_date)<Integer.parseInt(StaticFuncs.getDateTime("yyyyMMdd"))){
												Msg.Show("预投日期不能小于当前日期。", 3);
												field.setAccessible(true);
												field.set(dialog, false);
												// Returning after mShowing was set to false leaves
												// the dialog open and sends nothing.
												return;
											}else if(Integer.parseInt(check_date)==Integer.parseInt(StaticFuncs.getDateTime("yyyyMMdd"))){
												if(Integer.parseInt(ytbc)<=Integer.parseInt(Constant.mPubProperty.getSwtd("C_TDBC"))){
													Msg.Show("预投班次不能小于或等于当前班次。", 3);
													field.setAccessible(true);
													field.set(dialog, false);
													return;
												}
											}
										}
										// qsbz stays empty from the reset at the top of
										// onItemClick, so a reschedule carries no sign-off flag.
										wttyydm = "14";
										dlrxm = "";
										zjhm = "";
										YjfkOnNetWork();
										field.setAccessible(true);
										field.set(dialog, true);
										dialog.dismiss();
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
									dialog.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}).create();
						yyzt_dlg.show();
						break;
					}
				// Other outcomes are handled by StyjfkqtActivity, started with request code 1;
				// onActivityResult clears the form when it returns RESULT_OK.
				case 4:
					/*其它*/
					/*邮件号码检查*/
					if(text_yjhm.getText().toString().equals("")){
						Msg = new MessageDialog(StyjfkActivity.this);
						Msg.Show("邮件号码不能为空。", 3);
						break;
					}else{
						Intent intent = new Intent();
						Bundle date = new Bundle();
						date.putString("V_YJHM", text_yjhm.getText().toString());
						intent.setClass(StyjfkActivity.this, StyjfkqtActivity.class);

						intent.putExtras(date);
						startActivityForResult(intent, 1);
					}
					break;
				// Scanning starts from here; callbackScan turns a non-empty scanned code into an
				// exact lookup.
				case 5:
					/*扫描*/
					getSoftScan();
					break;
				} 
		    }

		}
		
		//签收关系Spinner
		private AdapterView.OnItemSelectedListener qsgx_on_listen = new AdapterView.OnItemSelectedListener() {
			@Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				arg0.setVisibility(View.VISIBLE);
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        	
	        }
	    };
		//支付方式Spinner
		private AdapterView.OnItemSelectedListener fffs_on_listen = new AdapterView.OnItemSelectedListener() {
			@Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				arg0.setVisibility(View.VISIBLE);
				fffs = String.valueOf(arg2+1);
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        	// When nothing is selected, the payment method falls back to "1".
	        	fffs = "1";
	        }
	    };
	    //预投日期选择
	    private BaseImgEdit.OnShowDateListener ytrq_on_listen = new BaseImgEdit.OnShowDateListener(){
	    	@Override
			public void show(String value) {
	    		dialog_ytrq = new DateTimeDialog(StyjfkActivity.this);
	    		// Only a ten-character "yyyy.MM.dd" text is parsed: substring 0 to 4 is the year,
	    		// 5 to 7 the month, 8 to 10 the day; other text leaves the picker at its own
	    		// default.
	    		if(edit_yyrq.getEditView().getText().toString().length()==10){
	    			dialog_ytrq.setYear(Integer.parseInt(edit_yyrq.getEditView().getText().toString().substring(0,4)));
					dialog_ytrq.setMonth(Integer.parseInt(edit_yyrq.getEditView().getText().toString().substring(5,7)));
					dialog_ytrq.setDay(Integer.parseInt(edit_yyrq.getEditView().getText().toString().substring(8,10)));
		        }
	            dialog_ytrq.setSureDateTimeListerner(dialog_ytrq_on_listen);
	            dialog_ytrq.show(1);
	    	}
	    };
		/**
		 * Writes the picked date back in two forms, with month and day zero-padded; month 3 and
		 * day 7 give "03" and "07", so the field reads "yyyy.03.07" and check_date reads
		 * "yyyy0307".
		 */
		private DateTimeDialog.OnSureDateTimeListener dialog_ytrq_on_listen = new DateTimeDialog.OnSureDateTimeListener(){
			@Override
			public void srueDateTime(DateTimeDialog dialog) {
				check_date = String.valueOf(dialog_ytrq.getYear())
						+ String.format("%02d", dialog_ytrq.getMonth())
						+ String.format("%02d", dialog_ytrq.getDay());
				edit_yyrq.setText(String.valueOf(dialog_ytrq.getYear())
						+"."+ String.format("%02d", dialog_ytrq.getMonth())
						+"."+ String.format("%02d", dialog_ytrq.getDay()));
			}
		};
		
		/**
		 * Every feedback path ends here; it switches to Mod 4 so doTimeMethod saves and sends the
		 * shared fields and doReturnMethod reports the outcome.
		 */
		private void YjfkOnNetWork(){
			// Without collected payment, fffs and sshk are cleared before the save and the send.
			if(fffs_show==false){
				fffs = "";
				sshk = "";
			}
			Mod=4;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
		/**
		 * Does the work for the current Mod: exact lookup, fuzzy query, recipient update or
		 * feedback save and send, leaving results in mStyjxqDb or rest for doReturnMethod.
		 */
		@Override
		protected void doTimeMethod() {
			super.doTimeMethod();
			if(Mod==1){
				// The exact lookup reads the local database by V_TDJH and the typed number; it
				// sends no request to the server.
				mStyjxqDb= StyjxqDb.SelectTdxxByYjhm(Constant.mPubProperty.getSwtd("V_TDJH"),
						edit_yjhm.getEditView().getText().toString());
				
			}else if(Mod==2){
				String fgf="#|";
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
				Date date = new Date();
				// The fuzzy query sends V_TDJH, V_TDDH, today's date, the four typed characters
				// and a constant "1", joined by "#|", as request 600030.
				String sendstr=Constant.mPubProperty.getSwtd("V_TDJH")+fgf+
						Constant.mPubProperty.getSwtd("V_TDDH")+fgf+
						dateformat.format(date)+fgf+
						edit_yjhm.getEditView().getText().toString()+fgf+
						"1";
				rest = Constant.mUipsysClient.sendData("600030",sendstr);
			}else if(Mod==3){
				String fgf="#|";
				// The recipient update sends number, name, phone and address in that order as
				// request 600007.
				String sendstr=this.text_yjhm.getText().toString()+fgf+
						this.edit_khxm.getText().toString()+fgf+
						this.edit_lxdh.getText().toString()+fgf+
						this.edit_lxdz.getText().toString();
				rest = Constant.mUipsysClient.sendData("600007",sendstr);
			}else if(Mod==4){
				// Both stamps come from one Date object, so the sign time and the delivery date
				// always agree.
				SimpleDateFormat timeformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
				Date date = new Date();
				qssj=timeformat.format(date);
				tdrq=dateformat.format(date);
				// Offline, the record is only saved locally with flag "0", and no request is sent,
				// so rest is not refreshed.
				if(Constant.mPubProperty.getSystem("StOff-Line").equals("True")){
					StyjxqDb.UpdataFkxx(yjzt,qsbz,dlrxm,zjhm,wttyydm,qssj,ytrq,"0",
							text_yjhm.getText().toString(),
							Constant.mPubProperty.getSwtd("V_TDJH"),ytbc,fffs,sshk);
				}else{
					// Online, the record is first saved with flag "0" and then sent.
					// doReturnMethod saves it again with flag "1" once the server returns 0000.
					StyjxqDb.UpdataFkxx(yjzt,qsbz,dlrxm,zjhm,wttyydm,qssj,ytrq,"0",
							text_yjhm.getText().toString(),
							Constant.mPubProperty.getSwtd("V_TDJH"),ytbc,fffs,sshk);
					String fgf="#|";
					// Eleven fields joined by "#|" in fixed order; empty fields still keep their
					// slot, so a mailroom sign-off without payment reads
					// number#|1#|3#|#|#|#|time#|#|#|#| .
					String sendstr=text_yjhm.getText().toString()+fgf+
							yjzt+fgf+
							qsbz+fgf+
							dlrxm+fgf+
							zjhm+fgf+
							wttyydm+fgf+
							qssj+fgf+
							ytrq+fgf+
							ytbc+fgf+
							fffs+fgf+
							sshk;
					rest = Constant.mUipsysClient.sendData("600009",sendstr);
				}
			}
		}

		/**
		 * Shows the result of the work doTimeMethod did for the same Mod.
		 */
		@Override
		protected void doReturnMethod() {
			MessageDialog Msg;
			if(Mod==1){
				// No match clears every label, so the grid actions refuse to run until a later
				// lookup succeeds.
				if(mStyjxqDb==null||mStyjxqDb.size()==0){
					String Err = "没有该邮件清单信息。";
					Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
					text_yjhm.setText("");
					text_khxm.setText("");
					text_lxdz.setText("");
					text_lxdh.setText("");
					text_tdbc.setText("");
					text_tdrq.setText("");
					text_tdbz.setText("");
				}else{
					// Row 0 supplies the expected amount, and a Dshkbz of "1" turns on the payment
					// dialog for the sign-off cases.
					dshk = mStyjxqDb.get(0).getDshk();
					if(mStyjxqDb.get(0).getDshkbz().equals("1")){
						fffs_show = true;
					}else{
						fffs_show = false;
					}
					
					text_yjhm.setText(mStyjxqDb.get(0).getYjhm());
					text_khxm.setText(mStyjxqDb.get(0).getSjrxm());
					text_lxdz.setText(mStyjxqDb.get(0).getSjrdz());
					text_lxdh.setText(mStyjxqDb.get(0).getSjrdh());
					text_tdbc.setText(mStyjxqDb.get(0).getTdbc());
					text_tdrq.setText(mStyjxqDb.get(0).getTdrq());
					// Maps the status to its label: "0" or empty shows 未投递, "1" 妥投, "3" 未妥投, "5"
					// 预约再投; any other value, including "6" and "7", also shows 未投递.
					if(mStyjxqDb.get(0).getYjzt().equals("0")||
							mStyjxqDb.get(0).getYjzt().equals(null)||
							mStyjxqDb.get(0).getYjzt().equals("")){
						text_tdbz.setText("未投递");
					}else{
						if(mStyjxqDb.get(0).getYjzt().equals("1")){
							text_tdbz.setText("妥投");
						}else if(mStyjxqDb.get(0).getYjzt().equals("3")){
							text_tdbz.setText("未妥投");
						}else if(mStyjxqDb.get(0).getYjzt().equals("5")){
							text_tdbz.setText("预约再投");
						}else{
							text_tdbz.setText("未投递");
						}
					}
				}
			}else if(Mod==2){
				LayoutInflater factory = LayoutInflater.from(StyjfkActivity.this);  
				View DialogView = factory.inflate(R.layout.layout_dialog_yjmhcx, null);  
				ListView listview = (ListView)DialogView.findViewById(R.id.yjmhcx_listView);
				List<HashMap<String,String>> cxdata = new ArrayList<HashMap<String,String>>();
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("YjfkActivity", "ydm=["+ydm+"]fhm="+fhm);
				// On 0000 the server's MHCX rows are listed; otherwise the local database is
				// searched. MhcxMod records which source the list came from, for the item click.
				if(ydm.equals("0000")){
					MhcxMod=1;
					for(int i=0; i<rest.GetCollectRow("MHCX"); i++){
						HashMap<String,String> cxitem = new HashMap<String,String>();
						// The "1. " style prefix is for display only; the click reads the raw
						// number by position from the source.
						cxitem.put("yjhm", (i+1)+". "+rest.GetValue("MHCX",i,0));
						cxdata.add(cxitem);
					}
				}else{
					mhcx=StyjxqDb.GetYjhmbyNumber(edit_yjhm.getEditView().getText().toString(), Constant.mPubProperty.getSwtd("V_TDJH"));
					// A null local result ends here with a message and no list dialog.
					if(mhcx==null){
						String Err = "查询不到邮件号码。";
						Msg = new MessageDialog(this);
						Msg.Show(Err, 3);
						return;
					}
					MhcxMod=2;
					for(int i=0; i<mhcx.size(); i++){
						HashMap<String,String> cxitem = new HashMap<String,String>();
						cxitem.put("yjhm", (i+1)+". "+mhcx.get(i).getString("V_YJHM"));
						cxdata.add(cxitem);
					}
				}
				adapter = new SimpleAdapter(this, cxdata,R.layout.layout_yjmhcxlistitem,
						new String[]{"yjhm"},new int[] {R.id.yjmhcx_listitem_yjhm});
				listview.setAdapter(adapter);
				ListAdapter listAdapter = listview.getAdapter(); 
				if (listAdapter != null) {
					// Each row is measured so the list fits its content; three rows of 40 pixels
					// with a 1-pixel divider give 40*3 + 1*2 = 122.
					int totalHeight = 0;
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View listItem = listAdapter.getView(i, null, listview);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					} 
					ViewGroup.LayoutParams params = listview.getLayoutParams(); 
					params.height = totalHeight	+ (listview.getDividerHeight() * (listAdapter.getCount() - 1)); 
					((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); 
					listview.setLayoutParams(params); 
					dlg=new AlertDialog.Builder(this).setTitle("邮件号码查询") .setView(DialogView).create();
					dlg.show();
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
							// A pick only fills the search box; the user must search again to load
							// the item.
							if(MhcxMod==1){
								edit_yjhm.getEditView().setText(rest.GetValue("MHCX",arg2,0));
							}else if(MhcxMod==2){
								edit_yjhm.getEditView().setText(mhcx.get(arg2).getString("V_YJHM"));
							}
							dlg.dismiss();
						}
					});
				}
			}else if(Mod==3){
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("YjfkActivity", "ydm=["+ydm+"]fhm="+fhm);
				// On any code other than 0000 the labels keep their old values and HV_ERR is
				// shown.
				if(ydm.equals("0000")){
					// The new values are passed first and the old values after them, each as address,
					// name, phone. The labels still hold the old values here, so they must only be
					// overwritten after this call.
					StyjxqDb.UpdataKhxx(edit_lxdz.getText().toString(),
							edit_khxm.getText().toString(),
							edit_lxdh.getText().toString(),
							text_lxdz.getText().toString(),
							text_khxm.getText().toString(),
							text_lxdh.getText().toString());
					text_khxm.setText(edit_khxm.getText().toString());
					text_lxdh.setText(edit_lxdh.getText().toString());
					text_lxdz.setText(edit_lxdz.getText().toString());
					String Err = "收件人信息修改成功。";
					Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				}else{
					String Err = rest.GetValue("HV_ERR");
					Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				}
			}else if(Mod==4){
				// The number is saved before the labels are cleared, because the receipt prompt
				// below passes it on.
				yjhm = text_yjhm.getText().toString();
				if(Constant.mPubProperty.getSystem("StOff-Line").equals("True")){

					// The reschedule codes "5", "6" and "7" skip updateStxxDone; all other
					// outcomes call it with today's date and the current shift C_TDBC.
					if (!this.yjzt.equals("5")&&!this.yjzt.equals("6")&&!this.yjzt.equals("7")){
						DbsyDb.updateStxxDone(1, yjhm,
								this.tdrq, Constant.mPubProperty.getSwtd("C_TDBC"));
					}
					// A delivered item whose lookup row has Hzbz "1" offers receipt handling in
					// SthzclActivity, started with request code 1 and C_MOD "1"; this reads the
					// row from the last exact lookup.
					if(yjzt.equals("1")&&mStyjxqDb.get(0).getHzbz().equals("1")){
						new AlertDialog.Builder(this).setTitle("回执处理")
						.setMessage("离线反馈成功！是否进行回执处理？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								Bundle date = new Bundle();
								date.putString("V_YJHM", yjhm);
								date.putString("C_MOD", "1");
								intent.setClass(StyjfkActivity.this, SthzclActivity.class);
								
								intent.putExtras(date);
								startActivityForResult(intent, 1);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
					}else{
						String Err = "离线反馈成功！";
						Msg = new MessageDialog(this);
						Msg.Show(Err, 3);
					}
					// The form is cleared, so the next feedback needs a new lookup.
					edit_yjhm.getEditView().setText("");
					text_yjhm.setText("");
					text_khxm.setText("");
					text_lxdz.setText("");
					text_lxdh.setText("");
					text_tdbc.setText("");
					text_tdrq.setText("");
					text_tdbz.setText("");
				}else{
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");
					Log.d("YjtdActivity", "ydm=["+ydm+"]fhm="+fhm);
					// The local record is marked uploaded only on server code 0000. On any other code,
					// HV_ERR is shown and the fields stay filled so the user can retry.
					if(ydm.equals("0000")){
						
						
						if (!this.yjzt.equals("5")&&!this.yjzt.equals("6")&&!this.yjzt.equals("7")){
							DbsyDb.updateStxxDone(1, yjhm,
									this.tdrq, Constant.mPubProperty.getSwtd("C_TDBC"));
						}
						// The same record is saved again with flag "1" to mark it as uploaded.
						StyjxqDb.UpdataFkxx(yjzt,qsbz,dlrxm,zjhm,wttyydm,qssj,ytrq,"1",
								text_yjhm.getText().toString(),
								Constant.mPubProperty.getSwtd("V_TDJH"),ytbc,fffs,sshk);
						if(yjzt.equals("1")&&mStyjxqDb.get(0).getHzbz().equals("1")){
							new AlertDialog.Builder(this).setTitle("回执处理")
							.setMessage("邮件反馈成功！是否进行回执处理？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									Bundle date = new Bundle();
									date.putString("V_YJHM", yjhm);
									date.putString("C_MOD", "1");
									intent.setClass(StyjfkActivity.this, SthzclActivity.class);
									
									intent.putExtras(date);
									startActivityForResult(intent, 1);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
						}else{
							String Err = "邮件反馈成功！";
							Msg = new MessageDialog(this);
							Msg.Show(Err, 3);
						}
						edit_yjhm.getEditView().setText("");
						text_yjhm.setText("");
						text_khxm.setText("");
						text_lxdz.setText("");
						text_lxdh.setText("");
						text_tdbc.setText("");
						text_tdrq.setText("");
						text_tdbz.setText("");
					}else{
						String Err = rest.GetValue("HV_ERR");
						Msg = new MessageDialog(this);
						Msg.Show(Err, 3);
					}
				}
			}
			
		}
		
		/**
		 * A non-empty scanned code fills the search box and runs an exact lookup, then returns
		 * true; an empty code returns false so the caller knows it was not handled.
		 */
		@Override
		protected boolean callbackScan(String code) {  
			Log.d("KKK", "code=["+code+"]");
			boolean handled = true;  
			String value = code; 
			if (value.length() > 0) {  
				edit_yjhm.getEditView().setText(value);
				Mod=1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}else  
				handled = false;  
			return handled;  
		}      
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent){
			super.onActivityResult(requestCode, resultCode, intent);
			// Request code 1 is used both for StyjfkqtActivity and for SthzclActivity; a RESULT_OK
			// from either one clears the form.
			if (requestCode==1 && resultCode == RESULT_OK) {  
				edit_yjhm.getEditView().setText("");
				text_yjhm.setText("");
				text_khxm.setText("");
				text_lxdz.setText("");
				text_lxdh.setText("");
				text_tdbc.setText("");
				text_tdrq.setText("");
				text_tdbz.setText("");
			}  
		}
		@Override    
	    public boolean onKeyDown(int keyCode, KeyEvent event) {    
	        // Back returns RESULT_CANCELED with the starting intent and finishes, and the key is
	        // still passed to the superclass.
	        if (keyCode == KeyEvent.KEYCODE_BACK) { 
	        	setResult(RESULT_CANCELED, getIntent());    
	    		finish();
	        }  
	        return super.onKeyDown(keyCode, event);    
	    }   
	}
