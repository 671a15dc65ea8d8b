package com.ca.arcflash.spog.client;

import static com.github.tomakehurst.wiremock.client.WireMock.*;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static org.junit.Assert.*;

import com.ca.arcflash.spog.client.impl.SpogConnectionInfo;
import com.ca.arcflash.spog.client.impl.SpogException;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.github.tomakehurst.wiremock.WireMockServer;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SpogBuilderTest {
	private WireMockServer console;

	@Before
	public void start() {
		console = new WireMockServer(options().dynamicPort().bindAddress("127.0.0.1")
				.usingFilesUnderDirectory("stubs/wiremock/console"));
		console.start();
	}

	@After
	public void stop() {
		console.stop();
	}

	private SpogClient client(String password) throws Exception {
		SpogConnectionInfo info = new SpogConnectionInfo();
		info.setProtocol("http");
		info.setServer("127.0.0.1");
		info.setPort(console.port());
		info.setUsername("admin");
		info.setPassword(password);
		return SpogBuilder.createSpogClient(info);
	}

	@Test
	public void logsInByItselfAndReadsTheConsole() throws Exception {
		SpogClient client = client("console-pass");
		assertEquals("Weekly archive", client.getPolicies().get(1).get("name"));
		assertEquals("pol-100", client.getSharedPolicies().get(0).get("id"));
		assertEquals("Daily to cloud", client.getPolicyById("pol-001").get("name"));
		assertEquals("ds-001", client.getDestinationDataStore("dest-001").get("datastore_id"));
		assertEquals("hs-001", client.getCloudHybridStore("dest-001").get("hybridstore_id"));
		assertEquals("usr-001", client.getUser().get("user_id"));
		assertEquals(2, client.getSites().size());
		assertEquals("rps-001", client.getRPSwithDataStore("ds-001").get("rps_id"));

		DataStoreUsageDTO usage = new DataStoreUsageDTO();
		usage.setDataStoreId("ds-001");
		usage.setUsedSize(100);
		usage.setTotalSize(1000);
		assertEquals(Integer.valueOf(0), client.updateDataStoreStatus(Arrays.asList(usage)));
		console.verify(putRequestedFor(urlEqualTo("/api/destinations/datastores/usage"))
				.withRequestBody(equalToJson("[{\"dataStoreId\":\"ds-001\",\"usedSize\":100,\"totalSize\":1000}]")));
		console.verify(1, postRequestedFor(urlEqualTo("/api/users/login")));
	}

	@Test
	public void consoleErrorsBecomeSpogExceptions() throws Exception {
		try {
			client("wrong").getUser();
			fail();
		} catch (SpogException e) {
			assertEquals("00900001", e.getErrorCode());
			assertEquals("Invalid credentials", e.getMessage());
		}
		try {
			client("console-pass").getPolicyById("pol-404");
			fail();
		} catch (SpogException e) {
			assertEquals("00500002", e.getErrorCode());
			assertEquals("Policy not found", e.getMessage());
		}
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		try {
			SpogBuilder.createSpogClient("http", "127.0.0.1", closed, "admin", "console-pass").getPolicies();
			fail();
		} catch (SpogException e) {
			assertEquals("00000000", e.getErrorCode());
		}
	}
}
