package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The battle: a party of one unit of each kind takes turns playing effects on three targets. It
 * holds no rules beyond choosing and playing them. Up/down choose the acting member's action,
 * left/right or a tap the target, fire or left soft start it; right soft leaves the battle.
 */
public class BattleState implements Screen {
    public GameEngine engine = GameEngine.getInstance();
    public BattleHud hud = new BattleHud(this);
    public int actorCount;
    /**
     * Parallel to positions: actor i's effects play at positions[i].
     */
    public BattleActor[] actors;
    public HitBox[] positions;
    private BattleEffects effects;
    /**
     * The effect playing, or null while the acting member chooses.
     */
    ActionState action;
    int acting;
    int choice;
    int target;

    public void start() {
        actorCount = 3;
        actors = new BattleActor[actorCount];
        positions = new HitBox[actorCount];
        for (int i = 0; i < actorCount; i++) {
            actors[i] = new BattleActor(new Unit(i));
            positions[i] = new HitBox(LayoutPoints.points[i][0], LayoutPoints.points[i][1], 40, 40);
        }
        effects = new BattleEffects(this);
    }

    int[] actions() {
        return Unit.ACTIONS[actors[acting].unit.kind];
    }

    public void handleInput() {
        if (engine.isKeyDown(262144)) {
            engine.clearInput();
            PlayerData.getInstance().changeState((byte) 2);
            return;
        }
        if (action == null) {
            int count = actions().length;
            if (engine.isKeyDown(4096)) {
                choice = (choice + count - 1) % count;
            } else if (engine.isKeyDown(8192)) {
                choice = (choice + 1) % count;
            } else if (engine.isKeyDown(16384)) {
                target = (target + actorCount - 1) % actorCount;
            } else if (engine.isKeyDown(32768)) {
                target = (target + 1) % actorCount;
            }
            for (int i = 0; i < actorCount; i++) {
                // A position is the centre of its 40 x 40 target.
                if (engine.hitTest(new HitBox(positions[i].x - 20, positions[i].y - 20, 40, 40))) {
                    target = i;
                }
            }
            if (engine.isKeyDown(65536) || engine.isKeyDown(131072)) {
                action = new ActionState(actions()[choice]);
                effects.start(action, target);
            }
        }
        engine.clearInput();
    }

    /**
     * Once the effect has finished, the next party member acts.
     */
    public void tick() {
        if (action != null && effects.isFinished()) {
            action = null;
            acting = (acting + 1) % actorCount;
            choice = 0;
        }
    }

    public void paint(Graphics g) {
        g.setColor(3155024);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight - LayoutPoints.bottomMargin);
        for (int i = 0; i < actorCount; i++) {
            g.setColor(i == target ? 16776960 : 12632256);
            g.drawRect(positions[i].x - 20, positions[i].y - 20, 39, 39);
        }
        hud.paint(g);
        if (action != null) {
            effects.render(g);
        }
    }

    public void releaseResources() {
        effects.release();
        effects = null;
    }
}
