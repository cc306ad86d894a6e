package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dassault_systemes.catjsystem.CATServletHost;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the host as the README does, with both servlets, CATInstallPath at the project root and
 * an empty VaultDir folder that each test fills with records and vault files.
 */
abstract class HostTestBase
{
	static HttpServer _server;
	static Path _vault;

	/**
	 * Each test class that extends this one starts its own host, on its own temporary vault
	 * folder.
	 */
	@BeforeAll
	static void startHost(@TempDir Path vault) throws Exception
	{
		_vault = vault;
		// These properties are set before start, because start reads the port.
		System.setProperty("VaultDir", vault.toString());
		// "." is the working directory, which must be the project root for the default image files
		// under resources/graphic to be found.
		System.setProperty("CATInstallPath", ".");
		// Port 0 takes a free port; send reads it back from the server's address.
		System.setProperty("port", "0");
		_server = CATServletHost.start(new String[] {
			VaultFileExtractServlet.class.getName(), ThumbnailVaultFileExtractServlet.class.getName() });
	}

	@AfterAll
	static void stopHost()
	{
		_server.stop(0);
	}

	static void record(String uuid, String... lines) throws Exception
	{
		// Files.write writes UTF-8. Rewriting the record of a UUID between requests takes effect
		// on the next lookup, as the loop in defaultImageURLRedirects relies on.
		Files.write(_vault.resolve(uuid + ".properties"), List.of(lines));
	}

	static HttpResponse<byte[]> send(String method, String path) throws Exception
	{
		URI uri = URI.create("http://127.0.0.1:" + _server.getAddress().getPort() + path);
		// HttpClient does not follow redirects by default, so a 302 and its Location reach the
		// test.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri)
			.method(method, HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	static String text(String key)
	{
		return ResourceBundle.getBundle("ctntVaultFileExtract").getString(key);
	}

	/** The error page: the ServletError title with the given message below it, and no raw key. */
	static void assertErrorPage(HttpResponse<byte[]> response, String messageKey)
	{
		String page = new String(response.body(), StandardCharsets.UTF_8);
		assertTrue(page.contains("<title>" + text("Message.ServletError") + "</title>"), page);
		if (messageKey != null)
			assertTrue(page.indexOf(text(messageKey)) > page.indexOf("</title>"), page);
		// A missing catalog key would show as the raw "Message." key, so that must not appear.
		assertFalse(page.contains("Message."), page);
	}
}
