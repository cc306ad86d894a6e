package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import com.dassault_systemes.catjdialog.CATDocumentManager;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjdialog.catjdghtml.CATHTMLRenderer;
import com.dassault_systemes.catjdialog.catjdghtml.CATHTMLSessionManager;
import com.dassault_systemes.catjsystem.CATServlet;
import com.dassault_systemes.catjsystem.CATServletRequest;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.utils.JdgResourceManager;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Class that performs download processing for various servlets
 */
public abstract class DownloadServletBase 
	extends CATServlet
{
    private static final String TRACE_NAME = "LCAJAppBase.LCAJAppCmds.DownloadServletBase";
    	
	/**
	 * process servlet request 
	 * from CATServlet
	 * 
	 * @param iPathInfo		- path info from server (if any)
	 * @param iSession		- session on server
	 * @param iRequest		- servlet request to handle
	 */
	public void request(String			 iPathInfo,
						CATSession		 iSession, 
						CATServletRequest iRequest)
	throws IOException
	{
	    final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "DownloadServletBase::request");
	    try {
		    long dbmsStreamStartTime 	= System.currentTimeMillis();
	
			// A leading slash is stripped so subclasses parse the bare identifier; null and empty
			// path info pass through unchanged for parsePathInfo to reject.
			if (iPathInfo != null
			 && iPathInfo.length() > 0
			 && iPathInfo.charAt(0) == '/')
		        iPathInfo = iPathInfo.substring(1);
	        trace.println("iPathInfo = "+iPathInfo);
	                
	        LCAServletRequestInfo request = new LCAServletRequestInfo(iRequest, iSession, iPathInfo);
	        trace.println("_request.getMethod() = "+request._request.getMethod());
	                
	    	// Get information about object 
	        //
	        if (!parsePathInfo(request))
	        {
	            // A subclass may answer the request itself after a failed parse; the generic error
	            // page is written only when it declines.
	            if (!handleParseFailure(request))
	            {
	                // Invalid path info 
	                trace.printError("invalid path info: "+iPathInfo);
	                writeError(request, "Message.ServletError");
	            }
	            return;
	        }
	        
	        // A non-null URL from a subclass replaces the download entirely: no content type,
	        // disposition or data is sent.
	        String url = getURL(request);
	        if (url != null)
	        {
	        	request._request.sendFullRedirect(url);
	        	return;
	        }
	        
	        // Get mime type
	        //
	        String mimeType = getMimeType(request);
	        trace.println("mimeType = "+mimeType);
	        if (mimeType != null)
	            request._request.setContentType(mimeType);
	
	        // Get file name
	        String fileName = getFilename(request);
	        trace.println("fileName = ["+fileName+"]");
	        if (fileName != null) 
	        {
	        	// Non-ASCII characters are percent-encoded so the header value stays ASCII.
	        	fileName = encodeFileName(fileName);
	        	trace.println("fileName encoded = ["+fileName+"]");
	               // The "forceDownload" request parameter chooses between saving as attachment
	               // and showing inline; both use the same encoded name.
	               if (forceDownload(request)) {
	                   request._request.setHeader("Content-disposition", "attachment; filename=" + fileName);
	               } else {
	                   request._request.setHeader("Content-disposition", "inline; filename=" + fileName);
	               }
	           }
			
			// Setup time covers parsing and header setup; the remaining span measures sendData
			// alone.
			long dbmsStreamMidTime 	= System.currentTimeMillis();
			
			sendData(request);
			
			long dbmsStreamEndTime 	= System.currentTimeMillis();
			
			long setupTime 		= dbmsStreamMidTime - dbmsStreamStartTime;
			long dbmsStreamTime = dbmsStreamEndTime - dbmsStreamMidTime;
	
			trace.println("");
			trace.println("*********************************************************************");
			trace.println("---------------------------------------------------------------------");
			trace.println("VaultFile request: setup "+setupTime+"ms, stream from vault "+dbmsStreamTime+"ms");
			trace.println("---------------------------------------------------------------------");
			trace.println("*********************************************************************");
	    } finally {
	        trace.endMethod();
	    }
	}
	
	
	/**
	 * Keeps chars below 128 as they are and writes each other char as %XX per UTF-8 byte, e.g. "é"
	 * becomes "%C3%A9". Each char is encoded alone, so a surrogate pair is not encoded as one code
	 * point.
	 */
	private static String encodeFileName (String fileName) {
		 try {
		    char[] fileChars = fileName.toCharArray();
		    // Capacity is at least 128 and twice the length, leaving room for some growth from
		    // escapes.
		    StringBuffer s = new StringBuffer (Math.max(fileName.length()*2, 128));
		    
		    for (int i = 0; i < fileChars.length; i++) {
		    	if (fileChars[i] < 128)
		    	{
		    	   	//this is a regular ascii character which does not need to be modified
		    	   	s.append(fileChars[i]);
		    	   	continue;
		    	}  
		       	//now we assume that the unicode character is passed
		    	//we need to encode it 
		    	
		    	//use UTF-8 encoding
		    	//get array of bytes, which is encoded
				 byte[] bytes =(new String(fileChars, i, 1)).getBytes("UTF-8");
		    	for (int j = 0; j < bytes.length; j++) {
		    		 // Bytes above 0x7F are negative, so toHexString yields eight digits such as
		    		 // "ffffffc3"; only the last two are kept.
		    		 String hex = Integer.toHexString(bytes[j]);
		    		 if (hex.length() == 1)
		    		 {
		    		  	// Single-digit hex is zero-padded so every escape is exactly two digits.
		    		  	hex = "0"+hex;
		    		 }
		    		 else if (hex.length() > 2)
		    		 {
		    		  	hex = hex.substring(hex.length()-2);
		    		 }
		    		
		    		s.append('%');
		    		s.append(hex.toUpperCase());
		    	}
		    }
		    
		    return s.toString();
	     }
	     catch (UnsupportedEncodingException e)
	     {
	        e.printStackTrace(System.out);
	        // If UTF-8 is reported unsupported, the raw name is used unencoded.
	        return fileName;
	     }
	}

	
    /**
     * Parse the pathinfo part of the servlet URL.
     * 
     * @param iRequest
     * @return
     */
    protected abstract boolean parsePathInfo(LCAServletRequestInfo iRequest);
    
    /**
     * URL to redirect to instead of sending data; null to send data.
     */
    protected String getURL(LCAServletRequestInfo info)
    {
    	return null;
    }
    
    /**
     * Default behavior if parsePathInfo fails. Subclass can override this if there
     * is an alternate handler.  If so, then the method should return true.
     * 
     * @param info
     * @return true if parse-fail has been handled, otherwise return false.
     */
    protected boolean handleParseFailure(LCAServletRequestInfo info)
    {
        return false;
    }
    
    /**
     * Get MIME type of data being downloaded
     */
    protected abstract String getMimeType(LCAServletRequestInfo iRequest);
    
    /**
     * Override by forceDownload check on servlet request
     * @param info
     * @return
     */
    protected boolean forceDownload(LCAServletRequestInfo info)
    {
    	// Matched case-insensitively; any other value or absence means inline.
    	String parm = info._request.getParameter("forceDownload");
    	if (parm != null && "true".equalsIgnoreCase(parm))
    		return true;
    	
    	return false;
    }
    
    /**
     * Get filename of data being downloaded
     */
    protected abstract String getFilename(LCAServletRequestInfo iRequest);
    
    
    /**
     * Send the data to the client
     */
    protected abstract void sendData(LCAServletRequestInfo iRequest)
    throws IOException;
    
	/**
	 * Write error response with given message
	 * 
	 * @param iRequest
	 * @param iMessage
	 */	
    protected void writeError(LCAServletRequestInfo iRequest, String iMessage)
    {
	    final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "DownloadServletBase::writeError");
	    try {
	            // The error is shown by stacking a message box in the session's command window and
	            // rendering it as HTML to this response.
	            CATHTMLSessionManager sessionMgr = (CATHTMLSessionManager)CATSessionManager.getSessionManager(iRequest._session);
	            CATDocumentManager docMgr = sessionMgr.getCommandWindow(null);
		        trace.println("docMgr = "+docMgr);
	            // Without a command window nothing is written to the response.
	            if (docMgr == null)
	                return;
	            
	            StringBuffer parms = new StringBuffer();
                // The message key doubles as the default text when the catalog has no entry.
                String msg     = JdgResourceManager.getStringValue(iRequest._session, getMsgCatalog(iRequest), iMessage, iMessage);
	            LCAJDialogUtils.addParameter(iRequest._session, "title", msg, parms, false);
	            
	            docMgr.stack("lcaMessageBox", parms.toString());
		        trace.println("_name = "+_name);
		            
	    		CATHTMLRenderer renderer = (CATHTMLRenderer)sessionMgr.getRenderer(docMgr, "html");
		        trace.println("renderer = "+renderer);
	    		if (renderer == null)
	    		    return;
	    		    
	            String servletURI = iRequest._request.getRequestURI();
		        trace.println("servletURI = "+servletURI);
	                    
	    		renderer.render(iRequest._request.getOutput(), servletURI, iRequest._request.getParameters());
	    } catch (IOException e) {
	        trace.printError(e);
	    } finally {
	        trace.endMethod();	        	    
	    }		
    }

    /**
     * Message catalog used to resolve error messages
     */
    protected abstract String getMsgCatalog(LCAServletRequestInfo iRequest);

    
}
