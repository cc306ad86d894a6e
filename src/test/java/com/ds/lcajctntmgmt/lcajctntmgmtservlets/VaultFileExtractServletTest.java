/*
 * Drives the download servlet end to end through the stub host. Each test writes a record and a
 * vault file into the shared temporary VaultDir, requests /VaultFileExtractServlet/<uuid>, and
 * checks the body and headers. Records stay in that folder across tests, so each test keeps to its
 * own UUIDs.
 */
package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dassault_systemes.catjsystem.CATServletHost;
import com.dassault_systemes.pprnblcabase.utils.VaultDirObject;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;

import org.junit.jupiter.api.Test;

class VaultFileExtractServletTest extends HostTestBase
{
	/**
	 * Seeding Random with the size makes the bytes repeatable between runs; they are returned so
	 * the test can compare them with the response body.
	 */
	static byte[] vaultFile(String name, int size) throws Exception
	{
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(_vault.resolve(name), data);
		return data;
	}

	@Test
	void unknownObjectGivesErrorPage() throws Exception
	{
		assertErrorPage(send("GET", "/VaultFileExtractServlet/nosuch"), "Message.NoDocument");
	}

	@Test
	void downloadSendsTheVaultFileWithItsHeaders() throws Exception
	{
		byte[] data = vaultFile("v1", 3000);
		record("d1", "name=Doc", "file=v1", "filename=résumé.txt", "mimeType=text/plain");
		// The extra any.txt after the UUID is expected to change neither the object served nor the
		// file name.
		HttpResponse<byte[]> response = send("GET", "/VaultFileExtractServlet/d1/any.txt");
		assertArrayEquals(data, response.body());
		assertEquals("text/plain", response.headers().firstValue("Content-Type").get());
		assertEquals("3000", response.headers().firstValue("Content-Length").get());
		// The name is percent-encoded as UTF-8: é is C3 A9, so résumé.txt becomes
		// r%C3%A9sum%C3%A9.txt.
		assertEquals("inline; filename=r%C3%A9sum%C3%A9.txt", response.headers().firstValue("Content-disposition").get());
		long modified = ZonedDateTime.parse(response.headers().firstValue("Last-Modified").get(),
			DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		// Compared in whole seconds, because the RFC 1123 header carries no milliseconds.
		assertEquals(Files.getLastModifiedTime(_vault.resolve("v1")).toMillis() / 1000, modified / 1000);
	}

	@Test
	void forceDownloadInAnyCaseGivesAnAttachment() throws Exception
	{
		vaultFile("v2", 10);
		record("d2", "file=v2", "filename=a.bin");
		// The value TRUE is accepted whatever its case and turns inline into attachment.
		assertEquals("attachment; filename=a.bin",
			send("GET", "/VaultFileExtractServlet/d2?forceDownload=TRUE").headers().firstValue("Content-disposition").get());
	}

	@Test
	void headSendsTheHeadersWithoutBody() throws Exception
	{
		vaultFile("v3", 1234);
		record("d3", "file=v3", "mimeType=application/pdf");
		HttpResponse<byte[]> response = send("HEAD", "/VaultFileExtractServlet/d3");
		assertEquals("1234", response.headers().firstValue("Content-Length").get());
		assertEquals("application/pdf", response.headers().firstValue("Content-Type").get());
		// The stub request sets Content-Length only for HEAD and then sends no body, so the length
		// must come from the vault file's size while the body stays empty.
		assertEquals(0, response.body().length);
	}

	@Test
	void urlDocumentRedirects() throws Exception
	{
		// Port 1 is never contacted, because the client does not follow the 302; a URL document
		// also gets no Content-disposition.
		record("d4", "url=http://127.0.0.1:1/doc.html", "filename=doc.html");
		HttpResponse<byte[]> response = send("GET", "/VaultFileExtractServlet/d4");
		assertEquals(302, response.statusCode());
		assertEquals("http://127.0.0.1:1/doc.html", response.headers().firstValue("Location").get());
		assertTrue(response.headers().firstValue("Content-disposition").isEmpty());
	}

	@Test
	void objectThatIsNoDocumentGivesErrorPage() throws Exception
	{
		// With neither file nor url, getInterface for the document interface returns null.
		record("d5", "name=Part", "type=Part");
		assertErrorPage(send("GET", "/VaultFileExtractServlet/d5"), "Message.NoDocument");
	}

	@Test
	void missingVaultFileSendsNothingAndReportsOnTheNextErrorPage() throws Exception
	{
		record("d6", "file=lost");
		// The stub vault client throws with a text that names the missing file. The test expects
		// an empty body now, and that text waiting on the session until the next error page prints
		// it and clears it.
		assertEquals(0, send("GET", "/VaultFileExtractServlet/d6").body().length);
		HttpResponse<byte[]> next = send("GET", "/VaultFileExtractServlet/nosuch");
		assertErrorPage(next, "Message.NoStream");
		assertTrue(new String(next.body(), StandardCharsets.UTF_8).contains("lost"));
	}

	@Test
	void cachedObjectIsServedOnceInsteadOfTheStore() throws Exception
	{
		byte[] data = vaultFile("v7", 20);
		record("d7", "file=v7");
		// The record is loaded and then deleted so that the store can no longer find d7. The first
		// request must therefore be served from the cache, and the second, with the cached object
		// used up, gets NoDocument.
		VaultDirObject cached = VaultDirObject.find("d7");
		Files.delete(_vault.resolve("d7.properties"));
		VaultFileExtractServlet.addCachedObject(CATServletHost._session, cached);
		assertArrayEquals(data, send("GET", "/VaultFileExtractServlet/d7").body());
		assertErrorPage(send("GET", "/VaultFileExtractServlet/d7"), "Message.NoDocument");
	}

	@Test
	void smallBlocksGiveTheWholeFile() throws Exception
	{
		byte[] data = vaultFile("v8", 1000);
		record("d8", "file=v8");
		// If reads follow this setting, the 1000-byte file takes 142 full seven-byte blocks and
		// one final block of 6, and all of them must arrive in order.
		System.setProperty("VaultClient_BlockSize", "7");
		try
		{
			assertArrayEquals(data, send("GET", "/VaultFileExtractServlet/d8").body());
		}
		finally
		{
			// Cleared in finally so that the tiny block size cannot leak into other tests in the
			// same JVM.
			System.clearProperty("VaultClient_BlockSize");
		}
	}

	@Test
	void nameFallsBackToObjectNameThenUUID() throws Exception
	{
		vaultFile("v9", 5);
		// Without filename, the name comes from the record's name, and with no name either, from
		// the UUID, as d10 shows.
		record("d9", "file=v9", "name=Drawing 9");
		record("d10", "file=v9");
		assertEquals("inline; filename=Drawing 9",
			send("GET", "/VaultFileExtractServlet/d9").headers().firstValue("Content-disposition").get());
		assertEquals("inline; filename=d10",
			send("GET", "/VaultFileExtractServlet/d10").headers().firstValue("Content-disposition").get());
	}
}
