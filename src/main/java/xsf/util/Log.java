/*
 * Wraps android.util.Log so that every level method goes through printLog, which writes to the
 * system log and returns -1 when the message is null. startLog also creates one shared
 * NSLoggerClient and starts a thread that reads this process's logcat output and forwards it to
 * that client. Later calls to startLog only change the remote host. The thread parses the time,
 * level, tag and message from each line. Lines starting with a tab are joined to the previous
 * entry, so an entry is sent only when the next new entry begins.
 */
package xsf.util;

import android.content.Context;

import com.NSLogger.NSLoggerClient;
import com.ue.asf.app.ASFApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

public final class Log {
   
	/**
	 * Shared remote client. It is null until startLog first gets a non-null host, and it decides
	 * whether a call starts a new reader thread or only changes the host. Access to it is not
	 * synchronized.
	 */
	private static NSLoggerClient  remoteLogger=null;
	private Log() {
		
	}

	public static void startLog(Context context){		
		// Passes ASFApplication.LOG_SERVER as the host, so if that is null this call does nothing.
		startLog(context,ASFApplication.LOG_SERVER);
	}
	
	public static void startLog(Context context,String host){		
       
        if (host != null)
        {          
            // On a repeat call only the host changes, and no second logcat reader is started.
            if(remoteLogger!=null){
            	remoteLogger.setRemoteHost(host, 5000, true);
            }else{
            	remoteLogger=new NSLoggerClient(context);
            	remoteLogger.setRemoteHost(host, 5000, true);
            	remoteLogger.log("box", INFO, "hello..");
            	/* forward this process's logcat output to the remote logger */
            	new Thread(new Runnable() {
            		 BufferedReader reader=null;
            		 java.lang.Process process = null;
            		// Runs until the logcat stream ends or throws, then closes the reader and
            		// destroys the process.
            		public void run() {
            			// Logcat "-v time" lines look like "MM-DD hh:mm:ss.mmm I/Tag( 1234):
            			// text". The pid is used to keep only lines containing "1234):".
            			long pid = android.os.Process.myPid();
            			try {                      
            				process = Runtime.getRuntime().exec("logcat -v time");                        	
            				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            				String line = null;
            				NSLoggerClient.LogMessage msg=null;

            				Date date;
            				String timeStr;
            				String tag;
            				String logLevel;
            				String message;
            				int level;
            				StringBuffer messageStr=new StringBuffer();
            				// The time format has no year, so the year read once at thread start
            				// is put in front of every parsed time.
            				int year=Calendar.getInstance().get(Calendar.YEAR);
            		
            				while ((line = reader.readLine()) != null) {
            					// A match at index 0 is dropped along with lines that don't match
            					// at all.
            					if (line.indexOf(pid + "):") <= 0){
            						continue;
            					}
            					try{

            						// Keeps everything up to the second space, which is the "MM-DD
            						// hh:mm:ss.mmm" part.
            						timeStr=line.substring(0, line.indexOf(' ', line.indexOf(' ')+1));
            						// Builds "year-MM-DD hh:mm:ss.mmm" for DateHelper.
            						date=DateHelper.parseDateTime(String.valueOf(year)+"-"+timeStr);				
            						// The level letter sits between the second space and the next
            						// '/'.
            						logLevel=line.substring(line.indexOf(' ', line.indexOf(' ')+1)+1,line.indexOf('/',line.indexOf(' ', line.indexOf(' ')+1)+1));
            				
            						if("A".equals(logLevel)){
            							level=ASSERT;
            						}else if("D".equals(logLevel)){
            							level=DEBUG;
            						}else if("E".equals(logLevel)){
            							level=ERROR;
            						}else if("I".equals(logLevel)){
            							level=INFO;
            						}else if("V".equals(logLevel)){
            							level=VERBOSE;
            						}else if("W".equals(logLevel)){
            							level=WARN;
            						}else{
            							// Letters not listed, such as F, map to level 0.
            							level=0;
            						}
            				
            						// The tag is taken between the '/' and the '('. Padded tags
            						// keep their trailing spaces.
            						tag=line.substring(line.indexOf('/',line.indexOf(' ', line.indexOf(' ')+1)+1)+1,line.indexOf('(', line.indexOf('/',line.indexOf(' ', line.indexOf(' ')+1)+1)+1));
            				
            						// The text after the ':' that follows the '(' keeps its
            						// leading space.
            						message=line.substring(line.indexOf(':',line.indexOf('(', line.indexOf('/',line.indexOf(' ', line.indexOf(' ')+1)+1) + 1)+1)+1);
            						// A continuation line is appended with a newline and then
            						// skipped, so it belongs to the entry still pending in
            						// messageStr.
            						if(message.startsWith(" \t") || message.trim().startsWith("\t")){
            							messageStr.append("\n"+message);
            							continue;
            						}else{

            							// Flushes the pending entry: it adds the text gathered so
            							// far, sends it, and clears the buffer for the new line.
            							if(msg!=null){
            								msg.addString(messageStr.toString(),7);
               		                 		 remoteLogger.log(msg);
               		                 		messageStr.delete(0, messageStr.length()); 
            							}
            							messageStr.append(message);
            							// Starts the new entry with the client's next sequence
            							// number. Its text is added only when it is flushed.
            							msg = remoteLogger.new LogMessage(0,remoteLogger.nextSequenceNumber.getAndIncrement());
            							msg.addString(tag,5);
            							msg.addInt16(level,6);
            							msg.addTimestamp(date.getTime());
            						}
                		
            				
            					}catch(Exception e){
            						// Any parse failure, such as a line missing the '/', '(' or
            						// ':' separators, sends the raw line with tag "..." and level
            						// 0.
            						remoteLogger.log("...", 0, line);
            					
            					}
            				}
                    

            			} catch (Exception e) {
            		
            			}finally{
            				// reader is null if exec failed. The NullPointerException from close
            				// is caught, so process cleanup still runs.
            				try {
            					reader.close();
            				} catch (Exception e2) {

            				}
            				if(process!=null){
            					process.destroy();
            				}
            			}
            		}
            	}).start();
            	
            }
        }
     
	}
	

