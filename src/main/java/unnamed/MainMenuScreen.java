/*
 * Runs the title menu and its sub-screens as one byte-coded state machine. start loads images and
 * wrapped help and about text, picks the first state from sceneChanged, region and soundEnabled,
 * and may start the title music. After that, handleInput, tick and paint each switch on state:
 * input moves between the sound prompt, menu, popup, settings, help, about, link prompts and quit
 * confirmation, tick advances counters and hands off to the game, and paint draws the current
 * sub-screen. Volume and sound flags live in the shared PlayerData, so settings changes persist.
 * Paint also places the hit boxes that the next handleInput tests.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midlet.GameMIDlet;

/**
 * Main menu screen and its sub-screens, run as one state machine. The state field picks what
 * handleInput, tick and paint do.
 */
public class MainMenuScreen implements Screen {
    /**
     * PlayerData singleton holding soundEnabled, soundOn, volume, currentMusic and loopCount; the
     * volume screens both read and write it.
     */
    private PlayerData config;
    private GameEngine engine;
    private FrameAnimation bgAnimation;
    /**
     * Created when menu row 1 is chosen and set to null when statePopup is left; tick and paint in
     * statePopup dereference it, so it must be set before that state is entered.
     */
    private PopupScreen popup;
    /**
     * Picks stateTransition instead of stateMenu once the sound prompt is answered; it starts
     * false and this class assigns it nowhere else.
     */
    private boolean returnAfterSound;
    /**
     * Selects which stateVolume form is shown and handled: false gives the yes/no music prompt,
     * true gives the stepped volume bar with OK.
     */
    private boolean musicOn;
    /**
     * When true, row 2 (the download prompt) is put in menuOrder and promoLines is built in
     * loadResources.
     */
    private boolean showMoreGames;
    /**
     * Current sub-screen, holding one of the constants below. The constants are final fields with
     * constant initializers, which is what lets them serve as case labels in the switches.
     */
    private byte state;
    private final byte stateVolume = 0;
    private final byte stateTransition = 1;
    private final byte stateMenu = 2;
    private final byte stateStartGame = 3;
    private final byte statePopup = 4;
    private final byte stateSettings = 5;
    private final byte stateHelp = 6;
    private final byte stateAbout = 7;
    private final byte stateOpenUrl = 8;
    private final byte stateConfirmQuit = 9;
    private final byte stateOpenPortal = 10;
    private Image menuBackgroundImage;
    private Image titleImage;
    private Image menuTextImage;
    private Image bigArrowImage;
    private Image arrowImage;
    private Image leafImage;
    private Image okButtonImage;
    private Image backButtonImage;
    private Image rectImage;
    private Image exitImage;
    public Image cornerTopImage;
    public Image cornerBottomImage;
    public Image frameImage;
    public Image lineRowImage;
    public Image lineColImage;
    private AnimationPack menuAnimation;
    private String[] aboutLines;
    private String[] helpLines;
    private String portalUrl;
    private String downloadUrl;
    private String channelName;
    /**
     * Index into menuOrder, not a strip row; it wraps at both ends, so it stays within
     * 0..menuOrder.length-1.
     */
    private int menuIndex;
    private String helpTagName;
    /**
     * Visible menu entries in order, rebuilt by buildMenuOrder; each value is both a strip row in
     * menuTextImage and the selector for the confirm switch.
     */
    byte[] menuOrder;
    /**
     * Per-bar (dx, dy) from the bar area's centre. Bar i is 6 px wide and 5+5i px tall, so dy
     * falls by 5 as height grows by 5 and every bottom lines up: bar 0 is at dy 25 with height 5,
     * bottom 30; bar 9 is at dy -20 with height 50, bottom 30. x steps by 8, leaving a 2 px gap.
     */
    private int[][] volumeBarOffsets;
    /**
     * Half-height of the clip band that reveals the current menu label. Each left or right move
     * resets it to 0, so the new label opens out from its middle.
     */
    int clipHeight;
    /**
     * tick lowers this by 1 per frame in stateTransition and stateMenu, and puts it back to 0 once
     * it reaches -240.
     */
    int slideOffset;
    int heightLimit;
    /**
     * Starts at 0.
     */
    int tickCounter;
    /**
     * Vertical scroll of the menu background, drawn at -menuScroll. tick raises it by 2 until it
     * reaches centerY. Many menu elements appear only after that.
     */
    private int menuScroll;
    /**
     * Position and direction of the three-copy animation that crosses the menu; it starts 80 px
     * past the right edge and moves left.
     */
    private int logoX;
    private int logoY;
    private boolean logoMovingLeft;
    /**
     * Touch boxes for the menu label and the arrows beside it. paintMenu positions them every
     * frame, and handleInput hit-tests them.
     */
    HitBox confirmRegion;
    HitBox leftRegion;
    HitBox rightRegion;
    /**
     * Counts menu paints after the scroll-in and stops at 21; both animations are drawn only once
     * it exceeds 20.
     */
    byte introTimer;
    /**
     * Touch boxes over the two volume arrows, positioned in paintSettingsPanel and also tested in
     * stateVolume.
     */
    HitBox volumeDownRegion;
    HitBox volumeUpRegion;
    /**
     * Index of the first visible text line. Help and about share it, and both reset it to 0 when
     * they exit.
     */
    private int helpScroll;
    /**
     * Clip rectangle for scrolling text, plus the number of whole lines that fit in it;
     * loadResources sets these by screen height.
     */
    private int textClipX;
    private int textClipY;
    private int textClipWidth;
    private int textClipHeight;
    private int linesPerPage;
    /**
     * Wrapped promotion text, built only when showMoreGames is set and drawn by paintPromptYesNo.
     */
    private String[] promoLines;

