package com.ca.arcflash.webservice.data.restore;

/**
 * The overall result of one assured recovery test of a session.
 */
public class ARTestResult {
	private int arOverallTestResult;

	public int getArOverallTestResult() {
		return arOverallTestResult;
	}

	public void setArOverallTestResult(int arOverallTestResult) {
		this.arOverallTestResult = arOverallTestResult;
	}
}
