/*
 * A single static slot that stays null until some screen assigns a path.
 */
package util;

public class UriUtils {
    /**
     * The path of the last saved recording, shown and shared by ShareActivity.
     */
    public static String savedPath;
}
