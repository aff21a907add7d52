package com.pt.ftp;

/**
 * Outcome of one FTP upload.
 */
public class Result {
	private boolean succeed;

	public Result(boolean succeed) {
		this.succeed = succeed;
	}

	public boolean isSucceed() {
		return succeed;
	}
}
