// Stand-in for the host server's file lookup.
package com.dassault_systemes.catjsystem;

import java.io.File;

public class CATUtilities
{
	/** The file relativeName under path, or null when there is none. */
	public static File searchFile(String iPath, String iRelativeName)
	{
		File file = new File(iPath, iRelativeName);
		return file.exists() ? file : null;
	}
}
