/*
 * Appends timestamped lines to a log file under external storage and mirrors each line to logcat.
 * Logging stays off unless a marker file exists when the class loads; while it is off, the first
 * log call deletes any old log file. writeLine caps the file near 512 KiB. Call initLogName before
 * logging so lines go to the package-named file and not the default name.
 */
package tv.panda.util;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class FileLogger {
	private static String logFileName = "xx.log";
	/**
	 * Set only by the static initializer, so adding or removing the marker file takes effect only
	 * in a new process.
	 */
	protected static boolean enabled = false;
	/**
	 * Makes resetLogFile delete the old log at most once per process. The flag stays false while
	 * storage is unmounted, so the delete is retried on the next call.
	 */
	protected static boolean logFileReset = false;

	static {
		checkLogEnabled();
	}

	public static void resetLogFile(){
		if (!logFileReset && isStorageMounted()) {
			try {
				String logPath = getLogDir();
				File logDir = new File(logPath);
				if (!logDir.exists()){
					logDir.mkdirs();
				}

				File logFile = new File(logPath, getLogFileName());
				if (logFile.exists()){
					logFile.delete();
				}

				logFileReset = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void initLogName(Context context){
		try{
			String pkgName = context.getPackageName();
			setLogName(pkgName);
		}catch(Exception e){
		}

	}

	public static void logWithTime(String TAG, String message){
		if(!enabled){
			resetLogFile();
			return;
		}

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int milliSeconds = calendar.get(Calendar.MILLISECOND);

		// Calendar months start at zero, hence month+1. Each line is the timestamp, then
		// [pid-tid], then the message, ending in CRLF.
		message = String.format("%04d/%02d/%02d %02d:%02d:%02d.%03d",year,month+1,day,hour,minute,second,milliSeconds) +
				" [" +       Process.myPid() + "-"+  Process.myTid()  + "] " + message +"\r\n";

		writeLine(message);
		// Logcat receives the same text, trailing CRLF included.
		Log.d(TAG, message);
	}

	public static boolean writeLine(String msg){
		RandomAccessFile randFile = null;
		try {
			if (isStorageMounted() && !TextUtils.isEmpty(msg)) {

				String logPath = getLogDir();
				File logDir = new File(logPath);
				if (!logDir.exists()){
					logDir.mkdirs();
				}
				File logFile = new File(logPath, getLogFileName()); 
				if(!logFile.exists()){ 
					logFile.createNewFile(); 
				}else{ 
					// The size is checked before writing, so the file can exceed 524288 bytes by
					// one message. The next call then empties it by deleting and recreating it,
					// and earlier lines are lost.
					if(logFile.length() > 1024 * 512){
						if(logFile.delete()){
							logFile.createNewFile();
						}
					}
				}  
				
				randFile = new RandomAccessFile(logFile.getPath(), "rw");  
				// Seeks to the current end so the write appends.
				long l = randFile.length();
				randFile.seek(l);
				// writeBytes stores one byte per char, the low eight bits.
				randFile.writeBytes(msg);
				
				randFile.close();  
				return true;
				   
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (randFile != null) {
				try {
					randFile.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	
	/**
	 * Appends .log unless the name already ends with it, so "com.example.app" becomes
	 * "com.example.app.log". A null or empty name keeps the current file name.
	 */
	private static void setLogName(String name){
		if(!TextUtils.isEmpty(name)){
			logFileName = name;
			if(!logFileName.endsWith(".log"))
				logFileName += ".log";
		}
	}
	
	public static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private static String getLogDir(){
		return  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"panda/ps/log"+File.separator ;
	}
	
	private static String getLogFileName(){
		return logFileName;
	}

	// Logging is turned on only when a marker file exists in the log directory
	private static void checkLogEnabled(){
		if(isStorageMounted()) {
			try {
				String logPath = getLogDir();
				File logDir = new File(logPath);
				if (logDir.exists() && (new File(logDir, "xxxxxxxx")).exists()) {
					enabled = true;
				}
			} catch (Exception e) {
			}
		}
	}


}
