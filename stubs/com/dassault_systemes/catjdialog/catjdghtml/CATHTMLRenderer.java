// Stand-in for the host server's dialog layer: writes the top dialog as a short HTML page, its
// title and then the messages that wait on the session, which it clears.
package com.dassault_systemes.catjdialog.catjdghtml;

import com.dassault_systemes.catjdialog.CATDocumentManager;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CATHTMLRenderer
{
	private final CATSession _session;
	private final CATDocumentManager _docMgr;

	public CATHTMLRenderer(CATSession iSession, CATDocumentManager iDocMgr)
	{
		_session = iSession;
		_docMgr = iDocMgr;
	}

	public void render(OutputStream iOut, String iURI, Map iParameters) throws IOException
	{
		String title = _docMgr._dialog;
		for (String parm : _docMgr._parms.split("&"))
			if (parm.startsWith("title="))
				title = URLDecoder.decode(parm.substring(6), StandardCharsets.UTF_8);
		StringBuffer html = new StringBuffer("<html><head><title>").append(escape(title))
			.append("</title></head><body><h1>").append(escape(title)).append("</h1>\n");
		for (Object message : MessageStack.takeMessages(_session))
			html.append("<p>").append(escape(message.toString())).append("</p>\n");
		iOut.write(html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String iText)
	{
		return iText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
