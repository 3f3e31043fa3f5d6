/*
 * Keeps named key-value stores, each backed by a "<name>.xml" file in one directory, and caches
 * one store object per file. a() returns the cached store unless a commit has flagged it, restores
 * a leftover ".bak" copy, parses the file with e.a, and either refreshes the cached map or creates
 * and caches a new store. Callers change values through an editor that queues puts, removals and a
 * clear. commit() applies them under the class-wide LOCK, rewrites the file with a backup kept
 * until the write ends, and then notifies registered listeners outside the lock.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class d
{
  /**
   * Static, so one lock serialises cache lookups and commits across every instance of d and every
   * store.
   */
  private static final Object LOCK = new Object();

  private final Object directoryLock = new Object();
  private HashMap<File, XmlStore> stores = new HashMap<>();

  private File directory;

  public d(String directory)
  {
    if ((directory == null) || (directory.length() <= 0)) {
      throw new RuntimeException("Directory can not be empty");
    }
    this.directory = new File(directory);
  }

  private File fileIn(File dire, String sname) {
    // Names must be plain file names: "a/b" throws, which keeps every store file directly inside
    // the directory.
    if (sname.indexOf(File.separatorChar) >= 0) {
      throw new IllegalArgumentException("File " + sname + " contains a path separator");
    }

    return new File(dire, sname);
  }

  private File getDirectory() {
    synchronized (this.directoryLock) {
      return this.directory;
    }
  }

  private File storeFile(String name) {
    // For example, name "prefs" maps to "<directory>/prefs.xml".
    return fileIn(getDirectory(), name + ".xml");
  }

  public b a(String name, int mode)
  {
    File file = storeFile(name);

    XmlStore sp = null;

    HashMap map = null;
    synchronized (LOCK) {
      sp = this.stores.get(file);
      // An unflagged cached store is returned without touching the disk; once a commit has flagged
      // it, the file is read again below.
      if ((sp != null) && (!sp.isModified())) {
        return sp;
      }
    }
    // writeToFile deletes the backup only after a full write, so a backup found here means the
    // last write did not finish and it replaces the main file.
    File backup = backupFile(file);
    if (backup.exists()) {
      file.delete();
      backup.renameTo(file);
    }
    if ((file.exists()) && (file.canRead())) {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(file);
        // map stays null if the file is missing, unreadable or fails to parse.
        map = e.a(fis);
        fis.close();
      }
      catch (XmlPullParserException xpex) {
        // unparsable file: open it again and read its whole content
        try {
          fis.close();
          fis = new FileInputStream(file);
          fis.read(new byte[fis.available()]);
        }
        catch (Exception ignored) {
        }
        finally {
          if (fis != null) {
            try {
              fis.close();
            }
            catch (Throwable ignored) {
            }
          }
        }
      }
      catch (Exception exLoad) {
      }
      finally {
        if (fis != null) {
          try {
            fis.close();
          }
          catch (Throwable ignored) {
          }
        }
      }
    }
    synchronized (LOCK) {
      if (sp != null) {
        // setMap(null) is ignored, so a failed reload keeps the old values.
        sp.setMap(map);
      }
      else {
        // Checked again because another thread may have cached a store between the two locked
        // blocks; the first one cached is shared by all callers.
        sp = this.stores.get(file);
        if (null == sp) {
          sp = new XmlStore(file, mode, map);
          this.stores.put(file, sp);
        }
      }
    }

    return sp;
  }

  private static File backupFile(File file) {
    // "prefs.xml" becomes "prefs.xml.bak".
    return new File(file.getPath() + ".bak");
  }

  private static final class XmlStore
    implements b
  {
    private final File file;
    private final File backup;
    private final int mode;
    /**
     * Readers hold this object's monitor; commit replaces the contents while holding LOCK and the
     * editor's monitor.
     */
    private Map map;
    /**
     * Set by a successful commit and not cleared anywhere in this class, so from then on every a()
     * call for this file reloads it.
     */
    private boolean modified = false;

    private static final Object c = new Object();
    private WeakHashMap<b.b_2, Object> listeners;

    XmlStore(File file, int mode, Map map)
    {
      this.file = file;
      this.backup = d.backupFile(file);
      this.mode = mode;
      // A null map (no file or a failed parse) starts the store empty.
      this.map = (map != null ? map : new HashMap());
      this.listeners = new WeakHashMap<>();
    }

    @Override
    public boolean b()
    {
      if (this.file != null) {
        // True only while the backing file exists on disk at that moment.
        return new File(this.file.getAbsolutePath()).exists();
      }
      return false;
    }

    public void setModified(boolean dirty)
    {
      synchronized (this) {
        this.modified = dirty;
      }
    }

    public boolean isModified()
    {
      synchronized (this) {
        return this.modified;
      }
    }

    public void setMap(Map map)
    {
      if (map != null) {
        synchronized (this) {
          this.map = map;
        }
      }
    }

    @Override
    public Map<String, ?> getAll()
    {
      synchronized (this) {
        // Returns a shallow copy, so callers cannot change the store's map through it.
        return new HashMap(this.map);
      }
    }

    @Override
    public String getString(String key, String strDefault)
    {
      synchronized (this) {
        // Throws ClassCastException if the key holds a value that is not a String.
        String v = (String)this.map.get(key);
        return v != null ? v : strDefault;
      }
    }

    @Override
    public long getLong(String key, long lDefault)
    {
      synchronized (this) {
        // In memory, a value set through the editor's int overload is an Integer, and reading it
        // here fails this cast.
        Long v = (Long)this.map.get(key);
        return v != null ? v : lDefault;
      }
    }

    @Override
    public b.a a()
    {
      // Each call returns a new editor; nothing reaches the map until its commit().
      return new Editor();
    }

    private FileOutputStream openOutput(File file)
    {
      try {
        return new FileOutputStream(file);
      } catch (FileNotFoundException ex) {
      }
      // If the first open fails, only the immediate parent directory is created (mkdir, not
      // mkdirs) and the open is retried once; null means both attempts failed.
      File parent = file.getParentFile();
      if (!parent.mkdir()) {
        return null;
      }
      try {
        return new FileOutputStream(file);
      } catch (FileNotFoundException ex) {
      }
      return null;
    }

    private boolean writeToFile()
    {
      // The current file is renamed to the backup before writing. If a backup already exists, it
      // is the last good copy, so the main file is simply deleted.
      if (this.file.exists()) {
        if (!this.backup.exists()) {
          if (!this.file.renameTo(this.backup)) {
            return false;
          }
        }
        else {
          this.file.delete();
        }
      }
      FileOutputStream str = null;
      try
      {
        str = openOutput(this.file);

        if (str == null) {
          return false;
        }
        e.a(this.map, str);
        str.close();
        // The backup is removed only after the new file is fully written and closed.
        this.backup.delete();
      } catch (Exception ex) {
        if (str != null) {
          try {
            str.close();
          }
          catch (Throwable ignored) {
          }
        }
        // A partial file is deleted so the next load falls back to the surviving backup.
        if (this.file.exists()) {
          this.file.delete();
        }
        return false;
      }
      return true;
    }

    public final class Editor
      implements b.a
    {
      /**
       * Maps each key to its new value, or to the editor itself to mark a removal.
       */
      private final Map<String, Object> changes = new HashMap<>();

      private boolean clear = false;

      @Override
      public b.a a(String key, String value)
      {
        synchronized (this) {
          this.changes.put(key, value);
          return this;
        }
      }

      @Override
      public b.a a(String key, int value)
      {
        synchronized (this) {
          this.changes.put(key, value);
          return this;
        }
      }

      @Override
      public b.a a(String key, long value)
      {
        synchronized (this) {
          this.changes.put(key, value);
          return this;
        }
      }

      @Override
      public b.a a(String key, float value)
      {
        synchronized (this) {
          this.changes.put(key, value);
          return this;
        }
      }

      @Override
      public b.a a(String key, boolean value)
      {
        synchronized (this) {
          this.changes.put(key, value);
          return this;
        }
      }

      // marks the key for removal on commit
      @Override
      public b.a a(String key)
      {
        synchronized (this) {
          // The editor itself serves as the removal marker because no caller can pass it as a
          // value.
          this.changes.put(key, this);
          return this;
        }
      }

      // clears all stored values on commit
      @Override
      public b.a b()
      {
        synchronized (this) {
          this.clear = true;
          return this;
        }
      }

      @Override
      public boolean commit()
      {
        boolean hasListeners;
        List<String> declaredChanges = null;
        Set<b.b_2> keySet = null;
        boolean succeeded;
        synchronized (d.LOCK) {
          // The listener set is copied while LOCK is held, so notifying them later needs no lock.
          hasListeners = d.XmlStore.this.listeners.size() > 0;

          if (hasListeners) {
            declaredChanges = new ArrayList<>();
            keySet = new HashSet<>(d.XmlStore.this.listeners.keySet());
          }
          synchronized (this) {
            // Clear runs before the queued changes. An editor that calls b() and then puts "x"
            // ends with only "x" stored.
            if (this.clear) {
              d.XmlStore.this.map.clear();
              this.clear = false;
            }
            for (Map.Entry<String, Object> entry : this.changes.entrySet()) {
              String k = entry.getKey();
              Object v = entry.getValue();
              // Identity test against the removal marker put by a(String key).
              if (v == this) {
                d.XmlStore.this.map.remove(k);
              }
              else {
                d.XmlStore.this.map.put(k, v);
              }
              if (hasListeners) {
                // Each changed or removed key is recorded once; keys dropped only by the clear are
                // not reported.
                declaredChanges.add(k);
              }
            }
            // Emptied so the same editor can be reused for another batch.
            this.changes.clear();
          }

          // The map has already changed in memory whether or not this write succeeds.
          succeeded = d.XmlStore.this.writeToFile();
          if (succeeded) {
            d.XmlStore.this.setModified(true);
          }
        }

        if (hasListeners) {
          // Runs outside LOCK, so a listener may open or edit stores. It also runs after a failed
          // write, and each listener gets one call per recorded key.
          for (int i = declaredChanges.size() - 1; i >= 0; i--) {
            String declaredChange = declaredChanges.get(i);
            for (b.b_2 listener : keySet) {
              if (listener != null) {
                listener.a(d.XmlStore.this, declaredChange);
              }
            }
          }
        }
        return succeeded;
      }
    }
  }
}
