package com.i2.rfc.utils;

import com.allavan.rfc.datatypes.RFCType;
import com.allavan.rfc.exception.RFCRuntimeException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

//*******************************************************************
//The '<code>IntlUtils</code>' is utility class for internationalization
//purpose
//*************************************************** 
public class IntlUtils
{

/**
 * The '<code>LANG_MATCH</code>' static field symbolizes LANG
 * match
 */
	public static int LANG_MATCH = 1;
/**
 * The '<code>LANG_COUNTRY_MATCH</code>' static field symbolizes LANG COUNTRY
 * match
 */
	public static int LANG_COUNTRY_MATCH = 2;
 /**
 * The '<code>LANG_COUNTRY_VAR_MATCH</code>' static field symbolizes LANG COUNTRY VAR
 * match
 */
	public static int LANG_COUNTRY_VAR_MATCH = 3;
/**
 * The '<code>NO_MATCH</code>' static field symbolizes NO
 * match
 */
	public static int NO_MATCH = 4;
/**
 * The '<code>SERVER_APACHE</code>' static field symbolizes Apache
 * web server setting
 */
	public static String SERVER_APACHE = "APACHE";
/**
 * The '<code>OS_ENGLISH</code>' static field symbolizes English
 * operating system setting
 */
	public static String OS_ENGLISH = "ENGLISH";	
	/**
 * The '<code>FORM_METHOD_POST</code>' static field symbolizes HTTP POST
 * request
 */
	public static String FORM_METHOD_POST = "POST";
	
