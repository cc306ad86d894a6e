// Stand-in for the host server's vault client: the vault is the folder of the VaultDir setting,
// and a vault document is the file there named by its UUID.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

public class VaultUtilities
{
	public static VaultDocInputStream getVaultDocInputStream(byte[] iVaultDocUUID, ENOVILogonToken iLogon)
	throws ENOVWebException
	{
		String uuid = new String(iVaultDocUUID, StandardCharsets.UTF_8);
		try
		{
			return new VaultDocInputStream(new File(System.getProperty("VaultDir", "."), uuid));
		}
		catch (FileNotFoundException e)
		{
			throw new ENOVWebException("Vault document " + uuid + " is not in the vault");
		}
	}
}
