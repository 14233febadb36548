/*
 * Tests the three kinds of search in SearchSample1: by process instance id, by a work-item clause
 * and by a contained document. The results are compared with the rows of the database behind
 * StandIns. searchPI and searchWI report through the WorkItemSample1 log, which is captured in a
 * StringWriter. The document searches are read from what main prints. hits pulls the ids out of
 * the header lines, and mainHits splits main's output into one hit list per "Count:" line. The
 * last test checks that a double quote in a work-item subject is refused with an error, and that
 * no search request is stored.
 */
package com.sytavia.wfl.bpmline.samples;

import static com.sytavia.wfl.bpmline.samples.StandIns.assertContains;
import static com.sytavia.wfl.bpmline.samples.StandIns.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFContainedDocQuery;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.samples.common.BlueLineHelper;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.WorkItemSyncSearch;

import de.serac.bluelineimpl.SERACClassFactory;

/** The searches of SearchSample1: by id, by work-item descriptors and by a contained document. */
public class SearchSample1Test
{
    /** The header showDescriptors writes for each hit: the instance's or work item's id. */
    private static final Pattern HIT = Pattern.compile("\\*\\*\\*(?:Descriptors for )?([^*]+)\\*\\*\\*");

    /**
     * Both fields are set again before each test and belong only to that test.
     */
    private IWFSession session;
    private StringWriter log;

    @BeforeClass
    public static void standIns() throws Exception
    {
        StandIns.start();
    }

    /** Opens the session first, as it resets the log set-up, then records the descriptor lines. */
    @Before
    public void logIn() throws Exception
    {
        session = BpmLineHelper.getSession();
        log = StandIns.log("WorkItemSample1");
    }

    @After
    public void logOut() throws Exception
    {
        session.logout();
    }

    /**
     * Returns the ids in the order they were printed. For example, "***Descriptors for WI-8070***
     * ... ***77***" gives [WI-8070, 77]. The group cannot contain an asterisk, so each match ends
     * at the closing ***.
     */
    private static List<String> hits(String printed)
    {
        List<String> ids = new ArrayList<String>();
        Matcher m = HIT.matcher(printed);
        while (m.find())
            ids.add(m.group(1));
        return ids;
    }

    /** What main prints for a document: per "Count:" line, the hits after it. */
    private static List<List<String>> mainHits(String documentId) throws Exception
    {
        String printed = StandIns.printed(SearchSample1.class, documentId);
        // The whole output is the failure message, so a stack trace printed by main is shown when
        // the test fails.
        assertFalse(printed, printed.contains("Exception"));
        List<List<String>> searches = new ArrayList<List<String>>();
        // Part 0 is the text before the first "Count:" and is skipped, while each later part holds
        // one search's hits up to the next "Count:".
        String[] parts = printed.split("Count:");
        for (int i = 1; i < parts.length; i++)
            searches.add(hits(parts[i]));
        // main must print exactly four searches. Index 2 holds the process instances that
        // reference the document and index 3 holds their work items.
        assertEquals(printed, 4, searches.size());
        return searches;
    }

    @Test
    public void searchByIdFindsInstance77WithItsDescriptors() throws Exception
    {
        SearchSample1.searchPI(session);
        String out = log.toString();
        // The search by id must find exactly one hit, instance 77.
        assertEquals(out, Arrays.asList("77"), hits(out));
        // with a custom attribute the search fetched with the hit
        assertContains(out, "PI_NAME: Request 77", "PI_COMMENT: Searched by its id", "Descriptor 1: x-77");
        // the client deleted its request
        assertEquals(0, StandIns.number("SELECT COUNT(*) FROM search_request"));
    }

    @Test
    public void workItemSearchFindsTheItemsOfInstancesMatchingTheClause() throws Exception
    {
        // The hits come from the captured log and are compared in the order they were printed.
        SearchSample1.searchWI(session);
        String out = log.toString();
        // 8002's Descriptor 1 is y-8002, so its WI-8021 does not match
        assertEquals(out, Arrays.asList("WI-8070", "WI-8011", "WI-8012"), hits(out));
        assertContains(out, "Descriptor 3: test 8001");
    }

    @Test
    public void documentSearchesFindWhatReferencesTheDocument() throws Exception
    {
        // Lists the distinct instances whose sst rows reference the document. The ORDER BY is
        // removed when this query is nested in the IN clause of the work-item query, which then
        // orders by instance and then by work-item id.
        String pis = "SELECT DISTINCT igz FROM sst WHERE ext_ref = '%s' ORDER BY igz";
        String wis = "SELECT wi_id FROM work_item WHERE igz IN (" + pis.replace(" ORDER BY igz", "") + ") ORDER BY igz, wi_id";
        List<List<String>> d1 = mainHits("D0001");
        // Requiring 77 and 8001 keeps the equality below from passing on two empty lists.
        assertTrue(d1.get(2).containsAll(Arrays.asList("77", "8001")));
        assertEquals(column(String.format(pis, "D0001")), d1.get(2));
        assertEquals(column(String.format(wis, "D0001")), d1.get(3));
        // A second document shows that the expected lists depend on the document, not on a fixed
        // result.
        List<List<String>> d3 = mainHits("D0003");
        assertEquals(column(String.format(pis, "D0003")), d3.get(2));
        assertEquals(column(String.format(wis, "D0003")), d3.get(3));
    }

    @Test
    public void documentQueryKeepsItsHitLimitAndNeedsADocument() throws Exception
    {
        IWFContainedDocQuery query = session.createContainedDocQuery();
        query.setDocumentType(3);
        query.setDocument(BlueLineHelper.getITAServer().getDocument4ID(
            SERACClassFactory.getInstance().getDocumentIdInstance("D0001"), BlueLineHelper.getITASession()));
        // With a hit limit of 1 on a document that has more references, the total count must stay
        // at 1.
        query.setHitLimit(1);
        assertEquals(1, query.execute().getTotalCount());
        // a query without a document
        assertEquals(755, assertThrows(BpmLineException.class, () -> session.createContainedDocQuery().execute()).getErrno());
    }

    @Test
    public void aDoubleQuoteInASearchValueIsRefusedBeforeItCanEndTheLiteral() throws Exception
    {
        // The search is built on the session that WFSession wraps, below the IWFSession API.
        WorkItemSyncSearch search = new WorkItemSyncSearch(((WFSession) session).getDoxisSession());
        // The value closes its own literal with a double quote and appends an OR clause, so
        // startSearch must fail with ERR_INVALID_PARAMETER.
        search.setSubject("x\" OR WFOBJ_SUBJECT = \"y");
        assertEquals(FrameworkException.ERR_INVALID_PARAMETER, assertThrows(FrameworkException.class, () -> search.startSearch()).getErrno());
        // No search_request row may remain, which shows the value was refused before a request was
        // stored.
        assertEquals(0, StandIns.number("SELECT COUNT(*) FROM search_request"));
    }
}
