/*
 * Offers a two-cell grid menu. Item 1 opens a dialog in which the camera writes a photo to a
 * time-named file, a downscaled preview is shown, and saving records the file and the current
 * position in the attachment upload table. Item 2 sends each row that FjscxxbDb.getScFjxxList
 * returns for the current employee and office through sendFile, marks the successful ones and
 * reports the counts. mPhotoFile links takePhoto, onActivityResult and savePhoto: it is set before
 * the capture and cleared after a failed capture or a save.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FjscxxbDb;
import com.welvotec.yzhd.utils.BaiduLocal;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 拍照上传菜单：
 * 1.拍照：相机(ACTION_IMAGE_CAPTURE)把照片拍到文件，保存时连同当前经纬度记入附件上传表(FjscxxbDb)；
 * 2.照片上传：把附件上传表中未上传的照片逐个用UipsysClient.sendFile上传，成功的标为已上传。
 */
public class PaizhaoMenuActivity extends BaseActivity {

	//上传文件的模块编码：拍照上传
	public static final String MKDM_PZSC = "PZSC";
	/**
	 * onActivityResult compares against this code to recognise a result that came back from the
	 * camera.
	 */
	private static final int REQUEST_PAIZHAO = 1;

	@ViewInject(id = R.id.head_left_btn, click = "doTopLeft")
	TextView mTopLeft;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	private ArrayList<HashMap<String, Object>> listItem = null;
	/**菜单项 总数*/
	private int mItemCount = 2;

	/**
	 * Kept in a field so savePhoto can dismiss the dialog after storing the photo.
	 */
	private AlertDialog mPaizhaoDialog = null;
	/**
	 * Belongs to the dialog view most recently inflated; each showPaizhaoDialog call replaces it.
	 */
	private ImageView mImageView = null;
	//本次拍的照片，保存后为null
	private File mPhotoFile = null;

