// Stand-in for the host server's dialog layer: a command window that shows one dialog at a time.
package com.dassault_systemes.catjdialog;

public class CATDocumentManager
{
	public String _dialog;
	public String _parms;

	/** Puts the dialog on top, with its parameters (name=value pairs joined by '&'). */
	public void stack(String iDialog, String iParms)
	{
		_dialog = iDialog;
		_parms = iParms;
	}
}
