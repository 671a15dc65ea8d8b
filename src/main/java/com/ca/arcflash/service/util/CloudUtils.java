/*
 * Works out whether this machine is a cloud VM by asking the instance metadata service over HTTP,
 * and builds a ServerCloudInfo from the answers. getCloudInfo tries the AWS paths first, then the
 * Azure paths, and falls back to the shared NON_CLOUD object when neither probe answers. Every
 * request goes through getURLOutput, which returns null on any failure, so null means "not this
 * cloud". Separately, the detected type code can be written to and read back from a registry value
 * under the product's registry root.
 */
package com.ca.arcflash.service.util;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.webservice.data.ServerCloudInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CloudUtils {

	private final static Logger logger = Logger
			.getLogger(CloudUtils.class);

	/**
	 * getCloudInfo hands back this same object every time no cloud is detected, so it is shared by
	 * all such callers rather than made per call.
	 */
	public static final ServerCloudInfo NON_CLOUD = new ServerCloudInfo();

	/**
	 * System property naming the metadata service's host (host:port allowed), so that a run can
	 * point it at a local stand-in; the URLs below are paths on that host.
	 */
	public static final String METADATA_HOST_PROPERTY = "arcflash.cloud.metadata.host";
	/**
	 * Used when the system property is unset.
	 */
	private static final String DEFAULT_METADATA_HOST = "169.254.169.254";

	private static final String AWS_METADATA_URL = "/latest/meta-data";

	private static final String MICROSOFT_AZURE_METADATA_URL = "/metadata/instance";
	/**
	 * Appended to every Azure path so that each answer comes back as plain text rather than JSON.
	 */
	private static final String MICROSOFT_AZURE_METADATA_URL_SUFFIX = "?api-version=2017-04-02&format=text";

	private static final String REGISTRY_KEY_HOST_IN_CLOUD = "InCloud";

	/**
	 * setCloudTypeInReg stores these codes in the registry as decimal strings, and
	 * getCloudTypeInReg parses them back.
	 */
	public static final int CLOUD_TYPE_NONE = 0;
	public static final int CLOUD_TYPE_AWS = 1;
	public static final int CLOUD_TYPE_AWS_CHINA = 2;
	public static final int CLOUD_TYPE_MICROSOFT_AZURE = 3;

	private static ServerCloudInfo getAWSInfo() {
		ServerCloudInfo serverCloudInfo = null;
		// The partition read is the AWS detection probe. A null answer, or one without "aws" in
		// it, leaves the result null, so getCloudInfo goes on to try Azure.
		String partition = getURLOutput(AWS_METADATA_URL
				+ "/services/partition", null);
		
		if (partition != null && partition.contains("aws")) {
			
			logger.info("This server is in aws cloud");

			serverCloudInfo = new ServerCloudInfo();
			
			serverCloudInfo.setCloudType(CLOUD_TYPE_AWS);
			
			// Only the exact value "aws-cn" switches the type to China. Any other partition
			// containing "aws" stays CLOUD_TYPE_AWS.
			if(partition.equals("aws-cn")){
				logger.info("This server is in aws china cloud");
				
				serverCloudInfo.setCloudType(CLOUD_TYPE_AWS_CHINA);
			}

			String instanceId = getURLOutput(AWS_METADATA_URL
					+ "/instance-id", null);
			
			logger.info("Cloud instance id is " + instanceId);
			
			serverCloudInfo.setInstanceId(instanceId);
			
			String privateIP = getURLOutput(AWS_METADATA_URL
					+ "/local-ipv4", null);
			
			logger.info("Cloud private ip is " + privateIP);

			serverCloudInfo.setPrivateIP(privateIP);
			
			String publicIP = getURLOutput(AWS_METADATA_URL
					+ "/public-ipv4", null);
			
			logger.info("Cloud public ip is " + publicIP);

			serverCloudInfo.setPublicIP(publicIP);
			
			String zone = getURLOutput(AWS_METADATA_URL
					+ "/placement/availability-zone", null);
			
			logger.info("Zone is " + zone);

			serverCloudInfo.setAvailablilityZone(zone);
			
			// The MAC becomes a path segment in the next two requests, so the VPC and subnet ids
			// are those of the interface with this MAC.
			String mac = getURLOutput(AWS_METADATA_URL
					+ "/mac", null);

			String networkId = getURLOutput(AWS_METADATA_URL
					+ "/network/interfaces/macs/" + mac + "/vpc-id", null);
			
			logger.info("Network id is " + networkId);
			
			serverCloudInfo.setNetworkId(networkId);
			
			String subnetId = getURLOutput(AWS_METADATA_URL
					+ "/network/interfaces/macs/" + mac + "/subnet-id", null);
			
			logger.info("Subnet id is " + subnetId);
			
			serverCloudInfo.setSubnetId(subnetId);
		}
		return serverCloudInfo;
	}

	private static ServerCloudInfo getAzureInfo() {
		ServerCloudInfo serverCloudInfo = null;

		Map<String, String> header = new HashMap<String, String>();
		// Azure's service needs this header on each request, so the same map is passed to every
		// call below.
		header.put("Metadata", "true");

		// Fetching the whole instance document is the Azure probe. Any non-null answer counts as
		// Azure, even an empty one.
		String instanceMetadata = getURLOutput(MICROSOFT_AZURE_METADATA_URL
				+ MICROSOFT_AZURE_METADATA_URL_SUFFIX, header);
		if( instanceMetadata != null ){
			logger.info("This server is in azure cloud");
			
			serverCloudInfo = new ServerCloudInfo();
			serverCloudInfo.setCloudType(CLOUD_TYPE_MICROSOFT_AZURE);

			String instanceId = getURLOutput(MICROSOFT_AZURE_METADATA_URL
					+ "/compute/vmId" + MICROSOFT_AZURE_METADATA_URL_SUFFIX, header);

			logger.info("Cloud instance id is " + instanceId);
			
			serverCloudInfo.setInstanceId(instanceId);
			
			String privateIP = getURLOutput(MICROSOFT_AZURE_METADATA_URL
					+ "/network/interface/0/ipv4/ipAddress/0/privateIpAddress" + MICROSOFT_AZURE_METADATA_URL_SUFFIX, header);
			
			logger.info("Cloud private ip is " + privateIP);

			serverCloudInfo.setPrivateIP(privateIP);
			
			String publicIP = getURLOutput(MICROSOFT_AZURE_METADATA_URL
					+ "/network/interface/0/ipv4/ipAddress/0/publicIpAddress" + MICROSOFT_AZURE_METADATA_URL_SUFFIX, header);
			
			logger.info("Cloud public ip is " + publicIP);

			serverCloudInfo.setPublicIP(publicIP);
			
			String region = getURLOutput(MICROSOFT_AZURE_METADATA_URL
					+ "/compute/location" + MICROSOFT_AZURE_METADATA_URL_SUFFIX, header);
			
			logger.info("Cloud region is " + region);

			serverCloudInfo.setAvailablilityZone(region);
			
			// The network id is set to an empty string here rather than queried.
			serverCloudInfo.setNetworkId("");
		}
		return serverCloudInfo;
	}

	private static String getURLOutput(String urlStr,
			Map<String, String> header) {
		URLConnection conn = null;
		BufferedReader in = null;
		// Lines are joined with no separator. A two-line answer "a" and "b" therefore comes back
		// as "ab".
		String result = "";
		try {
			URL url = new URL("http://" + System.getProperty(METADATA_HOST_PROPERTY, DEFAULT_METADATA_HOST) + urlStr);
			conn = url.openConnection();
			// Each request waits at most one second to connect and one second between reads. This
			// bounds how long detection takes on a host where the service does not answer.
			conn.setConnectTimeout(1000);
			conn.setReadTimeout(1000);
			if (header != null) {
				for (String key : header.keySet()) {
					conn.setRequestProperty(key, header.get(key));
				}
			}
			conn.connect();
			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
			logger.debug("getURLOutput " + result);
		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.debug("Failed to getURLOutput.", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}

		return result;
	}
	
	public static ServerCloudInfo getCloudInfo(){
		// AWS is tried first, so the Azure requests are only made when the AWS partition probe
		// yields no result.
		ServerCloudInfo serverCloudInfo = getAWSInfo();
		if (serverCloudInfo == null) {
			serverCloudInfo = getAzureInfo();
		}
		if( serverCloudInfo == null ) {
			serverCloudInfo = NON_CLOUD;
		}
		return serverCloudInfo;
	}

	public static int getCloudTypeInReg() {
		WindowsRegistry registry = new WindowsRegistry();
		int handle = 0;
		// Stays -1 when the key cannot be opened, the value is empty or missing, or
		// Integer.valueOf rejects the value, since each of these lands in the catch or skips the
		// parse.
		int retval = -1;
		try {
			handle = registry.openKey(CommonRegistryKey
					.getD2DRegistryRoot());
			String value = registry.getValue(handle,
					REGISTRY_KEY_HOST_IN_CLOUD);
			if (!StringUtil.isEmptyOrNull(value)) {
				retval = Integer.valueOf(value);
			}
		} catch (Exception e) {
			logger.warn(String
					.format("fail to get the cloud type from registry error message:[%s]",
							e.getMessage()));
		} finally {
			try {
				// A handle of 0 means openKey never succeeded, so there is nothing to close.
				// Errors while closing are swallowed so they cannot replace the value already
				// read.
				if (handle != 0) {
					registry.closeKey(handle);
				}
			} catch (Exception exp) {
			}
		}

		logger.info(String.format("The cloud type is %d", retval));
		return retval;
	}

	public static boolean isInCloud(int cloudType) {
		return (cloudType != CLOUD_TYPE_NONE);
	}

	public static void setCloudTypeInReg(int cloudType) {
		WindowsRegistry registry = new WindowsRegistry();
		int handle = 0;
		try {
			handle = registry.openKey(CommonRegistryKey
					.getD2DRegistryRoot());
			// Written in decimal so that getCloudTypeInReg can parse it with Integer.valueOf.
			String newValue = String.valueOf(cloudType);
			registry.setValue(handle, REGISTRY_KEY_HOST_IN_CLOUD,
					newValue);
			logger.info(String.format("set InCloud in registry to %s.",
					newValue));
		} catch (Exception e) {
			// Failures are only logged; the caller gets no exception or return value to tell it
			// the write did not happen.
			logger.error(e);
			logger.debug(e.getMessage(), e);
		} finally {
			try {
				if (handle != 0) {
					registry.closeKey(handle);
				}
			} catch (Exception exp) {
			}
		}
	}
}
