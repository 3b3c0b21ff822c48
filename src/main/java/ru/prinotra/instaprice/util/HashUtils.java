/*
 * Hashes a string with SHA-1 into uppercase hex. It returns null when SHA-1 is unavailable.
 */
package ru.prinotra.instaprice.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    public static String sha1Hex(String message) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {

            return null;
        }
        md.reset();
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently on
        // other platforms.
        final byte[] bytes = md.digest(message.getBytes());

        // The width is two digits per byte, so SHA-1's 20 bytes become "%040X". Leading zero bytes
        // are kept as zeros.
        return String.format("%0" + (bytes.length << 1) + "X", new BigInteger(1, bytes));
    }

}
