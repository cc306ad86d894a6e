// Stand-in for the host server's session: named properties, and the settings (system properties).
package com.dassault_systemes.catjsystem;

import java.util.Hashtable;

public class CATSession
{
	private final Hashtable _properties = new Hashtable();
	private final Env _env = new Env();

	public Object getProperty(String iName)
	{
		return _properties.get(iName);
	}

	public void setProperty(String iName, Object iValue)
	{
		_properties.put(iName, iValue);
	}

	public Env getEnv()
	{
		return _env;
	}

	public static class Env
	{
		public String getValue(String iName, String iDefault)
		{
			return System.getProperty(iName, iDefault);
		}
	}
}
