package pritevel.DCNEH;

import java.nio.ByteBuffer;

/**
 * CRC16 校验算法
 */
public class CRC16 {

    static char []table=new char[]{
            '\u0000', '\uc0c1', '\uc181', '\u0140', '\uc301', '\u03c0', '\u0280', '\uc241',
            '\uc601', '\u06c0', '\u0780', '\uc741', '\u0500', '\uc5c1', '\uc481', '\u0440',
            '\ucc01', '\u0cc0', '\u0d80', '\ucd41', '\u0f00', '\ucfc1', '\uce81', '\u0e40',
            '\u0a00', '\ucac1', '\ucb81', '\u0b40', '\uc901', '\u09c0', '\u0880', '\uc841',
            '\ud801', '\u18c0', '\u1980', '\ud941', '\u1b00', '\udbc1', '\uda81', '\u1a40',
            '\u1e00', '\udec1', '\udf81', '\u1f40', '\udd01', '\u1dc0', '\u1c80', '\udc41',
            '\u1400', '\ud4c1', '\ud581', '\u1540', '\ud701', '\u17c0', '\u1680', '\ud641',
            '\ud201', '\u12c0', '\u1380', '\ud341', '\u1100', '\ud1c1', '\ud081', '\u1040',
            '\uf001', '\u30c0', '\u3180', '\uf141', '\u3300', '\uf3c1', '\uf281', '\u3240',
            '\u3600', '\uf6c1', '\uf781', '\u3740', '\uf501', '\u35c0', '\u3480', '\uf441',
            '\u3c00', '\ufcc1', '\ufd81', '\u3d40', '\uff01', '\u3fc0', '\u3e80', '\ufe41',
            '\ufa01', '\u3ac0', '\u3b80', '\ufb41', '\u3900', '\uf9c1', '\uf881', '\u3840',
            '\u2800', '\ue8c1', '\ue981', '\u2940', '\ueb01', '\u2bc0', '\u2a80', '\uea41',
            '\uee01', '\u2ec0', '\u2f80', '\uef41', '\u2d00', '\uedc1', '\uec81', '\u2c40',
            '\ue401', '\u24c0', '\u2580', '\ue541', '\u2700', '\ue7c1', '\ue681', '\u2640',
            '\u2200', '\ue2c1', '\ue381', '\u2340', '\ue101', '\u21c0', '\u2080', '\ue041',
            '\ua001', '\u60c0', '\u6180', '\ua141', '\u6300', '\ua3c1', '\ua281', '\u6240',
            '\u6600', '\ua6c1', '\ua781', '\u6740', '\ua501', '\u65c0', '\u6480', '\ua441',
            '\u6c00', '\uacc1', '\uad81', '\u6d40', '\uaf01', '\u6fc0', '\u6e80', '\uae41',
            '\uaa01', '\u6ac0', '\u6b80', '\uab41', '\u6900', '\ua9c1', '\ua881', '\u6840',
            '\u7800', '\ub8c1', '\ub981', '\u7940', '\ubb01', '\u7bc0', '\u7a80', '\uba41',
            '\ube01', '\u7ec0', '\u7f80', '\ubf41', '\u7d00', '\ubdc1', '\ubc81', '\u7c40',
            '\ub401', '\u74c0', '\u7580', '\ub541', '\u7700', '\ub7c1', '\ub681', '\u7640',
            '\u7200', '\ub2c1', '\ub381', '\u7340', '\ub101', '\u71c0', '\u7080', '\ub041',
            '\u5000', '\u90c1', '\u9181', '\u5140', '\u9301', '\u53c0', '\u5280', '\u9241',
            '\u9601', '\u56c0', '\u5780', '\u9741', '\u5500', '\u95c1', '\u9481', '\u5440',
            '\u9c01', '\u5cc0', '\u5d80', '\u9d41', '\u5f00', '\u9fc1', '\u9e81', '\u5e40',
            '\u5a00', '\u9ac1', '\u9b81', '\u5b40', '\u9901', '\u59c0', '\u5880', '\u9841',
            '\u8801', '\u48c0', '\u4980', '\u8941', '\u4b00', '\u8bc1', '\u8a81', '\u4a40',
            '\u4e00', '\u8ec1', '\u8f81', '\u4f40', '\u8d01', '\u4dc0', '\u4c80', '\u8c41',
            '\u4400', '\u84c1', '\u8581', '\u4540', '\u8701', '\u47c0', '\u4680', '\u8641',
            '\u8201', '\u42c0', '\u4380', '\u8341', '\u4100', '\u81c1', '\u8081', '\u4040'
    };
    /**
     *  计算CRC16校验值
     * @param inf 待校验的字节
     * @return CRC16校验值
     */
    public static int getCRC16(byte[] inf){
        int num=0;
        for(int i=0;i<inf.length;i++){
            int td=inf[i];
            if(td<0){
                td+=256;
            }
            int ind=(num&0xff)^td;
            char ti=table[ind];
            num=(num>>8)^ti;
        }
        return num;
    }




