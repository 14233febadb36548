/*
 * Abstract Actor subtype that adds nothing beyond passing the session to Actor's constructor.
 */
package com.sytavia.wfl.framework.obj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Employee extends Actor
{

    private static final Log log = LogFactory.getLog(Employee.class);


    public Employee(Session session) 
    {
	super(session);
    }

}
