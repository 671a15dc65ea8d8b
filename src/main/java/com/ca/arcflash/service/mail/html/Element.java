/*
 * Base of a small HTML element tree. Each element carries a tag name supplied by its subclass,
 * string attributes, optional text and an ordered list of child elements. addAttribute and
 * addElement return this, so builder calls can be chained.
 */
package com.ca.arcflash.service.mail.html;

import com.ca.arcflash.common.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public abstract class Element {

    /**
     * Properties is a Hashtable, so a null key or value passed to addAttribute throws
     * NullPointerException.
     */
    private Properties props = new Properties();

    private List<Element> elements = new ArrayList<Element>();

    private String text;

    public Element() {
    }

    public Element(String _text) {
        this.text = _text;
    }

    public Element addAttribute(String _key, String _value) {
        props.put(_key, _value);
        return this;
    }

    /**
     * The key must already have been added: for an absent key get returns null, and toString
     * throws NullPointerException.
     */
    public String getAttribute(String _key) {
        return props.get(_key).toString();
    }

    /**
     * Returns the attributes, each with a leading space, for example ' width="100"'. Empty values are
     * left out, and the order follows the Properties key set.
     */
    public String getAttributes() {
        StringBuilder attrBuilder = new StringBuilder();
        Set<String> keys = props.stringPropertyNames();

        if (keys.size() <= 0) {
            return "";
        }

        for (String _key : keys) {

            String _value = props.getProperty(_key);

            if (!StringUtil.isEmptyOrNull(_value))
                attrBuilder.append(" ").append(_key).append("=\"").append(_value)
                        .append("\"");
        }

        String attr = attrBuilder.toString();

        if (StringUtil.isEmptyOrNull(attr)) {
            return "";
        }

        return attr;
    }

    public Element addElement(Element element) {
        elements.add(element);
        return this;
    }

    /**
     * Returns the live list, so anything a caller adds to it becomes a child of this element.
     */
    public List<Element> getElements() {
        return elements;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public abstract String getTagName();
}
