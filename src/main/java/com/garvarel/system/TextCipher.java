package com.garvarel.system;

/**
 * STAND-IN for the registration key decoder. It recognises no key: indexOfHash always returns -1
 * and decrypt always returns "". The registration check stays in force, so every key entered or
 * stored is refused as "Unknown registration key", the licensee stays empty and the program runs
 * unregistered, with its limits.
 */
public final class TextCipher {

	private TextCipher() {
	}

	/**
	 * Below zero means the key is not recognised. Always -1 here.
	 */
	public static int indexOfHash(String key) {
		return -1;
	}

	/**
	 * An empty result means the key could not be decoded. Always "" here.
	 */
	public static String decrypt(String key) {
		return "";
	}
}