	/**
	 * Both values are read once, at class load. A missing key makes class initialisation fail, and
	 * UIPropertyManager.reset() does not refresh them.
	 */
	static String SERVER_TYPE = 
		UIPropertyManager.getProperties().getString(UIPropertyManager.PROP_WEBSERVER);
	static String OS_TYPE = 
		UIPropertyManager.getOperatingSystem();
		
/**
 * Creates a new IntlUtils object.
 */
	public IntlUtils(){}
	
/*
 * static methods
 */ 
    
/**
 * This static method gets UTF8 parameter values
 * @param req HttpServletRequest
 * @param key java.lang.String
 * @return String
 */
	public static String getUTF8Parameter(HttpServletRequest req, String key){
		String str = req.getParameter(key);
		// An English OS with a POST request skips re-decoding. GET requests always go through
		// conversion.
		if(OS_TYPE.equals(OS_ENGLISH) && req.getMethod().equals(FORM_METHOD_POST)){
			return str;
		} 
		String encoding = req.getCharacterEncoding();
		// Apache forces ISO-8859-1, so encoding is never null past this point on that server.
		if(SERVER_TYPE.equals(SERVER_APACHE)){
			encoding = "ISO-8859-1";
		}
		if(encoding == null){ 
			return str;
		} else {
			return toUTF8(str, encoding);
		}
	}
    /**
     * This static method gets UTF8 parameter values
     * @param req HttpServletRequest
     * @param key java.lang.String
     * @param defaultEncoding String
     * @return String
     */
    public static String getUTF8Parameter(HttpServletRequest req, String key, String defaultEncoding){
        String str = req.getParameter(key);
        if(OS_TYPE.equals(OS_ENGLISH) && req.getMethod().equals(FORM_METHOD_POST)){
            return str;
        } 
        String encoding = req.getCharacterEncoding();
        // Unlike the other overloads, the Apache override is not applied here. A null
        // defaultEncoding makes toUTF8 return null instead of the raw value.
        if(encoding == null){
            encoding = defaultEncoding;
        }
            return toUTF8(str, encoding);
        
    }
/**
 * This static method gets UTF8 parameter values
 * @param req HttpServletRequest
 * @param key RFCType
 * @return String
 */
	public static String getUTF8Parameter(HttpServletRequest req, RFCType key){
		String str = req.getParameter(key.toString());
		if(OS_TYPE.equals(OS_ENGLISH) && req.getMethod().equals(FORM_METHOD_POST)){
			return str;
		} 
		String encoding = req.getCharacterEncoding();
		if(SERVER_TYPE.equals(SERVER_APACHE)){
			encoding = "ISO-8859-1";
		}
		if(encoding == null){
			return str;
		} else {
			return toUTF8(str, encoding);
		}
		
	}	
	/**
	 * This static method gets UTF8 parameter values
	 * @param req HttpServletRequest
	 * @param key String
	 * @return String[]
	 */
		public static String[] getUTF8ParameterValues(HttpServletRequest req, String key){
			String[] strs = req.getParameterValues(key);
			// The result is null when the parameter is absent, before any encoding logic runs.
			if(strs == null){
				return null;
			}
			if(OS_TYPE.equals(OS_ENGLISH) && req.getMethod().equals(FORM_METHOD_POST)){
				return strs;
			} 
			String encoding = req.getCharacterEncoding();
			if(SERVER_TYPE.equals(SERVER_APACHE)){
				encoding = "ISO-8859-1";
			}
			if(encoding != null){
				// Entries are overwritten in the array returned by the request.
				for(int k = 0; k < strs.length; k++){
					strs[k] = toUTF8(strs[k], encoding);
				}	
			}
			return strs;
		}	
/**
 * This static method gets UTF8 parameter values
 * @param req HttpServletRequest
 * @param key RFCType
 * @return String[]
 */
	public static String[] getUTF8ParameterValues(HttpServletRequest req, RFCType key){
		String[] strs = req.getParameterValues(key.toString());
		if(strs == null){
			return null;
		}
		if(OS_TYPE.equals(OS_ENGLISH) && req.getMethod().equals(FORM_METHOD_POST)){
			return strs;
		} 
		String encoding = req.getCharacterEncoding();
		if(SERVER_TYPE.equals(SERVER_APACHE)){
			encoding = "ISO-8859-1";
		}
		if(encoding != null){
			for(int k = 0; k < strs.length; k++){
				strs[k] = toUTF8(strs[k], encoding);
			}	
		}
		return strs;
	}
					
/**
 * This method converts a String to UTF8 form
 * @param str java.lang.String
 * @return String
 */ 		
	public static String toUTF8(String str){
		return toUTF8(str, "ISO-8859-1");
	}
	
/**
 * This method converts a String to UTF8 form
 * @param str java.lang.String
 * @param encoding the encoding the string was decoded with
 * @return String, or null if the conversion fails
 */ 		
	public static String toUTF8(String str, String encoding){
		if(str == null){
			return null;
		}
		if(encoding == null){
			return null;
		}
		try{
			byte[] textBytes = str.getBytes(encoding);
			// Re-encodes the text to the bytes it was decoded from, then reads those bytes as
			// UTF-8. For example, "é" sent as UTF-8 bytes C3 A9 but decoded as ISO-8859-1 arrives
			// as "Ã©"; getBytes gives back C3 A9, which decodes to "é". Bytes that are not valid
			// UTF-8 become replacement characters rather than failing.
			return new String(textBytes, "UTF8");
		} catch(Exception e){
			// Reached for an unsupported encoding name, so callers get null, not the original
			// text.
			return null;
		}
	}
	
	public static Timestamp getCurrentTime(){
    // Epoch milliseconds do not depend on the zone, so the GMT calendar gives the same instant as
    // the system clock.
    TimeZone tZone = TimeZone.getTimeZone("GMT");
    Calendar currentCal = Calendar.getInstance(tZone, Locale.ENGLISH);
    Date currentDate  = currentCal.getTime();
    long milliValue = currentDate.getTime();
    Timestamp ts = new Timestamp(milliValue);
    return ts;
  } 
  

