package com.i2.rfc.xsl;

import com.i2.rfc.utils.UIPropertyManager;
import com.allavan.rfc.exception.RFCException;
import com.allavan.rfc.formatting.RFCLocale;
import com.allavan.rfc.formatting.RFCLocaleObj;
import com.allavan.rfc.utils.CustomObjectType;
import com.allavan.rfc.utils.CustomPropertyBean;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/** *This class provides the utility functions for generating localized .xsl files.
 */
public class XSLUtils {
	private static String styleSheetPath = null;
	private static String localizedStyleSheetPath = null;
	private static Hashtable supportedLocales = null;
	private static String defaultLocale = "en";

	/**
	 * This method reads in the property file that contains the paths
	 * relative to which the stylesheet files can be found.
	 * @throws com.allavan.rfc.exception.RFCException
	 */
	public static void init(String configFile) throws RFCException{
		try {
			setSupportedLocale();
		} catch (MissingResourceException err)
		{
			return;
		}	
		if (styleSheetPath == null)	{
			try {
				PropertyResourceBundle config = 
					(PropertyResourceBundle) PropertyResourceBundle.getBundle(configFile);

				styleSheetPath = config.getString("StyleSheetPath");
				localizedStyleSheetPath = config.getString("LocalizedStyleSheetPath");
			} catch (MissingResourceException err)
			{
				throw new RFCException(1209, new Object [] { err.getKey()}, err);
			}	
		}
	}
	
	/**
	 * This method reads the paths relative to which the stylesheet
	 * files can be found from the UI properties.
	 * @throws com.allavan.rfc.exception.RFCException
	 */
	public static void init() throws RFCException{
		try {
			setSupportedLocale();
		} catch (MissingResourceException err)
		{
			return;
		}
		if (styleSheetPath == null)	{
			styleSheetPath = UIPropertyManager.getStylesheetPath();
			localizedStyleSheetPath = UIPropertyManager.getLocStylesheetPath();
		}
	}
	
	private static void setSupportedLocale() throws MissingResourceException {
		if (supportedLocales == null)
		{
			supportedLocales = new Hashtable();
			PropertyResourceBundle bundle = (PropertyResourceBundle)
				PropertyResourceBundle.getBundle("config.i2.SupportedLocale");
			Enumeration keys = bundle.getKeys();
			while (keys.hasMoreElements())
			{
				String key =(String) keys.nextElement();
				String value = bundle.getString(key);
				if (value.equalsIgnoreCase("Default"))
					defaultLocale = key;
				else if (value.equalsIgnoreCase("Installed"))
				{
					supportedLocales.put(key,key);
					// also map each shorter locale prefix to this installed locale
					String subKey = key;
					while(subKey.indexOf('_') > 0 )
					{
						int splitIdx = subKey.lastIndexOf('_');
						subKey = subKey.substring(0,splitIdx);
						if (!supportedLocales.containsKey(subKey))
							supportedLocales.put(subKey, key);
					}

				}
			}
		}
	}

	public static String getSupportedLocale(RFCLocale locale) throws RFCException 
	{
		init();
		String checkLocale = locale.getLocale().toString();
		while (!supportedLocales.contains(checkLocale) && checkLocale.indexOf('_') > 0)
		{
			int splitIdx = checkLocale.lastIndexOf('_');
            checkLocale = checkLocale.substring(0,splitIdx);
		}
		if (supportedLocales.containsKey(checkLocale))
			return (String) supportedLocales.get(checkLocale);
		return defaultLocale;
	}


	private static String makeLocalizedFileName(String fileName, String append)
	{
		StringBuffer newFileName = new StringBuffer();
		int dotIndex = fileName.lastIndexOf('.');

		newFileName.append(fileName.substring(0, dotIndex));
		newFileName.append("_");
		newFileName.append(append);
		newFileName.append(fileName.substring(dotIndex));

        return newFileName.toString();
	}

