/*
 * Serves a document stored in the vault to an HTTP client, as a download servlet built on
 * DownloadServletBase. parsePathInfo takes the UUID from the path info up to the first slash. It
 * resolves that UUID first from a per-session object cache filled by addCachedObject, then through
 * LCAJDialogUtils, and stores the data object and its ENOVIDocument interface as request
 * parameters. getURL, getMimeType, getFilename and sendData read those parameters back, so they
 * depend on parsePathInfo having stored them. sendData streams the vault content in blocks, or
 * writes a placeholder image when streaming throws.
 */
package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDocument;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.PropertyManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultDocInputStream;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

public class VaultFileExtractServlet extends DownloadServletBase
{
  /**
   * Trace name passed to each WSTraceMgr.startMethod call so trace output from this class is
   * grouped together.
   */
  private static final String TRACE_NAME = "LCAJCtntMgmt.LCAJCtntMgmtCmds.VaultFileExtractServlet";
  
  protected static final String MSG_FILE = "ctntVaultFileExtract";
  
  /**
   * Keys under which parsePathInfo stores the resolved objects in the request info; getDocObj and
   * getDocImpl read them back with a null default.
   */
  protected static final String DOC_OBJ_PARM = "DocObj";
  protected static final String DOC_ITF_IMPL_PARM = "DocImpl";

  protected ENOVIDataObject getDocObj(LCAServletRequestInfo info)
  {
    return (ENOVIDataObject) info.getParameter(DOC_OBJ_PARM, null);
  }
  protected ENOVIDocument getDocImpl(LCAServletRequestInfo info)
  {
    return (ENOVIDocument) info.getParameter(DOC_ITF_IMPL_PARM, null);
  }

  /**
   * Keeps the data object in a session-scoped Hashtable keyed by its object UUID, creating the
   * table on first use; a later object with the same UUID replaces the earlier one.
   */
  public static void addCachedObject(CATSession session, ENOVIDataObject odo)
  {
    Hashtable objCache = (Hashtable)session.getProperty("LCAVaultFile.ObjectCache");
    if( objCache == null )
    {
      objCache = new Hashtable();
      session.setProperty("LCAVaultFile.ObjectCache",objCache);
    }
    objCache.put(odo.getObjectUUID(),odo);
  }
  /**
   * The entry is taken out with remove, so a cached object serves a single lookup; the result is
   * null when the session has no cache yet or the UUID is absent.
   */
  protected static ENOVIDataObject getCachedObject(LCAServletRequestInfo info, String strUUID)
  {
    ENOVIDataObject odo = null;
    Hashtable objCache = (Hashtable)info._session.getProperty("LCAVaultFile.ObjectCache");
    if( objCache != null )
      odo = (ENOVIDataObject)objCache.remove(strUUID);
    return odo;
  }
  
  protected String getMsgCatalog(LCAServletRequestInfo info)
  {
    return MSG_FILE;
  }

  protected boolean parsePathInfo(LCAServletRequestInfo info)
  {
    final WSTrace eovTrace = WSTraceMgr.startMethod(TRACE_NAME,"VaultFileExtractServlet::parsePathInfo");
    try
    {
      if (info._pathInfo == null)
      {
        eovTrace.printError("_pathInfo is null");
        MessageStack.pushErrorMessage(MSG_FILE,"Message.InvalidInput",info._session);
        return false;
      }
      String strUUID = info._pathInfo;
      // For path info "abc/report.pdf" the UUID is "abc"; with no slash, or a slash at index 0,
      // the whole path info is used as the UUID.
      int i = info._pathInfo.indexOf('/');
      if( i > 0 ) strUUID = info._pathInfo.substring(0,i);
      
      ENOVIDataObject docObj = getCachedObject(info,strUUID);
      // Objects not placed in the cache beforehand are loaded by UUID through the session.
      if( docObj == null )
        docObj = LCAJDialogUtils.getDataObject(info._session,strUUID);
      if (docObj == null)
      {
        eovTrace.printError("Failed to get data object from uuid: "+strUUID);
        MessageStack.pushErrorMessage(MSG_FILE,"Message.NoDocument",info._session);
        return false;
      }
      info.addParameter(DOC_OBJ_PARM,docObj);

      // An object lacking the document interface is reported as no document, even though
      // DOC_OBJ_PARM has already been stored.
      ENOVIDocument itfImpl = (ENOVIDocument)docObj.getInterface(ENOVIDocument.class);
      if( itfImpl == null )
      {
        MessageStack.pushErrorMessage(MSG_FILE,"Message.NoDocument",info._session);
        return false;
      }
      info.addParameter(DOC_ITF_IMPL_PARM,itfImpl);
      
      return true;
    }
    finally
    {
      eovTrace.endMethod();
    }
  }

  protected String getURL(LCAServletRequestInfo info)
  {
    final WSTrace eovTrace = WSTraceMgr.startMethod(TRACE_NAME,"VaultFileExtractServlet::getURL");
    try
    {
      ENOVIDocument itfImpl = getDocImpl(info);
  
      boolean isURLDoc = itfImpl.isURL();
      eovTrace.println("isURLDoc = "+isURLDoc);
      // A null return marks the document as not URL-based.
      if( !isURLDoc )return null;
      URL docURL = itfImpl.getURL();
      eovTrace.println("url = "+docURL);
      return docURL.toString();
    }
    finally
    {
      eovTrace.endMethod();
    }
  }
  
