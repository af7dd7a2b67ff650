/*
 * Unit tests of Option's defaults and count rules as fastjson fills it from JSON, run without
 * Android.
 */
package com.pritatec.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class OptionTest {

    @Test
    public void countRangeDefaultsToEveryCount() {
        Option every = JSON.parseObject("{\"type\": \"banner\"}", Option.class);
        for (int count = 0; count < 5; count++)
            assertTrue(every.isCounterEnabled(count));
        // Integer.MAX_VALUE is the default last_count itself, so the range includes it; with
        // first_count 0 the subtraction cannot overflow.
        assertTrue(every.isCounterEnabled(Integer.MAX_VALUE));

        Option ranged = JSON.parseObject("{\"first_count\": 1, \"step\": 2, \"last_count\": 5}", Option.class);
        StringBuilder enabled = new StringBuilder();
        // Traced for counts 0 to 8: only 1, 3 and 5 lie in range on the step, and 7 is past
        // last_count 5, so the pattern is .x.x.x...
        for (int count = 0; count < 9; count++)
            enabled.append(ranged.isCounterEnabled(count) ? 'x' : '.');
        assertEquals(".x.x.x...", enabled.toString());
    }

    @Test
    public void reloadAndTraceKeyRules() {
        // Empty JSON keeps every field at its default: reloads 0, value null.
        Option plain = JSON.parseObject("{}", Option.class);
        assertFalse(plain.isReloadAble());
        assertTrue(plain.visible);
        assertEquals("event_id", plain.getTraceKey("event_id"));
        // Each reload key alone, set to 1, is enough.
        for (String reload : new String[] { "open_reload", "close_reload", "error_reload" })
            assertTrue(JSON.parseObject("{\"" + reload + "\": 1}", Option.class).isReloadAble());
        assertEquals("key", JSON.parseObject("{\"value\": \"key\"}", Option.class).getTraceKey("event_id"));
    }
}
