/*
 * Computes an HMAC-SHA1 over a string, keyed by the given key plus '&', returning raw bytes or
 * Base64 text.
 */
package com.bravitor.account.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Signer
{
	public static byte[] hmacSha1(String value, String key) {
		try {
			// Holds the message bytes, not the key.
			byte[] keyBytes = value.getBytes("UTF8");

			// The signing key is the given key followed by "&"
			byte[] secretBytes = (key + "&").getBytes("UTF8");

			SecretKeySpec signingKey = new SecretKeySpec(secretBytes, "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");

			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(keyBytes);

			return rawHmac;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a missing algorithm, is printed and yields null.
		return null;
	}

	public static String hmacSha1Base64(String value, String key)
	{
		byte[] rawHmac = hmacSha1(value, key);
		// A 20-byte MAC encodes to 28 characters ending in one '='.
		return new String(Base64Codec.encode(rawHmac));
	}
}
