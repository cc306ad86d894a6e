// Stand-in for the host server's settings: a setting is a Java system property of the same key.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class PropertyManager
{
	public static int getIntegerValue(String iFile, String iKey, int iDefault)
	{
		return Integer.getInteger(iKey, iDefault);
	}
}
