package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract superclass to be used by classes processing a search mask.
 * 
 *  
 */
public abstract class Search extends Object
{
	// 	
	// Variables
	//
	protected List<String> customAttributes = new ArrayList<>(1);
	// select by custom attributes
	private Map<String, String> customAttributeMap = new HashMap<>();
	// user-defined fields
	protected String udc1 = null;

	protected String udc2 = null;

	protected String udc3 = null;

	protected String udc4 = null;

	protected String udc5 = null;

	protected int udi1 = Integer.MIN_VALUE; // null

	protected int udi2 = Integer.MIN_VALUE; // null

	protected int udi3 = Integer.MIN_VALUE; // null

	/** 
	 * Constructor of search object. 
	 * @param session is the current session.
	 */
	protected Search(Session session)
	{
		super(session);
	}

	protected boolean hasCustomAttributes()
	{
		return !customAttributeMap.isEmpty();
	}
	/** 
	 * Sets value of a custom attribute. 
	 * If this value is empty, the attribute is ignored.
	 * @param cAttributeName is the name of the custom attribute.
	 * @param cAttributeValue is the value to search for.
	 */
	public void setCustomAttribute(String cAttributeName, String cAttributeValue)
	 throws FrameworkException
	{
		if (cAttributeName.length() > 0 && cAttributeValue.length() > 0)
			customAttributeMap.put(cAttributeName, cAttributeValue);
	}

	/** 
	 * Sets value of a custom attribute for fetching. The attribute is a way to obtain
	 * the value from database. Commit after fetch a value changes in to writable state.
	 * @param customAttributeName is the name of the custom attribute.
	 */
	public void fetchCustomAttribute(String customAttributeName)
	{
	  if (customAttributeMap.get(customAttributeName)==null)
	    customAttributeMap.put(customAttributeName, "\f"); // Formfeed as default
	}

	/** 
	 * Returns the read-only values as a map for further scanning and processing.
	 * @return A map containing custom attributes.
	 */
	public Map<String, String> getCustomAttributes()
	{
	  return Collections.unmodifiableMap(customAttributeMap);
	}

	/** 
	 * Sets value of the user-defined character field 1. 
	 * If this value is null, the field is ignored.
	 * @param udc1 is the value of user-defined character field 1.
	 */
	public void setUdc1(String udc1) throws FrameworkException
	{
		mutator();
		this.udc1 = udc1;
	}

	/** 
	 * Sets value of the user-defined character field 2. 
	 * If this value is null, the field is ignored.
	 * @param udc2 is the value of user-defined character field 2.
	 */
	public void setUdc2(String udc2) throws FrameworkException
	{
		mutator();
		this.udc2 = udc2;
	}

	/** 
	 * Sets value of the user-defined character field 3. 
	 * If this value is null, the field is ignored.
	 * @param udc3 is the value of user-defined character field 3.
	 */
	public void setUdc3(String udc3) throws FrameworkException
	{
		mutator();
		this.udc3 = udc3;
	}

	/** 
	 * Sets value of the user-defined character field 4. 
	 * If this value is null, the field is ignored.
	 * @param udc4 is the value of user-defined character field 4.
	 */
	public void setUdc4(String udc4) throws FrameworkException
	{
		mutator();
		this.udc4 = udc4;
	}

	/** 
	 * Sets value of the user-defined character field 5. 
	 * If this value is null, the field is ignored.
	 * @param udc5 is the value of user-defined character field 5.
	 */
	public void setUdc5(String udc5) throws FrameworkException
	{
		mutator();
		this.udc5 = udc5;
	}

	/** 
	 * Sets value of the user-defined integer field 1. 
	 * If this value is null, the field is ignored.
	 * @param udi1 is the value of user-defined integer field 1.
	 */
	public void setUdi1(int udi1) throws FrameworkException
	{
		mutator();
		this.udi1 = udi1;
	}

	/** 
	 * Sets value of the user-defined integer field 2. 
	 * If this value is null, the field is ignored.
	 * @param udi2 is the value of user-defined integer field 2.
	 */
	public void setUdi2(int udi2) throws FrameworkException
	{
		mutator();
		this.udi2 = udi2;
	}

	/** 
	 * Sets value of the user-defined integer field 3. 
	 * If this value is null, the field is ignored.
	 * @param udi3 is the value of user-defined integer field 3.
	 */
	public void setUdi3(int udi3) throws FrameworkException
	{
		mutator();
		this.udi3 = udi3;
	}
	//
	// Internal methods
	//