    /**
     * Sets only defaults and hit-box objects; images and text wait for loadResources, and in
     * region 0 that method replaces the two URLs and the channel name.
     */
    public MainMenuScreen() {
        this.config = PlayerData.getInstance();
        this.engine = GameEngine.getInstance();
        this.returnAfterSound = false;
        this.musicOn = false;
        this.showMoreGames = true;
        this.portalUrl = "http://games.portal.example/gamecms/go/jpgd";
        this.downloadUrl = "http://down.portal.example/cp/pvd-dtl-133";
        this.channelName = "游戏网wap.portal.example";
        this.helpTagName = "help_nokia";
        this.volumeBarOffsets = new int[][]{{-39, 25}, {-31, 20}, {-23, 15}, {-15, 10}, {-7, 5}, {1, 0}, {9, -5}, {17, -10}, {25, -15}, {33, -20}};
        this.heightLimit = 240;
        this.tickCounter = 0;
        this.logoMovingLeft = true;
        this.confirmRegion = new HitBox();
        this.leftRegion = new HitBox();
        this.rightRegion = new HitBox();
        this.volumeDownRegion = new HitBox();
        this.volumeUpRegion = new HitBox();
    }

    /**
     * Loads resources, selects the title music when sound is enabled, builds the menu and places
     * the logo off-screen right at a random height in 20..thirdHeight. Then it picks the entry
     * state.
     */
    public void start() {
        this.loadResources();
        if (this.config.soundEnabled) {
            this.config.currentMusic = "/sound/piantou.mid";
            this.config.loopCount = -1;
        }

        this.buildMenuOrder();
        this.logoX = ScreenConfig.screenWidth + 80;
        this.logoY = Collision.randomRange(20, ScreenConfig.thirdHeight);
        // sceneChanged is set at the end of the first entry, so a later return skips the sound
        // prompt and resumes the music directly if sound is on.
        if (this.engine.sceneChanged) {
            this.state = stateMenu;
            if (this.config.soundEnabled && this.config.soundOn) {
                this.engine.playSound(this.config.currentMusic, this.config.loopCount);
            }
        } else {
            // On the first entry, region 0 goes straight to the menu, starting music only if sound
            // is enabled and on. Other regions with sound enabled first ask about sound, and
            // stateVolume starts the music once it is accepted.
            if (PlayerData.region == 0) {
                this.state = stateMenu;
                if (this.config.soundEnabled && this.config.soundOn) {
                    this.engine.playSound(this.config.currentMusic, this.config.loopCount);
                }
            } else if (this.config.soundEnabled) {
                this.state = stateVolume;
            } else {
                this.state = stateMenu;
            }

            this.engine.sceneChanged = true;
        }

        this.engine.drawEnabled = true;
    }

    // Each entry is a row index into the menu text strip image.
    private void buildMenuOrder() {
        // Row 2 (download prompt) is dropped without showMoreGames, and row 3 (volume settings)
        // without soundEnabled. For example, sound enabled but no more-games gives {0,1,3,4,5,6},
        // six entries.
        if (this.showMoreGames) {
            if (this.config.soundEnabled) {
                this.menuOrder = new byte[]{0, 1, 2, 3, 4, 5, 6};
            } else {
                this.menuOrder = new byte[]{0, 1, 2, 4, 5, 6};
            }
        } else if (this.config.soundEnabled) {
            this.menuOrder = new byte[]{0, 1, 3, 4, 5, 6};
        } else {
            this.menuOrder = new byte[]{0, 1, 4, 5, 6};
        }

    }

