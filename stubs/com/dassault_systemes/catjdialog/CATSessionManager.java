// Stand-in for the host server's dialog layer: each session's manager, made once.
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjdialog.catjdghtml.CATHTMLSessionManager;
import com.dassault_systemes.catjsystem.CATSession;

public class CATSessionManager
{
	public static CATSessionManager getSessionManager(CATSession iSession)
	{
		CATSessionManager manager = (CATSessionManager)iSession.getProperty("CATSessionManager");
		if (manager == null)
		{
			manager = new CATHTMLSessionManager(iSession);
			iSession.setProperty("CATSessionManager", manager);
		}
		return manager;
	}
}
