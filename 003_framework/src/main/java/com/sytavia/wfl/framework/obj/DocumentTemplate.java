/*
 * Represents a document template held in a backend reached through ApiFunction calls, loading its
 * data by id through getDB or by name through a constructor. The static block registers the two
 * request layouts, GET_TEMPLATE and GET_TEMPLATE_FILE, which getDB and getTemplateFile later build
 * calls from. Fields start at null or Integer.MIN_VALUE, and getDB treats those values as "not yet
 * loaded" when an update is pending. The getters pass the field to accessor before returning it,
 * and the setters call mutator before assigning. getTemplateFile fetches the template's file name
 * and tries to rename that file to one built from the template's extension.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocumentTemplate extends WriteableObject {

	private static final Log log = LogFactory.getLog(DocumentTemplate.class);
	
   /**
    * Null here and Integer.MIN_VALUE in the int fields below mark a value that has not been read
    * from the backend yet.
    */
   private String					name              = null;
   private String       code              = null;
   private String       extension         = null;
   private int          medium            = Integer.MIN_VALUE;
   private int          group             = Integer.MIN_VALUE;
   /**
    * Holds "j" or "n" as a string rather than a boolean; isRegistered() compares it with "j".
    */
   private String       isRegistered      = null;
   private String       category          = null;
   private int          type              = Integer.MIN_VALUE;

   public final static int ELECTRONIC = 0;
   public final static int PAPER = 1;
   public final static int SYSTEM = 2;

   private final static int GET_TEMPLATE        = 860;
   private final static int GET_TEMPLATE_FILE   = 5135;

   /**
    * Passed to getRecordSet to pick the result's record set that has no name.
    */
   private final static int  UNNAMED                     = -1;
   private final static int 	TEMPLATE_ID 					  = 1;
   private final static int   STATE                      = 2;
	private final static int	DOMAIN_ID 					  = 3;
   private final static int	NAME						       = 4;
   private final static int   CODE                       = 5;
   private final static int   METHOD_ID                  = 6;
   private final static int   MEDIUM                     = 7;
   private final static int   IS_REGISTERED              = 8;
   private final static int   GROUP                      = 9;
   private final static int   FILE_NAME                  = 11;
   private final static int   EXTENSION                  = 22;

   /**
    * Each definition lists the slots sent and the slots received for one function number;
    * GET_TEMPLATE sends the template id in slot 53 and receives nine slots, with slot 12 given the
    * default "0".
    */
   static
   {
      List sndSlots;		// send slots
      List rcvSlots;     // receive slots
      ApiDefinition definition;

      // GET_TEMPLATE
      // get data
      sndSlots = new ArrayList();
      sndSlots.add( new ApiSlot(53,null,3,false));
      rcvSlots = new ArrayList();
      rcvSlots.add( new ApiSlot(8,null,1,false) );
      rcvSlots.add( new ApiSlot(90,null,1,false) );
      rcvSlots.add( new ApiSlot(51,null,3,false) );
      rcvSlots.add( new ApiSlot(50,null,3,false) );
      rcvSlots.add( new ApiSlot(124,null,1,false) );
      rcvSlots.add( new ApiSlot(146,null,3,false) );
      rcvSlots.add( new ApiSlot(10,null,1,false) );
      rcvSlots.add( new ApiSlot(141,null,1,false) );
      rcvSlots.add( new ApiSlot(12,"0",3,false) );
      definition = new ApiDefinition(2, "DocumentTemplate", GET_TEMPLATE,sndSlots,rcvSlots);
      addDefinition(definition);

      // GET_TEMPLATE_FILE
      // get template file
      sndSlots = new ArrayList();
      // The template id travels in TEMPLATE_ID and the file name comes back in FILE_NAME, the same
      // constants getTemplateFile uses.
      sndSlots.add( new ApiSlot(TEMPLATE_ID,null,3,false) );
      rcvSlots = new ArrayList();
      rcvSlots.add( new ApiSlot(FILE_NAME,null,4,false) );
      definition = new ApiDefinition(2, "DocumentTemplate", GET_TEMPLATE_FILE,sndSlots,rcvSlots);
      addDefinition(definition);

   }

   public DocumentTemplate(Session session) {
      super(session);
   }

   /**
    * Only the id is set, so every other field keeps its sentinel until data is loaded.
    */
   public DocumentTemplate( Session session, int iDocTemplateID )
   {
      super(session);
      setId(iDocTemplateID);
   }

   /**
    * Looks the template up by name through function 847, passing a filter expression in slot 14,
    * and copies the first returned record into the fields.
    */
   public DocumentTemplate(Session session, String tempName) throws FrameworkException, ApiException, ApiServerException
   {
      super(session);
      ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), 847);
      ApiRecord rec = fun.getRecordDefinition();
      // quotes in the name are doubled so they cannot end the literal
      rec.addValue(14, "Name = '"+String.valueOf(tempName).replace("'", "''")+"'");
      fun.addRecord(rec);
      ApiResult res = execute(fun);
      // A null result means no template matched, which is reported as an invalid name.
      if (res == null) throwInvalidObjectName(tempName);
      
      ApiRecordSet recordSet = res.getRecordSet(UNNAMED);
      Enumeration records = recordSet.enumRecords();
      rec = (ApiRecord) records.nextElement();
      // The value slots read here (54, 122, 123) differ from the ones getDB reads for the same
      // fields (8, 90, 50).
      setId(rec.getValue(53).asInt());
      name = rec.getValue(54).asString();
      code = rec.getValue(122).asString();
      medium = rec.getValue(123).asInt();
      String registered = rec.getValue(124).asString();
      isRegistered = registered;
      extension = rec.getValue(10).asString();
      category = rec.getValue(141).asString();
      type = rec.getValue(12).asInt();
      setState(6);
   }

   protected DocumentTemplate( Session session, int iDocTemplateID, String _name, String _code, int _medium,
		                         boolean _isRegistered, String _extension ){
      super(session);
      setId( iDocTemplateID );
      name = _name;
      code = _code;
      medium = _medium;
      // true is stored as "j" and false as "n", matching the test in isRegistered().
      if( _isRegistered )	isRegistered = "j";
		else					isRegistered = "n";
      extension = _extension;
      setState(6);
   }

   @Override
   public String toString(){
      try{
         return getClass().getName() + "-" + getId();
      }
      catch( Exception ex ){
         // Used when getId throws, so toString still returns something.
         return getClass().getName() + '@' + Integer.toHexString(hashCode());
      }
   }

   @Override
   void getDB(int iTemplateID) throws ApiException, ApiServerException, FrameworkException {
      ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentTemplate", GET_TEMPLATE);
      ApiRecord rec = fun.getRecordDefinition();
      rec.addValue(53, iTemplateID);
      fun.addRecord(rec);
      ApiResult res = execute(fun);
      if (res != null){
         ApiRecordSet recordSet = res.getRecordSet(UNNAMED);
         Enumeration records = recordSet.enumRecords();
         rec = (ApiRecord) records.nextElement();
         // While an update is pending, only fields still at their sentinel are filled, so values
         // already set locally are kept; otherwise every field is overwritten from the record.
         if (isUpdatePending()) {
            if(name==null)
               name = rec.getValue(8).asString();
            if(code==null)
               code = rec.getValue(90).asString();
            if(medium==Integer.MIN_VALUE)
               medium = rec.getValue(50).asInt();
            if(group==Integer.MIN_VALUE)
         	   group = rec.getValue(146).asInt();
            if(extension == null)
         	   extension = rec.getValue(10).asString();
            if(category == null)
         	   category = rec.getValue(141).asString();
            if (type == Integer.MIN_VALUE)
         	   type = rec.getValue(12).asInt();
         } else {
            name = rec.getValue(8).asString();
            code = rec.getValue(90).asString();
            medium = rec.getValue(50).asInt();
            group = rec.getValue(146).asInt();
            extension = rec.getValue(10).asString();
            category = rec.getValue(141).asString();
            type = rec.getValue(12).asInt();
         }
         // The registration flag is taken from the record in both branches.
         String registered = rec.getValue(124).asString();
         isRegistered = registered;
         // The status is read with a separate SQL query only when no state value has been set yet;
         // if the query returns no row, ApiServerException is thrown.
         if (_getIState()==Integer.MIN_VALUE){
            String sqlString = "SELECT status FROM ssttypen WHERE ssttypnr = " + iTemplateID;
            SQLTransaction sqlTransaction = new SQLTransaction(getSession(), sqlString);
            // The SQL user code comes from the system property wfl.sqlUserCode, with a fixed
            // default when it is unset.
            sqlTransaction.setUserCode(System.getProperty("wfl.sqlUserCode", "<sql-user-code>"));
            Iterator rows = sqlTransaction.getResultRows().iterator();
            if (rows.hasNext()) {
               SQLRow row = (SQLRow) rows.next();
               int status = row.getAsInt(0);
               setIState(status);
            } else {
               throw new ApiServerException(2, sqlString + " :: does not return a result");
            }
         }
         // The id is assigned only after the record has been read, and only on this success path.
         setId(iTemplateID);
      }
      else{
         // A null result means no template exists for the id.
         throwInvalidObjectId();
      }
   }

   public String getName() throws ApiException, ApiServerException, FrameworkException {
      accessor(name);
      return name;
   }

   public void setName( String name ) throws FrameworkException {
      mutator();
      this.name = name;
   }

   public String getCode() throws ApiException, ApiServerException, FrameworkException {
      accessor(code);
      return code;
   }

   public String getExtension() throws ApiException, ApiServerException, FrameworkException {
      accessor(extension);
      return extension;
   }

   public String getCategory() throws ApiException, ApiServerException, FrameworkException {
      accessor(category);
      return category;
   }

   public int getMedium() throws ApiException, ApiServerException, FrameworkException {
      accessor(medium);
      return medium;
   }

   public int getGroup() throws ApiException, ApiServerException, FrameworkException {
      accessor(group);
      return group;
   }

   public void setCategory(String category) throws ApiException, ApiServerException, FrameworkException {
      mutator();
      this.category = category;
   }

   public void setGroup(int group) throws FrameworkException{
      mutator();
      this.group = group;
   }
   
   public Collection getRelatedOrganizations() throws ApiException, ApiServerException, FrameworkException {
	      // Each returned record contributes one Organization, found through its id in slot 18;
	      // the session's cached instance is used when present, otherwise a new one is built. A
	      // null result gives an empty list.
	      ApiResult res = getSession().getApiCallDefinitions().executeApiCall5882(getSession(),getId());
	      ArrayList organizations = new ArrayList();
	      if (res != null){
	         ApiRecordSet set = res.getRecordSet(UNNAMED);
	         for (Enumeration enumRecords = set.enumRecords(); enumRecords.hasMoreElements();) {
	            ApiRecord apiRecord = (ApiRecord)enumRecords.nextElement();
	            int orgId = apiRecord.getValue(18).asInt();
	            Organization org = getSession().getCacheOrganization(orgId);
	            if (org == null) org = new Organization(getSession(),orgId);
	            organizations.add(org);
	         }
	      }
	      return organizations;
	   }


   public boolean isPaper() throws ApiException, ApiServerException, FrameworkException {
      accessor(medium);
      return medium == PAPER;
   }

   public boolean isRegistered() throws ApiException, ApiServerException, FrameworkException {
      accessor(isRegistered);
      // A null isRegistered here would throw NullPointerException.
      return isRegistered.equals("j");
   }

   public String getTemplateFile() throws ApiException, ApiServerException, FrameworkException {
      ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "DocumentTemplate", GET_TEMPLATE_FILE);
      ApiRecord rec = fun.getRecordDefinition();
      rec.addValue(TEMPLATE_ID, getId());
      fun.addRecord(rec);
      ApiResult res = execute(fun);
      if (res != null)
      {
         // Only the first record of the first record set is used.
         ApiRecordSet set = (ApiRecordSet)res.enumRecordSets().nextElement();
         rec = (ApiRecord)set.enumRecords().nextElement();
         String localFile = "";

         testForValidKey();

         // For id 42 the name becomes "temp" + "0042" + ".vor" = "temp0042.vor"; ids above 9999
         // are appended unpadded, so 12345 gives "temp12345.vor".
         String templateFilename = "temp";
         if (getId()<=9999){
            templateFilename = templateFilename.concat(intFilled(getId(),4));
         }
         else{
            templateFilename = templateFilename.concat(getId()+"");
         }
         templateFilename = templateFilename.concat(".vor");

         String temp = rec.getValue(FILE_NAME).asString();

         // Copies the returned name up to its first '.', then appends the extension with its first
         // character removed; for "abc.tmp" and extension ".doc" this yields "abcdoc".
         for(int i=0;i<temp.length() && temp.charAt(i)!='.';i++)
             localFile += ""+temp.charAt(i);
         localFile = localFile.concat(getExtension().substring(1));

         File src = new File(temp);
         // If the rename fails, the path as returned by the backend is handed back instead.
         if (src.renameTo(new File(localFile))){
            //file was successfully renamed
            return localFile;
         }
         else{
            return temp;
         }

      }
      // Reached when the backend returns no result for the id.
      return null;

   }

   public void setTemplateFile(String filename) throws FrameworkException
   {
      // Always throws, so the template file cannot be set through this class.
      throwMethodNotImplemented("setTemplateFile");
   }

   public int getType() throws FrameworkException, ApiServerException, ApiException {
      accessor(type);
      return type;
   }

   /**
    * Unlike setGroup and setName, this setter does not call mutator.
    */
   protected void setType(int docTemplateType) {
      type = docTemplateType;
   }

   @Override
   void createDB() throws FrameworkException , ApiException, ApiServerException {
   }

   @Override
   boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
      return false;
   }

   @Override
   void undeleteDB() throws FrameworkException {
      // Always throws; undeleting a template is not supported.
      throwMethodNotImplemented("undeleteDB()");
   }

   @Override
   void updateDB() throws FrameworkException, ApiException , ApiServerException {
   }

   // inserts x zeros to get a constant string length
   private String intFilled(int val, int count)
   {
      char[] tmp = new char[count];
      for(int i=0;i<count;i++)
         tmp[i] = '0';
      String strval = String.valueOf(val);
      int len = strval.length();
      for(int i=0;i<len;i++)
         tmp[count-len+i] = strval.charAt(i);
      return String.valueOf(tmp);

   }
   
}
