// Stand-in for the host server itself: an HTTP server on loopback that mounts each servlet class
// named on its command line at /<simple class name>/ and hands it every request under that path.
package com.dassault_systemes.catjsystem;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class CATServletHost
{
	/** The one session that the host holds for its life. */
	public static final CATSession _session = new CATSession();

	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(args);
		System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on the port setting (-Dport, 8080 by default; 0 takes a free one). */
	public static HttpServer start(String[] iServletClasses) throws Exception
	{
		HttpServer server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("port", 8080)), 0);
		for (String className : iServletClasses)
		{
			CATServlet servlet = (CATServlet)Class.forName(className).getDeclaredConstructor().newInstance();
			servlet._name = servlet.getClass().getSimpleName();
			String context = "/" + servlet._name + "/";
			server.createContext(context, exchange -> {
				try
				{
					CATServletRequest request = new CATServletRequest(exchange);
					String pathInfo = exchange.getRequestURI().getPath().substring(context.length() - 1);
					servlet.request(pathInfo, _session, request);
					request.getOutput();
				}
				finally
				{
					exchange.close();
				}
			});
		}
		server.start();
		return server;
	}
}
