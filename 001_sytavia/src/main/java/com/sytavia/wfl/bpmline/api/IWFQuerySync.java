/*
 * A query set up through its setters and run with execute, which returns the hits as IWFItems. Its
 * settings are a start and end date, query descriptors, from, where and order-by clause strings, a
 * long hit limit and whether copies are included. The document type can only be read.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public abstract interface IWFQuerySync
{
  public abstract IWFItems execute()
    throws BpmLineException;

  public abstract Date getStartDate()
    throws BpmLineException;

  public abstract void setStartDate(Date startDate)
    throws BpmLineException;

  public abstract Date getEndDate()
    throws BpmLineException;

  public abstract void setEndDate(Date endDate)
    throws BpmLineException;

  public abstract IWFDescriptors getQueryDescriptors()
    throws BpmLineException;

  /**
   * The extended where clause getter and setter are deprecated; getWhereClause and setWhereClause
   * below are the pair that is not deprecated.
   */
  @Deprecated
  public abstract String getExtendedWhereClause()
    throws BpmLineException;

  @Deprecated
  public abstract void setExtendedWhereClause(String extendedWhereClause)
    throws BpmLineException;

  public abstract boolean ifCopiesIncluded()
    throws BpmLineException;

  public abstract void includeCopies(boolean includeCopies)
    throws BpmLineException;

  /**
   * There is no setter for the document type here; IWFSession.createQuerySync takes it as an int
   * when the query is created.
   */
  public abstract int getDocumentType()
    throws BpmLineException;

  public abstract long getHitLimit()
    throws BpmLineException;

  public abstract void setHitLimit(long hitLimit)
    throws BpmLineException;

  public abstract String getFromClause()
    throws BpmLineException;

  public abstract void setFromClause(String fromClause)
    throws BpmLineException;

  public abstract String getOrderByClause()
    throws BpmLineException;

  public abstract void setOrderByClause(String orderByClause)
    throws BpmLineException;

  public abstract String getWhereClause()
    throws BpmLineException;

  public abstract void setWhereClause(String whereClause)
    throws BpmLineException;
}
