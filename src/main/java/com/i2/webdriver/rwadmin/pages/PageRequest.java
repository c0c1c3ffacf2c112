package com.i2.webdriver.rwadmin.pages;

import com.i2.rfc.utils.IntlUtils;

import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * class encapsulating a request to load a page
 */
public class PageRequest {
    HttpServletRequest request;
    HttpServletResponse response;
    XMLData xmlData;
    boolean errorFlag;
    Locale m_locale = Locale.getDefault();
    boolean _isRedirected = false;
    HttpServlet m_servlet;

    public HttpServlet getHttpServlet() {
        return m_servlet;
    }

    /** Has the response already been redirected? */
    public boolean isRedirected() {
        return _isRedirected;
    }

    public void setIsRedirected(boolean isRedirected) {
        _isRedirected = isRedirected;
    }

    public PageRequest(HttpServletRequest request, HttpServletResponse response, HttpServlet servlet) {
        this(request, response, servlet, Locale.getDefault());
    }

    public PageRequest(HttpServletRequest request, HttpServletResponse response, HttpServlet servlet, Locale locale) {
        this.request = request;
        this.response = response;
        m_locale = locale;
        m_servlet = servlet;
        errorFlag = false;
        xmlData = new XMLData();
    }

    public HttpServletResponse getServletResponse() {
        return response;
    }

    public Object getSessionAttribute(String name) {
        if (name != null) {
            return request.getSession().getValue(name);
        }

        return null;
    }

    public void removeSessionAttribute(String name) {
        request.getSession().removeAttribute(name);
    }

    /**
     * sets a session attribute listed under the given name in the session
     */
    public void setSessionAttribute(String name, Object attr) {
        request.getSession().setAttribute(name, attr);
    }

    /**
     * same as setSessionAttribute(name, attr); serz is ignored
     */
    public void setSessionAttribute(String name, Object attr, boolean serz) {
        setSessionAttribute(name, attr);
    }

    /**
     * gets a request parameter from the pagecontroller request
     */
    public String getParameter(String name) {
        if (name != null) {
            return IntlUtils.getUTF8Parameter(request, name);
        }

        return null;
    }

    /**
     * gets a set of values for the given request parameter
     */
    public String[] getParameterValues(String name) {
        return IntlUtils.getUTF8ParameterValues(request, name);
    }

    /**
     * Gets the Attribute for the given key
     * @param key java.lang.String attribute key
     */
    public Object getAttribute(String key) {
        return request.getAttribute(key);
    }

    public HttpServletRequest getServletRequest() {
        return request;
    }

    public void addError(Exception e) {
        xmlData.addError(e);
        errorFlag = true;
    }

    public XMLData getXMLData() {
        return xmlData;
    }

    public boolean hasError() {
        return errorFlag;
    }

    public Locale getLocale() {
        return m_locale;
    }
}
