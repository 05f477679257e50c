/*
 * Shows one business message's title and body, and fetches its image and attachment into a local
 * folder per organisation code. Values come in through the intent extras in onCreate. Mod records
 * which file to fetch: 1 is set on open when an image name exists, and 2 is set when the
 * attachment button is clicked. doTimeMethod downloads that file into rest. doReturnMethod checks
 * rest's result code and then shows the image or a saved-path message.
 */
package com.welvotec.yzhd.tdxt;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.io.File;

/**
 * 业务信息详情：显示YwxxActivity传来的标题和内容；
 * 图片(V_TPMC)打开时、附件(V_FJMC)点击时用UipsysClient.getFile从服务器路径V_FJPATH下载到本机
 */
public class YwxxxzActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ywxxxz_text)
	TextView mText;
	@ViewInject(id = R.id.ywxxxz_image)
	ImageView mImage;
	@ViewInject(id = R.id.ywxxxz_fj, click = "FjClick")
	Button mFjBtn;

	/**
	 * Copied from the intent extras in onCreate; V_FJPATH is the server directory used for both
	 * the image and the attachment download.
	 */
	private String V_XXBT, V_XXNR, V_TPMC, V_TPSIZE, V_FJMC, V_FJSIZE, V_FJPATH, C_JGBH;
	//本机保存目录
	private String mPath;
	/**
	 * 1 下载图片，2 下载附件
	 */
	private int Mod = 0;
	/**
	 * Result of the last getFile call; doReturnMethod reads HV_YDM and HV_ERR from it.
	 */
	private PubData rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ywxxxz);
		addActivity(this);

		mTopTitle.setText("业务信息详情");

		Bundle bundle = getIntent().getExtras();
		V_XXBT = bundle.getString("V_XXBT");
		V_XXNR = bundle.getString("V_XXNR");
		V_TPMC = bundle.getString("V_TPMC");
		V_TPSIZE = bundle.getString("V_TPSIZE");
		V_FJMC = bundle.getString("V_FJMC");
		V_FJSIZE = bundle.getString("V_FJSIZE");
		V_FJPATH = bundle.getString("V_FJPATH");
		C_JGBH = bundle.getString("C_JGBH");
		// The local folder is the system path plus YWXX and the organisation code, each followed
		// by a separator; for C_JGBH "001" it ends in "YWXX/001/".
		mPath = FileHelper.getSystemPath(this) + "YWXX" + File.separator + C_JGBH + File.separator;

		mText.setText("信息标题：" + V_XXBT + "\n" + V_XXNR);

		// A null or zero-length attachment name hides the button entirely, so FjClick can only run
		// when V_FJMC is non-empty.
		if (isEmpty(V_FJMC)) {
			mFjBtn.setVisibility(View.GONE);
		} else {
			mFjBtn.setText("附件：" + V_FJMC);
		}

		// The image download starts on open with no user action, while the attachment waits for a
		// click; Mod is set before showDialog so both later callbacks pick the image branch.
		if (!isEmpty(V_TPMC)) {
			Mod = 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title), "正在下载图片");
		}
	}

	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Bound through the click attribute of the ViewInject annotation on mFjBtn; it switches Mod to
	 * 2, so a later doTimeMethod fetches the attachment rather than the image.
	 */
	public void FjClick(View view) {
		Mod = 2;
		showDialog(Constant.mResources.getString(R.string.sys_process_title), "正在下载附件");
	}

	@Override
	protected void doTimeMethod() {
		// The image and the attachment each pass their own name and size, but both use V_FJPATH
		// and the same local folder mPath.
		if (Mod == 1) {
			rest = Constant.mUipsysClient.getFile(V_TPMC, mPath, V_TPMC, V_FJPATH, V_TPSIZE);
		} else if (Mod == 2) {
			rest = Constant.mUipsysClient.getFile(V_FJMC, mPath, V_FJMC, V_FJPATH, V_FJSIZE);
		}
	}

	@Override
	protected void doReturnMethod() {
		// "0000" is the only code treated as success; any other code shows HV_ERR and skips the
		// display step.
		if (!rest.GetValue("HV_YDM").equals("0000")) {
			new MessageDialog(this).ShowErrDialog(rest.GetValue("HV_ERR"));
			return;
		}
		if (Mod == 1) {
			// Reads the file back from mPath plus V_TPMC, the same folder and name given to
			// getFile.
			mImage.setImageBitmap(BitmapFactory.decodeFile(mPath + V_TPMC));
		} else if (Mod == 2) {
			new MessageDialog(this).Show("附件已保存到：" + mPath + V_FJMC, 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with the original intent and finishes; the key still goes
		// on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
