package com.taltelio.century.FTPService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.jboss.logging.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.view.RedirectView;

/**
 * The Class FtpController.
 */
@RestController
@RequestMapping("/ftp")
public class FtpController {

	/** The logger. */
	private Logger logger = Logger.getLogger(FtpController.class);

	/** The host. */
	@Value("${ftp.host}")
	private String host;

	/** The username. */
	@Value("${ftp.username}")
	private String username;

	/** The password. */
	@Value("${ftp.password}")
	private String password;

	/** The uri info. */
	@Context
	private UriInfo uriInfo;

	/**
	 * Single file upload.
	 *
	 * @param file               the file
	 * @param redirectAttributes the redirect attributes
	 * @param FtpPath            the ftp path
	 * @return the string
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@PostMapping("/upload")
	public String singleFileUpload(@RequestParam("file") MultipartFile file, RedirectAttributes redirectAttributes,
			@RequestParam("FtpPath") String FtpPath) throws IOException {

		logger.info("ftp file upload starts......" + FtpPath + "/" + file.getOriginalFilename());

		FTPClient ftpClient = new FTPClient();
		try (InputStream inputStream = file.getInputStream()) {
			ftpClient.connect(host);
			ftpClient.login(username, password);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.makeDirectory(FtpPath);
			if (!ftpClient.storeFile(FtpPath + "/" + file.getOriginalFilename(), inputStream)) {
				throw new IOException("ftp file upload failed: " + ftpClient.getReplyString());
			}
			ftpClient.logout();
		} finally {
			ftpClient.disconnect();
		}

		logger.info("ftp file upload ends......");

		return "success";
	}

	/**
	 * Single file download.
	 *
	 * @param FtpPath  the ftp path
	 * @param fileName the file name
	 * @return the redirect view
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@PostMapping("/download")
	public RedirectView singleFileDownload(@RequestParam("FtpPath") String FtpPath,
			@RequestParam("fileName") String fileName) throws IOException {

		logger.info("ftp file download starts......" + FtpPath + "/" + fileName);

		FTPClient ftpClient = new FTPClient();
		boolean success;
		try {
			ftpClient.connect(host);
			ftpClient.login(username, password);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// the local copy keeps only the base name so it stays in the working directory
			try (FileOutputStream fos = new FileOutputStream(new File(fileName).getName())) {
				success = ftpClient.retrieveFile(FtpPath + "/" + fileName, fos);
			}
			ftpClient.logout();
		} finally {
			ftpClient.disconnect();
		}
		if (success) {
			String downloadUrl = "ftp://" + host + "/" + FtpPath + "/" + fileName;
			RedirectView redirectView = new RedirectView();
			redirectView.setUrl(downloadUrl);
			logger.info("ftp file download ends......");
			return redirectView;
		}

		return null;

	}

}
