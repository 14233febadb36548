package com.sytavia.wfl.framework.obj;

import java.util.Comparator;

/**
* Compares FileObjects by their version, higher versions first.
*
*/
class VersionComparator implements Comparator
{
	/**
	 * Sorts in descending version order: returns 1 when o1 is older, so higher versions come
	 * first. Both arguments must be FileObjects or a ClassCastException is thrown.
	 */
	public int compare(java.lang.Object o1, java.lang.Object o2)
	{
		FileObject fo1 = (FileObject) o1;
		FileObject fo2 = (FileObject) o2;
		// Compare
		try
		{
			if (fo1.getVersion() < fo2.getVersion())
			{
				return 1;
			}
			else if (fo1.getVersion() <= fo2.getVersion())
			{
				return 0; // versions are equal
			}
			else
			{
				return -1;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}
}
