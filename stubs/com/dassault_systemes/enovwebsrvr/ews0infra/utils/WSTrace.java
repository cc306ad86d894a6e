// Stand-in for the host server's tracing: the lines of one method, on standard error.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class WSTrace
{
	private final String _prefix;

	public WSTrace(String iTrace, String iMethod)
	{
		_prefix = "[" + iTrace + "] " + iMethod + ": ";
		println("start");
	}

	public void println(String iLine)
	{
		System.err.println(_prefix + iLine);
	}

	public void printError(String iLine)
	{
		println("ERROR " + iLine);
	}

	public void printError(Throwable iError)
	{
		println("ERROR " + iError);
	}

	public void endMethod()
	{
		println("end");
	}
}
