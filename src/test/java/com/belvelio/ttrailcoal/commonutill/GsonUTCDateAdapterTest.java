/*
 * Checks that GsonUTCDateAdapter reads UTC timestamps with or without milliseconds, gives null for
 * a non-UTC offset instead of throwing, and always writes milliseconds.
 */
package com.belvelio.ttrailcoal.commonutill;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GsonUTCDateAdapterTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create();

    @Test
    public void readsUtcWithOrWithoutMillisecondsAndWritesWithThem() {
        assertEquals(1767225600123L, gson.fromJson("\"2026-01-01T00:00:00.123Z\"", Date.class).getTime());
        assertEquals(1767225600000L, gson.fromJson("\"2026-01-01T00:00:00Z\"", Date.class).getTime());
        // A timestamp with a +05:30 offset is not read as UTC; it yields null.
        assertNull(gson.fromJson("\"2026-01-01T00:00:00+05:30\"", Date.class));
        assertEquals("\"2026-01-01T00:00:00.123Z\"", gson.toJson(new Date(1767225600123L)));
    }
}
