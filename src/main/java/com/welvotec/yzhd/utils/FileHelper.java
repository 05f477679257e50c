/*
 * File-system helpers for four jobs: finding the app's working directory, reporting external
 * storage size, opening files in the app's private storage through the Context, and copying a
 * directory tree. The static members need no instance. readFile, writeFile and removeFile use the
 * Context passed to the constructor.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	public static final String mSystemDir = ".YzHandDev";
	public static final String mInCardDir = "/mnt/emmc";
	private Context mContext = null;

	public FileHelper(final Context context) {
		this.mContext = context;
	}

	public static boolean existSDCard() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public static boolean existInCard() {
		File oFile = new File(mInCardDir);
		return oFile.exists();
	}

	/**
	 * Picks the first root that is available: mounted external storage, then /mnt/emmc if it
	 * exists, then the app's internal files directory. It appends the hidden directory name and a
	 * trailing separator, so callers can add file names directly. mkdir creates only the last
	 * level, and its result is not checked.
	 */
	public static String getSystemPath(Context context) {
		String oPath = null;

		if (existSDCard())
			oPath = Environment.getExternalStorageDirectory().getPath() + File.separator + mSystemDir + File.separator;
		else if (existInCard())
			oPath = mInCardDir + File.separator + mSystemDir + File.separator;
		else
			oPath = context.getFilesDir().getPath() + File.separator + mSystemDir + File.separator;
		
		File oFile = new File(oPath);
		if (!oFile.exists()) {
			oFile.mkdir();
		}
		
		return oPath;
	}

	public static long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());

		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();

		// Bytes are converted to whole megabytes by integer division. For example, 1,000,000 free
		// blocks of 4096 bytes give 4,096,000,000 bytes, reported as 3906.
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	public static long getSDAllSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());

		long blockSize = sf.getBlockSize();
		long allBlocks = sf.getBlockCount();

		return (allBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * The caller owns the returned stream and must close it. A missing file makes openFileInput
	 * throw FileNotFoundException.
	 */
	public InputStream readFile(final String fileName) throws IOException {
		InputStream oStream = mContext.openFileInput(fileName);
		return oStream;
	}

	public OutputStream writeFile(final String fileName) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name and keeps it readable only by this
		// app.
		OutputStream oStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
		return oStream;
	}

	public boolean removeFile(final String fileName) {
		return mContext.deleteFile(fileName);
	}

	/**
	 * Copies the contents of nameFile into nameDirectory, recursing into subdirectories;
	 * nameDirectory itself must already exist. Returns false on an IOException or when any nested
	 * copy fails. Anything else is rethrown after the open streams are closed.
	 */
	public static boolean copyFileList(String nameFile, String nameDirectory) {
		DataInputStream dataInput = null;
		DataOutputStream dataOutput = null;
		try {
			File f = new File(nameFile);
			// listFiles returns null when nameFile is not a readable directory. file.length then
			// throws NullPointerException, which goes to the Throwable branch.
			File[] file = f.listFiles();
			for (int i = 0; i < file.length; i++) {
				if (file[i].isDirectory()) {
					File file2 = new File(nameDirectory + "//" + file[i].getName());
					file2.mkdir();
					boolean in = copyFileList(nameFile + "//" + file[i].getName(), nameDirectory + "//" + file[i].getName());
					if (in == false) {
						try {
							if (dataInput != null)
								dataInput.close();
							if (dataOutput != null)
								dataOutput.close();
						} catch (IOException ex) {
							System.out.println(ex.toString());
						}
						return false;
					}
				} else {
					File f2 = new File(file[i].toString());
					FileInputStream fileInput = new FileInputStream(f2);
					dataInput = new DataInputStream(fileInput);
					File targetFile = new File(nameDirectory + "//" + file[i].getName());
					FileOutputStream fileOutput = new FileOutputStream(targetFile);
					dataOutput = new DataOutputStream(fileOutput);
					int temp;
					// Copies one byte per read call, with no buffer.
					while ((temp = dataInput.read()) != -1) {
						dataOutput.write(temp);
					}
					dataInput.close();
					dataOutput.close();
					// Clearing the references after closing stops the cleanup blocks from closing
					// these streams a second time.
					dataInput = null;
					dataOutput = null;
				}
			}
			try {
				if (dataInput != null)
					dataInput.close();
				if (dataOutput != null)
					dataOutput.close();
			} catch (IOException ex) {
				System.out.println(ex.toString());
			}
			return true;
		} catch (IOException ex) {
			try {
				if (dataInput != null)
					dataInput.close();
				if (dataOutput != null)
					dataOutput.close();
			} catch (IOException ex1) {
				System.out.println(ex1.toString());
			}
			return false;
		} catch (Throwable ex) {
			try {
				if (dataInput != null)
					dataInput.close();
				if (dataOutput != null)
					dataOutput.close();
			} catch (IOException ex1) {
				System.out.println(ex1.toString());
			}
			throw ex;
		}
	}
}
