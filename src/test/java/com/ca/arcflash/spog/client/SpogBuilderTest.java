/*
 * Tests the console REST client against WireMock serving HTTP and HTTPS on dynamic loopback ports,
 * with responses from the stubs/wiremock/console mappings. It covers a client built from
 * connection info that logs in once and then reads policies, sites and stores, and refusal of the
 * server's certificate over HTTPS. It also drives a hand-written annotated interface through a
 * dynamic proxy and checks how console error bodies and refused connections become SpogException
 * codes. A fresh server per test keeps the recorded requests separate for the verify calls.
 */
package com.ca.arcflash.spog.client;

import static com.github.tomakehurst.wiremock.client.WireMock.*;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static org.junit.Assert.*;

import com.ca.arcflash.spog.client.impl.SpogClientBuilder;
import com.ca.arcflash.spog.client.impl.SpogConnectionInfo;
import com.ca.arcflash.spog.client.impl.SpogException;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.github.tomakehurst.wiremock.WireMockServer;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.ws.rs.ProcessingException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SpogBuilderTest {
	private WireMockServer console;

	@Before
	public void start() {
		console = new WireMockServer(options().dynamicPort().dynamicHttpsPort().bindAddress("127.0.0.1")
				.usingFilesUnderDirectory("stubs/wiremock/console"));
		console.start();
	}

	@After
	public void stop() {
		console.stop();
	}

	/**
	 * Builds an http client for the local server, and the password decides whether the stubbed
	 * login succeeds.
	 */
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
		// The usage list is sent as a JSON array, and equalToJson compares the body regardless of
		// field order or spacing.
		assertEquals(Integer.valueOf(0), client.updateDataStoreStatus(Arrays.asList(usage)));
		console.verify(putRequestedFor(urlEqualTo("/api/destinations/datastores/usage"))
				.withRequestBody(equalToJson("[{\"dataStoreId\":\"ds-001\",\"usedSize\":100,\"totalSize\":1000}]")));
		// Exactly one login POST across all the calls above shows that the client logs in by
		// itself once and then reuses the session.
		console.verify(1, postRequestedFor(urlEqualTo("/api/users/login")));
	}

	@Test
	public void httpsConsoleWithAnUntrustedCertificateIsRefused() throws Exception {
		try {
			// The builder surfaces the failed handshake as SSLException directly, while the
			// low-level client below wraps it in a JAX-RS ProcessingException.
			SpogBuilder.createSpogClient("https", "127.0.0.1", console.httpsPort(), "admin", "console-pass").getPolicies();
			fail();
		} catch (SSLException e) {
		}
		try {
			SpogClientBuilder.getNewClient("https://127.0.0.1:" + console.httpsPort() + "/api").login("admin", "console-pass");
			fail();
		} catch (ProcessingException e) {
			assertTrue(e.getCause() instanceof SSLException);
		}
	}

	/** A client of one's own: processors on its methods, a query and a body merged from a map. */
	@RestService(basePath = "/api")
	@Anonymous
	interface Lookup {
		/**
		 * The type argument becomes the "type" query parameter, and the processor returns the
		 * reply's data field, so {"status":200,"data":["pol-001"]} gives ["pol-001"].
		 */
		@ResponseProcessor(mapper = SpogReponseProcessor.class)
		@HttpRequest(path = "lookup")
		List<Object> find(@RequestParam("type") String type) throws Exception;

		@ResponseProcessor(mapper = SpogReponseProcessor.class)
		@HttpRequest(path = "lookup", method = HttpMethod.POST)
		Object add(@PayLoad("") Map<String, Object> fields, @PayLoad("name") String name) throws Exception;
	}

	@Test
	public void ownClientSendsQueryAndMergedBody() throws Exception {
		console.stubFor(get(urlPathEqualTo("/api/lookup")).withQueryParam("type", equalTo("backup"))
				.willReturn(okJson("{\"status\":200,\"data\":[\"pol-001\"]}")));
		console.stubFor(post("/api/lookup").willReturn(okJson("{\"status\":201,\"data\":\"ok\"}")));
		// An empty anonymous subclass of the handler serves every call on the proxy, built from
		// the protocol, host, port and interface type.
		Lookup lookup = (Lookup) Proxy.newProxyInstance(Lookup.class.getClassLoader(), new Class<?>[] { Lookup.class },
				new AbstractRestInvocationHandler<Lookup>(HTTPProtocol.http, "127.0.0.1", console.port(), Lookup.class) {
				});
		assertEquals(Arrays.asList("pol-001"), lookup.find("backup"));
		assertEquals("ok", lookup.add(Collections.singletonMap("site", "s1"), "n"));
		console.verify(postRequestedFor(urlEqualTo("/api/lookup")).withRequestBody(equalToJson("{\"site\":\"s1\",\"name\":\"n\"}")));
	}

	@Test
	public void consoleErrorsBecomeSpogExceptions() throws Exception {
		try {
			client("wrong").getUser();
			fail();
		} catch (SpogException e) {
			// The code and message come from the console's error reply to the login with the wrong
			// password.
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
		// A refused connection carries no console error body and is reported with code "00000000".
		try {
			SpogBuilder.createSpogClient("http", "127.0.0.1", closed, "admin", "console-pass").getPolicies();
			fail();
		} catch (SpogException e) {
			assertEquals("00000000", e.getErrorCode());
		}
	}
}
