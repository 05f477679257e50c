/*
 * Keeps string key-value settings in eleven groups, each picked by an int tag and backed by a
 * static HashMap plus a text file of key=value lines. getConfig fills a group's map from its file
 * only while that map is null, and setConfig rewrites the whole file from the map. The public
 * getters reload through getConfig and return "" when the group or key is absent, and the setters
 * put into the map and then rewrite the file. The maps and the FileHelper are static, so all
 * instances share them, and getPubProperty hands out one lazily built instance.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.util.Log;

import com.welvotec.yzhd.GtApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class PubProperty {
	/**
	 * Each tag value selects one case in the switches of getConfig and setConfig, where it is
	 * paired with one file name and one static map below.
	 */
	private static final int SOLID_TAG = 0;
	private static final int MAIN_TAG = 1;
	private static final int BKLS_TAG = 2;
	private static final int TDXT_TAG = 3;
	private static final int DZSW_TAG = 4;
	private static final int SWTD_TAG = 5;
	private static final int DSXB_TAG = 6;
	private static final int PTNQ_TAG = 7;
	private static final int YYXT_TAG = 8;
	private static final int SWLS_TAG = 9;
	private static final int YTLS_TAG = 10;
	/**
	 * This is the upper bound of the constructor's load loop, not the tag count. Tags 0 to 9 load
	 * at construction, but YTLS_TAG (10) first loads on a getYtls or setYtls call.
	 */
	private static final int MAX_TAG_NUMS = 9;
	
	/**
	 * The solid name is appended to FileHelper.getSystemPath. The other names are passed to
	 * FileHelper and checked under the app's files dir.
	 */
	private static final String mSolidConfig = "solid";
	private static final String mSystemConfig = "main";
	private static final String mBklsConfig = "bkls";
	private static final String mTdxtConfig = "tdxt";
	private static final String mDzswConfig = "dzsw";
	private static final String mSwtdConfig = "swtd";
	private static final String mDsxbConfig = "dsxb";
	private static final String mPtnqConfig = "ptnq";
	private static final String mYyxtConfig = "yyxt";
	private static final String mSwlsConfig = "swls";
	private static final String mYtlsConfig = "ytls";
	
	private Context mContext = null;
	private static PubProperty mPubProperty = null;
	private static FileHelper mFileHelper = null;
	
	/**
	 * These maps are static, so a new PubProperty reuses whatever an earlier one loaded. A null
	 * map means the group is not loaded or its file had no key=value line.
	 */
	private static HashMap<String, String> mSolidMap = null;
	private static HashMap<String, String> mMainMap = null;
	private static HashMap<String, String> mBklsMap = null;
	private static HashMap<String, String> mTdxtMap = null;
	private static HashMap<String, String> mDzswMap = null;
	private static HashMap<String, String> mSwtdMap = null;
	private static HashMap<String, String> mDsxbMap = null;
	private static HashMap<String, String> mPtnqMap = null;
	private static HashMap<String, String> mYyxtMap = null;
	private static HashMap<String, String> mSwlsMap = null;
	private static HashMap<String, String> mYtlsMap = null;
	
	/**
	 * The loop includes 9 because the condition is <=, so ten groups are read here. Replacing the
	 * static FileHelper affects every instance.
	 */
	public PubProperty(Context context) {
		mContext = context;
		mFileHelper = new FileHelper(mContext);
		for (int taskid = 0; taskid <= MAX_TAG_NUMS; taskid++) {
			getConfig(taskid);
		}
	}
	
	/**
	 * The instance is built on the first call only, and the context passed on any later call is
	 * ignored.
	 */
	public static PubProperty getPubProperty(Context context) {
		if (mPubProperty == null) {
			mPubProperty = new PubProperty(context);
		}
		return mPubProperty;
	}
	
	/**
	 * Drops the main map and the maps and files for tags 2 to 9. The main file, the solid map and
	 * file, and the ytls map and file are untouched, so getSystem and setSystem reload main values
	 * from disk.
	 */
	public void clearConfig() {
		// The main map is nulled but its file is not deleted, so the next getSystem or setSystem
		// reads it back. Main values survive a clear, while the deleted groups start empty.
		mMainMap = null;
		mBklsMap = null;
		mTdxtMap = null;
		mDzswMap = null;
		mSwtdMap = null;
		mDsxbMap = null;
		mPtnqMap = null;
		mYyxtMap = null;
		mSwlsMap = null;
		
		mFileHelper.removeFile(mBklsConfig);
		mFileHelper.removeFile(mTdxtConfig);
		mFileHelper.removeFile(mDzswConfig);
		mFileHelper.removeFile(mSwtdConfig);
		mFileHelper.removeFile(mDsxbConfig);
		mFileHelper.removeFile(mPtnqConfig);
		mFileHelper.removeFile(mYyxtConfig);
		mFileHelper.removeFile(mSwlsConfig);
	}
	
	/**
	 * Rewrites the group's file from scratch with one line per map entry, in HashMap iteration
	 * order, so the file mirrors the map instead of being appended to. This method needs the map
	 * to exist, which is why each setter creates it before calling here.
	 */
	private void setConfig(int taskid) {
		String fname = "";
		HashMap<String, String> tmpmap = null; 
		PrintWriter pWriter = null;
		switch (taskid) {
		case SOLID_TAG:
			fname = mSolidConfig;
			tmpmap = mSolidMap;
			break;
		case MAIN_TAG:
			fname = mSystemConfig;
			tmpmap = mMainMap;
			break;
		case BKLS_TAG:
			fname = mBklsConfig;
			tmpmap = mBklsMap;
			break;
		case TDXT_TAG:
			fname = mTdxtConfig;
			tmpmap = mTdxtMap;
			break;
		case DZSW_TAG:
			fname = mDzswConfig;
			tmpmap = mDzswMap;
			break;
		case SWTD_TAG:
			fname = mSwtdConfig;
			tmpmap = mSwtdMap;
			break;
		case DSXB_TAG:
			fname = mDsxbConfig;
			tmpmap = mDsxbMap;
			break;
		case PTNQ_TAG:
			fname = mPtnqConfig;
			tmpmap = mPtnqMap;
			break;
		case YYXT_TAG:
			fname = mYyxtConfig;
			tmpmap = mYyxtMap;
			break;
		case SWLS_TAG:
			fname = mSwlsConfig;
			tmpmap = mSwlsMap;
			break;
		case YTLS_TAG:
			fname = mYtlsConfig;
			tmpmap = mYtlsMap;
			break;
		}
		try {
			// the solid config lives under the system path, the others in the app's files dir
			if (taskid == SOLID_TAG) {
				pWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileHelper.getSystemPath(GtApplication.getInstance()) + fname))));
			} else {
				pWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mFileHelper.writeFile(fname))));
			}
			String s;
			Object v;
			Iterator<String> iter = tmpmap.keySet().iterator();
			while (iter.hasNext()) {
				s = iter.next();
				v = tmpmap.get(s);
				// Keys and values are joined as-is. A null value prints as key=null and reloads as
				// the string "null". Key "a=b" with value "c" writes a=b=c, which reloads as key
				// "a" with value "b=c". Value "x\ny" writes two lines, and the second line has no
				// '=' so it is lost on reload.
				pWriter.println(s + "=" + v); 
			}
			pWriter.close();
		} catch (IOException e) {
			// A failure to open or write is only logged, so the map keeps the new entry in memory
			// even though the file was not rewritten.
			Log.e(getClass().getName(), e.toString());
		}
	}
	
	/**
	 * Loads one group's file into its static map, reading the file only while the cached map is
	 * null.
	 */
	@SuppressWarnings("unchecked")
	private void getConfig(int taskid) { 
		String fname = "";
		HashMap<String, String> tmpmap = null; 
		switch (taskid) {
		case SOLID_TAG:
			fname = mSolidConfig;
			tmpmap = mSolidMap;
			break;
		case MAIN_TAG:
			fname = mSystemConfig;
			tmpmap = mMainMap;
			break;
		case BKLS_TAG:
			fname = mBklsConfig;
			tmpmap = mBklsMap;
			break;
		case TDXT_TAG:
			fname = mTdxtConfig;
			tmpmap = mTdxtMap;
			break;
		case DZSW_TAG:
			fname = mDzswConfig;
			tmpmap = mDzswMap;
			break;
		case SWTD_TAG:
			fname = mSwtdConfig;
			tmpmap = mSwtdMap;
			break;
		case DSXB_TAG:
			fname = mDsxbConfig;
			tmpmap = mDsxbMap;
			break;
		case PTNQ_TAG:
			fname = mPtnqConfig;
			tmpmap = mPtnqMap;
			break;
		case YYXT_TAG:
			fname = mYyxtConfig;
			tmpmap = mYyxtMap;
			break;
		case SWLS_TAG:
			fname = mSwlsConfig;
			tmpmap = mSwlsMap;
			break;
		case YTLS_TAG:
			fname = mYtlsConfig;
			tmpmap = mYtlsMap;
			break;
		}

		// Once a map is set, it answers every lookup, and later changes to the file are not read
		// again until the map is nulled, as clearConfig does.
		if (tmpmap == null) {
			try {
				BufferedReader bReader;
				if (taskid == SOLID_TAG) {
					File f = new File(FileHelper.getSystemPath(GtApplication.getInstance()) + fname);
					if (!f.exists()) {
						return;
					}
					bReader = new BufferedReader(new InputStreamReader(new FileInputStream(FileHelper.getSystemPath(GtApplication.getInstance()) + fname)));
				} else {
					// Existence is checked under getFilesDir with the bare name, while the read
					// itself goes through FileHelper.readFile. A missing file returns early and
					// leaves the map null.
					File f = new File(mContext.getFilesDir() + File.separator + fname);
					if (!f.exists()) {
						return;
					}
					bReader = new BufferedReader(new InputStreamReader(mFileHelper.readFile(fname)));
				}

				String lineStr;
				String[] strarr;
				try {
					// each line is stored as key=value
					while ((lineStr = bReader.readLine()) != null) {
						// split cuts at the first '=' only. "a=b" stores a to b, and "a=b=c"
						// stores a to b=c. "a=" stores a to "", and lines without '=' are
						// skipped. A later duplicate key overwrites an earlier one.
						strarr = lineStr.split("=", 2);
						if (strarr.length >= 2) {
							if (tmpmap == null) {
								tmpmap = new HashMap<String, String>();
							}
							tmpmap.put(strarr[0], strarr[1]);
						}
					}
					bReader.close();
				}   catch (IOException e) {
					e.printStackTrace();
				}
			}   catch (IOException e) {
				e.printStackTrace();
			}
		} 
		// The map is created only when the first line with '=' is seen. An empty file, or one with
		// no such line, therefore leaves the field null, and the getters return "".
		if (tmpmap != null) {
			switch (taskid) {
			case SOLID_TAG:
				mSolidMap = tmpmap;
				break;
			case MAIN_TAG:
				mMainMap = tmpmap;
				break;
			case BKLS_TAG:
				mBklsMap = tmpmap;
				break;
			case TDXT_TAG:
				mTdxtMap = tmpmap;
				break;
			case DZSW_TAG:
				mDzswMap = tmpmap;;
				break;
			case SWTD_TAG:
				mSwtdMap = tmpmap;
				break;
			case DSXB_TAG:
				mDsxbMap = tmpmap;
				break;
			case PTNQ_TAG:
				mPtnqMap = tmpmap;
				break;
			case YYXT_TAG:
				mYyxtMap = tmpmap;
				break;
			case SWLS_TAG:
				mSwlsMap = tmpmap;
				break;
			case YTLS_TAG:
				mYtlsMap = tmpmap;
				break;
			}
		}
		
	}
	
	/**
	 * Unlike setSystem and setYtls, this does not reload first. The file is rewritten with only
	 * what the map already holds, which is the constructor's load plus earlier sets.
	 */
	public void setSolid(String item, String value) {
		if (mSolidMap == null) {
			mSolidMap = new HashMap<String, String>();
		}
		mSolidMap.put(item, value);
		setConfig(SOLID_TAG);
	}
	
	/**
	 * Returns "" for a missing file or missing key. A value set to "" is written as "key=", which
	 * reads back as "" on reload.
	 */
	public String getSolid(String item) {
		String v = "";
		getConfig(SOLID_TAG);
		if (mSolidMap == null) {
			v = "";
		} else {
			v = mSolidMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	
	/**
	 * Loads first so that, after clearConfig has nulled the main map, the new entry is merged with
	 * the values still in the main file instead of replacing them all.
	 */
	public void setSystem(String item, String value) {
		getConfig(MAIN_TAG);
		if (mMainMap == null) {
			mMainMap = new HashMap<String, String>();
		}
		mMainMap.put(item, value);
		setConfig(MAIN_TAG);
	}
	
	public String getSystem(String item) {
		String v = "";
		getConfig(MAIN_TAG);
		if (mMainMap == null) {
			v = "";
		} else {
			v = mMainMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	/**
	 * The ytls group is outside the constructor's load loop and is never cleared. This getConfig
	 * call or the one in getYtls is where its file is first read, and earlier keys are then kept
	 * on rewrite.
	 */
	public void setYtls (String item, String value) {
		getConfig(YTLS_TAG);
		if (mYtlsMap == null) {
			mYtlsMap = new HashMap<String, String>();
		}
		mYtlsMap.put(item, value);
		setConfig(YTLS_TAG);
	}
	
	/**
	 * On the first call this reads the ytls file. After that, the cached map answers.
	 */
	public String getYtls (String item) {
		String v = "";
		getConfig(YTLS_TAG);
		if (mYtlsMap == null) {
			v = "";
		} else {
			v = mYtlsMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	/**
	 * The bkls through swls setters work like setSolid: put, then rewrite, with no reload. After
	 * clearConfig their files are deleted, so the first set writes a file holding only that entry.
	 */
	public void setBkls (String item, String value) {
		if (mBklsMap == null) {
			mBklsMap = new HashMap<String, String>();
		}
		mBklsMap.put(item, value);
		setConfig(BKLS_TAG);
	}
	
	/**
	 * getConfig reads from disk here only when the map is null, which happens after clearConfig or
	 * when the file was absent at construction.
	 */
	public String getBkls (String item) {
		String v = "";
		getConfig(BKLS_TAG);
		if (mBklsMap == null) {
			v = "";
		} else {
			v = mBklsMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setTdxt (String item, String value) {
		if (mTdxtMap == null) {
			mTdxtMap = new HashMap<String, String>();
		}
		mTdxtMap.put(item, value);
		setConfig(TDXT_TAG);
	}
	
	public String getTdxt (String item) {
		String v = "";
		getConfig(TDXT_TAG);
		if (mTdxtMap == null) {
			v = "";
		} else {
			v = mTdxtMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setDzsw (String item, String value) {
		if (mDzswMap == null) {
			mDzswMap = new HashMap<String, String>();
		}
		mDzswMap.put(item, value);
		setConfig(DZSW_TAG);
	}
	
	public String getDzsw (String item) {
		String v = "";
		getConfig(DZSW_TAG);
		if (mDzswMap == null) {
			v = "";
		} else {
			v = mDzswMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setSwtd (String item, String value) {
		if (mSwtdMap == null) {
			mSwtdMap = new HashMap<String, String>();
		}
		mSwtdMap.put(item, value);
		setConfig(SWTD_TAG);
	}
	
	public String getSwtd (String item) {
		String v = "";
		getConfig(SWTD_TAG);
		if (mSwtdMap == null) {
			v = "";
		} else {
			v = mSwtdMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setDsxb (String item, String value) {
		if (mDsxbMap == null) {
			mDsxbMap = new HashMap<String, String>();
		}
		mDsxbMap.put(item, value);
		setConfig(DSXB_TAG);
	}
	
	public String getDsxb (String item) {
		String v = "";
		getConfig(DSXB_TAG);
		if (mDsxbMap == null) {
			v = "";
		} else {
			v = mDsxbMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setPtnq (String item, String value) {
		if (mPtnqMap == null) {
			mPtnqMap = new HashMap<String, String>();
		}
		mPtnqMap.put(item, value);
		setConfig(PTNQ_TAG);
	}
	
	public String getPtnq (String item) {
		String v = "";
		getConfig(PTNQ_TAG);
		if (mPtnqMap == null) {
			v = "";
		} else {
			v = mPtnqMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setYyxt (String item, String value) {
		if (mYyxtMap == null) {
			mYyxtMap = new HashMap<String, String>();
		}
		mYyxtMap.put(item, value);
		setConfig(YYXT_TAG);
	}
	
	public String getYyxt (String item) {
		String v = "";
		getConfig(YYXT_TAG);
		if (mYyxtMap == null) {
			v = "";
		} else {
			v = mYyxtMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
	public void setSwls (String item, String value) {
		if (mSwlsMap == null) {
			mSwlsMap = new HashMap<String, String>();
		}
		mSwlsMap.put(item, value);
		setConfig(SWLS_TAG);
	}
	
	/**
	 * A null map and a missing key both give "", so an entry stored as "" cannot be told apart
	 * from an absent one.
	 */
	public String getSwls (String item) {
		String v = "";
		getConfig(SWLS_TAG);
		if (mSwlsMap == null) {
			v = "";
		} else {
			v = mSwlsMap.get(item);
			if (v == null) {
				v = "";
			}
		}
		return v;
	}
	
}
