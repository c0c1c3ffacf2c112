/*
 * Runs PageServlet in an embedded Jetty server on a free local port and requests pages over HTTP.
 * A normal page renders HTML with the user's text escaped, and an unknown page answers 404. A page
 * whose handler throws redirects to ErrorPage. The session cookie from that redirect lets the next
 * request see the stored exception, which then shows as a list item.
 */
package com.i2.webdriver.rwadmin.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PageServletTest {
    private Server server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and base is read from the started server, so
        // the test assumes no port number.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(PageServlet.class, "/page");
        server.setHandler(context);
        server.start();
        // The server URI's trailing slash is removed so the servlet path joins without a double
        // slash.
        base = server.getURI().toString().replaceAll("/$", "") + "/page";
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static HttpURLConnection get(String url, String cookie) throws Exception {
        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        // Redirects are not followed, so the test sees the 302 and its Location itself.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Accept-Language", "en-US");
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }

    private static String body(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // has no token and gives an empty string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void servesPagesAndSendsFailuresToErrorPage() throws Exception {
        // The text is café & tea, URL-encoded as UTF-8; the page must show é as an entity and &
        // escaped.
        HttpURLConnection echo = get(base + "?page=Echo&text=caf%C3%A9+%26+tea", null);
        assertEquals(200, echo.getResponseCode());
        String html = body(echo);
        assertTrue(html, html.contains("<p id=\"echo\">caf&eacute; &amp; tea</p>"));
        assertTrue(html, html.contains("<span id=\"count\">Visits: 1</span>"));

        assertEquals(404, get(base + "?page=Nope", null).getResponseCode());

        HttpURLConnection fail = get(base + "?page=Fail", null);
        assertEquals(302, fail.getResponseCode());
        String location = fail.getHeaderField("Location");
        assertTrue(location, location.endsWith("/page?page=ErrorPage"));

        // Only the name=value part of Set-Cookie is sent back, enough to join the session in which
        // the exception was stored before the redirect.
        String cookie = fail.getHeaderField("Set-Cookie").split(";")[0];
        String error = body(get(location, cookie));
        // The handler's message is escaped, so its angle brackets appear as entities in the list
        // item.
        assertTrue(error, error.contains("<li>handler failed &lt;here&gt;</li>"));
    }
}
