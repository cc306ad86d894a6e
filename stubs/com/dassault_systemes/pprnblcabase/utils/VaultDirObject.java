// Stand-in for the host server's object store: an object is the record <uuid>.properties (UTF-8) in
// the folder of the VaultDir setting, read on each lookup. Keys: name, type; file (a vault file in
// the same folder), filename, mimeType; url; thumbnail (the UUID of its image document), defaultImage.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDocument;
import com.dassault_systemes.pprnblcabase.utils.pprobject.LCAThumbnailIF;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

public class VaultDirObject implements ENOVIDataObject, ENOVIDocument, LCAThumbnailIF
{
	private final String _uuid;
	private final Properties _record;

	private VaultDirObject(String iUUID, Properties iRecord)
	{
		_uuid = iUUID;
		_record = iRecord;
	}

	/** The object of that UUID, or null when it has no record. */
	public static VaultDirObject find(String iUUID)
	{
		File file = new File(System.getProperty("VaultDir", "."), iUUID + ".properties");
		if (!file.isFile())
			return null;
		Properties record = new Properties();
		try (Reader in = Files.newBufferedReader(file.toPath()))
		{
			record.load(in);
		}
		catch (IOException e)
		{
			return null;
		}
		return new VaultDirObject(iUUID, record);
	}

	public Object getInterface(Class iInterface)
	{
		if (iInterface == ENOVIDocument.class && (_record.containsKey("file") || isURL()))
			return this;
		if (iInterface == LCAThumbnailIF.class && (_record.containsKey("thumbnail") || _record.containsKey("defaultImage")))
			return this;
		return null;
	}

	public String getObjectType()
	{
		return _record.getProperty("type");
	}

	public String getObjectUUID()
	{
		return _uuid;
	}

	public String getObjectName()
	{
		return _record.getProperty("name");
	}

	public boolean isURL()
	{
		return _record.containsKey("url");
	}

	public URL getURL()
	{
		try
		{
			return new URL(_record.getProperty("url"));
		}
		catch (MalformedURLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String getFileMimeType()
	{
		return _record.getProperty("mimeType");
	}

	public String getFilename()
	{
		return _record.getProperty("filename");
	}

	public byte[] getVaultDocUUID()
	{
		String file = _record.getProperty("file");
		return file == null ? null : file.getBytes(StandardCharsets.UTF_8);
	}

	public Date getLastModified()
	{
		String file = _record.getProperty("file");
		return file == null ? null : new Date(new File(System.getProperty("VaultDir", "."), file).lastModified());
	}

	public ENOVIDataObject getThumbnailImageDocument(CATSession iSession, ENOVIDataObject iOwner)
	{
		String thumbnail = _record.getProperty("thumbnail");
		return thumbnail == null ? null : find(thumbnail);
	}

	public String getThumbnailImageDefault(CATSession iSession, ENOVIDataObject iOwner)
	{
		return _record.getProperty("defaultImage");
	}
}
