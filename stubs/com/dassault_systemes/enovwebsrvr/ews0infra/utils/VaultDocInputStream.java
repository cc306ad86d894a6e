// Stand-in for the host server's vault client: a stream over one vault file.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VaultDocInputStream extends FileInputStream
{
	public VaultDocInputStream(File iFile) throws FileNotFoundException
	{
		super(iFile);
	}

	public int getFileSize() throws IOException
	{
		return (int)getChannel().size();
	}
}
