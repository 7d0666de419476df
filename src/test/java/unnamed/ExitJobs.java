package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import midlet.GameMIDlet;

import org.microemu.MIDletBridge;

/**
 * What every way out of the game must leave behind: the engine stopped, the scene disposed, the
 * music stopped, the MIDlet destroyed, and the link, if any, handed to the host.
 */
final class ExitJobs {
    static void assertEnded(final String url) throws Exception {
        final GameMIDlet midlet = GameMIDlet.getInstance();
        waitFor(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet && (url == null || messages.toString().indexOf(url) >= 0);
            }
        });
        assertTrue(!((Boolean) field(engine(), "running")).booleanValue());
        assertNull(engine().getCurrentScene().getScreen());
        assertNull(player());
    }
}
