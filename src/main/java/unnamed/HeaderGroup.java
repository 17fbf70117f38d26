/*
 * Keeps header fields in the order they were added and also indexes them by lower-cased name.
 * Lookups therefore ignore case, while iteration keeps insertion order. addHeader updates both
 * structures, and getFirstHeader returns the earliest field whose name matches.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HeaderGroup
        implements Iterable {

    private final List headers = new LinkedList();
    private final Map headersByName = new HashMap();

    public final HeaderField getFirstHeader(String name) {
        HeaderField header = null;
        // A null name, or a name never added, gives null. After adding Content-Type and then
        // content-type, getFirstHeader("CONTENT-TYPE") returns the first one.
        if (name != null) {
            String key = name.toLowerCase(Locale.US);
            List list = (List) headersByName.get(key);
            if (list != null && !list.isEmpty()) {
                header = (HeaderField) list.get(0);
            }
        }
        return header;
    }

    public final void addHeader(HeaderField header) {
        // Null headers are ignored; duplicates are kept and appended to both lists.
        if (header == null) return;
        // Locale.US yields the same key on every device locale, matching the key getFirstHeader
        // builds.
        String s = header.name.toLowerCase(Locale.US);
        List list = (List) headersByName.get(s);
        if (list == null) {
            list = new LinkedList();
            headersByName.put(s, list);
        }
        list.add(header);
        headers.add(header);
    }

    @Override
    public final Iterator iterator() {
        return Collections.unmodifiableList(headers).iterator();
    }

    @Override
    public final String toString() {
        return headers.toString();
    }
}
