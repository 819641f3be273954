/*
 * A mutable pair of strings, both null until set.
 */
package ly.persona.sdk.campaign;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue() {
    }
}
