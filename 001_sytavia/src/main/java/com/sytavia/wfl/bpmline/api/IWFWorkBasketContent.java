/*
 * Declares a work basket's content: a date window built from from and to dates with int modes, a
 * range with a unit string, a hit limit and a working status, plus the work items found and their
 * counts. Each of these settings has its own setter. refresh takes a boolean cached flag, and
 * clear takes no arguments.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public interface IWFWorkBasketContent
{
	void clear() throws BpmLineException;

	Date getFromDate() throws BpmLineException;

	int getFromDateMode() throws BpmLineException;

	long getHitLimit() throws BpmLineException;

	String getName() throws BpmLineException;

	long getNewWorkItemCount() throws BpmLineException;

	/**
	 * Takes the working status as an int, whereas getWorkingStatus and setWorkingStatus use a
	 * long.
	 */
	IWFWorkItem getNextFreeWorkItem(int workingStatus) throws BpmLineException;

	long getRange() throws BpmLineException;

	String getRangeUnit() throws BpmLineException;

	Date getToDate() throws BpmLineException;

	int getToDateMode() throws BpmLineException;

	/**
	 * Links back to the IWFWorkBasket this content belongs to, the inverse of
	 * IWFWorkBasket.getWorkBasketContent.
	 */
	IWFWorkBasket getWorkBasket() throws BpmLineException;

	long getWorkingStatus() throws BpmLineException;

	IWFWorkItems getWorkItems() throws BpmLineException;

	/**
	 * getNewWorkItemCount and getWorkItemTotalCount both return long counts.
	 */
	long getWorkItemTotalCount() throws BpmLineException;

	boolean isDirty() throws BpmLineException;

	void refresh(boolean cached) throws BpmLineException;

	void setFromDate(Date fromDate) throws BpmLineException;

	void setFromDateMode(int mode) throws BpmLineException;

	void setHitLimit(long hitLimit) throws BpmLineException;

	void setRange(long range) throws BpmLineException;

	void setRangeUnit(String rangeUnit) throws BpmLineException;

	void setToDate(Date toDate) throws BpmLineException;

	void setToDateMode(int mode) throws BpmLineException;

	void setWorkingStatus(long workingStatus) throws BpmLineException;
}
