/*
 * Computes SHA-1 digests of a byte array, given as lower-case hex or as Base64 on one line; both
 * forms share one private digest step.
 */
package pritevel.DCNEH;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	/** SHA-1 as 40 lower-case hex digits */
	public String getDigestOfString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte d : digest(b)) {
			// Masking before %02x gives exactly two digits per byte, e.g. -1 becomes ff.
			sb.append(String.format("%02x", d & 0xff));
		}
		return sb.toString();
	}

	/** SHA-1 as Base64 on one line */
	public String getDigestOfBase64(byte[] b) {
		return Base64.encodeToString(digest(b), Base64.NO_WRAP);
	}

	private static byte[] digest(byte[] b) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(b);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
