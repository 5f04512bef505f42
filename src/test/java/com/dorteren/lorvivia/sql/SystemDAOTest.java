/*
 * Checks under Robolectric, with a real SQLite helper, that a user stored by SystemDAO.bindingUser
 * is read back by autoLogin into the shared Global login state, and that autoLogin fails after
 * userLogout.
 */
package com.dorteren.lorvivia.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.model.JSAuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemDAOTest {

	@Test
	public void boundUserIsRestoredByAutoLoginUntilLogout() {
		Context c = RuntimeEnvironment.getApplication();
		Global.myDBHelper = new MySqliteHelper(c, "lorvivia.db", null, 1);
		Global.userLoginInfo.setiUserID(7);
		Global.userLoginInfo.setcUserChiName("王芳");
		Global.userLoginInfo.setcPassword("pw123456");
		Global.userLoginInfo.setIsAuto(1);
		Global.userLoginInfo.setcUserLoginName("13800000001");
		SystemDAO.bindingUser(c);

		// A fresh login object means the asserted values can only come from autoLogin, not from
		// the fields set above.
		Global.userLoginInfo = new JSAuthResult();
		assertTrue(SystemDAO.autoLogin(c));
		assertEquals(7, Global.userLoginInfo.getiUserID());
		assertEquals("pw123456", Global.userLoginInfo.getcPassword());
		assertEquals("13800000001", Global.userLoginInfo.getcUserLoginName());
		// The test expects autoLogin to set the child id as well, here to the bound user's id 7.
		assertEquals(7, Global.iChildID);

		SystemDAO.userLogout(c);
		assertFalse(SystemDAO.autoLogin(c));
	}
}
