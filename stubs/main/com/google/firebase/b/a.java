package com.google.firebase.b;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.c.b;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (shrunk name). There is no config server here: values come
 * from the app's defaults XML; a fetch takes those as the server's values and completes at once,
 * and activating makes the fetched values the active ones.
 */
public class a {

    private static a instance;

    private final Map<String, String> defaults = new HashMap<String, String>();
    private final Map<String, String> fetched = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();
    private g settings;

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(g settings) {
        this.settings = settings;
    }

    /** Reads the defaults from an XML resource of &lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt; pairs. */
    public void a(int xmlRes) {
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlRes);
        try {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults " + xmlRes, e);
        } finally {
            parser.close();
        }
    }

    /** Fetches the values, which stay pending until activated; cacheExpiration has no use here. */
    public b a(long cacheExpiration) {
        fetched.clear();
        fetched.putAll(defaults);
        return new b(true);
    }

    /** Activates the fetched values. */
    public boolean b() {
        active.putAll(fetched);
        return !fetched.isEmpty();
    }

    public long a(String key) {
        String value = b(key);
        return value.length() == 0 ? 0L : Long.parseLong(value);
    }

    public String b(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean c(String key) {
        return Boolean.parseBoolean(b(key));
    }
}
