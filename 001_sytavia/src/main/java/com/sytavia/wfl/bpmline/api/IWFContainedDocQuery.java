/*
 * Configurable query around an IDocument. Setters fix the document, the document type, a start and
 * end date and a hit limit, two switches control copies and versions, and execute returns the
 * results as IWFItems.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IDocument;
import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public interface IWFContainedDocQuery {

    IWFItems execute() throws BpmLineException;

    IDocument getDocument() throws BpmLineException;

    int getDocumentType() throws BpmLineException;

    Date getEndDate() throws BpmLineException;

    long getHitLimit() throws BpmLineException;

    Date getStartDate() throws BpmLineException;

    /**
     * This getter and the three copy and version methods below declare no checked exception, so
     * implementations cannot throw BpmLineException from them.
     */
    boolean ifCopiesIncluded();

    boolean ifVersionIgnored();

    void ignoreVersion(boolean Ignore);

    void includeCopies(boolean Include);

    void setDocument(IDocument Document) throws BpmLineException;

    void setDocumentType(int DocType) throws BpmLineException;

    void setEndDate(Date Date) throws BpmLineException;

    void setHitLimit(long HitLimit) throws BpmLineException;

    void setStartDate(Date Date) throws BpmLineException;
}
