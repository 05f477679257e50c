/*
 * Extracts every entry of a zip archive into a target folder, creating the folder and any parent
 * directories as needed. Before anything is written for an entry, its canonical path is checked to
 * lie inside the folder. An entry such as ../x aborts the extraction with a ZipException, and
 * files already written stay in place.
 */
package com.welvotec.gtffa.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 压缩包工具
 */
public class ZipUtils
{
	/**
	 * 把 zipFile 解压到 folderPath 目录，保留包内的目录结构，同名文件覆盖
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException
	{
		File folder = new File(folderPath);
		if (!folder.exists())
			folder.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try
		{
			byte[] buf = new byte[8192];
			String base = folder.getCanonicalPath();
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				String outPath = out.getCanonicalPath();
				// Canonical paths resolve .. and symbolic links; appending the separator stops a
				// sibling such as out2 from passing as being inside out.
				if (!outPath.equals(base) && !outPath.startsWith(base + File.separator))
					throw new ZipException("Invalid zip entry: " + entry.getName());
				if (entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists())
					parent.mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try
				{
					int len;
					while ((len = in.read(buf)) > 0)
						os.write(buf, 0, len);
				}
				finally
				{
					in.close();
					os.close();
				}
			}
		}
		finally
		{
			zf.close();
		}
	}
}
