// Stand-in for the host server's error: the texts that it carries.
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

public class ENOVWebException extends Exception
{
	public ENOVWebException(String iMessage)
	{
		super(iMessage);
	}

	public String[] getMessages()
	{
		return new String[] { getMessage() };
	}
}
