/*
 * Plain data holder for one backup item. It keeps a string type, a display name, a guid, the
 * volume size as text, the sub-session and catalog path, a child count and a set of volume flags.
 * Every field starts at its Java default (null, 0 or false) until its setter runs. toString prints
 * all of them in one bracketed line.
 */
package com.ca.arcflash.service.jni.model;

public class JBackupItem
{
	/**
	 * Values meant for setType; the type field is a plain String, so setType stores whatever it is
	 * given.
	 */
	public static final String ITEM_TYPE_VOLUME		= "Volume";
	public static final String ITEM_TYPE_APPLICATION= "Application";
	
	/**
	 * These constants hold readable writer names rather than GUID-formatted text, despite their
	 * prefix.
	 */
	public static final String GUID_SQLWRITER		= "SqlServerWriter";
	public static final String GUID_EXCHANGE_WRITER	= "Microsoft Exchange Writer";
	public static final String GUID_EXCHANGE_REPLICA_WRITER = "Microsoft Exchange Replica Writer";
	public static final String GUID_ACTIVE_DIRECTORY= "NTDS";

	private String displayName;
	private String guid;
	/**
	 * Stays false unless setHasReplicaDB is called.
	 */
	private boolean hasReplicaDB;
	/**
	 * The capitalized name carries through to getOSInfo and setOSInfo.
	 */
	private String OSInfo;

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	/**
	 * subSessionID and the other fields these accessors use are declared further down; Java allows
	 * fields to follow the methods that use them.
	 */
	public String getSubSessionID() {
		return subSessionID;
	}
	public void setSubSessionID(String subSessionID) {
		this.subSessionID = subSessionID;
	}
	public String getCatalogFilePath() {
		return catalogFilePath;
	}
	public void setCatalogFilePath(String catalogFilePath) {
		this.catalogFilePath = catalogFilePath;
	}
	/**
	 * Type of the restore item
	 * It should be set to ITEM_TYPE_VOLUME, ITEM_TYPE_APPLICATION
	 */
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * The byte size is kept as text, so any arithmetic on it has to parse the string first;
	 * nothing here checks that it is numeric.
	 */
	public String getVolDataSizeB() {
		return volDataSizeB;
	}
	public void setVolDataSizeB(String volDataSizeB) {
		this.volDataSizeB = volDataSizeB;
	}
	
	/**
	 * childrenCount is a long and reads 0 until it is set.
	 */
	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}
	public long getChildrenCount() {
		return childrenCount;
	}
	
	/**
	 * Each volume flag reads false until set, so an item that is never populated reports a
	 * non-boot, non-system, non-ReFS, non-NTFS and non-dedup volume.
	 */
	public boolean isBootVol() {
	    return isBootVol;
	}
	
	public void setBootVol(boolean isBootVol) {
	    this.isBootVol = isBootVol;
	}
        
        public boolean isSysVol() {
            return isSysVol;
        }
        
        public void setSysVol(boolean isSysVol) {
            this.isSysVol = isSysVol;
        }
        
        public boolean isRefsVol() {
            return isRefsVol;
        }
        
        public void setRefsVol(boolean isRefsVol) {
            this.isRefsVol = isRefsVol;
        }
        
        public boolean isNTFSVol() {
            return isNTFSVol;
        }
        
        public void setNTFSVol(boolean isNTFSVol) {
            this.isNTFSVol = isNTFSVol;
        }

        public boolean isDedupVol() {
            return isDedupVol;
        }
        
        public void setDedupVol(boolean isDedupVol) {
            this.isDedupVol = isDedupVol;
        }
	/**
	 * The name follows the bean pattern "is" plus the field name hasReplicaDB.
	 */
	public boolean isHasReplicaDB() {
		return hasReplicaDB;
	}
	public void setHasReplicaDB(boolean hasReplicaDB) {
		this.hasReplicaDB = hasReplicaDB;
	}
	/**
	 * Size in bytes
	 */
	private String volDataSizeB;
	
	private String subSessionID;
	private String catalogFilePath;
	private long childrenCount;
        private boolean isBootVol;
        private boolean isSysVol;
        private boolean isRefsVol;
        private boolean isNTFSVol;
        private boolean isDedupVol;
    public String getOSInfo()
    {
        return OSInfo;
    }
    public void setOSInfo(String sOSInfo)
    {
        // The parameter name differs from the field, so the assignment needs no "this." prefix.
        OSInfo = sOSInfo;
    }
    
    /**
     * Lists every field in a fixed order, and null fields print as "null". For example, an item
     * with only type "Volume" set prints "[type: Volume, displayName: null, ..., childrenCount: 0,
     * isBootVol: false, ...]".
     */
    @Override
    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();
        
        sbuf.append("[type: ").append(type);
        sbuf.append(", displayName: ").append(displayName);
        sbuf.append(", guid: ").append(guid);
        sbuf.append(", volDataSizeB: ").append(volDataSizeB);
        sbuf.append(", subSessionID: ").append(subSessionID);
        sbuf.append(", catalogFilePath: ").append(catalogFilePath);
        sbuf.append(", childrenCount: ").append(childrenCount);
        sbuf.append(", isBootVol: ").append(isBootVol);
        sbuf.append(", isSysVol: ").append(isSysVol);
        sbuf.append(", isRefsVol: ").append(isRefsVol);
        sbuf.append(", isNTFSVol: ").append(isNTFSVol);
        sbuf.append(", isDedupVol: ").append(isDedupVol);
        sbuf.append(", hasReplicaDB: ").append(hasReplicaDB);
        // OSInfo comes last, right before the closing bracket.
        sbuf.append(", OSInfo: ").append(OSInfo);
        sbuf.append("]");
        
        return sbuf.toString();
    }
}
