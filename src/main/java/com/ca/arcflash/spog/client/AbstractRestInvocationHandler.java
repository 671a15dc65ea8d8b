/*
 * Dynamic-proxy handler that turns calls on an annotated client interface into JAX-RS HTTP
 * requests. A constructor settles the base URI, then init builds one Jersey WebTarget from it and
 * reads the interface's RestService and Anonymous annotations into authType and
 * isAnonymousService. On each call, invoke reads the method's HttpRequest and has getParameters
 * sort the arguments into query, path and body maps. It builds the path, body and query from those
 * maps and adds a Bearer header from getToken unless the call is anonymous. It sends the request,
 * then runs the Response through a ResponseProcessor mapper and then the HttpRequest mapper before
 * casting to the return type.
 */
package com.ca.arcflash.spog.client;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.spog.client.utils.JsonUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jsonb.JsonBindingFeature;

public abstract class AbstractRestInvocationHandler<T> implements InvocationHandler{
	public static Logger logger = Logger.getLogger(AbstractRestInvocationHandler.class);
	/**
	 * Five minutes in milliseconds (5*60*1000 = 300000); the full-URI constructor puts it in place
	 * of any timeout of zero or less, while the protocol/host constructor passes its timeouts to
	 * init as given.
	 */
	protected static final int DEFAULT_TIME_OUT = 5*60*1000;
	
	/**
	 * Root that every request path is appended to; it is set in the constructors before init
	 * builds webTarget from it.
	 */
	protected String baseUri;
	/**
	 * Built once by init; invoke derives each request's target from it.
	 */
	private WebTarget webTarget = null;
	/**
	 * Read from the interface's RestService in init; invoke uses it to choose the Authorization
	 * header.
	 */
	private AuthorizationType authType;
	/**
	 * The proxied interface; init reads its annotations, and invoke reads its ResponseProcessor.
	 */
	private Class<T> clientClz;
	/**
	 * True when the whole interface carries Anonymous, so none of its methods sends an
	 * Authorization header.
	 */
	boolean isAnonymousService;

	public AbstractRestInvocationHandler(String baseUri, int connectionTimeOut, int readTimeOut, boolean trustAllHost, Class<T> clientClz)
			throws Exception {
		super();
		this.baseUri = baseUri;
		// Must be set before init, which reads this interface's annotations, so the interface must
		// carry RestService.
		this.clientClz = clientClz;
		if(connectionTimeOut<=0){
			connectionTimeOut = DEFAULT_TIME_OUT;
		}
		if(readTimeOut<=0){
			readTimeOut = DEFAULT_TIME_OUT;
		}
		init(connectionTimeOut,readTimeOut,trustAllHost);
	}
	
	public AbstractRestInvocationHandler(String baseUri, int connectionTimeOut, int readTimeOut,Class<T>  clientClz) throws Exception {
		this(baseUri, connectionTimeOut, readTimeOut, false, clientClz);
	}

	public AbstractRestInvocationHandler(String baseUri, Class<T>  clientClz) throws Exception {
		this(baseUri, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT,clientClz);
	}
	
	
	public AbstractRestInvocationHandler(String urlFomat, HTTPProtocol protocal, String hostname, int port, String base,
			int connectionTimeOut, int readTimeOut, boolean trustAllHost, Class<T>  clientClz) throws Exception {
		this(String.format(urlFomat, protocal, hostname, port)+"/"+base, connectionTimeOut, readTimeOut, trustAllHost, clientClz);
	}
	
	
	public AbstractRestInvocationHandler(String urlFomat, HTTPProtocol protocal, String hostname, int port, String base,
			int connectionTimeOut, int readTimeOut,Class<T>  clientClz) throws Exception {
		this(urlFomat, protocal, hostname, port, base, connectionTimeOut, readTimeOut, false, clientClz);
	}
	
	public AbstractRestInvocationHandler(HTTPProtocol protocal, String hostname, int port, String base,
			int connectionTimeOut, int readTimeOut,Class<T>  clientClz) throws Exception {
		this(protocal, hostname, port, base,connectionTimeOut, readTimeOut,false, clientClz);
	}
	