	public static Date getTodayGMT(){
	  	// The result keeps the time of day; it is not truncated to midnight.
	  	return getCurrentTime();
   }
   
   
   public static Timestamp getTime(String cdate){
    // The input must be yyyy-[m]m-[d]d hh:mm:ss[.f...], read in the JVM default zone. Other input
    // throws IllegalArgumentException.
    Timestamp tstamp = Timestamp.valueOf(cdate);
    return tstamp;
   }
  /**
   * public static Timestamp getActualTime(String cdate, String tzone)
   * this gives the actual time of the time zone (EST/NYT, CST/LOT)
   * for a date in the form MM/dd/yyyy
   */
  public static Timestamp getActualTime(String cdate, String tzone)
  {
    return getActualTimeWithZone(cdate, tzone, "MM/dd/yyyy");
  }

  /**
   * private static Timestamp getActualTime2(String cdate, String tzone)
   * this gives the actual time of the time zone (EST/NYT, CST/LOT)
   * for a date in the form MM/dd/yyyy HH:mm:ss z
   */
  private static Timestamp getActualTime2(String cdate, String tzone)
  {
    return getActualTimeWithZone(cdate, tzone, "MM/dd/yyyy HH:mm:ss z");
  }

  /**
   * public static Timestamp getActualTimeWithZone(String cdate, String tzone, String pattern)
   * parses the date with the given pattern in the given time zone
   */
  public static Timestamp getActualTimeWithZone(String cdate, String tzone, String pattern)
  {
    // A new formatter is built on every call because SimpleDateFormat keeps parse state.
    SimpleDateFormat locSDF = new SimpleDateFormat(pattern, Locale.ENGLISH);
    // An unrecognised zone ID yields GMT without any error.
    TimeZone timezone = TimeZone.getTimeZone(tzone);
    locSDF.setTimeZone(timezone);
    long milval = 0;
    try{
      // Parsing is lenient, and trailing text is ignored. For example, "13/01/2024" rolls over to
      // 01/01/2025. With a "z" pattern, a zone in the text overrides the formatter's zone.
      Date givenDate = locSDF.parse(cdate);
      milval = givenDate.getTime();
    }catch(ParseException pe){
    	throw new RFCRuntimeException(1002, null, pe);
    }
    Timestamp tstamp = new Timestamp(milval);
    return tstamp;
  }

/**
 * public static String getLocalizedTime(String cdate, String timezone)
 * @param cdate     - the time as parsed by java.util.Date
 * @param timezone  - The time zone for which, the time will be localized
 * @return      - The time localized to a timezone in the form MM/dd/yyyy HH:mm:ss z
 */
  public static String getLocalizedTime(String cdate, String timezone)
  {
    //create a java.util.Date object from the given date.
    Date givenDate = new Date(cdate);
    // givenDate comes from the Date(String) parser. A string without a zone is read in the JVM
    // default zone, and unparseable input throws IllegalArgumentException.
    long milval = givenDate.getTime();
    Timestamp tstamp = new Timestamp(milval);

    String pattern = "MM/dd/yyyy HH:mm:ss z";
    SimpleDateFormat locSDF = new SimpleDateFormat(pattern, Locale.ENGLISH);
    TimeZone tZone = TimeZone.getTimeZone(timezone);
    locSDF.setTimeZone(tZone);

    return locSDF.format(tstamp);
    
  }

/**
 * This method returns based on format of input language strings,
 * the level of match between first locale and second locale.
 * The return values are represented by following constants:
 * LANG_MATCH(1), LANG_COUNTRY_MATCH(2), 
 * LANG_COUNTRY_VAR_MATCH(3), NO_MATCH(4)
 * @param firstLocale java.util.Locale
 * @param secondLocale java.util.Locale
 * @return int
 */
	public static int getLocaleMatch(Locale firstLocale, Locale secondLocale){
		// NO_MATCH is 4, the largest value, so a plain numeric maximum does not pick the closest
		// match.
		if(firstLocale == null){
			return NO_MATCH; 
		}
		if(secondLocale == null){
			return NO_MATCH;
		}
		return getLocaleMatch( 
			firstLocale.getLanguage(), firstLocale.getCountry(), 
				firstLocale.getVariant(), secondLocale.getLanguage(), 
					secondLocale.getCountry(), secondLocale.getVariant());
	}
/**
 * This method returns based on format of input language strings,
 * the level of match between first locale and second locale.
 * The return values are represented by following constants:
 * LANG_MATCH(1), LANG_COUNTRY_MATCH(2), 
 * LANG_COUNTRY_VAR_MATCH(3), NO_MATCH(4)
 * within getLocaleMatch, we determine whether it is a LANG match,
 * a LANG COUNTRY match or A LANG COUNTRY VAR match
 * @param lang1 language of the first locale
 * @param country1 country of the first locale
 * @param variant1 variant of the first locale
 * @param lang2 language of the second locale
 * @param country2 country of the second locale
 * @param variant2 variant of the second locale
 * Each value may be null, "" or a valid value
 * @return int
 */
		public static int getLocaleMatch(
		String lang1, 
		String country1, 
		String variant1, 
		String lang2, 
		String country2, 
		String variant2){
		// Only the first locale's empty values are checked, so the result is asymmetric. For
		// example, en_US vs en_GB gives LANG_MATCH, and en vs en_US gives LANG_MATCH. A null
		// country or variant on either side stops at the level already matched.
		if(lang1 != null){
			if(lang2 != null){
				if(lang1.equals("")){
					return NO_MATCH;
				}
				if(lang1.equals(lang2)){
					//lang level match
					//look at the country
					if(country1 != null){
						if(country2 != null){
							if(country1.equals("")){
								return LANG_MATCH;
							}
							if(country1.equals(country2)){
								//lang country level match
								//check variant 
								if(variant1 != null){
									if(variant2 != null){
										if(variant1.equals("")){
											return LANG_COUNTRY_MATCH;
										}
										if(variant1.equals(variant2)){
											//match on all three
											//lang, country and variant	
											return LANG_COUNTRY_VAR_MATCH;
										} else {
											//match on two lang and country
											return LANG_COUNTRY_MATCH;
										}		
									} else {
										//match on two lang and country
										return LANG_COUNTRY_MATCH;
									}	
								} else {
									//match on two lang and country
									return LANG_COUNTRY_MATCH;
								}
							} else {
								//lang level match
								return LANG_MATCH;
							} 	
						} else {
							//lang level match
							return LANG_MATCH;
						}
					} else {
						//lang level match
						return LANG_MATCH;
					}
				} else {	
					return NO_MATCH;
				}
			} else {
				return NO_MATCH;
			}
		} else {
			return NO_MATCH;
		}
	}

