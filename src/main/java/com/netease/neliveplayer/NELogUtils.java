/*
 * Formats log lines tagged with time, level flag and the caller's file, class, method and line,
 * and writes them to a log file or to logcat. setLogUtilPara must come before initLogUtil, which
 * creates the Java and JNI log directories, clears the files in an existing one when free space is
 * under 60 MiB, and opens a new timestamped file in the Java directory. logUtil writes to that
 * stream once it is open and falls back to logcat otherwise.
 */
package com.netease.neliveplayer;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NELogUtils extends Thread {

	public static final long K = 1024L;
	public static final long M = 1024L * 1024L;
	
	/**
	 * 60 × 1,048,576 = 62,914,560 bytes; below this an existing log directory has its files
	 * deleted.
	 */
	public static final long THRESHOLD_MIN_SPCAE = 60L*M;
	private static final long THRESHOLD_WARNING_SPACE = 100L*M;
	private static final String TAG = "NELogUtils";

	/**
	 * Null until initLogUtil opens a file; logUtil checks it to choose between the file and
	 * logcat.
	 */
	private FileOutputStream mFos = null;
	
	private DateFormat formatter_file_name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
	private DateFormat formatter_log = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.CHINA);

    /**
     * Used as path prefixes; the Java path is joined to the file name with no separator added, so
     * it needs a trailing one.
     */
    private String mLogJavaPath;
    private String mLogJNIPath;
    private int mLogLevel;

    public void setLogUtilPara(int log_level, String log_java_path, String log_jni_path) {
		this.mLogLevel = log_level;
		this.mLogJavaPath = log_java_path;
		this.mLogJNIPath = log_jni_path;
    }

    /**
     * Frame 0 is this helper itself, so frame 1 is its caller; the same holds for the three
     * helpers below.
     */
    public static int getLineNumber() {
        return new Throwable().getStackTrace()[1].getLineNumber();
    }
    
    public static String getMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }
    
    public static String getFileName() {
        return new Throwable().getStackTrace()[1].getFileName();
    }
    
    public static String getClassName() {
        return new Throwable().getStackTrace()[1].getClassName();
    }
    
	public void logUtil(int log_level, String log_content, String log_level_flag)
	{ 
		// Frame 1 is the method that called logUtil, so each line records that call site.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		int i = 1;
		int lineNumber = stack[i].getLineNumber();
        String methodName = stack[i].getMethodName();
        String fileName = stack[i].getFileName();
        String className = stack[i].getClassName();
        String time = formatter_log.format(new Date());
        
		StringBuilder sb = new StringBuilder();
        sb.append(time).append(" ").
    	   append(log_level_flag).append(":").
    	   append(fileName).append(":").
    	   append(className).append(":").
    	   append(methodName).append(":").
    	   append(lineNumber).append(":").
    	   append(log_content).append("\n");
        
        // A message is kept only when the configured level is less than or equal to its own
        // level. It goes to the file when one is open, otherwise to logcat.
        if(this.mLogLevel <= log_level && mFos != null) {
        	try {
        		mFos.write(sb.toString().getBytes());
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        } else if (this.mLogLevel <= log_level){
            Log.i(TAG, sb.toString());
        }
	} 

	/**
	 * Free bytes are block size times available blocks, for example 4096 × 10,000 = 40,960,000;
	 * any failure, such as a missing path, yields 0.
	 */
	public long getAvailableExternalSize(String path) {
		long availableSize = 0;
		try {
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();
			long availableCount = sf.getAvailableBlocks();
			availableSize = blockSize * availableCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return availableSize;
	}
    
	public boolean hasEnoughSpaceForWrite(String path)
	{
		long availableSize = getAvailableExternalSize(path);	
		// The 40,960,000-byte example is below 62,914,560 and returns false, as does a failed
		// lookup that returned 0.
		if(availableSize >= THRESHOLD_MIN_SPCAE) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Deletes only regular files directly inside the directory; subdirectories and the directory
	 * itself remain. It returns false when the path is not an existing directory or at the first
	 * failed delete, which stops the loop.
	 */
	public boolean deleteDirectory(String path) {
		boolean flag = true;
		
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}

		File pathfile = new File(path);
		if (!pathfile.exists() || !pathfile.isDirectory()) {
			return false;
		}
		File[] files = pathfile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (flag == false) {
					break;
				}
			}
		}
		if (flag == false) {
			return false;
		}
		return true;
	}

	public boolean deleteFile(String filePath) {
		boolean flag = false;

		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}

		return flag;
	}

	public FileOutputStream initLogUtil()
	{
		// A null Java path skips file setup, so mFos keeps its earlier value and logUtil keeps
		// using logcat if none was opened.
		if(mLogJavaPath != null) {
			long timestamp = System.currentTimeMillis();
			String time = formatter_file_name.format(new Date());
			
			String fileName = "log-java-" + time + "-" + timestamp + ".log";

			File file = new File(mLogJavaPath);
			// A newly created directory is not space-checked; only an existing one may be cleared.
			if (!file.exists()){
				file.mkdirs();
			}
			else {
				if(hasEnoughSpaceForWrite(mLogJavaPath) == false) {
					deleteDirectory(mLogJavaPath);
				}	
			}

			try {
				// On failure mFos keeps its prior value and only the stack trace is printed.
				mFos = new FileOutputStream(mLogJavaPath + fileName);
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// For the JNI path only the directory is prepared; no file is opened here.
		if(mLogJNIPath != null) {
			File file1 = new File(mLogJNIPath);
			if (!file1.exists()){
				file1.mkdirs();
			}
			else {
				if(hasEnoughSpaceForWrite(mLogJNIPath) == false) {
					deleteDirectory(mLogJNIPath);
				}
			}
		}
		
		return mFos;
	}
}
