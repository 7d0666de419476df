/*
 * Checks the parts the menu jobs rest on, with only the headless device started: screen and key
 * tables, text sections and wrapping, the shared cache's reference counts, effect timings and
 * scene switching, by setting static fields directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, on the device without the game loop running.
 */
public class RulesTest {
    @BeforeClass
    public static void startDevice() {
        Phone.startDevice();
    }

    @Test
    public void screenTypesAndKeySetsMapToSizesAndKeyBits() {
        // Each screen type picks a size: type 7 gives width 320 with thirdHeight 80, type 62 a
        // height of 307, and an unknown type 99 falls back to width 240 with thirdHeight 106.
        ScreenConfig.screenType = 7;
        ScreenConfig.applyScreenSize();
        assertEquals(320, ScreenConfig.screenWidth);
        assertEquals(80, ScreenConfig.thirdHeight);
        ScreenConfig.screenType = 62;
        ScreenConfig.applyScreenSize();
        assertEquals(307, ScreenConfig.screenHeight);
        ScreenConfig.screenType = 99;
        ScreenConfig.applyScreenSize();
        assertEquals(240, ScreenConfig.screenWidth);
        assertEquals(106, ScreenConfig.thirdHeight);
        // The nokia set: up -1, down -2, left -3, right -4, fire -5, left soft -6, right soft -7.
        int[] bits = {4096, 8192, 16384, 32768, 65536, 131072, 262144};
        // Codes -1 to -7 map to one bit each, doubling from 4096.
        for (int i = 0; i < bits.length; i++) {
            assertEquals(bits[i], GameCanvas.keyBit(-1 - i));
        }
        assertEquals(32, GameCanvas.keyBit(Canvas.KEY_NUM5));
        assertEquals(0, GameCanvas.keyBit(-99));
        // A platform string, read by applyScreenSize, swaps the code set: here -20 becomes the
        // 65536 bit, and -6 the 8192 bit in place of the soft key bit it had.
        ScreenConfig.platform = "MotoE398";
        ScreenConfig.applyScreenSize();
        assertEquals(65536, GameCanvas.keyBit(-20));
        assertEquals(8192, GameCanvas.keyBit(-6));
        // A second platform string makes code 2 the 16384 bit.
        ScreenConfig.platform = "MotoV600";
        ScreenConfig.applyScreenSize();
        assertEquals(16384, GameCanvas.keyBit(2));
        // An unmatched platform keeps the codes it had.
        ScreenConfig.platform = "other";
        ScreenConfig.applyScreenSize();
        assertEquals(262144, GameCanvas.keyBit(22));
        // Resets the platform and screen type, since this class sets no method order and battle()
        // reapplies the screen size.
        ScreenConfig.platform = "nokia";
        ScreenConfig.screenType = 6;
        ScreenConfig.applyScreenSize();
    }

    @Test
    public void textSectionsNestAndWrapWithinTheWidth() {
        // Sections nest: the same inner help block is cut from the free section and from the sms
        // section, and the two texts differ.
        String info = Collision.readText("/doc/info.txt");
        String free = Collision.extractSection(info, "<help_free:>", "<help_free/>");
        String sms = Collision.extractSection(info, "<help_sms:>", "<help_sms/>");
        String freeHelp = Collision.extractSection(free, "<help_nokia:>", "<help_nokia/>");
        assertTrue(freeHelp.indexOf("免费") >= 0);
        assertFalse(freeHelp.equals(Collision.extractSection(sms, "<help_nokia:>", "<help_nokia/>")));
        // A missing start tag gives an empty string, and a missing end tag gives everything after
        // the start tag.
        assertEquals("", Collision.extractSection(info, "<missing:>", "<missing/>"));
        assertEquals("b", Collision.extractSection("a<x:>b", "<x:>", "<x/>"));
        // At a width of four Han characters, ten characters wrap as 4, 4 and 2, the doubled line
        // break leaves an empty line, and ab ends it: five lines.
        String[] lines = Collision.wrapLines("一二三四五六七八九十\r\n\r\nab", "\r\n", ScreenConfig.hanWidth * 4);
        assertEquals(5, lines.length);
        assertEquals("一二三四", lines[0]);
        assertEquals("九十", lines[2]);
        assertEquals("", lines[3]);
        assertEquals("ab", lines[4]);
    }

