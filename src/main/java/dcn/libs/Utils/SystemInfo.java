/*
 * Static helpers gather device details into plain holder classes: telephony identifiers, the
 * Android ID, build properties, screen size, the Wi-Fi MAC address, CPU text from /proc/cpuinfo,
 * and total and available memory. Each getter takes a Context where it needs a system service. The
 * getters share no state and can be called in any order. getBriefSystemInfo calls each of them in
 * turn and joins their results into one multi-line text.
 */
package dcn.libs.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
	
	/**
	 * The fields start as empty strings, but getSystemInfo overwrites every one of them, so any
	 * source that returns null leaves a null here.
	 */
	public static class SysInfo {
		private String IMEI="";
		private String IMSI="";
		private String PhoneNo="";
		private String AndroidID="";
		private String MODEL="";
		private String SDK="";
		private String RELEASE="";
		private String BOARD="";
		private String BOOTLOADER="";
		private String BRAND="";
		private String CPU_ABI="";
		private String CPU_ABI2="";
		private String DEVICE="";
		private String DISPLAY="";
		private String HARDWARE="";
		private String HOST="";
		private String MANUFACTURER="";
		private String PRODUCT="";
		private String Brief="";
		
		public String getIMEI() {
			return IMEI;
		}
		public void setIMEI(String iMEI) {
			IMEI = iMEI;
		}
		public String getIMSI() {
			return IMSI;
		}
		public void setIMSI(String iMSI) {
			IMSI = iMSI;
		}
		public String getPhoneNo() {
			return PhoneNo;
		}
		public void setPhoneNo(String phoneNo) {
			PhoneNo = phoneNo;
		}
		public String getAndroidID() {
			return AndroidID;
		}
		public void setAndroidID(String androidID) {
			AndroidID = androidID;
		}
		public String getMODEL() {
			return MODEL;
		}
		public void setMODEL(String mODEL) {
			MODEL = mODEL;
		}
		public String getSDK() {
			return SDK;
		}
		public void setSDK(String sDK) {
			SDK = sDK;
		}
		public String getRELEASE() {
			return RELEASE;
		}
		public void setRELEASE(String rELEASE) {
			RELEASE = rELEASE;
		}
		public String getBOARD() {
			return BOARD;
		}
		public void setBOARD(String bOARD) {
			BOARD = bOARD;
		}
		public String getBOOTLOADER() {
			return BOOTLOADER;
		}
		public void setBOOTLOADER(String bOOTLOADER) {
			BOOTLOADER = bOOTLOADER;
		}
		public String getBRAND() {
			return BRAND;
		}
		public void setBRAND(String bRAND) {
			BRAND = bRAND;
		}
		public String getCPU_ABI() {
			return CPU_ABI;
		}
		public void setCPU_ABI(String cPU_ABI) {
			CPU_ABI = cPU_ABI;
		}
		public String getCPU_ABI2() {
			return CPU_ABI2;
		}
		public void setCPU_ABI2(String cPU_ABI2) {
			CPU_ABI2 = cPU_ABI2;
		}
		public String getDEVICE() {
			return DEVICE;
		}
		public void setDEVICE(String dEVICE) {
			DEVICE = dEVICE;
		}
		public String getDISPLAY() {
			return DISPLAY;
		}
		public void setDISPLAY(String dISPLAY) {
			DISPLAY = dISPLAY;
		}
		public String getHARDWARE() {
			return HARDWARE;
		}
		public void setHARDWARE(String hARDWARE) {
			HARDWARE = hARDWARE;
		}
		public String getHOST() {
			return HOST;
		}
		public void setHOST(String hOST) {
			HOST = hOST;
		}
		public String getMANUFACTURER() {
			return MANUFACTURER;
		}
		public void setMANUFACTURER(String mANUFACTURER) {
			MANUFACTURER = mANUFACTURER;
		}
		public String getPRODUCT() {
			return PRODUCT;
		}
		public void setPRODUCT(String pRODUCT) {
			PRODUCT = pRODUCT;
		}
		public String getBrief() {
			return Brief;
		}
		public void setBrief(String brief) {
			Brief = brief;
		}
		
	}
	
	/**
	 * Sizes in pixels as reported by the default Display.
	 */
	public static class ScreenWidthHeight {
		private int width;
		private int height;
		
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		
	}
	
	/**
	 * cpu holds the value text of the first /proc/cpuinfo line and frequency the first value token
	 * of the second line. Both stay empty when the file cannot be read.
	 */
	public static class CPUInfo {
		private String cpu;
		private String frequency;
		public String getCpu() {
			return cpu;
		}
		public void setCpu(String cpu) {
			this.cpu = cpu;
		}
		public String getFrequency() {
			return frequency;
		}
		public void setFrequency(String frequency) {
			this.frequency = frequency;
		}
		
	}

	
	/**
	 * Both values are already formatted, human-readable size strings, not byte counts.
	 */
	public static class MemoryInfo {
		private String totalMemory;
		private String availableMemory;
		public String getTotalMemory() {
			return totalMemory;
		}
		public void setTotalMemory(String totalMemory) {
			this.totalMemory = totalMemory;
		}
		public String getAvailableMemory() {
			return availableMemory;
		}
		public void setAvailableMemory(String availableMemory) {
			this.availableMemory = availableMemory;
		}
		
	}
	
	public static SysInfo getSystemInfo(Context context) {
		SysInfo si;
		si = new SysInfo();
		// Needs the phone-state permission; without it these telephony calls throw
		// SecurityException, which this method does not catch.
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		String number = mTm.getLine1Number();
		
		String android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String MODEL = android.os.Build.MODEL;
		String SDK = String.valueOf(android.os.Build.VERSION.SDK_INT);
		String RELEASE = android.os.Build.VERSION.RELEASE;
		
		String BOARD = android.os.Build.BOARD;
		String BOOTLOADER = android.os.Build.BOOTLOADER;
		String BRAND = android.os.Build.BRAND;
		String CPU_ABI = android.os.Build.CPU_ABI;
		String CPU_ABI2 = android.os.Build.CPU_ABI2;
		String DEVICE = android.os.Build.DEVICE;
		String DISPLAY = android.os.Build.DISPLAY;
		String HARDWARE = android.os.Build.HARDWARE;
		String HOST = android.os.Build.HOST;
		String MANUFACTURER = android.os.Build.MANUFACTURER;
		String PRODUCT = android.os.Build.PRODUCT;
		
		// Built by concatenation, so a null value appears as the text "null" here while the
		// matching getter returns null.
		String Brief = "IMEI:"+imei+"\nIMSI:"+imsi+"\nPhoneNo:"+number+"\nAndroidID:"+android_Id+
						"\nMODEL:"+MODEL+"\nSDK:"+SDK+"\nRELEASE:"+RELEASE+
						"\nBOARD:"+BOARD+"\nBOOTLOADER:"+BOOTLOADER+"\nBRAND:"+BRAND+
						"\nCPU_ABI:"+CPU_ABI+"\nCPU_ABI2:"+CPU_ABI2+"\nDEVICE:"+DEVICE+
						"\nDISPLAY:"+DISPLAY+"\nHARDWARE:"+HARDWARE+"\nHOST:"+HOST+"\nMANUFACTURER:"+MANUFACTURER+
						"\nPRODUCT:"+PRODUCT;
		
		si.setAndroidID(android_Id);
		si.setBOARD(BOARD);
		si.setBOOTLOADER(BOOTLOADER);
		si.setBRAND(BRAND);
		si.setCPU_ABI(CPU_ABI);
		si.setCPU_ABI2(CPU_ABI2);
		si.setDEVICE(DEVICE);
		si.setDISPLAY(DISPLAY);
		si.setHARDWARE(HARDWARE);
		si.setHOST(HOST);
		si.setIMEI(imei);
		si.setIMSI(imsi);
		si.setMANUFACTURER(MANUFACTURER);
		si.setMODEL(MODEL);
		si.setPhoneNo(number);
		si.setPRODUCT(PRODUCT);
		si.setRELEASE(RELEASE);
		si.setSDK(SDK);
		si.setBrief(Brief);
		
		return si;
	}
	
	public static ScreenWidthHeight getScreenInfo(Context context) {
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Display.getWidth and getHeight are deprecated and return pixel sizes that may exclude
		// system decorations.
		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();
		
		ScreenWidthHeight swh = new ScreenWidthHeight();
		swh.setWidth(width);
		swh.setHeight(height);
		return swh;
	}
	
	public static String getMacAddress(Context context) {
		//get MAC Address
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// Reads the address from the current Wi-Fi connection info and needs the Wi-Fi state
		// permission.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
	
	public static CPUInfo getCpuInfo() {
		 String path = "/proc/cpuinfo";
		 String[] cpuInfo={"",""};  
         String[] tokens;  
         try  
         {  
              // Only IOException is caught. An empty file, where readLine returns null, or a line
              // with fewer than three tokens makes this method throw instead.
              FileReader fr = new FileReader(path);  
              BufferedReader bufferedReader = new BufferedReader(fr, 8192);  
              tokens = bufferedReader.readLine().split("\\s+");  
              // Starting at index 2 skips the key and the colon: "Processor : ARMv7 Processor rev
              // 0" gives "ARMv7 Processor rev 0 " with a trailing space.
              for (int i = 2; i < tokens.length; i++)  
              {  
                   cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";  
              }  
              tokens = bufferedReader.readLine().split("\\s+");  
              // Only the first value token of the second line is kept: "BogoMIPS : 38.40" gives
              // "38.40".
              cpuInfo[1] += tokens[2];  
              bufferedReader.close();  
         }  
         catch (IOException e)  
         {  
         }  
         CPUInfo cpu = new CPUInfo();
         cpu.setCpu(cpuInfo[0]);
         cpu.setFrequency(cpuInfo[1]);
		return cpu;
	}
	
	public static MemoryInfo getTotalMemory(Context context){
        String[] result={"",""} ;  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi);  
          
        // Stays 0 if /proc/meminfo cannot be read, and the total is then formatted as zero.
        long mTotalMem = 0;  
        // availMem from ActivityManager is already in bytes.
        long avail = mi.availMem;
        
        String path = "/proc/meminfo";  
        String[] tokens;
        try  
        {  
             FileReader fr = new FileReader(path);  
             // The first line looks like "MemTotal: 2048000 kB". tokens[1] is in kB, and
             // multiplying by 1024L in long arithmetic gives 2097152000 bytes without int
             // overflow.
             BufferedReader bufferedReader = new BufferedReader(fr, 8192);  
             // 获取meminfo第一行，系统总内存大小  
             tokens = bufferedReader.readLine().split("\\s+");  
               
             //将非byte为单位的换算为byte  
             mTotalMem = (Integer.valueOf(tokens[1]).intValue()) * 1024L;  
  
             bufferedReader.close();  
        }  
        catch (IOException e)  
        {  
        	e.printStackTrace();
        }  
        // formatFileSize turns the byte count into a short, locale-aware size text such as
        // megabytes or gigabytes.
        result[0] = Formatter.formatFileSize(context, mTotalMem);  
        result[1] = Formatter.formatFileSize(context, avail);
                      
        MemoryInfo mInfo = new MemoryInfo();
        mInfo.setTotalMemory(result[0]);
        mInfo.setAvailableMemory(result[1]);
        return mInfo;  
}
	
	/**
	 * Calls each collector in turn, so it inherits their permission needs and exceptions. Sections
	 * are joined by newlines with none after the memory line, for example "ScreenWidth:1080
	 * ScreenHeight:1920".
	 */
	public static String getBriefSystemInfo(Context context) {
		String brief = "";
		SysInfo si = getSystemInfo(context);
		brief+=si.getBrief()+"\n";
		ScreenWidthHeight swh = getScreenInfo(context);
		brief+="ScreenWidth:"+String.valueOf(swh.getWidth())+" ScreenHeight:"+String.valueOf(swh.getHeight())+"\n";
		brief+="MacAddr:"+getMacAddress(context)+"\n";
		CPUInfo ci = getCpuInfo();
		brief+="CpuInfo:"+ci.getCpu()+" Freq:"+ci.getFrequency()+"\n";
		MemoryInfo mi = getTotalMemory(context);
		brief+="MemoryInfo:"+mi.getTotalMemory()+" Available:"+mi.getAvailableMemory();
		
		return brief;
	}

}
