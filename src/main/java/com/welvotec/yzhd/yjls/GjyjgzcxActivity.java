/*
 * Lets the user query a tracked mail item by number and shows the reply either as a list or as a
 * dialog of numbers to pick from. The spinner maps each of five labels, by index, to a service
 * code in fwidString, kept in fwmStr. The query button or a scan checks that a mail number was
 * entered and opens the wait dialog. doTimeMethod runs on a worker thread and builds a
 * "#|"-separated request, whose code and fields depend on fwmStr and on the input length, and
 * stores the reply in rest. doReturnMethod then reads rest on the main thread and fills the list,
 * or, for a four-character YJXXCX input, shows the matching numbers to choose from.
 */
package com.welvotec.yzhd.yjls;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 给据跟踪邮件查询页
 */
public class GjyjgzcxActivity extends BaseActivity
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(click = "btnSelectClick", id = R.id.button_dzsw_gjyjgzcx_select)
	Button mBtnSelect;
	@ViewInject(id = R.id.spinner_dzsw_gjyjgzcx_fwm)
	Spinner mSpnFwm;
	@ViewInject(id = R.id.imageedit_dzsw_gjyjgzcx_yjh)
	ImgDelEdit mImgYjhm;
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;
	@ViewInject(click = "btnSmClick", id = R.id.btn_xcls_sm)
	Button mBtnSm;

	// 服务码列表
	private String[] fwmString =
	{ "邮件当前状态查询", "邮件全程跟踪查询", "邮件收寄信息查询", "邮件投递信息查询", "邮件信息查询" };
	/**
	 * Parallel to fwmString: the spinner position indexes both arrays, so the two must keep the
	 * same length and order.
	 */
	private String[] fwidString =
		{ "mailcs", "mailtt", "mailci", "maildd", "YJXXCX" };

	/**
	 * Empty until the spinner listener first runs; doTimeMethod and doReturnMethod both branch on
	 * this value.
	 */
	private String fwmStr = "";// 服务码
	private String yjhString = "";// 邮件号

	/**
	 * Reply of the last query, written by doTimeMethod and read by doReturnMethod and by the pick
	 * dialog's click listener.
	 */
	private PubData rest = null;

	private SimpleAdapter cxadapter;
	private AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gzcx_gjyj);
		mTopTitle.setText("给据跟踪邮件查询");
		addActivity(this);
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		mListView.setShowExtend(false);

		ArrayAdapter<String> fwmArrayAdapter = new ArrayAdapter<String>(
				GjyjgzcxActivity.this, android.R.layout.simple_spinner_item,
				fwmString);
		fwmArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnFwm.setAdapter(fwmArrayAdapter);
		mSpnFwm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 0 is View.VISIBLE.
				parent.setVisibility(0);
				fwmStr = fwidString[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// 不选时事件
			}

		});

	}

	public void btnSmClick(View v)
	{
		this.getSoftScan();
	}

	/**
	 * 按钮用的回调方法
	 * 
	 * @param v
	 */
	public void btnSelectClick(View v)
	{
		yjhString = mImgYjhm.getText();
		// An empty number stops here with a prompt; only a non-empty one opens the wait dialog,
		// and the query then uses yjhString and fwmStr.
		if (!StaticFuncs.isStrNotEmpty(yjhString))
		{
			Constant.mMsgDialog.Show("请输入邮件号码");
		}
		else
		{
			showDialog("", "正在查询数据");
		}
	}

	/**
	 * 在子线程中运行的方法
	 */
	@Override
	protected void doTimeMethod()
	{
		if (fwmStr.equals("YJXXCX"))
		{
			// Under YJXXCX, a four-character input sends request 600030 and any other length sends
			// 600034.
			if (mImgYjhm.getEditView().getText().toString().length() == 4)
			{
				String fgf = "#|";
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
				Date date = new Date();

				// Fields are V_TDJH, V_TDDH, today's date as yyyy.MM.dd, the four characters and a
				// trailing 1, joined by "#|"; input 1234 sends jh#|dh#|<date>#|1234#|1.
				String sendstr = Constant.mPubProperty.getTdxt("V_TDJH")
						+ fgf + Constant.mPubProperty.getTdxt("V_TDDH") + fgf
						+ dateformat.format(date) + fgf
						+ mImgYjhm.getEditView().getText().toString() + fgf
						+ "1";
				rest = Constant.mUipsysClient.sendData("600030", sendstr);
			}
			else
			{
				String fgf = "#|";
				String sendstr = Constant.mPubProperty.getTdxt("V_TDJH")
						+ fgf + mImgYjhm.getEditView().getText().toString();
				rest = Constant.mUipsysClient.sendData("600034", sendstr);
			}
		}
		else
		{
			// Every other service sends 1, the V_JGBH value, the mail number and the service code,
			// e.g. 1#|<jgbh>#|<number>#|mailtt.
			rest = Constant.mUipsysClient.sendData("321600", "1" + "#|"
					+ Constant.mPubProperty.getYyxt("V_JGBH") + "#|" + yjhString
					+ "#|" + fwmStr);
		}
	}

	/**
	 * 在子线程结束后在主线程中运行的方法
	 */
	@Override
	protected void doReturnMethod()
	{
		// Cleared first, so a failed or empty reply leaves no rows from an earlier query.
		mListView.clear();
		if (rest == null)
		{
			Constant.mMsgDialog.Show("格式错误");
		}
		else if (!rest.GetValue("HV_YDM").equals("0000"))
		{
			Constant.mMsgDialog.Show("没查询到数据");
		}
		else
		{
			if (!fwmStr.equals("YJXXCX"))
			{
				// Columns 1 to 4 of each COOL row give the date, office, action and note; column 0
				// is not shown.
				for (int i = 0; i < rest.GetCollectRow("COOL"); i++)
				{
					BaseListItem al = new BaseListItem();
					al.addStringToList("处理日期:"
							+ rest.GetValue("COOL", i, 1));
					al.addStringToList("处理局:" + rest.GetValue("COOL", i, 2));
					al.addStringToList("处理动作:" + rest.GetValue("COOL", i, 3));
					al.addStringToList("处理说明:" + rest.GetValue("COOL", i, 4));
					mListView.append(al);
				}
				mListView.refresh();
			}
			else
			{
				// YJXXCX为特殊情况
				if (mImgYjhm.getEditView().getText().toString().length() != 4)
				{
					for (int i = 0; i < rest.GetCollectRow("LSCX"); i++)
					{
						BaseListItem al = new BaseListItem();
						al.addStringToList(rest.GetValue("LSCX", i, 1));
						// A literal NULL in column 3 shows the label with no value after it.
						if (rest.GetValue("LSCX", i, 3).equals("NULL"))
						{
							al.addStringToList("投递备注名称：");
						}
						else
						{
							al.addStringToList("投递备注名称："
									+ rest.GetValue("LSCX", i, 3));
						}
						al.addStringToList("处理人：" + rest.GetValue("LSCX", i, 0));
						al.addStringToList("处理班次：" + rest.GetValue("LSCX", i, 2));
						al.addStringToList("处理说明：" + rest.GetValue("LSCX", i, 4));
						mListView.append(al);
					}
					mListView.refresh();
				}
				else
				{
					View DialogView = LayoutInflater.from(this).inflate(
							R.layout.layout_dialog_yjmhcx, null);
					ListView listview = (ListView) DialogView
							.findViewById(R.id.yjmhcx_listView);

					List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();

					String Err = "";
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");
					Log.d("YjfkActivity", "ydm=[" + ydm + "]fhm=" + fhm);
					if (ydm.equals("0000"))
					{
						// Each MHCX row becomes a numbered entry, e.g. row 0 shows as "1. "
						// followed by its column 0, so the list position equals the row index read
						// on click.
						for (int i = 0; i < rest.GetCollectRow("MHCX"); i++)
						{
							HashMap<String, String> cxitem = new HashMap<String, String>();
							cxitem.put(
									"yjhm",
									(i + 1) + ". "
											+ rest.GetValue("MHCX", i, 0));
							cxdata.add(cxitem);
						}
						cxadapter = new SimpleAdapter(
								GjyjgzcxActivity.this,
								cxdata,
								R.layout.layout_yjmhcxlistitem,
								new String[]
								{ "yjhm" },
								new int[]
								{ R.id.yjmhcx_listitem_yjhm });
						listview.setAdapter(cxadapter);
						// 计算listview高度
						ListAdapter listAdapter = listview.getAdapter();
						if (listAdapter != null)
						{
							// Adds each item's measured height plus one divider between each pair,
							// so the list shows all rows inside the dialog; three 40 px rows with
							// 1 px dividers give 122.
							int totalHeight = 0;
							for (int i = 0; i < listAdapter.getCount(); i++)
							{
								View listItem = listAdapter.getView(i, null,
										listview);
								listItem.measure(0, 0);
								totalHeight += listItem.getMeasuredHeight();
							}
							ViewGroup.LayoutParams params = listview
									.getLayoutParams();
							params.height = totalHeight
									+ listview.getDividerHeight()
									* (listAdapter.getCount() - 1);
							((ViewGroup.MarginLayoutParams) params).setMargins(10, 10,
									10, 10);
							listview.setLayoutParams(params);
							dlg = new AlertDialog.Builder(GjyjgzcxActivity.this)
									.setTitle("邮件号码查询").setView(DialogView)
									.create();
							dlg.show();
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id)
								{
									// Copies the chosen number into the input and closes the
									// dialog; the user must query again to see its details.
									mImgYjhm.getEditView().setText(
											rest.GetValue("MHCX", position, 0));
									dlg.dismiss();
								}
							});
						}
					}
					else
					{
						Err = rest.GetValue("HV_ERR");
						MessageDialog Msg = new MessageDialog(this);
						Msg.ShowErrDialog(Err);
					}
				}
			}
		}
	}

	@Override
	protected boolean callbackScan(String scanResult)
	{
		// Shadows the reply field; true means a query was started.
		boolean rest = false;
		// An empty scan keeps the current text, which is then checked the same way as in
		// btnSelectClick.
		if (scanResult.length() > 0)
		{
			mImgYjhm.getEditView().setText(scanResult);
		}
		yjhString = mImgYjhm.getText();
		if (!StaticFuncs.isStrNotEmpty(yjhString))
		{
			Constant.mMsgDialog.Show("请输入邮件号码");
		}
		else
		{
			showDialog("", "正在查询数据");
			rest = true;
		}
		return rest;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is handled here; every result falls through to the default case.
		switch (requestCode)
		{
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rest = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back returns RESULT_CANCELED with the launching intent and consumes the key; all
			// other keys go to the base class.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			rest = true;
		}
		else
		{
			rest = super.onKeyDown(keyCode, event);
		}
		return rest;
	}

}
