/*
 * Checks the request parameter builders by decoding their output independently. The device blob
 * must decrypt under the shared key to the app id, device id and time that were set, and the
 * request hash must equal a SHA-1 recomputed with the JDK. It also checks that a password
 * encrypted under one time value does not decrypt under another.
 */
package com.dorteren.commpv1.DcnParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pritevel.DCNEH.DCNEH;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

	@Test
	public void deviceBlobDecryptsBackAndSessionHashIsTheServersStamp() throws Exception {
		DcnGlobalVar.setKey("k3y");
		DcnGlobalVar.setAppId(1001);
		DcnGlobalVar.setAndroidId("9774d56d682e549c");
		DcnGlobalVar.setSession(42);
		AuthParams ap = new AuthParams();
		String[] app = new String[1], device = new String[1];
		Date[] time = new Date[1];
		assertTrue(DCNEH.decryptDeviceInfo(ap.getEncryptDeviceInfo(), "k3y", app, device, time));
		assertEquals("1001", app[0]);
		assertEquals("9774d56d682e549c", device[0]);
		assertEquals(ap.getTime(), DCNEH.dateTimeEncode(time[0]));

		RequestParams rp = new RequestParams();
		// The expected hash is built with the JDK's own digest and Base64, not the app's classes,
		// so it shares none of their code.
		byte[] sha = MessageDigest.getInstance("SHA-1")
				.digest(("k3y" + "42" + "20" + rp.getTime() + "00").getBytes(StandardCharsets.UTF_8));
		assertEquals(Base64.getEncoder().encodeToString(sha), rp.getHash());
	}

	@Test
	public void passwordEncryptedWithOneTimeDoesNotDecryptWithAnother() {
		String cipher = DCNEH.getAESEncryptStr("秘密pass", "2612172230");
		assertEquals("秘密pass", DCNEH.getAESDecryptStr(cipher, "2612172230"));
		assertNotEquals("秘密pass", DCNEH.getAESDecryptStr(cipher, "2612172231"));
		assertTrue(cipher.matches("[A-Za-z0-9+/=]+"));
	}
}
