/*
 * Table element whose getTagName returns TABLE.
 */
package com.ca.arcflash.service.mail.html;

public class Table extends Element {

    @Override
    public String getTagName() {
        return "TABLE";
    }
}