    @Test
    public void cacheCountsEveryAcquireAndEvictsAtTheLastRelease() throws Exception {
        // Acquiring an id that is held returns the same instance and raises its count; this file's
        // first sequence has 4 frames.
        CachedResource first = SharedResourceCache.acquire("/ui/T_he.ani", "/ui/");
        assertSame(first, SharedResourceCache.acquire("/ui/T_he.ani", "/ui/"));
        assertEquals(4, first.frameCounts[0]);
        SharedResourceCache.release("/ui/T_he.ani");
        assertSame(first, SharedResourceCache.acquire("/ui/T_he.ani", "/ui/"));
        // From a count of 2, the second release here brings it to 0 and evicts, the third meets an
        // id no longer held, and the next acquire loads a new instance.
        SharedResourceCache.release("/ui/T_he.ani");
        SharedResourceCache.release("/ui/T_he.ani");
        SharedResourceCache.release("/ui/T_he.ani");
        assertNotSame(first, SharedResourceCache.acquire("/ui/T_he.ani", "/ui/"));
        // Two threads sharing the held id: each runs to its end getting the held resource, and
        // every acquire is released, so the count ends where it began.
        final CachedResource held = SharedResourceCache.acquire("/ui/T_he.ani", "/ui/");
        Field counts = SharedResourceCache.class.getDeclaredField("refCounts");
        counts.setAccessible(true);
        Object before = ((Hashtable) counts.get(null)).get("/ui/T_he.ani");
        final boolean[] other = {false};
        final boolean[] ended = new boolean[2];
        Thread[] threads = new Thread[2];
        for (int i = 0; i < threads.length; i++) {
            final int thread = i;
            threads[i] = new Thread() {
                public void run() {
                    // Each thread pairs 200000 acquires with releases; other records any acquire
                    // that returned a different object.
                    for (int n = 0; n < 200000; n++) {
                        other[0] |= SharedResourceCache.acquire("/ui/T_he.ani", "/ui/") != held;
                        SharedResourceCache.release("/ui/T_he.ani");
                    }
                    ended[thread] = true;
                }
            };
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++) {
            threads[i].join();
        }
        assertTrue(ended[0] && ended[1]);
        assertFalse(other[0]);
        // The count after both threads must equal the count read before them.
        assertEquals(before, ((Hashtable) counts.get(null)).get("/ui/T_he.ani"));
    }

    static BattleState battle() {
        ScreenConfig.applyScreenSize();
        LayoutPoints.init();
        BattleState battle = new BattleState();
        battle.start();
        return battle;
    }

    /**
     * Renders until the effect finishes; returns the number of renders.
     */
    static int renders(BattleEffects effects, int type, int target, Graphics g) {
        effects.start(new ActionState(type), target);
        int n = 0;
        while (!effects.isFinished()) {
            effects.render(g);
            n++;
        }
        return n;
    }

    @Test
    public void effectsEndWhenTheirAnimationEndsAndCanPlayAgain() {
        BattleEffects effects = new BattleEffects(battle());
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Type 2 takes 6 renders, and again 6 when started a second time, so start resets it; type
        // 13 on target 1 also takes 6.
        assertEquals(6, renders(effects, 2, 0, g));
        assertEquals(6, renders(effects, 2, 0, g));
        assertEquals(6, renders(effects, 13, 1, g));
    }

    @Test
    public void wipeSlidesInSevenStepsThenPlaysUnderTheHud() {
        BattleState battle = battle();
        BattleEffects effects = new BattleEffects(battle);
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        effects.start(new ActionState(4), 0);
        // The first eight renders run before the transition; the ninth sets inTransition and
        // paints a fixed colour just inside the bottom margin.
        for (int i = 0; i < 8; i++) {
            effects.render(g);
            assertFalse(effects.inTransition);
        }
        effects.render(g);
        assertTrue(effects.inTransition);
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, 0, 320 - LayoutPoints.bottomMargin + 2, 1, 1);
        assertEquals(2105424, rgb[0] & 0xFFFFFF);
        // Sequence 1 (8 frames) covers the rest of the wipe, then sequence 0 (6 frames) plays.
        int n = 9;
        while (!effects.isFinished()) {
            effects.render(g);
            n++;
        }
        assertEquals(8 + 8 + 6, n);
        assertFalse(effects.inTransition);
    }

    @Test
    public void whirlwindFliesInTenStepsFromPastTheRightEdge() {
        BattleState battle = battle();
        BattleEffects effects = new BattleEffects(battle);
        // 290 down to the target's x of 40 by 25: drawn at 290, 265, ..., 40.
        assertEquals(11, renders(effects, 9, 0, Image.createImage(240, 320).getGraphics()));
    }

    @Test
    public void changeStateSwitchesTheSceneOnceEvenWhenAskedAgain() {
        GameEngine engine = GameEngine.getInstance();
        // A MenuScene is put in place by hand because no game loop runs; changeState(3) then swaps
        // in a scene whose screen is a BattleState.
        engine.currentScene = new MenuScene();
        PlayerData.getInstance().changeState((byte) 3);
        GameScene battle = engine.currentScene;
        assertTrue(battle.getScreen() instanceof BattleState);
        PlayerData.getInstance().changeState((byte) 3);
        assertSame(battle, engine.currentScene);
        // Switching to 2 brings back a MenuScene and clears the battle scene's screen.
        PlayerData.getInstance().changeState((byte) 2);
        assertTrue(engine.currentScene instanceof MenuScene);
        assertEquals(null, battle.getScreen());
    }
}
