package pritevel.DCNEH;

public class ByteUtil {

	/** high byte first */
	public static byte[] getBytes1(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	/** low byte first */
	public static byte[] getBytes2(short s) {
		return new byte[] { (byte) s, (byte) (s >> 8) };
	}
}
