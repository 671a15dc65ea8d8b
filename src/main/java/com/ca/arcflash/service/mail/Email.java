/*
 * Plain holder of one outgoing mail; each setter stores its value as given, with no checks, and
 * the recipients array is kept by reference, so later changes to the caller's array show here.
 */
package com.ca.arcflash.service.mail;

import java.util.Arrays;
import java.util.Date;

/**
 * One mail to send: subject, body, sender, recipients and how it is marked.
 */
public class Email
{
    private String subject;
    private String content;
    private String from;
    private String[] recipients;
    /**
     * Null until set; the class never fills it in itself.
     */
    private Date sentDate;
    /**
     * False sends the content as plain text.
     */
    private boolean htmlEnabled;
    /**
     * Both flags default to false, so a new Email is plain text at normal priority.
     */
    private boolean highPriority;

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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String[] getRecipients() {
        return recipients;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public boolean isHtmlEnabled() {
        return htmlEnabled;
    }

    public void setHtmlEnabled(boolean htmlEnabled) {
        this.htmlEnabled = htmlEnabled;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    /**
     * For the helper's logs; the content is left out.
     */
    @Override
    public String toString() {
        // Arrays.toString prints a null recipients array as "null" rather than throwing, so an
        // unfilled mail can still be logged.
        return "Email[subject=" + subject + ", from=" + from + ", recipients="
                + Arrays.toString(recipients) + ", sentDate=" + sentDate + "]";
    }
}
