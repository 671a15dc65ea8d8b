package com.ca.arcflash.service.jni.model;

/**
 * Holder for a recovery point query: the restore point array plus the integer result code carried
 * alongside it.
 */
public class GetRecoveryPointResponse {
	/**
	 * One restore point contains the metadata of a collection of backup items
	 * of the same session number.
	 */
	JRestorePoint[] recoverypointArray;

	int jniResult;

	/**
	 * Returns the array itself, not a copy; it stays null until a setter assigns it.
	 */
	public JRestorePoint[] getRecoverypointArray() {
		return recoverypointArray;
	}

	public void setRecoverypointArray(JRestorePoint[] recoverypointArray) {
		this.recoverypointArray = recoverypointArray;
	}

	public int getJniResult() {
		return jniResult;
	}

	public void setJniResult(int jniResult) {
		this.jniResult = jniResult;
	}

}
