/*
 * Sends one Email over SMTP with JavaMail, using the EmailSetting given to newInstance. send
 * checks the email first. It can route the connection through a SOCKS proxy by setting JVM system
 * properties and a default Authenticator. It then builds the session properties in
 * getEmailProperties and the MIME message in createMessage, connects with credentials when the
 * setting requires them, and sends to every recipient. The finally block closes the transport and
 * removes the proxy settings whether or not sending succeeded.
 */
package com.ca.arcflash.service.mail;

import com.sun.mail.smtp.SMTPTransport;

import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

/**
 * EmailSender cause do actual send email.
 */
public class EmailSender {
    private static final Logger logger = Logger.getLogger(EmailSender.class);
    
    /**
     * Passed as mail.smtp.ssl.protocols, so SSL and STARTTLS connections negotiate only this
     * protocol version.
     */
    private static final String TLS_VERSION = "TLSv1.2";

    /**
     * Set once by the constructor, and newInstance rejects null, so send and the helpers use it
     * without null checks.
     */
    private EmailSetting setting;

    /**
     * Private so that every instance comes through newInstance and its null check.
     */
    private EmailSender(EmailSetting setting) {
        this.setting = setting;
    }

    /**
     * @param setting
     *                the mail setting for this sender
     * @return EmailSender instance
     */
    public static EmailSender newInstance(EmailSetting setting) {
        if (setting == null) {
            throw new IllegalArgumentException(
                    "Email setting must not be null");
        }

        return new EmailSender(setting);
    }

    /**
     * Send email
     *
     * @param email
     *                the email content to be sent
     */
    public void send(Email email) throws MessagingException {
        if (email == null) {
            throw new IllegalArgumentException(
                    "Failed to send email: Email must not be null");
        }

        // An empty recipient array is rejected the same way as null; malformed addresses are
        // caught later, when createMessage parses them.
        if (email.getRecipients() == null || email.getRecipients().length <= 0) {
            throw new IllegalArgumentException(
                    "Failed to send email: Recipient must not be null");
        }

        SMTPTransport transport = null;
        try {
            // The proxy goes into JVM-wide system properties and the global default Authenticator,
            // so it applies to every socket the JVM opens until the finally block removes it.
            if (setting.isProxyEnabled()) {
                Properties sysProps = System.getProperties();
                sysProps.setProperty("proxySet", String.valueOf(true));
                sysProps.setProperty("socksProxyHost", setting.getProxyHost());
                sysProps.setProperty("socksProxyPort",
                        String.valueOf(setting.getProxyPort()));

                if (setting.isProxyAuthRequired()) {
                    // The Authenticator reads the proxy credentials from setting only when it is
                    // asked, so getProxyPassword must be non-null by then.
                    Authenticator.setDefault(new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(setting
                                    .getProxyUsername(), setting
                                    .getProxyPassword().toCharArray());
                        }
                    });
                }
            }

            // The proxy properties are set before the session and transport exist, so the SMTP
            // socket is opened through them.
            Properties props = getEmailProperties();
            Session session = Session.getInstance(props);
            Message msg = createMessage(email, session);

            transport = (SMTPTransport) session.getTransport("smtp");

