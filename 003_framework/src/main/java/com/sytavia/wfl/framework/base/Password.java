/*
 * Holds a password and derives a scrambled form lazily. The first getEncryptedPwd call runs
 * encryptPasswd and caches the result, and later calls return the cached string.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class Password {

  private static final Log log = LogFactory.getLog(Password.class);
                                   
  private String     passwdOrig = null;
  private String     passwdEncr = null;

  public Password(String passwd) {
    this.passwdOrig = passwd;
  }

  public String getEncryptedPwd() {

    if (passwdEncr == null) passwdEncr = encryptPasswd();
    return passwdEncr;
  }

  public String getOriginalPwd() {
    return passwdOrig;

  }
  /**
   * Reverses the text, then replaces each character found in the code table with the table
   * character i places further on, wrapping once past the end, where i is its position in the
   * reversed text. Characters absent from the table stay as they are, so the result has the
   * input's length.
   */
  private String encryptPasswd() {
    String codevalues = null;
    String tmpstr     = "";
    char   tmpchar    = '0';
    int i, j;
    codevalues = "U_Va-AbWDcBCdGeFXEfghiTjkKlmnHIJopqNrstLMuvOwxyPz01RZS23Q45Y6789";
    int base   = codevalues.length();

    // Prepending each character builds the reversed string.
    for (i = 0;i < passwdOrig.length(); i++) tmpstr = passwdOrig.charAt(i) + tmpstr;

    for (i = 0;i < tmpstr.length(); i++) {
      for (j = 0;j < codevalues.length(); j++) {
        tmpchar = tmpstr.charAt(i);
        if (codevalues.charAt(j) == tmpstr.charAt(i)) {
          j = j + i;
          if (j >= base) j = j - base;
          tmpchar = codevalues.charAt(j);
          break;
        }
      }
      tmpstr = tmpstr.substring(0, i) + tmpchar + tmpstr.substring(i + 1);
    }

    passwdEncr = tmpstr;
    return passwdEncr;
  }
}
