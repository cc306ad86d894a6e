// Stand-in for the host server's data object interface.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIDataObject
{
	/** This object as the given interface, or null when it does not support it. */
	Object getInterface(Class iInterface);

	String getObjectType();

	String getObjectUUID();

	String getObjectName();
}
