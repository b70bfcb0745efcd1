/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads labels from a resource bundle.
 */
public class ResourceBundleUtil
{

    private ResourceBundle resource;

    public ResourceBundleUtil(ResourceBundle resource)
    {
        this.resource = resource;
    }

    /**
     * The plain java.util.ResourceBundle of that name; no look and feel is taken into account.
     */
    public static ResourceBundleUtil getLAFBundle(String baseName, Locale locale)
    {
        return new ResourceBundleUtil(ResourceBundle.getBundle(baseName, locale));
    }

    public String getString(String key)
    {
        // A missing key throws MissingResourceException here, unlike JHotDraw, which gives back
        // the key itself.
        return resource.getString(key);
    }

    public String getFormatted(String key, Object... arguments)
    {
        return MessageFormat.format(getString(key), arguments);
    }
}
