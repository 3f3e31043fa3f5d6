package com.ta.utdid2.b.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Puts the pairs of -Dstore.pairs=k=v,k=v into the store -Dstore.name in -Dstore.dir, commits, and
 * prints what a new d reads back from the same directory.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {
    @Test
    public void run() {
        String dir = System.getProperty("store.dir");
        String name = System.getProperty("store.name");
        b.a editor = new d(dir).a(name, 0).a();
        // An unset store.pairs still gives one pair, "" with value "". The limit of 2 keeps any
        // later '=' inside the value.
        for (String pair : System.getProperty("store.pairs", "").split(",")) {
            String[] kv = pair.split("=", 2);
            editor.a(kv[0], kv.length > 1 ? kv[1] : "");
        }
        System.out.println("commit: " + editor.commit());
        System.out.println("read back: " + new d(dir).a(name, 0).getAll());
    }
}
