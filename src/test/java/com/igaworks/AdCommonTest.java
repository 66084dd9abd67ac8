/*
 * Robolectric tests of ad SDK helpers: the style store, locale-based coupon texts, the impression
 * DAO factory and the debug logger. Tests that change static or JVM-wide state, such as the style
 * objects, the default locale and SdkConfig.debugMode, reset it at the start or restore it in
 * finally blocks.
 */
package com.igaworks;

import static org.junit.Assert.*;

import android.app.Application;
import android.util.Log;
import com.igaworks.adpopcorn.cores.SdkConfig;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.dao.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdCommonTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaces both static style objects with fresh defaults, as a restarted process would see
	 * them, so what initCustomDesign brings back can only come from what it saved earlier.
	 */
	private static void newProcess() {
		AdPOPcornStyler.offerwall = new AdPOPcornStyler.OfferwallStyle();
		AdPOPcornStyler.eventView = new AdPOPcornStyler.EventViewStyle();
	}

	@Test
	public void stylerKeepsMemoryValuesAndRestoresStoredOnes() {
		newProcess();
		AdPOPcornStyler.offerwall.Title = "Offers";
		AdPOPcornStyler.eventView.BackgroundColor = 0xFF112233;
		AdPOPcornStyler.initCustomDesign(app);
		assertEquals("Offers", AdPOPcornStyler.offerwall.Title);

		// After the reset, a value set in memory (Mine) wins over the stored Title, while the
		// unset background color comes back from the first call.
		newProcess();
		AdPOPcornStyler.offerwall.Title = "Mine";
		AdPOPcornStyler.initCustomDesign(app);
		assertEquals("Mine", AdPOPcornStyler.offerwall.Title);
		assertEquals(0xFF112233, AdPOPcornStyler.eventView.BackgroundColor);
	}

	@Test
	public void couponStringsFollowTheLocale() {
		// The default locale is JVM-wide, so it is restored in finally for later tests.
		Locale before = Locale.getDefault();
		CouponLanguage coupon = CouponLanguage.getInstance(app);
		try {
			Locale[] locales = {Locale.KOREA, Locale.JAPAN, Locale.CHINA, Locale.TAIWAN, Locale.US};
			String[] confirm = {"확 인", "確 認", "确 认", "确 认", "Confirm"};
			for (int i = 0; i < locales.length; i++) {
				Locale.setDefault(locales[i]);
				// Texts are chosen when setMessageByLocale runs, so it is called again after each
				// locale change.
				coupon.setMessageByLocale();
				assertEquals(confirm[i], coupon.getMessageByLocale(CouponLanguage.CONFIRM));
			}
			// An unknown key yields an empty string, not null.
			assertEquals("", coupon.getMessageByLocale("no_such_key"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void daoFactoryPicksBySchemeAndPolicy() {
		// The scheme must be impression, and the policy then picks the session-count or the
		// persistent singleton; any other scheme gives null.
		assertSame(CPESessionImpressionDAO.getInstance(),
				CPEImpressionDAOFactory.getImpressionDAO("impression", "session_count", 0));
		assertSame(CPEPersistImpressionDAO.getInstance(),
				CPEImpressionDAOFactory.getImpressionDAO("impression", "daily_count", 0));
		assertNull(CPEImpressionDAOFactory.getImpressionDAO("click", "session_count", 0));
	}

	@Test
	public void loggerWritesTheCallerLineOnlyInDebugMode() {
		Logger logger = new Logger();
		// With debugMode off nothing is logged, so the only item must be the loud call, at debug
		// level.
		logger.logWithStackTrace("AP", new Throwable().getStackTrace(), "quiet", 2);
		SdkConfig.debugMode = true;
		try {
			logger.logWithStackTrace("AP", new Throwable().getStackTrace(), "loud", 2);
		} finally {
			SdkConfig.debugMode = false;
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AP");
		assertEquals(1, logs.size());
		assertEquals(Log.DEBUG, logs.get(0).type);
		assertTrue(logs.get(0).msg.endsWith("_MESSAGE_ = loud"));
	}
}
