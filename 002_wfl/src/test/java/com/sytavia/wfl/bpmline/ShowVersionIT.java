package com.sytavia.wfl.bpmline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sytavia.ShowVersion;
import com.sytavia.wfl.bpmline.samples.StandIns;

/** Runs against the packaged jar, whose manifest carries the version (kept out of package com.sytavia,
 * so that package is defined by the jar). */
public class ShowVersionIT
{
    @Test
    public void printsTheProjectVersionFromTheJarManifest() throws Exception
    {
        // project.version must be passed to the test JVM; without it the expected text ends in
        // "null".
        assertEquals("ImplementationVersion = " + System.getProperty("project.version"), StandIns.printed(ShowVersion.class).trim());
    }
}
