/*
 * Bean that packs one alert mail with its sending host, node and send time, so a list of them can
 * be handed to IEdgeD2DService.promoteEmailToEdge.
 */
package com.ca.arcflash.webservice.edge.email;

import java.util.Date;

/**
 * An alert mail as promoted to the console: event and product type, job type, sending host,
 * protected node, subject and content.
 */
public class CommonEmailInformation
{
    /**
     * eventType, productType and jobType are long codes whose meanings are defined outside this
     * class; nothing here checks their range.
     */
    private long eventType;
    private long productType;
    private String sendhost;
    private String content;
    /**
     * This flag is kept beside the mail; this class only stores it and sends nothing itself.
     */
    private boolean sendViaEdge;
    /**
     * The send time is a mutable Date stored and returned by reference, so a caller that changes
     * it later also changes this object.
     */
    private Date sendTime;
    private String subject;
    private long jobType;
    private String protectedNode;

    public long getEventType() {
        return eventType;
    }

    public void setEventType(long eventType) {
        this.eventType = eventType;
    }

    public long getProductType() {
        return productType;
    }

    public void setProductType(long productType) {
        this.productType = productType;
    }

    public String getSendhost() {
        return sendhost;
    }

    public void setSendhost(String sendhost) {
        this.sendhost = sendhost;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSendViaEdge() {
        return sendViaEdge;
    }

    public void setSendViaEdge(boolean sendViaEdge) {
        this.sendViaEdge = sendViaEdge;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getJobType() {
        return jobType;
    }

    public void setJobType(long jobType) {
        this.jobType = jobType;
    }

    public String getProtectedNode() {
        return protectedNode;
    }

    public void setProtectedNode(String protectedNode) {
        this.protectedNode = protectedNode;
    }
}
