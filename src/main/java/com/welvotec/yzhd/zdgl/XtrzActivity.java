/*
 * Shows the log file that MyLog keeps for one day, chosen as yyyyMMdd and starting at today. Each
 * date change rereads one page, and More rereads the file from the start with another page added.
 * UploadClick only checks that the file exists and shows the progress dialog. The send happens in
 * doTimeMethod, and its reply is stored in rest and read by doReturnMethod.
 */
package com.welvotec.yzhd.zdgl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 系统日志：按日期查看MyLog的日志文件(每次多显示一页)，并用UipsysClient.sendFile上传该文件
 */
public class XtrzActivity extends BaseActivity {

	private static final String TAG = "XtrzActivity";
	//上传文件的模块编码：系统日志
	public static final String MKDM_XTRZ = "XTRZ";
	//每页行数
	private static final int PAGE_LINES = 100;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.xtrz_cxrq, click = "CxrqClick")
	TextView mTextCxrq;
	@ViewInject(id = R.id.xtrz_text)
	TextView mTextRz;
	@ViewInject(id = R.id.xtrz_more, click = "MoreClick")
	Button mMoreBtn;
	@ViewInject(id = R.id.xtrz_upload, click = "UploadClick")
	Button mUploadBtn;

	//查询日期yyyyMMdd
	private String mCxrq = "";
	//显示的行数
	private int mShowLines = 0;
	private PubData rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_xtrz);
		addActivity(this);

		mTopTitle.setText("日志查看");
		setCxrq(StaticFuncs.getDateTime("yyyyMMdd"));
	}

	private void setCxrq(String cxrq) {
		mCxrq = cxrq;
		// cxrq must have at least eight characters, yyyyMMdd, which are shown as yyyy.MM.dd.
		mTextCxrq.setText("查询日期：" + cxrq.substring(0, 4) + "." + cxrq.substring(4, 6) + "." + cxrq.substring(6));
		// Any date change resets the view to the first page.
		mShowLines = PAGE_LINES;
		showLog();
	}

	/**
	 * 显示日志文件的前mShowLines行
	 */
	private void showLog() {
		File file = new File(MyLog.getLogFile(mCxrq));
		if (!file.exists()) {
			mTextRz.setText("没有日志。");
			mMoreBtn.setEnabled(false);
			return;
		}
		StringBuilder sb = new StringBuilder();
		boolean more = false;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			int count = 0;
			while ((line = reader.readLine()) != null) {
				// A line read after the limit is reached only sets more. A 150-line file with
				// mShowLines 100 shows 100 lines with More enabled; after More it shows all 150
				// with More disabled. A file of exactly 100 lines hits end of file first, so more
				// stays false.
				if (count == mShowLines) {
					more = true;
					break;
				}
				sb.append(line).append("\n");
				count++;
			}
		} catch (IOException e) {
			// On a read error, the lines collected so far are still shown.
			MyLog.e(TAG, e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					MyLog.e(TAG, e.toString());
				}
			}
		}
		mTextRz.setText(sb.toString());
		mMoreBtn.setEnabled(more);
	}

	public void CxrqClick(View view) {
		DateTimeDialog dt = new DateTimeDialog(this);
		dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
			@Override
			public void srueDateTime(DateTimeDialog dialog) {
				// Writes the chosen date back as a zero-padded yyyyMMdd before reloading.
				setCxrq(String.format("%04d%02d%02d", dialog.getYear(), dialog.getMonth(), dialog.getDay()));
			}
		});
		// The dialog opens on the date currently shown, split out of mCxrq.
		dt.setYear(Integer.valueOf(mCxrq.substring(0, 4)));
		dt.setMonth(Integer.valueOf(mCxrq.substring(4, 6)));
		dt.setDay(Integer.valueOf(mCxrq.substring(6)));
		dt.show(DateTimeDialog.YEAR_MONTH_DAY);
	}

	public void MoreClick(View view) {
		// No upper bound is kept. showLog stops at the end of the file and disables More.
		mShowLines += PAGE_LINES;
		showLog();
	}

	public void UploadClick(View view) {
		if (!new File(MyLog.getLogFile(mCxrq)).exists()) {
			Constant.mMsgDialog.ShowErrDialog("没有日志。");
			return;
		}
		showDialog(Constant.mResources.getString(R.string.sys_process_title), "正在上传日志");
	}

	@Override
	protected void doTimeMethod() {
		File file = new File(MyLog.getLogFile(mCxrq));
		// Sends the file's name, path and byte length under module code XTRZ. The operator fields
		// come from the property store.
		rest = Constant.mUipsysClient.sendFile(file.getName(), file.getPath(),
				MKDM_XTRZ, "",
				Constant.mPubProperty.getSystem("V_YGH"),
				Constant.mPubProperty.getTdxt("V_TDJH"),
				Constant.mPubProperty.getTdxt("V_SFDM"),
				Constant.mPubProperty.getTdxt("V_YGBH"),
				"", "",
				String.valueOf(file.length()),
				Constant.mPubProperty.getTdxt("V_TDDH"));
	}

	@Override
	protected void doReturnMethod() {
		// Reply code 0000 means success; otherwise the server's HV_ERR text is shown.
		if (rest.GetValue("HV_YDM").equals("0000")) {
			Constant.mMsgDialog.Show("日志上传成功。");
		} else {
			Constant.mMsgDialog.ShowErrDialog(rest.GetValue("HV_ERR"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