    /**
     * Loads every image and text block the sub-screens draw, and computes the text clip and lines
     * per page. It must run before any paint, since the paint methods dereference these images.
     */
    public void loadResources() {
        // Only region 0 gets exitImage; there one channel URL serves both the download and portal
        // prompts, replacing the constructor's two.
        if (PlayerData.region == 0) {
            this.exitImage = Collision.loadImage("/logo/exit.png");
            String channelUrl = "http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel";
            this.portalUrl = channelUrl;
            this.downloadUrl = channelUrl;
            this.channelName = "游戏频道\r\nwap.portal.example";
        }

        if (this.showMoreGames) {
            // Promotion lines are wrapped four han-character widths narrower than the screen,
            // leaving a margin for centred drawing.
            this.promoLines = Collision.wrapLines("更多精彩游戏\r\n" + "尽在" + this.channelName, "\r\n", ScreenConfig.screenWidth - ScreenConfig.hanWidth * 4);
        }

        this.arrowImage = Collision.loadImage("/ui/arrow.png");
        this.okButtonImage = Collision.loadImage("/ui/button_queding.png");
        this.backButtonImage = Collision.loadImage("/ui/button_fanhui.png");
        this.rectImage = Collision.loadImage("/ui/UI-rect0.png");
        this.menuBackgroundImage = Collision.loadImage("/ui/menuBack.png");
        if (ScreenConfig.screenType != 61) {
            this.titleImage = Collision.loadImage("/ui/title.png");
        }

        this.menuTextImage = Collision.loadImage("/ui/menuStr.png");
        this.bigArrowImage = Collision.loadImage("/ui/bigArrow.png");
        this.cornerTopImage = Collision.loadImage("/ui/UI-cornerTop.png");
        this.cornerBottomImage = Collision.loadImage("/ui/UI-cornerBottom.png");
        this.frameImage = Collision.loadImage("/ui/frameBack.png");
        this.lineRowImage = Collision.loadImage("/ui/lineRow.png");
        this.lineColImage = Collision.loadImage("/ui/lineCol.png");
        this.leafImage = Collision.loadImage("/ui/leaf2.png");
        this.menuAnimation = new AnimationPack("/ui/T_he.ani", "/ui/");
        // The leaf image is used as both frames, so the background animation cycles over a single
        // picture.
        Image[] leafFrames = new Image[]{this.leafImage, this.leafImage};
        this.bgAnimation = new FrameAnimation(10, true, leafFrames, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        String infoText = Collision.readText("/doc/info.txt");
        String intro = Collision.extractSection(infoText, "<introduction:>", "<introduction/>");
        String helpSection;
        // Variants 0 and 1 take the help_free section and all others help_sms. Within that
        // section, the helpTagName sub-section is then extracted.
        if (PlayerData.variant != 0 && PlayerData.variant != 1) {
            helpSection = Collision.extractSection(infoText, "<help_sms:>", "<help_sms/>");
        } else {
            helpSection = Collision.extractSection(infoText, "<help_free:>", "<help_free/>");
        }

        // Help text is the introduction followed by the selected help sub-section, wrapped as one
        // block.
        String helpText = intro + Collision.extractSection(helpSection, "<" + this.helpTagName + ":>", "<" + this.helpTagName + "/>");
        String aboutText = Collision.extractSection(infoText, "<about:>", "<about/>");
        // Tall screens (over 240 px) wrap text two han widths narrower, to match the hanWidth
        // indent paintHelp and paintAbout use there.
        if (ScreenConfig.screenHeight > 240) {
            this.helpLines = Collision.wrapLines(helpText, "\r\n", ScreenConfig.screenWidth - ScreenConfig.hanWidth * 2);
            this.aboutLines = Collision.wrapLines(aboutText, "\r\n", ScreenConfig.screenWidth - ScreenConfig.hanWidth * 2);
        } else {
            this.helpLines = Collision.wrapLines(helpText, "\r\n", ScreenConfig.screenWidth);
            this.aboutLines = Collision.wrapLines(aboutText, "\r\n", ScreenConfig.screenWidth);
        }

        // linesPerPage drops one line when the clip is an exact multiple of fontHeight. For
        // example, 320 px tall with fontHeight 16 gives a clip of 320-80=240, 240/16=15, so 14
        // lines. A 220 px screen gives 220-48=172, which is 10 rows with 12 left over, so 10
        // lines.
        if (ScreenConfig.screenHeight > 240) {
            this.textClipX = 0;
            this.textClipY = ScreenConfig.fontHeight * 3;
            this.textClipWidth = ScreenConfig.screenWidth;
            this.textClipHeight = ScreenConfig.screenHeight - ScreenConfig.fontHeight * 5;
            this.linesPerPage = this.textClipHeight % ScreenConfig.fontHeight == 0 ? this.textClipHeight / ScreenConfig.fontHeight - 1 : this.textClipHeight / ScreenConfig.fontHeight;
        } else {
            this.textClipX = 0;
            this.textClipY = ScreenConfig.fontHeight * 2;
            this.textClipWidth = ScreenConfig.screenWidth;
            this.textClipHeight = ScreenConfig.screenHeight - ScreenConfig.fontHeight * 3;
            this.linesPerPage = this.textClipHeight % ScreenConfig.fontHeight == 0 ? this.textClipHeight / ScreenConfig.fontHeight - 1 : this.textClipHeight / ScreenConfig.fontHeight;
        }

    }

    /**
     * Called once per frame. It reads key codes through isKeyDown and touch through hitTest; most
     * branches call clearInput so one press acts only once.
     */
    public void handleInput() {
        switch(this.state) {
            case stateVolume:
                // Volume changes only on even frames, which halves the step rate while a key is
                // held; each step is 10.
                if (this.musicOn && this.engine.getFrameCount() % 2 == 0) {
                    if ((this.engine.isKeyDown(4096) || this.engine.isKeyDown(4) || this.engine.isKeyDown(16384) || this.engine.isKeyDown(16) || this.engine.hitTest(this.volumeDownRegion)) && !this.config.currentMusic.equals("/sound/")) {
                        this.config.volume = this.config.volume > 0 ? this.config.volume - 10 : this.config.volume;
                        this.engine.setSoundVolume(this.config.volume);
                        System.out.println("音量=" + this.config.volume);
                    }

                    if ((this.engine.isKeyDown(8192) || this.engine.isKeyDown(256) || this.engine.isKeyDown(32768) || this.engine.isKeyDown(64) || this.engine.hitTest(this.volumeUpRegion)) && !this.config.currentMusic.equals("/sound/")) {
                        this.config.volume = this.config.volume >= 100 ? this.config.volume : this.config.volume + 10;
                        this.engine.setSoundVolume(this.config.volume);
                        System.out.println("音量=" + this.config.volume);
                    }
                }

                // Accepting with key 131072 applies the volume, marks sound on and starts the
                // current music. In the volume-bar form this happens only if the volume is
                // non-zero; in the prompt form it happens unconditionally.
                if (this.engine.isKeyDown(131072)) {
                    if (this.musicOn) {
                        if (this.config.volume != 0) {
                            this.engine.setSoundVolume(this.config.volume);
                            this.config.soundOn = true;
                            this.engine.playSound(this.config.currentMusic, this.config.loopCount);
                        }

                        if (this.returnAfterSound) {
                            this.state = stateTransition;
                        } else {
                            this.state = stateMenu;
                        }
                    } else {
                        this.engine.setSoundVolume(this.config.volume);
                        this.config.soundOn = true;
                        this.engine.playSound(this.config.currentMusic, this.config.loopCount);
                        if (this.returnAfterSound) {
                            this.state = stateTransition;
                        } else {
                            this.state = stateMenu;
                        }
                    }

                    this.engine.clearInput();
                } else if (this.engine.isKeyDown(262144) || this.engine.isKeyDown(65536)) {
                    if (!this.musicOn) {
                        this.config.soundOn = false;
                        this.config.volume = 0;
                        if (this.returnAfterSound) {
                            this.state = stateTransition;
                        } else {
                            this.state = stateMenu;
                        }
                    }

                    this.engine.clearInput();
                }
                break;
            case stateTransition:
                // Either key ends the transition and returns to the menu; input is cleared whether
                // or not a key was pressed.
                if (this.engine.isKeyDown(32) || this.engine.isKeyDown(65536)) {
                    this.state = stateMenu;
                }

                this.engine.clearInput();
                break;
            case stateMenu:
                // Moving left or right resets clipHeight so the new label reveals again. The index
                // wraps: with six entries, left from 0 gives 5, and right from 5 gives 0.
                if (this.engine.isKeyDown(4096) || this.engine.isKeyDown(4) || this.engine.isKeyDown(16384) || this.engine.isKeyDown(16) || this.engine.hitTest(this.leftRegion)) {
                    this.clipHeight = 0;
                    if (this.menuIndex > 0) {
                        --this.menuIndex;
                    } else {
                        this.menuIndex = this.menuOrder.length - 1;
                    }
                }

                if (this.engine.isKeyDown(8192) || this.engine.isKeyDown(256) || this.engine.isKeyDown(32768) || this.engine.isKeyDown(64) || this.engine.hitTest(this.rightRegion)) {
                    this.clipHeight = 0;
                    if (this.menuIndex < this.menuOrder.length - 1) {
                        ++this.menuIndex;
                    } else {
                        this.menuIndex = 0;
                    }
                }

                if (this.engine.isKeyDown(65536) || this.engine.isKeyDown(32) || this.engine.hitTest(this.confirmRegion)) {
                    // A confirm during the scroll-in only snaps menuScroll to centerY; a second
                    // confirm then acts on the selected row.
                    if (this.menuScroll < ScreenConfig.centerY) {
                        this.menuScroll = ScreenConfig.centerY;
                    } else {
                        // Row-to-state map: 0 start game (state 3 opens the battle), 1 popup, 2
                        // download prompt, 3 volume settings, 4 help, 5 about, 6 quit confirmation.
                        switch(this.menuOrder[this.menuIndex]) {
                            case 0:
                                this.state = stateStartGame;
                                break;
                            case 1:
                                this.popup = new PopupScreen();
                                this.popup.show((byte)1, 3, true);
                                this.state = statePopup;
                                break;
                            case 2:
                                this.state = stateOpenUrl;
                                break;
                            case 3:
                                this.state = stateSettings;
                                break;
                            case 4:
                                this.state = stateHelp;
                                break;
                            case 5:
                                this.state = stateAbout;
                                break;
                            case 6:
                                this.state = stateConfirmQuit;
                                break;
                            default:
                                break;
                        }
                    }
                }

                this.engine.clearInput();
                break;
            case statePopup:
                // Back key or back touch discards the popup; otherwise the popup handles its own
                // input. This branch does not call clearInput.
                if (this.engine.isKeyDown(262144) || this.engine.hitTest(UiManager.getInstance().backRegion)) {
                    this.state = stateMenu;
                    this.popup = null;
                } else {
                    this.popup.update();
                }
                break;
            case stateSettings:
                // Down at volume 10 steps to 0, then turns soundOn off and stops the sound. Up
                // from 0 first turns sound on and restarts the music, then raises the volume to
                // 10, so music plays only when the volume is above zero.
                if (this.engine.getFrameCount() % 2 == 0) {
                    if (this.engine.isKeyDown(4096) || this.engine.isKeyDown(4) || this.engine.isKeyDown(16384) || this.engine.isKeyDown(16) || this.engine.hitTest(this.volumeDownRegion)) {
                        if (this.config.volume > 0) {
                            this.config.volume = this.config.volume > 0 ? this.config.volume - 10 : this.config.volume;
                            this.engine.setSoundVolume(this.config.volume);
                            System.out.println("音量=" + this.config.volume);
                        }

                        if (this.config.volume <= 0) {
                            PlayerData.getInstance().soundOn = false;
                            this.engine.stopSound();
                            System.out.println("音量<=0,关闭音声");
                        }
                    }

                    if (this.engine.isKeyDown(8192) || this.engine.isKeyDown(256) || this.engine.isKeyDown(32768) || this.engine.isKeyDown(64) || this.engine.hitTest(this.volumeUpRegion)) {
                        if (this.config.volume <= 0) {
                            PlayerData.getInstance().soundOn = true;
                            this.engine.playSound(this.config.currentMusic, this.config.loopCount);
                            System.out.println("音量>0,声音打开");
                        }

                        this.config.volume = this.config.volume >= 100 ? this.config.volume : this.config.volume + 10;
                        this.engine.setSoundVolume(this.config.volume);
                        System.out.println("音量=" + this.config.volume);
                    }
                }

                // Any of the accept or back keys, or the OK or back touch, returns to the menu.
                // Volume was applied as it changed, so both exits keep it.
                if (!this.engine.isKeyDown(262144) && !this.engine.isKeyDown(131072) && !this.engine.isKeyDown(65536) && !this.engine.isKeyDown(32) && !this.engine.hitTest(UiManager.getInstance().backRegion) && !this.engine.hitTest(UiManager.getInstance().okRegion)) {
                    break;
                }

                this.state = stateMenu;
                this.engine.clearInput();
                break;
            case stateHelp:
                // Up keys or a tap in the top half scroll up one line per frame while held. The
                // early return skips the down check in that frame.
                if (this.engine.isKeyDown(4096) || this.engine.isKeyDown(4) || this.engine.hitTest(new HitBox(0, 0, ScreenConfig.screenWidth, ScreenConfig.centerY))) {
                    this.helpScroll = this.helpScroll > 0 ? this.helpScroll - 1 : this.helpScroll;
                    return;
                }

                // Scrolling down stops at helpLines.length - linesPerPage: 30 lines with 14 per
                // page allow helpScroll 0..16. Text shorter than a page never scrolls.
                if (!this.engine.isKeyDown(8192) && !this.engine.isKeyDown(256) && !this.engine.hitTest(new HitBox(0, ScreenConfig.centerY, ScreenConfig.screenWidth, ScreenConfig.centerY - 20))) {
                    if (this.engine.isKeyDown(262144)) {
                        this.helpScroll = 0;
                        this.state = stateMenu;
                        this.engine.clearInput();
                    }
                } else {
                    this.helpScroll = this.helpScroll < this.helpLines.length - this.linesPerPage ? this.helpScroll + 1 : this.helpScroll;
                }
                break;
            case stateAbout:
                // About scrolls with keys only (no touch areas) and shares helpScroll with help,
                // bounded by aboutLines.length.
                if (this.engine.isKeyDown(4096) || this.engine.isKeyDown(4)) {
                    this.helpScroll = this.helpScroll > 0 ? this.helpScroll - 1 : this.helpScroll;
                    return;
                }

                if (!this.engine.isKeyDown(8192) && !this.engine.isKeyDown(256)) {
                    if (this.engine.isKeyDown(262144)) {
                        this.helpScroll = 0;
                        this.state = stateMenu;
                        this.engine.clearInput();
                    }
                } else {
                    this.helpScroll = this.helpScroll < this.aboutLines.length - this.linesPerPage ? this.helpScroll + 1 : this.helpScroll;
                }
                break;
            case stateOpenUrl:
                // Accept stops the engine and then asks the platform to open the download URL;
                // back returns to the menu.
                if (this.engine.isKeyDown(131072)) {
                    this.engine.stop();
                    this.openUrl(this.downloadUrl);
                } else if (this.engine.isKeyDown(262144)) {
                    this.state = stateMenu;
                }

                this.engine.clearInput();
                break;
            case stateConfirmQuit:
                // In region 0, accepting quit leads to the portal link prompt first; other regions
                // stop the engine at once.
                if (this.engine.isKeyDown(131072)) {
                    if (PlayerData.region == 0) {
                        this.state = stateOpenPortal;
                    } else {
                        this.engine.stop();
                    }
                } else if (this.engine.isKeyDown(262144)) {
                    this.state = stateMenu;
                }

                this.engine.clearInput();
                break;
            case stateOpenPortal:
                // Both answers stop the engine; only accept also opens the portal URL.
                if (this.engine.isKeyDown(131072)) {
                    this.engine.stop();
                    this.openUrl(this.portalUrl);
                } else if (this.engine.isKeyDown(262144)) {
                    this.engine.stop();
                }

                this.engine.clearInput();
        }

    }

    /**
     * Per-frame update: in stateTransition and stateMenu, slideOffset counts down and wraps. In
     * the menu, menuScroll also advances 2 px per frame toward centerY.
     */
    public void tick() {
        switch(this.state) {
            case stateTransition:
                if (this.slideOffset > -240) {
                    --this.slideOffset;
                } else {
                    this.slideOffset = 0;
                }
                break;
            case stateMenu:
                if (this.slideOffset > -240) {
                    --this.slideOffset;
                } else {
                    this.slideOffset = 0;
                }

                if (this.menuScroll < ScreenConfig.centerY) {
                    this.menuScroll += 2;
                }
                break;
            case stateStartGame:
                // Calls changeState on each tick while in stateStartGame; paint draws nothing in
                // that state.
                this.config.changeState((byte)3);
                break;
            case statePopup:
                this.popup.tick();
        }

    }

    /**
     * Routes drawing by state. The settings panel is centred for a 176x204 area (a 240x320 screen
     * gives x 32, y 58); note that subtraction binds tighter than the shift.
     */
    public void paint(Graphics graphics) {
        switch(this.state) {
            case stateVolume:
                this.paintVolume(graphics);
                break;
            case stateTransition:
                this.paintTransition(graphics);
                break;
            case stateMenu:
                this.paintMenu(graphics);
                break;
            case stateStartGame:
            default:
                break;
            case statePopup:
                this.paintPopup(graphics);
                break;
            case stateSettings:
                this.paintSettingsPanel(graphics, ScreenConfig.screenWidth - 176 >> 1, ScreenConfig.screenHeight - 204 >> 1);
                break;
            case stateHelp:
                this.paintHelp(graphics);
                break;
            case stateAbout:
                this.paintAbout(graphics);
                break;
            case stateOpenUrl:
                this.paintPromptYesNo(graphics);
                break;
            case stateConfirmQuit:
                this.paintQuitConfirm(graphics);
                break;
            case stateOpenPortal:
                this.paintPromptYesNo(graphics);
        }

    }

    /**
     * Drops the image and text references loaded by loadResources and releases the animation pack;
     * start must call loadResources again before painting.
     */
    public void releaseResources() {
        this.promoLines = null;
        this.helpLines = null;
        this.aboutLines = null;
        this.exitImage = null;
        this.arrowImage = null;
        this.okButtonImage = null;
        this.backButtonImage = null;
        this.rectImage = null;
        this.menuTextImage = null;
        this.bigArrowImage = null;
        this.cornerTopImage = null;
        this.cornerBottomImage = null;
        this.frameImage = null;
        this.lineRowImage = null;
        this.lineColImage = null;
        this.titleImage = null;
        this.leafImage = null;
        if (this.menuAnimation != null) {
            this.menuAnimation.release();
            this.menuAnimation = null;
        }

    }

    /**
     * Volume-bar form: a 130x82 box centred 5 px high, bouncing arrows, and a filled bar for each
     * full 10 of volume. Volume 60 fills bars 0 to 5. The outlines are drawn afterwards so they
     * sit on top.
     */
    private void paintVolume(Graphics graphics) {
        if (this.musicOn) {
            graphics.setColor(194, 176, 152);
            graphics.fillRect((ScreenConfig.screenWidth - 130) / 2, (ScreenConfig.screenHeight - 82) / 2 - 5, 130, 82);
            graphics.setColor(148, 129, 97);
            graphics.fillRect((ScreenConfig.screenWidth - 130) / 2, (ScreenConfig.screenHeight - 82) / 2 - 5, 130, 25);
            graphics.setColor(255, 255, 255);
            // Anchor 17 is HCENTER|TOP, centring the label across the box's top edge.
            graphics.drawString("音量", ScreenConfig.centerX, (ScreenConfig.screenHeight - 82) / 2 - 5, 17);
            graphics.drawImage(this.arrowImage, (ScreenConfig.screenWidth - 130) / 2 + 5 + this.getBounceOffset(), (ScreenConfig.screenHeight - 82) / 2 - 5 + 45, 20);
            Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_MIRROR, (ScreenConfig.screenWidth - 130) / 2 + 125 - this.getBounceOffset(), (ScreenConfig.screenHeight - 82) / 2 - 5 + 45, 24);
            graphics.setColor(14, 241, 38);

            int bar;
            for(bar = 0; bar < 10; ++bar) {
                if ((bar + 1) * 10 <= this.config.volume) {
                    graphics.fillRect(ScreenConfig.centerX + this.volumeBarOffsets[bar][0], ScreenConfig.centerY + this.volumeBarOffsets[bar][1], 6, 5 + bar * 5);
                }
            }

            graphics.setColor(0);

            for(bar = 0; bar < 10; ++bar) {
                graphics.drawRect(ScreenConfig.centerX + this.volumeBarOffsets[bar][0], ScreenConfig.centerY + this.volumeBarOffsets[bar][1], 6, 5 + bar * 5);
            }

            UiManager.getInstance().drawButtons(graphics, this.okButtonImage, null);
        } else {
            // Prompt form: two centred text lines with the two soft-key labels.
            Collision.drawText("是否开启音乐？", ScreenConfig.centerX, ScreenConfig.centerY + ScreenConfig.textOffsetY, 33, 1367990, 603304, graphics);
            graphics.setColor(16711680);
            graphics.drawString("(关闭音乐游戏更流畅)", ScreenConfig.centerX, ScreenConfig.centerY + 5 + ScreenConfig.textOffsetY, 17);
            graphics.setColor(16776960);
            UiManager.getInstance().drawSoftKeyLabels(graphics, "开", "关");
        }

    }

