/*
 * Checks the account-signing helpers against the JDK. Base64Codec.encode must equal
 * java.util.Base64 for inputs of 0 to 9 bytes. HmacSha1Signer must equal a Base64-encoded
 * HMAC-SHA1 keyed with the secret followed by "&". Md5Digest must give the well-known lowercase
 * hex digest of "abc".
 */
package com.bravitor.account.security;

import static org.junit.Assert.assertEquals;

import java.util.Base64;
import java.util.Random;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class SigningTest {

    @Test
    public void base64MatchesTheStandardForEveryTailAndNegativeBytes() {
        // A fixed seed keeps the random bytes, and so any failure, the same on every run.
        Random random = new Random(7);
        // Lengths 0 to 9 hit each remainder mod 3 several times, so no padding, one "=" and two
        // "=" are all compared.
        for (int length = 0; length <= 9; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            if (length > 0) data[0] = (byte) 0xff;
            assertEquals("length " + length, Base64.getEncoder().encodeToString(data), Base64Codec.encode(data));
        }
    }

    @Test
    public void hmacSignsWithTheKeyFollowedByAmpersand() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret&".getBytes("UTF8"), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal("a=1&b=2".getBytes("UTF8")));
        assertEquals(expected, HmacSha1Signer.hmacSha1Base64("a=1&b=2", "secret"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.md5("abc"));
    }
}
