package com.caldalin.thememanager;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for theme directories, zip archives and recursive copy and delete.
 */
public class FileUtils {
    /**
     * 指定目录路径，文件命
     *  开头可以包含其他字符
     *  中间不能包含其他字符
     */
	private static final String TAG = "FileUtils";
	/**
	 * Returns the first matching path under dirpath, or null when dirpath cannot be listed or
	 * nothing matches.
	 */
	public static String findFile(String dirpath,String filename){
        File dir = new File(dirpath);
        String[] children = dir.list();
        String result = null;
        //递归求解
        if (children != null) {
	        for (int i = 0; i < children.length; i++) {
	            
	        	// Get filename of file or directory
	        	File f = new File(dirpath + "/" + children[i]);
	        	if(f.isDirectory()){
	        		result = findFile(dirpath + "/" + children[i],filename);
	        		if (result != null) {
	        			return result;
	        		}
	        		continue;
	        	}
	            // filename is quoted, so it matches literally: "icon.png" does not match "iconXpng".
	            String regEx = "[^0-9]*" + Pattern.quote(filename);
	         // 编译正则表达式
	         Pattern pattern = Pattern.compile(regEx);
	         Matcher matcher = pattern.matcher(children[i]);
	         //查找字符串中是否有匹配正则表达式的字符/字符串
	         if (matcher.find()){
	         return dirpath + "/" + children[i];
	         }
	        }
        }
	          return null;

	    }
	
	/**
	 * Creates dir with any missing parents; an existing path is left as it is.
	 */
	public static void ensureDir(String dir) {
		File file = new File(dir); 
		if (!file.exists()) {
			try{
				file.mkdirs();
			}catch(Exception e){
				Log.getStackTraceString(e);
			}
		}
	}
	
	/**
	 * Writes every file entry of zin under dir. The stream is read to its end but not closed here,
	 * so the caller still owns it. A failed read or write ends the extraction with the exception,
	 * and the file being written is removed.
	 */
	public static void unzipFile(ZipInputStream zin,String dir) throws IOException {
		ZipEntry entry;
		try {
			File base = new File(dir + "/");
			while (true) {
				/** 循环读取所有文件 */
				if ((entry = zin.getNextEntry()) != null) {
					String entryName = entry.getName();
					/** 目录条目不需要写出文件 */
					if (!entry.isDirectory()) {
						/** 有可能是创成文件路径 */
						File f = new File(dir + "/" + entryName);
						// Entries whose names climb out with ".." resolve outside dir after
						// canonicalisation and are skipped with a warning.
						if (isInsideDir(base, f)) {
							// Parent directories need not appear as their own entries, so they are
							// created for each file.
							ensureDir(f.getParent());
							FileOutputStream out = new FileOutputStream(f);
							try {
								copyZipFile(zin, out);
							} catch (IOException e) {
								f.delete();
								throw e;
							}
						} else {
							Log.w(TAG, "Skipping zip entry outside target directory: " + entryName);
						}
					}
					zin.closeEntry();
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The trailing separator stops a sibling such as "/x/theme2" from passing as inside
	 * "/x/theme".
	 */
	private static boolean isInsideDir(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}
	/**
	 * 复制文件夹及其中的文件
	 * 
	 * @param oldPath
	 *            String 原文件夹路径 如：c:/fqf
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 */
	public static void copyDir(String oldPath, String newPath)
			throws IOException {

		new File(newPath).mkdirs(); // 如果文件夹不存在 则建立新文件夹
		File a = new File(oldPath);
		File[] file = a.listFiles();
		File temp = null;
		for (int i = 0; i < file.length; i++) {
			temp = file[i];

			if (temp.isFile()) {
				FileInputStream input = new FileInputStream(temp);
				FileOutputStream output = new FileOutputStream(new File(
						new File(newPath).getAbsolutePath() + File.separator
								+ temp.getName()));
				copyFile(input, output) ;

			}
			if (temp.isDirectory()) {// 如果是子文件夹
				String dir1 = oldPath + "/" + temp.getName(); 
				String dir2 = newPath + "/" + temp.getName(); 
				copyDir(dir1, dir2);
			}
		}
	}

	/**
	 * Both streams are closed when done, even after a failed copy; a read or write error reaches
	 * the caller.
	 */
	public static void copyFile(FileInputStream in, FileOutputStream out) throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲

			inBuff = new BufferedInputStream(in);

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(out);

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

		} catch (IOException e) {
			throw e;
		} finally {
			// 关闭流
			if (inBuff != null) {
				try {
					inBuff.close();
				} catch (Exception e) {
					Log.getStackTraceString(e);
				}
			}
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (Exception e) {
					Log.getStackTraceString(e);
				}
			}
		}
	}

	/**
	 * Only the output is closed. Closing the input would close the ZipInputStream and end
	 * extraction of the remaining entries. read returns -1 at the end of the current entry. A read
	 * or write error reaches the caller.
	 */
	private static void copyZipFile(ZipInputStream in, FileOutputStream out) throws IOException {
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			BufferedInputStream inBuff = new BufferedInputStream(in);

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(out);

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

		} catch (IOException e) {
			throw e;
		} finally {
			// 关闭流
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (Exception e) {
					Log.getStackTraceString(e);
				}
			}
		}
	}
	/**
	 * File.delete fails on a directory that still has contents, so this only removes an empty one.
	 */
	public static void doDeleteEmptyDir(String dir) {
		boolean success = new File(dir).delete();
		if (success) {
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 * @return boolean Returns "true" if all deletions were successful. If a
	 *         deletion fails, the method stops attempting to delete and returns
	 *         "false".
	 */
	public static boolean deleteDir(File dir) {
		// Children are deleted first because a non-empty directory cannot be deleted. The walk
		// stops at the first failure and leaves the rest in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
}