	public AbstractRestInvocationHandler(HTTPProtocol protocal, String hostname, int port, String base,
			int connectionTimeOut, int readTimeOut,boolean trustAllHost,Class<T>  clientClz) throws Exception {
		// The interface must carry RestService, since its format and basePath are read
		// unconditionally.
		RestService restConfig = clientClz.getAnnotation(RestService.class);
		String basePath = base;
		baseUri = String.format(restConfig.baseUrlFormmat(), protocal, hostname, port);
		if(StringUtil.isEmptyOrNull(basePath)||basePath.trim().equals("/")){
			basePath = restConfig.basePath(); 
		}
		// Adds a leading slash, so base "api" becomes "/api"; an empty basePath appends nothing.
		if(StringUtil.isNotEmpty(basePath)&&!basePath.startsWith("/")){
			basePath = "/"+basePath;
		}
		baseUri = baseUri +basePath;
		this.clientClz = clientClz;
		init(connectionTimeOut,readTimeOut,trustAllHost);
	}
	
	public AbstractRestInvocationHandler(HTTPProtocol protocal, String hostname, int port,int connectionTimeOut, int readTimeOut,Class<T>  clientClz) throws Exception {
		// A null base means the RestService basePath is used.
		this(protocal,hostname,port,null,connectionTimeOut,readTimeOut,clientClz);
	}
	public AbstractRestInvocationHandler(HTTPProtocol protocal, String hostname, int port, Class<T>  clientClz) throws Exception {
		this(protocal,hostname,port, DEFAULT_TIME_OUT,DEFAULT_TIME_OUT,clientClz);
	}
	
	
	/**
	 * Called only from init when trustAllHost is set; a failure is logged and rethrown, so the
	 * constructor fails too.
	 */
	private SSLContext getSslContext() throws Exception {
		SSLContext result = null;
		// No trust managers of its own: the platform's trust managers check the server's certificate chain
		try {
			result = SSLContext.getInstance("SSL");
			result.init(null, null, new SecureRandom());
		} catch (Exception e) {
			logger.error("Failed to prepare SSLContext", e);
			throw e;
		}
		return result;
	}
	
