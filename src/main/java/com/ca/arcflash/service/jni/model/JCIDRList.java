/*
 * Ordered map from IP address to subnet mask. Adding an address that is already present replaces
 * its mask but keeps its first position.
 */
package com.ca.arcflash.service.jni.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class JCIDRList {
    /* key: ip address; value: subnet mask */
    private Map<String, String> cidrMap = new LinkedHashMap<String, String>();
    
    public void addCidr(String ipAddr, String subnetMask) {
        cidrMap.put(ipAddr, subnetMask);
    }
    
    /**
     * Returns the internal map itself, so changes a caller makes alter this list.
     */
    public Map<String, String> getCidrMap() {
        return cidrMap;
    }
};
