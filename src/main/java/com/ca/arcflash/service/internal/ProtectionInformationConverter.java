package com.ca.arcflash.service.internal;

import com.ca.arcflash.service.jni.model.JProtectionInfo;
import com.ca.arcflash.webservice.data.ProtectionInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the native protection information into the service's ProtectionInformation, one for one.
 */
public class ProtectionInformationConverter {

	/**
	 * A null array gives an empty list. isDedupe is taken for callers that pass it; the values are
	 * copied the same either way.
	 */
	public List<ProtectionInformation> convert(JProtectionInfo[] sources, boolean isDedupe) {
		List<ProtectionInformation> result = new ArrayList<ProtectionInformation>();
		if (sources == null)
			return result;
		for (JProtectionInfo source : sources) {
			ProtectionInformation info = new ProtectionInformation();
			info.setBackupType(source.getBackupType());
			info.setCount(source.getCount());
			info.setSize(source.getSize());
			info.setFirstBackupTime(source.getFirstBackupTime());
			info.setLastBackupTime(source.getLastBackupTime());
			info.setLatestOSInfo(source.getLatestOSInfo());
			result.add(info);
		}
		return result;
	}
}
