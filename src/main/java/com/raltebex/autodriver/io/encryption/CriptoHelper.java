/*
 * Provides AES-CBC with PKCS5 padding for strings, plus hex MD5 and SHA-256 digests and random hex
 * IV strings. encrypt and decrypt both go through encryptDecrypt. It packs the key and IV strings
 * into the instance's 32-byte and 16-byte buffers, so every call uses a 32-byte AES key.
 * Ciphertext travels as Base64. The Cipher and both buffers are instance fields reused on each
 * call, so concurrent calls on one instance share them.
 */
package com.raltebex.autodriver.io.encryption;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CriptoHelper {

	private enum EncryptMode {
		ENCRYPT, DECRYPT
	};

	/**
	 * Shared by every call and re-initialised in encryptDecrypt before each use.
	 */
	Cipher cipher;
	byte[] key;
	byte[] iv;

	public CriptoHelper() throws NoSuchAlgorithmException,
			NoSuchPaddingException {
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		key = new byte[32];
		iv = new byte[16];
	}

	/**
	 * Hex-encodes the 16-byte digest as 32 lowercase characters, padding each byte to two digits,
	 * so 0x0a becomes "0a" rather than "a". Input bytes use the platform default charset. Returns
	 * "" only when MD5 is unavailable.
	 */
	public static final String md5(final String toEncrypt) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(toEncrypt.getBytes());
			final byte[] bytes = digest.digest();
			final StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String s = Integer.toHexString(b & 0xFF);
				while (s.length() < 2)
					s = '0' + s;
				sb.append(s);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private String encryptDecrypt(String data, String realKey,
			EncryptMode mode, String ivKey)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		String output = "";

		// Lengths count UTF-8 bytes, not characters, so a 20-character key with one two-byte
		// character counts as 21.
		int keyLength = realKey.getBytes("UTF-8").length;
		// Key bytes beyond 32 and IV bytes beyond 16 are dropped. Shorter input overwrites only
		// its own length, and the remaining bytes are zero, as in a new instance.
		int keyCopyLength = (realKey.getBytes("UTF-8").length > key.length) ? key.length
				: keyLength;

		int ivLength = ivKey.getBytes("UTF-8").length;
		int ivCopyLength = (ivKey.getBytes("UTF-8").length > iv.length) ? iv.length
				: ivLength;

		/** pass key and IV into the fixed-size buffers **/
		Arrays.fill(key, (byte) 0);
		Arrays.fill(iv, (byte) 0);
		// Clearing first keeps bytes from an earlier, longer key or IV out of this call.
		System.arraycopy(realKey.getBytes("UTF-8"), 0, key, 0, keyCopyLength);
		System.arraycopy(ivKey.getBytes("UTF-8"), 0, iv, 0, ivCopyLength);

		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		// Base64 DEFAULT inserts line breaks into long output, and decryption reads the same
		// format back.
		if (mode.equals(EncryptMode.ENCRYPT)) {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] results = cipher.doFinal(data.getBytes("UTF-8"));
			output = Base64.encodeToString(results, Base64.DEFAULT);
		}

		if (mode.equals(EncryptMode.DECRYPT)) {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			// Decoding and the result string use the default charset, which is UTF-8 on Android. A
			// wrong key or IV usually surfaces to the caller as BadPaddingException.
			byte[] decodedValue = Base64.decode(data.getBytes(),
					Base64.DEFAULT);
			byte[] decryptedVal = cipher.doFinal(decodedValue);
			output = new String(decryptedVal);
		}
		return output;
	}

	/**
	 * Hashes a fixed passphrase and returns the first 32 of its 64 hex characters; the first
	 * branch is never taken because 64 exceeds 32. As a key, those 32 ASCII characters fill the
	 * 32-byte buffer exactly.
	 */
	public static String SHA256() throws UnsupportedEncodingException,
			NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update("YOUR_KEY_PASSPHRASE".getBytes("UTF-8"));

		byte[] digest = md.digest();
		StringBuffer hexString = new StringBuffer();

		for (byte b : digest) {
			hexString.append(String.format("%02x", b & 0xff));
		}
		int keyLength = 32;
		if (keyLength > hexString.toString().length()){
			return hexString.toString();
		}else
			return (hexString.toString()).substring(0, keyLength);
	}

	/**
	 * Takes plaintext encoded as UTF-8 and returns Base64 ciphertext.
	 */
	public String encrypt(String Data, String Key, String ivkey)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		return encryptDecrypt(Data, Key, EncryptMode.ENCRYPT, ivkey);
	}

	/**
	 * Expects Base64 ciphertext made with the same key and IV strings.
	 */
	public String decrypt(String Data, String Key, String ivkey)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		return encryptDecrypt(Data, Key, EncryptMode.DECRYPT, ivkey);
	}

	/**
	 * length only truncates the output. Sixteen random bytes give 32 hex characters, so any length
	 * above 32 still returns 32, and length 16 gives 16 characters, which fill the IV buffer
	 * exactly. A negative length makes substring throw.
	 */
	public static String generateRandomIV(int length) {

		SecureRandom random = new SecureRandom();
		byte bytes[] = new byte[16];
		random.nextBytes(bytes);
		StringBuffer hexString = new StringBuffer();
		// Convert the random bytes to a hex string.
		for (byte b : bytes) {
			hexString.append(String.format("%02x", b & 0xff));
		}
		// Return at most "length" hex characters, e.g. length 32 gives a
		// 32 character string such as 4e341d88003b6fc385f2eb52b89f7c03
		if (length > hexString.toString().length())
			return hexString.toString();
		else
			return hexString.toString().substring(0, length);
	}
}
