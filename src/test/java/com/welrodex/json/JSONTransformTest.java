/*
 * Pins how JSONTransform.jsonToMap shapes its output: nested objects become maps, arrays become
 * maps keyed by index, scalars become strings, and broken or bracketless input gives null or an
 * empty map.
 */
package com.welrodex.json;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONTransformTest {
    private final JSONTransform transform = JSONTransform.getInstance();

    @Test
    public void nestedObjectWithArrayBecomesNestedMaps() {
        Map<String, Object> map = transform.jsonToMap(" {\"a\": {\"list\": [1, true, {\"x\": \"y\"}]}, \"n\": 2.5} ");
        Map<?, ?> list = (Map<?, ?>) ((Map<?, ?>) map.get("a")).get("list");
        // Array elements are keyed by position as strings, so 1 sits under "0" and becomes "1".
        assertEquals("1", list.get("0"));
        assertEquals("true", list.get("1"));
        assertEquals("y", ((Map<?, ?>) list.get("2")).get("x"));
        assertEquals("2.5", map.get("n"));
    }

    @Test
    public void malformedGivesNullAndNoBracketGivesEmptyMap() {
        // A truncated object or array returns null instead of throwing.
        assertNull(transform.jsonToMap("{\"a\": "));
        assertNull(transform.jsonToMap("[1, 2"));
        // Text with no bracket returns an empty map, not null.
        assertTrue(transform.jsonToMap("plain").isEmpty());
    }
}
