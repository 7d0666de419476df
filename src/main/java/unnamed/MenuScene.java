/*
 * Scene whose screen is a new MainMenuScreen, started when first asked for.
 */
package unnamed;

public class MenuScene extends GameScene {
    public MenuScene() {
        super(new MainMenuScreen());
    }
}
