package unnamed;

/**
 * The player's settings and the game's state, shared by the scenes.
 */
public class PlayerData {
    /**
     * Build settings. Region 0 is the portal build: no music prompt, and the portal link before
     * quitting. Variants 0 and 1 ship the free help text, the others the sms one.
     */
    public static int region = 1;
    public static int variant = 0;
    private static PlayerData instance;
    /**
     * The game has music.
     */
    public boolean soundEnabled = true;
    /**
     * Music is on until the player turns it off; region 0 starts with it, without the prompt.
     */
    public boolean soundOn = true;
    /**
     * 0 to 100 in steps of 10.
     */
    public int volume = 50;
    /**
     * The bare "/sound/" names no file.
     */
    public String currentMusic = "/sound/";
    /**
     * Loop count handed to the sound player; -1 loops forever.
     */
    public int loopCount;
    public boolean resumeReady;
    /**
     * 2 while the menu runs, 3 while the battle runs.
     */
    private byte state = 2;

    public static PlayerData getInstance() {
        if (instance == null) {
            instance = new PlayerData();
        }
        return instance;
    }

    /**
     * Switches the engine to the scene of the given state (3 the battle, any other the menu), once:
     * asking again for the state already running does nothing.
     */
    public void changeState(byte next) {
        if (next == state) {
            return;
        }
        state = next;
        GameEngine engine = GameEngine.getInstance();
        engine.currentScene.dispose();
        engine.currentScene = next == 3 ? new GameScene(new BattleState()) : new MenuScene();
    }
}
