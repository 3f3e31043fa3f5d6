/*
 * Checks the XML-backed store through a fresh d on a temporary folder. Each open builds a new d,
 * so every read goes back to the file rather than to memory, and each test pins one rule: types
 * survive a round trip, removal and clearing, backup recovery, and argument checks.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private b open(String name) {
        return new d(folder.getRoot().getPath()).a(name, 0);
    }

    @Test
    public void commitIsReadBackWithEachTypeKept() {
        // Before the first commit, b() reports that the store's file does not exist.
        assertFalse(open("s").b());
        assertTrue(open("s").a().a("str", "x <&> y").a("int", 7).a("long", 1L << 40)
                .a("float", 1.5f).a("bool", true).commit());

        b store = open("s");
        assertTrue(store.b());
        Map<String, ?> all = store.getAll();
        assertEquals("x <&> y", store.getString("str", null));
        assertEquals(1L << 40, store.getLong("long", 0));
        // The boxed Integer 7 equals 7 only if the Integer tag was kept, since a Long 7 would not
        // be equal.
        assertEquals(7, all.get("int"));
        assertEquals(1.5f, all.get("float"));
        assertEquals(true, all.get("bool"));
        assertEquals(5, all.size());
    }

    @Test
    public void removeAndClearBeforePuts() {
        open("s").a().a("a", "1").a("b", "2").a("c", "3").commit();
        // Here a(key) with one argument removes a key, unlike the two-argument puts.
        open("s").a().a("a").commit();
        assertEquals("{b=2, c=3}", open("s").getAll().toString());

        // b() follows the put in this chain, yet d=4 is expected to survive, so a clear must apply
        // before the puts when the edit is committed.
        open("s").a().a("d", "4").b().commit();
        assertEquals("{d=4}", open("s").getAll().toString());
        assertEquals("none", open("s").getString("b", "none"));
    }

    @Test
    public void leftoverBackupReplacesTheFile() throws Exception {
        open("s").a().a("k", "old").commit();
        File file = new File(folder.getRoot(), "s.xml");
        // Leaves a store.xml.bak beside a truncated s.xml, and the read is expected to return the
        // backup's value.
        assertTrue(file.renameTo(new File(folder.getRoot(), "s.xml.bak")));
        try (FileWriter partial = new FileWriter(file)) {
            partial.write("<map><String name=\"k\">par");
        }
        assertEquals("old", open("s").getString("k", null));
    }

    @Test
    public void emptyDirectoryAndPathInNameAreRefused() {
        assertThrows(RuntimeException.class, () -> new d(""));
        // The store name must not contain a path separator.
        assertThrows(IllegalArgumentException.class, () -> open("x" + File.separator + "y"));
    }
}
