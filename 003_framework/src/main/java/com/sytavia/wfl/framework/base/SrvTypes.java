/*
 * Integer codes for server types and their short names; toString maps each code to its name and
 * any other value to "unknown".
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SrvTypes {

  private static final Log log = LogFactory.getLog(SrvTypes.class);

  public static final int WFLADM  = 0;
  public static final int WFLWFS  = 1;
  public static final int WFLAPI  = 2;
  public static final int WFLETK  = 3;
  public static final int JSRV    = 4;

  public static String toString (final int srvType) {
    switch(srvType) {
      case WFLADM  : return "adm";
      case WFLWFS  : return "wfs";
      // WFLAPI's name is "srv".
      case WFLAPI  : return "srv";
      case WFLETK  : return "etk";
      case JSRV    : return "jsrv";

      default             : return "unknown";
    }
  }
}
