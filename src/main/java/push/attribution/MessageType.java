/*
 * Names two message kinds by their lowercase text; fromString maps text back to a kind, and
 * toString returns that text.
 */
package push.attribution;

public enum MessageType {
    IAM("iam"),
    NOTIFICATION("notification");

    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive, so "IAM", null, empty or unknown text all fall back to
     * NOTIFICATION.
     */
    public static MessageType fromString(String value) {
        if (value == null || value.isEmpty()) {
            return MessageType.NOTIFICATION;
        }
        for (MessageType type : values()) {
            if (type.matches(value)) {
                return type;
            }
        }
        return MessageType.NOTIFICATION;
    }

    public boolean matches(String value) {
        return this.value.equals(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
