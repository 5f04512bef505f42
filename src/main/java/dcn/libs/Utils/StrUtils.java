/*
 * Returns one of five fixed greeting strings, chosen by the current hour of day.
 */
package dcn.libs.Utils;

import java.util.Date;

public class StrUtils
{

    public StrUtils()
    {
    }

    public static String sayHello() {
        Date now = new Date();
        // Date.getHours gives the hour 0-23 in the default time zone. The branches split it into
        // 0-10, 11-12, 13-16, 17-18 and 19-23, so hour 12 picks the second string and hour 20 the
        // last.
        int nowhour = now.getHours();
        String retstr = "";
        if(nowhour>=0 && nowhour<11) {
            retstr="\u65e9\u4e0a\ufffd?";
        } else
        if(nowhour>=11 && nowhour<13) {
            retstr="\u4e2d\u5348\ufffd?";
        } else
        if(nowhour>=13 && nowhour<17) {
            retstr="\u4e0b\u5348\ufffd?";
        } else
        if(nowhour>=17 && nowhour<19) {
            retstr="\u508d\u665a\ufffd?";
        } else {
        	retstr="\u665a\u4e0a\ufffd?";
        }
        return retstr;
    }
}
