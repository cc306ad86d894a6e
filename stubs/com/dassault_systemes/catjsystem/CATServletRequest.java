// Stand-in for the host server's request: one HTTP exchange of the JDK's built-in server.
package com.dassault_systemes.catjsystem;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Hashtable;

public class CATServletRequest
{
	private final HttpExchange _exchange;
	private final Hashtable _parameters = new Hashtable();
	private long _contentLength = -1;
	private boolean _sent = false;

	public CATServletRequest(HttpExchange iExchange)
	{
		_exchange = iExchange;
		String query = iExchange.getRequestURI().getRawQuery();
		if (query == null)
			return;
		for (String pair : query.split("&"))
		{
			int i = pair.indexOf('=');
			String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			if (!_parameters.containsKey(name))
				_parameters.put(name, value);
		}
	}

	public String getMethod()
	{
		return _exchange.getRequestMethod();
	}

	public String getParameter(String iName)
	{
		return (String)_parameters.get(iName);
	}

	public Hashtable getParameters()
	{
		return _parameters;
	}

	public String getRequestURI()
	{
		return _exchange.getRequestURI().getRawPath();
	}

	public void setContentType(String iType)
	{
		setHeader("Content-Type", iType);
	}

	public void setHeader(String iName, String iValue)
	{
		_exchange.getResponseHeaders().set(iName, iValue);
	}

	public void setDateHeader(String iName, long iTime)
	{
		setHeader(iName, DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(iTime).atOffset(ZoneOffset.UTC)));
	}

	public void setContentLength(int iLength)
	{
		_contentLength = iLength;
	}

	/** The response body; the status and headers are sent on first use. */
	public OutputStream getOutput() throws IOException
	{
		if (!_sent)
		{
			_sent = true;
			boolean head = getMethod().equalsIgnoreCase("HEAD");
			if (head && _contentLength >= 0)
				setHeader("Content-Length", String.valueOf(_contentLength));
			// The JDK's server takes -1 for no body and 0 for a body of unknown length.
			_exchange.sendResponseHeaders(200, head || _contentLength == 0 ? -1 : Math.max(_contentLength, 0));
		}
		return _exchange.getResponseBody();
	}

	public void sendFullRedirect(String iURL) throws IOException
	{
		setHeader("Location", iURL);
		_sent = true;
		_exchange.sendResponseHeaders(302, -1);
	}
}
