package com.ca.arcflash.webservice.data.restore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A recovery point as restore callers see it: name, backup time, file system catalog status,
 * whether it can be cataloged or mounted, its items and whether it comes from reverse replication.
 */
public class RecoveryPoint {
	private String name;
	private Date time;
	private int fsCatalogStatus;
	private boolean canCatalog;
	private boolean canMount;
	private List<RecoveryPointItem> items = new ArrayList<RecoveryPointItem>();
	private boolean isRevRepSess;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getFsCatalogStatus() {
		return fsCatalogStatus;
	}

	public void setFsCatalogStatus(int fsCatalogStatus) {
		this.fsCatalogStatus = fsCatalogStatus;
	}

	public boolean isCanCatalog() {
		return canCatalog;
	}

	public void setCanCatalog(boolean canCatalog) {
		this.canCatalog = canCatalog;
	}

	public boolean isCanMount() {
		return canMount;
	}

	public void setCanMount(boolean canMount) {
		this.canMount = canMount;
	}

	public List<RecoveryPointItem> getItems() {
		return items;
	}

	public void setItems(List<RecoveryPointItem> items) {
		this.items = items;
	}

	public boolean getIsRevRepSess() {
		return isRevRepSess;
	}

	public void setIsRevRepSess(boolean isRevRepSess) {
		this.isRevRepSess = isRevRepSess;
	}
}
