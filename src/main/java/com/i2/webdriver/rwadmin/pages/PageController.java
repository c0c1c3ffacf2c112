/*
 * Loads page definitions from an XML file named in the UI properties into a table keyed by page
 * id, then runs each page's configured handler methods against a request. The handler methods are
 * found by reflection the first time a page is handled and stored on its PageInfo. Handler
 * instances are created on demand and kept in a table the caller passes in. Each handler call is
 * wrapped in start and end tags in the request's XMLData, named after the handler's short class
 * name. A handler that throws sends the browser to the error page, and separate lookups return a
 * page's stylesheet, plain or localized.
 */
package com.i2.webdriver.rwadmin.pages;

import com.i2.rfc.utils.UIPropertyManager;
import com.i2.rfc.xsl.XSLUtils;
import com.jclark.rw.xsl.dom.SunXMLProcessorImpl;
import com.allavan.rfc.formatting.RFCLocaleObj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class PageController {
    /**
     * Maps page id to PageInfo; it is filled once by loadConfig during construction, and a later
     * page with a duplicate id replaces the earlier one.
     */
    private Hashtable pages = new Hashtable();
    private String styleSheetPath;
    private String localizedStyleSheetPath;
    private boolean dbg = false;
    private PrintWriter out;

    public static final String PROP_PAGE_CONFIG             = "PageController.PageDataFile";
    public static final String PROP_STYLESHEET              = "PageController.StylesheetPath";
    public static final String PROP_LOCALIZED_STYLESHEET    = "PageController.LocalizedStylesheetPath";


    /**
     * Constructs a new PageController, loading the page configuration named in the UI properties
     */
    public PageController() {
        // load config file
        loadConfig();

        // Every handler method must take exactly one PageRequest; this static signature is shared
        // by all instances and is reassigned by each constructor call.
        handlerParamList = new Class[1];
         try {
            handlerParamList[0] = Class.forName("com.i2.webdriver.rwadmin.pages.PageRequest");
        } catch (ClassNotFoundException cnfe) {
            System.err.println("Couldn't load Class info for PageRequest object.");
        }
    }

    private void loadConfig() {
        // The getString calls sit outside the try, so a missing property throws
        // MissingResourceException out of the constructor instead of being logged.
        ResourceBundle props = UIPropertyManager.getProperties();
        String dataFile = props.getString(PROP_PAGE_CONFIG);
        styleSheetPath = props.getString(PROP_STYLESHEET);
        localizedStyleSheetPath = props.getString(PROP_LOCALIZED_STYLESHEET);
        Document configXml;

        try {
            SunXMLProcessorImpl xml = new SunXMLProcessorImpl();

            configXml = xml.load(fileInputSource(new File(dataFile)));
        } catch (Exception e) {
        	System.err.print("Error loading page configuration " + dataFile + ". ");
       		if (e instanceof IOException) {
                System.err.print("IOException");
        	} else if (e instanceof SAXParseException) {
                System.err.print("Parse exception on line " + ((SAXParseException)e).getLineNumber());
        	} else {
                System.err.print("Unknown exception");
            }
            System.err.println(": " + e.getMessage());
            return;
        }

        Element root = configXml.getDocumentElement();
        // getElementsByTagName matches page elements at any depth below the root, not only its
        // direct children.
        NodeList pageElemList = root.getElementsByTagName("page");

        for (int i = 0; i < pageElemList.getLength(); i++) {
            Element pageElem = (Element)pageElemList.item(i);
            String pageId = pageElem.getAttribute("id");

            if (pageId != null) {
                PageInfo currPage = new PageInfo(pageId, pageElem);

                pages.put(pageId, currPage);
            }
        }
    }

    /**
     * Builds a file: URL input source from a local file path
     */
    private InputSource fileInputSource(File file) {
        // Turns a local path into a file URL, so that, for example, C:\cfg\pages.xml becomes
        // /C:/cfg/pages.xml before it is wrapped.
        String path = file.getAbsolutePath();
        String fSep = System.getProperty("file.separator");

        if (fSep != null && fSep.length() == 1) {
            path = path.replace(fSep.charAt(0), '/');
        }

        if (path.length() > 0 && path.charAt(0) != '/') {
            path = '/' + path;
        }

        try {
            return new InputSource(new URL("file", "", path).toString());
        } catch (MalformedURLException e) {
            // The URL constructor only throws here for an unknown protocol, and the file protocol
            // is always available, so this is treated as impossible.
            throw new Error("unexpected MalformedURLException");
        }
    }

    /**
     * Wraps the exception message and the full printed stack trace in a PRE block so it can be
     * shown in an HTML page.
     */
    private String getExceptionData(InvocationTargetException ite) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ite.printStackTrace(new PrintStream(buf));
        String stackTrace = buf.toString();

        return "<PRE>Exception: " + ite.getMessage() + "\n" +
               stackTrace + "</PRE>";
    }


    /**
     * used to hang on to our method parameters
     */
    private static Class[] parameterList = new Class[0];
    private static Object[] parameters = new Object[0];
    private static Class[] handlerParamList;

    /**
     * Resolves each handler into a Method and a class name held in parallel arrays, which
     * handlePage relies on by index. getDeclaredMethod finds only methods declared on that class
     * itself, not inherited ones. If any handler fails to resolve, nothing is stored, so the next
     * request tries again.
     */
    private void getPageMethods(PageInfo page, Hashtable targetObjectHash, PageRequest request) throws NoSuchMethodException,
                                                                              ClassNotFoundException {
        PageInfoObject[] handlers;
        Vector methodVector = new Vector();
        Vector objectVector = new Vector();

        handlers = page.getHandlers();

        for (int i = 0; i < handlers.length; i++) {
            Method objMethod = Class.forName(handlers[i].sourceObject).getDeclaredMethod(handlers[i].method, handlerParamList);

            methodVector.add(objMethod);
            objectVector.add(handlers[i].sourceObject);
        }
        page.setMethods((Method[])methodVector.toArray(new Method[methodVector.size()]));
        page.setMethodObjs((String[])objectVector.toArray(new String[objectVector.size()]));
    }


    /**
    * Handles an HTML page making the correct handler calls
    * @param pageName name of the configured page
    * @param targetObjectHash handler objects keyed by class name; missing ones are created and stored
    * @param request the page request passed to each handler
    */
    public boolean handlePage(String pageName, Hashtable targetObjectHash, PageRequest request) throws PageControllerException {
        // An unknown page name returns false without touching the request.
        PageInfo page = (PageInfo)pages.get(pageName);
        Method[] pageMethods;

        if (page == null) {
            return false;
        }
        pageMethods   = page.getMethods();
        // A null method array means the handlers for this page have not been resolved yet.
        if (pageMethods == null) {
            // Looks like this is the first time we've been to this page
            // We need to retrieve and cache some info about it.
            try {
                getPageMethods(page, targetObjectHash, request);
            } catch(Exception e) {
                throw new PageControllerException(e);
            }
            pageMethods = page.getMethods();
        }

        String[] methodObjs = page.getMethodObjs();
        XMLData data = request.getXMLData();
        String beanname = null;

        try {
            for (int i = 0; i < pageMethods.length; i++) {
                // Checked before every handler, so once a handler redirects, the remaining
                // handlers are skipped.
                if (request.isRedirected()) {
                    return true;
                }

                Object[] handlerParams = new Object[1];
                // Instances are keyed by class name; a missing one is built with its no-argument
                // constructor and reused on later calls that pass the same table.
                Object sessionObj = targetObjectHash.get(methodObjs[i]);

                if (sessionObj == null) {
                    sessionObj = Class.forName(methodObjs[i]).newInstance();
                    targetObjectHash.put(methodObjs[i], sessionObj);
                }
                handlerParams[0] = request;

                beanname = sessionObj.getClass().getName();

                // For com.x.UserBean this gives UserBean; for a class with no package, lastIndexOf
                // returns -1 and substring(0) keeps the whole name.
                int lastdot = beanname.lastIndexOf(".");
                beanname = beanname.substring(lastdot + 1);

                // Anything the handler writes to the XMLData ends up inside the element named
                // after its class.
                data.addStartTag(beanname);

                pageMethods[i].invoke(sessionObj, handlerParams);

                data.addEndTag(beanname);
            }

            return true;
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            data.addError(cnfe);
            throw new PageControllerException(cnfe);
        } catch (InstantiationException e) {
            e.printStackTrace();
            data.addError(e);
            throw new PageControllerException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            data.addError(e);
            throw new PageControllerException(e);
        } catch (InvocationTargetException ite) {
            // The end tag is written here because the handler's tag is still open after it threw.
            // The error is recorded and the exception is stored in the session under
            // CURRENT_EXCEPTIONS for the error page. If sendRedirect throws IOException, control
            // falls through to the final return true.
            Throwable t = ite.getTargetException();
            t.printStackTrace();
            data.addEndTag(beanname);
            data.addError((Exception)t);

            String baseUrl = getBaseURL(request);
            String url     = baseUrl + "?page=ErrorPage";
            Vector exceptions = new Vector();
            exceptions.addElement(t);

            request.setSessionAttribute("CURRENT_EXCEPTIONS", exceptions);

            HttpServletResponse response = request.getServletResponse();
            request.getServletRequest().setAttribute("HANDLER_EXCEPTION", "HANDLER_EXCEPTION");
            try {
                response.sendRedirect(url);
                request.setIsRedirected(true);

                return true;
            } catch (IOException ioe) { }
        } catch (Exception e) {
            // Other failures, such as a bad argument to invoke, are logged into the page data and
            // the method returns true without a redirect.
            e.printStackTrace();
            data.addEndTag(beanname);
            data.addError(e);

            return true;
        }

        return true;
    }

    /**
     * Get the stylesheet for a page in the default locale
     */
    public String getPageStyleSheet(String pageName) throws PageControllerException {
        // Uses English and the organisation name default.
        return getPageStyleSheet(pageName, Locale.ENGLISH, "default");
    }
    public String getPageStyleSheet(String pageName, Locale locale, String orgName) throws PageControllerException {
        try {
            PageInfo page = (PageInfo)pages.get(pageName);

            if (page == null) {
                return null;
            }

            // Wraps the locale and organisation in an RFCLocaleObj and passes them with the page's
            // stylesheet to XSLUtils, which picks the localized file; an unknown page returns
            // null.
            return XSLUtils.getLocalizedXSLFile(page.getStyleSheet(), new RFCLocaleObj(locale, orgName), orgName);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PageControllerException(e.getLocalizedMessage());
        }
    }

    /**
     * Inserts the suffix before the last dot, so page.xsl with fr becomes page_fr.xsl; a name with
     * no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    private String makeLocalizedFileName(String fileName, String append) {
        StringBuffer newFileName = new StringBuffer();
        int dotIndex = fileName.lastIndexOf('.');
        newFileName.append(fileName.substring(0, dotIndex));
        newFileName.append("_");
        newFileName.append(append);
        newFileName.append(fileName.substring(dotIndex));

        return (newFileName.toString());
    }

    private String getBaseURL(PageRequest request) {
        HttpServletRequest httpReq = request.getServletRequest();
        String scheme = httpReq.getScheme();

        String baseURL = scheme + "://" + httpReq.getServerName() + ":" + httpReq.getServerPort() + httpReq.getContextPath() + httpReq.getServletPath();

        return baseURL;
    }

    /**
     *  return the stylesheet for the specified page name
     */
    public String getPageView(String pageName) throws PageControllerException {
        // Returns the stylesheet exactly as configured, without localization, or null for an
        // unknown page.
        try{
            PageInfo page = (PageInfo)pages.get(pageName);
            if(page == null) return null;
            return page.getStyleSheet();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PageControllerException(e.getLocalizedMessage());
        }
    }
}
