/*
 * Streams the device log through a background thread and buffers the lines for polling. The thread
 * runs logcat as a child process in one of two modes: every tag at warning level and above, or one
 * tag at a chosen level. Each output line is posted through a Handler to the thread that created
 * the object, which appends it to one string buffer. Callers construct the object, call start
 * once, drain the buffer with getLogs, and call interrupt to stop reading.
 */
package dcn.libs.Utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogUtils {   
	
    /** 
     * 日志交互Handler 
     */  
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() { 
        @Override  
        public void handleMessage(Message msg) {          
            // msg.what is ignored, so both reading modes feed one buffer. Blank lines are dropped
            // and each kept line gets a newline in front of it: after an empty buffer, lines "A",
            // "  ", "B" give "\nA\nB".
            String log = String.valueOf(msg.obj).trim();  
            if(log.length()>0){  
                logs = logs + "\n" + log;  
            }                          
        }        
    };  
  
    /** 
     * 日志收集线程 
     */  
    private LogThread thread;              

    /** 
     * 日志单元格式控制 
     */  
    public enum LogStyle{  
        /**
         * Reads every tag at warning level and above through readWannerErrorLogs.
         */
        warn_error,//Warn和Error的单元
        /**
         * Reads one tag at a minimum level taken from the tag and type fields.
         */
        tag//指定tag的日志单元  
    }  
      
    /** 
     * 日志类型 
     */  
     public enum LogReadType {  
         /**
          * Ordered from most to least verbose; readTagLogs maps each value to the logcat priority
          * letter V, D, I, W or E.
          */
         verbose,  
         debug,  
         info,  
         warn,  
         error  
     }  
       
     /** 
      * 日志单元格式
      */
     private LogStyle logStyle = LogStyle.warn_error;  
       
     /** 
      * 日志Tag 
      */  
     private String tag;  
       
     /** 
      * 日志线程 
      */  
     public class LogThread extends Thread{              
         /**
          * Runs on the worker thread and blocks for as long as logcat keeps producing output. The
          * tag and type fields are read once here, so setter calls made after start do not change
          * a running reader.
          */
         @Override  
         public void run() {  
             switch(logStyle){  
                 case warn_error:  
                     readWannerErrorLogs();
                     break;  
                 case tag:  
                     readTagLogs(tag,type);
                     break;  
             }  
         }         
     };  
       
     /** 
      * 日志单元集合 
      */  
     private String logs = "";       
       
     /** 
      * 阅读日志的级别 
      */  
     private LogReadType type;  
       
     /** 
      * 构造一 
      * @param logStyle  日志单元形式 
      */  
    public LogUtils(LogStyle logStyle){  
         // Passing LogStyle.tag here leaves tag and type null until setTag and setType are called
         // before start. A null type makes the reading thread fail at once and end.
         this.logStyle = logStyle;  
         thread = new LogThread();  
    }  
      
     /** 
      * 构造二 
      * @param tag  日志单元Tag 
      */  
     public LogUtils(String tag,LogReadType type){  
         // Both fields are read only when the thread runs, so the setters can still change them
         // before start.
         logStyle = LogStyle.tag;  
         this.tag = tag;  
         this.type = type;  
         thread = new LogThread();  
     }  
       
     /** 
      * 开始线程动作 
      */  
     public void start(){  
         // A LogThread can be started only once, and a second call throws
         // IllegalThreadStateException. After interrupt, a new LogUtils is needed to read again.
         thread.start();  
     }  
      
     /** 
      * 关闭阅读线程 
      */  
     public void interrupt(){  
         try {  
             // The interrupt flag is checked only between lines. A reader blocked in readLine
             // keeps waiting until logcat emits another line.
             if(thread.isAlive()){  
                 thread.interrupt();  
             }  
         } catch (Exception e) {  
             e.printStackTrace();  
         }  
     }  
       
     /** 
      * 获取并清空现有的日志缓存 
      */  
     public String getLogs(){  
         // Swaps the buffer for an empty string, so each buffered line is returned by one call
         // only.
         String c = logs;  
         logs = "";  
         return c;
     }
     
     /**
      * 读取Warn和Error的单元
      */
     private void readWannerErrorLogs(){  
         try {
        	 Runtime rt = Runtime.getRuntime();
        	 //清空当前缓存
        	 rt.exec("logcat -c");  
        	 //初始化新的缓存
             Process pro = rt.exec("logcat *:w *:e");
             //初始化监听信息
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pro.getInputStream()),100);  
             String line;
             // Loops until the thread is interrupted or readLine returns null at the end of logcat
             // output, and posts each line with what 0.
             while (!thread.isInterrupted()) {  
                 if ((line = bufferedReader.readLine()) == null){
                	 return; 
                 }else{  
                     Message msg = handler.obtainMessage();  
                     msg.what = 0;  
                     msg.obj = line;  
                     handler.sendMessage(msg);  
                 } 
             }  
         } catch (Exception e) {  
             e.printStackTrace();  
         }         
     } 
     
     /**
      * 读取Tag单元
      */
     private void readTagLogs(String tag,LogReadType logType){  
         try {
        	 String level = "V";  
             // A null logType throws NullPointerException here; the catch below prints it and the
             // thread ends.
             switch (logType) {         
                 case verbose:  
                     level = "V";  
                     break;  
                 case debug:  
                     level = "D";  
                     break;  
                 case info:  
                     level = "I";  
                     break;  
                 case warn:  
                     level = "W";  
                     break;  
                 case error:  
                     level = "E";  
                     break;  
             } 
             
        	 // For tag "App" and type warn, the command becomes "logcat App:W *:W"; the second
        	 // filter spec applies the same minimum level to every tag.
        	 Runtime rt = Runtime.getRuntime();
        	 //清空当前缓存
        	 rt.exec("logcat -c"); 
        	 //初始化新的缓存
             Process pro = rt.exec("logcat " + tag + ":" + level + " *:" + level);
             String line;
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pro.getInputStream()));
             // Same loop as the warn/error reader, except that each line is posted with what 1.
             while (!thread.isInterrupted()) {  
                 if ((line = bufferedReader.readLine()) == null){
                	 return; 
                 }else{  
                     Message msg = handler.obtainMessage();  
                     msg.what = 1;  
                     msg.obj = line;  
                     handler.sendMessage(msg);  
                 } 
             }  
         } catch (Exception e) {  
             e.printStackTrace();  
         }         
     } 
      
     public String getTag() {  
         return tag;  
     }  
  
     /**
      * Only takes effect if called before start, since run reads the field once.
      */
     public void setTag(String tag) {  
         this.tag = tag;  
     }  
  
     public LogReadType getType() {  
         return type;  
     }  
  
     public void setType(LogReadType type) {  
         this.type = type;  
     }     
  
   
}
