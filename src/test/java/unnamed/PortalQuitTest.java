/*
 * With region 0 set before start, the game opens straight on the menu with music and an exit
 * image, and quitting goes through a portal prompt that hands the host its link.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Region 0: no music prompt, and the portal prompt before quitting.
 */
public class PortalQuitTest {
    @Test
    public void regionZeroStartsWithMusicAndQuitsThroughThePortalLink() throws Exception {
        PlayerData.region = 0;
        Phone.start();
        assertEquals(2, state());
        assertEquals(Player.STARTED, player().getState());
        assertNotNull(field(screen(), "exitImage"));
        select(6);
        press(LEFT_SOFT);
        // Yes on quit leads to state 10, the portal prompt.
        assertEquals(10, state());
        hold(LEFT_SOFT);
        ExitJobs.assertEnded("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel");
    }
}
