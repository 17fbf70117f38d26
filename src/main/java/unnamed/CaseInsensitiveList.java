package unnamed;

import java.util.ArrayList;

public final class CaseInsensitiveList extends ArrayList<String> {

    /**
     * Checks whether the list holds the given string, ignoring case.
     */
    @Override
    public final boolean contains(final Object o) { 

        // A non-String argument throws ClassCastException. Null is never found, even if the list
        // holds a null.
        String s = (String) o;

        for (String i : this) {

            if (s == null) {
                continue;
            }
            if (s.equalsIgnoreCase(i)) {
                return true;
            }
        }

        return false;
    }
}