	/** 
	 * Returns the search values as a counter-parts for internal purpose.
	 */
	String getAttribute(String attributeName)
	 throws ApiException, ApiServerException, FrameworkException
	{
		if (attributeName.compareTo("UDC1") == 0)
			return udc1;
		else
			if (attributeName.compareTo("UDC2") == 0)
				return udc2;
			else
				if (attributeName.compareTo("UDC3") == 0)
					return udc3;
				else
					if (attributeName.compareTo("UDC4") == 0)
						return udc4;
					else
						if (attributeName.compareTo("UDC5") == 0)
							return udc5;
						else
							if (attributeName.compareTo("UDI1") == 0)
								return "" + udi1;
							else
								if (attributeName.compareTo("UDI2") == 0)
									return "" + udi2;
								else
									if (attributeName.compareTo("UDI3") == 0)
										return "" + udi3;
									else
										return null;
	}

	/** 
	 * NEVER SET THIS USER-DEFINED FIELD DIRECTLY! Use the corresponding Search class' methods instead!
	 */
	boolean setAttributeInternal(String attributeName, String value)
	 throws FrameworkException
	{
		if (attributeName.compareTo("UDC1") == 0)
		{
			mutator();
			udc1 = value;
		}
		else
			if (attributeName.compareTo("UDC2") == 0)
			{
				mutator();
				udc2 = value;
			}
			else
				if (attributeName.compareTo("UDC3") == 0)
				{
					mutator();
					udc3 = value;
				}
				else
					if (attributeName.compareTo("UDC4") == 0)
					{
						mutator();
						udc4 = value;
					}
					else
						if (attributeName.compareTo("UDC5") == 0)
						{
							mutator();
							udc5 = value;
						}
						else
							if (attributeName.compareTo("UDI1") == 0)
							{
								mutator();
								udi1 = Integer.parseInt(value);
							}
							else
								if (attributeName.compareTo("UDI2") == 0)
								{
									mutator();
									udi2 = Integer.parseInt(value);
								}
								else
									if (attributeName.compareTo("UDI3") == 0)
									{
										mutator();
										udi3 = Integer.parseInt(value);
									}
									else
									{
										return false;
									}
		return true;
	}

	/**
	 * A value for the double quotes of a rule. The rule syntax has no escape, so a double quote,
	 * which would end the literal early, is refused.
	 */
	static String literal(String value) throws FrameworkException
	{
		if (value.indexOf('"') >= 0)
			throw new FrameworkException(FrameworkException.ERR_INVALID_PARAMETER, "double quote in search value: " + value);
		return value;
	}

	/** 
	 * Renders the set parameter values into a SQL like "WHERE" clause.
	 * @return the {@link StringBuffer}, containing the assembled search expression
	 */
	StringBuffer buildCustomAttributeSearchExpression(String additionalClause,
	 StringBuffer buffer) throws ApiException, ApiServerException, FrameworkException
	{
		String caName;
		String caValue;
		Iterator it = null;
		// custom attributes (if enabled)
		it = customAttributeMap.keySet().iterator();
		boolean supportsNullable = getSession().getApiServer().usesNullableCustomAttributes();
		boolean emptyValue;
		while (it.hasNext())
		{
			caName = (String)it.next();
			caValue = customAttributeMap.get(caName);
			if (!caValue.equals("\f")) // Formfeed as default in fetch mode
			{
				// not fetched but set by setter
			    if (buffer.length() != 0)
				  buffer.append(" AND ");
				// null values?
				emptyValue = supportsNullable && (caValue.length() == 0 || caValue.equals(" "));
				if (emptyValue)
					buffer.append("(WFOBJ_CA_").append(caName).append(" is null OR ");
				buffer.append("WFOBJ_CA_").append(caName).append(" = \"").append(literal(caValue)).append("\"");
				if (emptyValue)
					buffer.append(")");
				// remember for later
				customAttributes.add(caName);
			}
		}
		// append any additional where clause
		if (additionalClause != null && additionalClause.length() > 0)
		{
			if (buffer.length() != 0)
				buffer.append(" AND ");
			buffer.append(additionalClause);
		}
		// prepare custom attribute output section
		it = customAttributeMap.keySet().iterator();
		while (it.hasNext())
		{
			caName = (String)it.next();
			caValue = customAttributeMap.get(caName);
			if (caValue.equals("\f")) // Formfeed as default in fetch mode
			{
				// fetch and put into result section
			    if (buffer.length() != 0)
				  buffer.append(" ");
				buffer.append("F_WFOBJ_CA_").append(caName);
				// remember for later
				customAttributes.add(caName);
			}
		}
		return buffer;
	}
}
