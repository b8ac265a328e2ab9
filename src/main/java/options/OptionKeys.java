/*
 * Declares one Glide option key as memory-only, so it never becomes part of a disk cache key.
 */
package options;

import com.bumptech.glide.load.Option;

public class OptionKeys {
    // No default: Options.get gives null until a caller sets it.
    public static final Option<Long> TIMEOUT = Option.memory("options.OptionKeys.TIMEOUT");
}
