/*
 * Turns job progress, activity logs, job history, session reports and replication backup records
 * into an event argument plus a FlashEvent. It hands each pair to the shared listener manager and
 * returns the manager's result code. The two job-monitor methods first check their inputs,
 * returning 1 when the monitor or a required server uuid is missing. They also fill in the job
 * UUID through the native interface when the monitor lacks one. The other report methods forward
 * their string without checks.
 */
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.reporter.IFlashListenerWrapper;
import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.DataSyncEventArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.listener.service.event.SessionReportArg;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.listener.EventType;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import org.apache.log4j.Logger;

public class FlashSyncher {
    private static final Logger logger = Logger
            .getLogger(FlashSyncher.class);
    /**
     * Created when the class loads; the private constructor keeps this the only instance, reached
     * through getInstance.
     */
    private static FlashSyncher instance = new FlashSyncher();
    /**
     * Every report method ends by forwarding to this manager and returning its integer result
     * unchanged.
     */
    private IFlashListenerWrapper listenerMgr = ListenerManager.getInstance();

    private FlashSyncher(){

    }
    public static FlashSyncher getInstance(){
        return instance;
    }

    /**
     * An empty vmInstanceUUID or policyId is only logged and the report still goes out. A null
     * monitor or an empty flashServerUuid returns 1 before anything is changed.
     */
    public int reportJobMonitor(FlashJobMonitor fJM,String vmInstanceUUID,String policyId,String flashServerUuid){
        if(fJM == null ){
            logger.debug("Input FlashJobMonitor values null.");
            return 1;
        }

        if(vmInstanceUUID == null || vmInstanceUUID.length() ==0){
            logger.debug("Input FlashJobMonitor values: " + vmInstanceUUID);
        }

        if(policyId == null || policyId.length() ==0){
            logger.debug("Input PolicyId values: " + policyId);
        }

        if (flashServerUuid == null || flashServerUuid.length() ==0  ){
            logger.debug("Input flashServerUuid values: " + flashServerUuid);
            return 1;
        }

        // With no VM instance and no D2D uuid on the monitor, the caller's monitor takes the flash
        // server uuid. For example, vmInstanceUUID "" with getD2dUuid() null leaves fJM carrying
        // flashServerUuid as its D2D uuid.
        if(StringUtil.isEmptyOrNull(vmInstanceUUID) && StringUtil.isEmptyOrNull(fJM.getD2dUuid())){
        	fJM.setD2dUuid(flashServerUuid);
        }

        // Only a monitor without a job UUID triggers the native lookup by job id. The result is
        // stored on the monitor, so the argument built below carries it.
        if (fJM.getJobUUID4EveryJob() == null){
            logger.debug("get JobUUID start");
            fJM.setJobUUID4EveryJob(CommonNativeInstance
                .getICommonNative().getJobUuidByJobId(fJM.getJobId()));
            logger.debug("get JobUUID end");
        }

        JobEventArg arg = new JobEventArg(flashServerUuid,fJM,policyId);
        arg.setVmInstanceUuid(vmInstanceUUID);
        // Here the running server is always the flash server and the RPS flag is false, unlike
        // reportRPSJobMonitor.
        arg.setRunningServerUuid(flashServerUuid);
        arg.setRunningOnRPS(false);

        FlashEvent event = new FlashEvent(FlashEvent.Source.D2D,
                flashServerUuid);
        // job type 40 is reported as a conversion job
        if (fJM.getJobType() == 40L){
            event.setFlashEventType(EventType.ConversionJob);
        }

        // A finished job triggers an activity log sync for its VM instance, and that sync runs
        // before the monitor is reported.
        if(fJM.isFinished()){
            ActivityLogSyncher.getInstance().sync(vmInstanceUUID);
        }

        logger.debug(arg.toString());
        return listenerMgr.reportJobMonitor(arg, event);
    }

