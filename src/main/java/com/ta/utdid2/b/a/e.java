/*
 * Turns a store's XML file into a map of typed values and back. The reader a(InputStream) rebuilds
 * each entry from its tag, and the writer a(Map, OutputStream) names each element after its
 * value's class, so the two agree on String, Integer, Long, Float and Boolean.
 */
package com.ta.utdid2.b.a;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes one store's XML file: a map element holding one element per entry, named by
 * the value's type (String, Integer, Long, Float, Boolean), with the key as its name attribute and
 * the value as its text.
 */
class e
{
  static HashMap a(InputStream in) throws XmlPullParserException, IOException
  {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(in, "UTF-8");
    HashMap<String, Object> map = new HashMap<>();
    // Only start tags matter, because nextText below consumes each entry's text and its end tag.
    for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
      if (type != XmlPullParser.START_TAG) {
        continue;
      }
      String tag = parser.getName();
      // Depth 1 is the root element, which must be map and carries no value itself.
      if (parser.getDepth() == 1) {
        if (!"map".equals(tag)) {
          throw new XmlPullParserException("Not a store file: " + tag, parser, null);
        }
        continue;
      }
      String key = parser.getAttributeValue(null, "name");
      // A missing name attribute gives a null key, and an empty element gives empty text, which
      // the number parsers below reject with NumberFormatException.
      String text = parser.nextText();
      switch (tag) {
        case "String": map.put(key, text); break;
        case "Integer": map.put(key, Integer.valueOf(text)); break;
        case "Long": map.put(key, Long.valueOf(text)); break;
        case "Float": map.put(key, Float.valueOf(text)); break;
        case "Boolean": map.put(key, Boolean.valueOf(text)); break;
        default: throw new XmlPullParserException("Unknown value type " + tag, parser, null);
      }
    }
    return map;
  }

  static void a(Map map, OutputStream out) throws IOException
  {
    XmlSerializer serializer = Xml.newSerializer();
    serializer.setOutput(out, "UTF-8");
    serializer.startDocument("UTF-8", true);
    serializer.startTag(null, "map");
    for (Object o : map.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      // Null values are skipped, so a key set to null is absent on the next read.
      if (entry.getValue() == null) {
        continue;
      }
      // For example, 1L << 40 is written under the tag Long. A value of any other class gets its
      // own class name as the tag, which the reader then throws on as an unknown type.
      String tag = entry.getValue().getClass().getSimpleName();
      serializer.startTag(null, tag);
      // Every key must be a String, or this cast fails.
      serializer.attribute(null, "name", (String) entry.getKey());
      serializer.text(entry.getValue().toString());
      serializer.endTag(null, tag);
    }
    serializer.endTag(null, "map");
    serializer.endDocument();
    out.flush();
  }
}
