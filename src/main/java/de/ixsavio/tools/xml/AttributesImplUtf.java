/*
 * Escapes attribute values before they are stored: addAttribute runs each value through xmlEscape,
 * which returns an empty string for null or whitespace-only input. It returns the input unchanged
 * when no character is flagged, and otherwise rebuilds it using sgmlEntity.
 */
package de.ixsavio.tools.xml;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Helper class um XML Attribute UTF Konform zu machen
 */
public class AttributesImplUtf extends AttributesImpl {
    private static final String okChars = "\r\n\t";

    protected static boolean needsEscape(char c) {
        return c < 'a' || (c > 'z' && c < 'A') || (c > 'Z' && c < '0') || (c > '9' && okChars.indexOf(c) < 0);
    }

    private static final boolean isEmpty(String string) {
        if (string == null) {
            return true;
        }
        return string.length() == 0;
    }

    /**
     * Any character at or below the space code point, control characters included, counts as
     * blank, so " \t" gives true.
     */
    private static final boolean isAlmostEmpty(String string) {
        if (isEmpty(string)) {
            return true;
        }
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) > ' ') {
                return false;
            }
        }
        return true;
    }

    public static String xmlEscape(String s) {
        if (isAlmostEmpty(s)) {
            return "";
        }

        boolean bNeedEscape = false;
        // The scan stops at the first flagged character; if none is found, the original instance
        // is returned without building a copy.
        for (int i = 0; i < s.length() && !bNeedEscape; i++) {
            bNeedEscape = needsEscape(s.charAt(i));
        }
        if (!bNeedEscape) {
            return s;
        }

        // Initial capacity is 120% of the input length, so 10 characters give 12; the buffer grows
        // when entities need more room.
        StringBuffer result = new StringBuffer(((s.length() * 6) / 5));
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String esc = sgmlEntity(c);
            if (esc == null) {
                result.append(c);
            } else {
                result.append(esc);
            }
        }
        return result.toString();

    }// end of xmlEscape;

    private static String toSgmlEncoding(char c) {

        // For example, '<' (code 60) gives "&#60;".
        return (c == '\t' && c == '\n' && c == '\r') ? "?" : ("&#" + ((int) c) + ";");
    }

    /**
     * ASCII letters, digits, CR, LF and tab pass through. Every other character becomes a decimal
     * character reference, e.g. ' ' gives "&#32;" and '&' gives "&#38;".
     */
    private static String sgmlEntity(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '\n' || c == '\r'
                || c == '\t') {
            return null;
        }

        return toSgmlEncoding(c);

    }

    @Override()
    public void addAttribute(String uri, String localName, String qName, String type, String value) {
        // Escaping happens before the superclass stores the value, so later reads of the value
        // return the escaped text.
        super.addAttribute(uri, localName, qName, type, xmlEscape(value));
    }

}// end of AttributesImplUtf;
