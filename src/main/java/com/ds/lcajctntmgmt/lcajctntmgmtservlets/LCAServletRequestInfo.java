package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import com.dassault_systemes.catjsystem.CATServletRequest;
import com.dassault_systemes.catjsystem.CATSession;

import java.util.Hashtable;

/**
 * One servlet request as the download steps see it: the request, its session, its path info, and
 * the named values that one step leaves for the later ones.
 */
public class LCAServletRequestInfo
{
	public CATServletRequest	_request;
	public CATSession			_session;
	public String				_pathInfo;
	
	/**
	 * Hashtable takes no null keys or values, so addParameter with a null name or value throws
	 * NullPointerException.
	 */
	private Hashtable			_parameters = new Hashtable();
	
	public LCAServletRequestInfo(CATServletRequest	iRequest,
								 CATSession			iSession,
								 String				iPathInfo)
	{
		_request	= iRequest;
		_session	= iSession;
		_pathInfo	= iPathInfo;
	}
	
	public void addParameter(String iName, Object iValue)
	{
		_parameters.put(iName, iValue);
	}
	
	/**
	 * The value left under the name, or the default when there is none.
	 */
	public Object getParameter(String iName, Object iDefault)
	{
		Object value = _parameters.get(iName);
		// A stored value is never null, so the default is returned only when nothing was left
		// under the name.
		return (value != null) ? value : iDefault;
	}
}