            if (setting.isAuthRequired()) {
                try {
                    transport.connect(setting.getUsername(),
                            setting.getPassword());
                } catch (AuthenticationFailedException e) {
                    // Check whether support authentication
                    String auth = "AUTH";
                    // If the server advertises AUTH with a non-empty mechanism list, it really
                    // rejected the credentials and the failure is rethrown; a server without AUTH
                    // gets a second connect with no credentials.
                    if ((transport.supportsExtension(auth))
                            && (transport.getExtensionParameter(auth) != null)
                            && (!transport.getExtensionParameter(auth).isEmpty())) {
                        throw e;
                    } else {
                        // Allow connection of server don't support
                        // authentication.
                        props.put("mail.smtp.auth", "false");
                        transport.connect();
                    }
                }
            } else {
                transport.connect();
            }
            // Sends to every TO address that createMessage set.
            transport.sendMessage(msg, msg.getAllRecipients());
        } finally {
            MessagingException closeError = null;
            // transport is still null if anything before getTransport threw, such as a malformed
            // address or a non-numeric timeout.
            if (transport != null) {
                try {
                    transport.close();
                } catch (MessagingException e) {
                    logger.error("Failed to close smtp transport");
                    // A close failure is rethrown once the proxy settings are removed, and
                    // replaces any exception already leaving the try block.
                    closeError = e;
                }
            }
            // Mirrors the setup at the top of send, removing exactly the properties and default
            // Authenticator it installed.
            if (setting.isProxyEnabled()) {
                Properties sysProps = System.getProperties();
                sysProps.remove("proxySet");
                sysProps.remove("socksProxyHost");
                sysProps.remove("socksProxyPort");
                if (setting.isProxyAuthRequired()) {
                    Authenticator.setDefault(null);
                }
            }
            if (closeError != null) {
                throw closeError;
            }
        }
    }

    /**
     * Builds a MimeMessage with a UTF-8 subject, one From address and every recipient in TO. The
     * body is a one-part multipart/alternative whose part is HTML or plain UTF-8 text, depending
     * on isHtmlEnabled.
     */
    private Message createMessage(Email email, Session session)
            throws MessagingException {
        Message msg = new MimeMessage(session);
        try {
            // Encoding "B" produces a Base64 RFC 2047 encoded word; encodeText returns a subject
            // made only of ASCII unchanged.
            msg.setSubject(MimeUtility.encodeText(
                    email.getSubject(), "utf-8", "B"));
            msg.setFrom(new InternetAddress(email.getFrom()));

            // InternetAddress parses each string and throws AddressException, a
            // MessagingException, on a malformed address.
            InternetAddress[] recipients = new InternetAddress[email
                    .getRecipients().length];
            for (int i = 0; i < email.getRecipients().length; i++) {
                recipients[i] = new InternetAddress(email.getRecipients()[i]);
            }
            msg.setRecipients(Message.RecipientType.TO, recipients);

            MimeMultipart multipart = new MimeMultipart("alternative");
            MimeBodyPart tp = new MimeBodyPart();
            if (email.isHtmlEnabled()) {
                tp.setText(email.getContent(), "utf-8", "html");
            } else {
                tp.setContent(email.getContent(), "text/plain; charset=utf-8");
            }

            multipart.addBodyPart(tp);
            msg.setContent(multipart);
            msg.setSentDate(email.getSentDate());

            // Priority is set in three header forms because mail clients read different ones.
            if (email.isHighPriority()) {
                msg.setHeader("X-Priority", "1");
                msg.setHeader("Priority", "Urgent");
                msg.setHeader("Importance", "high");
            }

            return msg;
        } catch (UnsupportedEncodingException e) {
            // encodeText is the call here that declares UnsupportedEncodingException, hence the
            // subject-specific message.
            throw new MessagingException("Failed to set mail subject", e);
        }
    }

    /**
     * Fresh properties are built for every send, so a changed setting takes effect on the next
     * call.
     */
    private Properties getEmailProperties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", setting.getHost());
        props.put("mail.smtp.port", setting.getPort());
        // With sendpartial true, valid recipients still get the message when some addresses are
        // rejected, and the rejected ones are reported through a SendFailedException.
        props.put("mail.smtp.sendpartial", true);
        props.put("mail.smtp.ssl.protocols", TLS_VERSION);
        if (setting.isSslEnabled()) {
            // ssl.enable starts the connection in SSL, while starttls.enable upgrades a plain
            // connection; both are set if the setting enables both.
            props.put("mail.smtp.ssl.enable", true);
        }
        if (setting.isTlsEnabled()) {
            props.put("mail.smtp.starttls.enable", true);
        }
        if (setting.isAuthRequired()) {
            props.put("mail.smtp.auth", true);
        }
        // The timeouts are parsed from strings, so a non-numeric setting throws
        // NumberFormatException before any connection is made.
        props.put("mail.smtp.timeout", Integer.parseInt(setting.getReadTimeout()));
        // JavaMail reads all three timeouts as milliseconds.
        props.put("mail.smtp.connectiontimeout", Integer.parseInt(setting.getConnectionTimeout()));
        props.put("mail.smtp.writetimeout", Integer.parseInt(setting.getWriteTimeout()));
        return props;
    }
}
