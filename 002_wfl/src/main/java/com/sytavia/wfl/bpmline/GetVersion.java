/*
 * Reports the interface version as separate major, minor and fix numbers and as a dotted string
 * built from them.
 */
package com.sytavia.wfl.bpmline;

public class GetVersion {
    public static int getMajorVersion()
    {
        return 5;
    }
    
    public static int getMinorVersion()
    {
        return 4;
    }
    
    public static int getFixVersion()
    {
        return 0;
    }
    
    public static String getVersion()
    {
    	return getMajorVersion() + "." + getMinorVersion() + "." + getFixVersion();
    }
    
    public static void main(String[] args) {
    	// The printed text is a literal, so changing the version methods does not change this
    	// output.
    	System.out.println("BpmlineInterfaceVersion:5.4.0");
    }
}
