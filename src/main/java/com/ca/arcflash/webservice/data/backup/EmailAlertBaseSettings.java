/*
 * Bean for a user's mail alert settings, set field by field and read back through getters; its
 * only logic turns the recipient list into an array.
 */
package com.ca.arcflash.webservice.data.backup;

import java.util.List;

/**
 * The e-mail alert settings a user enters: SMTP server and login, SSL/TLS, SOCKS proxy, and the
 * mail's subject, content, sender and recipients.
 */
public class EmailAlertBaseSettings
{
    private String smtp;
    private int smtpPort;
    /**
     * This flag sits beside mailUser and mailPassword, but the getters return the credentials
     * whatever it holds.
     */
    private boolean mailAuth;
    private String mailUser;
    /**
     * The password is held as given, in plain text; the class has no toString override, so string
     * conversion shows only the object's identity, not this value.
     */
    private String mailPassword;
    /**
     * SSL and TLS are separate flags and both may be true at once; nothing here rejects that
     * combination.
     */
    private boolean enableSsl;
    private boolean enableTls;
    /**
     * The proxy address, port and proxyAuth credentials below are kept as they are even while
     * enableProxy is false.
     */
    private boolean enableProxy;
    private String proxyAddress;
    private int proxyPort;
    private boolean proxyAuth;
    private String proxyUsername;
    private String proxyPassword;
    private String subject;
    private String content;
    private String fromAddress;
    /**
     * This list may be null, and getRecipientsAsArray passes that on as null. It is stored by
     * reference, so later changes the caller makes to the list show through here.
     */
    private List<String> recipients;

    public String getSmtp() {
        return smtp;
    }

    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    public int getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(int smtpPort) {
        this.smtpPort = smtpPort;
    }

    public boolean isMailAuth() {
        return mailAuth;
    }

    public void setMailAuth(boolean mailAuth) {
        this.mailAuth = mailAuth;
    }

    public String getMailUser() {
        return mailUser;
    }

    public void setMailUser(String mailUser) {
        this.mailUser = mailUser;
    }

    public String getMailPassword() {
        return mailPassword;
    }

    public void setMailPassword(String mailPassword) {
        this.mailPassword = mailPassword;
    }

    public boolean isEnableSsl() {
        return enableSsl;
    }

    public void setEnableSsl(boolean enableSsl) {
        this.enableSsl = enableSsl;
    }

    public boolean isEnableTls() {
        return enableTls;
    }

    public void setEnableTls(boolean enableTls) {
        this.enableTls = enableTls;
    }

    public boolean isEnableProxy() {
        return enableProxy;
    }

    public void setEnableProxy(boolean enableProxy) {
        this.enableProxy = enableProxy;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isProxyAuth() {
        return proxyAuth;
    }

    public void setProxyAuth(boolean proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    /**
     * The recipients as an array, null while none are set.
     */
    public String[] getRecipientsAsArray() {
        // toArray with a zero-length array lets the list allocate a String[] of its own size, so
        // three recipients give a new String[3]; an empty list gives an empty array, not null.
        return recipients == null ? null : recipients.toArray(new String[0]);
    }
}
