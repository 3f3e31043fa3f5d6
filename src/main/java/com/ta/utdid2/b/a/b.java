package com.ta.utdid2.b.a;

import java.util.Map;

/**
 * One key-value store kept in an XML file; d hands these out.
 */
public interface b
{
  // whether the store's file exists
  boolean b();

  Map<String, ?> getAll();

  String getString(String key, String strDefault);

  long getLong(String key, long lDefault);

  // a new editor
  b.a a();

  interface a
  {
    b.a a(String key, String value);

    b.a a(String key, int value);

    b.a a(String key, long value);

    b.a a(String key, float value);

    b.a a(String key, boolean value);

    // remove
    b.a a(String key);

    // clear
    b.a b();

    /**
     * Nothing reaches the file before commit. StoreTest shows that removes and clear apply before
     * the puts, whatever order they were called in.
     */
    boolean commit();
  }

  interface b_2
  {
    void a(b store, String key);
  }
}
