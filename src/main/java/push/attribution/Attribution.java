/*
 * Lists the attribution states and turns text into one of them, while the is-methods test which
 * state a value holds; isAttributed is true for DIRECT or INDIRECT only.
 */
package push.attribution;

public enum Attribution {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED,
    DISABLED;

    /**
     * Matching ignores case, so "direct" gives DIRECT; null, empty or unmatched text gives
     * UNATTRIBUTED, and the result is never null.
     */
    public static Attribution parse(String value) {
        if (value == null || value.isEmpty()) {
            return Attribution.UNATTRIBUTED;
        }
        for (Attribution attribution : Attribution.values()) {
            if (attribution.name().equalsIgnoreCase(value)) {
                return attribution;
            }
        }
        return Attribution.UNATTRIBUTED;
    }

    /**
     * Whether attributed directly or indirectly
     */
    public boolean isAttributed() {
        return this.isDirect() || this.isIndirect();
    }

    public boolean isDirect() {
        return this.equals(Attribution.DIRECT);
    }

    public boolean isDisabled() {
        return this.equals(Attribution.DISABLED);
    }

    public boolean isIndirect() {
        return this.equals(Attribution.INDIRECT);
    }

    public boolean isUnattributed() {
        return this.equals(Attribution.UNATTRIBUTED);
    }
}
