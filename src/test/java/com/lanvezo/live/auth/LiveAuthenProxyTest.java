/*
 * Checks live authentication against a local CDN token server stub. It covers the proxy's cached
 * token lookup, the uncached request, the numbered failure codes of a single request, and the
 * rules that build the play parameter string and expiry time from an answer. Each test gets a new
 * CdnAuthServer and a reset proxy singleton in setUp, and tearDown stops that server, so the
 * request counter starts at zero in each test. Failures the stub cannot produce run against a
 * throwaway HttpServer that gives the same fixed status and body for every path.
 */
package com.lanvezo.live.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.framework.beans.BesTVHttpResult;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.CdnAuthServer;

@RunWith(RobolectricTestRunner.class)
public class LiveAuthenProxyTest {
    private CdnAuthServer cdn;

    @Before
    public void setUp() throws Exception {
        cdn = new CdnAuthServer();
        // The proxy is a process-wide singleton that caches a token; without reset a token cached
        // by an earlier test would come back and the request counts below would be off.
        LiveAuthenProxy.getInstance().reset();
    }

    @After
    public void tearDown() {
        cdn.stop();
    }

    /**
     * The user id u1 and group g1 set here show up in the expected CDN token and play parameter
     * strings below.
     */
    private static UserProfile profile(String address, String token) {
        UserProfile p = new UserProfile();
        p.setPlaySrvAddress(address);
        p.setUserID("u1");
        p.setUserGroup("g1");
        p.setUserToken(token);
        return p;
    }

    /** A server of the test's own that answers every request with this status and text. */
    private static int requestAgainst(int status, String text) throws Exception {
        // Port 0 lets the OS pick a free port, read back through getAddress, so the test needs no
        // fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // The given status is sent with the exact body length, so a non-200 status or a
            // malformed body reaches LiveAuthenRequest unchanged.
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            // Only the result code is returned, since that is all reportsEachFailureWithItsCode
            // compares.
            return new LiveAuthenRequest(profile("http://127.0.0.1:" + server.getAddress().getPort(), "t1"))
                    .request().getRetCode();
        } finally {
            // Stopping in finally frees the port even when the request throws; delay 0 stops at
            // once.
            server.stop(0);
        }
    }

    @Test
    public void getsTheCdnTokenAndPlayParameters() {
        LiveAuthen auth = LiveAuthenProxy.getInstance().getLiveToken(profile(cdn.address(), "t1"));
        assertEquals(0, auth.getRetCode());
        assertEquals("cdn-u1-1", auth.getCDNToken());
        // The request id is the user id, a number and a one- or two-digit number joined by
        // underscores; the digits change per call, so a regex is used instead of equality.
        assertTrue(auth.getPlayParam(), auth.getPlayParam().matches("&requestid=u1_\\d+_\\d{1,2}&group=g1"));
        assertTrue(auth.isOK());
        assertFalse(auth.isExpired());
        // The expiry must fall between 58 and 60 minutes ahead; the lower bound leaves room for
        // the time the request took.
        long left = auth.getRetExpiredTime() - System.currentTimeMillis();
        assertTrue(left > 58 * 60 * 1000 && left <= 60 * 60 * 1000);
    }

    @Test
    public void asksAgainOnlyWhenTheCachedTokenIsMissingOrExpired() {
        UserProfile user = profile(cdn.address(), "t1");
        LiveAuthenProxy proxy = LiveAuthenProxy.getInstance();
        LiveAuthen first = proxy.getLiveToken(user);
        // A second getLiveToken returns the same cached object without asking the server, so the
        // counter stays at 1.
        assertSame(first, proxy.getLiveToken(user));
        assertEquals(1, cdn.requests.get());
        // getLiveTokenNoCache asks the server even with a valid token cached, giving a new object
        // and request 2.
        assertNotSame(first, proxy.getLiveTokenNoCache(user));
        assertEquals(2, cdn.requests.get());
        // After reset the cache is empty, so getLiveToken must ask again (3).
        proxy.reset();
        LiveAuthenProxy.getInstance().getLiveToken(user);
        assertEquals(3, cdn.requests.get());

        // The stub now hands out tokens that expired a minute ago; the uncached call makes request
        // 4, and for getLiveToken to make request 5 and return an expired token, that expired
        // token must have replaced the cached one.
        cdn.expireMillis = -60 * 1000;
        LiveAuthenProxy.getInstance().getLiveTokenNoCache(user);
        LiveAuthen expired = LiveAuthenProxy.getInstance().getLiveToken(user);
        assertTrue(expired.isExpired());
        assertEquals(5, cdn.requests.get());
    }

    @Test
    public void reportsEachFailureWithItsCode() throws Exception {
        // A non-200 HTTP status comes back as the code itself (503); a body that is not JSON gives
        // 1001, and valid JSON without a Body gives 1002.
        assertEquals(503, requestAgainst(503, "busy"));
        assertEquals(1001, requestAgainst(200, "not json"));
        assertEquals(1002, requestAgainst(200, "{\"Response\":{\"Header\":{\"RC\":0,\"RM\":\"ok\"}}}"));
        // An empty user token gives 1003, with isOK false while isV2Avaible stays true.
        LiveAuthen noToken = new LiveAuthenRequest(profile(cdn.address(), "")).request();
        assertEquals(1003, noToken.getRetCode());
        assertFalse(noToken.isOK());
        assertTrue(noToken.isV2Avaible());
        String address = cdn.address();
        // With the stub stopped, a request to its old address is expected to report 404.
        cdn.stop();
        assertEquals(404, new LiveAuthenRequest(profile(address, "t1")).request().getRetCode());
    }

    @Test
    public void playParamAndExpiryRules() {
        // Types, names and values are $-separated lists read position by position: a=x is kept as
        // given, the empty middle name is dropped, and type 1 turns r's value into a request id
        // built from the user id instead of z.
        LiveAuthenCore core = new LiveAuthenCore();
        assertEquals("", core.getPlayParam());
        core.setParamType("0$0$1");
        core.setParamName("a$$r");
        core.setParamValue("x$y$z");
        core.setUserId("u9");
        assertTrue(core.getPlayParam().matches("&a=x&r=u9_\\d+_\\d{1,2}"));

        // An unset or unparsable expire time reads as 0; "20300101120000" is read as
        // yyyyMMddHHmmss in the local time zone, matching GregorianCalendar's default.
        assertEquals(0, core.getExpiredTimeL());
        core.setExpireTime("bad");
        assertEquals(0, core.getExpiredTimeL());
        core.setExpireTime("20300101120000");
        assertEquals(new java.util.GregorianCalendar(2030, 0, 1, 12, 0).getTimeInMillis(), core.getExpiredTimeL());

        // no expiry in the answer: the token lives twelve hours
        BesTVHttpResult http = new BesTVHttpResult();
        http.setResultCode(0);
        http.setJsonResult(com.lanvezo.ott.framework.utils.JsonUtils.checkJsonValid(
                "{\"Response\":{\"Header\":{\"RC\":0,\"RM\":\"\"},\"Body\":{\"CDNToken\":\"c\",\"ParamType\":\"0\","
                        + "\"ParamName\":\"n\",\"ParamValue\":\"v\"}}}"));
        LiveAuthen auth = new LiveAuthen();
        // convertResult reads the Body of the parsed JSON; ParamType 0 gives the plain pair &n=v.
        auth.convertResult(http, "u1");
        assertEquals("&n=v", auth.getPlayParam());
        long left = auth.getRetExpiredTime() - System.currentTimeMillis();
        assertTrue(left > 11 * 3600 * 1000L && left <= 12 * 3600 * 1000L);
    }
}
