/*
 * Wraps the unit of one party member who acts in the battle.
 */
package unnamed;

public class BattleActor {
    public Unit unit;

    public BattleActor(Unit unit) {
        this.unit = unit;
    }
}
