/*
 * Starts the Spring application; component scanning begins at this package, so the FTP upload and
 * download controller in it is registered.
 */
package com.taltelio.century.FTPService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Configuration;

/**
 * The Class CenturyFtpApplication.
 */
@Configuration
@EnableAutoConfiguration
@SpringBootApplication()
public class CenturyFtpApplication {

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		// Passing args lets command-line options such as --ftp.host override configured
		// properties.
		SpringApplication.run(CenturyFtpApplication.class, args);
	}

}
