package com.welvotec.yzhd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择：从存储卡开始浏览目录，选中文件时返回RESULT_OK，extra "FILE"为文件的完整路径
 */
public class MyFileExplorer extends BaseActivity {

	@ViewInject(id = R.id.btn_sdcard, click = "SdcardClick")
	Button mSdcardBtn;
	@ViewInject(id = R.id.tv_path)
	TextView mTextPath;
	@ViewInject(id = R.id.btn_up, click = "UpClick")
	Button mUpBtn;
	@ViewInject(id = R.id.filelist)
	ListView mFileList;

	//当前目录及其中的文件(目录在前，按名称排序)
	private File mCurrentDir = null;
	private File[] mFiles = new File[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dir_sel);
		addActivity(this);

		mFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				File file = mFiles[arg2];
				if (file.isDirectory()) {
					showDir(file);
				} else {
					Intent intent = new Intent();
					intent.putExtra("FILE", file.getPath());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		showDir(Environment.getExternalStorageDirectory());
	}

	private void showDir(File dir) {
		mCurrentDir = dir;
		mTextPath.setText(dir.getPath());
		File[] files = dir.listFiles();
		mFiles = files == null ? new File[0] : files;
		Arrays.sort(mFiles, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				if (f1.isDirectory() != f2.isDirectory()) {
					return f1.isDirectory() ? -1 : 1;
				}
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (File file : mFiles) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", file.isDirectory() ? R.drawable.icon_folder : R.drawable.icon_file);
			map.put("text", file.getName());
			list.add(map);
		}
		mFileList.setAdapter(new SimpleAdapter(this, list, R.layout.file_row,
				new String[] { "icon", "text" }, new int[] { R.id.icon, R.id.text }));
	}

	public void SdcardClick(View view) {
		showDir(Environment.getExternalStorageDirectory());
	}

	public void UpClick(View view) {
		File parent = mCurrentDir.getParentFile();
		if (parent != null) {
			showDir(parent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
