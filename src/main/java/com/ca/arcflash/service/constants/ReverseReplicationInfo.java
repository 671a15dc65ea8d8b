/*
 * Shared constants for reverse replication: pseudo policy and plan identifiers and names for the
 * outgoing and incoming directions, a prefix for node names, and node type flags.
 */
package com.ca.arcflash.service.constants;

public interface ReverseReplicationInfo
{
    public static final String REVERSE_REP_OUT_PSEUDO_POLICYID = "RevRep_Out_Pseudo_PolicyID";
    public static final String REVERSE_REP_OUT_PSEUDO_PLANID = "RevRep_Out_Pseudo_PlanID";
    public static final String REVERSE_REP_IN_PSEUDO_POLICYID = "RevRep_In_Pseudo_PolicyID";
    public static final String REVERSE_REP_IN_PSEUDO_PLANID = "RevRep_In_Pseudo_PlanID";
    public static final String REVERSE_REP_IN_PSEUDO_POLICYNAME = "RevRep_In_Pseudo_PolicyName";
    public static final String REVERSE_REP_IN_PSEUDO_PLANNAME = "RevRep_In_Pseudo_PlanName";
    public static final String REVERSE_REP_NODE_PREFIX = "[RR]";

    /**
     * The node types are bit flags, and BothNorRev, 0x0003, is Normal 0x0001 OR-ed with RevRep
     * 0x0002.
     */
    public static final int revRepNodeType_Normal = 0x0001;
    public static final int revRepNodeType_RevRep = 0x0002;
    public static final int revRepNodeType_BothNorRev = 0x0003;
}
