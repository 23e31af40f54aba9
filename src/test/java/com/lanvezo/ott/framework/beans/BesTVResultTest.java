/*
 * Covers the bean and utility layer. It tests how BesTVResult.convert turns an HTTP result into
 * codes, a message and a filled result object, and how JsonUtils grades a response as parsed,
 * complete and OK. It also covers BeanUtils.copyBean's rules, cursor reads through DBUtils with
 * missing columns and empty cursors, and the fallbacks of the string conversions in utils.
 */
package com.lanvezo.ott.framework.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.aidl.SubsProduct;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.Product;
import com.lanvezo.ott.framework.utils.BeanUtils;
import com.lanvezo.ott.framework.utils.DBUtils;
import com.lanvezo.ott.framework.utils.JsonUtils;
import com.lanvezo.ott.framework.utils.utils;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BesTVResultTest {

    /**
     * A null json leaves the JSON result null; the message "http <code>" is what convert reports
     * when it falls back to the HTTP fields.
     */
    private static BesTVHttpResult http(int code, String json) {
        BesTVHttpResult src = new BesTVHttpResult();
        src.setResultCode(code);
        src.setResultMsg("http " + code);
        src.setJsonResult(json == null ? null : JsonUtils.checkJsonValid(json));
        return src;
    }

    @Test
    public void convertReadsTheBodyOnlyForCode0OrMinus98() {
        String json = "{\"Response\":{\"Header\":{\"RC\":7,\"RM\":\"inner\"},"
                + "\"Body\":{\"ServiceAddress\":\"http://s\",\"Other\":1}}}";
        BesTVResult ok = new BesTVResult();
        ModuleServiceInfo info = new ModuleServiceInfo();
        // -98 is treated like 0: retCode keeps the HTTP code while the inner header's RC and RM
        // become resultCode and message, and Body fields fill the object by name, here
        // ServiceAddress.
        BesTVHttpResult src = http(-98, json);
        ok.convert(src, info);
        assertEquals(-98, ok.getRetCode());
        assertEquals(7, ok.getResultCode());
        assertEquals("inner", ok.getResultMsg());
        assertSame(info, ok.getResultObj());
        assertEquals("http://s", info.getServiceAddress());
        assertSame(src, ok.getHttpResult());

        BesTVResult noObj = new BesTVResult();
        // With a null target the header is still read, but no object is set.
        noObj.convert(http(0, json), null);
        assertEquals(7, noObj.getResultCode());
        assertNull(noObj.getResultObj());

        BesTVResult failed = new BesTVResult();
        // Any other code skips the body: resultCode and message come from the HTTP result and no
        // object is set.
        failed.convert(http(500, json), new ModuleServiceInfo());
        assertEquals(500, failed.getResultCode());
        assertEquals("http 500", failed.getResultMsg());
        assertNull(failed.getResultObj());
        assertFalse(failed.isSuccessed());

        BesTVResult none = new BesTVResult();
        // A null source leaves retCode at -1 and no HTTP result stored.
        none.convert(null, null);
        assertEquals(-1, none.getRetCode());
        assertNull(none.getHttpResult());
    }

    @Test
    public void checkJsonValidTellsParsedFromCompleteAndOk() {
        // Unparsable text is invalid with retCode -1; JSON without Response.Header is valid but
        // not completed; a header with RC 0 is OK even without a Body, whose object is then null;
        // a nonzero RC is kept as retCode.
        JsonResult invalid = JsonUtils.checkJsonValid("not json");
        assertFalse(invalid.isValid());
        assertEquals(-1, invalid.getRetCode());

        JsonResult incomplete = JsonUtils.checkJsonValid("{\"Response\":{}}");
        assertTrue(incomplete.isValid());
        assertFalse(incomplete.isCompleted());

        JsonResult noBody = JsonUtils.checkJsonValid("{\"Response\":{\"Header\":{\"RC\":0,\"RM\":\"ok\"}}}");
        assertTrue(noBody.isCompleted());
        assertTrue(noBody.isRetOK());
        assertNull(noBody.getObj());

        JsonResult refused = JsonUtils.checkJsonValid("{\"Response\":{\"Header\":{\"RC\":-3,\"RM\":\"no\"},\"Body\":{}}}");
        assertFalse(refused.isRetOK());
        assertEquals(-3, refused.getRetCode());
    }

    @Test
    public void copyBeanCopiesSharedNamesButNotNullsOrExceptions() {
        SubsProduct src = new SubsProduct();
        src.setProductCode("P1");
        src.setPrice(30);
        Product desc = new Product();
        desc.setProductName("kept");
        // price is in the skip list, so it stays 0; productName is null in the source and so is
        // not copied, leaving "kept".
        BeanUtils.copyBean(src, desc, new String[] {"price"});
        assertEquals("P1", desc.getProductCode());
        assertEquals("kept", desc.getProductName());
        assertEquals(0, desc.getPrice());
        // A null source is a no-op rather than an error.
        BeanUtils.copyBean(null, desc, null);
        assertEquals("P1", desc.getProductCode());

        Flag on = new Flag();
        on.setFree(true);
        Flag copy = new Flag();
        // A Boolean getter named isX is still matched with its setter, so TRUE is copied.
        BeanUtils.copyBean(on, copy, null);
        assertEquals(Boolean.TRUE, copy.isFree());
    }

    /** A Boolean wrapper field read through its isX getter. */
    public static class Flag {
        private Boolean free;

        public Boolean isFree() {
            return free;
        }

        public void setFree(Boolean free) {
            this.free = free;
        }
    }

    @Test
    public void cursorReadsGiveNullZeroOrTheDefaultWhenMissing() {
        MatrixCursor c = new MatrixCursor(new String[] {"A", "B"});
        // Column A holds a numeric string and B a non-numeric one.
        c.addRow(new Object[] {"3", "x"});
        c.moveToFirst();
        assertEquals("3", DBUtils.getString(c, "A"));
        // A missing column reads as null, a non-numeric value as 0, and for booleans "3" reads as
        // true while a missing column gives the default passed in.
        assertNull(DBUtils.getString(c, "Z"));
        assertEquals(3, DBUtils.getStringToInt(c, "A"));
        assertEquals(0, DBUtils.getStringToInt(c, "B"));
        assertTrue(DBUtils.getStringToBoolean(c, "A", false));
        assertTrue(DBUtils.getStringToBoolean(c, "Z", true));
        MatrixCursor empty = new MatrixCursor(new String[] {"A"});
        // On an empty cursor moveToFirst fails, and the read returns null instead of throwing.
        empty.moveToFirst();
        assertNull(DBUtils.getString(empty, "A"));
    }

    @Test
    public void stringConversionsFallBackToTheirDefaults() {
        // Blank or unparsable text gives the default; stringToBoolean reads numbers, so "2" is
        // true and "true" is false; stringToByteArray writes the platform-default bytes from the
        // offset and returns how many it wrote.
        assertEquals(12, utils.stringToInt("12"));
        assertEquals(5, utils.stringToInt(" ", 5));
        assertEquals(5, utils.stringToInt("x", 5));
        assertTrue(utils.stringToBoolean("2"));
        assertFalse(utils.stringToBoolean("true"));
        assertTrue(utils.stringToBoolean("0", true));
        assertEquals(9L, utils.stringToLong("9"));
        byte[] bytes = new byte[16];
        byte[] text = "中文a".getBytes();
        assertEquals(text.length, utils.stringToByteArray("中文a", bytes, 1));
        assertArrayEquals(text, Arrays.copyOfRange(bytes, 1, 1 + text.length));
    }
}
