/*
 * Encrypts and decrypts strings with AES, with the cipher text carried as Base64. Both directions
 * build a fresh Cipher through cipher(), so a round trip works only when both calls get the same
 * key string. Failures are logged and returned as null rather than thrown.
 */
package kr.co.tordevan.pdgame;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a key made from the SHA-256 of the key string's bytes; the cipher text is Base64.
 * null in gives null out, and text that does not decrypt also gives null.
 */
public class DataCrypto {

	public String getEncryptionString(String keyString, String text) {
		if (text == null)
			return null;
		try {
			// UTF-8 bytes go in and raw cipher bytes come out; NO_WRAP keeps the Base64 on one
			// line, with no line breaks inside it.
			byte[] out = cipher(Cipher.ENCRYPT_MODE, keyString).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			Log.e("", "### encrypt", e);
			return null;
		}
	}

	public String getDecryptionString(String keyString, String text) {
		if (text == null)
			return null;
		try {
			// Base64.decode throws IllegalArgumentException on text that is not Base64, so that
			// case also ends as null instead of reaching the caller.
			byte[] out = cipher(Cipher.DECRYPT_MODE, keyString).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e("", "### decrypt", e);
			return null;
		}
	}

	private Cipher cipher(int mode, String keyString) throws GeneralSecurityException {
		// SHA-256 always gives 32 bytes, so the key is a 256-bit AES key whatever the length of
		// keyString. A null keyString throws NullPointerException here, and nothing catches it.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}
}
