/*
 * Declines the music prompt, then answers yes to more games; the game must end and hand the host
 * the download link.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static unnamed.Phone.*;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void musicOffThenMoreGamesYesOpensTheDownloadLinkAndEnds() throws Exception {
        Phone.start();
        press(RIGHT_SOFT);
        assertEquals(2, state());
        assertFalse(PlayerData.getInstance().soundOn);
        assertEquals(0, PlayerData.getInstance().volume);
        assertNull(player());
        select(2);
        // hold, not press: the game ends before a release could reach the canvas.
        hold(LEFT_SOFT);
        ExitJobs.assertEnded("http://down.portal.example/cp/pvd-dtl-133");
    }
}
