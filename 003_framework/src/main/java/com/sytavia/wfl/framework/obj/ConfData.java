package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ConfData verwaltet Konfigurationsdaten-Eintraege in der Datenbank
 * <ul>
 * <li>Anlegen eines ConfData</li>
 * <li>Lesen ConfDataEntry bzw. ConfData aus der db</li>
 * <li>Loeschen ConfDataEntry/ConfData</li>
 * <li>Update ConfData Name oder Inhalt</li>
 * <li>zurzeit werden ConfData Dateien als Text gespeichert</li>
 * </ul>
 */

public class ConfData
{
    private static final Log log = LogFactory.getLog(ConfData.class);
	private Session session = null;
	
	// definiert die Execute funktion 
	private static final int SYS_APP_DATA_CREATE = 74;
	private static final int SYS_APP_DATA_GET = 75;
	private static final int SYS_APP_DATA_UPDATE = 76;
	private static final int SYS_APP_DATA_DELETE = 77;
	private static final int SYS_APP_DATA_FILE_UPDATE = 79;

	// definiere Konstanten fuer ROSI Datenbank
	private static final int UNNAMED = -1;
	
    private static final int APP_DATA_ID = 1;
    private static final int APP_GUID = 2;
    private static final int APP_DATA_TYPE = 3;
    private static final int APP_DATA_GUID = 4;
    private static final int APP_FILE_NAME = 5;

	/**
	 * Registers the wire layout of each server call once per class load; the slot order and ids
	 * here must match what the server sends and expects, and every method below builds its record
	 * against these definitions.
	 */
	static 
	{
	    // SYS_APP_DATA_CREATE 
	    List sndSlots = new ArrayList();
	    sndSlots.add(new ApiSlot(APP_GUID, null, 1, false));
	    sndSlots.add(new ApiSlot(APP_DATA_TYPE, null, 1, false));
	    sndSlots.add(new ApiSlot(APP_DATA_GUID, null, 1, false));
	    // The file name slot is sent with type 4 while the other slots use 1, so the create call
	    // ships the file rather than just a string.
	    sndSlots.add(new ApiSlot(APP_FILE_NAME, null, 4, false));
	    List sndBlocks = new ArrayList();
	    sndBlocks.add( new ApiBlock(UNNAMED, 1, '\0', sndSlots));
	    List rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(APP_DATA_ID, null, 3, false));
        rcvSlots.add(new ApiSlot(APP_GUID, null, 1, false));
        rcvSlots.add(new ApiSlot(APP_DATA_TYPE, null, 1, false));
        rcvSlots.add(new ApiSlot(APP_DATA_GUID, null, 1, false));
        rcvSlots.add(new ApiSlot(APP_FILE_NAME, null, 1, false));
        List rcvBlocks = new ArrayList();
        // Only the first returned record is read back by addConfData.
        rcvBlocks.add(new ApiBlock(UNNAMED, 1, (char)0, rcvSlots));
        ApiDefinition definition = new ApiDefinition(2, "ConfData", SYS_APP_DATA_CREATE, false, sndBlocks, rcvBlocks);
        ApiSystem.addDefinition(definition);
        
