// Stand-in for the host server's servlet base: the host names it and hands it each request.
package com.dassault_systemes.catjsystem;

import java.io.IOException;

public abstract class CATServlet
{
	protected String _name;

	public abstract void request(String iPathInfo, CATSession iSession, CATServletRequest iRequest)
	throws IOException;
}
