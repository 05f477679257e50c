/*
 * Handles the ordinary-delivery to-do screen. On opening, a progress dialog runs doTimeMethod. It
 * purges local records against a cutoff date three days back, uploads pending to-do entries in
 * batches under 600100 and closes those the server reports as handled. It then downloads delay
 * reasons if ZtyyDb says they are missing. doReturnMethod either shows the download error or makes
 * sure a delivery shift and section are set before listing open items. infolist backs the list in
 * display order, and the footer buttons pass the selected row's V_CONT to the appointment or
 * feedback screen.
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
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.tdxt.PtdhyyActivity;
import com.welvotec.yzhd.tdxt.PtyjfkActivity;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * <p>功能说明：平台待办(普通投递待办事宜)</p>
 * 打开时先上传本地普投待办(600100)、按需下载滞投原因(600089)，再列出未办的平台消息；
 * 选中一条后"预约"进入投递预约，"投递"进入邮件反馈。
 */
public class PtdbActivity extends BaseActivity {

	//标题
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	//底部按钮
	@ViewInject(id = R.id.ggfoot)
	LinearLayout mGgLayout;
	//普投待办信息列表
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;
	//普投列表数组
	List<DbModel> infolist;
	private PubData rest;
	//滞投原因下载的循环参数
	private int LINE = 20;
	/**
	 * 20 rows are requested per page; PAGE restarts at 1 for each reason type.
	 */
	private int PAGE = 1;
	/**
	 * Non-empty after doTimeMethod means the delay-reason download failed, and the list is not
	 * shown.
	 */
	private String err = "";
	//普投待办信息同步
	private List<DbModel> ptdb;
	/**
	 * PT_LINE is the next row to send, PT_PAGE the next batch number, and PT_MAX the batch size.
	 */
	private int PT_LINE = 0;
	private int PT_MAX = 30;
	private int PT_PAGE = 0;
	//设置普投
	private ImgDelEdit edit_ptbc = null;
	private ImgDelEdit edit_ptdh = null;
	private TableRow tab_xzdh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);
		addActivity(this);
		//设置标题
		mTopTitle.setText("普通投递待办事宜");
		//设置底部按钮
		setFootLayout(mGgLayout);
		addFootButton(new String[] { "预约", "投递" }, new View.OnClickListener[] {
				mYyClick,
				mTdClick });
		//设置列表
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		this.showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() {
		//普投待办事宜信息上传
		PtdbInfoUpdata();
		//滞投原因当天未下载时重新下载
		err = "";
		if (!ZtyyDb.IsUpdata()) {
			ZtyyUpdata();
		}
	}

	@Override
	protected void doReturnMethod() {
		if (!err.equals("")) {
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(err, 3);
		} else {
			ptdb_set();
		}
	}

	private View.OnClickListener mYyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openSelected(PtdhyyActivity.class);
		}
	};

	private View.OnClickListener mTdClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openSelected(PtyjfkActivity.class);
		}
	};

	/**
	 * 把选中行的邮件号码(V_CONT)带给预约或反馈界面；投递班次和段号必须已设置。
	 */
	private void openSelected(Class<?> cls) {
		if (mBlist.getItemCount() > 0) {
			// Both shift and section must be non-empty; ptdb_set prompts for them when the screen
			// opens.
			if (!Constant.mPubProperty.getTdxt("C_TDBC").equals("") && !Constant.mPubProperty.getTdxt("V_TDDH").equals("")) {
				Intent intent = new Intent();
				Bundle date = new Bundle();
				// getSelectRow is 1-based like the row numbers elsewhere, hence the -1 into
				// infolist.
				date.putString("V_YJHM", infolist.get(mBlist.getSelectRow() - 1).getString("V_CONT"));
				intent.setClass(PtdbActivity.this, cls);
				intent.putExtras(date);
				startActivityForResult(intent, 1);
			} else {
				String Err = "投递班次或投递段号不能为空。";
				MessageDialog Msg = new MessageDialog(PtdbActivity.this);
				Msg.Show(Err, 3);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 反馈后已办的条目不再列出
		if (requestCode == 1) {
			showPtxx();
		}
	}

	//普投待办事宜信息上传：本地待办发给后台，后台已处理的置为已办
	private void PtdbInfoUpdata() {
		// 历史信息清除
		PtyjxqDb.deleteByTdrq(Constant.mPubProperty.getTdxt("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd", -3L));
		DbsyDb.deletePtxxByTdrq(Constant.mPubProperty.getTdxt("V_TDJH"),
				StaticFuncs.getNoToday("yyyy.MM.dd", -3L));
		ptdb = DbsyDb.getPtdb();
		if (ptdb == null || ptdb.isEmpty()) {
			return;
		}
		// Worked example with 45 pending rows: the first pass sends header "#*30" and rows 0 to
		// 29, and the second sends "#*15" and rows 30 to 44. That leaves PT_LINE at 45 and ends
		// the loop. A failed reply still advances PT_PAGE, so that batch is not resent in this
		// run.
		while (PT_LINE < ptdb.size()) {
			String fgf = "#|";
			String sendstr;
			// The header holds the number of rows in this batch: the remainder when fewer than
			// PT_MAX are left, otherwise PT_MAX.
			if ((ptdb.size() - PT_LINE) < PT_MAX) {
				if (PT_LINE == 0) {
					sendstr = "#*" + String.valueOf(ptdb.size());
				} else {
					sendstr = "#*" + String.valueOf(ptdb.size() - PT_LINE);
				}
			} else {
				sendstr = "#*" + String.valueOf(PT_MAX);
			}
			// Rewinds PT_LINE to the batch start, so each batch covers rows PT_MAX*PT_PAGE up to
			// PT_MAX*(PT_PAGE+1)-1.
			PT_LINE = PT_MAX * PT_PAGE;
			while (PT_LINE < ptdb.size() && PT_LINE < PT_MAX * (PT_PAGE + 1)) {
				// Each row adds four "#|"-separated fields; the closing "#*" is appended only
				// after the whole batch.
				sendstr = sendstr + fgf + ptdb.get(PT_LINE).getString("V_TDJH") + fgf + ptdb.get(PT_LINE).getString("V_CONT")
						+ fgf + ptdb.get(PT_LINE).getString("V_UTIME") + fgf + ptdb.get(PT_LINE).getString("C_TDBC");
				PT_LINE = PT_LINE + 1;
			}
			Log.d("后台日志", "1:LINE=[" + PT_LINE + "]PAGE=" + PT_PAGE);
			sendstr = sendstr + "#*";
			rest = Constant.mUipsysClient.sendData("600100", sendstr);
			if (rest.GetValue("HV_YDM").equals("0000")) {
				for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
					// 第1列"-1"只置已办；其它非空且非"0"的值同时写投递标志
					if (rest.GetValue("COLL", i, 1).equals("-1")) {
						// Column 0 goes where FlwdActivity passes the mail number, column 3 where
						// it passes the delivery date and column 4 the shift, so the matching
						// local to-do is closed.
						DbsyDb.updatePtxxDone(1, rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 3),
								rest.GetValue("COLL", i, 4));
					} else if (!rest.GetValue("COLL", i, 1).equals("") && !rest.GetValue("COLL", i, 1).equals("0")) {
						DbsyDb.updatePtxxDone(1, rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 3),
								rest.GetValue("COLL", i, 4));
						// The non-zero column 1 value is also written to the local mail detail
						// through PtyjxqDb.UpdataTdbz.
						PtyjxqDb.UpdataTdbz(rest.GetValue("COLL", i, 0), Constant.mPubProperty.getTdxt("V_TDJH"),
								rest.GetValue("COLL", i, 1), rest.GetValue("COLL", i, 2), "1");
					}
				}
				PT_PAGE = PT_PAGE + 1;
				Log.d("后台日志", "2:LINE=[" + PT_LINE + "]PAGE=" + PT_PAGE);
			} else {
				Log.d("后台日志", "普投待办事宜信息同步失败。");
				PT_PAGE++;
			}
		}
	}

	//普通投递滞投原因下载：类型"0"和"1"各自分页，直到某页没有数据
	private void ZtyyUpdata() {
		// The table is emptied before any request, unlike the FlwdActivity download, which clears
		// only after the first type-0 page succeeds.
		ZtyyDb.deleteztyy();
		for (int lx = 0; lx <= 1; lx++) {
			PAGE = 1;
			String fgf = "#|";
			rest = Constant.mUipsysClient.sendData("600089", lx + fgf + PAGE + fgf + LINE);
			// A failure on a type's first page sets err and stops both types; doReturnMethod then
			// shows err instead of the list.
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				err = rest.GetValue("HV_ERR");
				return;
			}
			// Paging ends at the first page with no rows or with a non-0000 reply. For example, 45
			// reasons come back as pages of 20, 20 and 5, and page 4 returns none.
			while (rest.GetValue("HV_YDM").equals("0000") && rest.GetCollectRow("COLL") > 0) {
				for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
					ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), String.valueOf(lx));
				}
				PAGE = PAGE + 1;
				rest = Constant.mUipsysClient.sendData("600089", lx + fgf + PAGE + fgf + LINE);
			}
		}
	}

	//普投设置：投递班次或段号未设置时先设置，再列出待办
	private void ptdb_set() {
		// If either value is empty, the setup dialog opens; the list is drawn only after a
		// successful save or when both are already set.
		if (Constant.mPubProperty.getTdxt("C_TDBC").equals("") || Constant.mPubProperty.getTdxt("V_TDDH").equals("")) {
			LayoutInflater factory = LayoutInflater.from(PtdbActivity.this);
			final View DialogView = factory.inflate(R.layout.layout_dialog_tdbc, null);
			edit_ptbc = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tdbc);
			edit_ptdh = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tddh);
			tab_xzdh = (TableRow) DialogView.findViewById(R.id.tdset_tab_xzdh);
			// The tdset_tab_xzdh row is hidden, so only the shift and section fields are used
			// here.
			tab_xzdh.setVisibility(View.GONE);
			AlertDialog dlg = new AlertDialog.Builder(PtdbActivity.this)
					.setTitle("普通投递设置")
					.setView(DialogView)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									MessageDialog Msg = new MessageDialog(PtdbActivity.this);
									try {
										// mShowing设为false时对话框不会被关闭
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										if (edit_ptbc.getText().toString().equals("") || edit_ptdh.getText().toString().equals("")) {
											Msg.Show("投递班次或投递段号不能为空。", 3);
											field.setAccessible(true);
											field.set(dialog, false);
										} else {
											Constant.mPubProperty.setTdxt("C_TDBC", edit_ptbc.getText().toString());
											Constant.mPubProperty.setTdxt("V_TDDH", edit_ptdh.getText().toString());
											Msg.Show("设置成功。", 3);
											// The new values are stored before showPtxx, so the
											// list and later openSelected checks see them.
											showPtxx();
											field.setAccessible(true);
											// mShowing is set back to true so dismiss actually
											// closes a dialog whose earlier confirm was rejected.
											field.set(dialog, true);
											dialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).create();
			dlg.show();
		} else {
			showPtxx();
		}
	}

	//列出未办的平台消息(同一邮件号码只列一次)
	private void showPtxx() {
		mBlist.clear();
		infolist = DbsyDb.getPtxx();
		if (infolist != null) {
			for (int i = 0; i < infolist.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList(infolist.get(i).getString("V_TITLE"));
				al.addStringToList(infolist.get(i).getString("V_CONT"));
				mBlist.append(al);
			}
		}
		mBlist.refresh();
	}

}