    public int reportActivityLog(String log, String vmInstanceUUID,
            String flashServerUuid, FlashEvent.Source source, FlashListenerInfo.ListenerType type) {
        ActivityLogArg arg = new ActivityLogArg(flashServerUuid, type, log);
        arg.setVmInstanceUuid(vmInstanceUUID);

        FlashEvent event = new FlashEvent(source, flashServerUuid);
        return listenerMgr.reportActivityLog(arg, event);
    }

    public int reportJobHistory(String jobHistory, String flashServerUuid,
            FlashEvent.Source source, FlashListenerInfo.ListenerType type) {
        JobHistoryArg arg = new JobHistoryArg(flashServerUuid, type, jobHistory);

        FlashEvent event = new FlashEvent(source, flashServerUuid);
        return listenerMgr.reportJobHistory(arg, event);
    }

    public int reportSessionReport(String sSessionReport, String flashServerUuid,
            FlashEvent.Source source, FlashListenerInfo.ListenerType type) {
        SessionReportArg arg = new SessionReportArg(flashServerUuid, type, sSessionReport);

        FlashEvent event = new FlashEvent(source, flashServerUuid);
        return listenerMgr.reportSessionReport(arg, event);
    }

    public int reportReplicationBackupInfo(String backupInfo,
            String flashServerUuid, FlashEvent.Source source, FlashListenerInfo.ListenerType type) {
        DataSyncEventArg arg = new DataSyncEventArg();
        arg.setDataRecord(backupInfo);
        arg.setServerUuid(flashServerUuid);

        FlashEvent event = new FlashEvent(source, flashServerUuid);
        return listenerMgr.reportReplicationBackupInfo(arg, event);
    }

    /**
     * Keeps the same checks and native lookup as reportJobMonitor, but rpsServerUuid is also
     * required and the event is attributed to the RPS server.
     */
    public int reportRPSJobMonitor(FlashJobMonitor fJM, String vmInstanceUUID,
			String policyId, String flashServerUuid,
			String rpsServerUuid, boolean isRunningOnServer) {

		if(fJM == null){
			logger.debug("Input FlashJobMonitor values null.");
			return 1;
		}
		if(vmInstanceUUID == null || vmInstanceUUID.length() ==0){
			logger.debug("Input FlashJobMonitor values: " + vmInstanceUUID);
		}
		if(policyId == null || policyId.length() ==0){
			logger.debug("Input PolicyId values: " + policyId);
		}
		// job type 51 does not need a flash server uuid
		if(fJM.getJobType() != 51L && (flashServerUuid == null || flashServerUuid.length() ==0 )){
			logger.debug("Input flashServerUuid values: " + flashServerUuid);
			return 1;
		}
		if(rpsServerUuid == null || rpsServerUuid.length() ==0){
			logger.debug("Input rpsServerUuid values: " + rpsServerUuid);
			return 1;
		}

		if(fJM.getJobUUID4EveryJob() == null){
			fJM.setJobUUID4EveryJob(CommonNativeInstance
					.getICommonNative().getJobUuidByJobId(fJM.getJobId()));
		}

		JobEventArg arg = null;
		if(fJM.getJobType() != 51L){
			arg = new JobEventArg(flashServerUuid,fJM,policyId);
		}else{
			// Type 51 jobs may arrive without a flash server uuid, so their argument gets a
			// single-space uuid instead.
			arg = new JobEventArg(" ",fJM,policyId);
		}

		arg.setVmInstanceUuid(vmInstanceUUID);
		// isRunningOnServer both picks the running server and becomes the RPS flag. True gives
		// rpsServerUuid with RPS true; false gives flashServerUuid with RPS false.
		if(isRunningOnServer){
		    arg.setRunningServerUuid(rpsServerUuid);
		}else{
		    arg.setRunningServerUuid(flashServerUuid);
		}
		arg.setRunningOnRPS(isRunningOnServer);

		// The event source is RPS, keyed by rpsServerUuid. No conversion event type or activity
		// log sync is applied on this path.
		FlashEvent event = new FlashEvent(FlashEvent.Source.RPS,
				rpsServerUuid);
		logger.debug(arg.toString());
		return listenerMgr.reportJobMonitor(arg, event);
	}

}
