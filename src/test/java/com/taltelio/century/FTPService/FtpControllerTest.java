/*
 * Tests the FTP upload and download endpoints through MockMvc against an in-memory FTP server that
 * is rebuilt for each test. Each test seeds or changes the fake file system, calls an endpoint,
 * then checks the endpoint's reply and either the server's stored bytes or the local copy.
 */
package com.taltelio.century.FTPService;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The jobs of FtpController against an FTP server on port 21 with the account of application.properties.
 */
@SpringBootTest
@AutoConfigureMockMvc
class FtpControllerTest {

	/** A PNG's header: its CR LF is lost unless the transfer is binary. */
	private static final byte[] CONTENT = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' };

	@Autowired
	private MockMvc mvc;

	/**
	 * JUnit makes a new test instance per method by default, so each test gets a fresh server and
	 * file system.
	 */
	private FakeFtpServer server = new FakeFtpServer();

	private UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();

	@BeforeEach
	void startServer() {
		FileEntry stored = new FileEntry("/docs/stored.png");
		stored.setContents(CONTENT);
		fileSystem.add(stored);
		server.setFileSystem(fileSystem);
		// The home directory is the root, so relative folder names such as "docs" resolve to
		// top-level directories.
		server.addUserAccount(new UserAccount("century", "century", "/"));
		// Started only after its file system and account are in place.
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop();
		// Removes local copies the download tests may leave in the working directory, so one run's
		// file cannot satisfy the next run's check.
		new File("stored.png").delete();
		new File("missing.png").delete();
	}

	@Test
	void uploadStoresTheFileInItsFolder() throws Exception {
		mvc.perform(multipart("/ftp/upload").file(new MockMultipartFile("file", "sent.png", null, CONTENT))
				.param("FtpPath", "in")).andExpect(content().string("success"));
		FileEntry stored = (FileEntry) fileSystem.getEntry("/in/sent.png");
		// A byte-for-byte match confirms that the CR LF inside CONTENT survived the transfer
		// unchanged.
		assertArrayEquals(CONTENT, stored.createInputStream().readAllBytes());
	}

	@Test
	void uploadRefusedByTheServerFails() {
		DirectoryEntry readOnly = new DirectoryEntry("/readonly");
		// With no write bit, the server refuses the store, and the test expects that refusal to
		// come out of perform as an IOException.
		readOnly.setPermissionsFromString("r-xr-xr-x");
		fileSystem.add(readOnly);
		assertThrows(IOException.class, () -> mvc.perform(multipart("/ftp/upload")
				.file(new MockMultipartFile("file", "sent.png", null, CONTENT)).param("FtpPath", "readonly")));
	}

	@Test
	void downloadKeepsALocalCopyAndRedirects() throws Exception {
		mvc.perform(post("/ftp/download").param("FtpPath", "docs").param("fileName", "stored.png"))
				.andExpect(redirectedUrl("ftp://localhost/docs/stored.png"));
		// The copy is written to the working directory under the bare file name.
		assertArrayEquals(CONTENT, Files.readAllBytes(new File("stored.png").toPath()));
	}

	@Test
	void downloadOfAMissingFileDoesNotRedirect() throws Exception {
		// No Location header means the endpoint did not redirect for a file the server lacks.
		mvc.perform(post("/ftp/download").param("FtpPath", "docs").param("fileName", "missing.png"))
				.andExpect(header().doesNotExist("Location"));
	}

}
