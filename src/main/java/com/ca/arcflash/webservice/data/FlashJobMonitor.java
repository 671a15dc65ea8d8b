package com.ca.arcflash.webservice.data;

/**
 * State of a running job as reported to a console.
 */
public class FlashJobMonitor {

	/** UUID of the node the job protects. */
	private String d2dUuid;
	/** UUID of this run of the job; null until looked up from the job id. */
	private String jobUUID4EveryJob;
	private long jobId;
	private long jobType;
	private boolean finished;

	public String getD2dUuid() {
		return d2dUuid;
	}

	public void setD2dUuid(String d2dUuid) {
		this.d2dUuid = d2dUuid;
	}

	public String getJobUUID4EveryJob() {
		return jobUUID4EveryJob;
	}

	public void setJobUUID4EveryJob(String jobUUID4EveryJob) {
		this.jobUUID4EveryJob = jobUUID4EveryJob;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
