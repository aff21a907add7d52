package com.pt.ftp;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Log upload link to the vendor FTP server: anonymous, passive, binary.
 */
public class FTP {
	private FTPClient ftpClient = new FTPClient();

	public void openConnect() throws IOException {
		ftpClient.connect("ftp.vendor.example", 21);
		ftpClient.login("anonymous", "anonymous@");
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
	}

	/** Stores the file into remoteDir, making the folder first; a failure is a failed Result. */
	public Result uploading(File localFile, String remoteDir) {
		try {
			ftpClient.makeDirectory(remoteDir);
			if (!ftpClient.changeWorkingDirectory(remoteDir)) {
				return new Result(false);
			}
			InputStream in = new FileInputStream(localFile);
			boolean ok = ftpClient.storeFile(localFile.getName(), in);
			in.close();
			return new Result(ok);
		} catch (IOException e) {
			e.printStackTrace();
			return new Result(false);
		}
	}

	public void closeConnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.logout();
			ftpClient.disconnect();
		}
	}
}
