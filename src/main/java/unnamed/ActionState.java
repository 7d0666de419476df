package unnamed;

/**
 * The action a party member starts; its type picks the effect BattleEffects plays.
 */
public class ActionState {
    /**
     * Effect names by type.
     */
    public static final String[] NAMES = {null, null, "火雨石", "爆火", "烈焰分屏", null, null, null, null, "旋风", null, null, "陨石", "雷电", "陨石分屏"};
    public int type;

    public ActionState(int type) {
        this.type = type;
    }
}
