/*
 * Robolectric test that a BaseActivity subclass receives chat messages and notify broadcasts only
 * while its receiver is registered. Screen records each callback as text; the test sends one of
 * each, drains the main looper, then unregisters and checks that a later broadcast adds nothing.
 */
package com.ue.asf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.ue.asf.content.BroadcastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import xsf.net.chat.Message;

@RunWith(RobolectricTestRunner.class)
public class MessageBroadcastTest {

	public static class Screen extends BaseActivity {
		final List<String> received = new ArrayList<>();

		@Override
		protected void onReceivedMessage(Message message) {
			received.add(message.getFrom() + ":" + message.getContent());
		}

		@Override
		protected void onReceivedNotify(int notifyType, int reason, int count, Intent intent) {
			received.add(notifyType + "/" + reason + "/" + count + "/" + intent.getStringExtra("arg3"));
		}
	}

	@Test
	public void broadcastsReachTheRegisteredScreen() throws Exception {
		// create() only; the receiver is registered by hand below.
		Screen screen = Robolectric.buildActivity(Screen.class).create().get();
		screen.registerMessageReceiver();

		Message message = new Message();
		message.setFrom(5);
		// Content with ; and = must arrive unchanged.
		message.setContent("a;b=c");
		BroadcastUtils.sendBroadcast(screen, message);
		screen.sendBroadcast(BroadcastUtils.NFC, 7, 2, "desc");
		// Broadcasts are delivered on the main looper, so idling it runs the receivers.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The arguments 7, 2 and "desc" arrive as reason, count and the intent's arg3 extra.
		assertEquals(Arrays.asList("5:a;b=c", BroadcastUtils.NFC + "/7/2/desc"), screen.received);

		screen.unregisterMessageReceiver();
		screen.sendBroadcast(BroadcastUtils.NFC, "after");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Still 2: after unregistering, the broadcast reaches no callback.
		assertEquals(2, screen.received.size());
	}
}
