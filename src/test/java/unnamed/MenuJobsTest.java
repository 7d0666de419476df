/*
 * Drives one running game through the main menu as a single session: each test, run in name order,
 * starts from whatever screen the previous one left, working it through Phone's key, tap and frame
 * helpers and reading private fields by reflection. Menu states seen here are 0 for the music
 * prompt, 2 for the menu, 4 popup, 5 volume, 6 help, 7 about, 8 more games and 9 quit.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu's jobs, in the order a player meets them in one run of the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
    /**
     * Started once for the class, so a job that fails can leave the later jobs starting from an
     * unexpected state.
     */
    @BeforeClass
    public static void startGame() {
        Phone.start();
    }

    @Test
    public void job1_startShowsPromptThenMenuWithTitleRowLeavesAndCranes() throws Exception {
        assertEquals(240, ScreenConfig.screenWidth);
        assertEquals(320, ScreenConfig.screenHeight);
        assertTrue(screen() instanceof MainMenuScreen);
        assertEquals(0, state());
        // Left soft answers the prompt with yes, which turns sound on and starts the music at
        // SoundManager volume 50.
        press(LEFT_SOFT);
        assertEquals(2, state());
        assertTrue(PlayerData.getInstance().soundOn);
        assertEquals(Player.STARTED, player().getState());
        assertEquals(50, ((Integer) field(SoundManager.getInstance(), "volume")).intValue());
        // The background scrolls in; a confirm during it only ends it.
        assertTrue(((Integer) field(screen(), "menuScroll")).intValue() < ScreenConfig.centerY);
        // FIRE here only completes the scroll: the state stays 2 and menuScroll jumps to centerY
        // instead of a row opening.
        press(FIRE);
        assertEquals(2, state());
        assertEquals(ScreenConfig.centerY, ((Integer) field(screen(), "menuScroll")).intValue());
        int logoX = ((Integer) field(screen(), "logoX")).intValue();
        frames(30);
        assertTrue(((Integer) field(screen(), "logoX")).intValue() < logoX);
        // Painting into an offscreen image and masking off alpha lets exact RGB values be compared
        // at the title and the first menu row.
        Image image = paintScreen();
        assertEquals(0xC08030, pixel(image, LayoutPoints.titlePos[0] + 5, LayoutPoints.titlePos[1] + 5));
        assertEquals(0xE0D0A0, pixel(image, ScreenConfig.centerX, LayoutPoints.menuPos[1] + 10));
        assertTrue(((MainMenuScreen) screen()).introTimer > 20);
    }

    @Test
    public void job2_menuRowsCycleWithWrapByKeysDigitsAndTaps() throws Exception {
        // With menuOrder the identity, menuIndex equals the row number that select() looks for.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6}, ((MainMenuScreen) screen()).menuOrder);
        // LEFT from index 0 wraps to the last of the seven rows, and RIGHT wraps back to 0.
        press(LEFT);
        assertEquals(6, ((Integer) field(screen(), "menuIndex")).intValue());
        press(RIGHT);
        assertEquals(0, ((Integer) field(screen(), "menuIndex")).intValue());
        // The 6 digit moves right like RIGHT, and a tap on leftRegion moves left like LEFT.
        press(Canvas.KEY_NUM6);
        assertEquals(1, ((Integer) field(screen(), "menuIndex")).intValue());
        HitBox left = ((MainMenuScreen) screen()).leftRegion;
        tap(left.x + 5, left.y + 5);
        assertEquals(0, ((Integer) field(screen(), "menuIndex")).intValue());
    }

    @Test
    public void job3_popupListsThePartyAndBackReturns() throws Exception {
        HitBox right = ((MainMenuScreen) screen()).rightRegion;
        // Tapping rightRegion moves to row 1, and tapping confirmRegion opens it as state 4 with a
        // popup whose selection starts at 1.
        tap(right.x + 5, right.y + 5);
        HitBox row = ((MainMenuScreen) screen()).confirmRegion;
        tap(row.x + 5, row.y + 5);
        assertEquals(4, state());
        PopupScreen popup = (PopupScreen) field(screen(), "popup");
        assertEquals(1, ((Integer) field(popup, "selected")).intValue());
        press(DOWN);
        press(DOWN);
        assertEquals(0, ((Integer) field(popup, "selected")).intValue());
        // The back region belongs to UiManager, not to the menu screen; tapping it closes the
        // popup and clears the field.
        HitBox back = UiManager.getInstance().backRegion;
        tap(back.x + 5, back.y + 5);
        assertEquals(2, state());
        assertNull(field(screen(), "popup"));
    }

    @Test
    public void job4_volumeStepsLightsBarsAndTurnsMusicOffAtZero() throws Exception {
        // Volume moves in steps of 10: RIGHT takes 50 to 60, and six KEY_NUM4 presses take 60 down
        // to 0.
        select(3);
        assertEquals(5, state());
        press(RIGHT);
        assertEquals(60, PlayerData.getInstance().volume);
        for (int i = 0; i < 6; i++) {
            press(Canvas.KEY_NUM4);
        }
        // Reaching 0 turns sound off and drops the player; one RIGHT up to 10 turns sound back on
        // and restarts playback.
        assertEquals(0, PlayerData.getInstance().volume);
        assertFalse(PlayerData.getInstance().soundOn);
        assertNull(player());
        press(RIGHT);
        assertEquals(10, PlayerData.getInstance().volume);
        assertTrue(PlayerData.getInstance().soundOn);
        assertEquals(Player.STARTED, player().getState());
        // Bar 0 lit, bar 1 not.
        Image image = paintScreen();
        assertEquals(16228915, pixel(image, ScreenConfig.centerX - 36, 202));
        assertFalse(16228915 == pixel(image, ScreenConfig.centerX - 28, 202));
        press(FIRE);
        assertEquals(2, state());
        assertEquals(10, PlayerData.getInstance().volume);
    }

    @Test
    public void job5_helpScrollsWithArrowsAndReturnsAtTheTop() throws Exception {
        select(4);
        assertEquals(6, state());
        // The help text needs more lines than fit on one page, so scrolling has room to move.
        String[] lines = (String[]) field(screen(), "helpLines");
        int linesPerPage = ((Integer) field(screen(), "linesPerPage")).intValue();
        assertTrue(lines.length > linesPerPage);
        assertTrue(join(lines).indexOf("免费") >= 0);
        press(DOWN);
        int scroll = ((Integer) field(screen(), "helpScroll")).intValue();
        assertTrue(scroll > 0);
        press(UP);
        assertTrue(((Integer) field(screen(), "helpScroll")).intValue() < scroll);
        tap(ScreenConfig.centerX, ScreenConfig.screenHeight - 40);
        assertTrue(((Integer) field(screen(), "helpScroll")).intValue() > 0);
        // Leaving with right soft resets helpScroll to 0, so the next visit starts at the top.
        press(RIGHT_SOFT);
        assertEquals(2, state());
        assertEquals(0, ((Integer) field(screen(), "helpScroll")).intValue());
    }

    @Test
    public void job6_aboutShowsTheAboutText() throws Exception {
        select(5);
        assertEquals(7, state());
        assertTrue(join((String[]) field(screen(), "aboutLines")).indexOf("关于我们") >= 0);
        press(RIGHT_SOFT);
        assertEquals(2, state());
    }

    @Test
    public void job7_moreGamesAndQuitAnsweredNoReturnToTheMenu() throws Exception {
        // Right soft answers no on both the more-games and quit prompts, so the engine keeps
        // running.
        select(2);
        assertEquals(8, state());
        press(RIGHT_SOFT);
        assertEquals(2, state());
        select(6);
        assertEquals(9, state());
        press(RIGHT_SOFT);
        assertEquals(2, state());
        assertTrue(((Boolean) field(engine(), "running")).booleanValue());
    }

    @Test
    public void job8_pauseStopsMusicAndWaitsForAKeyAfterResume() throws Exception {
        // menuIndex is saved so the test can check that a host pause and resume leave the menu
        // where it was.
        int index = ((Integer) field(screen(), "menuIndex")).intValue();
        pauseByHost();
        // A host pause drops the music player, and a key pressed during the pause leaves the
        // engine waiting for a key.
        assertNull(player());
        press(FIRE);
        assertTrue(engine().waitingForKey);
        resumeByHost();
        // Two frames after resume the engine is still waiting; only a key clears the wait and
        // restarts the music.
        frames(2);
        assertTrue(engine().waitingForKey);
        press(FIRE);
        assertFalse(engine().waitingForKey);
        assertEquals(Player.STARTED, player().getState());
        assertEquals(2, state());
        assertEquals(index, ((Integer) field(screen(), "menuIndex")).intValue());
    }

    @Test
    public void job9_debugModeDrawsMemoryAndFps() throws Exception {
        ScreenConfig.debugMode = true;
        // Three frames in debug mode give a nonzero fps, and the painted frame has a pure red
        // pixel somewhere in the first 60 columns of row 5.
        frames(3);
        assertTrue(((Integer) field(engine(), "fps")).intValue() > 0);
        Image image = paintScreen();
        boolean red = false;
        for (int x = 0; x < 60; x++) {
            red |= pixel(image, x, 5) == 0xFF0000;
        }
        assertTrue(red);
        // Unthrottled, as before the MIDlet sets the interval: some frames take under 1 ms.
        engine().setFrameInterval(0);
        sleep(500);
        // frames(2) times out unless the loop keeps counting frames after half a second
        // unthrottled.
        frames(2);
        ScreenConfig.debugMode = false;
        assertNotNull(screen());
    }
}