    private void paintTransition(Graphics graphics) {
    }

    /**
     * Draws the background, the crossing animation, the title and the current menu label. It also
     * places the three menu touch boxes; the popup and settings panels call it as a backdrop.
     */
    private void paintMenu(Graphics graphics) {
        // Screen type 61 draws the background at a fixed (50,40) and forces menuScroll to centerY,
        // so there is no scroll-in on that screen.
        if (ScreenConfig.screenType != 61) {
            Collision.drawImage(graphics, this.menuBackgroundImage, 0, -this.menuScroll, 0);
        } else {
            Collision.drawImage(graphics, this.menuBackgroundImage, 50, 40, 0);
            this.menuScroll = ScreenConfig.centerY;
        }

        if (this.menuScroll >= ScreenConfig.centerY) {
            if (this.introTimer > 20) {
                // While logoMovingLeft is true, logoX falls by 3 per frame. Past -screenWidth it
                // turns, picks a new y and rises by 3 until past twice the screen width. The three
                // copies are mirrored on the return pass.
                if (this.logoMovingLeft) {
                    this.menuAnimation.draw(graphics, 0, this.logoX + 40, this.logoY - 12, false);
                    this.menuAnimation.draw(graphics, 0, this.logoX, this.logoY, false);
                    this.menuAnimation.draw(graphics, 0, this.logoX + 45, this.logoY + 12, false);
                    if (this.logoX < -ScreenConfig.screenWidth) {
                        this.logoMovingLeft = false;
                        this.logoY = Collision.randomRange(20, ScreenConfig.thirdHeight);
                    }

                    this.logoX -= 3;
                } else {
                    this.menuAnimation.draw(graphics, 0, this.logoX - 40, this.logoY - 12, true);
                    this.menuAnimation.draw(graphics, 0, this.logoX, this.logoY, true);
                    this.menuAnimation.draw(graphics, 0, this.logoX - 60, this.logoY + 10, true);
                    if (this.logoX > ScreenConfig.screenWidth << 1) {
                        this.logoMovingLeft = true;
                        this.logoY = Collision.randomRange(20, ScreenConfig.thirdHeight);
                    }

                    this.logoX += 3;
                }

                this.menuAnimation.playLoop(0);
            }

            Collision.drawImage(graphics, this.titleImage, LayoutPoints.titlePos[0], LayoutPoints.titlePos[1], 0);
            if (this.state == stateMenu) {
                int textWidth = this.menuTextImage.getWidth();
                // The menu text image is a strip of 7 rows, one per entry.
                int itemHeight = this.menuTextImage.getHeight() / 7;
                // The reveal band grows 2 px per paint until clipHeight exceeds half the item
                // height. With itemHeight 20, it goes 0,2,...,10,12 and stops, giving a 24 px band
                // centred on the label.
                if (this.clipHeight <= itemHeight / 2) {
                    this.clipHeight += 2;
                }

                graphics.setClip(0, LayoutPoints.menuPos[1] + itemHeight / 2 - this.clipHeight, ScreenConfig.screenWidth, this.clipHeight * 2);
                // The source row is menuOrder[menuIndex]*itemHeight, so the strip row, not the
                // list position, picks the picture.
                Collision.drawRegion(graphics, this.menuTextImage, 0, this.menuOrder[this.menuIndex] * itemHeight, textWidth, itemHeight, Sprite.TRANS_NONE, ScreenConfig.centerX, LayoutPoints.menuPos[1], 17);
                // Restores the full clip before the arrows and animations are drawn outside the
                // band.
                graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                Collision.drawImage(graphics, this.bigArrowImage, (ScreenConfig.screenWidth - textWidth >> 1) - 8 - this.getBounceOffset(), LayoutPoints.menuPos[1] + 1, 24);
                Collision.drawRegion(graphics, this.bigArrowImage, 0, 0, this.bigArrowImage.getWidth(), this.bigArrowImage.getHeight(), Sprite.TRANS_MIRROR, (ScreenConfig.screenWidth + textWidth >> 1) + 8 + this.getBounceOffset(), LayoutPoints.menuPos[1] + 1, 0);
            }

            if (this.introTimer > 20) {
                this.bgAnimation.draw(graphics, 0, 0);
            }

            if (this.introTimer <= 20) {
                ++this.introTimer;
            }
        }

        // The boxes are updated every paint, even before the scroll-in ends. Left and right are
        // 30x20 beside the label, and confirm covers one label row.
        this.leftRegion.setBounds(ScreenConfig.centerX - this.menuTextImage.getWidth() / 2 - 30, LayoutPoints.menuPos[1], 30, 20);
        this.rightRegion.setBounds(ScreenConfig.centerX + this.menuTextImage.getWidth() / 2, LayoutPoints.menuPos[1], 30, 20);
        this.confirmRegion.setBounds(ScreenConfig.centerX - this.menuTextImage.getWidth() / 2, LayoutPoints.menuPos[1], this.menuTextImage.getWidth(), this.menuTextImage.getHeight() / 7);
    }