    public static int   getCRC16(ByteBuffer inf,int crcCount,boolean isFliped)
    {
        if(!isFliped)
        {   inf.flip();
           }
        inf.position(crcCount);
        int num=0;
        while (inf.hasRemaining())
        {
            int td=inf.get();
            if(td<0){
                td+=256;
            }
            int ind=(num&0xff)^td;
            char ti=table[ind];
            num=(num>>8)^ti;
        }
        return num;

    }


    public static int getCRC16(ByteBuffer inf)
    {
        int num=0;
        while (inf.hasRemaining())
        {
            int td=inf.get();
            if(td<0){
                td+=256;
            }
            int ind=(num&0xff)^td;
            char ti=table[ind];
            num=(num>>8)^ti;
        }
        return num;

    }



    public static void addCRC16_FRONT(  ByteBuffer bData    )
    {

        if(bData.position() != 0) {
            bData.flip();//交换读写指针
        }
        bData.    position(2);
        char crc = (char) getCRC16(bData);
        System.out.println("CRC" + (int)crc);
        bData.flip();//再次交换读写指针
        bData.mark();
        bData.putChar(crc);
        bData.reset();


    }



    private static  byte[] addCRC16_HF_END(byte[] bData,int crc)
    {
        byte[] temp=new  byte[bData.length+2];
        short  crcTem=(short)crc;
        System.arraycopy(bData,0,temp,0,bData.length);
        byte[] crcB= ByteUtil.getBytes1(crcTem);
        System.arraycopy(crcB,0,temp, bData.length,crcB.length);
        return temp;
    }
    public static  byte[]  addCRC16_LF_END(byte[] bData,int crc)
    {
        byte[] temp=new  byte[bData.length+2];
        short  crcTem=(short)crc;
        System.arraycopy(bData,0,temp,0,bData.length);
        byte[] crcB= ByteUtil.getBytes2(crcTem);
        System.arraycopy(crcB,0,temp, bData.length,crcB.length);
        return temp;
    }



    private static  byte[] addCRC16_HF_FRONT(byte[] bData,int crc)
    {
        byte[] temp=new  byte[bData.length+2];
        short  crcTem=(short)crc;

        byte[] crcB= ByteUtil.getBytes1(crcTem);
        System.arraycopy(crcB,0,temp,0,crcB.length);
        System.arraycopy(bData,0,temp, 2,bData.length);
        return temp;
    }
    private static  byte[] addCRC16_LF_FRONT(byte[] bData,int crc)
    {
        byte[] temp=new  byte[bData.length+2];
        short  crcTem=(short)crc;

        byte[] crcB= ByteUtil.getBytes2(crcTem);
        System.arraycopy(crcB,0,temp,0,crcB.length);
        System.arraycopy(bData,0,temp, 2,bData.length);
        return temp;
    }



    public static  byte[]  addCRC16_HF_END(byte[] bData)
    {
        return addCRC16_HF_END(bData,getCRC16(bData));
    }
    public static  byte[]  addCRC16_LF_END(byte[] bData)
    {
        return addCRC16_LF_END(bData,getCRC16(bData));
    }

    public static  byte[]  addCRC16_HF_FRONT(byte[] bData)
    {
        return addCRC16_HF_FRONT(bData,getCRC16(bData));
    }
    public static  byte[]  addCRC16_LF_FRONT(byte[] bData)
    {
        return addCRC16_LF_FRONT(bData,getCRC16(bData));
    }






}
