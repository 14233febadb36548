package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Entry point for opening sessions; setServer and setSystem choose the target used for logins.
 * systemLogin needs an existing system session and a document server, while userConnect reuses an
 * existing user session instead of a password. testServer takes its own server and system names
 * and does not change the active ones.
 */
public interface IWFFrame
{
	/**
	 * Diese Methode liefert den zurzeit aktiven Server.
	 * 
	 * @return Serveradresse.
	 */
	public abstract String getServer();

	/**
	 * Diese Methode liefert das zurzeit aktive System.
	 * 
	 * @return System, das für die Anmeldung verwendet wird.
	 */
	public abstract String getSystem();

	/**
	 * Diese Methode setzt den aktiven Server.
	 * 
	 * @param servername
	 *            Server.
	 */
	public abstract void setServer(String servername);

	/**
	 * Diese Methode setzt das aktive System.
	 * 
	 * @param systemname
	 *            System.
	 */
	public abstract void setSystem(String systemname);

	/**
	 * Stellt die Verbindung zum Server als Systembenutzer her.
	 * 
	 * @param password
	 *            Passwort.
	 * @param urSystem
	 *            Sitzung mit dem System.
	 * @param docServer
	 *            Dokumentenserver.
	 * @return Sitzung mit dem Server.
	 * @exception BpmLineException
	 */
	public abstract IWFSession systemLogin(String password, ISession urSystem, IDocumentServer docServer)
			throws BpmLineException;

	/**
	 * Führt einen Verbindungstest zum Server aus.
	 * 
	 * @param serverName
	 *            Serveradresse.
	 * @param systemName
	 *            Systemname.
	 * @return Der Rückgabewert der Operation.
	 * @exception BpmLineException
	 */
	public abstract boolean testServer(String serverName, String systemName) throws BpmLineException;

	/**
	 * Stellt die Verbindung zum Server für eine bestehende Benutzersitzung her.
	 * 
	 * @param urSession
	 *            Sitzung des Benutzers.
	 * @param docServer
	 *            Dokumentenserver.
	 * @return Sitzung mit dem Server.
	 * @exception BpmLineException
	 */
	public abstract IWFSession userConnect(ISession urSession, IDocumentServer docServer) throws BpmLineException;

	/**
	 * Liefert die Server-Version in einem String.
	 */
	public abstract String getServerVersion() throws BpmLineException;

}
