/*
 * Robolectric tests that PrefManager stores strings encrypted under "!TAG_" plus the index and
 * returns them decrypted, that its ints can be read back through FileManager, that createIfMissing
 * keeps existing data, and that DataCrypto fails on a wrong key or broken text.
 */
package kr.co.tordevan.pdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void stringIsKeptEncryptedAndGivenBack() {
		new PrefManager(a).putExtraString(4, "비밀 value");
		// Reads the raw preference without going through PrefManager, so the next assertions check
		// the stored ciphertext; mode 0 is MODE_PRIVATE.
		String stored = a.getSharedPreferences("SHARED_TOUCHGIRL", 0).getString("!TAG_4", null);
		assertNotNull(stored);
		assertNotEquals("비밀 value", stored);
		assertEquals("비밀 value", new PrefManager(a).getExtraString(4));
		// An index that was never written yields null.
		assertNull(new PrefManager(a).getExtraString(5));
	}

	@Test
	public void intsGoThroughFileManagerAndOutlastIt() {
		new PrefManager(a).putExtraInt(2, 77);
		assertEquals(77, new FileManager(a).getExtraInt(2));
		assertEquals(77, new PrefManager(a).getExtraInt(2));
		// An int index that was never written reads as 0.
		assertEquals(0, new PrefManager(a).getExtraInt(9));
	}

	@Test
	public void firstRunCheckCreatesTheStoreAndKeepsAnExistingOne() {
		FileManager fm = new FileManager(a);
		fm.createIfMissing();
		assertEquals(0, fm.getExtraInt(1));
		fm.putExtraInt(1, 3);
		// A second call on a store that already exists must leave the 3 written above intact.
		new FileManager(a).createIfMissing();
		assertEquals(3, new FileManager(a).getExtraInt(1));
	}

	@Test
	public void wrongKeyOrBrokenTextDoesNotDecrypt() {
		DataCrypto crypto = new DataCrypto();
		String sealed = crypto.getEncryptionString("key one", "text");
		// This also passes if decryption returns null.
		assertNotEquals("text", crypto.getDecryptionString("key two", sealed));
		assertNull(crypto.getDecryptionString("key one", "not base64 !!"));
	}
}