        // definition of SYS_APP_DATA_GET
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(APP_GUID, null, 1, false));
        sndSlots.add(new ApiSlot(APP_DATA_TYPE, null, 1, false));
        sndSlots.add(new ApiSlot(APP_DATA_GUID, null, 1, false));
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock(UNNAMED, 1, '\0', sndSlots));
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(APP_DATA_ID, null, 3, false));
        // Received string fields are tab separated and the file slot ends with a form feed; these
        // separators must match the server's row format or the fields will be split wrongly.
        rcvSlots.add(new ApiSlot(APP_GUID, null, 1, '\t', false));
        rcvSlots.add(new ApiSlot(APP_DATA_TYPE, null, 1, '\t', false));
        rcvSlots.add(new ApiSlot(APP_DATA_GUID, null, 1, '\t', false));
        rcvSlots.add(new ApiSlot(APP_FILE_NAME, null, 4, "\f", false));
        rcvBlocks = new ArrayList();
        // Block count 0 here, unlike the 1 used elsewhere, lets the get call return any number of
        // rows, including none.
        rcvBlocks.add(new ApiBlock(UNNAMED, 0, "\0", rcvSlots));
        definition = new ApiDefinition(2, "ConfData", SYS_APP_DATA_GET, false, sndBlocks, rcvBlocks);
        ApiSystem.addDefinition(definition);
        
        // definition of SYS_APP_DATA_UPDATE
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(APP_DATA_ID, null, 3, false));
        sndSlots.add(new ApiSlot(APP_GUID, null, 1, false));
        sndSlots.add(new ApiSlot(APP_DATA_TYPE, null, 1, false));
        sndSlots.add(new ApiSlot(APP_DATA_GUID, null, 1, false));
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock(UNNAMED, 1, '\0', sndSlots));
        // Update, delete and file update expect no result rows, so their receive block lists stay
        // empty.
        rcvBlocks = new ArrayList();
        definition = new ApiDefinition(2, "ConfData", SYS_APP_DATA_UPDATE, false, sndBlocks, rcvBlocks);
        ApiSystem.addDefinition(definition);
        
        // definition of SYS_APP_DATA_DELETE
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(APP_GUID, null, 1, false));
        sndSlots.add(new ApiSlot(APP_DATA_TYPE, null, 1, false));
        sndSlots.add(new ApiSlot(APP_DATA_GUID, null, 1, false));
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock(UNNAMED, 1, '\0', sndSlots));
        rcvBlocks = new ArrayList();
        definition = new ApiDefinition(2, "ConfData", SYS_APP_DATA_DELETE, false, sndBlocks, rcvBlocks);
        ApiSystem.addDefinition(definition);
        
        // definition of SYS_APP_DATA_FILE_UPDATE
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(APP_DATA_ID, null, 3, false));
        sndSlots.add(new ApiSlot(APP_FILE_NAME, null, 4, false));
        sndBlocks = new ArrayList();
        sndBlocks.add( new ApiBlock(UNNAMED, 1, '\0', sndSlots));
        rcvBlocks = new ArrayList();
        definition = new ApiDefinition(2, "ConfData", SYS_APP_DATA_FILE_UPDATE, false, sndBlocks, rcvBlocks);
        ApiSystem.addDefinition(definition);
	}
	
	
	/**
	 * Erzeuge einen ConfData Manager Object
	 *
	 * @param session Session, das Objekt der Session, in der das API Objekt arbeitet
	 */
	public ConfData(Session session) 
	{
		this.session = session;
	}
	
	
	/**
	 * Erzeuge einen ConfData Manager Object mit der zu erstellenden Configuration Daten
	 * @param session Session, das Objekt der Session, in der das API Objekt arbeitet
	 * @param confDataEntry ConfDataEntry the entry of confData class
	 * @throws FrameworkException allgemeine Framework Fehler
	 * @throws ApiException Fehler vom ROSI Server
	 * @throws ApiServerException sonstige Fehler vom ROSI Server
	 */
	public ConfData(Session session, ConfDataEntry confDataEntry) throws FrameworkException, ApiException, ApiServerException
	{
		this.session = session ;
		addConfData(confDataEntry);
	}
	
	
	/**
	 * creates the ConfData on the data base
	 * @param confDataEntry ConfDataEntry, the object insert/add into database
	 * @throws FrameworkException allgemeine Framework Fehler
	 * @throws ApiException Fehler vom ROSI Server
	 * @throws ApiServerException sonstige Fehler vom ROSI Server
	 */
	public void addConfData(ConfDataEntry confDataEntry) throws FrameworkException, ApiException, ApiServerException 
	{
	    // The temporary file is named from the current millisecond in the working directory, e.g.
	    // 1700000000000.act; two calls in the same millisecond share one name.
	    String fileName = String.valueOf(System.currentTimeMillis());
	    File file = new File(fileName+".act");

	    ApiFunction fun = new ApiFunction(session.getApiSystemSave(), "ConfData", SYS_APP_DATA_CREATE);
	    ApiRecord rec = fun.getRecordDefinition();
	    rec.addValue(APP_GUID, confDataEntry.appGUID);
	    rec.addValue(APP_DATA_TYPE, confDataEntry.dataType);
	    rec.addValue(APP_DATA_GUID, confDataEntry.dataGUID);
	    // Writes the entry content to the temporary file before the call, so the file must exist
	    // when session.execute runs.
	    rec.addValue(APP_FILE_NAME, createUpdateDataContent(file, confDataEntry));
	    fun.addRecord(rec);
	    ApiResult res = session.execute(fun);
	    ApiRecordSet rs = res.getRecordSet(UNNAMED);
	    Enumeration enumR = rs.enumRecords();
	    // Fetches the first result record without checking hasMoreElements; an empty result throws
	    // NoSuchElementException.
	    rec = (ApiRecord)enumR.nextElement();
	    // Deleted only after a successful call; an exception above leaves the .act file behind.
	    file.delete();
	}
	
	
	/**
	 * updates the ConfData on the data base
	 * @param confDataEntry ConfDataEntry, the object to save into database
	 * @throws FrameworkException allgemeine Framework Fehler
	 * @throws ApiException Fehler vom ROSI Server
	 * @throws ApiServerException sonstige Fehler vom ROSI Server
	 */
	public void updateConfData(ConfDataEntry confDataEntry) throws FrameworkException, ApiException, ApiServerException 
	{
        String fileName = String.valueOf(System.currentTimeMillis());
        File file = new File(fileName+".act");

        ApiFunction fun = new ApiFunction(session.getApiSystemSave(), "ConfData", SYS_APP_DATA_UPDATE);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(APP_DATA_ID, confDataEntry.dataID);
        rec.addValue(APP_GUID, confDataEntry.appGUID);
        rec.addValue(APP_DATA_TYPE, confDataEntry.dataType);
        rec.addValue(APP_DATA_GUID, confDataEntry.dataGUID);
        fun.addRecord(rec);
        // The descriptive fields are stored first and the content follows in a second call, so a
        // failure between them leaves new fields with old content.
        session.execute(fun);
        
        updateConfDataContent(file, confDataEntry);
        file.delete();
	}
	
	
    /**
     * updates the data content of a ConfData entry
     */
    private void updateConfDataContent(File file, ConfDataEntry confDataEntry) throws ApiException, ApiServerException, FrameworkException 
    {
        ApiFunction fun = new ApiFunction(session.getApiSystemSave(), "ConfData", SYS_APP_DATA_FILE_UPDATE);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(APP_DATA_ID, confDataEntry.dataID);
		rec.addValue(APP_FILE_NAME, createUpdateDataContent(file, confDataEntry));
        fun.addRecord(rec);
		session.execute(fun);
    }

	
	/**
	 * Gets enum of ConfDataEntry objects
	 * @param confDataKey ConfDataKey the condition of how to select ConfDataEntries
	 * @return Enumeration of ConfDataEntry objects
	 * @throws FrameworkException allgemeine Framework Fehler
	 * @throws ApiException Fehler vom ROSI Server
	 * @throws ApiServerException sonstige Fehler vom ROSI Server
	 */
	public Enumeration enumConfData(ConfDataKey confDataKey) throws FrameworkException, ApiException, ApiServerException 
	{
		List confDataResult = new ArrayList();
		
	    ApiFunction fun = new ApiFunction(session.getApiSystemSave(), "ConfData", SYS_APP_DATA_GET);
	    ApiRecord rec = fun.getRecordDefinition();
	    rec.addValue(APP_GUID, confDataKey.appGUID);
	    rec.addValue(APP_DATA_TYPE, confDataKey.dataType);
	    rec.addValue(APP_DATA_GUID, confDataKey.dataGUID);
	    fun.addRecord(rec);
	    ApiResult res = session.execute(fun);
	    Enumeration enumR = null;
	    // A null result gives an empty enumeration rather than an error.
	    if (res != null) 
	    {
		    ApiRecordSet rs = res.getRecordSet(UNNAMED);
		    enumR = rs.enumRecords();
		    while (enumR.hasMoreElements()) 
		    {
		        rec = (ApiRecord)enumR.nextElement();
		        int appDataID = rec.getValue(APP_DATA_ID).asInt();
		        String appGUID = rec.getValue(APP_GUID).asString();
		        String appDataType = rec.getValue(APP_DATA_TYPE).asString();
		        String appDataGUID = rec.getValue(APP_DATA_GUID).asString();
		        String appDataFileName = rec.getValue(APP_FILE_NAME).asString();
		        // Asking for the value as a file makes it available locally under the name read on
		        // the line above, which is then opened and removed.
		        rec.getValue(APP_FILE_NAME).asFile();

		        File inputFile = new File(appDataFileName);
		        String appDataFileContent = readDataFile(inputFile);
		        // Each received file is removed once read, so a later lookup gets fresh copies
		        // from the server.
		        inputFile.delete();
		        
		        confDataResult.add(new ConfDataEntry(session, appDataID, appGUID, appDataType, appDataGUID, appDataFileContent));
		    }
	    }
		return Collections.enumeration(confDataResult);
	}
	
	
	/**
	 * Deletes the ConfData on the data base
	 * @param confDataKey ConfDataKey the condition of how to select ConfDataEntries
	 * @throws FrameworkException allgemeine Framework Fehler
	 * @throws ApiException Fehler vom ROSI Server
	 * @throws ApiServerException sonstige Fehler vom ROSI Server
	 */
	public void deleteConfData(ConfDataKey confDataKey) throws FrameworkException, ApiException, ApiServerException
	{
        ApiFunction fun = new ApiFunction(session.getApiSystemSave(), "ConfData", SYS_APP_DATA_DELETE);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(APP_GUID, confDataKey.appGUID);
        rec.addValue(APP_DATA_TYPE, confDataKey.dataType);
        rec.addValue(APP_DATA_GUID, confDataKey.dataGUID);
        fun.addRecord(rec);
        session.execute(fun);
	}
	

	/**
	 * Liest Daten Datei in der aktuellen Verzeichnis des Servers
	 * @param dataFile File zu lesende Datei
	 * @return der Dateiinhalt oder null bei Fehlern
	 */
	private String readDataFile(File dataFile) 
	{
		String xml = null;
		
		try
		{
			FileInputStream fileInputStream = new FileInputStream(dataFile);
			// Content is stored as UTF-16 little endian, the same encoding writeDataFile uses;
			// both must change together.
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UnicodeLittle");
			// The byte length is at least the char count for UTF-16, so the buffer is large enough
			// for a single read.
			char[] buffer= new char[(int)dataFile.length()];
			int iRead = inputStreamReader.read(buffer);
			inputStreamReader.close();
            fileInputStream.close();
			// Only the chars actually read are kept, so the unused end of the oversized buffer is
			// dropped.
			xml = new String(buffer, 0, iRead);
		}
		catch(FileNotFoundException fnfex)
		{
		    log.error("@@@Error in class ConfData.readDataFile(): File not found to read in !!!", fnfex);
		}
		catch(IOException ioex)
		{
		    log.error("@@@Error in class ConfData.readDataFile(): Error in input stream !!!", ioex);
		}
		catch(SecurityException sex)
		{
		    log.error("@@@Error in class ConfData.readDataFile(): Security exception !!!", sex);
		}
		catch(Exception ex)
		{
		    log.error("@@@Error in class ConfData.readDataFile(): General exception !!!", ex);
		}
		
		// Any read failure is logged and gives null, which the caller stores as the entry content.
		return xml;
	}
	
	
	/**
	 * write data file on current directory of the server
	 * @return dataFile File die zu bearbeitende Datei
	 */
	private File writeDataFile(File file, String dataContent) 
	{
        try 
        {
            FileOutputStream outStream = new FileOutputStream(file); 
            // Same UTF-16 little endian encoding readDataFile expects.
            OutputStreamWriter outWriter = new OutputStreamWriter(outStream, "UnicodeLittle");
            outWriter.write(dataContent);
            outWriter.flush();
            outStream.flush();
            outWriter.close();
            outStream.close();
        }
        catch(IOException ioex)
        {
            log.error("Error in class ConfData.writeDataFile() Error in output stream !!!", ioex);
        }

		// The file is returned even when writing failed, so the server call can go ahead with an
		// empty or partial file.
		return file;
	}
	
	
    /**
     * writes the data content of the entry into the given file
     */
    private File createUpdateDataContent(File file, ConfDataEntry confDataEntry) 
    {
        return writeDataFile(file, confDataEntry.dataFileContent);
    }
}
