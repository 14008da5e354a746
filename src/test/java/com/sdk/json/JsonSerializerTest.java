/*
 * Serializes the nested Report class with JsonSerializer.toJson and reads the result back with
 * org.json to check which fields appear and how list items are written.
 */
package com.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sdk.Unicorn.base.framework.bean.KInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonSerializerTest {
    static class Report {
        /**
         * Static, and expected to be left out of the JSON.
         */
        private static final long serialVersionUID = 1L;
        private String name = "r1";
        private int count = 2;
        /**
         * Null and left out of the output, while none, also null, becomes an empty array.
         */
        private String missing;
        /**
         * Mixes a KInfo, which expands to an object with key v, and a plain string that is kept as
         * it is.
         */
        private ArrayList<Object> items = new ArrayList<>(Arrays.asList(new KInfo("a", "1"), "plain"));
        private ArrayList<String> none;
    }

    /** D12: declared fields become JSON; KInfo list items expand. */
    @Test
    public void declaredFieldsBecomeJsonAndKInfoListItemsExpand() throws Exception {
        JSONObject json = new JSONObject(JsonSerializer.toJson(new Report()));
        assertEquals("r1", json.getString("name"));
        assertEquals(2, json.getInt("count"));
        assertFalse(json.has("missing"));
        assertFalse(json.has("serialVersionUID"));
        assertEquals("1", json.getJSONArray("items").getJSONObject(0).getString("v"));
        assertEquals("plain", json.getJSONArray("items").getString(1));
        assertEquals(0, json.getJSONArray("none").length());
        assertNull(JsonSerializer.toJson(null));
    }
}
