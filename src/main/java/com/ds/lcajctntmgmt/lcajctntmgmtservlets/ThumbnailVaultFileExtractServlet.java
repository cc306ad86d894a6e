/*
 * Turns the request's path info into a thumbnail image for the client. parsePathInfo reads the
 * path as a portal UID, finds the owner object's thumbnail document and stores it and its
 * ENOVIDocument interface as request parameters. If the owner has no thumbnail document, it falls
 * back to the owner's default image: an absolute or "http" location becomes a redirect through
 * getURL, and any other name is served by handleParseFailure from the install's graphic resources.
 * The "IMAGE" and "URL" request parameters carry that choice from parsing to the later steps.
 */
package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.PPRNBbase.uid.PortalUIDServices;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDocument;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.utils.LCAJPortalUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.utils.pprobject.LCAThumbnailIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class that handles extraction of thumbnail image from vault
 */
public class ThumbnailVaultFileExtractServlet
	extends VaultFileExtractServlet 
{
    private static final String TRACE_NAME = "LCAJCtntMgmt.LCAJCtntMgmtCmds.ThumbnailVaultFileExtractServlet";

	
    /**
     * Parse the pathinfo part of the servlet URL.
     * 
     * @param iRequest
     * @return
     */
    protected boolean parsePathInfo(LCAServletRequestInfo iRequest)
    {
	    final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ThumbnailVaultFileExtractServlet::parsePathInfo");
	    try {
	        // A missing path info pushes an InvalidInput message and fails the parse before any
	        // lookup.
	        if (iRequest._pathInfo == null)
	        {
	            trace.printError("_pathInfo is null");
	            MessageStack.pushErrorMessage(MSG_FILE, "Message.InvalidInput", iRequest._session); 
	            return false;
	        }
	
	        String docQuery = iRequest._pathInfo;
	        // The whole path info, with any leading slash already removed by the base request
	        // handling, is taken as one portal UID string.
	        PortalUID docUID = PortalUIDServices.convertToUID(docQuery);
	        ENOVIDataObject	thumbnailOwner	= LCAJPortalUtils.getPortalUIDObject(iRequest._session, docUID);
			
	        if (thumbnailOwner == null)
	        {
	            trace.printError("Failed to get data object from portal uid: "+docQuery);
	            MessageStack.pushErrorMessage(MSG_FILE, "Message.NoDocument", iRequest._session); 
	            return false;
	        }
	
	        // Get the thumbnail support of the object
	        //
	        LCAThumbnailIF iThumbnailIf	= (LCAThumbnailIF)thumbnailOwner.getInterface(LCAThumbnailIF.class);
	        
	        if (iThumbnailIf == null)
	        {
	            trace.printError("No thumbnail interface support for object type: "+thumbnailOwner.getObjectType());
	            MessageStack.pushErrorMessage(MSG_FILE, "Message.NoDocument", iRequest._session); 
	            return false;
	        }
	        ENOVIDataObject	docObject 		= iThumbnailIf.getThumbnailImageDocument(iRequest._session, thumbnailOwner);
	
	        if (docObject == null)
	        {
	        	trace.println("Failed to get document object, using default image for input object");
		        String defImage 	= iThumbnailIf.getThumbnailImageDefault(iRequest._session, thumbnailOwner);
		        
		        // Did not find a file object.  Return the default image if any
		        if (defImage == null)
		        {
		            // No message is pushed here, and IMAGE is left unset, so handleParseFailure
		            // returns false and the base class writes its generic error.
		            trace.println("Failed to get default image for input object: "+docQuery);
		            return false;
		        }
		                
		        iRequest.addParameter("IMAGE", defImage);
		        
		        String url = defImage.startsWith("http") ||
		        			 defImage.startsWith("/")
		        					? defImage : null;
		        if (url != null)
		        	iRequest.addParameter("URL",   url);
		        
		        return url != null;
	        }
	        // Stored before the ENOVIDocument check, so the parameter stays on the request even
	        // when that check fails.
	        iRequest.addParameter(DOC_OBJ_PARM, docObject);
	        
			ENOVIDocument	enoviDoc = (ENOVIDocument)docObject.getInterface(ENOVIDocument.class);
			if (enoviDoc == null)
			{
		        MessageStack.pushErrorMessage(MSG_FILE, "Message.NoDocument", iRequest._session); 
			    return false;
			}		            
	        iRequest.addParameter(DOC_ITF_IMPL_PARM, enoviDoc);
	    } finally {
	        trace.endMethod();
	    }
	    return true;
    }
    

    /**
     * Retrieve the URL stored in input parameters
     */
    protected String getURL(LCAServletRequestInfo info)
    {
        // URL is set only in the default-image branch of parsePathInfo. Otherwise the base class
        // returns null and data is streamed.
        String url 		= (String)info.getParameter("URL", null);
        if (url != null)
            return url;
        
        return super.getURL(info);
    }
    
    /**
     * Search for an image file in default library location
     */
    protected boolean handleParseFailure(LCAServletRequestInfo info)
    {	    
        // Without an IMAGE name there is nothing to serve, so returning false lets the base class
        // write its error response.
        String iconImage 		= (String)info.getParameter("IMAGE", null);
        if (iconImage == null)
            return false;
        
    	FileInputStream fis = null;
    	try {    		
    	 	// The default image name is resolved under resources/graphic relative to the
    	 	// CATInstallPath environment value.
    	 	File imgFile 	= CATUtilities.searchFile(info._session.getEnv().getValue("CATInstallPath", null),
    	 			"resources/graphic/"+iconImage);
    		
    		// Missing, non-regular or unreadable files are declined before any header is written.
    		if (imgFile == null || !imgFile.isFile() || !imgFile.canRead())
    			return false;
    
    		fis = new FileInputStream(imgFile);	 

    		info._request.setDateHeader("Last-Modified", imgFile.lastModified()); 
    		info._request.setDateHeader("Date", System.currentTimeMillis());
    		
    		String imgName 		= imgFile.getName();
    		// Only the extension picks the type, for example "logo.png" gives image/png. Any other
    		// extension gets the generic "image".
    		String mimeType 	= 
    			(imgName.endsWith(".gif")) ? "image/gif" 
    				:((imgName.endsWith(".jpg")) ? "image/jpeg"
    					:((imgName.endsWith(".png")) ? "image/png" : "image"));
    		// Set content type
    		info._request.setContentType(mimeType);
    		// Set content length
    		info._request.setContentLength((int)imgFile.length());    		
    		OutputStream os = info._request.getOutput();
    		// The buffer is sized to the whole file, and a single read fills it.
    		byte bytes[] 	= new byte[(int)imgFile.length()];
    		
    		int count 			= fis.read(bytes);
	   		os.write(bytes, 0, count);
    	} catch (Exception e) {
   			e.printStackTrace();  		
    		// Any exception is printed and reported as unhandled, so the base class then writes
    		// its error response.
    		return false;
    	} finally {
    		if (fis != null) try { fis.close(); } catch (IOException ignore) {}
    	}
    	// True tells the base class the response is complete, so it returns without writing an
    	// error.
    	return true;
    }
}
