package com.ca.arcflash.service.common;

import com.ca.arcflash.service.constants.ReverseReplicationInfo;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Path and recovery point helpers for reverse replication nodes, whose folder name carries the
 * [RR] header.
 */
public class ReverseReplicationUtil {
	
	private static final Logger logger = Logger.getLogger(ReverseReplicationUtil.class);
	private static ReverseReplicationUtil instance = new ReverseReplicationUtil();
	private final static String RR_TYPE_HEADER = ReverseReplicationInfo.REVERSE_REP_NODE_PREFIX;
	
	private ReverseReplicationUtil(){
		
	}
	public static ReverseReplicationUtil getInstance(){
		return instance;
	}
 
	/*
	 * Function: getRevNodePath
	 * Output: True Path for RevRep node:
	 *          eg. normoal NodePath output:  NodePath\Node1
	 *               RevRep NodePath output: NodePath\[RR]Node1
	 */
	public String getRevNodePath(String strNodePath)
	{
	    //eg . "D:\Path\"
	    if(strNodePath.length() <= 1)
	        return "";
	    // One trailing backslash is dropped before the last folder is split off, e.g.
	    // "D:\Path\Node1\" gives "D:\Path\[RR]Node1". Inputs of length 0 or 1 return "".
	    String strlocalNodePath = strNodePath;
	    char lastChar =strlocalNodePath.charAt( strlocalNodePath.length() - 1);
	    if(lastChar == '\\')
	    {
	        strlocalNodePath = strlocalNodePath.substring(0, strlocalNodePath.length() -1);
	    }
	    
	    // The path must hold a backslash after trimming; with none, lastIndexOf gives -1 and
	    // substring throws.
	    int lastSlashPos = strlocalNodePath.lastIndexOf('\\');
	    String strRootPath = strlocalNodePath.substring(0, lastSlashPos);
	    String strNodeFolder = strlocalNodePath.substring(lastSlashPos + 1);
	    String strRevNodePath = strRootPath + "\\";
	    strRevNodePath += ReverseReplicationUtil.RR_TYPE_HEADER; 
	    strRevNodePath += strNodeFolder;
	    return strRevNodePath;
	}
	
	
	////////////////////////////////////////////////////
	///    Function:  Session list
	///  Mark Reverse Replication session list 
	////////////////////////////////////////////////////
	public void MarkRevRepSessList(JRestorePoint[] restorePoints)
	{
	    if(restorePoints == null || restorePoints.length == 0)
	    {
	        return;
	    }
	    
	    for(JRestorePoint point : restorePoints){
	    	point.setIsRevRepSess(true);
	    }
	}

	////////////////////////////////////////////////////
	///    Function:  Session list
	///  Merge above two recovery point list 
	///RecoveryPoint[] revRepRecoveryPoints --> does not need to be mark
	////////////////////////////////////////////////////
	public RecoveryPoint[] MergeOrgSessWithRevRepSess(RecoveryPoint[] orgRecoveryPoints, RecoveryPoint[] revRepRecoveryPoints)
	{
	    // When one list is null or empty, the other array itself is returned, not a copy.
	    if( (orgRecoveryPoints == null || orgRecoveryPoints.length == 0 ) &&
	    	( revRepRecoveryPoints == null || revRepRecoveryPoints.length == 0))
	    {
	        return new RecoveryPoint[0];
	    }
	    else if(orgRecoveryPoints == null || orgRecoveryPoints.length == 0)
	    {
	    	return revRepRecoveryPoints;
	    }
	    else if(revRepRecoveryPoints == null || revRepRecoveryPoints.length == 0)
	    {
	    	return orgRecoveryPoints;
	    }
		// create a new recovery list
		List<RecoveryPoint> recoveryPointList = new ArrayList<RecoveryPoint>(orgRecoveryPoints.length + revRepRecoveryPoints.length);
	    
	    //first, add all original recovery into the list
	    for( RecoveryPoint pointLoop : orgRecoveryPoints)
	    {
	        if(pointLoop == null)
	        {
	            continue;
	        }
	        // Insertion goes after every item with an equal or earlier time, so the list stays
	        // oldest first and equal times keep input order, e.g. times 5,3,5 give 3,5,5.
	        int pos = 0;
	        for (RecoveryPoint item : recoveryPointList) {
	            if(item.getTime().getTime() > pointLoop.getTime().getTime())
	            {
	                //recovery point is order by time.  
	            	// find the position , which come after the newer recovery point.
	                break;
	            }
	            ++pos;
	        }
	        recoveryPointList.add(pos, pointLoop);
	        
	    }
	    
	    //then, merge rp from reverse replicate session list to merged session list
	    for( RecoveryPoint pointLoop : revRepRecoveryPoints)
	    {
	        if(pointLoop == null)
	        {
	            continue;
	        }
		    int pos = 0;
	        for (RecoveryPoint item : recoveryPointList) {
	            if(item.getTime().getTime() > pointLoop.getTime().getTime())
	            {
	                //reovery point is order by time. find the position come after the newer reovery point.
	                break;
	            }
	            ++pos;
	        }
	        recoveryPointList.add(pos, pointLoop);
	    }
	    return recoveryPointList.toArray(new RecoveryPoint[0]);
	}
	
