package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hält die Verbindungsdaten.
 *
 */
abstract class Connections implements java.lang.Cloneable
{
	private static final Log log = LogFactory.getLog(Connections.class);
	private ApiConnection adm;
	private ApiConnection srv;
	private ApiConnection wfs;
	private final static int GET_UNIQUE_FILENAME = 50;
	private final static int UNIQUE_FILENAME = 6;

	/** Registrieren von vordefinierten Funktionsdefinitionen. */
	static {
		// Funktion zum zuweisen eines eindeutigen Dateinamens

		// Senden - keine Felder
		List sndSlots = new ArrayList();
		// Empfangen - Dateinamen als String
		List rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(UNIQUE_FILENAME, null, 1, false));

		// Verbindungstyp 2: API-Server-Verbindung
		ApiDefinition definition = new ApiDefinition(
			2,
			"ApiServer",
			GET_UNIQUE_FILENAME,
			sndSlots,
			rcvSlots
		);
		ApiSystem.addDefinition(definition);
	}


	/**
	 * Es werden alle relevanten Ports übergeben.
	 *
	 * @param host          Rechner für Connections.
	 * @param admPort	Port für Administrations-Verbindung.
	 * @param srvPort	Port für API-Server-Verbindung.
	 * @param wfsPort 	Port für Workflow-System-Verbindung.
	 */
	public Connections (
		String host,
		int admPort,
		int srvPort,
		int wfsPort
	)
	{
		adm = new ApiAdmConnection(host, admPort, this);
		srv = new ApiApiConnection(host, srvPort, this);
		wfs = new ApiWfsConnection(host, wfsPort, this);

	}

	/** @return Host des ApiServers. */
	public String getHost()
	{
		return adm.getHost();
	}

	/** @return Port des ApiServers. */
	public int getSrvPort()
	{
		return srv.getPort();
	}

	/** @return Port der Administrations-Verbindung. */
	public int getAdmPort() {
		return adm.getPort();
	}

	/** @return Port der Workflow-System-Verbindung. */
	public int getWfsPort() {
		return wfs.getPort();
	}

	/**
	 * @return Der Socket-Timeout am ApiServer.
	 */
	public abstract int getSocketTimeout();

    /**
     * @return The code page used by this Connection.
     */
    public abstract String getCodePage();


	/**
	 * Erzeugt eine Kopie dieses Objektes mit eigenen Kopien der Verbindungen.
	 */
	public Object clone()
	{
		try {
			// super.clone() copies the three connection references as they are; each is replaced
			// by its own clone so the copy never shares a connection with this object.
			Connections c = (Connections) super.clone();
			c.adm = (ApiConnection) adm.clone();
			// Each cloned connection still points back at the original Connections; it is
			// repointed to the copy so later sends route through the clone.
			c.adm.connections = c;
			c.srv = (ApiConnection) srv.clone();
			c.srv.connections = c;
			c.wfs = (ApiConnection) wfs.clone();
			c.wfs.connections = c;
			return c;
		} catch (java.lang.CloneNotSupportedException e) {
			throw new java.lang.RuntimeException(e);
		}
	}


	/**
	 * Ausführen der Funktion unter der angegebenen Session.
	 *
	 * @param fun	API-Funktion
	 * @param sid	Session-ID
	 *
	 * @return Antwort vom API Server
	 *
	 * @exception ApiException
	 * @exception ApiServerException
	 */
	public ApiResult execute(ApiFunction fun, int sid)
		throws ApiException, ApiServerException
	{
		return execute(fun, sid, null);
	}

	/**
	 * origFunction is handed through to the connection unchanged; the two-argument form passes
	 * null.
	 */
	public ApiResult execute(ApiFunction fun, int sid, ApiFunction origFunction)
		throws ApiException, ApiServerException
	{
		ApiResult res = null;

		if (log.isInfoEnabled()) {
			log.info("execute function - " + fun + "; " + sid + "; " + origFunction);
		}

		ApiConnection conn = null;

		// 0 = Administration, 1 = Workflow-System, 2 = API-Server
		switch (fun.getConnectionType()) {
			case 0:
				conn = adm;
				break;
			case 1:
				conn = wfs;
				break;
			case 2:
				conn = srv;
				break;
			default:
				// Only connection types 0, 1 and 2 are routed; any other type fails with
				// ApiException 100 before anything is sent.
				throw new ApiException(100);
		}

		res = conn.send(fun, sid, origFunction);
		// A result whose status is false is returned as null, not thrown, so callers that read a
		// record set from it must expect null.
		return (res != null && res.getStatus()) ? res : null;
	}

	/**
	 * Bezieht Workflow-Datei vom Server.
	 *
	 * @param serverFilename	Der Dateiname in welchem die Datei auf dem Server liegt.
	 * @param dir	Verzeichnis auf welches sich das Remote-File bezieht.
	 *
	 * @return Dateiname mit dem die Datei lokal abgelegt wurde.
	 *
	 * @exception ApiException
	 * @exception ApiServerException
	 */
	public String getFile(
		ApiSystem apiSystem,
		String serverFilename,
		int sid,
		int dir
		)
		throws ApiException, ApiServerException
	{
		return getFile(apiSystem, sid, serverFilename, dir, null, null);
	}

	/**
	 * Bezieht Workflow-Datei vom Server und schreibt sie in den angegebenen Stream.
	 *
	 * @param serverFilename Der Dateiname in welchem die Datei auf dem Server liegt.
	 *
	 */
	public void getFile(
		ApiSystem apiSystem,
		String serverFilename,
		int sid,
		int dir,
		OutputStream dest)
		throws ApiException, ApiServerException
	{
		getFile(apiSystem, sid, serverFilename, dir, null, dest);
	}

	public String getUniqueFileName(
		ApiSystem apiSystem,
		int sid)
		throws ApiException, ApiServerException
	{
		ApiFunction fun = new ApiFunction(apiSystem, "ApiServer", GET_UNIQUE_FILENAME);
		
    	ApiResult res = execute(fun, sid);
    	// A failed status gives a null result: no name to put a file under.
    	if (res == null)
    		throw new ApiServerException(2, "no unique file name from the server");
    	ApiRecordSet rs = res.getRecordSet(-1);
		Enumeration enumR = rs.enumRecords();

		ApiRecord rec = (ApiRecord) enumR.nextElement();
		return rec.getValue(UNIQUE_FILENAME).asString();
	}

	/**
	 * Schreibt Workflow-Datei unter einem eindeutigen Dateinamen zum Server.
	 *
	 * @param localFilename Der Dateiname mit welchem die Datei abgelegt werden soll.
	 *
	 * @return Serverseitig verwendeter Dateiname.
	 *
	 * @exception ApiException
	 * @exception ApiServerException
	 */
	public String putFile(
		ApiSystem apiSystem,
		String localFilename,
		int sid
		)
		throws ApiException, ApiServerException
	{
		// A fresh server name is fetched first, so putting a file costs two round trips; the file
		// always goes to path type 1.
		return putFile(apiSystem, localFilename, /* fileContent= */ null, getUniqueFileName(apiSystem, sid), sid, 1);
	}
	
	/**
	 * Schreibt InputStream als Workflow-Datei unter einem eindeutigen Dateinamen
	 * zum Server.
	 *
	 * @param fileContent InputStream mit welchem die Datei abgelegt werden soll.
	 *
	 * @return Serverseitig verwendeter Dateiname.
	 *
	 * @exception ApiException
	 * @exception ApiServerException
	 */
	public String putFile(
		ApiSystem apiSystem,
		InputStream fileContent,
		int sid
		)
		throws ApiException, ApiServerException
	{
		return putFile(
			apiSystem, 
			/* localFilename= */ null, 
			fileContent, 
			getUniqueFileName(apiSystem, sid), 
			sid, 
			1);
	}

	/**
	 * Schreibt Workflow-Datei zum Server.
	 *
	 * @param localFilename Der Dateiname mit welchem die Datei abgelegt werden soll.
	 * @param serverFilename Der Dateiname in welchem die Datei auf dem Server liegt.
	 * @param dir			Verzeichnis auf welches sich das Remote-File bezieht.
	 *
	 * @return Serverseitig verwendeter Dateiname.
	 *
	 * @exception ApiException
	 * @exception ApiServerException
	 */
	public String putFile(
		ApiSystem apiSystem,
		String localFilename,
		String serverFilename,
		int sid,
		int dir
		)
		throws ApiException, ApiServerException
	{
			return putFile(apiSystem, localFilename, null, serverFilename, sid, dir);
	}

	/**
	 * Schreibt InputStream als Workflow-Datei zum Server.
	 *
	 * @param fileContent InputStream mit welchem die Datei abgelegt werden soll.
	 * @param serverFilename Der Dateiname in welchem die Datei auf dem Server liegt.
	 * @param dir			Verzeichnis auf welches sich das Remote-File bezieht.
	 *
	 * @return Serverseitig verwendeter Dateiname.
	 *
	 * @exception ApiException
	 * @exception ApiServerException
	 */
	public String putFile(
		ApiSystem apiSystem,
		InputStream fileContent,
		String serverFilename,
		int sid,
		int dir
		)
		throws ApiException, ApiServerException
	{
			return putFile(apiSystem, null, fileContent, serverFilename, sid, dir);
	}

	/** Streams werden erst ab Kompatibilitätsstufe 8 unterstützt. */
	private void ensureStreamSupport() throws ApiException
	{
		int n = getCurrentCompatibilityLevel();
		// Levels below 8 reject stream arguments before any request is built, so nothing is sent
		// to the server.
		if (n < 8) {
			throw new ApiException(115, "actual compatibility-level: " + n);
		}
	}

	private String putFile(
			ApiSystem apiSystem, 
			String localFilename,
			InputStream fileContent,
			String serverFilename,
			int sid,
			int dir)
		throws ApiException, ApiServerException
	{

		if (log.isDebugEnabled()) {
			log.debug("putFile - enter - " + localFilename + "; " + serverFilename + "; " + sid + "; " + dir);
		}

		ApiFunction fun;
		ApiRecord rec;

		fun = new
			ApiFunction(apiSystem, "ApiWfsConnection", 7002);

		// Felder: 2 = Pfadtyp, 1 = Serverdatei, 3 = lokale Datei, 4 = Dateiinhalt
		rec = fun.getRecordDefinition();
		rec.addValue(2, dir);
		rec.addValue(1, serverFilename);

		if (localFilename != null) {
			rec.addValue(3, localFilename);
		}
		
		// File name and stream may both be set; the compatibility check runs only when a stream is
		// given.
		if (fileContent != null) {
			ensureStreamSupport();
			rec.addValue(4, fileContent);
		}

		fun.addRecord(rec);
		execute(fun, sid);

		// Returns the name that was passed in, not a value read back from the server.
		return serverFilename;
	}

	public void delFile(
		ApiSystem apiSystem,
		String serverFilename,
		int sid
		)
	throws ApiException, ApiServerException
	{

		if (log.isDebugEnabled()) {
			log.debug("delFile - enter - " + serverFilename + "; " + sid);
		}

		ApiFunction fun;
		ApiRecord rec;

		fun = new
			ApiFunction(apiSystem, "ApiWfsConnection", 7003);

		rec = fun.getRecordDefinition();
		// Deletion always uses path type 1, whatever path type the file was written with.
		rec.addValue(2, 1);
		rec.addValue(1, serverFilename);

		fun.addRecord(rec);

		execute(fun, sid);
	}

	public ApiResult getListFileResult(ApiFunction fun, String serverFilename, int sid)
	throws ApiException, ApiServerException
	{
		if (log.isDebugEnabled()) {
			log.debug("getListFileResult - enter - " + fun + "; " + serverFilename + "; " + sid);
		}

		ApiDefinition def = fun.getFunctionDefinition();
		ApiFunction wfsFun = new
			ApiFunction(def.getApiSystem(), "ApiWfsConnection", 7999);

		ApiRecord rec = wfsFun.getRecordDefinition();
		rec.addValue(2, 1);
		rec.addValue(1, serverFilename);
		wfsFun.addRecord(rec);

		ApiDefinition wfsDef = wfsFun.getFunctionDefinition();
		// Raw mode and receive blocks are copied from the caller's definition so the list-file
		// result is parsed like the original function's answer.
		wfsDef.setRawMode(def.isRawMode());
		wfsDef.setReceiveBlocks(fun.getFunctionDefinition().getReceiveBlocks());

		ApiResult res = execute(wfsFun, sid, fun);

		// The server file is deleted only after the result is received; if execute throws, the
		// deletion is skipped and the file stays on the server.
		delFile(def.getApiSystem(), serverFilename, sid);

		return res;
	}

	/**
	 * Bezieht Workflow-Datei vom Server.
	 *
	 * @param serverFilename Der Dateiname in welchem die Datei auf dem Server liegt.
	 * @param localFilename Der Dateiname mit welche die Datei lokal abgelegt wird.
	 *
	 * @return Der verwendete lokale Dateiname.
	 */
	public String getFile(
		ApiSystem apiSystem,
		String serverFilename,
		String localFilename,
                int sid)
		throws ApiException, ApiServerException
	{
		return getFile(apiSystem, sid, serverFilename, 1, localFilename, null);
	}

	public void getFile(
		ApiSystem apiSystem,
		String serverFilename,
		OutputStream dest,
                int sid)
		throws ApiException, ApiServerException
	{
		getFile(apiSystem, sid, serverFilename, 1, null, dest);
	}

        private String getFile(
		ApiSystem apiSystem,
                int sid,
		String serverFilename,
		int dirType,
                String localFilename,
		OutputStream dest)
		throws ApiException, ApiServerException
	{
		if (log.isDebugEnabled()) {
			log.debug("getFile - enter - " + serverFilename + "; " + localFilename + "; " + sid);
		}

		// A null or empty server name returns null without contacting the server.
		if (serverFilename == null || serverFilename.length() == 0) {
			return null;
		}

		ApiFunction fun;
		ApiRecord rec;

		fun = new
			ApiFunction(apiSystem, "ApiWfsConnection", 7001);

		// Felder: 2 = Pfadtyp, 1 = Serverdatei, 3 = lokale Datei, 5 = Zielstream
		rec = fun.getRecordDefinition();
		rec.addValue(2, dirType);
		rec.addValue(1, serverFilename);

		if (localFilename != null) {
			rec.addValue(3, localFilename);
		}

		if (dest != null) {
			ensureStreamSupport();
			rec.addValue(5, dest);
		}

		fun.addRecord(rec);
		ApiResult res = execute(fun, sid);

		ApiRecordSet rs = res.getRecordSet(-1);
		Enumeration enumR = rs.enumRecords();

		rec = (ApiRecord) enumR.nextElement();
		// The local name is taken from field 3 of the server's first answer record, so it may
		// differ from the name that was requested.
		localFilename = rec.getValue(3).asString();

		return localFilename;

	}


	/**
	 * Vergleicht auf Gleichheit.
	 *
	 * @param obj   Vergleichsobjekt.
	 * @return Ergebnis des Vergleichs
	 */
	public boolean equals(Object obj)
	{
		// Only the three connections are compared; hashCode is not overridden to match.
		if (!(obj instanceof Connections)) {
			return false;
		}
		Connections c = (Connections) obj;
		return
			CwfUtils.equals(adm, c.adm) &&
			CwfUtils.equals(srv, c.srv) &&
			CwfUtils.equals(wfs, c.wfs);
	}

 	/**
	 * @return  String-Repräsentation.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		if (adm != null) {
			sb.append(adm);
		}
		if (srv != null) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(srv);
		}
		if (wfs != null) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(wfs);
		}

		return sb.toString();
	}


	public abstract String getWorkingDirectory();

	public abstract int getCurrentCompatibilityLevel();

}
