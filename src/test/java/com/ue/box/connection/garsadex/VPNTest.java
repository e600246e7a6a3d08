/*
 * Robolectric tests for the VPN sign-in. Each test sets the static VPN switches in Feature and
 * Constants and may store an account through VPNDAO. It then re-runs the application's onCreate so
 * start-up reads them, and drives the splash, the wait screen or VPNSettingActivity. Results are
 * checked through static flags on VPNAuth and Constants, shown dialogs and toasts, and started
 * activities. All of that state is static and outlives a test, so reset stops the connection
 * manager and restores the switches after each test; savedAccountIsReadBackAtStart also calls it
 * midway to act as a restart.
 */
package com.ue.box.connection.garsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.midadex.ukeyesurfing.aidl.KeyServiceProxy;
import com.mitara.gd_dx_teacher.R;
import com.ue.box.TestApp;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VPNTest {
	/**
	 * The application of the current test; startWithVpn re-runs its onCreate so the VPN values are
	 * read again from storage.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		// The manager is stopped before the statics are restored, so work it started in this test
		// does not carry over into the next one.
		BoxApplication.connectionManager.destroy(app);
		Feature.FEATURE_VPN = false;
		Constants.FEATURE_VPN_SIM = false;
		Constants.FEATURE_VPN_CONNECT_WAIT = false;
		Constants.VPN_ENABLE = false;
		// 1 is the same type that save writes; simChoiceSelectsSimSignIn expects 3 after its
		// choice, so this value must be put back.
		Constants.VPN_AUTH_TYPE = 1;
		Constants.VPN_USER = Constants.VPN_PASSWORD = "";
	}

	/** The app as started with FEATURE_VPN on (the shipped config leaves it off). */
	private void startWithVpn() {
		// Set before onCreate runs, so the start-up run sees VPN switched on.
		Feature.FEATURE_VPN = true;
		app.onCreate();
	}

	/**
	 * Stores an account as the settings form would, so the next startWithVpn can read it back; the
	 * auth type is always 1 here.
	 */
	private void save(boolean enable, String name, String password) {
		VPNEntity account = new VPNEntity();
		account.setVPNEnable(enable);
		account.setVPNType(1);
		account.setUserName(name);
		account.setPassword(password);
		new VPNDAO(app).saveVPN(account);
	}

	/**
	 * Builds the form through its whole lifecycle and fills it with VPN on, but does not submit;
	 * callers click action_edit themselves.
	 */
	private VPNSettingActivity fill(String name, String password) {
		VPNSettingActivity form = Robolectric.buildActivity(VPNSettingActivity.class).setup().get();
		((Switch) form.findViewById(R.id.vpn_switch)).setChecked(true);
		((EditText) form.findViewById(R.id.vpn_user_name)).setText(name);
		((EditText) form.findViewById(R.id.vpn_password)).setText(password);
		return form;
	}

	@Test
	public void splashOpensTheShellAfterTheVpnSignsIn() throws Exception {
		// An enabled account with a password is enough for start-up to sign in on its own: launch
		// ends on DroidGapActivity and VPN_CONECTION is set.
		save(true, "teacher", "secret");
		startWithVpn();

		Activity shell = TestApp.launch(null);

		assertTrue(shell instanceof DroidGapActivity);
		assertTrue(VPNAuth.VPN_CONECTION);
	}

	@Test
	public void failedSignInOffersTheSettingsAndThenReachesTheShell() throws Exception {
		// With CONNECT_WAIT on and an empty stored password, start-up stops on VPNWaitActivity and
		// offers a choice dialog instead of moving on.
		Constants.FEATURE_VPN_CONNECT_WAIT = true;
		save(true, "teacher", "");
		startWithVpn();

		Activity wait = TestApp.launch(null);
		assertTrue(wait instanceof VPNWaitActivity);
		// the wait screen's dialog is built on the manager's timer thread (an earlier dialog has no such button text)
		TestApp.await(5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE) != null
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().length() > 0);
		// Both button labels are checked verbatim; the positive one leads to the settings form,
		// which is the path this test takes.
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("继续连接", choice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("设置VPN", choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The start of the next activity is polled for, up to 3 seconds, rather than assumed right
		// after the click.
		TestApp.await(3000, () -> Shadows.shadowOf(wait).peekNextStartedActivity() != null);
		Activity form = TestApp.follow(wait);
		assertTrue(form instanceof VPNSettingActivity);
		((EditText) form.findViewById(R.id.vpn_password)).setText("secret");
		// Submitting the completed form finishes the wait screen behind it as well, and the form
		// itself moves on to DroidGapActivity.
		form.findViewById(R.id.action_edit).performClick();
		TestApp.idle();

		assertTrue(wait.isFinishing());
		assertTrue(TestApp.follow(form) instanceof DroidGapActivity);
	}

	@Test
	public void settingsFormAsksForTheUserName() {
		startWithVpn();
		// An empty user name with a password filled in: the form shows the username toast and
		// stays open.
		VPNSettingActivity form = fill("", "secret");

		form.findViewById(R.id.action_edit).performClick();

		assertEquals(app.getString(R.string.vpn_tip_please_input_username), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void savedAccountIsReadBackAtStart() {
		startWithVpn();
		// Ticking vpn_check_box is what makes the account survive a restart; the second half of
		// the test shows the unticked case.
		VPNSettingActivity form = fill("teacher", "secret");
		((CheckBox) form.findViewById(R.id.vpn_check_box)).setChecked(true);
		form.findViewById(R.id.action_edit).performClick();
		TestApp.idle();
		assertTrue(form.isFinishing());
		assertTrue(VPNAuth.VPN_CONECTION);

		// reset followed by startWithVpn acts as a restart: the statics are cleared and onCreate
		// fills them again from what was stored.
		reset();
		startWithVpn();

		assertTrue(Constants.VPN_ENABLE);
		assertEquals("teacher", Constants.VPN_USER);
		assertEquals("secret", Constants.VPN_PASSWORD);

		// unticked, the saved account is forgotten
		form = Robolectric.buildActivity(VPNSettingActivity.class).setup().get();
		CheckBox save = form.findViewById(R.id.vpn_check_box);
		// The form opens ticked because an account was stored; submitting it unticked clears the
		// account, so after another restart VPN_USER is empty and the box starts unticked.
		assertTrue(save.isChecked());
		save.setChecked(false);
		form.findViewById(R.id.action_edit).performClick();
		TestApp.idle();
		reset();
		startWithVpn();

		assertEquals("", Constants.VPN_USER);
		assertFalse(((CheckBox) Robolectric.buildActivity(VPNSettingActivity.class).setup().get()
				.findViewById(R.id.vpn_check_box)).isChecked());
	}

	@Test
	public void unresolvedGatewayEndsTheAttempt() {
		save(true, "teacher", "secret");
		startWithVpn();
		// Set after start so it replaces whatever host start-up loaded; the name cannot be
		// resolved.
		Constants.VPN_HOST = "vpn.example.invalid";
		List<Integer> statuses = new ArrayList<Integer>();
		// The listener records every status the attempt reports.
		BoxApplication.connectionManager.connection(app, new ConnectionListening() {
			@Override
			public boolean connection(int status) {
				statuses.add(status);
				return true;
			}
		});
		TestApp.idle();

		// Exactly one status, -1, arrives and the logging-in flag is cleared, so the failed lookup
		// ends the attempt with no further status.
		assertEquals(Arrays.asList(-1), statuses);
		assertFalse(VPNAuth.VPN_LOGINING);
	}

	@Test
	public void keyServiceIsBoundThroughTheGivenContext() {
		KeyServiceProxy proxy = KeyServiceProxy.getInstance();
		// With no matching service in the package manager, the bind still counts as finished.
		proxy.bindKeyService(app); // no key plug-in app installed: the bind fails
		assertTrue(proxy.hasBindFinished());

		ComponentName plugin = new ComponentName("com.midadex.ukeyesurfing", "com.midadex.ukeyesurfing.service.UkeyService");
		// Registering the plug-in's service with an intent filter on its class name lets the bind
		// resolve, so exactly one connection is bound; unBindKeyService is called so the binding
		// does not outlive the test.
		Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(plugin);
		Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(plugin, new IntentFilter(plugin.getClassName()));
		proxy.bindKeyService(app);
		assertEquals(1, Shadows.shadowOf(app).getBoundServiceConnections().size());
		proxy.unBindKeyService(app);
	}

	@Test
	public void simChoiceSelectsSimSignIn() {
		// The SIM switch is set before start, so the type chooser is built with it on.
		Constants.FEATURE_VPN_SIM = true;
		startWithVpn();
		VPNSettingActivity form = Robolectric.buildActivity(VPNSettingActivity.class).setup().get();

		form.findViewById(R.id.vpn_tpye).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing the item at index 1 and confirming stores 3 in VPN_AUTH_TYPE, not 1 or 2, so
		// the stored type is not the list index.
		Shadows.shadowOf(chooser).clickOnItem(1);
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();

		assertEquals(3, Constants.VPN_AUTH_TYPE);
	}
}
