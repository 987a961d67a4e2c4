/*
 * Hashes a string's default-charset bytes and returns lower-case hex.
 */
package com.bravitor.account.security;

import java.security.MessageDigest;

public class Md5Digest
{
	public static String md5(String text)
	{
		return digest("MD5", text);
	}

	public static String digest(String algorithm, String text)
	{
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(text.getBytes());

			StringBuffer buffer = new StringBuffer();
			byte[] bytes = digest.digest();
			for (int i = 0; i < bytes.length; i++) {
				int mdval = bytes[i] & 0xFF;
				// Pads small values, so 0x0A becomes "0a" and MD5 gives 32 characters.
				if (mdval < 16) {
					buffer.append('0');
				}
				buffer.append(Integer.toHexString(mdval));
			}

			return buffer.toString();
		}
		catch (Exception e)
		{
		}
		// Unknown algorithms and a null text both end here with an empty string.
		return "";
	}
}
