/*
 * Rewrites a string one character at a time, swapping each character that has an entry in the map
 * for that entry and copying every other character unchanged.
 */
package quarotra.restaurant.pos;

import java.util.Map;

/**
 * Character-by-character replacement: each character found as a key of the map is replaced by
 * its value (which may be longer), any other character is kept.
 */
public class Strtr_java {

    public static String replaceStringUsingMap(String string, Map<String, String> map) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            // Lookups use one-character strings, so a map key longer than one character never
            // matches, and a null value counts as no entry.
            String c = String.valueOf(string.charAt(i));
            String replacement = map.get(c);
            sb.append(replacement != null ? replacement : c);
        }
        return sb.toString();
    }
}
