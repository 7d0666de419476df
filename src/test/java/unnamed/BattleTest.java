/*
 * Drives the game through the Phone helpers to check the battle: entering it from menu row 0,
 * playing every effect type and leaving it with right soft. It also checks that
 * SharedResourceCache drops the battle's animations on leaving. The tests run in name order on one
 * game, started once in startGame, so each test begins where the previous one left off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.media.Player;

import midlet.GameMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * "Start game": the battle that menu row 0 opens, its effects, and leaving it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
    @BeforeClass
    public static void startGame() {
        Phone.start();
        press(LEFT_SOFT);
        press(FIRE);
    }

    static BattleState battle() {
        return (BattleState) screen();
    }

    /**
     * Reads SharedResourceCache's private static table by reflection; job3 finds it keyed by .ani
     * path.
     */
    static Hashtable cached() throws Exception {
        Field entries = SharedResourceCache.class.getDeclaredField("entries");
        entries.setAccessible(true);
        return (Hashtable) entries.get(null);
    }

    /**
     * Picks the acting member's action by its place in the list and starts it on the target with
     * fire; returns whether the wipe ran while it played, once it has ended.
     */
    static boolean play(int choice) throws Exception {
        for (int i = 0; i < choice; i++) {
            press(DOWN);
        }
        // Noted before fire so the wait can tell that the turn has passed to the next member.
        final int acting = battle().acting;
        press(FIRE);
        final BattleEffects effects = (BattleEffects) field(battle(), "effects");
        // An array, so that the anonymous Condition can set it.
        final boolean[] wiped = {false};
        waitFor(new Condition() {
            public boolean holds() {
                // ORed in at each poll, so a wipe seen on any poll counts.
                wiped[0] |= effects.inTransition;
                // tick clears action and moves acting on only once the effect has finished.
                return battle().action == null && battle().acting != acting;
            }
        });
        return wiped[0];
    }

    @Test
    public void job1_rowZeroOpensTheBattleOnceAndRightSoftReturnsWithoutPrompt() throws Exception {
        select(0);
        assertTrue(screen() instanceof BattleState);
        press(RIGHT_SOFT);
        assertTrue(screen() instanceof MainMenuScreen);
        assertEquals(2, state());
        // The sound player is still started after the return.
        assertEquals(Player.STARTED, player().getState());
    }

    @Test
    public void job2_everyEffectTypePlaysOnATargetAndEnds() throws Exception {
        select(0);
        HitBox last = battle().positions[2];
        tap(last.x, last.y);
        assertEquals(2, battle().target);
        // Member 0 acts first, then 1, then 2: types 2, 12, 9; then 3, 14, 13; then 4.
        assertFalse(play(0));
        assertFalse(play(0));
        assertFalse(play(0));
        press(LEFT);
        // LEFT takes target 2 to (2 + 3 - 1) % 3 = 1.
        assertEquals(1, battle().target);
        assertFalse(play(1));
        assertTrue(play(1));
        assertFalse(play(1));
        assertTrue(play(2));
        // Seven turns go round the three members twice and one more, so member 1 acts next.
        assertEquals(1, battle().acting);
    }

    @Test
    public void job3_leavingAndEnteringAgainReleasesAndReloadsTheAnimations() throws Exception {
        for (int i = 0; i < 3; i++) {
            press(RIGHT_SOFT);
            // After leaving, only /ui/T_he.ani stays cached.
            assertEquals(1, cached().size());
            assertTrue(cached().containsKey("/ui/T_he.ani"));
            select(0);
            // Entering loads six more, for seven.
            assertEquals(7, cached().size());
            play(0);
        }
    }

    @Test
    public void job4_startingTheEngineAgainReleasesTheBattleItLeaves() throws Exception {
        // job3 leaves the battle open.
        assertEquals(7, cached().size());
        engine().start(GameMIDlet.getInstance());
        frames(2);
        // Starting the engine again from the battle leaves only /ui/T_he.ani cached within two
        // frames, with the menu running.
        assertEquals(1, cached().size());
        assertTrue(screen() instanceof MainMenuScreen);
    }
}
