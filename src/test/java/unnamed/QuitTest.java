/*
 * Yes on the quit prompt ends the game without handing any link to the host, so no host message
 * arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class QuitTest {
    @Test
    public void quitYesEndsTheGame() throws Exception {
        Phone.start();
        press(LEFT_SOFT);
        select(6);
        assertEquals(9, state());
        hold(LEFT_SOFT);
        ExitJobs.assertEnded(null);
        assertEquals(0, messages.size());
    }
}
