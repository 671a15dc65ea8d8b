/*
 * Builds and sends alert emails from backup alert settings and forwards the same alert content to
 * an edge management server. The constructor converts the alert settings into an SMTP setting,
 * adding timeouts taken from switch settings, and asks an EmailGenerator for the message once.
 * sendEmail and promoteAlertMessageToEdgeServer then both reuse that single message. Static
 * helpers turn job status codes, log types and dates into localized text, and sendSimpleEmail and
 * sendTestEmail wrap a plain subject and body in an anonymous generator. The template
 * configuration is shared static state that stays null until initializeTemplateConfiguration runs.
 */
package com.ca.arcflash.service.util;

import com.ca.arcflash.common.DataFormatUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.common.FlashSwitch;
import com.ca.arcflash.service.common.FlashSwitchDefine;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.mail.Email;
import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.service.mail.EmailSender;
import com.ca.arcflash.service.mail.EmailSetting;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;

import freemarker.template.Configuration;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class EmailHelper
{
	/**
	 * Log type codes that logType2String accepts; Log_Unknown and any other value map to an empty
	 * string.
	 */
	public static final int Log_Unknown = -1;
	public static final int Log_Information = 0;
	public static final int Log_Warning = 1;
	public static final int Log_Error = 2;
	
	private static final Logger logger = Logger.getLogger(EmailHelper.class);
	/**
	 * Read once when the class loads, so every date2String call uses the same pattern.
	 */
	private static final String dateLocaleFormatStr = CommonNativeInstance.getICommonNative().getDateTimeFormat().getTimeDateFormat();
	
	/**
	 * Shared by all callers; it is null until initializeTemplateConfiguration has run.
	 */
	private static Configuration templateConfig;
	
	private EmailSetting emailSetting;
	private Email email;
	
	public static void initializeTemplateConfiguration(String templatePath)
	{
		// A fresh Configuration replaces any earlier one on each call. If the directory cannot be
		// set, the IOException is only logged and the object remains without a template directory
		// or the encoding and handler settings below.
		templateConfig = new Configuration();
		try
		{
			templateConfig.setDirectoryForTemplateLoading(new File(
					templatePath));
	        templateConfig.setDefaultEncoding("UTF-8");
	        // RETHROW_HANDLER makes template errors reach the caller instead of being written into
	        // the output.
	        templateConfig.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);  
		}
		catch (IOException e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
	public static Configuration getTemplateConfiguration()
	{
		return templateConfig;
	}
	
	public EmailHelper(EmailAlertBaseSettings baseEmailSetting, EmailGenerator emailContentGenerator)
	{
		// Both the setting and the message are produced eagerly, so a failure in the generator
		// surfaces here rather than in sendEmail.
		emailSetting = convert2EmailSetting(baseEmailSetting);
		email = emailContentGenerator.generateEmail();
	}
	
	public void sendEmail() throws MessagingException
	{
		if(logger.isDebugEnabled())
		{
			logger.debug(emailSetting);
			logger.debug(email);
		}
		try
		{
			EmailSender.newInstance(emailSetting).send(email);
			logger.info("Send mail complete.");
		}
		catch(MessagingException e)
		{
			// On failure the full setting and message are logged at info level, even with debug
			// off, and the exception is rethrown so the caller still sees it.
			logger.info(emailSetting);
			logger.info(email);
			throw e;
		}
		
	}
	
	private EmailSetting convert2EmailSetting(EmailAlertBaseSettings baseSetting)
	{
		EmailSetting setting = new EmailSetting();
		setting.setHost(baseSetting.getSmtp());
		setting.setPort(baseSetting.getSmtpPort());
		setting.setAuthRequired(baseSetting.isMailAuth());
		setting.setUsername(baseSetting.getMailUser());
		setting.setPassword(baseSetting.getMailPassword());
		setting.setSslEnabled(baseSetting.isEnableSsl());
		setting.setTlsEnabled(baseSetting.isEnableTls());
		setting.setProxyEnabled(baseSetting.isEnableProxy());
		setting.setProxyHost(baseSetting.getProxyAddress());
		setting.setProxyPort(baseSetting.getProxyPort());
		setting.setProxyAuthRequired(baseSetting.isProxyAuth());
		setting.setProxyUsername(baseSetting.getProxyUsername());
		setting.setProxyPassword(baseSetting.getProxyPassword());
		// Timeouts are applied only while the disable switch is left at 0. Otherwise the three
		// timeouts are never set and EmailSender's own defaults apply.
		if( isTimeoutEnable())
		{
			setting.setConnectionTimeout(getConnTimeoutMS());
			setting.setWriteTimeout(getWriteTimeoutMS());
			// The read timeout uses the general timeout switch, while connection and write
			// timeouts each have their own switch.
			setting.setReadTimeout(getTimeoutMS());
		}
		return setting;
	}
	
    // failed, crashed and blocked jobs
    public static boolean isHighPriority(long jobStatus)
    {
    	return jobStatus == 3L || jobStatus == 7L
    			|| jobStatus == 9L;
    }
    
    // crashed, failed, skipped, stopped, canceled and missed jobs
    public static boolean needActivityLog(long jobStatus)
    {
        return jobStatus == 7L
                || jobStatus == 3L
                || jobStatus == 11L
                || jobStatus == 12L
                || jobStatus == 2L
                || jobStatus == 10000L;
    }
    
    public static String jobStatus2String(long jobStatus)
    {
        // Each known code maps to a resource key; any other code, such as 9, falls back to
        // "BackupStatusUnknown".
        if (jobStatus == 7L)
        {
                return WebServiceMessages.getResource("BackupStatusCrashed");
        }
        else if (jobStatus == 3L)
        {
                return WebServiceMessages.getResource("BackupStatusFailed");
        }
        else if (jobStatus == 1L)
        {
                return WebServiceMessages.getResource("BackupStatusFinished");
        }
        else if (jobStatus == 11L)
        {
                return WebServiceMessages.getResource("mergeJobStatusSkipped");
        }
        else if (jobStatus == 12L)
        {
                return WebServiceMessages.getResource("mergeJobStatusStopped");
        }
        else if (jobStatus == 10000L)
        {
                return WebServiceMessages.getResource("BackupStatusMissed");
        }
        else if (jobStatus == 2L)
        {
                return WebServiceMessages.getResource("BackupStatusCanceled");
        }
        else if(jobStatus == 4L)
        {
                return WebServiceMessages.getResource("BackupStatusIncomplete");
        }

        return WebServiceMessages.getResource("BackupStatusUnknown");
    }
    
    public static String logType2String(int type)
    {
    	// Compares against the Log_ constants; -1 and any unlisted value return "".
    	if ( type == Log_Information )
        {
            return WebServiceMessages.getResource("Log_Information");
        }
    	else if ( type == Log_Error )
        {
            return WebServiceMessages.getResource("Log_Error");
        }
    	else if ( type == Log_Warning )
        {
            return WebServiceMessages.getResource("Log_Warning");
        }
    	
    	return "";
    }

    
    public static String date2String(Date date)
    {
    	// A new formatter is built per call, so no SimpleDateFormat instance is shared between
    	// threads.
    	SimpleDateFormat dateFormat = new SimpleDateFormat(dateLocaleFormatStr,
                DataFormatUtil.getDateFormatLocale());
	    return dateFormat.format(date);
    }
    
    public static void sendTestEmail(final EmailAlertBaseSettings baseEmailSetting) throws MessagingException
    {
    	// Appends the local machine name in parentheses to the caller's subject, e.g. "Test" on
    	// host1 becomes "Test (host1)". The passed settings object is modified in place.
    	StringBuilder sb = new StringBuilder(baseEmailSetting.getSubject());
    	sb.append(" (");
    	sb.append(ServiceContext.getInstance().getLocalMachineName());
    	sb.append(")");
    	
    	baseEmailSetting.setSubject(sb.toString());
    	
    	sendSimpleEmail(baseEmailSetting);
    }
    
    public static void sendSimpleEmail(final EmailAlertBaseSettings baseEmailSetting) throws MessagingException
    {
    	// The anonymous generator copies subject, content, sender and recipients straight from the
    	// settings and stamps the current time as the sent date.
    	new EmailHelper(baseEmailSetting, new EmailGenerator()
    	{
			@Override
			public Email generateEmail()
			{
				Email email = new Email();
				email.setSubject(baseEmailSetting.getSubject());
				email.setContent(baseEmailSetting.getContent());
				email.setFrom(baseEmailSetting.getFromAddress());
				email.setRecipients(baseEmailSetting.getRecipientsAsArray());
				email.setSentDate(new Date());
				
				return email;
			}
    	}).sendEmail();
    }
    
    public void promoteAlertMessageToEdgeServer(long jobStatus,long productType,long jobType, String protectedNode)
    {
        List<CommonEmailInformation> ceiList = new ArrayList<CommonEmailInformation>();
        CommonEmailInformation cei = new CommonEmailInformation();
        // The event type is the converted status bitwise-ORed with the product type, e.g. status
        // 10 converts to 1, and with product type 4 gives 5.
        cei.setEventType(convertSpecailJobStatusValue(jobStatus) | productType);
        cei.setProductType(productType);
        cei.setSendhost(ServiceContext.getInstance().getLocalMachineName());
        cei.setContent(email.getContent());
        cei.setSendViaEdge(false);
        cei.setSendTime(Calendar.getInstance().getTime());
        cei.setSubject(email.getSubject());
        cei.setJobType(jobType);
        // When no protected node is given, the local machine name recorded as the send host is
        // used instead.
        if(!StringUtil.isEmptyOrNull(protectedNode))
        {
            cei.setProtectedNode(protectedNode);
        }
        else
        {
            cei.setProtectedNode(cei.getSendhost());
        }
        ceiList.add(cei);
        
        // Failure to obtain the proxy, or a fault from the edge call, is only logged at debug
        // level, so the caller is never told that promotion failed.
        IEdgeCM4D2D edgeService = null;
        try {
          edgeService = EdgeServiceProxyImpl.getInstance().getCPMServiceClient();
        } catch (ServiceException e) {
          logger.debug("failed to get edge service proxy!\n" + e.getMessage());
        }
        if (edgeService == null) {
          logger.debug("promoteAlertMessageToEdgeServer - Failed to get proxy handle!!\n");
        } else {
          try {
            ((IEdgeD2DService)edgeService).promoteEmailToEdge(ceiList
              );
            logger.debug("promote alert message to edge server succeed!\n");
          } catch (EdgeServiceFault e) {
            logger.debug("promote alert message to edge server failed!\n" + e.getMessage());
          }
        }
    }
    
    // maps job status values onto the edge email event types
    private long convertSpecailJobStatusValue(long jobStatus)
    {
    	// Only 10 and 11 are remapped, to 1 and 10000; every other status passes through
    	// unchanged.
    	if(jobStatus == 10L)
    	{
    		return 1L;
    	}
    	else if(jobStatus == 11L)
    	{
    		return 10000L;
    	}
    	else
    	{
    		return  jobStatus;
    	}
    }
    
    private boolean isTimeoutEnable()
    {
    	int defaultValue = 0;
    	// The default of 0 is returned when the switch is absent. Any nonzero value turns the
    	// timeouts off.
    	int value = FlashSwitch.getSwitchIntFromReg(FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE_DISABLE_TIMEOUT, defaultValue, 
    			FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE);
    	if(value == defaultValue )
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * 300000 milliseconds, that is five minutes, used whenever a timeout switch is absent or
     * empty.
     */
    private String DEFAULT_TIME_OUT_MS = "300000";
    private String getTimeoutMS()
    {
    	String defaultValue = DEFAULT_TIME_OUT_MS;
    	String value = FlashSwitch.getSwitchStringFromReg(FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE_TIMEOUT_MS, defaultValue, 
    			FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE);
    	
    	// An empty or null switch value falls back to the default; the string is passed on
    	// unparsed.
    	return StringUtil.isEmptyOrNull(value) ? defaultValue : value;
    }
    
    private String getConnTimeoutMS()
    {
    	String defaultValue = DEFAULT_TIME_OUT_MS;
    	String value = FlashSwitch.getSwitchStringFromReg(FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE_CON_TIMEOUT_MS, defaultValue, 
    			FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE);
    
    	return StringUtil.isEmptyOrNull(value) ? defaultValue : value;
    }
    
    private String getWriteTimeoutMS()
    {
    	String defaultValue = DEFAULT_TIME_OUT_MS;
    	String value = FlashSwitch.getSwitchStringFromReg(FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE_WRITE_TIMEOUT_MS, defaultValue, 
    			FlashSwitchDefine.EMailHelperModule.SWT_EMAIL_HELPER_MODULE);
    	
    	return StringUtil.isEmptyOrNull(value) ? defaultValue : value;
    }
}
