/*
 * Table row element whose getTagName returns TR.
 */
package com.ca.arcflash.service.mail.html;

public class TR extends Element {

    @Override
    public String getTagName() {
        return "TR";
    }

}
