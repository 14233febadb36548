/*
 * A collection of IWFDocumentReference entries, addressed by long index or GUID string, supporting
 * removal, creation through addNew or addNewDocument, and choice of one entry as the main
 * document.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IDocument;
import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFDocumentReferences
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFDocumentReference getItem(long index)
    throws BpmLineException;

  public abstract IWFDocumentReference getItemByGUID(String guid)
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeByGUID(String guid)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  public abstract IWFDocumentReference addNew()
    throws BpmLineException;

  public abstract IWFDocumentReference addNewDocument(IDocument document)
    throws BpmLineException;

  /**
   * The main document is set by passing one existing reference, and getMainDocument returns it as
   * the same interface type.
   */
  public abstract void setMainDocument(IWFDocumentReference docRef)
    throws BpmLineException;

  public abstract IWFDocumentReference getMainDocument()
    throws BpmLineException;
}