    /**
     * The panel is placed as if 176x204 but drawn 166x194. Only screens wider than 176 px show the
     * menu behind it.
     */
    private void paintPopup(Graphics graphics) {
        int panelX = ScreenConfig.screenWidth - 176 >> 1;
        int panelY = ScreenConfig.screenHeight - 204 >> 1;
        int panelWidth = 166;
        int panelHeight = 194;
        if (ScreenConfig.screenWidth > 176) {
            this.paintMenu(graphics);
        }

        UiManager.getInstance().drawPanel(graphics, panelX, panelY, panelWidth, panelHeight, this.cornerTopImage, this.cornerBottomImage, this.frameImage, this.lineRowImage, this.lineColImage);
        this.popup.paintContent(graphics, 3, panelX + 10, panelY + 5);
        // The first pair draws rect backgrounds under the buttons; the second pair draws the OK
        // and back images over them.
        UiManager.getInstance().drawButtonPair(graphics, this.rectImage, panelX + 10, this.rectImage, panelX + panelWidth, panelY + panelHeight + 2);
        UiManager.getInstance().drawButtonPair(graphics, this.okButtonImage, panelX + 15, this.backButtonImage, panelX - 8 + panelWidth, panelY + panelHeight + 1);
    }

    private void paintSettingsPanel(Graphics graphics, int panelX, int panelY) {
        int panelWidth = 166;
        int panelHeight = 194;
        if (ScreenConfig.screenWidth > 176) {
            this.paintMenu(graphics);
        }

        UiManager.getInstance().drawPanel(graphics, panelX, panelY, panelWidth, panelHeight, this.cornerTopImage, this.cornerBottomImage, this.frameImage, this.lineRowImage, this.lineColImage);
        int boxOffsetX = 23;
        int boxOffsetY = 70;
        int boxWidth = 130;
        int boxHeight = 80;
        Collision.drawText("游戏设置", ScreenConfig.centerX, panelY + 20, 17, 16777215, 0, graphics);
        UiManager.getInstance().drawSlot(graphics, panelX + boxOffsetX, panelY + boxOffsetY, boxWidth, boxHeight);
        graphics.setColor(4497135);
        graphics.fillRoundRect(panelX + boxOffsetX, panelY + boxOffsetY, boxWidth, boxHeight, 4, 4);
        graphics.setColor(1998034);
        graphics.fillRect(panelX + boxOffsetX, panelY + boxOffsetY, boxWidth, 25);
        Collision.drawText("音量", ScreenConfig.centerX + 1, panelY + boxOffsetY + 1, 17, 16768927, 14046219, graphics);
        graphics.drawImage(this.arrowImage, (ScreenConfig.screenWidth - 130) / 2 + 5 + this.getBounceOffset(), panelY + boxOffsetY + 45, 20);
        Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_MIRROR, (ScreenConfig.screenWidth - 130) / 2 + 125 - this.getBounceOffset(), panelY + boxOffsetY + 45, 24);
        // The touch boxes are 30x30 over the left and right ends of the 130-wide volume box, where
        // the bouncing arrows sit.
        this.volumeDownRegion.setBounds((ScreenConfig.screenWidth - 130) / 2, panelY + boxOffsetY + 30, 30, 30);
        this.volumeUpRegion.setBounds((ScreenConfig.screenWidth - 130) / 2 + 100, panelY + boxOffsetY + 30, 30, 30);
        graphics.setColor(16228915);

