package com.raltebex.autodriver.io.encryption;

import com.raltebex.autodriver.util.Helper;

/**
 * Encrypts the request envelopes and decrypts the replies with CriptoHelper. The key is
 * CriptoHelper.SHA256(), and the same string is the IV key.
 */
public class EncryptionHelper {

	public static String getEncription(String data) {
		try {
			String key = CriptoHelper.SHA256();
			return new CriptoHelper().encrypt(data, key, key);
		} catch (Exception e) {
			Helper.printStackTrace(e);
			return "";
		}
	}

	/**
	 * Gives "" for null, empty or undecryptable input.
	 */
	public static String getDecryption(String data) {
		if (Helper.isEmptyOrNull(data)) {
			return "";
		}
		try {
			String key = CriptoHelper.SHA256();
			return new CriptoHelper().decrypt(data, key, key);
		} catch (Exception e) {
			Helper.printStackTrace(e);
			return "";
		}
	}
}