	private HostnameVerifier getHostnameVerifier(){
		// The default verifier is looked up at each check, so a later change to the platform
		// default takes effect.
		HostnameVerifier result = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// asked only when the certificate does not name the host; the platform's verifier decides
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		};
		return result;
	}
	
	
	/**
	 * CONNECT_TIMEOUT and READ_TIMEOUT are in milliseconds; JsonBindingFeature is what lets
	 * readEntity turn JSON into classes such as SpogReturnResult.
	 */
	protected void init(int connectionTimeout, int readTimeOut, boolean trustAllHost) throws Exception{
		isAnonymousService = clientClz.getAnnotation(Anonymous.class)!=null;
		logger.debug(clientClz.getAnnotation(RestService.class));
		 authType = clientClz.getAnnotation(RestService.class).authorizationType();
		 ClientConfig clientConfig = new ClientConfig();
		 clientConfig.property(ClientProperties.CONNECT_TIMEOUT, connectionTimeout);
		 clientConfig.property(ClientProperties.READ_TIMEOUT, readTimeOut);
		 clientConfig.register(JsonBindingFeature.class);
		 ClientBuilder builder = ClientBuilder.newBuilder();
		 // Without trustAllHost, the builder's default SSL context and verifier apply.
		 if(trustAllHost){
			 builder = builder.sslContext(getSslContext()).hostnameVerifier(getHostnameVerifier());
		 }
		 webTarget = builder.withConfig(clientConfig).build().target(baseUri);
	}
	
	/**
	 * Replaces each "{name}" with the argument's toString, and a null argument becomes the text
	 * "null"; e.g. "policies/{policyId}" with "42" gives "policies/42". A placeholder with no
	 * matching parameter stays in the path.
	 */
	protected String buildPath(Map<Parameter, Object> pathParam, String input){
		String path = input;
		for(Map.Entry<Parameter, Object> e:pathParam.entrySet()){
			String key = e.getKey().getAnnotation(PathParam.class).value();
			// PathParam has no default value, so only an explicit empty name reaches this check.
			if(key==null||key.length()==0){
				throw new IllegalArgumentException("There is no value for the PathParam "+ e.getKey().getName());
			}
			path = path.replace(String.format("{%s}", key), e.getValue()==null?"null":e.getValue().toString());
		}
		logger.debug("request path is "+path);
		return path;
	}
	
	/**
	 * Builds one JSON object: a named parameter becomes one key, and an unnamed one must be a Map
	 * whose entries are copied in. E.g. login("a","b") gives {"username":"a","password":"b"}. On
	 * duplicate keys, the surviving value depends on the iteration order of the HashMap.
	 */
	protected Entity<String> buildMapPayLoad(Map<Parameter, Object> payLoad){
		Map<String,Object> ret = new HashMap<>();
		for(Map.Entry<Parameter, Object> e:payLoad.entrySet()){
			String key = e.getKey().getAnnotation(PayLoad.class).value();
			if(key==null||key.length()==0){
				if(!Map.class.isAssignableFrom( e.getValue().getClass())){
					throw new IllegalArgumentException("Only accept Map as Parameter Container in payload or request");
				}
				ret.putAll(Map.class.cast( e.getValue()));
				continue;
			}
			ret.put(key, e.getValue());
		}
		return Entity.entity(JsonUtils.toString(ret), MediaType.APPLICATION_JSON);
	}
	
	/**
	 * With exactly one body parameter, an unnamed List, array or Map is sent as the body itself,
	 * as with updateDataStoreStatus's list, while a named one is still wrapped in an object. With
	 * zero or several body parameters, buildMapPayLoad builds a single object.
	 */
	protected Entity<String> buildPayLoad(Map<Parameter, Object> payLoad){
		if(payLoad.size()==1){
			Map.Entry<Parameter, Object> e= payLoad.entrySet().iterator().next();
			String key = e.getKey().getAnnotation(PayLoad.class).value();
			if(key!=null&&key.length()!=0){
				return buildMapPayLoad(payLoad);
			}
			if(List.class.isAssignableFrom( e.getValue().getClass())||e.getValue().getClass().isArray()){
				return Entity.entity(JsonUtils.toString(e.getValue()), MediaType.APPLICATION_JSON);
			}
			if(Map.class.isAssignableFrom( e.getValue().getClass())){
				return Entity.entity(JsonUtils.toString(e.getValue()), MediaType.APPLICATION_JSON);
			}
			throw new IllegalArgumentException("Only accept List ,Map or Array as Single PayLoad Container in payload or request");
		}else{
			return buildMapPayLoad(payLoad);
		}
	}
	/**
	 * Same naming rules as buildMapPayLoad, but it returns the map so that invoke can add each
	 * entry as a query parameter.
	 */
	protected Map<String,Object> buildRequest(Map<Parameter, Object> request){
		Map<String,Object> ret = new HashMap<>();
		for(Map.Entry<Parameter, Object> e:request.entrySet()){
			String key = e.getKey().getAnnotation(RequestParam.class).value();
			if(key==null||key.length()==0){
				if(!Map.class.isAssignableFrom( e.getValue().getClass())){
					throw new IllegalArgumentException("Only accept Map as Parameter Container in payload or request");
				}
				ret.putAll(Map.class.cast( e.getValue()));
				continue;
			}
			ret.put(key, e.getValue());
		}
		return ret;
	}
	
	/**
	 * The base returns an empty string, which gives a header of "Bearer " with nothing after it; a
	 * subclass can override this and receives the proxy being invoked.
	 */
	protected String getToken(Object proxy) throws Throwable{
		return "";
	}
	
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Every proxied method needs HttpRequest, because its path and verb are read without a
		// null check.
		HttpRequest request = method.getAnnotation(HttpRequest.class);
		String path = request.path();
		Map<Parameter, Object>[] mapping = getParameters(method, args);
		Map<Parameter, Object> requestParam = mapping[0];
		Map<Parameter, Object> pathParam = mapping[1];
		Map<Parameter, Object> payLoad = mapping[2];
		path = buildPath(pathParam, path);
		// Built for every verb, though only POST and PUT send it.
		Entity<String> payLoadBody = buildPayLoad(payLoad);
		try{
			WebTarget target = webTarget.path(path);
			// a GET's request parameters go in the query
			if (request.method().equals(HttpMethod.GET) && !requestParam.isEmpty()) {
				Map<String,Object> requestParamMap = buildRequest(requestParam);
				for(Map.Entry<String,Object> e:requestParamMap.entrySet() ){
					// A null query value is sent as an empty string.
					target = target.queryParam(e.getKey(), e.getValue()==null?"":e.getValue().toString());
				}
			}
			// Asks for JSON and sends the JVM's default locale as Accept-Language.
			Invocation.Builder builder = target.request(MediaType.APPLICATION_JSON).acceptLanguage(Locale.getDefault());
			// Either marker skips auth: Anonymous on the method, as on login, or on the whole
			// interface.
			if (method.getAnnotation(Anonymous.class) == null&&!isAnonymousService) {
				switch (authType) {
				case BERARE:
					builder.header(HttpHeaders.AUTHORIZATION, "Bearer "+ getToken(proxy));
				}
			}
			Response response = null;
			// Only POST, PUT, DELETE and GET are sent; TRACE, HEAD, OPTIONS and CONNECT leave
			// response null and throw below.
			if (request.method().equals(HttpMethod.POST)) {
				response = builder.post(payLoadBody);
			} else if (request.method().equals(HttpMethod.PUT)) {
				response = builder.put(payLoadBody);
			} else if (request.method().equals(HttpMethod.DELETE)) {
				response = builder.delete();
			} else if (request.method().equals(HttpMethod.GET)) {
				response = builder.get();
			} 
			if(response==null){
				throw new UnsupportedOperationException("Not Support Method "+request.method()+" On "+path );
			}
			// the client's processor, else the method's; AbstractReponseMapper itself stands for none
			ResponseProcessor processor = clientClz.getAnnotation(ResponseProcessor.class);
			if(processor==null||processor.mapper().equals(AbstractReponseMapper.class)){
				processor = method.getAnnotation(ResponseProcessor.class);
			}
			Class<? extends AbstractReponseMapper> responseProcess = processor==null?null:processor.mapper();
			Object data = response;
			// A mapper is created per call through its no-argument constructor; with none, the raw
			// Response itself flows on.
			if(responseProcess!=null&&!responseProcess.equals(AbstractReponseMapper.class)){
				data = responseProcess.newInstance().convert(response);
			}
			// A void method still sends the request and runs the processor, so a processor
			// exception still reaches the caller.
			if(method.getReturnType().equals(void.class)||method.getReturnType().equals(Void.class)){
				return null;
			}else{
				// The HttpRequest mapper runs after the processor; e.g. for login,
				// SpogReponseProcessor returns the data map, LoginTokenMapper takes "token", and
				// the result is cast to String. A mismatched value throws ClassCastException.
				return method.getReturnType().cast(request.mapper().equals(AbstractJacksonMapper.class)?data:request.mapper().newInstance().convert(data));
			}
		}catch(ProcessingException e){
			// the JAX-RS client wraps a socket failure; hand it on as it is, for the handlers to report
			throw e.getCause() instanceof IOException ? e.getCause() : e;
		}catch(Exception e){
			throw e;
		}
	}


	
	/**
	 * Returns [0] query, [1] path and [2] body maps keyed by Parameter; a parameter with several
	 * of these annotations lands in each. Unannotated parameters of DELETE or the other verbs are
	 * dropped.
	 */
	protected Map<Parameter, Object>[] getParameters(Method method, Object[] args) {
		  Parameter[] params = method.getParameters();
		  HttpRequest request = method.getAnnotation(HttpRequest.class);
		  HttpMethod httpMethod =  request.method();
		  @SuppressWarnings("unchecked")
		  Map<Parameter, Object>[] ret = new Map[3];
		  Map<Parameter, Object> requestParam = new HashMap<>();
		  Map<Parameter, Object> pathParam = new HashMap<>();
		  Map<Parameter, Object> payLoad = new HashMap<>();
		  ret[0] = requestParam;
		  ret[1] = pathParam;
		  ret[2] = payLoad;
		  // For a method with no parameters, args is null, but the loop never reads it.
		  for (int i = 0; i < params.length; i++) {
		    boolean has = false;
		    for (Annotation anno : params[i].getAnnotations()) {
		      if (PayLoad.class.isInstance(anno)) {
		    	  payLoad.put(params[i], args[i]);
		    	  has = true;
		      }
		      if (PathParam.class.isInstance(anno)) {
		    	  pathParam.put(params[i], args[i]);
		    	  has = true;
		      }
		      if (RequestParam.class.isInstance(anno)) {
		    	  requestParam.put(params[i], args[i]);
		    	  has = true;
		      }
		    }
		    // parameters without a mapping annotation go to the query or the body depending on the HTTP method
		    if(!has){
		    	if(httpMethod ==HttpMethod.GET){
		    		requestParam.put(params[i], args[i]);
		    	}else if(httpMethod ==HttpMethod.PUT||httpMethod ==HttpMethod.POST){
		    		payLoad.put(params[i], args[i]);
		    	}
		    }
		  }
		  return ret;
		}
}
