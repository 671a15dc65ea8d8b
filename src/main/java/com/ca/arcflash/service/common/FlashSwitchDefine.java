/*
 * Constants naming registry keys, value names ("switches") and their default values, grouped by
 * module in nested classes. Key paths are built by appending a subkey to the per-product roots
 * that CommonRegistryKey supplies when this class initializes. Some modules define only value
 * names and defaults, leaving the key to the caller.
 */
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.CommonRegistryKey;

/**
 * All switches flash used, put here.
 */
public class FlashSwitchDefine {
	/**
	 * Each root is resolved once, at class initialization, and every key path below that
	 * concatenates a root is fixed from then on.
	 */
	public static final String RPS_REG_ROOT = CommonRegistryKey.getRPSRegistryRoot();
	public static final String D2D_REG_ROOT = CommonRegistryKey.getD2DRegistryRoot();
	public static final String VSB_REG_ROOT = CommonRegistryKey.getVSBRegistryRoot();
	public static final String IVM_REG_ROOT = CommonRegistryKey.getIVMRegistryRoot();
	public static final String AR_REG_ROOT = CommonRegistryKey.getARRegistryRoot();
	
	/**
	 * Full key path for the RPS JumpStart subkey, plus the value name for its concurrency count.
	 */
	public static class RPSJumpStartModule {
		public static final String SWT_RPS_JUMP_START_MODULE = RPS_REG_ROOT
				+ "\\RPS JumpStart";
		public static final String SWT_RPS_JUMP_START_MODULE_CONCURRENCY_COUNT = "JumpStartConCurrencyCount";
	}

	public static class RPSMergeModule {
		public static final String SWT_RPS_MERGE_MODULE = RPS_REG_ROOT
				+ "\\RPSMerge";
		/**
		 * The registry value name differs from the constant's name; lookups use the string
		 * "ASBULockTimeOut".
		 */
		public static final String SWT_RPS_MERGE_MODULE_PAUSE_TIMEOUT = "ASBULockTimeOut";
	}

	/**
	 * Email settings live in a subkey under the D2D root. Only the last three value names show a
	 * unit, milliseconds.
	 */
	public static class EMailHelperModule {
		public static final String SWT_EMAIL_HELPER_MODULE = D2D_REG_ROOT
				+ "\\Email";
		public static final String SWT_EMAIL_HELPER_MODULE_DISABLE_TIMEOUT = "DisableTimeOut";
		public static final String SWT_EMAIL_HELPER_MODULE_CON_TIMEOUT_MS = "ConnTimeOutMS";
		public static final String SWT_EMAIL_HELPER_MODULE_TIMEOUT_MS = "TimeoutMS";
		public static final String SWT_EMAIL_HELPER_MODULE_WRITE_TIMEOUT_MS = "WriteTimeoutMS";
	}

	/**
	 * Value names paired with defaults; this class gives no key path for them, so callers supply
	 * the root.
	 */
	public static class VSBModule {
		public static final String SWT_VSB_VDDK_ENFORCE_NBD_FLAG = "VDDKEnforceNBD";
		public static final int VSB_VDDK_ENFORCE_NBD_FLAG_DEFAULT_VALUE = 0;

		public static final String SWT_VSB_HATRANS_SERVER_PORT = "HATransPort";
		/**
		 * The plain and cloud HA transport ports default to adjacent numbers, 4090 and 4091.
		 */
		public static final int VSB_HATRANS_SERVER_PORT_DEFAULT_VALUE = 4090;
		public static final String SWT_VSB_HATRANS_CLOUD_SERVER_PORT = "HATransCloudPort";
		public static final int VSB_HATRANS_SERVER_CLOUD_PORT_DEFAULT_VALUE = 4091;

		public static final String SWT_VSB_STATUS_SYNC_INTERVAL = "VSBStatusSyncInterval";
		public static final int VSB_STATUS_SYNC_INTERVAL_DEFAULT_VALUE = 120;

		public static final String SWT_VSB_THREAD_COUNT = "VSBThreadCount";
		public static final int VSB_THREAD_COUNT_DEFAULT_VALUE = 20;
		
		public static final String SWT_VSB_VM_TAKESNAPSHOT_REQUEST_TIMOUT = "VSBRequestSnapshotTimeout";
		public static final int VSB_VM_TAKESNAPSHOT_REQUEST_TIMOUT_DEFAULT_VALUE = 3;
		
		public static final String SWT_VSB_SKIP_CHECK_BACKUP_SESSION_BOOTABLE = "SkipCheckBackupSessionBootable";
		/**
		 * The "ENABLED_VALUE" constants are the value a registry switch must hold for the feature
		 * to be on.
		 */
		public static final int VSB_SKIP_CHECK_BACKUP_SESSION_BOOTABLE_ENABLED_VALUE = 1;		

