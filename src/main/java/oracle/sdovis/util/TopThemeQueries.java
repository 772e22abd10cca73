/*
 * Keeps up to 20 of the slowest theme queries, in a static list sorted from slowest to fastest.
 * add, reset and reportAsXML all lock on the class, so threads recording queries and a thread
 * writing the report always see the same list. The report writes each entry as one element, with
 * its time and escaped names as attributes and the escaped query text as its content.
 */
package oracle.sdovis.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the slowest theme queries seen since the last reset, for the monitoring report.
 */
public class TopThemeQueries {
    private static final int MAX_ENTRIES = 20;

    private static class Entry {
        long time;
        String theme, dataSource, query, comment;
    }

    private static final List<Entry> entries = new ArrayList<Entry>();

    // Records one query that took the given time (ms); only the slowest ones are kept.
    public static synchronized void add(long time, String theme, String dataSource,
                                        String query, String comment) {
        // With the list full, a query no slower than the last kept entry is dropped at once, and
        // on a tie the entry already kept stays: with 20 entries ending at 150 ms, a new 150 ms
        // query returns here.
        if (entries.size() >= MAX_ENTRIES && entries.get(entries.size() - 1).time >= time)
            return;
        Entry e = new Entry();
        e.time = time;
        e.theme = theme;
        e.dataSource = dataSource;
        e.query = query;
        e.comment = comment;
        entries.add(e);
        // Re-sorting after each add keeps the slowest query first, so the trim below always
        // removes the fastest ones.
        Collections.sort(entries, new Comparator<Entry>() {
            public int compare(Entry a, Entry b) {
                return Long.compare(b.time, a.time);
            }
        });
        while (entries.size() > MAX_ENTRIES)
            entries.remove(entries.size() - 1);
    }

    public static synchronized void reset() {
        entries.clear();
    }

    public static synchronized String reportAsXML() {
        StringBuilder sb = new StringBuilder("<top_theme_queries>\n");
        for (Entry e : entries) {
            sb.append("  <query time_ms=\"").append(e.time)
              .append("\" theme=\"").append(escape(e.theme))
              .append("\" data_source=\"").append(escape(e.dataSource))
              .append("\" comment=\"").append(escape(e.comment)).append("\">")
              .append(escape(e.query)).append("</query>\n");
        }
        return sb.append("</top_theme_queries>").toString();
    }

    private static String escape(String s) {
        // A null field becomes an empty attribute or an empty element.
        if (s == null)
            return "";
        // The ampersand is replaced first; otherwise the ampersands of the entities added after it
        // would be escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
