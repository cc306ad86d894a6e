/*
 * Checks how the thumbnail servlet picks an image through the running host. An owner record's
 * thumbnail document is served when it has a vault file. Otherwise the record's defaultImage is
 * used: the two URLs tested here come back as redirects, while a bare file name is read from
 * resources/graphic. With no usable image, the error page is sent.
 */
package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ThumbnailVaultFileExtractServletTest extends HostTestBase
{
	@Test
	void thumbnailDocumentIsServed() throws Exception
	{
		byte[] image = { (byte)0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(_vault.resolve("img"), image);
		record("img1", "file=img", "mimeType=image/png");
		// The defaultImage names a file that does not exist, so a body equal to image shows that
		// the thumbnail won over the default.
		record("owner1", "thumbnail=img1", "defaultImage=/never.png");
		HttpResponse<byte[]> response = send("GET", "/ThumbnailVaultFileExtractServlet/owner1");
		assertArrayEquals(image, response.body());
		assertEquals("image/png", response.headers().firstValue("Content-Type").get());
	}

	@Test
	void defaultImageURLRedirects() throws Exception
	{
		// A path on this site and an absolute URL must both come back unchanged in Location. The
		// port-1 address is never contacted, because a default HttpClient does not follow
		// redirects.
		for (String url : new String[] { "/images/part.png", "http://127.0.0.1:1/part.png" })
		{
			// thumbnail names a UUID with no record, so find gives null and the default takes
			// over; the record is rewritten on each pass because every lookup reads it afresh.
			record("owner2", "thumbnail=nosuch", "defaultImage=" + url);
			HttpResponse<byte[]> response = send("GET", "/ThumbnailVaultFileExtractServlet/owner2");
			assertEquals(302, response.statusCode());
			assertEquals(url, response.headers().firstValue("Location").get());
		}
	}

	@Test
	void defaultImageFileIsServedFromTheInstallPath() throws Exception
	{
		// The path is relative to the working directory, which HostTestBase set as CATInstallPath
		// ".", so these are the bytes the servlet is expected to find.
		Path gif = Path.of("resources/graphic/invalid.gif");
		record("owner3", "defaultImage=invalid.gif");
		HttpResponse<byte[]> response = send("GET", "/ThumbnailVaultFileExtractServlet/owner3");
		assertArrayEquals(Files.readAllBytes(gif), response.body());
		assertEquals("image/gif", response.headers().firstValue("Content-Type").get());
		assertEquals(String.valueOf(Files.size(gif)), response.headers().firstValue("Content-Length").get());
	}

	@Test
	void withoutAnyImageTheErrorPageIsSent() throws Exception
	{
		// A defaultImage file that is absent, and a thumbnail with no record, give the error page
		// without a specific message being required.
		record("owner4", "defaultImage=nosuch.gif");
		assertErrorPage(send("GET", "/ThumbnailVaultFileExtractServlet/owner4"), null);
		record("owner5", "thumbnail=nosuch");
		assertErrorPage(send("GET", "/ThumbnailVaultFileExtractServlet/owner5"), null);
		// A record with neither thumbnail nor defaultImage gives null from getInterface for
		// LCAThumbnailIF, which leads to NoDocument, as an unknown UUID does.
		record("owner6", "name=No thumbnail support");
		assertErrorPage(send("GET", "/ThumbnailVaultFileExtractServlet/owner6"), "Message.NoDocument");
		assertErrorPage(send("GET", "/ThumbnailVaultFileExtractServlet/nosuch"), "Message.NoDocument");
		// owner6 exists but has no file or url, so as a thumbnail it is no document.
		record("owner7", "thumbnail=owner6");
		assertErrorPage(send("GET", "/ThumbnailVaultFileExtractServlet/owner7"), "Message.NoDocument");
	}
}
