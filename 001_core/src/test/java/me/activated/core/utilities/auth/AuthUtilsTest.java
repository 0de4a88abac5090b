package me.activated.core.utilities.auth;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * A staff member's code is the time-based one-time password (RFC 6238: HMAC-SHA1, 30-second
 * steps, six digits) of their secret key.
 */
class AuthUtilsTest {

    /**
     * The RFC 6238 test secret "12345678901234567890", in the base 32 that keys are kept in.
     */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    private static int code(long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xF;
        return (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF) % 1_000_000;
    }

    @Test
    void acceptsTheCodeOfNowAndRefusesAnother() throws Exception {
        long step = System.currentTimeMillis() / 30_000;
        assertTrue(AuthUtils.checkCode(SECRET, code(step)));

        Set<Integer> near = new HashSet<>();
        for (long s = step - 2; s <= step + 2; s++) near.add(code(s));
        int wrong = 0;
        while (near.contains(wrong)) wrong++;
        assertFalse(AuthUtils.checkCode(SECRET, wrong));
    }
}
