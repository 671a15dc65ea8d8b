/*
 * Holds one job monitor report for the listeners. The constructor fixes the reporting server, the
 * monitor and the policy. The VM, the server actually running the job and the RPS flag are
 * optional extras set afterwards, and they stay null or false when no setter is called. toString
 * gives a one-line summary for logging.
 */
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.FlashJobMonitor;

/**
 * A job monitor report: the monitor, the policy, and where the job runs.
 */
public class JobEventArg {

	private String serverUuid;
	private FlashJobMonitor jobMonitor;
	private String policyId;
	private String vmInstanceUuid;
	private String runningServerUuid;
	private boolean runningOnRPS;

	public JobEventArg(String serverUuid, FlashJobMonitor jobMonitor, String policyId) {
		this.serverUuid = serverUuid;
		this.jobMonitor = jobMonitor;
		this.policyId = policyId;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public FlashJobMonitor getJobMonitor() {
		return jobMonitor;
	}

	public String getPolicyId() {
		return policyId;
	}

	public String getVmInstanceUuid() {
		return vmInstanceUuid;
	}

	public void setVmInstanceUuid(String vmInstanceUuid) {
		this.vmInstanceUuid = vmInstanceUuid;
	}

	public String getRunningServerUuid() {
		return runningServerUuid;
	}

	public void setRunningServerUuid(String runningServerUuid) {
		this.runningServerUuid = runningServerUuid;
	}

	public boolean isRunningOnRPS() {
		return runningOnRPS;
	}

	public void setRunningOnRPS(boolean runningOnRPS) {
		this.runningOnRPS = runningOnRPS;
	}

	@Override
	public String toString() {
		// Monitor details are read only when a monitor is present; with a null monitor the text
		// ends right after the flag, e.g. "JobEventArg[server=s1, policy=p1, vm=null,
		// runningServer=null, onRPS=false]".
		return "JobEventArg[server=" + serverUuid + ", policy=" + policyId + ", vm=" + vmInstanceUuid
				+ ", runningServer=" + runningServerUuid + ", onRPS=" + runningOnRPS
				+ (jobMonitor == null ? "" : ", jobId=" + jobMonitor.getJobId() + ", jobType="
						+ jobMonitor.getJobType() + ", jobUUID=" + jobMonitor.getJobUUID4EveryJob()
						+ ", node=" + jobMonitor.getD2dUuid() + ", finished=" + jobMonitor.isFinished())
				+ "]";
	}
}
