/*
 * A fixed switch whose method returns false on every call.
 */
package text.appearance;

public class VersionCheck {
    // Fonts are fetched asynchronously unless this says otherwise.
    public static boolean isSynchronousLoadEnabled() {
        return false;
    }
}
