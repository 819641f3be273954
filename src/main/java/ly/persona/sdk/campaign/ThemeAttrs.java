/*
 * Holds a single constant, progressBarAttrs, an array of eleven int values.
 */
package ly.persona.sdk.campaign;

public final class ThemeAttrs {
    public static final int[] progressBarAttrs = {2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858,
            2130968859, 2130968860, 2130968861, 2130968862, 2130968863};
}
