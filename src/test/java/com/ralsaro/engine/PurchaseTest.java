package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	static final String NOADS = "reliclooter_shop_noads", SPACK = "reliclooter_shop_spack";

	/**
	 * Call this after any Store.reset that sets ownership or query failure, because the restore
	 * this start triggers reads that state.
	 */
	static EngineActivity start() throws InterruptedException
	{
		IabHelper.addSku(NOADS, 1990000, "EUR");
		IabHelper.addSku(SPACK, 990000, "EUR");
		EngineActivity activity = Device.launch();
		Device.firstFrame(activity, 1280, 720);
		Device.glIdle(activity);
		return activity;
	}

	static String last()
	{
		List<String> calls = Device.engineCalls();
		// Fails with IndexOutOfBoundsException if no engine call has been made yet.
		return calls.get(calls.size() - 1);
	}

	@After
	public void clear()
	{
		Store.reset(false);
		ReflectionHelpers.setStaticField(GoogleIAP.class, "RestoreCode", IAPHandler.INIT_RESTORE);
	}

	@Test
	public void restoresAtStartThenBuys() throws Exception
	{
		Store.reset(false, NOADS, SPACK);
		EngineActivity activity = start();
		IAPHandler iap = activity.mIAPHandler;

		// Owned: the permanent item is reported and remembered, the consumable consumed.
		List<String> calls = Device.engineCalls();
		assertTrue(calls.contains("nativePurchaseSucceeded(" + NOADS + ", 0)"));
		assertFalse(calls.contains("nativePurchaseSucceeded(" + SPACK + ", 0)"));
		assertTrue(calls.contains("nativeRestoreSucceeded(1)"));
		assertTrue(iap.isPurchased(NOADS));
		assertFalse(iap.isPurchased(SPACK));
		assertFalse(Store.owns(SPACK));
		// The 1990000 micros from start() are expected back as 1990000 / 1000000 = 1.99; SPACK
		// still has its price though it was consumed.
		assertEquals(1.99f, iap.getIAPValue(NOADS), 1e-6f);
		assertEquals(0.99f, iap.getIAPValue(SPACK), 1e-6f);
		assertEquals("EUR", iap.getCurrency());

		// Unpaid fails; paid succeeds and is consumed; already owned (response 7) succeeds.
		iap.purchase(SPACK);
		assertEquals("nativePurchaseFailed(" + SPACK + ", 0)", last());
		Store.pay(SPACK);
		iap.purchase(SPACK);
		assertEquals("nativePurchaseSucceeded(" + SPACK + ", 0)", last());
		assertFalse(Store.owns(SPACK));
		// NOADS is still owned, so the helper answers response 7, and the handler is expected to
		// report this as a success.
		iap.purchase(NOADS);
		assertEquals("nativePurchaseSucceeded(" + NOADS + ", 0)", last());

		iap.restorePurchases();
		shadowOf(Looper.getMainLooper()).idle();
		Device.glIdle(activity);
		// The second restore is expected to pass 2 where the restore at start passed 1, once both
		// the main looper and the GL queue are drained.
		assertEquals("nativeRestoreSucceeded(2)", last());

		activity.onActivityResult(GoogleIAP.RC_REQUEST, Activity.RESULT_OK, null);
		activity.onDestroy();
		List<ShadowLog.LogItem> billing = ShadowLog.getLogsForTag("IabHelper");
		// RC_REQUEST is expected to be 10001 and -1 is Activity.RESULT_OK; onDestroy must dispose
		// the helper after that result.
		assertEquals("activity result 10001 -1", billing.get(billing.size() - 2).msg);
		assertEquals("disposed", billing.get(billing.size() - 1).msg);
	}

	@Test
	public void failedQueryFallsBackToCachedPrices() throws Exception
	{
		Store.reset(false);
		start();
		// Set after the first start, so that start's query succeeds and stores the prices; only
		// the second start meets the failure.
		Store.reset(true);
		// A new process: a fresh GoogleIAP whose query fails finds the prices in the preferences.
		IAPHandler iap = start().mIAPHandler;
		assertEquals("nativeRestoreFailed(1)", last());
		assertEquals(1.99f, iap.getIAPValue(NOADS), 1e-6f);
		// An SKU that was never cached gives 0 rather than an error.
		assertEquals(0f, iap.getIAPValue("reliclooter_shop_coindouble"), 0f);
	}
}