	/**
	 * Utility method that checks for a localized file for the given
	 * fileName, org, and locale. If a localized file does not exist,
	 * or if it is old (compared to the source file), then the method
	 * generates a new localized file.
	 * @param	fileName	The name of the file whose localized version is
	 * 						desired.
	 * @param	locale	The Locale for which the localized stylesheet 
	 * 					file is desired.
	 * @param	orgName	The org for which the localized version is desired.
	 * @return	The path, under the localized stylesheet directory,
	 * 			of the localized version of the stylesheet.
	 * @exception com.allavan.rfc.exception.RFCException
	 */
	public static String getLocalizedXSLFile(String fileName, 
											  RFCLocale locale, 
											  String orgName) throws RFCException
	{
		return getLocalizedXSLFile(fileName, locale, orgName, CustomObjectType.XSL, "com.jclark.xml.sax.CommentDriver");
	}

	public static String getLocalizedXSLFile(String fileName, 
											  RFCLocale locale, 
											  String orgName,
											  CustomObjectType propType,
											  String parserClassName) throws RFCException
	{

		
		init();
		
		String unLocalizedFileName = 
			CustomPropertyBean.getCustomValue(locale, orgName, propType, fileName , null);

		if (unLocalizedFileName == null || "".equals(unLocalizedFileName))
			throw new RFCException(1207,
									new Object[] { fileName }, null);	
		
		unLocalizedFileName = 
			unLocalizedFileName.replace('/', File.separator.charAt(0));
		
		String appendString = getSupportedLocale(locale);
		
		// Construct the name of the localized version of the stylesheet file
		String localizedFileName = localizedStyleSheetPath + File.separator +
						makeLocalizedFileName(unLocalizedFileName, appendString);
				
		// Construct the unlocalized stylesheet file name
		unLocalizedFileName = styleSheetPath + File.separator +
							unLocalizedFileName;
		
		File unLocalizedFile = new File( unLocalizedFileName);
		
		// Check if the unlocalized version of the stylesheet file even exists
		if ( !unLocalizedFile.exists())
			throw new RFCException(1208,
									new Object[] { unLocalizedFileName } , null);			
		
		File localizedFile = new File( localizedFileName);

		// Check if directory exists. If not, create it
		if ( !localizedFile.getParentFile().exists())
			localizedFile.getParentFile().mkdirs();
		
		// if localizedFile doen't exist, create it, and 
		// check also if localized file is older than the
		// unlocalized version. If so, recreate it.
		if ( !localizedFile.exists() || 
			localizedFile.lastModified() < unLocalizedFile.lastModified())
		{
			// create a localizer for this locale and org
			XMLLocalizer xslLoc = new XMLLocalizer(locale, parserClassName);
			xslLoc.setXslType(propType);
			// create the localized stylesheet file
			xslLoc.localizeXML(unLocalizedFileName, localizedFileName);						
		}
		
		return localizedFileName;
	}

    public static String getUnlocalizedXSLFile(String fileName)
        throws RFCException
    {
		return getUnlocalizedXSLFile(fileName, CustomObjectType.XSL);
	}
	
	public static String getUnlocalizedXSLFile(String fileName, CustomObjectType propType)
        throws RFCException
    {
        
        init();
        
        String unLocalizedFileName =
            CustomPropertyBean.getCustomValue(new RFCLocaleObj(Locale.US), "allavan", 
                propType,  fileName , null);
        
        if (unLocalizedFileName == null || "".equals(unLocalizedFileName))
            throw new RFCException(1207,
                                    new Object[] { fileName }, null);
        
        unLocalizedFileName =
            unLocalizedFileName.replace('/', File.separator.charAt(0));
        
        // Construct the unlocalized stylesheet file name
        unLocalizedFileName = styleSheetPath + File.separator +
                            unLocalizedFileName;
        
        return unLocalizedFileName;   
    }
	
}
