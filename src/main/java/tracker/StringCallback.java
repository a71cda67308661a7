/*
 * Single-method callback through which a caller receives one string of content.
 */
package tracker;

public interface StringCallback {
    void accept(String content);
}
