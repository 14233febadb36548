/*
 * Entry point that holds server, system and code page settings and opens IWFSession objects,
 * either by systemLogin with a user name or by userConnect.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFFrame
{
  /**
   * Unlike the other methods here, the server, system and code page accessors declare no checked
   * exception.
   */
  public abstract String getServer();

  public abstract void setServer(String server);

  public abstract String getSystem();

  public abstract void setSystem(String system);

  public abstract boolean testServer(String server, String system)
    throws BpmLineException;

  public abstract IWFSession systemLogin(String username, ISession itaSystem, IDocumentServer iServer)
    throws BpmLineException;

  public abstract IWFSession userConnect(ISession itaSystem, IDocumentServer iServer)
    throws BpmLineException;

  public abstract String getServerVersion()
    throws BpmLineException;

  public abstract String getCodePage();

  public abstract void setCodePage(String codePage);
}
