/*
 * Plain holder of SMTP and proxy settings; the setters store values as given, with no range,
 * format or null checks, so a port of 0 or a non-numeric timeout text is kept as is. The three
 * timeouts are kept as text, not numbers, so whether they are valid is settled only where they are
 * parsed.
 */
package com.ca.arcflash.service.mail;

/**
 * How EmailSender reaches the SMTP server: host, port, login, SSL/TLS, SOCKS proxy and timeouts.
 */
public class EmailSetting
{
    private String host;
    private int port;
    /**
     * The login and proxy login fields are independent of their flags here; a false flag leaves
     * them stored as set.
     */
    private boolean authRequired;
    private String username;
    private String password;
    /**
     * SSL and TLS are two separate flags, and nothing here stops both being true at once.
     */
    private boolean sslEnabled;
    private boolean tlsEnabled;
    /**
     * proxyHost and proxyPort appear in toString only when this is true; otherwise it shows
     * "none".
     */
    private boolean proxyEnabled;
    private String proxyHost;
    private int proxyPort;
    private boolean proxyAuthRequired;
    private String proxyUsername;
    private String proxyPassword;
    /**
     * Timeouts in milliseconds as strings. They start as "0" (no timeout), since EmailSender parses
     * them even when the DisableTimeOut switch leaves them unset.
     */
    private String connectionTimeout = "0";
    private String readTimeout = "0";
    private String writeTimeout = "0";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public void setTlsEnabled(boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isProxyAuthRequired() {
        return proxyAuthRequired;
    }

    public void setProxyAuthRequired(boolean proxyAuthRequired) {
        this.proxyAuthRequired = proxyAuthRequired;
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

    public String getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(String connectionTimeout) {
        // Passing null replaces the "0" default, so the text a reader later parses is then null.
        this.connectionTimeout = connectionTimeout;
    }

    public String getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(String readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(String writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /**
     * For the helper's logs; the passwords are left out.
     */
    @Override
    public String toString() {
        // Example: proxyEnabled with host p and port 1080 prints proxy=p:1080, and the timeouts
        // print as 0/0/0 until set.
        return "EmailSetting[host=" + host + ", port=" + port + ", authRequired=" + authRequired
                + ", username=" + username + ", ssl=" + sslEnabled + ", tls=" + tlsEnabled
                + ", proxy=" + (proxyEnabled ? proxyHost + ":" + proxyPort : "none")
                + ", timeouts(conn/read/write)=" + connectionTimeout + "/" + readTimeout + "/"
                + writeTimeout + "]";
    }
}
