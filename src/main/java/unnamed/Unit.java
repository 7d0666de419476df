package unnamed;

/**
 * A party member's unit. Its kind picks its name and the effect types it can use, which are the
 * ones whose animations BattleEffects loads for that kind, plus the lightning every battle loads.
 */
public class Unit {
    public static final String[] NAMES = {"炎术士", "岩术士", "风术士"};
    public static final int[][] ACTIONS = {{2, 3, 4, 13}, {12, 14, 13}, {9, 13}};
    public int kind;

    public Unit(int kind) {
        this.kind = kind;
    }
}
