// Stand-in for the host server's dialog helpers: dialog parameters, the object store, the logon token.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LCAJDialogUtils
{
	/** Appends name=value, the value URL-encoded, to a dialog's parameters, joined by '&'. */
	public static void addParameter(CATSession iSession, String iName, String iValue, StringBuffer ioParms, boolean iFlag)
	{
		if (ioParms.length() > 0)
			ioParms.append('&');
		ioParms.append(iName).append('=').append(URLEncoder.encode(iValue, StandardCharsets.UTF_8));
	}

	public static ENOVIDataObject getDataObject(CATSession iSession, String iUUID)
	{
		return VaultDirObject.find(iUUID);
	}

	public static ENOVILogonToken getLogonToken(CATSession iSession)
	{
		ENOVILogonToken token = (ENOVILogonToken)iSession.getProperty("LogonToken");
		if (token == null)
			iSession.setProperty("LogonToken", token = new ENOVILogonToken() {});
		return token;
	}
}
