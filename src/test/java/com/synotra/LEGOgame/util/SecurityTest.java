/*
 * Checks Security.verifyPurchase with a fresh 2048-bit RSA key pair. Data signed with SHA1withRSA
 * by the private key, passed with the Base64 public key, must verify. Altered data, an empty or
 * malformed signature, and an empty or malformed key must each return false and not throw.
 */
package com.synotra.LEGOgame.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	@Test
	public void onlyDataSignedWithTheGivenKeyPasses() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		String data = "{\"purchaseToken\":\"token-1\"}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		// The signature and the X.509-encoded public key are both passed as Base64 without line
		// breaks.
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

		assertTrue(Security.verifyPurchase(key, data, signature));
		// Changing token-1 to token-2 keeps the same signature but breaks the match.
		assertFalse(Security.verifyPurchase(key, data.replace('1', '2'), signature));
		assertFalse(Security.verifyPurchase(key, data, ""));
		assertFalse(Security.verifyPurchase("", data, signature));
		assertFalse(Security.verifyPurchase("not a key", data, signature));
		// "%%%" is not valid Base64.
		assertFalse(Security.verifyPurchase(key, data, "%%%"));
	}
}
