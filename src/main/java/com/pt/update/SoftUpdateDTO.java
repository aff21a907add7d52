/*
 * Holds one update row: software name, version, older maximum version, status and earlier
 * versions, each set and read through accessors.
 */
package com.pt.update;

import java.util.List;

/**
 * One row of the software update list.
 */
public class SoftUpdateDTO {
	/**
	 * DownloadTaskManagerThread matches this against the server vehicle code.
	 */
	private String softName;
	/**
	 * The download thread parses this with Double.parseDouble when it looks up the server item, so
	 * it must be numeric there.
	 */
	private String versionNo;
	private String oldMaxVersion;
	private int updateSatus;
	private List<String> historyVers;

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getOldMaxVersion() {
		return oldMaxVersion;
	}

	public void setOldMaxVersion(String oldMaxVersion) {
		this.oldMaxVersion = oldMaxVersion;
	}

	public int getUpdateSatus() {
		return updateSatus;
	}

	public void setUpdateSatus(int updateSatus) {
		this.updateSatus = updateSatus;
	}

	public List<String> getHistoryVers() {
		return historyVers;
	}

	public void setHistoryVers(List<String> historyVers) {
		this.historyVers = historyVers;
	}
}
