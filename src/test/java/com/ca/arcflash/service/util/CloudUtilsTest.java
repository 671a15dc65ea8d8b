/*
 * Tests cloud detection by pointing CloudUtils at a local WireMock server through a system
 * property and checking the ServerCloudInfo it builds. It also covers the non-cloud fallback, the
 * cloud type kept in the registry file, and a plain connectivity probe. Each test sets JVM-wide
 * system properties that the @After method clears, so the tests don't depend on order. The shared
 * metadata field is set only by tests that start a server, hence the null check on shutdown.
 */
package com.ca.arcflash.service.util;

import static com.github.tomakehurst.wiremock.client.WireMock.*;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static org.junit.Assert.*;

import com.ca.arcflash.webservice.data.ServerCloudInfo;
import com.github.tomakehurst.wiremock.WireMockServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CloudUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WireMockServer metadata;

	@After
	public void stop() {
		// Both properties are global to the JVM, so clearing them keeps one test's metadata host
		// or registry file from leaking into the next.
		System.clearProperty(CloudUtils.METADATA_HOST_PROPERTY);
		System.clearProperty("arcflash.registry.file");
		if (metadata != null)
			metadata.stop();
	}

	private void startStandIn(String name) {
		// Binding to loopback on a dynamic port avoids clashes with other listeners, and responses
		// come from the mapping files under stubs/wiremock/<name>, so "aws" and "azure" load
		// different stub sets.
		metadata = new WireMockServer(options().dynamicPort().bindAddress("127.0.0.1")
				.usingFilesUnderDirectory("stubs/wiremock/" + name));
		metadata.start();
		System.setProperty(CloudUtils.METADATA_HOST_PROPERTY, "127.0.0.1:" + metadata.port());
	}

	/**
	 * Opens a socket on a free ephemeral port and closes it at once, giving a port number with
	 * nothing listening on it.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void awsMetadata() {
		startStandIn("aws");
		ServerCloudInfo info = CloudUtils.getCloudInfo();
		assertEquals(CloudUtils.CLOUD_TYPE_AWS, info.getCloudType());
		assertEquals("i-0a1b2c3d4e5f60718", info.getInstanceId());
		assertEquals("10.0.1.25", info.getPrivateIP());
		assertEquals("203.0.113.25", info.getPublicIP());
		assertEquals("region-1a", info.getAvailablilityZone());
		assertEquals("vpc-0123abcd", info.getNetworkId());
		assertEquals("subnet-0456cdef", info.getSubnetId());

		// Priority 1 lets this stub win over the file-based mapping for the same path, so the
		// second lookup reports the China type while the first call above still got the default.
		metadata.stubFor(get("/latest/meta-data/services/partition").atPriority(1).willReturn(ok("aws-cn")));
		assertEquals(CloudUtils.CLOUD_TYPE_AWS_CHINA, CloudUtils.getCloudInfo().getCloudType());
	}

	@Test
	public void azureMetadata() {
		startStandIn("azure");
		ServerCloudInfo info = CloudUtils.getCloudInfo();
		assertEquals(CloudUtils.CLOUD_TYPE_MICROSOFT_AZURE, info.getCloudType());
		assertEquals("5c1d8e2a-3f4b-4a6c-9d7e-0b1a2c3d4e5f", info.getInstanceId());
		assertEquals("10.1.0.4", info.getPrivateIP());
		assertEquals("198.51.100.7", info.getPublicIP());
		assertEquals("region-west", info.getAvailablilityZone());
	}

	@Test
	public void noMetadataServiceIsNonCloud() throws Exception {
		// With nothing listening at the metadata host, getCloudInfo must return the shared
		// NON_CLOUD instance itself, which assertSame checks by identity.
		System.setProperty(CloudUtils.METADATA_HOST_PROPERTY, "127.0.0.1:" + closedPort());
		assertSame(CloudUtils.NON_CLOUD, CloudUtils.getCloudInfo());
	}

	@Test
	public void cloudTypeInRegistry() throws Exception {
		System.setProperty("arcflash.registry.file", tmp.newFile().getPath());
		// A fresh, empty registry file gives -1, meaning no cloud type has been stored yet.
		assertEquals(-1, CloudUtils.getCloudTypeInReg());
		CloudUtils.setCloudTypeInReg(CloudUtils.CLOUD_TYPE_MICROSOFT_AZURE);
		assertEquals(CloudUtils.CLOUD_TYPE_MICROSOFT_AZURE, CloudUtils.getCloudTypeInReg());
		assertTrue(CloudUtils.isInCloud(CloudUtils.getCloudTypeInReg()));
		CloudUtils.setCloudTypeInReg(CloudUtils.CLOUD_TYPE_NONE);
		assertFalse(CloudUtils.isInCloud(CloudUtils.getCloudTypeInReg()));
	}

	@Test
	public void testConnect() throws Exception {
		try (ServerSocket listening = new ServerSocket(0)) {
			// A bare ServerSocket accepts the TCP connection without ever answering HTTP, and the
			// probe still counts that as reachable.
			assertTrue(UDPConnectionUtils.testConnect("http://127.0.0.1:" + listening.getLocalPort() + "/", 1000, 1000, 0));
		}
		// Against the port with no listener, the probe must return false.
		assertFalse(UDPConnectionUtils.testConnect("http://127.0.0.1:" + closedPort() + "/", 1000, 1000, 2));
	}
}
