package com.ca.arcflash.service.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The service's user texts, from the bundle com/ca/arcflash/service/util/messages.properties.
 */
public class WebServiceMessages
{
    private static final String BUNDLE_NAME = "com.ca.arcflash.service.util.messages";

    private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * @return the text for the key, or the key itself when the bundle lacks it
     */
    public static String getResource(String key)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
