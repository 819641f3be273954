/*
 * Helpers that start a StringBuilder from a string and append any number of values to it,
 * returning the text.
 */
package ly.persona.sdk.text;

public final class StringBuilders {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static String join(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