	//上传结果
	private List<FjscxxbDb> mScList = null;
	/**
	 * mScCount counts the files accepted in one upload run. mScErr holds the HV_ERR of the last
	 * file that failed, because each later failure overwrites it.
	 */
	private int mScCount = 0;
	private String mScErr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdxt_paizhaoshangchuan);
		addActivity(this);

		mTopTitle.setText("拍照上传");
		mTopLeft.setBackgroundResource(R.drawable.menu_return);

		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "1.拍照");
				map.put("ItemImage", R.drawable.camera);
				break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "2.照片上传");
				map.put("ItemImage", R.drawable.s011);
				break;
			}
			if (map != null)
				listItem.add(map);
		}

		SimpleAdapter saItem = new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemButton, R.id.ItemText });
		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> map = listItem.get(arg2);
				// The stored ID equals the cell's position, so openItem receives 0 or 1.
				openItem((Integer) map.get("ID"));
			}
		});
	}

	private void openItem(int id) {
		switch (id) {
		case 0:
			showPaizhaoDialog();
			break;
		case 1:
			showDialog(Constant.mResources.getString(R.string.sys_process_title), "正在上传照片");
			break;
		}
	}

	private void showPaizhaoDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_tdxt_paizhao, null);
		mImageView = (ImageView) view.findViewById(R.id.imageView1);
		Button btnPaizhao = (Button) view.findViewById(R.id.btn_xcls_paizhao);
		Button btnBaocun = (Button) view.findViewById(R.id.btn_xcls_baocun);
		btnPaizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		btnBaocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePhoto();
			}
		});
		// Forgets any photo from an earlier dialog. Pressing save before a new capture then
		// reports 请先拍照.
		mPhotoFile = null;
		mPaizhaoDialog = new AlertDialog.Builder(this).setTitle("拍照").setView(view).create();
		mPaizhaoDialog.show();
	}

	/**
	 * 相机把照片拍到系统目录PHOTO下以时间命名的文件
	 */
	private void takePhoto() {
		// The system path is joined to "PHOTO" without a separator, so it must already end with
		// one for PHOTO to be a subfolder.
		File dir = new File(FileHelper.getSystemPath(this) + "PHOTO");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name has one-second resolution, so two captures within the same second get the
		// same name.
		mPhotoFile = new File(dir, StaticFuncs.getDateTime("yyyyMMddHHmmss") + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning it
		// in the result intent, so data is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		startActivityForResult(intent, REQUEST_PAIZHAO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAIZHAO) {
			// The preview is shown only for RESULT_OK with the file actually present. In every
			// other case the file is dropped so that savePhoto refuses to save.
			if (resultCode == RESULT_OK && mPhotoFile != null && mPhotoFile.exists()) {
				mImageView.setImageBitmap(decodePreview(mPhotoFile.getPath()));
			} else {
				mPhotoFile = null;
			}
		}
	}

	private Bitmap decodePreview(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int maxW = getResources().getDisplayMetrics().widthPixels;
		int maxH = getResources().getDisplayMetrics().heightPixels;
		int sample = 1;
		// Doubles the sample size while both halved sides still reach the screen size. Example: a
		// 4000x3000 photo on a 720x1280 screen gives 2000>=720 and 1500>=1280, so sample becomes
		// 2. Next, 1000>=720 holds but 750>=1280 fails, so the photo decodes at 2000x1500.
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 照片连同当前经纬度记入附件上传表，待上传
	 */
	private void savePhoto() {
		if (mPhotoFile == null) {
			new MessageDialog(this).ShowErrDialog("请先拍照。");
			return;
		}
		String jd = "";
		String wd = "";
		BaiduLocal baiduLocal = GtApplication.mBaiduLocal;
		baiduLocal.getLocation();
		BaiduLocal.LocationInfo info = baiduLocal.getLocationInfo();
		// A latitude of 0.0 is treated as having no fix. jd and wd then stay empty.
		if (info != null && info.latitude != 0.0) {
			// Locale.US keeps a decimal point whatever the device locale; %f prints six decimals.
			jd = String.format(Locale.US, "%f", info.longitude);
			wd = String.format(Locale.US, "%f", info.latitude);
		}
		// The path is stored with a trailing separator because doTimeMethod rebuilds the full path
		// as filepath + filename.
		FjscxxbDb.saveFjscxxb(mPhotoFile.getName(),
				mPhotoFile.getParent() + File.separator,
				MKDM_PZSC, "",
				Constant.mPubProperty.getSystem("V_YGH"),
				Constant.mPubProperty.getTdxt("V_TDJH"),
				Constant.mPubProperty.getTdxt("V_SFDM"),
				Constant.mPubProperty.getTdxt("V_YGBH"),
				jd, wd,
				String.valueOf(mPhotoFile.length()),
				Constant.mPubProperty.getTdxt("V_TDDH"));
		// Cleared so that pressing save a second time cannot record the same file again.
		mPhotoFile = null;
		mPaizhaoDialog.dismiss();
		new MessageDialog(this).Show("照片已保存，请到照片上传中上传。");
	}

	@Override
	protected void doTimeMethod() {
		mScCount = 0;
		mScErr = "";
		mScList = FjscxxbDb.getScFjxxList(Constant.mPubProperty.getSystem("V_YGH"),
				Constant.mPubProperty.getTdxt("V_TDJH"));
		// With no list, nothing is sent and doReturnMethod reports 没有待上传的照片.
		if (mScList == null) {
			return;
		}
		for (FjscxxbDb fj : mScList) {
			PubData rest = Constant.mUipsysClient.sendFile(fj.getFilename(),
					fj.getFilepath() + fj.getFilename(), fj.getMkdm(), fj.getBz(),
					fj.getYgh(), fj.getJgbh(), fj.getSfdm(), fj.getYgbh(),
					fj.getGpsjd(), fj.getGpswd(), fj.getWjdx(), fj.getTdd());
			// Only an HV_YDM of "0000" marks the row as uploaded. A failed row stays pending for
			// the next run.
			if (rest.GetValue("HV_YDM").equals("0000")) {
				FjscxxbDb.updateScbzById(fj.getId());
				mScCount++;
			} else {
				mScErr = rest.GetValue("HV_ERR");
			}
		}
	}

	@Override
	protected void doReturnMethod() {
		// For example, 5 rows with 3 accepted shows 成功3张，失败2张 followed by the last error.
		if (mScList == null || mScList.size() == 0) {
			new MessageDialog(this).ShowErrDialog("没有待上传的照片。");
		} else if (mScCount == mScList.size()) {
			new MessageDialog(this).Show("照片上传成功" + mScCount + "张。");
		} else {
			new MessageDialog(this).ShowErrDialog("照片上传成功" + mScCount + "张，失败"
					+ (mScList.size() - mScCount) + "张：" + mScErr);
		}
	}

	public void doTopLeft(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_1 and KEYCODE_2 do the same as tapping the matching cell. Every key, back
		// included, is still passed on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		case KeyEvent.KEYCODE_1:
			openItem(0);
			break;
		case KeyEvent.KEYCODE_2:
			openItem(1);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
