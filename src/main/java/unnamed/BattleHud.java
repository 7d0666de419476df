package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The band at the foot of the battle screen: who acts, the chosen action and the soft keys.
 */
public class BattleHud {
    private BattleState battle;

    public BattleHud(BattleState battle) {
        this.battle = battle;
    }

    public void paint(Graphics g) {
        int top = ScreenConfig.screenHeight - LayoutPoints.bottomMargin;
        g.setColor(2105424);
        g.fillRect(0, top, ScreenConfig.screenWidth, LayoutPoints.bottomMargin);
        String name = Unit.NAMES[battle.actors[battle.acting].unit.kind];
        String action = ActionState.NAMES[battle.actions()[battle.choice]];
        Collision.drawText(name + "：" + action, ScreenConfig.centerX, top + 4, Graphics.HCENTER | Graphics.TOP, 16777215, 0, g);
        g.setColor(16776960);
        UiManager.getInstance().drawSoftKeyLabels(g, "出招", "撤退");
    }
}
