/*
 * Table cell element whose tag is TD, optionally holding text.
 */
package com.ca.arcflash.service.mail.html;

public class TD extends Element {

    public TD() {

    }

    public TD(String _text) {
        super(_text);
    }

    @Override
    public String getTagName() {
        return "TD";
    }

}
