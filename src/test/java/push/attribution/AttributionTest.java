/*
 * Plain JUnit tests of Attribution and MessageType parsing that need no Android runtime.
 */
package push.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttributionTest {

    @Test
    public void parseIgnoresCaseAndFallsBackToUnattributed() {
        // parse ignores case, so lowercase direct and mixed-case Disabled both match. Unknown
        // text, empty and null all fall back to UNATTRIBUTED.
        assertEquals(Attribution.DIRECT, Attribution.parse("direct"));
        assertEquals(Attribution.DISABLED, Attribution.parse("Disabled"));
        assertEquals(Attribution.UNATTRIBUTED, Attribution.parse("sideways"));
        assertEquals(Attribution.UNATTRIBUTED, Attribution.parse(""));
        assertEquals(Attribution.UNATTRIBUTED, Attribution.parse(null));
    }

    @Test
    public void predicates() {
        // Only DIRECT and INDIRECT count as attributed. UNATTRIBUTED and DISABLED each have a
        // predicate of their own.
        assertTrue(Attribution.DIRECT.isAttributed());
        assertTrue(Attribution.INDIRECT.isAttributed());
        assertTrue(Attribution.INDIRECT.isIndirect());
        assertFalse(Attribution.UNATTRIBUTED.isAttributed());
        assertTrue(Attribution.UNATTRIBUTED.isUnattributed());
        assertFalse(Attribution.DISABLED.isAttributed());
        assertTrue(Attribution.DISABLED.isDisabled());
    }

    @Test
    public void messageTypeRoundTripIsCaseSensitive() {
        // Every type parses back from its own toString.
        for (MessageType type : MessageType.values()) {
            assertEquals(type, MessageType.fromString(type.toString()));
        }
        // fromString is exact: lowercase iam gives IAM, but uppercase IAM, empty and null all
        // default to NOTIFICATION.
        assertEquals(MessageType.IAM, MessageType.fromString("iam"));
        assertEquals(MessageType.NOTIFICATION, MessageType.fromString("IAM"));
        assertEquals(MessageType.NOTIFICATION, MessageType.fromString(""));
        assertEquals(MessageType.NOTIFICATION, MessageType.fromString(null));
    }
}
