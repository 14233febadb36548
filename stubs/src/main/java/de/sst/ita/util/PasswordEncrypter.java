// Stand-in for the document-server client library: derives a user's workflow password.
package de.sst.ita.util;

public class PasswordEncrypter {

    private PasswordEncrypter() {
    }

    /**
     * Derives a password from user and passcode: a 32-bit hash of both, written in base 36.
     * The result is 1 to 7 characters of digits and lower-case letters; the same input always
     * gives the same result. Null counts as the empty string.
     */
    public static String encryptPassword(String user, String passcode) {
        String text = (user == null ? "" : user) + "\n" + (passcode == null ? "" : passcode);
        int hash = 0x2F6B5A13;
        for (int i = 0; i < text.length(); i++) {
            hash = (hash ^ text.charAt(i)) * 0x01000193;
            hash = hash ^ (hash >>> 15);
        }
        return Long.toString(hash & 0xFFFFFFFFL, 36);
    }
}
