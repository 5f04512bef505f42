/*
 * Small network helpers: one reads whether Wi-Fi is switched on through WifiManager, the other
 * asks an HTTP lookup service for an IP's location and trims the GBK-decoded reply to a city name,
 * returning an empty string on failure or for replies it does not recognise.
 */
package dcn.libs.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @功能描述 : IP工具类
 * 
 */
public class DcnIpUtils {

	/**
	 * @说明 : 判断wifi是否打开
	 * 
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}

	// 根据IP查询所在城市名称, 失败时返回空串
	public static String getCityByIp(String ip) {
		// The ip is appended to the query unencoded.
		try {
			URL url = new URL("http://whois.pconline.com.cn/ip.jsp?ip=" + ip);

			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
			InputStream is = connect.getInputStream();
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buff = new byte[256];
			int rc = 0;
			while ((rc = is.read(buff, 0, 256)) > 0) {
				outStream.write(buff, 0, rc);
			}
			System.out.println(outStream);
			byte[] b = outStream.toByteArray();
			outStream.close();
			is.close();
			connect.disconnect();
			// The reply is decoded as GBK, so the Chinese place names compare correctly below.
			String address = new String(b, "GBK");
			// Municipalities keep text up to their first 市, so "北京市 电信" becomes "北京市". For a
			// province reply such as "广东省深圳市 电信", the text between 省 and the first 市 is kept,
			// giving "深圳市". If no 市 follows, the end index is 0 and substring throws, which the
			// catch turns into "".
			if (address.startsWith("北") ||address.startsWith("上") || address.startsWith("重")) {
				//北京市,上海市, 重庆市
				int position = address.indexOf("市") + 1;
				address = address.substring(0, position);
			} else if (address.startsWith("香")) {//香港特别行政区
				int position = address.indexOf("港") + 1;
				address = address.substring(0, position);
			} else if (address.startsWith("澳")) {//澳门特别行政区
				int position = address.indexOf("门") + 1;
				address = address.substring(0, position);
			} else if (address.indexOf("省") != -1) {
				int position = address.indexOf("市") + 1;
				address = address.substring(address.indexOf("省") + 1, position);
			}else {
				// Replies that match none of the patterns give an empty string.
				address = "";
			}
			return address;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
