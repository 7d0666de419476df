/*
 * Draws the battle's spell and skill effects and reports when each one ends. The constructor loads
 * animation packs only for the unit kinds present among the battle's actors, plus one lightning
 * pack. A caller calls start with an action and a target slot, then calls render once per frame
 * until isFinished turns true; render reads the state and target that start stored, so start must
 * come first. The fields phase, wipeX, wipeWidth and curX hold each effect's progress between
 * frames, and release frees every pack that was loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BattleEffects {
    private BattleState battle;
    private ActionState state;
    private AnimationPack fireAnim;
    private AnimationPack healAnim;
    private AnimationPack splashAnim;
    private AnimationPack whirlwindAnim;
    private AnimationPack cloudAnim;
    /**
     * Loaded for every battle whatever the actor kinds are, so it is the one pack that is never
     * null after construction.
     */
    public AnimationPack lightningAnim;
    /**
     * Set true while phase 0 of the full-screen effects (types 4 and 14) is drawn, and false once
     * phase 1 starts.
     */
    public boolean inTransition;
    private boolean finished;
    private int curX;
    private int posY;
    private int endX;
    private int stepX;
    /**
     * For the single-animation effects this is the sequence index and stays 0; types 4 and 14 step
     * it from 0 to 1 to move from the full-screen part to the closing part.
     */
    private int phase;
    private int effectIndex;
    /**
     * Left edge and width of the black wipe band. Both start at the screen width in start, so the
     * band begins fully off the right edge.
     */
    private int wipeX;
    private int wipeWidth;
    private AnimationPack splashAltAnim;

    public BattleEffects(BattleState battle) {
        this.battle = battle;
        initAnims();
    }

    /**
     * Walks every actor and loads the packs for its unit kind: kind 0 loads the fire, heal and
     * splash packs, kind 1 the cloud and alternate splash packs, and kind 2 the whirlwind pack.
     * Any other kind loads nothing, so the matching fields stay null and render must not be asked
     * for their effects.
     */
    private void initAnims() {
        for (int i = 0; i < battle.actorCount; i++) {
            switch (battle.actors[i].unit.kind) {
                case 0:
                    fireAnim = new AnimationPack("/battle/" + "B_huoyushi" + ".ani", "/battle/");
                    healAnim = new AnimationPack("/role/" + "B_baohuo" + ".ani", "/role/");
                    // Screen type 61 has the same size as type 6 but takes a different splash
                    // file. Each break exits the switch, not the if.
                    if (ScreenConfig.screenType == 61) {
                        splashAnim = new AnimationPack("/battle/" + "B_fenping02" + ".ani", "/battle/");
                        break;
                    } else {
                        splashAnim = new AnimationPack("/battle/" + "B_fenping01" + ".ani", "/battle/");
                        break;
                    }
                case 1:
                    cloudAnim = new AnimationPack("/battle/" + "B_yunshi" + ".ani", "/battle/");
                    splashAltAnim = new AnimationPack("/battle/" + "B_fenping02" + ".ani", "/battle/");
                    break;
                case 2:
                    whirlwindAnim = new AnimationPack("/battle/" + "B_xuanfeng" + ".ani", "/battle/");
                    break;
            }
        }
        lightningAnim = new AnimationPack("/role/" + "N_leidian" + ".ani", "/role/");
    }

    /**
     * Resets progress for a new effect aimed at position slot i. Only type 9 needs more setup,
     * because it moves its sprite across the screen instead of drawing at a fixed slot.
     */
    public void start(ActionState state, int i) {
        this.state = state;
        effectIndex = i;
        finished = false;
        posY = 0;
        curX = 0;
        phase = 0;
        wipeX = ScreenConfig.screenWidth;
        wipeWidth = ScreenConfig.screenWidth;
        switch (state.type) {
            case 9:
                curX = ScreenConfig.screenWidth + 50;
                posY = battle.positions[i].y;
                endX = battle.positions[i].x;
                // The sprite enters 50 pixels past the right edge and covers the distance to the
                // target in steps of a tenth. For example, width 240 and target x 40 give curX 290
                // and stepX 25.
                stepX = (curX - endX) / 10;
                return;
            default:
                return;
        }
    }

    /**
     * Draws one frame of the current effect and advances it. Each branch rewinds the animation it
     * used to frame 0 before setting finished, so the same pack starts clean when the effect is
     * shown again.
     */
    public void render(Graphics g) {
        switch (state.type) {
            case 2:
                // Types 2 and 3 draw their pack at the target slot and end when the sequence
                // reports that it is done.
                fireAnim.draw(g, phase, battle.positions[effectIndex].x, battle.positions[effectIndex].y, false);
                fireAnim.play(phase);
                if (fireAnim.isEnded(phase)) {
                    fireAnim.setFrame(phase, 0);
                    finished = true;
                    return;
                }
                return;
            case 3:
                healAnim.draw(g, phase, battle.positions[effectIndex].x, battle.positions[effectIndex].y, false);
                healAnim.play(phase);
                if (healAnim.isEnded(phase)) {
                    healAnim.setFrame(phase, 0);
                    finished = true;
                    return;
                }
                return;
            case 4:
                // The band slides in from the right by a seventh of the screen width per frame. At
                // width 240 the step is 34, so wipeX is drawn at 240, 206, … 2 over 8 frames and
                // then falls to -32, which moves on to phase 0 on the next frame.
                if (wipeX > 0) {
                    drawWipe(g);
                    wipeX -= ScreenConfig.screenWidth / 7;
                    return;
                } else if (this.phase == 0) {
                    inTransition = true;
                    if (wipeWidth > 0) {
                        drawWipe(g);
                        wipeWidth -= ScreenConfig.screenWidth / 7;
                    }
                    g.setColor(9635848);
                    g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight - LayoutPoints.bottomMargin);
                    splashAnim.draw(g, 1, ScreenConfig.centerX, ScreenConfig.screenHeight - LayoutPoints.bottomMargin >> 1, false);
                    // Advancing only on even engine frames plays this sequence at half speed.
                    if (battle.engine.getFrameCount() % 2 == 0) {
                        splashAnim.play(1);
                    }
                    int barH = 25;
                    g.setColor(0);
                    g.fillRect(0, 0, ScreenConfig.screenWidth, barH);
                    g.fillRect(0, (ScreenConfig.screenHeight - barH) - LayoutPoints.bottomMargin, ScreenConfig.screenWidth, barH);
                    // Drawn again after the backdrop so that the remaining band stays on top of
                    // the fill.
                    drawWipe(g);
                    g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                    battle.hud.paint(g);
                } else if (this.phase == 1) {
                    inTransition = false;
                    splashAnim.draw(g, 0, LayoutPoints.points[1][0], LayoutPoints.points[1][1], false);
                    splashAnim.play(0);
                }
                // The phase switch and the end check run in the same frame, so phase 1 can only
                // finish once sequence 0 itself reports that it has ended. Both sequences are then
                // rewound.
                if (this.phase == 0 && splashAnim.isEnded(1)) {
                    phase++;
                }
                if (this.phase == 1 && splashAnim.isEnded(0)) {
                    splashAnim.setFrame(0, 0);
                    splashAnim.setFrame(1, 0);
                    finished = true;
                    return;
                }
                return;
            // The sprite is drawn before the position test, so the frame that reaches the target
            // is still shown. With curX 290, endX 40 and stepX 25, it is drawn at 290, 265, … 40,
            // which is 11 frames, and finishes on the last one.
            case 9:
                whirlwindAnim.draw(g, phase, curX, posY, false);
                whirlwindAnim.play(phase);
                if (curX <= endX) {
                    whirlwindAnim.setFrame(phase, 0);
                    finished = true;
                    return;
                }
                curX -= stepX;
                return;
            // Types 12 and 13 follow the same fixed-slot pattern as types 2 and 3, using the cloud
            // and lightning packs.
            case 12:
                cloudAnim.draw(g, phase, battle.positions[effectIndex].x, battle.positions[effectIndex].y, false);
                cloudAnim.play(phase);
                if (cloudAnim.isEnded(phase)) {
                    cloudAnim.setFrame(phase, 0);
                    finished = true;
                    return;
                }
                return;
            case 13:
                lightningAnim.draw(g, phase, battle.positions[effectIndex].x, battle.positions[effectIndex].y, false);
                lightningAnim.play(phase);
                if (lightningAnim.isEnded(phase)) {
                    lightningAnim.setFrame(phase, 0);
                    finished = true;
                    return;
                }
                return;
            // Same sequence as type 4 but with the alternate splash pack, and the full-screen
            // drawing is clipped to the area above the bottom margin.
            case 14:
                if (wipeX > 0) {
                    drawWipe(g);
                    wipeX -= ScreenConfig.screenWidth / 7;
                    return;
                } else if (this.phase == 0) {
                    inTransition = true;
                    if (wipeWidth > 0) {
                        drawWipe(g);
                        wipeWidth -= ScreenConfig.screenWidth / 7;
                    }
                    g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight - LayoutPoints.bottomMargin);
                    g.setColor(9635848);
                    g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight - LayoutPoints.bottomMargin);
                    splashAltAnim.draw(g, 1, ScreenConfig.centerX, ScreenConfig.screenHeight - LayoutPoints.bottomMargin >> 1, false);
                    if (battle.engine.getFrameCount() % 2 == 0) {
                        splashAltAnim.play(1);
                    }
                    int barH = 25;
                    g.setColor(0);
                    g.fillRect(0, 0, ScreenConfig.screenWidth, barH);
                    g.fillRect(0, (ScreenConfig.screenHeight - barH) - LayoutPoints.bottomMargin, ScreenConfig.screenWidth, barH);
                    drawWipe(g);
                    // The clip is restored to the full screen so that the HUD and later drawing
                    // are not cut off.
                    g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                    battle.hud.paint(g);
                } else if (this.phase == 1) {
                    inTransition = false;
                    splashAltAnim.draw(g, 0, LayoutPoints.points[1][0], LayoutPoints.points[1][1], false);
                    splashAltAnim.play(0);
                }
                if (this.phase == 0 && splashAltAnim.isEnded(1)) {
                    phase++;
                }
                if (this.phase == 1 && splashAltAnim.isEnded(0)) {
                    splashAltAnim.setFrame(0, 0);
                    splashAltAnim.setFrame(1, 0);
                    finished = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Black band used for the screen-wipe transition.
    private void drawWipe(Graphics g) {
        g.setColor(0);
        // The band runs from wipeX to wipeX + wipeWidth and may extend past the right edge. Once
        // wipeWidth drops to zero or below, fillRect draws nothing.
        g.fillRect(wipeX, 0, wipeWidth, (ScreenConfig.screenHeight - LayoutPoints.bottomMargin) - 1);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Null checks are needed because initAnims loads only the packs for the kinds that were
     * present. The battle reference is also dropped, so render must not be called afterwards.
     */
    public void release() {
        battle = null;
        if (fireAnim != null) {
            fireAnim.release();
            fireAnim = null;
        }
        if (healAnim != null) {
            healAnim.release();
            healAnim = null;
        }
        if (splashAnim != null) {
            splashAnim.release();
            splashAnim = null;
        }
        if (whirlwindAnim != null) {
            whirlwindAnim.release();
            whirlwindAnim = null;
        }
        if (cloudAnim != null) {
            cloudAnim.release();
            cloudAnim = null;
        }
        if (lightningAnim != null) {
            lightningAnim.release();
            lightningAnim = null;
        }
        if (splashAltAnim != null) {
            splashAltAnim.release();
            splashAltAnim = null;
        }
    }
}