	/**
	 * These values equal android.util.Log's priority constants, so printLog can pass them straight
	 * to println.
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	
	
	public static int i(String tag, String msg) {
		return printLog(tag, INFO, msg);
	}
	
	/**
	 * A null tag is handed on to android.util.Log.println unchanged.
	 */
	public static int i(String msg) {
		return printLog(null, INFO, msg);
	}

	public static int d(String tag, String msg) {
		return printLog(tag, DEBUG, msg);
	}
	
	public static int d(String msg) {
		return printLog(null, DEBUG, msg);
	}

	public static int w(String tag, String msg) {
		return printLog(tag, WARN, msg);
	}

	public static int v(String tag, String msg) {
		return printLog(tag, VERBOSE, msg);
	}

	public static int e(String tag, String msg) {
		return printLog(tag, ERROR, msg);
	}
	
	public static int e(String tag, Throwable tr){
		return printLog(tag, ERROR, Log.getStackTraceString(tr));
	}
	
	public static int e(Throwable tr) {
		return printLog(null, ERROR, Log.getStackTraceString(tr));
	}

	public static int e(String tag, String msg,Throwable tr) {
		// When tr is null only msg is logged. The three-argument v, d and i versions below always
		// append the trace text.
		return printLog(tag, ERROR, (tr != null ? msg+"\n"+Log.getStackTraceString(tr) : msg));
	}

	public static int w(String tag, String msg,Throwable tr) {
		return printLog(tag, WARN, (tr != null ? msg+"\n"+Log.getStackTraceString(tr) : msg));
	}


	public static int v(String tag, String msg, Throwable tr) {
		return printLog(tag, VERBOSE, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int d(String tag, String msg, Throwable tr) {
		return printLog(tag, DEBUG, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int i(String tag, String msg, Throwable tr) {
		return printLog(tag, INFO, msg + '\n' + Log.getStackTraceString(tr));
	}
	
	
	public static int w(String tag,Throwable tr) {
		return printLog(tag, WARN, Log.getStackTraceString(tr));
	}
	
	
	
	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}



	/**
	 * Returns the result of android.util.Log.println, or -1 when msg is null, in which case
	 * nothing is written.
	 */
	private static int printLog(String tag, int priority, String msg) {	
		/* 用系统日志记录 */
		if (msg!=null)
			return android.util.Log.println(priority, tag, msg);

		return -1;
	}

	   
}
