/*
 * Tests the inquiry form activity under Robolectric against a local AdServer, whose URL goes into
 * SdkConfig.serverUrl before each test. The signed-in member lives in the static
 * ApCSActivity_NT.memberInfo, so setUp sets it and tearDown clears it and stops the server. The
 * helpers open the form with an optional campaign key, fill its message and email fields, click
 * the send control and drain the main looper so the click's work is done before the asserts run.
 * The tests cover the order of the checks, a signed-in send through the server, a server failure
 * and the mail path for a guest.
 */
package com.igaworks.adpopcorn.activity;

import static com.igaworks.adpopcorn.activity.ApBridgeActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;

import com.igaworks.adpopcorn.cores.SdkConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApCSActivityTest {
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and url() reports the one it chose, so tests
		// never collide on a fixed port.
		server = new AdServer(0, new File("example/adserver-data.json"));
		SdkConfig.serverUrl = server.url();
		ApCSActivity_NT.memberInfo = new ApCSActivity_NT.MemberInfo("media1", "user1");
	}

	@After
	public void tearDown() {
		server.stop();
		// The member is static and outlives the activity, so it is cleared here to keep a
		// signed-in member from leaking into the next test.
		ApCSActivity_NT.memberInfo = null;
	}

	private static ApCSActivity_NT open(String campaignKey) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApCSActivity_NT.class);
		// Without this extra the form has no campaign, and the first check stops the send with
		// unknownCampaignError.
		if (campaignKey != null)
			intent.putExtra("campaignKey", campaignKey);
		// setup() takes the activity through create, start and resume, so its fields and views
		// exist when the helpers reach for them.
		return Robolectric.buildActivity(ApCSActivity_NT.class, intent).setup().get();
	}

	private ApCSActivity_NT send(ApCSActivity_NT activity, String message, String email) {
		activity.messageField.setText(message);
		activity.emailField.setText(email);
		button(activity, 3).performClick();
		// The click's toasts and dialogs are posted to the main looper, so they only appear once
		// it has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View button(ApCSActivity_NT activity, int index) {
		// Children are taken by index from the first child of the content view: index 3 sends, and
		// indices 4 and 0 both close the form, as the first test shows.
		ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return form.getChildAt(index);
	}

	/**
	 * A send that stops at a check shows only its toast: it creates no progress dialog and starts
	 * no mail activity.
	 */
	private static void assertNothingSent(ApCSActivity_NT activity, String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(activity.progressDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void checksRunInOrderAndStopTheSendAndBackOrCancelClose() {
		// Every field is bad here, yet only the campaign error shows, so the campaign check runs
		// first; the next two sends show that an empty message is reported before a bad email.
		ApCSActivity_NT activity = send(open(null), "", "bad");
		assertNothingSent(activity, activity.texts.unknownCampaignError);
		activity = send(open("c1"), "", "bad");
		assertNothingSent(activity, activity.texts.emptyMessageError);
		activity = send(open("c1"), "hello", "bad");
		assertNothingSent(activity, activity.texts.invalidEmailError);
		button(activity, 4).performClick();
		assertTrue(activity.isFinishing());
		activity = send(open("c1"), "", "");
		button(activity, 0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signedInSendFetchesSeqNoPostsAndReusesIt() throws Exception {
		final ApCSActivity_NT activity = send(open("c1"), "hello", "me@example.com");
		// The form finishes only after the server has answered, so the test polls rather than
		// asserting right away.
		waitFor(() -> activity.isFinishing());
		assertEquals(activity.texts.inquirySentText, ShadowToast.getTextOfLatestToast());
		int seqNo = activity.seqNo;
		// The number comes from the server's /getseqno, which counts up from the data's
		// firstSeqNo, and /request accepts only a number it has already handed out.
		assertTrue(seqNo > 0);

		send(activity, "again", "me@example.com");
		// One toast came from the first send, so a count of two means the second send has
		// answered; it must reuse the stored seqNo instead of fetching a new one.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(activity.texts.inquirySentText, ShadowToast.getTextOfLatestToast());
		assertEquals(seqNo, activity.seqNo);
	}

	@Test
	public void serverDownToastsFailureAndStays() throws Exception {
		// The server is stopped before the form opens, so the request fails: the form stays open,
		// and its progress dialog exists but has been dismissed.
		server.stop();
		final ApCSActivity_NT activity = send(open("c1"), "hello", "me@example.com");
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(activity.texts.requestFailedText, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void notSignedInSendsMail() {
		// With no member the form does not call the server; it starts an ACTION_SENDTO mail whose
		// subject is inquiryTitle and whose body is the message after a bracketed tag.
		ApCSActivity_NT.memberInfo = null;
		ApCSActivity_NT activity = send(open("c1"), "hello", "me@example.com");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(activity.texts.inquiryTitle, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("[Demon Hunter] hello", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