        int bar;
        // Bars sit 47 px below the box top plus their table offset, filled in steps of 10 as in
        // paintVolume.
        for(bar = 0; bar < 10; ++bar) {
            if ((bar + 1) * 10 <= this.config.volume) {
                graphics.fillRect(ScreenConfig.centerX + this.volumeBarOffsets[bar][0], panelY + boxOffsetY + 47 + this.volumeBarOffsets[bar][1], 6, 5 + bar * 5);
            }
        }

        graphics.setColor(0);

        for(bar = 0; bar < 10; ++bar) {
            graphics.drawRect(ScreenConfig.centerX + this.volumeBarOffsets[bar][0], panelY + boxOffsetY + 47 + this.volumeBarOffsets[bar][1], 6, 5 + bar * 5);
        }

        UiManager.getInstance().drawButtonPair(graphics, this.rectImage, panelX + 10, this.rectImage, panelX + panelWidth, panelY + panelHeight + 2);
        UiManager.getInstance().drawButtonPair(graphics, this.okButtonImage, panelX + 15, this.backButtonImage, panelX - 8 + panelWidth, panelY + panelHeight + 1);
    }

    /**
     * Shows the up arrow only when scrolled down, and the down arrow only while lines remain
     * below. It draws lines helpScroll to helpScroll+linesPerPage-1 inside the text clip.
     */
    private void paintHelp(Graphics graphics) {
        UiManager.getInstance().drawButtons(graphics, null, this.backButtonImage);
        if (ScreenConfig.screenHeight > 240) {
            Collision.drawText("游戏帮助", ScreenConfig.centerX, ScreenConfig.fontHeight, 17, 16768927, 14046219, graphics);
            if (this.helpLines.length > this.linesPerPage && this.helpScroll > 0) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT90, ScreenConfig.centerX, this.textClipY - 2 - this.getBounceOffset(), 33);
            }

            if (this.helpLines.length > this.linesPerPage && this.helpScroll < this.helpLines.length - this.linesPerPage) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT270, ScreenConfig.centerX, this.textClipY + 2 + this.textClipHeight + this.getBounceOffset(), 17);
            }

            graphics.setClip(this.textClipX, this.textClipY, this.textClipWidth, this.textClipHeight);

            // On tall screens the text is indented by hanWidth and starts at fontHeight*3, the
            // same as textClipY there.
            for(int line = this.helpScroll; line < this.helpScroll + this.linesPerPage && line < this.helpLines.length; ++line) {
                Collision.drawText(this.helpLines[line], ScreenConfig.hanWidth, ScreenConfig.fontHeight * 3 + (line - this.helpScroll) * ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20, 1367990, 603304, graphics);
            }
        } else {
            Collision.drawText("游戏帮助", ScreenConfig.centerX, 0, 17, 16768927, 14046219, graphics);
            if (this.helpLines.length > this.linesPerPage && this.helpScroll > 0) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT90, ScreenConfig.centerX, this.textClipY - 2 - this.getBounceOffset(), 33);
            }

            if (this.helpLines.length > this.linesPerPage && this.helpScroll < this.helpLines.length - this.linesPerPage) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT270, ScreenConfig.centerX, this.textClipY + 2 + this.textClipHeight + this.getBounceOffset(), 17);
            }

            graphics.setClip(this.textClipX, this.textClipY, this.textClipWidth, this.textClipHeight);

            // Short screens draw from x 0 starting at textClipY.
            for(int line = this.helpScroll; line < this.helpScroll + this.linesPerPage && line < this.helpLines.length; ++line) {
                Collision.drawText(this.helpLines[line], 0, this.textClipY + (line - this.helpScroll) * ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20, 1367990, 603304, graphics);
            }
        }

    }

    private void paintAbout(Graphics graphics) {
        UiManager.getInstance().drawButtons(graphics, null, this.backButtonImage);
        // Same layout as help, with aboutLines; the tall branch restores the full clip afterwards.
        if (ScreenConfig.screenHeight > 240) {
            Collision.drawText("关于我们", ScreenConfig.centerX, ScreenConfig.fontHeight, 17, 16768927, 14046219, graphics);
            if (this.aboutLines.length > this.linesPerPage && this.helpScroll > 0) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT90, ScreenConfig.centerX, this.textClipY - 2 - this.getBounceOffset(), 33);
            }

            if (this.aboutLines.length > this.linesPerPage && this.helpScroll < this.aboutLines.length - this.linesPerPage) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT270, ScreenConfig.centerX, this.textClipY + 2 + this.textClipHeight + this.getBounceOffset(), 17);
            }

            graphics.setClip(this.textClipX, this.textClipY, this.textClipWidth, this.textClipHeight);

            for(int line = this.helpScroll; line < this.helpScroll + this.linesPerPage && line < this.aboutLines.length; ++line) {
                Collision.drawText(this.aboutLines[line], ScreenConfig.hanWidth, ScreenConfig.fontHeight * 3 + (line - this.helpScroll) * ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20, 1367990, 603304, graphics);
            }

            graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            Collision.drawText("关于我们", ScreenConfig.centerX, 0, 17, 16768927, 14046219, graphics);
            if (this.aboutLines.length > this.linesPerPage && this.helpScroll > 0) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT90, ScreenConfig.centerX, this.textClipY - 2 - this.getBounceOffset(), 33);
            }

            if (this.aboutLines.length > this.linesPerPage && this.helpScroll < this.aboutLines.length - this.linesPerPage) {
                Collision.drawRegion(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT270, ScreenConfig.centerX, this.textClipY + 2 + this.textClipHeight + this.getBounceOffset(), 17);
            }

            graphics.setClip(this.textClipX, this.textClipY, this.textClipWidth, this.textClipHeight);

            for(int line = this.helpScroll; line < this.helpScroll + this.linesPerPage && line < this.aboutLines.length; ++line) {
                Collision.drawText(this.aboutLines[line], 0, this.textClipY + (line - this.helpScroll) * ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20, 1367990, 603304, graphics);
            }
        }

    }

    /**
     * Yes/no link prompt. exitImage exists only in region 0, and promoLines only when
     * showMoreGames was set at load.
     */
    private void paintPromptYesNo(Graphics graphics) {
        // Anchor 3 is HCENTER|VCENTER, centring the exit image on the screen.
        if (this.exitImage != null) {
            graphics.drawImage(this.exitImage, ScreenConfig.centerX, ScreenConfig.centerY, 3);
        }

        graphics.setColor(255, 255, 255);
        if (this.promoLines != null) {
            for(int line = 0; line < this.promoLines.length; ++line) {
                // The promotion block is centred by whole text rows. With 320/16=20 rows and 2
                // lines, the start row is (20-1-2)/2=8, so the lines go at y 128 and 144.
                graphics.drawString(this.promoLines[line], ScreenConfig.centerX, ((ScreenConfig.screenHeight / ScreenConfig.fontHeight - 1 - this.promoLines.length) / 2 + line) * ScreenConfig.fontHeight, 17);
            }
        }

        UiManager.getInstance().drawSoftKeyLabels(graphics, "是", "否");
    }

    private void paintQuitConfirm(Graphics graphics) {
        if (this.exitImage != null) {
            graphics.drawImage(this.exitImage, ScreenConfig.centerX, ScreenConfig.centerY, 3);
        }

        Collision.drawText("确认退出游戏？", ScreenConfig.centerX, ScreenConfig.centerY - ScreenConfig.fontHeight, 17, 1367990, 603304, graphics);
        graphics.setColor(16776960);
        UiManager.getInstance().drawSoftKeyLabels(graphics, "是", "否");
    }

    /**
     * Returns 2 on every fourth frame and 0 otherwise. Left-side arrows subtract it and right-side
     * arrows add it, so both jump 2 px outward together.
     */
    public int getBounceOffset() {
        return this.engine.getFrameCount() % 4 == 0 ? 2 : 0;
    }

    /**
     * Asks the MIDlet to open the URL through platformRequest; any exception is printed and
     * swallowed. Callers stop the engine first.
     */
    public void openUrl(String url) {
        try {
            GameMIDlet.getInstance().platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
