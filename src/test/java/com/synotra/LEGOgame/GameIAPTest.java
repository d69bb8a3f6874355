/*
 * Exercises GameIAP's static entry points the way the engine calls them, against the prices and
 * purchases held by BillingStandIn. Each test starts with BillingStandIn cleared and
 * GameIAP.billingClient set to null, then launches the game. FromNative_Init runs on its own
 * thread, because init blocks until work on the main looper has run. Results are read back through
 * the FromNative_ getters, the purchasedIndex field and Engine's call log.
 */
package com.synotra.LEGOgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.wb.goog.lbbg.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class GameIAPTest {
	private static final String[] SKUS = {"com.wb.goog.lbbg.goldbrickbundle1", "com.wb.goog.lbbg.goldbrickbundle2",
			"com.wb.goog.lbbg.goldbrickbundle3", "com.wb.goog.lbbg.goldbrickbundle4"};

	@Before
	public void startTheGame() throws Exception {
		// Both the billing state and the client field are static and outlive a single test, so
		// they are reset before every launch.
		BillingStandIn.clear();
		GameIAP.billingClient = null;
		Game.start();
	}

	/** Makes the call from the engine's thread, running the main looper whenever init waits. */
	private static void fromEngineThread(Runnable call) throws Exception {
		Thread engine = new Thread(call);
		engine.start();
		// The 10-second deadline stops a hung init from blocking the run forever; the assertion
		// after the loop then fails instead.
		long deadline = System.currentTimeMillis() + 10000;
		while (engine.isAlive() && System.currentTimeMillis() < deadline) {
			// The stack-trace check idles the looper only while the engine thread is parked in
			// waitSyncNotify, which is the point where init waits for main-thread work.
			if (engine.getState() == Thread.State.WAITING && Arrays.toString(engine.getStackTrace()).contains("waitSyncNotify")) {
				Game.idle();
			}
			// Joining for 5 ms polls the thread, so its state is checked again soon after each
			// idle.
			engine.join(5);
		}
		assertFalse("init still waits", engine.isAlive());
	}

	@Test
	public void initConnectsAndReadsPricesWhileNothingIsPaidFor() throws Exception {
		BillingStandIn.setPrice(SKUS[0], "1,99 €");

		fromEngineThread(GameIAP::FromNative_Init);

		assertTrue(GameIAP.FromNative_IsConnected());
		assertEquals("1,99 €", GameIAP.FromNative_GetPrice(0));
		// Index 1 has no price set and index 4 lies past the four SKUS, and both read back as an
		// empty string.
		assertEquals("", GameIAP.FromNative_GetPrice(1));
		assertEquals("", GameIAP.FromNative_GetPrice(4));
		assertFalse(GameIAP.FromNative_IsItemPurchased(0));
	}

	@Test
	public void aCancelledPurchaseLeavesNothingToCheckAndExitClearsThePendingIndex() throws Exception {
		fromEngineThread(GameIAP::FromNative_Init);

		// The purchase flow runs on the main looper, so idle() plays it out; with nothing placed
		// in BillingStandIn it ends with no purchase to check.
		GameIAP.FromNative_Purchase(1);
		Game.idle();

		assertFalse(GameIAP.FromNative_NeedToCheckPurchase());
		// purchasedIndex is set by hand so the test can show that FromNative_Exit puts it back to
		// -1.
		GameIAP.purchasedIndex = 1;
		GameIAP.FromNative_Exit();
		assertEquals(-1, GameIAP.purchasedIndex);
	}

	@Test
	public void aPurchaseThatTheGamesKeyDidNotSignIsNeitherOwnedNorConsumed() throws Exception {
		// The purchase JSON names SKUS[2] with token-3, and its signature is not one the game's
		// key produced.
		BillingStandIn.placePurchase(new Purchase("{\"productIds\":[\"" + SKUS[2] + "\"],\"purchaseToken\":\"token-3\"}", "c2lnbmF0dXJl"));

		fromEngineThread(GameIAP::FromNative_Init);
		GameIAP.FromNative_Consume();
		Game.idle();

		assertFalse(GameIAP.FromNative_IsItemPurchased(2));
		assertEquals(-1, GameIAP.purchasedIndex);
		// The purchase is still in the store's list and no consumed call reached the engine, so
		// Consume left it alone.
		assertEquals(1, BillingStandIn.getPurchases().size());
		assertTrue(Engine.callsStartingWith("consumed").isEmpty());
	}
}
