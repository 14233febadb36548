/*
 * Builds a password by encrypting the user name with itself as passcode, then left-padding the
 * result with zeros to at least eight characters.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import de.sst.ita.util.PasswordEncrypter;

public class PasswordUtil {
	private static String createPassword(String user, String passcode) {
		String password = "";
		password = PasswordEncrypter.encryptPassword(user, passcode);
		String encrPassword = "";
		// For example, a five-character result gets three zeros in front; results of eight or more
		// characters are unchanged.
		if (password.length() < 8) {
			for (int i = 0; i < 8 - password.length(); i++) {
				encrPassword = encrPassword + "0";
			}
		}
		encrPassword = encrPassword + password;
		return encrPassword;
	}

	public static String createPassword(String user) {
		return createPassword(user, user);
	}
}
