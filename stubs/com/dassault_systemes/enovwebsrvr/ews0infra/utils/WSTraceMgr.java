// Stand-in for the host server's tracing: starts the trace of one method.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class WSTraceMgr
{
	public static WSTrace startMethod(String iTrace, String iMethod)
	{
		return new WSTrace(iTrace, iMethod);
	}
}