	////////////////////////////////////////////////////
	///    Function:  Source Node Mark
	///  Marks the node as RevRep when its backup folder name
	///  starts with the [RR] header.
	////////////////////////////////////////////////////
	public void MarkRevRepNode(BackupD2D backupD2DItem){
		 //find the last slash in the path.   "D:\Path\Node1" --> point to the last \
		String strlocalNodePath = backupD2DItem.getFullBackupDestination();
	    char lastChar =strlocalNodePath.charAt( strlocalNodePath.length() - 1);
	    if(lastChar == '\\')
	    {
	        strlocalNodePath = strlocalNodePath.substring(0, strlocalNodePath.length() -1);
	    }

	    int lastSlashPos = strlocalNodePath.lastIndexOf('\\');
	    String strRootPath = strlocalNodePath.substring(0, lastSlashPos);
	    String strNodeFolder = strlocalNodePath.substring(lastSlashPos + 1);
	    // Folder names shorter than the header are compared whole and therefore never match.
	    String strNodeHeader = strNodeFolder.length() >= RR_TYPE_HEADER.length()
	            ? strNodeFolder.substring(0, RR_TYPE_HEADER.length()) : strNodeFolder;

	    //start mark the flag for RevRep node
	    if(strNodeHeader.equalsIgnoreCase(RR_TYPE_HEADER)){
	    	backupD2DItem.setIsRevRep(true);
	    	logger.info(" RevRep node! NodeID: " +backupD2DItem.getClientUUID() + ", NodeName: " + backupD2DItem.getHostname() + ", path:" + backupD2DItem.getFullBackupDestination());
	    }
	    else{
	    	backupD2DItem.setIsRevRep(false);
	    	logger.info(" Not revRep node. NodeID: " +backupD2DItem.getClientUUID() + ", NodeName: " + backupD2DItem.getHostname() + ", path:" + backupD2DItem.getFullBackupDestination());
	    }
	}
	
	/**
	 * Strips a leading [RR], ignoring case; a name no longer than the header is returned
	 * unchanged, so "[RR]" alone stays "[RR]".
	 */
	private String removeRRHeader(String hostName){
		int prefix_len = RR_TYPE_HEADER.length();
		if(hostName.length() <= prefix_len){
			return hostName;
		}
		String name = hostName;
		String header = hostName.substring(0, prefix_len);
		if(header.equalsIgnoreCase(RR_TYPE_HEADER)){
			name = hostName.substring(prefix_len);
		}
		return name;
	}
	
	/**
	 * Nodes match only when their client UUIDs are equal, ignoring case, and their host names are
	 * equal once the [RR] header is removed, e.g. "[RR]Host1" and "host1".
	 */
	public boolean isSameNodeRevRepAndOriginal(BackupD2D nodeA, BackupD2D nodeB){
	    if(nodeA.getClientUUID().equalsIgnoreCase(nodeB.getClientUUID()) == false){
	    	return false;
	    }

	    String nameA = removeRRHeader(nodeA.getHostname());
	    String nameB = removeRRHeader(nodeB.getHostname());
	    
	    //same UUID: the nodes match when their names are equal once the [RR] header is removed
	    if(nameA.equalsIgnoreCase(nameB)){
			return true;
		}
		return false;
	}
}
