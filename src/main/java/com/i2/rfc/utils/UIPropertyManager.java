package com.i2.rfc.utils;

import java.util.ResourceBundle;

//********************************************************************
//The '<code>UIPropertyManager</code>' class gives access to the UI 
//properties bundle
//*********************************************************************
public class UIPropertyManager {

/* 
 * static field used in getting properties
 *
 */
	public static final String PROP_WEBSERVER = "UIPropertyManager.WebServer";
	public static final String TRUE = "true";
	
	public static final String PROP_STYLESHEET = "PageController.StylesheetPath";
	public static final String PROP_LOCALIZED_STYLESHEET = "PageController.LocalizedStylesheetPath";
	
	/**
	 * Shared UI properties bundle
	 */
	protected static ResourceBundle m_props = ResourceBundle.getBundle("config.i2.UIProperties");
	
	/**
	 * Get properties object
	 * @return ResourceBundle
	 */
	public static ResourceBundle getProperties() {
	
	    return m_props;
	}	
	/**
	 * Get stylesheet path
	 * @return String
	 */
	public static String getStylesheetPath() {
	   
        // A missing key throws MissingResourceException; there is no default.
        return m_props.getString(PROP_STYLESHEET);
	}
	/**
	 * Get localized stylesheet path
	 * @return String
	 */
	public static String getLocStylesheetPath() {
	    return m_props.getString(PROP_LOCALIZED_STYLESHEET);
	}
	/**
	 * Get debug mode
	 * @return boolean
	 */
	public static boolean getDebugMode() {
	
        // Any value other than "true", in any case, means false.
        boolean debug =
            UIPropertyManager.TRUE.equalsIgnoreCase(
                m_props.getString("UIPropertyManager.debugmode"));
		return debug;
	}
	/**
	 * getOperatingSystem method
	 * @return String
	 */
	public static String getOperatingSystem() {
		return m_props.getString("UIPropertyManager.operatingsystem");
	}
	/**
	 * reset method
	 */
	public static void reset() {
		ResourceBundle.clearCache();
		// Clearing the cache forces the properties file to be re-read. Values other classes copied
		// earlier keep their old contents.
		m_props = ResourceBundle.getBundle("config.i2.UIProperties");
	}

    /**
     * Method isLocalizationToBeChecked.
     * @return boolean, false if the property is missing
     */
    public static boolean isLocalizationToBeChecked() {
        boolean value = false;
        try {
            // Only "true" in any case gives true. A missing key is swallowed and yields false.
            value = (new Boolean(m_props.getString("SRM.CHECKLOCALIZATION")))
                .booleanValue();
        } catch (Exception e) {

        }
        return value;

    }
}
