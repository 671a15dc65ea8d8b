/*
 * Tests EmailHelper against an in-process GreenMail SMTP server on a dynamic port. It covers
 * delivery with login, argument and recipient errors, timeout switches read from a text registry
 * file, promotion of alerts to the console client, status and log text mapping, and loading
 * FreeMarker templates. setUp points the registry property at a temp file and fixes the local
 * machine name to "host1". tearDown restores both and detaches the console client, because all
 * three live in process-wide properties or singletons. Tests that write switches rely on the
 * registry file being rewritten on each call.
 */
package com.ca.arcflash.service.util;

import static org.junit.Assert.*;

import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.mail.Email;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.MimeMessage;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class EmailHelperTest {

	@Rule public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());
	@Rule public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These hold the prior values so that tearDown can put the shared process state back as it
	 * found it.
	 */
	private String oldRegistry, oldHost;
	private File registry;

	@Before
	public void setUp() throws Exception {
		registry = tmp.newFile("registry.txt");
		// System.setProperty returns the previous value, or null when there was none, and tearDown
		// uses that to choose between restoring and clearing.
		oldRegistry = System.setProperty("arcflash.registry.file", registry.getPath());
		oldHost = ServiceContext.getInstance().getLocalMachineName();
		ServiceContext.getInstance().setLocalMachineName("host1");
	}

	@After
	public void tearDown() {
		if (oldRegistry == null) System.clearProperty("arcflash.registry.file");
		else System.setProperty("arcflash.registry.file", oldRegistry);
		ServiceContext.getInstance().setLocalMachineName(oldHost);
		EdgeServiceProxyImpl.getInstance().setCPMServiceClient(null);
	}

	/**
	 * Writes each switch as a full key path line, so "TimeoutMS=300" becomes
	 * "SOFTWARE\Backend\Agent\Email\TimeoutMS=300". The file is overwritten, so each call replaces
	 * the earlier switches.
	 */
	private void switches(String... lines) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String l : lines) sb.append("SOFTWARE\\Backend\\Agent\\Email\\").append(l).append('\n');
		Files.write(registry.toPath(), sb.toString().getBytes("UTF-8"));
	}

	/**
	 * Builds settings without authentication, and the port is a parameter so that a test can aim
	 * at a socket that never speaks SMTP.
	 */
	private EmailAlertBaseSettings settings(int port, String... to) {
		EmailAlertBaseSettings s = new EmailAlertBaseSettings();
		s.setSmtp("127.0.0.1");
		s.setSmtpPort(port);
		s.setSubject("Backup alert");
		s.setContent("Job 7 failed");
		s.setFromAddress("agent@example.com");
		s.setRecipients(Arrays.asList(to));
		return s;
	}

	private EmailAlertBaseSettings settings(String... to) {
		return settings(smtp.getSmtp().getPort(), to);
	}

	@Test
	public void sendSimpleEmailArrivesWithLogin() throws Exception {
		smtp.setUser("agent@example.com", "agent", "secret");
		EmailAlertBaseSettings s = settings("a@example.com", "b@example.org");
		s.setMailAuth(true);
		s.setMailUser("agent");
		s.setMailPassword("secret");
		EmailHelper.sendSimpleEmail(s);

		MimeMessage[] got = smtp.getReceivedMessages();
		// GreenMail stores one copy per recipient, so two addresses give 2 messages, and each copy
		// still lists both addresses in its headers.
		assertEquals(2, got.length);
		assertEquals("Backup alert", got[0].getSubject());
		assertEquals("agent@example.com", got[0].getFrom()[0].toString());
		assertEquals("[a@example.com, b@example.org]", Arrays.toString(got[0].getAllRecipients()));
		assertTrue(GreenMailUtil.getBody(got[0]).contains("Job 7 failed"));
	}

	@Test
	public void sendSimpleEmailErrors() throws Exception {
		smtp.setUser("agent@example.com", "agent", "secret");
		EmailAlertBaseSettings s = settings("a@example.com");
		s.setMailAuth(true);
		s.setMailUser("agent");
		s.setMailPassword("wrong");
		try {
			EmailHelper.sendSimpleEmail(s);
			fail();
		} catch (AuthenticationFailedException expected) {
		}
		// Both an empty recipient list and an all-default settings object must be rejected with
		// IllegalArgumentException.
		for (EmailAlertBaseSettings none : new EmailAlertBaseSettings[] { settings(), new EmailAlertBaseSettings() }) {
			try {
				EmailHelper.sendSimpleEmail(none);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		// a recipient the server refuses still lets the others get the mail
		try {
			EmailHelper.sendSimpleEmail(settings("a@example.com", "\"x>y\"@example.com"));
			fail();
		} catch (SendFailedException expected) {
		}
		// Only the valid address's copy arrived; the failed login and the rejected settings
		// delivered nothing.
		assertEquals(1, smtp.getReceivedMessages().length);
	}

	@Test
	public void sendTestEmailNamesTheMachine() throws Exception {
		EmailHelper.sendTestEmail(settings("a@example.com"));
		// The test email's subject gets the machine name set in setUp appended in parentheses.
		assertEquals("Backup alert (host1)", smtp.getReceivedMessages()[0].getSubject());
	}

	@Test(timeout = 20000)
	public void timeoutSwitches() throws Exception {
		// The loopback socket accepts connections but never sends the SMTP greeting, so the 300 ms
		// TimeoutMS switch makes the read time out. The 20-second test timeout stops a hang if the
		// switch were ignored.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			switches("TimeoutMS=300");
			try {
				EmailHelper.sendSimpleEmail(settings(silent.getLocalPort(), "a@example.com"));
				fail();
			} catch (MessagingException e) {
				assertTrue(e.getCause() instanceof SocketTimeoutException);
			}
		}
		// Each timeout switch is parsed as a number, so a non-numeric value surfaces from
		// sendSimpleEmail as NumberFormatException.
		for (String bad : new String[] { "ConnTimeOutMS=x", "WriteTimeoutMS=x", "TimeoutMS=x" }) {
			switches(bad);
			try {
				EmailHelper.sendSimpleEmail(settings("a@example.com"));
				fail(bad);
			} catch (NumberFormatException expected) {
			}
		}
		// With DisableTimeOut=1 the same bad values are never parsed, and the send goes through.
		switches("DisableTimeOut=1", "ConnTimeOutMS=x", "WriteTimeoutMS=x", "TimeoutMS=x");
		EmailHelper.sendSimpleEmail(settings("a@example.com"));
		assertEquals(1, smtp.getReceivedMessages().length);
	}

	private final List<CommonEmailInformation> promoted = new ArrayList<CommonEmailInformation>();

	private EmailHelper alert() {
		// The console client becomes a lambda that adds each sent batch to promoted, so the tests
		// can read what would have reached the console. The cast picks IEdgeD2DService as the
		// lambda's interface.
		EdgeServiceProxyImpl.getInstance().setCPMServiceClient((IEdgeD2DService) promoted::addAll);
		// The supplier builds the Email whose subject and content end up in the promoted
		// information.
		return new EmailHelper(settings("a@example.com"), () -> {
			Email e = new Email();
			e.setSubject("Merge failed");
			e.setContent("details");
			return e;
		});
	}

	@Test
	public void promoteAlertMessageToEdgeServer() {
		// The getters checked below show the mapping: 0x100 goes to the product type, 5 to the job
		// type and "node1" to the protected node, while status 3 is expected to yield event type
		// 0x103.
		alert().promoteAlertMessageToEdgeServer(3, 0x100, 5, "node1");
		assertEquals(1, promoted.size());
		CommonEmailInformation cei = promoted.get(0);
		assertEquals(0x103, cei.getEventType());
		assertEquals(0x100, cei.getProductType());
		assertEquals(5, cei.getJobType());
		assertEquals("host1", cei.getSendhost());
		assertEquals("Merge failed", cei.getSubject());
		assertEquals("details", cei.getContent());
		assertEquals("node1", cei.getProtectedNode());
	}

	@Test
	public void promoteBranches() {
		EmailHelper helper = alert();
		helper.promoteAlertMessageToEdgeServer(10, 0x200, 1, "");
		helper.promoteAlertMessageToEdgeServer(11, 0, 1, null);
		assertEquals(0x201, promoted.get(0).getEventType());
		// An empty protected node falls back to the local machine name, "host1".
		assertEquals("host1", promoted.get(0).getProtectedNode());
		// With product type 0 and status 11, the expected event type is 10000.
		assertEquals(10000, promoted.get(1).getEventType());
		// a console fault and a missing console are only logged
		EdgeServiceProxyImpl.getInstance().setCPMServiceClient((IEdgeD2DService) l -> {
			throw new EdgeServiceFault("down");
		});
		helper.promoteAlertMessageToEdgeServer(3, 0, 1, "n");
		EdgeServiceProxyImpl.getInstance().setCPMServiceClient(null);
		helper.promoteAlertMessageToEdgeServer(3, 0, 1, "n");
		// Neither the faulting client nor the missing one added anything, so only the first two
		// promotions are in the list.
		assertEquals(2, promoted.size());
	}

	@Test
	public void statusTextsAndRules() throws Exception {
		// Status codes are paired with their texts; 9 maps to "Unknown". High priority holds only
		// for 3, 7 and 9, and the activity log is needed for every code except 1, 4 and 9.
		long[] status = { 7, 3, 1, 11, 12, 10000, 2, 4, 9 };
		String[] text = { "Crashed", "Failed", "Finished", "Skipped", "Stopped", "Missed", "Canceled",
				"Incomplete", "Unknown" };
		for (int i = 0; i < status.length; i++) {
			assertEquals(text[i], EmailHelper.jobStatus2String(status[i]));
			assertEquals(status[i] == 3 || status[i] == 7 || status[i] == 9, EmailHelper.isHighPriority(status[i]));
			assertEquals(status[i] != 1 && status[i] != 4 && status[i] != 9,
					EmailHelper.needActivityLog(status[i]));
		}
		// Log_Unknown maps to an empty string, so the joined result ends with a bare "|".
		assertEquals("Information|Warning|Error|", EmailHelper.logType2String(EmailHelper.Log_Information) + "|"
				+ EmailHelper.logType2String(EmailHelper.Log_Warning) + "|"
				+ EmailHelper.logType2String(EmailHelper.Log_Error) + "|"
				+ EmailHelper.logType2String(EmailHelper.Log_Unknown));
		Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTime();
		// The expected text uses the native layer's own time-date pattern, so the check holds
		// whatever pattern that returns.
		String pattern = CommonNativeInstance.getICommonNative().getDateTimeFormat().getTimeDateFormat();
		assertEquals(new SimpleDateFormat(pattern).format(date), EmailHelper.date2String(date));
	}

	@Test
	public void templatesLoadFromTheFolder() throws Exception {
		File folder = tmp.newFolder("templates");
		try (FileWriter w = new FileWriter(new File(folder, "alert.ftl"))) {
			w.write("Job ${id}");
		}
		// Templates are then found by file name relative to this folder, through the configuration
		// that the class's static getter returns.
		EmailHelper.initializeTemplateConfiguration(folder.getPath());
		StringWriter out = new StringWriter();
		EmailHelper.getTemplateConfiguration().getTemplate("alert.ftl")
				.process(Collections.singletonMap("id", "7"), out);
		assertEquals("Job 7", out.toString());
	}
}
