/*
 * Sends calls on the SpogSiteClient REST interface through the parent handler and manages the site
 * login token. Whenever the annotated login method returns, invoke stores the returned token, the
 * site id and secret passed to it, and the current time. getToken reuses that token until it is
 * missing or older than TOKEN_EXPIRATION, and otherwise logs in again through invoke with the
 * stored credentials. Connection failures become a SpogException carrying the not-connected code.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.spog.client.AbstractRestInvocationHandler;
import com.ca.arcflash.spog.client.AuthenticateMethod;
import com.ca.arcflash.spog.client.HTTPProtocol;
import com.ca.arcflash.spog.client.SpogSiteClient;
import com.ca.arcflash.spog.client.utils.SpogErrorCode;

import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class SpogSiteInvocationHandler extends AbstractRestInvocationHandler<SpogSiteClient> {
    private static Logger logger = Logger.getLogger(SpogSiteInvocationHandler.class);
    // The token will expire after 24 hours
    private static final long TOKEN_EXPIRATION = 24 * 3600 * 1000L - 1L;
    private String token;
    private String siteId;
    private String siteSecret;
    // token update time, -1 is not initialized yet.
    private long tokenUpdateTime = -1;
    private static final
    Method loginMethod = Arrays.asList(SpogSiteClient.class.getDeclaredMethods())
            .stream()
            .filter(m -> m.getAnnotation(AuthenticateMethod.class) != null)
            .findFirst()
            .orElseThrow(() -> new UnsupportedOperationException("There's no login method in spog client defination"));

    public SpogSiteInvocationHandler(String baseUri, int connectionTimeOut, int readTimeOut) throws Exception {
        super(baseUri, connectionTimeOut, readTimeOut, true, SpogSiteClient.class);
    }

    public SpogSiteInvocationHandler(String baseUri) throws Exception {
        super(baseUri, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT, true, SpogSiteClient.class);
    }

    public SpogSiteInvocationHandler(HTTPProtocol protocal, String hostname, int port) throws Exception {
        super(protocal, hostname, port, "", DEFAULT_TIME_OUT, DEFAULT_TIME_OUT, true, SpogSiteClient.class);
    }

    /**
     * New credentials take effect only at the next login; they do not discard a token that is
     * still valid.
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteSecret(String siteSecret) {
        this.siteSecret = siteSecret;
    }

    @Override
    protected String getToken(Object proxy) throws Throwable {
        return getSpogSiteLoginToken(proxy);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        Object ret = null;
        try {
            ret = super.invoke(proxy, method, args);
            // The token is cached only when the login call returns normally; an exception skips
            // this block.
            if (method.equals(loginMethod)) {
                token = String.class.cast(ret);
                // The login method's parameters must be ordered as id, then secret, because they
                // are read back by position here.
                siteId = String.class.cast(args[0]);
                siteSecret = String.class.cast(args[1]);
                tokenUpdateTime = System.currentTimeMillis();
            }
            return ret;
        } catch (SocketTimeoutException | SocketException | UnknownHostException e) {
            logger.error(
                    "Fail to called " + method + ".due to the connection error: " + e.getMessage());
            throw new SpogException(e.getMessage(), SpogErrorCode.NOT_CONNECT_CLOUD_CONSOLE.getCode()).initCause(e);
        } catch (ServiceException e) {
            logger.error("Fail to called " + method + ". Spog give Message " + e
                    .getMessage());
            logger.debug(e.getMessage(), e);
            // A ServiceException is rethrown unchanged, and other failures also pass through
            // without being wrapped.
            throw e;
        }
    }

    /**
     * Returns true for null, an empty string or a whitespace-only string.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized so concurrent callers needing a fresh token trigger a single login and then see
     * the token it stored.
     */
    private synchronized String getSpogSiteLoginToken(Object proxy) throws Throwable {
        if (this.token == null || System.currentTimeMillis() > (this.tokenUpdateTime + TOKEN_EXPIRATION)) {
            if (isEmpty(siteId) || isEmpty(siteSecret)) {
                throw new IllegalArgumentException("siteId or siteSecret should not be empty");
            }
            try {
                // The return value is ignored because invoke's login branch has already stored the
                // token read below.
                this.invoke(proxy, loginMethod, new String[]{siteId, siteSecret});
                logger.debug(String.format("Login to %s successfully", this.baseUri));
            } catch (Throwable e) {
                logger.error("Error on getting token", e);
                throw e;
            }
        }
        return token;
    }
}
