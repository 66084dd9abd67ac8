/*
 * Checks DeviceInfo's static helpers on the Robolectric application: HMAC-MD5 against the RFC 2202
 * test vector, the choice of device id, and the network queries driven through
 * ShadowConnectivityManager. The expected ids are computed with AESGetPuid.encrypt rather than
 * written out, so the tests hold whatever that cipher produces.
 */
package com.igaworks.adpopcorn.cores.common;

import static android.net.ConnectivityManager.*;
import static android.net.NetworkInfo.State.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.*;
import android.net.wifi.*;
import android.telephony.TelephonyManager;
import com.igaworks.core.AESGetPuid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void hmacMd5GivesRfc2202Vector() throws Exception {
		assertEquals("750c783e6ab0b503eaa86e310a5db738",
				DeviceInfo.hmacMd5("Jefe", "what do ya want for nothing?"));
	}

	@Test
	public void deviceIdIsEncryptedTelephonyIdElseEncryptedMac() throws Exception {
		// The permission makes the telephony id readable, and a MAC is set as well, so both
		// sources exist and the fallback shows once the telephony id is null.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);

		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals(AESGetPuid.encrypt("356938035643809"), DeviceInfo.getDeviceId(app));
		shadowOf(tm).setDeviceId(null);
		assertEquals(AESGetPuid.encrypt("00:11:22:33:44:55"), DeviceInfo.getDeviceId(app));
	}

	private static NetworkInfo network(int type, NetworkInfo.State state) {
		// DetailedState.valueOf(state.name()) works only for names that both enums share, such as
		// CONNECTED, CONNECTING and DISCONNECTED, the three used here.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
	}

	@Test
	public void connectionTypeChecksMobileBeforeWifi() {
		ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
		cm.setNetworkInfo(TYPE_WIFI, network(TYPE_WIFI, CONNECTED));
		// A mobile network that is still connecting beats a connected wifi network, so mobile is
		// checked first and counts as soon as it starts connecting; with both disconnected the
		// result is "unknown".
		cm.setNetworkInfo(TYPE_MOBILE, network(TYPE_MOBILE, CONNECTING));
		assertEquals("mobile", DeviceInfo.getConnectionType(app));
		cm.setNetworkInfo(TYPE_MOBILE, network(TYPE_MOBILE, DISCONNECTED));
		assertEquals("wifi", DeviceInfo.getConnectionType(app));
		cm.setNetworkInfo(TYPE_WIFI, network(TYPE_WIFI, DISCONNECTED));
		assertEquals("unknown", DeviceInfo.getConnectionType(app));

		// isNetworkConnected looks only at the active network, and a null active network means
		// false.
		cm.setActiveNetworkInfo(network(TYPE_WIFI, CONNECTED));
		assertTrue(DeviceInfo.isNetworkConnected(app));
		cm.setActiveNetworkInfo(null);
		assertFalse(DeviceInfo.isNetworkConnected(app));
	}
}
