/*
 * Tests the clients built by SpogClientBuilder against a WireMock console on a loopback port,
 * whose canned responses come from the stubs/wiremock/console folder. start and stop give each
 * test a fresh server. Stubs added during a test and scenario states therefore never reach the
 * next test. Requests are checked through console.verify (path, bearer header, JSON body), and
 * failures through assertCode, which needs the call to throw ServiceException.
 */
package com.ca.arcflash.spog.client.impl;

import static com.github.tomakehurst.wiremock.client.WireMock.*;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static com.github.tomakehurst.wiremock.stubbing.Scenario.STARTED;
import static org.junit.Assert.*;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.spog.client.SpogClient;
import com.ca.arcflash.spog.client.SpogSiteClient;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.github.tomakehurst.wiremock.WireMockServer;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SpogClientBuilderTest {
	private WireMockServer console;
	private String api;

	@Before
	public void start() {
		console = new WireMockServer(options().dynamicPort().bindAddress("127.0.0.1")
				.usingFilesUnderDirectory("stubs/wiremock/console"));
		console.start();
		// The port is chosen by dynamicPort and is known only after start, so the base URL is
		// built here; every client in these tests uses it, including the /api suffix.
		api = "http://127.0.0.1:" + console.port() + "/api";
	}

	@After
	public void stop() {
		console.stop();
	}

	@Test
	public void siteClientLogsInAsTheSiteAndNotifies() throws Exception {
		SpogSiteClient site = SpogClientBuilder.getSiteProxyClient(api, "site-01", "site-secret");
		site.notifyDownloadReady("task-1", "usr-001", "rps-001", Arrays.asList("C:\\a.txt"), "done", "ready", "restore");
		assertEquals("Main office", site.getSites().get(0).get("name"));
		// tok-site-1 comes from the canned site login response. The Java literal holds four
		// backslashes because the path C:\a.txt needs its backslash escaped once in JSON and each
		// of those escaped again in Java.
		console.verify(postRequestedFor(urlEqualTo("/api/recoverypoints/restore/email"))
				.withHeader("Authorization", equalTo("Bearer tok-site-1"))
				.withRequestBody(equalToJson("{\"task_uuid\":\"task-1\",\"user_id\":\"usr-001\",\"rps_id\":\"rps-001\","
						+ "\"restored_list\":[\"C:\\\\a.txt\"],\"status\":\"done\",\"message\":\"ready\",\"job_type\":\"restore\"}")));
		// Two calls ran, but the site logged in exactly once, so the site client keeps its token
		// between calls rather than logging in per request.
		console.verify(1, postRequestedFor(urlEqualTo("/api/sites/site-01/login")));
	}

	@Test
	public void disposableClientCarriesTheGivenToken() throws Exception {
		SpogSiteClient client = SpogClientBuilder.getDisposableProxyClient(api, "tok-site-1");
		assertEquals("admin", client.getUser().get("role"));
		console.verify(getRequestedFor(urlEqualTo("/api/user")).withHeader("Authorization", equalTo("Bearer tok-site-1")));
		// fail() throws AssertionError, which this catch does not take, so the test fails if the
		// disposable client accepts a login.
		try {
			client.loginSite("site-01", "site-secret");
			fail();
		} catch (UnsupportedOperationException e) {
		}
		try {
			client.login("admin", "console-pass");
			fail();
		} catch (UnsupportedOperationException e) {
		}
	}

	@Test
	public void newClientLogsInAndLogsInAgainAfterAnAuthenticationError() throws Exception {
		SpogClient client = SpogClientBuilder.getNewClient(api);
		assertEquals("tok-user-1", client.login("admin", "console-pass"));
		assertEquals(2, client.getPolicies().size());
		assertEquals("Shared retention", client.getSharedPolicies().get(0).get("name"));
		assertEquals("backup", client.getPolicyById("pol-001").get("type"));
		assertEquals("Store A", client.getDestinationDataStore("dest-001").get("name"));
		assertEquals("Branch", client.getSites().get(1).get("name"));
		assertEquals("hs-001", client.getCloudHybridStore("dest-001").get("hybridstore_id"));
		assertEquals("rps-001", client.getRPSwithDataStore("ds-001").get("rps_id"));
		DataStoreUsageDTO first = new DataStoreUsageDTO(), second = new DataStoreUsageDTO();
		first.setDataStoreId("ds-001");
		second.setDataStoreId("ds-002");
		second.setUsedSize(5);
		// Sizes that were not set are sent as 0, as the expected JSON shows for the first item's
		// usedSize and both totalSize values.
		assertEquals(Integer.valueOf(0), client.updateDataStoreStatus(Arrays.asList(first, second)));
		console.verify(putRequestedFor(urlEqualTo("/api/destinations/datastores/usage")).withHeader("Authorization", equalTo("Bearer tok-user-1"))
				.withRequestBody(equalToJson("[{\"dataStoreId\":\"ds-001\",\"usedSize\":0,\"totalSize\":0},"
						+ "{\"dataStoreId\":\"ds-002\",\"usedSize\":5,\"totalSize\":0}]")));
		// the console turns the token down once
		console.stubFor(get("/api/user").atPriority(1).inScenario("expiry").whenScenarioStateIs(STARTED)
				.willSetStateTo("expired").willReturn(jsonResponse("{\"status\":401,\"errors\":[{\"code\":\"00900006\"}]}", 401)));
		// The scenario stub at priority 1 wins over the file stub for /api/user. It answers 401
		// with 00900006 once and moves the scenario to expired, so the client's retry falls
		// through to the normal stub and gets usr-001.
		assertEquals("usr-001", client.getUser().get("user_id"));
		// One login comes from the explicit call and one from the client itself after the 401,
		// which shows it logs in again with the stored credentials.
		console.verify(2, postRequestedFor(urlEqualTo("/api/users/login")));
	}

	@Test
	public void errorsCarryTheConsoleCode() throws Exception {
		assertCode("00900001", () -> SpogClientBuilder.getNewClient(api).login("admin", "wrong"));
		SpogClient client = SpogClientBuilder.getNewClient(api);
		client.login("admin", "console-pass");
		assertCode("00500002", () -> client.getPolicyById("pol-404"));
		// The wrong secret only surfaces when getSites makes the site client log in, and the
		// console's code is passed through.
		assertCode("00900001", () -> SpogClientBuilder.getSiteProxyClient(api, "site-01", "wrong").getSites());
		int closed;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so the connection is refused; the client reports that failure with code 00000000.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertCode("00000000", () -> SpogClientBuilder.getNewClient("http://127.0.0.1:" + closed + "/api").getSites());
		// the token is turned down again after a new login
		console.stubFor(get("/api/sites").atPriority(1).willReturn(jsonResponse("{\"status\":401,\"errors\":[{\"code\":\"00900006\"}]}", 401)));
		// This stub has no scenario and refuses every /api/sites call, so logging in again cannot
		// help and the call must end with the console's code.
		assertCode("00900006", () -> client.getSites());
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions, so the lambdas can call client methods
	 * that declare throws Exception.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Only ServiceException is caught; any other exception propagates and fails the test, and a
	 * call that returns normally reaches fail().
	 */
	private static void assertCode(String code, Call call) throws Exception {
		try {
			call.run();
			fail();
		} catch (ServiceException e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}
