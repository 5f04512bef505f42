package pritevel.DCNEH;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DCNEH {


    /**
     * AES加密字符串
     * @param text  待加密字符串
     * @param key   AES的KEY
     */
    public static String getAESEncryptStr(String text,String key)
    {
        return  AES.encrypt(text,key);
    }

    /**
     * AES解密字符串
     * @param text  待解密字符串
     * @param key   AES的KEY
     */
    public static String getAESDecryptStr(String text,String key)
    {
        return  AES.decrypt(text,key);
    }

    /**
     * SHA1计算字符串，返回16进制的字符串
     * @param text 字符串
     */
    public static String getSHA1Str(String text)
    {
        return   new SHA1().getDigestOfString(text.getBytes());
    }

    /**
     * SHA1计算字符串，返回BASE64的字符串
     * @param text 字符串
     */
    public static String getSHA1Base64(String text)
    {
        return   new SHA1().getDigestOfBase64(text.getBytes());
    }

    /**
     * 封装设备信息
     * @param  deviceid 设备编号
     * @param  imei 设备IMEI编号
     * @param  datetime 发送的日期时间按1分钟取整
     * @param  key AES的KEY值
     * @return 返回的设备信息加密值
     */
    public static String encryptDeviceInfo(String deviceid,String imei, Date  datetime,String key)
    {
        String s="";
        try {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm00", Locale.CHINA);
            s= AES.encrypt(deviceid+"@"+imei+"@"+dateFormat.format(datetime),key);
        }catch (Exception ex)
        {

        }
        return s;
    }

    /**
     * 解密设备信息
     * @param  aesstr 封装的设备信息
     * @param  key AES的KEY值
     * @param  deviceid 设备编号
     * @param  imei 设备IMEI编号
     * @param  datetime 发送的日期时间按1分钟取整
     * @return true:解密成功;false:解密失败
     */
    public static boolean decryptDeviceInfo(String aesstr,String key, String[] deviceid, String[] imei, Date[] datetime)
    {
        boolean b=true;
        try {
            // "mm00" would read the minutes and the literal 00 as one number, so the seconds are parsed.
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
            String []destrs= AES.decrypt(aesstr,key).split("@");
            deviceid[0]=destrs[0];
            imei[0]=destrs[1];
            datetime[0]=dateFormat.parse(destrs[2]);
        }catch (Exception ex)
        {
            deviceid[0]="";
            imei[0]="";
            datetime[0]=new Date();
            b=false;
        }
        return b;
    }

    /**
     * 计算设备盖章信息
     * @param aesstr 加密的设备信息
     * @param key  AES的KEY值
     * @param datetime  发送时间
     */
    public static String getDeviceStamp(String aesstr,String key, Date datetime)
    {
        String s="";
        try {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm00",Locale.CHINA);
            s=new SHA1().getDigestOfBase64(new String(key+aesstr+dateFormat.format(datetime)).getBytes());
        }catch (Exception ex)
        {

        }
        return s;
    }

    /**
     * 计算会话盖章信息
     * @param sessionid 返回的会话
     * @param key  AES的KEY值
     * @param datetime  发送时间
     */
    public static String getSessionStamp(String sessionid,String key, Date datetime)
    {
        String s="";
        try {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm00",Locale.CHINA);
            s=new SHA1().getDigestOfBase64(new String(key+sessionid+dateFormat.format(datetime)).getBytes());
        }catch (Exception ex)
        {

        }
        return s;
    }

    /**
     * 计算服务器盖章信息
     * @param sessionid 返回的会话
     * @param imei  设备的IMEI编号
     * @param key  AES的KEY值
     * @param datetime  发送时间
     */
    public static String getSvrStamp(String sessionid,String imei,String key, Date datetime)
    {
        String s="";
        try {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm00",Locale.CHINA);
            s=new SHA1().getDigestOfBase64(new String(key+sessionid+dateFormat.format(datetime)+imei).getBytes());
        }catch (Exception ex)
        {

        }
        return s;
    }

    /**
     * 加密会话
     * @param sessionid 返回的会话
     * @param key  AES的KEY值
     */
    public static String encryptSession(String sessionid,String key)
    {
        String s="";
        try {
            s= AES.encrypt(sessionid,key);
        }catch (Exception ex)
        {

        }
        return s;
    }


    /**
     * 解密会话
     * @param sessionid 加密的会话
     * @param key  AES的KEY值
     */
    public static String decryptSession(String sessionid,String key)
    {
        String s="";
        try {
            s= AES.decrypt(sessionid,key);
        }catch (Exception ex)
        {

        }
        return s;
    }

    /**
     * 日期编码为字符
     * @param dt  编码的日期
     */
    public static String dateTimeEncode(Date dt)
    {
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyMMddHHmm",Locale.CHINA);
        return dateFormat.format(dt);
    }

    /**
     * 字符解码为日期，解析失败时返回当前时间
     * @param dt  解码的字符
     */
    public static Date dateTimeDecode(String dt)
    {
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyMMddHHmm",Locale.CHINA);
        Date date = null;
        try {
            date = dateFormat.parse(dt);
        } catch (ParseException e) {
           e.printStackTrace();
            date=new Date();
        }
        return date;
    }




    /**
     * 计算字符串的CRC16校验值
     * @param crcstr  计算CRC的字符串
     */
    public static int getCRC16(String crcstr)
    {
       return CRC16.getCRC16(crcstr.getBytes());
    }



}
