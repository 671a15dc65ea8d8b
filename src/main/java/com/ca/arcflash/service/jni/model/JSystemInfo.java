/*
 * Holds facts about the host system: four boolean capability flags and the OS major version, minor
 * version and build number. Values are only stored and returned. Fields that are never set read
 * false or 0.
 */
package com.ca.arcflash.service.jni.model;

public class JSystemInfo
{
    /**
     * The explicit false equals the Java default, so all four flags start false.
     */
    private boolean isX86 = false;
    private boolean isDedupInstalled;
    private boolean isWin8;
    private boolean isReFsSupported;
    /**
     * The three version parts read 0 until set, so an unpopulated object reports version 0.0 build
     * 0.
     */
    private int osMajorVersion;
    private int osMinorVersion;
    private int osBuildNumber;

    public boolean isX86() {
            return isX86;
    }
    
    public void setX86(boolean isX86) {
            this.isX86 = isX86;
    }
    /**
     * ReFS support is a separate flag from isWin8; neither is derived from the version numbers.
     */
    public boolean isReFsSupported() {
            return isReFsSupported;
    }
    
    public void setReFsSupported(boolean isReFsSupported) {
            this.isReFsSupported = isReFsSupported;
    }
    
    
    /**
     * The dedup flag is stored on its own and is not computed from the other fields.
     */
    public boolean isDedupInstalled() 
    {
            return isDedupInstalled;
    }
    public void setDedupInstalled(boolean isDedupInstalled) 
    {
            this.isDedupInstalled = isDedupInstalled;
    }

    public boolean isWin8() {
            return isWin8;
    }

    public void setWin8(boolean isWin8) {
            this.isWin8 = isWin8;
    }

	public int getOsMajorVersion() {
		return osMajorVersion;
	}

	public void setOsMajorVersion(int osMajorVersion) {
		this.osMajorVersion = osMajorVersion;
	}

	public int getOsMinorVersion() {
		return osMinorVersion;
	}

	public void setOsMinorVersion(int osMinorVersion) {
		this.osMinorVersion = osMinorVersion;
	}

	public int getOsBuildNumber() {
		return osBuildNumber;
	}

	public void setOsBuildNumber(int osBuildNumber) {
		this.osBuildNumber = osBuildNumber;
	}

}
