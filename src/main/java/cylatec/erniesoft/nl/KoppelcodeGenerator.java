/*
 * Derives a short uppercase key from a domain and the current clock hour, which Upload,
 * DonwloadBestand and AppUpdateService-independent SOAP calls send as "Key".
 */
package cylatec.erniesoft.nl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KoppelcodeGenerator {
    public static String Generate(String domain, int keyLength) {
        try {
            // Seconds since the epoch divided by 3600 gives an hour count, so the key stays the
            // same for a whole hour and then changes.
            String combined = domain + "_" + ((System.currentTimeMillis() / 1000L) / 3600);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(combined.getBytes());
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < keyLength; i++) {
                // Maps each unsigned hash byte into 'A'..'Z', e.g. 200 % 26 = 18, and 18 + 65
                // gives 'S'. SHA-256 yields 32 bytes, so keyLength must not exceed 32.
                char c = (char) ((hash[i] & 0xFF) % 26 + 65); // A-Z
                key.append(c);
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
