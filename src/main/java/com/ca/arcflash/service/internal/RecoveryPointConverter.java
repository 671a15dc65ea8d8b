/*
 * Builds one RecoveryPoint per native restore point, keeping the array order and length. The date
 * and time strings are joined with one space before CommonUtils.string2DateLocal parses them. Each
 * backup item becomes a RecoveryPointItem that carries its display name and, for ReFS or dedupe
 * volumes, an attribute code.
 */
package com.ca.arcflash.service.internal;

import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.jni.model.JBackupItem;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;
import com.ca.arcflash.webservice.data.restore.RecoveryPointItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns native restore points into RecoveryPoints: name, local time from the date and time strings
 * ("yyyy-MM-dd" and "HH:mm:ss"), catalog status, items and the reverse replication flag.
 */
public class RecoveryPointConverter {

	private static final int VOL_ATTR_REFS = 4;
	private static final int VOL_ATTR_DEDUPE = 16;

	/**
	 * A null array gives an empty one.
	 */
	public RecoveryPoint[] convert2RecoveryPoints(JRestorePoint[] restorePoints) {
		if (restorePoints == null)
			return new RecoveryPoint[0];
		RecoveryPoint[] result = new RecoveryPoint[restorePoints.length];
		for (int i = 0; i < restorePoints.length; i++) {
			JRestorePoint source = restorePoints[i];
			RecoveryPoint point = new RecoveryPoint();
			point.setName(source.getName());
			point.setTime(CommonUtils.string2DateLocal(source.getDate() + " " + source.getTime()));
			point.setFsCatalogStatus(source.getFsCatalogStaus());
			point.setIsRevRepSess(source.getIsRevRepSess());
			List<RecoveryPointItem> items = new ArrayList<RecoveryPointItem>();
			// A null item array gives an empty list, so a point built here never holds a null
			// items list.
			if (source.getItems() != null) {
				for (JBackupItem backupItem : source.getItems()) {
					RecoveryPointItem item = new RecoveryPointItem();
					item.setDisplayName(backupItem.getDisplayName());
					// ReFS is tested first, so a volume flagged both ways gets 4; a volume flagged
					// neither way gets no attribute set.
					if (backupItem.isRefsVol())
						item.setVolAttr(VOL_ATTR_REFS);
					else if (backupItem.isDedupVol())
						item.setVolAttr(VOL_ATTR_DEDUPE);
					items.add(item);
				}
			}
			point.setItems(items);
			result[i] = point;
		}
		return result;
	}
}
