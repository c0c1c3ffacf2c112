/*
 * Handles GET and POST for the page named by the "page" parameter. Each session keeps one handler
 * table that is passed to the controller on every request. The controller runs the page's
 * handlers. Unless they redirected, their XML data is transformed with the page's locale-specific
 * stylesheet into the response.
 */
package com.i2.webdriver.rwadmin.pages;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Serves the page named by the request parameter "page": runs its handlers and
 * transforms their data with the page's localized stylesheet
 */
public class PageServlet extends HttpServlet {
    public static final String PARAM_PAGE = "page";
    public static final String SESSION_HANDLERS = "PAGE_HANDLERS";

    private PageController controller;

    public void init() {
        controller = new PageController();
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String pageName = req.getParameter(PARAM_PAGE);
        HttpSession session = req.getSession();
        Hashtable handlers = (Hashtable)session.getAttribute(SESSION_HANDLERS);

        // Created only on a session's first request and stored, so later requests in that session
        // reuse the same table.
        if (handlers == null) {
            handlers = new Hashtable();
            session.setAttribute(SESSION_HANDLERS, handlers);
        }
        PageRequest request = new PageRequest(req, resp, this, req.getLocale());

        try {
            // A missing parameter and a false result from the controller both give 404, before any
            // stylesheet lookup.
            if (pageName == null || !controller.handlePage(pageName, handlers, request)) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            // The response was already answered by a redirect, so nothing more is written.
            if (request.isRedirected()) {
                return;
            }
            String styleSheet = controller.getPageStyleSheet(pageName, req.getLocale(), "default");

            // Set before getWriter is called so the writer encodes in UTF-8.
            resp.setContentType("text/html; charset=UTF-8");
            TransformerFactory.newInstance().newTransformer(new StreamSource(new File(styleSheet)))
                .transform(new DOMSource(request.getXMLData().toDocument()), new StreamResult(resp.getWriter()));
        } catch (Exception e) {
            // Controller, stylesheet and transform failures all surface as ServletException.
            throw new ServletException(e);
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }
}
