// Stand-in for the host server's portal UID: here an object's UUID.
package com.dassault_systemes.PPRNBbase.uid;

public class PortalUID
{
	private final String _uid;

	public PortalUID(String iUID)
	{
		_uid = iUID;
	}

	public String toString()
	{
		return _uid;
	}
}
