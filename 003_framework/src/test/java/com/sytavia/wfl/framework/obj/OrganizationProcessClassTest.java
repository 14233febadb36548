package com.sytavia.wfl.framework.obj;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

/** The hierarchies of organizations and process classes, read from the stand-in's data. */
public class OrganizationProcessClassTest extends StandInTest
{
    /**
     * Collects the name of each element and sorts the names. Anything that is not a ProcessClass
     * is cast to Organization, so any other type throws ClassCastException. An empty enumeration
     * gives an empty list, printed as "[]".
     */
    private static List names(Enumeration e) throws Exception
    {
        List names = new ArrayList();
        while (e.hasMoreElements())
        {
            java.lang.Object o = e.nextElement();
            names.add(o instanceof ProcessClass ? ((ProcessClass) o).getName() : ((Organization) o).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void organizationsKnowTheirParentAndChildren() throws Exception
    {
        // seed: 1 Head office, 2 Sales below it
        assertEquals("[Head office]", names(session.enumTopLevelOrganizations()).toString());
        Organization sales = new Organization(session, 2);
        assertEquals("Head office", sales.getParentOrganization().getName());
        assertEquals("[Sales]", names(sales.getParentOrganization().enumSubOrganizations()).toString());
        // Sales is a leaf in the seed, so this also checks that an enumeration with no children is
        // empty rather than null.
        assertEquals("[]", names(sales.enumSubOrganizations()).toString());
    }

    @Test
    public void processClassesKnowTheirParentAndChildren() throws Exception
    {
        // seed: 1 Orders with 3 Express orders below it, 2 Requests, 10 Standard
        assertEquals("[Orders, Requests, Standard]", names(session.enumTopLevelProcessClasses()).toString());
        ProcessClass express = new ProcessClass(session, 3);
        assertEquals("Orders", express.getParentProcessClass().getName());
        assertEquals("[Express orders]", names(express.getParentProcessClass().enumSubProcessClasses()).toString());
    }
}
