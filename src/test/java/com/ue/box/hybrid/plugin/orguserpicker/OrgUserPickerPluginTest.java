/*
 * Robolectric tests for the OrgUserPicker plugin. The page passes an org tree and options as JSON,
 * the plugin starts a picker activity that lists the root's children, and the user ticks rows,
 * taps into groups or searches; chosen items appear as chips in selectedUsersContainer. open
 * launches the shell, signs in through the Store plugin, runs pick with a short wait, follows the
 * started activity and waits for the expected row count. ok and reply hand a finished screen's
 * result to the screen below as Android would, and reply parses the plugin's answer. USER_ID is
 * static, so signOut clears it after each test.
 */
package com.ue.box.hybrid.plugin.orguserpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.TestApp;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrgUserPickerPluginTest {
	/**
	 * An O root holding a G group with two U users and a P post, so the root's screen shows two
	 * rows: the group, then the post.
	 */
	private static final String TREE = "{'rows':[{'id':1,'name':'学校','type':'O','children':["
			+ "{'id':2,'pid':'1','name':'教务处','type':'G','children':[{'id':21,'pid':2,'name':'张三','type':'U','mobile':'138'},"
			+ "{'id':22,'pid':2,'name':'李四','type':'U'}]},{'id':3,'pid':'1','name':'班主任','type':'P'}]}]}";

	private Activity shell;
	private List<PluginResult> results;

	@After
	public void signOut() {
		ASFApplication.USER_ID = null;
	}

	/** The page asks for a pick; the picker screen opens on the root's departments. */
	private Activity open() throws Exception {
		// With UP, ticking the group is refused while users and the post can be chosen.
		return open(TREE, "{'pickType':'UP','title':'选择人员'}", 2);
	}

	private Activity open(String tree, String options, int rows) throws Exception {
		shell = TestApp.launch(null);
		// Sets USER_ID through the page's Store plugin, as the page would; the single-choice test
		// later overrides it directly.
		TestApp.exec(shell, "Store", "set", "[\"USER_ID\",\"9\"]", 5000); // signed in, as the page is when it picks
		// Short wait: pick answers only after the picker screen returns, so results is still empty
		// here.
		results = TestApp.exec(shell, "OrgUserPicker", "pick", new JSONArray().put(tree).put(options).toString(), 50);
		TestApp.await(5000, () -> shadowOf(shell).peekNextStartedActivity() != null);
		Activity picker = TestApp.follow(shell);
		// Rows are filled asynchronously, so the list is polled until it holds the expected count.
		TestApp.await(5000, () -> list(picker).getChildCount() == rows);
		return picker;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.breadcrumb_list);
	}

	private static void tick(Activity a, int row) {
		list(a).getChildAt(row).findViewById(R.id.checkedStatus).performClick();
	}

	private static void tap(Activity a, int row) throws Exception {
		ListView list = list(a);
		// The row index serves as both position and id; tapping a group row opens it, while
		// tapping a user row chooses it.
		list.performItemClick(list.getChildAt(row), row, row);
		TestApp.idle();
	}

	private static void await(Activity a, int chips) throws Exception {
		LinearLayout bar = a.findViewById(R.id.selectedUsersContainer);
		// Chips are added asynchronously; the assert after the wait still reports the actual count
		// if the wait timed out.
		TestApp.await(5000, () -> bar.getChildCount() == chips);
		assertEquals(chips, bar.getChildCount());
	}

	/** OK in the screen, and the result handed back to the screen below as Android does. */
	private static void ok(Activity a, Activity below) throws Exception {
		a.findViewById(R.id.selectedUsersOK).performClick();
		assertTrue(a.isFinishing());
		// Robolectric does not deliver activity results by itself, so the finished screen's result
		// code and intent are passed to the screen below.
		shadowOf(below).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private JSONObject reply(Activity a) throws Exception {
		assertTrue(a.isFinishing());
		shadowOf(shell).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// The answer is OK with message "success" and the picks as a JSON string in data, holding
		// users and depts arrays.
		TestApp.await(5000, () -> !results.isEmpty());
		assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
		JSONObject reply = new JSONObject(results.get(0).getMessage());
		assertEquals("success", reply.getString("message"));
		return new JSONObject(reply.getString("data"));
	}

	@Test
	public void tickedUserAndPostAreReturned() throws Exception {
		Activity picker = open();
		// Row 0 is the group: ticking it shows the group toast and adds no chip; ticking the post
		// (row 1) adds the first chip.
		tick(picker, 0);
		TestApp.idle();
		assertEquals("不能选择群组", ShadowToast.getTextOfLatestToast());
		tick(picker, 1);
		await(picker, 1);
		// Tapping the group opens its two users, and tapping the first of them adds the second
		// chip.
		tap(picker, 0);
		TestApp.await(5000, () -> list(picker).getChildCount() == 2);
		tap(picker, 0);
		await(picker, 2);

		ok(picker, shell);
		JSONObject data = reply(picker);
		assertEquals("张三", data.getJSONArray("users").getJSONObject(0).getString("name"));
		// The user keeps its parent id, 2, and the post comes back in depts with its type.
		assertEquals(2, data.getJSONArray("users").getJSONObject(0).getLong("pid"));
		assertEquals("P", data.getJSONArray("depts").getJSONObject(0).getString("type"));
	}

	@Test
	public void backAnswersThePageAndNoDataShowsTheBlankPage() throws Exception {
		List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead of ending the process, so
		// errors raised on background threads while the empty tree loads show up in the list.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			Activity picker = open("{'rows':[]}", "{'pickType':'UP'}", 0);
			TestApp.await(5000, () -> picker.findViewById(R.id.blank_page).getVisibility() == View.VISIBLE);
			TestApp.await(500, () -> !crashes.isEmpty());
			assertEquals(View.VISIBLE, picker.findViewById(R.id.blank_page).getVisibility());
			// Compared as text so that a failure prints the collected exceptions.
			assertEquals("[]", crashes.toString());

			// Back answers the page with ERROR and message "cancel", with no data.
			picker.findViewById(R.id.back).performClick();
			assertTrue(picker.isFinishing());
			shadowOf(shell).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			TestApp.await(5000, () -> !results.isEmpty());
			assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
			assertEquals("cancel", new JSONObject(results.get(0).getMessage()).getString("message"));
		} finally {
			// The previous handler is restored even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(app);
		}
	}

	@Test
	public void singleChoiceDropsTheEarlierOneWhenAnotherIsTapped() throws Exception {
		// UG with isMulti S is single choice: ticking the group gives one chip, and the post's
		// radio then drops that choice without choosing the post, leaving no chip.
		Activity picker = open(TREE, "{'pickType':'UG','isMulti':'S'}", 2);
		list(picker).getChildAt(0).findViewById(R.id.radioStatus).performClick(); // 教务处
		await(picker, 1);
		list(picker).getChildAt(1).findViewById(R.id.radioStatus).performClick(); // 班主任, a post: not to be chosen here
		await(picker, 0);

		// Set after the screen opened and takes effect for the taps below: the other user replaces
		// nothing-chosen with one chip, and tapping the signed-in user drops it again without
		// choosing him.
		ASFApplication.USER_ID = "22"; // 李四 is signed in
		tap(picker, 0);
		TestApp.await(5000, () -> list(picker).getChildCount() == 2);
		tap(picker, 0); // 张三
		await(picker, 1);
		tap(picker, 1); // 李四 himself: not to be chosen
		await(picker, 0);
	}

	@Test
	public void searchPassesItsChoiceBack() throws Exception {
		Activity picker = open();
		// Search opens a second screen; typing one character filters to one row, and the result
		// chosen there goes back to the picker, which then finishes and answers the page.
		picker.findViewById(R.id.action_search).performClick();
		Activity search = TestApp.follow(picker);
		((android.widget.EditText) search.findViewById(R.id.search)).setText("李");
		TestApp.await(5000, () -> list(search).getChildCount() == 1);
		tap(search, 0);
		await(search, 1);
		ok(search, picker);

		assertEquals("李四", reply(picker).getJSONArray("users").getJSONObject(0).getString("name"));
	}
}
