/*
 * Matches only the exact content scheme. Null, file and http URIs give false, and the comparison
 * is case-sensitive.
 */
package uriutil;

import android.content.ContentResolver;
import android.net.Uri;

public class UriUtils {
    public static boolean isContentUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }
}