  protected String getMimeType(LCAServletRequestInfo info)
  {
    return getDocImpl(info).getFileMimeType();
  }
  
  protected String getFilename(LCAServletRequestInfo info)
  {
    ENOVIDocument itfImpl = getDocImpl(info);
    ENOVIDataObject docObj = getDocObj(info);
    String filename = itfImpl.getFilename();
    // Filename falls back from the document's file name to the object name, then to the UUID.
    if( filename == null )filename = docObj.getObjectName();
    if( filename == null ) filename = docObj.getObjectUUID();
    return filename;
  }
  
  protected void sendData(LCAServletRequestInfo info) throws IOException
  {
    final WSTrace eovTrace = WSTraceMgr.startMethod(TRACE_NAME,"VaultFileExtractServlet::sendData");
    VaultDocInputStream vdis =null;
    try
    {
      ENOVIDocument itfImpl = getDocImpl(info);
      ENOVILogonToken logon = LCAJDialogUtils.getLogonToken(info._session);
      byte[] vaultStdUID = itfImpl.getVaultDocUUID();
      if( vaultStdUID != null )
      {
        // An ENOVWebException here leaves vdis null, so after its messages are pushed the method
        // still reports the missing stream below.
        try
        {
          // vault access is serialized across requests
          synchronized (VaultUtilities.class)
          {
            vdis = VaultUtilities.getVaultDocInputStream(vaultStdUID,logon);
          }
        }
        catch (ENOVWebException vaultError)
        {
          String messages[] = vaultError.getMessages();
          for( int i=0; i<messages.length; i++ )
            MessageStack.push(new Message(messages[i],2),info._session,false);
        }
      }
      else
        eovTrace.printError("Failed to get vault document uuid");
      // Both a missing vault UUID and a failed stream open end here, before any header or body is
      // written.
      if( vdis == null )
      {
        eovTrace.printError("Failed to get vault stream");
        MessageStack.pushErrorMessage(MSG_FILE,"Message.NoStream",info._session,false);
        return;
      }

      Date lastModif = itfImpl.getLastModified();
      eovTrace.println("lastModif = "+lastModif);
      if( lastModif != null )info._request.setDateHeader("Last-Modified", lastModif.getTime());

      info._request.setDateHeader("Date", System.currentTimeMillis());

      // HEAD requests receive the date and length headers but no body.
      boolean isHeadRequest = info._request.getMethod().equalsIgnoreCase("HEAD");
      eovTrace.println("isHeadRequest = "+isHeadRequest);
      
      int lenData = vdis.getFileSize();
      info._request.setContentLength(lenData);
      eovTrace.println("setContentLength = "+lenData);

      if( !isHeadRequest )
      {
        // Block size comes from the VaultClient property, defaulting to 1048576 bytes; the buffer
        // is allocated once at that size.
        int blockSize = PropertyManager.getIntegerValue("VaultClient","VaultClient_BlockSize",1048576);
        eovTrace.println("chunk size = "+blockSize);
        byte[] dataRead = new byte[blockSize];
        OutputStream out = info._request.getOutput();
        int offset= 0;
        // Example with a 2,500,000-byte file and 1,048,576-byte blocks: two full reads leave
        // 402,848 bytes, then blockSize shrinks to that for the last read. The loop subtracts the
        // count actually read, so a short read simply causes another pass.
        while( lenData > 0 )
        {
          if( lenData < blockSize )blockSize = lenData;
          offset = vdis.read(dataRead,0,blockSize);
          out.write(dataRead,0,offset);
          lenData -= offset;
        }
      }
    }
    catch (Exception eError)
    {
      // Reached for any exception raised while opening, sizing or streaming; the fallback writes
      // to the same output stream already used for the response.
      eError.printStackTrace();
      // on failure, send the "invalid" placeholder image instead
      FileInputStream fis = null;
      try
      {
        CATSession session = info._session;
        String strInstallPath = session.getEnv().getValue("CATInstallPath",null);
        // The placeholder image is looked up under the CATInstallPath environment value; if it is
        // not found nothing further is written.
        File fdata = CATUtilities.searchFile(strInstallPath,"resources/graphic/invalid.gif");
        if( fdata != null )
        {
          OutputStream out = info._request.getOutput();
          byte[] dataRead = new byte[(int)fdata.length()];
          fis = new FileInputStream(fdata);
          // The whole image is read with a single call into a buffer sized to the file length, and
          // only the count returned is written.
          int offset = fis.read(dataRead,0,(int)fdata.length());
          out.write(dataRead,0,offset);
        }
      }
      catch (Exception ignore)
      {
      }
      finally
      {
        // Errors while writing or closing the placeholder are swallowed so the original failure
        // handling completes.
        if( fis != null ){try{ fis.close();}catch (IOException ignore){}}
      }
    }
    finally
    {
      // The vault stream is closed on every path once it has been opened, and the trace method is
      // ended even after an early return.
      if( vdis != null ){try{ vdis.close();}catch (IOException ignore){}}
      eovTrace.endMethod();
    }
  }
}