    /**
     * This method returns a locale from the string "[L]_[C]_[V]",
     * where L is the Language, C is the Country and V is the Variant
     * 
     * @param localeString
     * @return the parsed locale, or Locale.ENGLISH if localeString is null
     */
    public static Locale getLocaleFromString(String localeString)
    throws NoSuchElementException {
        if( localeString == null )
            return Locale.ENGLISH;
        
        // StringTokenizer skips empty tokens, so "en__POSIX" yields country "POSIX" and no
        // variant. Parts after the third are ignored.
        StringTokenizer stringTokenizer = new StringTokenizer( localeString, "_");
        
        String langTemp = null;
        String countryTemp = null;
        String variantTemp = null;
        
        Locale locale = null;
        
        try{
            langTemp = stringTokenizer.nextToken();
            
            try{
                countryTemp = stringTokenizer.nextToken();
            }catch( Exception  e ){
                countryTemp = "";
            }
            
            try{
                variantTemp = stringTokenizer.nextToken();
            }catch( Exception ee ){
                variantTemp = null;
            }
            
            if( variantTemp == null )
                locale = new Locale( langTemp, countryTemp );
            else
                locale = new Locale( langTemp, countryTemp, variantTemp );
            
            return locale;
            
        }catch( NoSuchElementException e ){
        	// Only the first token can reach here, for "" or "_" input. It surfaces as
        	// RFCRuntimeException 1002, not the declared NoSuchElementException.
        	throw new RFCRuntimeException( 1002, null, e );
        }
    }

}
