/*
 * Covers AboutActivity and ChangePwdActivity, which share one admin credential. It is stored in
 * preferences as the MD5 digest of the user and password joined by a fixed separator, with
 * AdminPwdIsEnter recording whether it has been entered. After the admin dialog accepts the
 * credential, About starts InitEditRoomPermissionService and reveals the dealer editors, including
 * a picture taken from the album and cropped. ChangePwdActivity replaces the digest only when the
 * old user and password match.
 */
package caro.automation.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.service.InitEditRoomPermissionService;
import caro.automation.utils.MD5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (dealer details, edited after the admin check) and Change password. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndPasswordTest {

	/**
	 * Stores the credential in the form the screens compare against, and clears AdminPwdIsEnter so
	 * the admin dialog is needed.
	 */
	static void admin(String user, String pwd) {
		TestSupport.prefs().edit().putString("Admin", MD5Utils.md5Password(user + "|TIS|" + pwd))
				.putBoolean("AdminPwdIsEnter", false).commit();
	}

	@Test
	public void aboutShowsTheDealerAndEditsItAfterTheAdminCheck() {
		admin("user", "tis777");
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("5.5.1", ((TextView) a.findViewById(R.id.txtVersion)).getText().toString());
		// Name and 1111111 are the texts shown when no dealer has been saved yet.
		assertEquals("Name", ((TextView) a.findViewById(R.id.tv_dealer)).getText().toString());
		assertEquals("1111111", ((TextView) a.findViewById(R.id.tv_dealer_phone)).getText().toString());

		a.findViewById(R.id.iv_setting).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_setup_username)).setText("user");
		((EditText) d.findViewById(R.id.et_setup_pwd)).setText("tis777");
		d.findViewById(R.id.ok).performClick();
		assertTrue(TestSupport.prefs().getBoolean("AdminPwdIsEnter", false));
		List<String> services = new ArrayList<String>();
		// Collects every started service, since others may start too; only
		// InitEditRoomPermissionService is required.
		for (Intent i = shadowOf(a).getNextStartedService(); i != null; i = shadowOf(a).getNextStartedService()) {
			services.add(i.getComponent().getClassName());
		}
		assertTrue(services.contains(InitEditRoomPermissionService.class.getName()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_dealer).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_submit).getVisibility());

		// a new picture: album, crop, then the cropped bitmap comes back
		a.findViewById(R.id.iv_dealer_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_albums).performClick();
		// The album pick is started for a result, and feeding that result back makes the screen
		// start the crop request next.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// outputX 200 asks for a 200 px wide crop, matching the 200 by 200 bitmap returned as
		// data.
		assertEquals(200, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		((EditText) a.findViewById(R.id.et_dealer)).setText("Acme Dealer");
		((EditText) a.findViewById(R.id.et_dealer_phone)).setText("5550100");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("Acme Dealer", TestSupport.prefs().getString("dealerName", null));
		assertEquals("5550100", TestSupport.prefs().getString("dealerPhone", null));
		// Submitting saves the cropped bitmap as dealerpictureName.png next to the name and phone
		// preferences, then hides the editor.
		assertTrue(new File(a.getExternalFilesDir("/TIS-Smarthome/"), "dealerpictureName.png").isFile());
		assertEquals("Acme Dealer", ((TextView) a.findViewById(R.id.tv_dealer)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldOne() {
		admin("user", "tis777");
		// AdminPwdIsEnter starts true here so the test can see a successful change reset it to
		// false.
		TestSupport.prefs().edit().putBoolean("AdminPwdIsEnter", true).commit();
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		fill(a, "user", "wrong", "boss", "secret");
		a.findViewById(R.id.ok).performClick();
		assertEquals("Wrong old username or old password", ShadowToast.getTextOfLatestToast());
		// A wrong old password leaves the stored digest unchanged.
		assertEquals(MD5Utils.md5Password("user|TIS|tis777"), TestSupport.prefs().getString("Admin", null));

		fill(a, "user", "tis777", "boss", "secret");
		a.findViewById(R.id.ok).performClick();
		assertEquals(MD5Utils.md5Password("boss|TIS|secret"), TestSupport.prefs().getString("Admin", null));
		assertFalse(TestSupport.prefs().getBoolean("AdminPwdIsEnter", true));
		// After a successful change the activity finishes itself.
		assertTrue(a.isFinishing());
	}

	/**
	 * Puts the same user in both new-name fields and the same pwd in both new-password fields, so
	 * only the old credentials differ between attempts.
	 */
	private static void fill(Activity a, String oldUser, String oldPwd, String user, String pwd) {
		((EditText) a.findViewById(R.id.et_setup_old_name)).setText(oldUser);
		((EditText) a.findViewById(R.id.et_setup_old_pwd)).setText(oldPwd);
		((EditText) a.findViewById(R.id.et_setup_new_name)).setText(user);
		((EditText) a.findViewById(R.id.et_setup_confirm_name)).setText(user);
		((EditText) a.findViewById(R.id.et_setup_new_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.et_setup_confirm)).setText(pwd);
	}
}