		public static final String SWT_VSB_SKIP_VALIDATE_HYPERVISOR_VMWARE = "SkipValidateHypervisorVMware" ;
		public static final String SWT_VSB_SKIP_VALIDATE_HYPERVISOR_HYPERV = "SkipValidateHypervisorHyperV" ;
		public static final String SWT_VSB_SKIP_VALIDATE_HYPERVISOR_AMAZONEC2 = "SkipValidateHypervisorAmazonEC2" ;
		public static final String SWT_VSB_SKIP_VALIDATE_HYPERVISOR_MSAZURE = "SkipValidateHypervisorMSAzure" ;
		public static final String SWT_VSB_SKIP_VALIDATE_HYPERVISOR_NUTANIXAHV = "SkipValidateHypervisorNutanixAHV" ;		
		/**
		 * One enable value, 1, is shared by all five hypervisor skip switches above.
		 */
		public static final int VSB_SKIP_VALIDATE_HYPERVISOR_VALUE = 1; 
		
		public static final String SWT_VSB_EXTEND_DISK_SIZE = "ExtendDiskSize";
		public static final int VSB_EXTEND_DISK_SIZE_ENABLED_VALUE = 1;
		
		public static final String SWT_VSB_AZURE_VHD_TEMP_DIR = "VSBToAzureVHDDIR";
		
		public static final String SWT_VSB_AZURE_VHD_MANUAL_CHECK = "VSBToAzureWaitForManualCheck";
		public static final int VSB_AZURE_VHD_MANUAL_CHECK_DEFAULT_VALUE = 0;
		
		public static final String SWT_VSB_AZURE_OS_DISK_SIZE = "VSBToAzureOSDiskMaxSize";
		/**
		 * Size caps in GB, as marked: 2048 for the OS disk and 4095 for data disks.
		 */
		public static final int VSB_AZURE_OS_DISK_SIZE = 2048; // in GB
		
		public static final String SWT_VSB_AZURE_DATA_DISK_SIZE = "VSBToAzureDataDiskMaxSize";
		public static final int VSB_AZURE_DATA_DISK_SIZE = 4095; // in GB
		
		public static final String SWT_VSB_SKIP_CHECK_NON_WINDOWS = "SkipCheckNonWindows";
		public static final int VSB_SKIP_CHECK_NON_WINDOWS_VALUE = 1;

		//nutanix parameters
		public static final String SWT_VSB_NUTANIX_VOLUME_GROUP_MANUAL_CHECK = "VSBToNutanixWaitForManualCheck";
		public static final int VSB_NUTANIX_VOLUME_GROUP_MANUAL_CHECK_DEFAULT_VALUE = 0;
		public static final String SWT_VSB_NUTANIX_GET_VIRTUAL_DISK_BREAK = "GetVirtualDiskBreak";
		public static final int VSB_NUTANIX_GET_VIRTUAL_DISK_BREAK_DEFAULT_VALUE = 0;
		
		/**
		 * No defaults are defined for this switch or the transport mode below, so callers must
		 * handle their absence.
		 */
		public static final String SWT_VSB_NUTANIX_MONITOR_UUID = "NutanixMonitorUUID";
		
		public static final String SWT_VSB_NUTANIX_TRANSPORT_MODE = "VSBAHVTransportMode";
	}

	/**
	 * Either switch counts as enabled only when its value equals IVM_ENABLE_REGISTRY_VALUE.
	 */
	public static class InstantVMModule {
		public static final String SWT_IVM_RENAME_JOBSCRIPT_FLAG = "RenameJobScript";
		public static final String SWT_IVM_STOP_WAIT_30SECONDS = "StopWait30Seconds";
		public static final int IVM_ENABLE_REGISTRY_VALUE = 1; // "1" means enable
	}

	public static class AssuredRecoveryModule {
		/**
		 * One value name, with separate defaults for periodic and most-recent recovery: 9 and 1
		 * recovery points.
		 */
		public static final String SWT_AR_MAX_NUMBER_OF_RECOVERY_POINT = "MaxNumberOfRecoveryPoint";
		public static final int AR_MAX_NUM_OF_RP_FOR_PERIODIC = 9;
		public static final int AR_MAX_NUM_OF_RP_FOR_MOSTRECENT = 1;
	}
	
	/**
	 * The key path is the D2D root itself, with no subkey appended.
	 */
	public static class USEGetRecoveryPointModule{
		public static final String SWT_USEGETRECOVERYPOINT_PATH = D2D_REG_ROOT;
		public static final String SWT_USEGETRECOVERYPOINT_FLAG = "UseGetRecoveryPoint";
	}
}
