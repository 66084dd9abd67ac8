/*
 * Robolectric tests of MainActivity's purchase and licence entry points, driven the way the game
 * calls them, with results read from the UnityPlayer log lines the activity writes. Google billing
 * tests bind a test billing service through the shadowed application and generate a fresh RSA key
 * pair. They give the game its public key through InitBilling and sign purchase data with the
 * private key or with an unrelated key. Each step waits for an expected log line, since results
 * arrive asynchronously and need the main looper to run.
 */
package com.fenrotor.demonghunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// Purchases (G6, G7) and licence checks (G8, G9), as the game calls them.
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * Purchase data as the store returns it; its developerPayload tid-1 and token tok are what the
	 * purchase tests match against.
	 */
	static final String JSON = "{\"productId\":\"gem\",\"developerPayload\":\"tid-1\",\"purchaseToken\":\"tok\"}";

	// the billing service set to paid, here among the tests only: it sells every SKU, hands out a buy
	// screen and consumes, and owns what the test gives it
	static class PaidBillingService extends InAppBillingService {
		/**
		 * Returned by getPurchases; tests add entries in pairs, the purchase data to owned and its
		 * signature at the same index to ownedSignatures.
		 */
		ArrayList<String> owned = new ArrayList<>(), ownedSignatures = new ArrayList<>();
		/**
		 * Token of the last consumePurchase call; stays null if nothing was consumed.
		 */
		String consumed;

		/**
		 * Answers every requested SKU with a details JSON holding only its productId, so
		 * InitBilling with gem reports a one-entry list for gem.
		 */
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			ArrayList<String> details = new ArrayList<>();
			for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
				details.add("{\"productId\":\"" + sku + "\"}");
			Bundle answer = response(0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle answer = response(0);
			// Any PendingIntent serves as the buy screen; the test only checks its request code
			// and then feeds the result back itself.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type) {
			Bundle answer = response(0);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ownedSignatures);
			return answer;
		}

		/**
		 * Records the token and reports success with response code 0.
		 */
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed = purchaseToken;
			return 0;
		}
	}

	static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// Each call yields a new pair, so keys from two calls do not verify each other's
		// signatures.
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	static String base64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Signs the UTF-8 bytes with SHA1withRSA and returns unwrapped Base64, the same form used for
	 * the public keys.
	 */
	static String sign(KeyPair keys, String message) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(message.getBytes("UTF-8"));
		return base64(signature.sign());
	}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// the system's part: the billing service that IabHelper's bind intent reaches
	static MainActivity startWith(InAppBillingService service) {
		// Makes the billing bind intent, aimed at the vending package, connect to the given
		// service; it is registered before the activity starts.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), service);
		return start();
	}

	/**
	 * Messages the activity logged under the UnityPlayer tag, in order; the tests treat each as a
	 * message sent to the game.
	 */
	static List<String> told() {
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/**
	 * Polls up to 500 rounds, idling the main looper and sleeping 10 ms each, about 5 s; on
	 * failure the message lists every line seen.
	 */
	static void waitFor(String line) throws InterruptedException {
		for (int i = 0; i < 500 && !told().contains(line); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(told().toString(), told().contains(line));
	}

	/**
	 * Buys with request code 7: checks that the buy screen was launched with that code, then
	 * returns RESULT_OK with the fixed purchase data and the given signature, as the store would.
	 */
	static void buy(MainActivity activity, String payload, String signature) {
		activity.doPurchase(7, "gem", payload);
		assertEquals(7, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", signature);
		shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, data);
	}

	@Test
	public void unpaidStoreSellsNothing() throws Exception {
		// A plain InAppBillingService sells nothing: initialization reports an empty list, a
		// purchase check reports empty and a purchase fails.
		MainActivity activity = startWith(new InAppBillingService());
		activity.InitBilling(base64(keys().getPublic().getEncoded()), "gem", "");
		waitFor("UnitySendMessage BillingManager InitializeCallback []");
		activity.doCheckPurchase("");
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Google empty");
		activity.doPurchase(7, "gem", "tid-1");
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Google failed");
	}

	@Test
	public void paidPurchaseIsConsumedAndHandedToTheGame() throws Exception {
		KeyPair keys = keys();
		PaidBillingService store = new PaidBillingService();
		MainActivity activity = startWith(store);
		activity.InitBilling(base64(keys.getPublic().getEncoded()), "gem", "");
		waitFor("UnitySendMessage BillingManager InitializeCallback [{\"productId\":\"gem\"}]");
		// Signed with the key given to InitBilling and bought with the matching payload tid-1, the
		// purchase passes; the game gets data and signature joined by | and the token is consumed.
		String signature = sign(keys, JSON);
		buy(activity, "tid-1", signature);
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Google " + JSON + "|" + signature);
		assertEquals("tok", store.consumed);
	}

	@Test
	public void purchasesWithAForeignSignatureOrPayloadAreRefused() throws Exception {
		KeyPair keys = keys();
		// Signed with a second, unrelated key pair, so verification against the key given to
		// InitBilling fails.
		String foreign = sign(keys(), JSON);
		PaidBillingService store = new PaidBillingService();
		store.owned.add(JSON);
		store.ownedSignatures.add(foreign);
		MainActivity activity = startWith(store);
		activity.InitBilling(base64(keys.getPublic().getEncoded()), "gem", "");
		waitFor("UnitySendMessage BillingManager InitializeCallback [{\"productId\":\"gem\"}]");
		// The owned purchase carries the foreign signature, so the check reports empty rather than
		// handing it over.
		activity.doCheckPurchase("");
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Google empty");
		buy(activity, "tid-1", foreign);
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Google failed");
		// Clearing the log makes the next wait see only the second purchase's result, not the
		// first one's failed line.
		ShadowLog.clear();
		// Correctly signed but bought with payload tid-2 while the data says tid-1, so it is
		// refused as well; nothing is consumed in either case.
		buy(activity, "tid-2", sign(keys, JSON));
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Google failed");
		assertEquals(null, store.consumed);
	}

	@Test
	public void naverStoreNeedsItsAppAndChecksSignatures() throws Exception {
		MainActivity activity = start();
		// Without the Naver store app, initialization fails with the install-or-update reason.
		activity.callNIAPNativeExtension("{\"invokeMethod\":\"INITIAP\",\"publicKey\":\"key\"}");
		waitFor("UnitySendMessage BillingManager InitializeCallback_Naver onFailNEED_INSTALL_OR_UPDATE_APPSTORE");
		KeyPair keys = keys();
		String publicKey = base64(keys.getPublic().getEncoded()), signature = sign(keys, "paid 1");
		// The signature is over paid 1, so it verifies and seq and code come back joined by |; the
		// same signature checked against paid 100 fails.
		activity.requestCheckVerify_Naver(publicKey, "paid 1", signature, "seq", "code");
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Naver seq|code");
		activity.requestCheckVerify_Naver(publicKey, "paid 100", signature, "seq", "code");
		waitFor("UnitySendMessage BillingManager PurchaseCallback_Naver failed");
	}

	@Test
	public void googleLicenceIsRefused() throws Exception {
		// The Google licence check is expected to answer DONT_ALLOW with exactly this suffix.
		start().requestCheckLVL("key");
		waitFor("UnitySendMessage AndroidManager onCheckLVL DONT_ALLOW561");
	}

	@Test
	public void naverLicenceAsksForTheStoreApp() throws Exception {
		// The Naver licence check answers RETRY with this suffix and also shows a dialog.
		start().requestCheckLicenseNaver("code");
		waitFor("UnitySendMessage AndroidManager onCheckLicenseNaver RETRY15206");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
