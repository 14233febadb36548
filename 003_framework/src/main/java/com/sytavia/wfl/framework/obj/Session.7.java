package com.sytavia.wfl.framework.obj;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The unchecked warnings come from the raw collections used throughout this class.
 */
@SuppressWarnings("unchecked")
public class Session implements Serializable {

	private static final Log log = LogFactory.getLog(Session.class);

	private boolean deputyMode = false;
	private boolean workGroupMode = false;
	private int customProductId;
	private Rights loginRights = null;
	private Rights deputyRights = null;
	private Rights workgroupRights = null;
	private DateTime pwdChangeDate = null;
	/**
	 * Transient fields are not serialized, and field initializers do not run when an instance is
	 * deserialized. After that, btc and both lists are null rather than empty.
	 */
	private transient BuildTimeCache btc = null;
	private transient ArrayList processIsAppliableList = new ArrayList();
	private transient ArrayList processClassIsAppliableList = new ArrayList();

	/**
	 * Enumerates all reference type definitions.
	 * 
	 * @return Enumeration over ReferenceType objects.
	 */
	public Enumeration enumReferenceTypes() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.enumReferenceTypes - enter");
		}
		List referenceTypes = new ArrayList();

		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 173);
		ApiRecord rec = fun.getRecordDefinition();
		fun.addRecord(rec);

		ApiResult res = execute(fun);

		if ((res != null)) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				int linkId = rec.getValue(86).asInt();
				String name = rec.getValue(87).asString();
				int linkType = rec.getValue(133).asInt();
				ReferenceType referenceType = new ReferenceType(this);
				referenceType.setName(name);
				referenceType.setLinkType(linkType);
				referenceType.setId(linkId);
				referenceTypes.add(referenceType);
			}
		}
		// If the call returns no result, this is an empty enumeration rather than null.
		return Collections.enumeration(referenceTypes);
	}

	public Collection getDocumentsByAttribute(int attributeKey, String attributeValue, DocumentSearch docSearch) throws FrameworkException, ApiException, ApiServerException {
		String extendedWhere = "";
		// A caller-supplied search object gets its extended where-clause overwritten.
		if (docSearch == null) {
			docSearch = new DocumentSearch(this);
		}
		// Only key 0 adds a filter. Any other key leaves the where-clause empty, so the search
		// runs without an attribute condition.
		if (attributeKey == 0) {
			// quotes are doubled so the value stays inside the string literal
			String escapedValue = attributeValue == null ? null : attributeValue.replace("'", "''");
			extendedWhere += "AND v.arv_doc_id='" + escapedValue + "' ";
		}
		docSearch.setExtendedWhereClause(extendedWhere);
		
		Collection foundDocs = new ArrayList();
		Enumeration result = docSearch.startSearch();
		while (result.hasMoreElements()) {
			Document aDoc = (Document) result.nextElement();
			foundDocs.add(aDoc);
		}
		return foundDocs;
	}
	
	/**
	 * @return Collection(Reference Type)
	 */
	public Collection getDocumentReferenceTypes() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.getDocumentReferenceTypes - enter");
		}
		Vector referenceTypes = new Vector();
		Enumeration allRefTypes = enumReferenceTypes();
		ReferenceType refType = null;

		while (allRefTypes.hasMoreElements()) {
			refType = (ReferenceType) allRefTypes.nextElement();
			// Only entries with link type 2 are kept here. The process-instance variant keeps link
			// type 1.
			if (refType.getLinkType() == 2) {
				referenceTypes.add(refType);
			}
		}

		return referenceTypes;
	}

	protected ArrayList getProcessAppliableList() {
		return processIsAppliableList;
	}

	protected ArrayList getProcessClassAppliableList() {
		return processClassIsAppliableList;
	}

	/**
	 * @return Collection(Reference Type)
	 */
	public Collection getProcessInstanceReferenceTypes() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.getProcessInstanceReferenceTypes - enter");
		}
		Vector referenceTypes = new Vector();
		Enumeration allRefTypes = enumReferenceTypes();
		ReferenceType refType = null;

		while (allRefTypes.hasMoreElements()) {
			refType = (ReferenceType) allRefTypes.nextElement();
			if (refType.getLinkType() == 1) {
				referenceTypes.add(refType);
			}
		}

		return referenceTypes;
	}

	/**
	 * Change the customProductID
	 */
	public void assignCustomProductId(int newCustomProductId) throws FrameworkException, ApiServerException, ApiException {
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 25);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(7, newCustomProductId);
		fun.addRecord(rec);
		execute(fun);
		// The local value changes only after the server call returns without an exception.
		customProductId = newCustomProductId;
	}

	/**
	 * sets the new password for the actor
	 */
	public void changePassword(String newPassword) throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.changePassword - enter");
		}
		checkPasswordSyntax(newPassword);
		Password passwd = new Password(newPassword);
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 33);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(5, getCurrentActor().getId());
		rec.addValue(111, passwd.getEncryptedPwd());
		// Unlike the two-argument overload, no old password is sent here and the flag value is 0.
		rec.addValue(110, "");
		rec.addValue(112, 0);
		fun.addRecord(rec);
		// The change date is taken from the first record of the first record set of the reply.
		ApiResult res = execute(fun);
		ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
		rec = (ApiRecord) set.enumRecords().nextElement();
		pwdChangeDate = rec.getValue(98).asDateTime();
	}

	/**
	 * checks if the Password syntax is correct
	 */
	public void checkPasswordSyntax(String pwd) throws FrameworkException, ApiException, ApiServerException {
		// get Password Infos from DB
		String pwdSyntax = null;
		String charSetA = null;
		String charSetB = null;
		String charSetC = null;

		// The password rules and the character sets A, B and C are read from the Login key under
		// Components in the registry tables. The "PasswordSyntax" value holds the three fields.
		String getRegKeys = "SELECT valuename, value FROM dom_registry_value WHERE idkey= (SELECT id FROM dom_registry_key WHERE idparent= (SELECT id FROM dom_registry_key WHERE idparent=-1 AND keyname='Components') AND keyname='Login')";
		SQLTransaction sqlT = new SQLTransaction(this, getRegKeys);
		sqlT.setUserCode("WU4_FindetDie0");
		Collection result = sqlT.getResultRows();
		Iterator it = result.iterator();
		while (it.hasNext()) {
			SQLRow aRow = (SQLRow) it.next();
			String valName = aRow.get(0);
			String value = aRow.get(1);
			if (valName.equals("A")) {
				charSetA = value;
			} else if (valName.equals("B")) {
				charSetB = value;
			} else if (valName.equals("C")) {
				charSetC = value;
			} else if (valName.equals("PasswordSyntax")) {
				pwdSyntax = value;
			}
		}

		// get Tokens out of the Syntax
		StringTokenizer strTok = new StringTokenizer(pwdSyntax, ";", true);

		// Every error from this check carries code 39. Its additional information begins with a
		// number naming the kind of failure: "1;" means the syntax itself is invalid.
		if (!strTok.hasMoreTokens()) {
			FrameworkException fe = new FrameworkException(39, "PasswordSyntax contains no token's");
			fe.setAdditionalInformation("1;");
			throw fe;
		}
		String token = null;
		String pwdLengthToken = null;
		// test for first token
		token = strTok.nextToken();

		if (!token.equals(";")) {
			pwdLengthToken = token.trim();
			// A length range needs at least a digit, '-' and a digit, e.g. "6-9".
			if (pwdLengthToken.indexOf('-') == -1 || pwdLengthToken.length() < 3) {
				FrameworkException fe = new FrameworkException(39, "1st token contains no '-' character or to less char's!");
				fe.setAdditionalInformation("1;");
				throw fe;
			}
			if (strTok.hasMoreElements()) {
				// Consumes the ';' after the field, so the next read starts on the following
				// field.
				strTok.nextElement(); // read Delimiter Token
			}
		}

		// test for second token
		String numberOfCharToken = null;
		if (strTok.hasMoreElements()) {
			token = strTok.nextToken();
			if (!token.equals(";")) {
				numberOfCharToken = token.trim();
				if (numberOfCharToken.length() < 2) {
					FrameworkException fe = new FrameworkException(39, "2nd token contains less than 2 char's!");
					fe.setAdditionalInformation("1;");
					throw fe;
				}
				if (strTok.hasMoreElements()) {
					strTok.nextElement(); // read Delimiter Token
				}
			}
		}
		// test for Third token
		String positionChars = null;
		// An empty or blank third field is treated as having no position pattern.
		if (strTok.hasMoreElements()) {
			token = strTok.nextToken();
			if (!token.equals(";")) {
				positionChars = token.trim();
				if (positionChars.length() == 0) {
					positionChars = null;
				}
			}
		}

		// start the checks
		if (pwdLengthToken != null) {
			checkFirstToken(pwdLengthToken, pwd);
		}
		if (numberOfCharToken != null) {
			checkSecondToken(numberOfCharToken, pwd, charSetA, charSetB, charSetC);
		}
		if (positionChars != null) {
			checkThirdToken(positionChars, pwd, charSetA, charSetB, charSetC);
		}
		// everything is allright
	}

	/**
	 * private method to check the third token
	 */
	private void checkThirdToken(String token, String pwd, String charSetA, String charSetB, String charSetC) throws FrameworkException {
		// The pattern holds at most one '*'. Characters before it are matched from the start of
		// the password, and characters after it from the end. For example, with pattern "A*BB" and
		// a 7-character password, 'A' checks position 0, the star sets pwdPos to 7 - 2 = 5, and
		// the two 'B's check positions 5 and 6.
		boolean foundStern = false;
		int pwdPos = 0;
		// The loop also stops once the password runs out. A password shorter than the pattern is
		// therefore checked only on the positions it has, and its length is judged by the check
		// after the loop.
		for (int i = 0; i < token.length() && pwdPos < pwd.length(); i++) {
			char currentChar = token.charAt(i);
			if (currentChar == '*') {
				if (foundStern) {
					FrameworkException fe = new FrameworkException(39, "Character '*' can be used only one time!");
					fe.setAdditionalInformation("1;");
					throw fe;
				}
				// This is the number of pattern characters after the star, which must line up with
				// the last characters of the password.
				int lastChars = (token.length() - (i + 1)); // i = position of
															// the Stern
				pwdPos = pwd.length() - lastChars;
				foundStern = true;
			} else {
				if (currentChar == 'A') {
					if (charSetA.indexOf(pwd.charAt(pwdPos)) == -1) {
						FrameworkException fe = new FrameworkException(39, "Wrong character <" + pwd.charAt(pwdPos) + "> on position <" + pwdPos + ">. Should be from charSet A!");
						// The "5;" code carries the failing position and the expected set, e.g.
						// "5;3A".
						fe.setAdditionalInformation("5;" + pwdPos + "A");
						throw fe;
					}
				} else if (currentChar == 'B') {
					if (charSetB.indexOf(pwd.charAt(pwdPos)) == -1) {
						FrameworkException fe = new FrameworkException(39, "Wrong character <" + pwd.charAt(pwdPos) + "> on position <" + pwdPos + ">. Should be from charSet B!");
						fe.setAdditionalInformation("5;" + pwdPos + "B");
						throw fe;
					}
				} else if (currentChar == 'C') {
					if (charSetC.indexOf(pwd.charAt(pwdPos)) == -1) {
						FrameworkException fe = new FrameworkException(39, "Wrong character <" + pwd.charAt(pwdPos) + "> on position <" + pwdPos + ">. Should be from charSet C!");
						fe.setAdditionalInformation("5;" + pwdPos + "C");
						throw fe;
					}
				} else {
					// '?' accepts any character and only advances the position.
					if (currentChar == '?') {
						// need any character
					} else {
						FrameworkException fe = new FrameworkException(39, "Unknown character set <" + currentChar + "> specified. Must be A, B, C, * or ?.");
						fe.setAdditionalInformation("1;");
						throw fe;
					}
				}
				pwdPos++;
			}
		}
		// The length must match the pattern exactly only when there is no star. The "3;" code
		// means too long and the "2;" code means too short, each carrying the pattern length.
		if (!foundStern && token.length() != pwd.length()) {
			if (pwd.length() > token.length()) {
				FrameworkException fe = new FrameworkException(39, "Wrong Password length <" + pwd.length() + "> - should be <" + token.length() + "> because no <*> was found!");
				fe.setAdditionalInformation("3;" + token.length());
				throw fe;
			} else {
				if (pwd.length() < token.length()) {
					FrameworkException fe = new FrameworkException(39, "Wrong Password length <" + pwd.length() + "> - should be <" + token.length() + "> because no <*> was found!");
					fe.setAdditionalInformation("2;" + token.length());
					throw fe;
				}
			}

		}
	}

	/**
	 * private method to check the second token
	 * 
	 * @throws FrameworkException
	 */
	private void checkSecondToken(String token, String pwd, String charSetA, String charSetB, String charSetC) throws FrameworkException {
		// The counts are filled from tokens such as "2A 1B", meaning at least two characters from
		// set A and one from set B.
		int[] charCounter = { 0, 0, 0 }; // counter for the chars of the 3
											// charsets

		StringTokenizer strTok = new StringTokenizer(token, " ", false);
		String aToken = null;
		if (!strTok.hasMoreElements()) {
			return; // no rules
		}
		while (strTok.hasMoreElements()) {
			aToken = strTok.nextToken();
			// Only one digit and one set letter are allowed, so each count is 0 to 9. A set letter
			// may repeat, and its counts add up.
			if (aToken.length() > 2) {
				FrameworkException fe = new FrameworkException(39, "Invalid value in token 2 <" + aToken + ">");
				fe.setAdditionalInformation("1;");
				throw fe;
			}
			// The FrameworkException for an unknown set letter is thrown inside this try. It is
			// caught below as well, so every bad piece ends up as "Error while checking 2nd
			// token!" with code "1;".
			try {
				if (aToken.endsWith("A")) {
					charCounter[0] += Integer.parseInt(aToken.substring(0, 1));
				} else if (aToken.endsWith("B")) {
					charCounter[1] += Integer.parseInt(aToken.substring(0, 1));
				} else if (aToken.endsWith("C")) {
					charCounter[2] += Integer.parseInt(aToken.substring(0, 1));
				} else {
					FrameworkException fe = new FrameworkException(39, "Found value other than charSet A, B or C <" + aToken + ">");
					fe.setAdditionalInformation("1;");
					throw fe;
				}
			} catch (Exception ex) {
				FrameworkException fe = new FrameworkException(39, "Error while checking 2nd token!", ex);
				fe.setAdditionalInformation("1;");
				throw fe;
			}
		}
		// ok the statements are checked, now check the password string
		int needA = charCounter[0];
		int needB = charCounter[1];
		int needC = charCounter[2];

		// Each password character is counted against only the first set that contains it, checked
		// in the order A, B, C. A character that appears in several sets therefore counts toward A
		// only. Characters in none of the sets are ignored.
		for (int i = 0; i < pwd.length(); i++) {
			char currentChar = pwd.charAt(i);
			if (charSetA.indexOf(currentChar) != -1) {
				charCounter[0]--;
			} else if (charSetB.indexOf(currentChar) != -1) {
				charCounter[1]--;
			} else if (charSetC.indexOf(currentChar) != -1) {
				charCounter[2]--;
			}
		}
		// A counter above zero means too few characters from that set. The "4;" code carries the
		// required count and the set, e.g. "4;2A".
		if (charCounter[0] > 0) {
			FrameworkException fe = new FrameworkException(39, "To less characters from charSet A; required <" + needA + "> found <" + (needA - charCounter[0]) + ">");
			fe.setAdditionalInformation("4;" + needA + "A");
			throw fe;
		}
		if (charCounter[1] > 0) {
			FrameworkException fe = new FrameworkException(39, "To less characters from charSet B; required <" + needB + "> found <" + (needB - charCounter[1]) + ">");
			fe.setAdditionalInformation("4;" + needB + "B");
			throw fe;
		}
		if (charCounter[2] > 0) {
			FrameworkException fe = new FrameworkException(39, "To less characters from charSet C; required <" + needC + "> found <" + (needC - charCounter[2]) + ">");
			fe.setAdditionalInformation("4;" + needC + "C");
			throw fe;
		}
	}

	/**
	 * private method to check the first token
	 * 
	 * @throws FrameworkException
	 */
	private void checkFirstToken(String token, String pwd) throws FrameworkException {
		int minLenght = 0;
		int maxLength = Integer.MAX_VALUE; // no upper limit unless one is given
		try {
			// The token has the form "min-max", e.g. "6-12" gives a minimum of 6 and a maximum of
			// 12. Both sides must be integers, or the "1;" syntax error is thrown.
			minLenght = Integer.parseInt(token.substring(0, token.indexOf('-')));
			maxLength = Integer.parseInt(token.substring(token.indexOf('-') + 1, token.length()));
		} catch (Exception ex) {
			FrameworkException fe = new FrameworkException(39, "Error while checking the password length <" + token + ">");
			fe.setAdditionalInformation("1;");
			throw fe;
		}
		int pwdLength = pwd.length();
		if (pwdLength < minLenght) {
			FrameworkException fe = new FrameworkException(39, "minimum <" + minLenght + "> for password-length required!");
			fe.setAdditionalInformation("2;" + minLenght);
			throw fe;
		} else if (pwdLength > maxLength) {
			FrameworkException fe = new FrameworkException(39, "maximum <" + maxLength + "> for password length required!");
			fe.setAdditionalInformation("3;" + maxLength);
			throw fe;
		}
	}

	/**
	 * sets the new password for the actor
	 */
	public void changePassword(String oldPassword, String newPassword) throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("Session.changePassword - enter");
		}

		// The new password must pass the configured syntax rules before anything is sent to the
		// server.
		checkPasswordSyntax(newPassword);
		Password oldPasswd = new Password(oldPassword);
		Password newPasswd = new Password(newPassword);
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 33);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(5, getCurrentActor().getId());
		rec.addValue(111, newPasswd.getEncryptedPwd());
		rec.addValue(110, oldPasswd.getEncryptedPwd());
		rec.addValue(112, 1);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
		rec = (ApiRecord) set.enumRecords().nextElement();
		pwdChangeDate = rec.getValue(98).asDateTime();
	}

	/**
	 * Authenticates the given password. Returns false if the password is not
	 * correct.
	 */
	public boolean checkPassword(String passwordString) throws ApiException, ApiServerException, FrameworkException {
		return checkPassword(new Password(passwordString));
	}

	/**
	 * Authenticates the given password. Returns false if the password is not
	 * correct.
	 */
	public boolean checkPassword(Password password) throws ApiException, ApiServerException, FrameworkException {
		String passwordString = password.getEncryptedPwd();
		boolean ret = false;
		try {
			getApiCallDefinitions().executeApiCall32(this, passwordString);
			ret = true;
		} catch (ApiServerException ase) {
			// Server error 23 means the password was not accepted and is reported as false. Any
			// other server error is passed on to the caller.
			if (ase.getErrno() == 23) {
				ret = false;
			} else {
				throw ase;
			}
		}
		return ret;
	}
	
	/**
	 * Sets the name of a document custom attribute
	 * 
	 * \param attrName The name of the attribute.
	 * \param attrNameLength The length of the attribute content
	 * \throws ApiException
	 * \throws ApiServerException
	 * \throws FrameworkException
	 */
	public void setDocumentCustomAttributeName(String attrName,int attrNameLength) 
	throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
		log.debug("Session.setDocumentCustomAttributeName - enter - " + attrName + "; " + attrNameLength);
		}
	
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 72);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(83, attrName);
		rec.addValue(85, attrNameLength);
		fun.addRecord(rec);
		
		execute(fun);
		
		// The cache is updated only after the server call succeeds, and only when a cache is
		// present and available.
		if (btc != null && btc.isCacheAvailable()) {
			btc.addDocumentCustomAttribute(attrName);
		}
	}
	
	/**
	 * Enumerates the document custom attributes names.
	 * 
	 * \return Enumeration over the attribute names, null if the call gave no result.
	 * \throws ApiException 
	 * \throws ApiServerException 
	 * \throws FrameworkException 
	 */
	public Enumeration enumDocumentCustomAttributeNames() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
	    	log.debug("Session.enumDocumentCustomAttributeNames - enter");
		}
		
		// The cached list is used when present. A null list from the cache falls through to a
		// server call.
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList docCustomAttributeNames = btc.getDocumentCustomAttributeNames();
			if (docCustomAttributeNames != null) {
				return Collections.enumeration(docCustomAttributeNames);
			}
		}
		
		List customAttributes = new ArrayList();

		ApiFunction fun = new ApiFunction(getApiSystemSave(), 73);

		ApiRecord rec = fun.getRecordDefinition();

		fun.addRecord(rec);

		ApiResult res = execute(fun);

		if ((res != null)) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				String customAttribute = rec.getValue(142).asString();
				customAttributes.add(customAttribute);
			}
		    return Collections.enumeration(customAttributes);
		}
	    // A null result from the call yields null, not an empty enumeration.
	    return null;
	}
	
	/**
	 * This method returns an AttributeContainer object. This object can be used
	 * to access the custom attributes of this object (Actor, Workgroup, Reference Type 
	 * or Document)
	 * It is possible to add, change, read or remove a custom attribute. Changing
	 * an attribute definition is done via the Document class.
	 */
	public AttributeContainer getAttributeContainer(int objectType, int objectId) {
		return new AttributeContainer(this, objectType, objectId);
	}

	/**
	 * Checks if the access type for a right is 'maintain' 
	 * 
	 * @return true if the right is found among the resolved function rights with access 'maintain', false otherwise 
	 * @exception ApiException 
	 * @exception ApiServerException
	 */
	public boolean checkAccessTypeFor(String rightUId) throws ApiException, ApiServerException, FrameworkException
	{
		Enumeration resFunctionRights = enumResolvedFunctionRightEntries();
		while (resFunctionRights.hasMoreElements())
		{
			RightEntry entry = (RightEntry) resFunctionRights.nextElement();
			// The first entry with a matching right decides the result. Later entries for the same
			// right are never looked at.
			if (rightUId.equals(entry.getRight().getUId()))
			{
				return entry.getAccessType() == 1;
			}
		}
		return false;
	}

	private Rights getCurrentRights() {
		// Workgroup mode takes precedence over deputy mode. The login rights apply only when
		// neither mode is set.
		return workGroupMode ? workgroupRights : deputyMode ? deputyRights : loginRights;
	}	
	
}
