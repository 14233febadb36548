/*
 * Checks that Version.VERSION equals the project.version system property set for the test run.
 */
package com.sytavia.wfl.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest
{
    @Test
    public void versionComesFromTheBundleWithTheProjectVersion()
    {
        assertEquals(System.getProperty("project.version"), Version.VERSION);
    }
}
