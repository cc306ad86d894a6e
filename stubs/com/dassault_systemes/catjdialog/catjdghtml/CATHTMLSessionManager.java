// Stand-in for the host server's dialog layer: a session's command window and its HTML renderer.
package com.dassault_systemes.catjdialog.catjdghtml;

import com.dassault_systemes.catjdialog.CATDocumentManager;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjsystem.CATSession;

public class CATHTMLSessionManager extends CATSessionManager
{
	private final CATSession _session;
	private final CATDocumentManager _commandWindow = new CATDocumentManager();

	public CATHTMLSessionManager(CATSession iSession)
	{
		_session = iSession;
	}

	public CATDocumentManager getCommandWindow(String iName)
	{
		return _commandWindow;
	}

	public CATHTMLRenderer getRenderer(CATDocumentManager iDocMgr, String iKind)
	{
		return new CATHTMLRenderer(_session, iDocMgr);
	}
}
