// Stand-in for the host server's message catalogs: a catalog is a .properties bundle on the class path.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JdgResourceManager
{
	public static String getStringValue(CATSession iSession, String iCatalog, String iKey, String iDefault)
	{
		try
		{
			return ResourceBundle.getBundle(iCatalog).getString(iKey);
		}
		catch (MissingResourceException e)
		{
			return iDefault;
		}
	}
}
