// Stand-in for the host server's message stack: the messages that wait on a session for its next page.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;

import java.util.Vector;

public class MessageStack
{
	private static final String PROPERTY = "MessageStack";

	public static void push(Message iMessage, CATSession iSession, boolean iFlag)
	{
		messages(iSession).add(iMessage);
	}

	public static void pushErrorMessage(String iCatalog, String iKey, CATSession iSession)
	{
		pushErrorMessage(iCatalog, iKey, iSession, true);
	}

	public static void pushErrorMessage(String iCatalog, String iKey, CATSession iSession, boolean iFlag)
	{
		push(new Message(JdgResourceManager.getStringValue(iSession, iCatalog, iKey, iKey), 1), iSession, iFlag);
	}

	/** The messages that wait on the session, which are cleared. */
	public static Vector takeMessages(CATSession iSession)
	{
		Vector messages = messages(iSession);
		iSession.setProperty(PROPERTY, new Vector());
		return messages;
	}

	private static Vector messages(CATSession iSession)
	{
		Vector messages = (Vector)iSession.getProperty(PROPERTY);
		if (messages == null)
			iSession.setProperty(PROPERTY, messages = new Vector());
		return messages;
	}
}
