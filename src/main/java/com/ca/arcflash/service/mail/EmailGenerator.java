package com.ca.arcflash.service.mail;

/**
 * Email Generator interface.
 *
 */
public interface EmailGenerator {
    
    /**
     * Generate Email
     *
     * @return Email instance
     */
    public Email generateEmail();
}
