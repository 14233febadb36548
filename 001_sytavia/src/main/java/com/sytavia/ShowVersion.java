/*
 * Prints the implementation version recorded for this class's package, or a notice when the class
 * loader supplies no package information.
 */
package com.sytavia;

public class ShowVersion
{
    public static void main(String[] args)
    {
        Package p = ShowVersion.class.getPackage();
        if (p != null)
        {
            System.out.println("ImplementationVersion = " + p.getImplementationVersion());
        }
        else
        {
            System.out.println("No package information available");
        }
    }
}
