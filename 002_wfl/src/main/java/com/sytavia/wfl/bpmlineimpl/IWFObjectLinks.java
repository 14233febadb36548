/*
 * Declares indexed read access to a set of links: a count, each index's id string, type and
 * filter, and an int lookup by type and id.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFObjectLinks
{
	public long getCount() throws BpmLineException;

	public String getItem(long index) throws BpmLineException;

	public int getItemType(long index) throws BpmLineException;

	public int getFilter(long index) throws BpmLineException;

	public int lookup(int type, String id) throws BpmLineException;
}
