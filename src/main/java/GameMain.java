/*
 * Runs the game's startup, menu events, level transitions and saved scores. runCommand(1) acts as
 * the loader: it reads the saved language, loads resources and hands off to onEvent through lock,
 * loaderPhase and menuPhase. It waits until the sound question is answered, then waits again until
 * the splash sequence finishes, and only then shows the main menu. Scores persist as a 17-byte
 * record "j": one byte for savedMaxStage, then eight big-endian shorts, written and read through
 * the shared cursor readPos. Helpers provide a sine table, a ranged random number generator with a
 * reproducible seed, and image tiling.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameMain {
	/**
	 * Saved language index, or -1 when none has been chosen or the record "l" could not be read.
	 */
	private static int language;
	/**
	 * One row per language: column 0 is the name shown in the list, 1 the locale prefix, 2 the
	 * command text and 3 the title.
	 */
	private static String[][] languages;
	/**
	 * Startup handshake under lock: loaderPhase is the loader's progress (4 loading, 5 awaiting
	 * splashes), menuPhase the menus' (4 asking about sound, 5 answered, 6 splashes, 7 done).
	 */
	private static int loaderPhase;
	private static int menuPhase;
	private static Object lock;
	/**
	 * -1 means splash 0 must wait for the loader's event 6; the value rises to 2, the final
	 * splash.
	 */
	private static int splashStep;
	/**
	 * Set when a pause arrives while screenState is 1, so the loader's own showScreen or
	 * enterLevel handles the resume.
	 */
	private boolean pausedWhileLoading;
	private boolean active;
	/**
	 * Music id for command 3 to start, or -1 for none; showScreen sets it when music was requested
	 * while inactive.
	 */
	private int resumeMusic;
	private Widget returnScreen;
	/**
	 * 1 while loading, 2 on a menu, 3 in a level.
	 */
	public int screenState;
	public static boolean gameInProgress;
	public static GameView gameView;
	/**
	 * Cursor shared by loadScores, readShort, writeShort and saveScores; each of them resets it
	 * before use.
	 */
	private static short readPos;
	public static int score;
	public static short[] sinTable;
	public static Random rng;
	/**
	 * Only the low 48 bits are used, as in nextRandom.
	 */
	private static long seed;
	private boolean musicLoaded;
	public static byte savedMaxStage;
	public static byte maxStage;
	/**
	 * Six stage scores, a bonus at index 6, and index 7, where -1 means no score yet.
	 */
	public static short[] stageScores;
	public static int lastMenu;
	public static short[] stageIds;
	public static short[] stageTargets;

	static {
		GameMain.language = -1;
		GameMain.languages = null;
		GameMain.loaderPhase = 1;
		GameMain.menuPhase = 1;
		GameMain.lock = new Object();
		GameMain.splashStep = -1;
		GameMain.gameInProgress = false;
		GameMain.gameView = null;
		GameMain.score = 0;
		GameMain.sinTable = new short[360];
		GameMain.rng = new Random();
		GameMain.seed = 0L;
		GameMain.savedMaxStage = 0;
		GameMain.maxStage = 0;
		GameMain.stageScores = new short[8];
		GameMain.stageIds = new short[] { 27, 28, 29, 30, 31, 32, 33 };
		GameMain.stageTargets = new short[] { 450, 1300, 2400, 1300, 800, 450, 0 };
	}

	public GameMain() {
		this.pausedWhileLoading = false;
		this.active = true;
		this.resumeMusic = -1;
		this.returnScreen = null;
		this.screenState = 1;
		this.musicLoaded = false;
		initSinTable();
	}

	// Sine table in one-degree steps, built by an incremental rotation
	private static void initSinTable() {
		// Rotates (x, y) by about 1/57 radian per step, so values peak near 20520/57 = 360.
		// Example: after one step y = 360, so entry 1 is 360/57 = 6.
		int x = 20520;
		int angle = 0;
		int y = 0;
		while (angle < 360) {
			final int sin = y / 57;
			GameMain.sinTable[angle++] = (short) sin;
			y += (x -= sin) / 57;
		}
	}

	/**
	 * Both bounds are inclusive and may come in either order; x >>> 1 makes the dividend
	 * non-negative. Example: from 3, to 5 gives x % 3 + 3, so 3..5. Any Random other than rng is
	 * ignored, and the seeded nextRandom is used instead.
	 */
	public static int randomRange(int from, final int to, final Random random) {
		final int x = (random == GameMain.rng) ? GameMain.rng.nextInt() : nextRandom();
		int result;
		if (from > to) {
			result = (x >>> 1) % (from - to + 1) + to;
		} else {
			result = (x >>> 1) % (to - from + 1) + from;
		}
		return result;
	}

	// Same linear congruential step as java.util.Random
	private static int nextRandom() {
		// The mask keeps the state to 48 bits, and the top 32 of those are returned.
		GameMain.seed = (GameMain.seed * 25214903917L + 11L & 0xFFFFFFFFFFFFL);
		return (int) (GameMain.seed >>> 16);
	}

	public static final void setSeed(final long value) {
		// Scrambles the seed the same way Random.setSeed does, so a given value always replays the
		// same nextRandom sequence.
		GameMain.seed = ((value ^ 0x5DEECE66DL) & 0xFFFFFFFFFFFFL);
	}

	/**
	 * String group 24 is loaded into a temporary stringTable and kept in languages; the shared
	 * table is then reset to null. Title and command text come from the current language, or from
	 * row 0 when none is set. The back command exists only once a language has been chosen.
	 */
	private static Menu buildLanguageMenu(int language) {
		if (GameMain.languages == null) {
			Resources.stringTable = new String[6][];
			Resources.loadStrings(24);
			GameMain.languages = Resources.stringTable;
			Resources.stringTable = null;
		}
		final Menu menu = new Menu();
		menu.setTitle(GameMain.languages[(language == -1) ? 0 : language][3], -1);
		menu.setCommand(0, GameMain.languages[(language == -1) ? 0 : language][2], -2, -1, true);
		if (language >= 0) {
			menu.setCommand(1, Resources.getString(6), -3, 40, true);
		}
		for (int i = 0; i < GameMain.languages.length; ++i) {
			final MenuItem item = new MenuItem(GameMain.languages[i][0], -1, menu);
			item.style = 2;
			menu.add(item);
		}
		if (language == -1) {
			// Matches the first two characters of the device locale against each row's prefix; if
			// several rows match, the last one wins. Example: "en-US" is cut to "en".
			String property = System.getProperty("microedition.locale");
			if (property != null) {
				if (property.length() > 2) {
					property = property.substring(0, 2);
				}
				for (int j = 0; j < GameMain.languages.length; ++j) {
					if (GameMain.languages[j][1].startsWith(property)) {
						language = j;
					}
				}
			}
		}
		if (language != -1) {
			menu.select(language);
		}
		return menu;
	}

	public final void runCommand(final int command) {
		switch (command) {
		case 2: {
			// Pause. During loading this only sets the flag. Otherwise a level is paused, or the
			// current screen is kept in returnScreen; then the display is cleared and sound
			// paused.
			this.active = false;
			if (this.screenState == 1) {
				this.pausedWhileLoading = true;
				break;
			}
			this.pausedWhileLoading = false;
			if (this.screenState == 3) {
				GameView.pause();
				this.returnScreen = null;
			} else {
				this.returnScreen = Engine.current();
			}
			Engine.show(null, false);
			Sound.pause();
			break;
		}
		case 3: {
			// Resume. In a level it posts event 8, which onEvent handles by unloading the level
			// and returning to the main menu.
			this.active = true;
			if (this.resumeMusic != -1) {
				Sound.play(this.resumeMusic, -1);
			}
			if (this.pausedWhileLoading) {
				break;
			}
			if (this.screenState == 3) {
				Engine.post(8, this);
				break;
			}
			// A screen is restored only if nothing else has been shown meanwhile.
			if (Engine.current() == null) {
				this.showScreen(this.returnScreen);
				this.returnScreen = null;
			}
			break;
		}
		case 1: {
			// Sound stays off until the user answers. A missing or unreadable language record
			// leads to event 1, the language list; otherwise event 3 reapplies the saved language.
			Sound.setEnabled(false);
			try {
				GameMain.language = Engine.readRecord("l")[0];
			} catch (Exception ex) {
				GameMain.language = -1;
			}
			Engine.post((GameMain.language == -1) ? 1 : 3, this);
			GameMain.lastMenu = 108;
			Resources.require(12);
			Resources.require(21);
			Resources.loadRequired();
			// If the sound question was answered before this phase, onEvent left splashStep at -1
			// and shows splash 0; event 6 here moves it on.
			synchronized (GameMain.lock) {
				GameMain.loaderPhase = 4;
				if (GameMain.menuPhase >= 5) {
					Engine.post(6, this);
				}
			}
			Resources.loadStrings(20);
			Menu.listener = this;
			loadScores();
			loadUi();
			synchronized (GameMain.lock) {
				// Events 4 and 5 raise menuPhase to 5.
				while (GameMain.menuPhase <= 4) {
					try {
						GameMain.lock.wait();
					} catch (InterruptedException ex2) {
					}
				}
			}
			// Music is preloaded only when the user chose sound.
			if (Sound.isEnabled()) {
				this.preload();
			}
			// Phase 5 lets event 2 or 3 and the last splash know the loader is waiting. The main
			// menu is shown only after menuPhase reaches 7.
			synchronized (GameMain.lock) {
				GameMain.loaderPhase = 5;
				while (GameMain.menuPhase < 7) {
					try {
						GameMain.lock.wait();
					} catch (InterruptedException ex3) {
					}
				}
				this.showScreen(null);
				Resources.release(12);
			}
			break;
		}
		case 4: {
			Sound.stop();
			break;
		}
		}
	}

	public final void onEvent(final int event, final Object source) {
		Menu menu = null;
		if (source instanceof Menu) {
			menu = (Menu) source;
		} else if (source instanceof MenuItem) {
			menu = ((MenuItem) source).menu;
		}
		// Events 2 and 3 jump past the splash code to the language code below. Events 4, 5 and 6
		// leave the switch and reach the splash code.
		languageChosen: {
			switch (event) {
			case 0: {
				// Item 1 shows string 24 when sound is on and 25 when off. Turning sound on shows
				// a loading screen while music preloads, then redisplays the menu.
				Sound.setEnabled(!Sound.isEnabled());
				if (menu != null) {
					final MenuItem item = menu.item(1);
					item.setText(Resources.getString(Sound.isEnabled() ? 24 : 25), item.label.font);
				}
				if (Sound.isEnabled()) {
					Engine.show(SplashScreen.loading(-1), true);
					this.preload();
					Sound.play(27, -1);
					Engine.show(menu, true);
				}
				return;
			}
			case 1: {
				Engine.show(buildLanguageMenu(GameMain.language), true);
				return;
			}
			case 2: {
				// The selected list index becomes the language and is stored as a single byte; a
				// failed write is ignored.
				GameMain.language = menu.selected;
				try {
					Engine.writeRecord(new byte[] { (byte) GameMain.language }, "l");
				} catch (Exception ex) {
				}
				break languageChosen;
			}
			case 3: {
				break languageChosen;
			}
			case 4:
			case 5: {
				// splashStep starts at 0 if the loader is in phase 4, going straight to the logo;
				// otherwise splash 0 waits for the loader's event 6.
				synchronized (GameMain.lock) {
					Sound.setEnabled(event == 4);
					GameMain.menuPhase = 5;
					GameMain.lock.notify();
					GameMain.splashStep = (GameMain.loaderPhase == 4) ? 0 : -1;
				}
				break;
			}
			case 6: {
				break;
			}
			case 7: {
				Engine.quit();
				return;
			}
			// Unloads the level and reloads the UI. Event 20 goes to menu 45, events 15 and 19 to
			// menu 46, and event 8 to the main menu.
			case 8:
			case 15:
			case 19:
			case 20: {
				this.screenState = 1;
				Engine.show(SplashScreen.loading(-1), true);
				Sound.stop();
				clearCaches();
				System.gc();
				loadUi();
				if (event != 15 && event != 19) {
					if (event == 20) {
						this.showScreen(Menu.byId(45));
					} else {
						this.showScreen(null);
					}
					return;
				}
				this.showScreen(Menu.byId(46));
				return;
			}
			case 9:
			// Event 9 starts the level selected in the menu from scratch, since clearing
			// gameInProgress makes enterLevel start rather than resume. Event 12 continues
			// GameView.currentLevel.
			case 12: {
				this.screenState = 1;
				int level;
				if (event == 9) {
					GameMain.gameInProgress = false;
					level = menu.selected;
				} else {
					level = GameView.currentLevel;
				}
				showLevel(level);
				this.enterLevel(level);
				return;
			}
			case 11: {
				Engine.show(SplashScreen.loading(-1), true);
				resetScores();
				GameMain.gameInProgress = false;
				Engine.show(Menu.byId(40), true);
				return;
			}
			case 13: {
				Engine.show(SplashScreen.loading(-1), true);
				Engine.show(Menu.byId(44), true);
				return;
			}
			case 18: {
				if (GameView.musicId > -1) {
					Sound.play(GameView.musicId, -1);
				}
				return;
			}
			case 14:
			default: {
				return;
			}
			}
			// Show the next splash screen, or let the loader go on once all are shown
			if (GameMain.splashStep < 2) {
				GameMain.menuPhase = 6;
				++GameMain.splashStep;
				final int[] splashImages = { -1, 86, 370 };
				final int[] splashColours = { 7605760, 7605760, 7605760 };
				final int[] splashDurations = { 0, 3000, 6000 };
				SplashScreen splash;
				if (GameMain.splashStep == 1) {
					splash = SplashScreen.logo(splashImages[GameMain.splashStep], splashColours[GameMain.splashStep]);
				} else {
					splash = SplashScreen.picture(splashImages[GameMain.splashStep], splashColours[GameMain.splashStep]);
				}
				if (GameMain.splashStep > 0) {
					splash.eventId = 6;
					splash.autoAdvance = true;
					splash.setDuration(splashDurations[GameMain.splashStep]);
				}
				Engine.show(splash, true);
				return;
			}
			// After the final splash, its event is cleared so it cannot fire again. If the loader
			// is not yet waiting in phase 5, it finds menuPhase 7 later and does not block.
			if (Engine.current() instanceof SplashScreen) {
				((SplashScreen) Engine.current()).eventId = -1;
			}
			synchronized (GameMain.lock) {
				GameMain.menuPhase = 7;
				if (GameMain.loaderPhase == 5) {
					GameMain.lock.notify();
				}
			}
			return;
		}
		// Apply the chosen language and reload its strings
		Engine.show(SplashScreen.loading(-1), true);
		// Groups 25 and 26 are released before reloading so they are read again in the new
		// language.
		Resources.setLanguage(GameMain.language);
		Resources.release(25);
		Resources.loadStrings(25);
		Resources.release(26);
		Resources.loadStrings(26);
		// Phase 5 means startup is already past this point, so the menu is shown again. Otherwise
		// startup moves on to menu 43, where the sound question is asked.
		if (GameMain.loaderPhase == 5) {
			Engine.show(Menu.byId(40), true);
			return;
		}
		synchronized (GameMain.lock) {
			GameMain.menuPhase = 4;
			Engine.show(Menu.byId(43), true);
		}
	}

	/**
	 * Fills a menu according to its type before display.
	 */
	public static void updateMenu(final Menu menu, final int type) {
		if (type == 0) {
			GameMain.score = menu.intValue(5);
			// The first entry is dropped when there is no game to continue.
			if (!GameMain.gameInProgress) {
				menu.remove(0);
			}
		}
		if (type == 1) {
			final MenuItem item = menu.item(1);
			item.setText(Resources.getString(Sound.isEnabled() ? 24 : 25), item.label.font);
			// Item 0 is disabled when no stage progress has been saved.
			if (savedMaxStage == 0) {
				menu.item(0).enabled = false;
			}
		}
		if (type == 7) {
			// Stages above maxStage are disabled, and unlocked ones show "name  score/target".
			// Example: maxStage 2 disables items 3 to 5.
			for (int i = GameMain.maxStage + 1; i < 6; ++i) {
				menu.item(i).enabled = false;
			}
			for (int j = 0; j <= GameMain.maxStage; ++j) {
				final MenuItem stageItem = menu.item(j);
				stageItem.label = new TextLine(Resources.getString(GameMain.stageIds[j]) + "  " + GameMain.stageScores[j] + "/" + GameMain.stageTargets[j], stageItem.label.align, stageItem.label.width, stageItem.label.font);
			}
			// The second-to-last item is enabled only if all six stage scores reach their targets;
			// its label indexes stageIds with menu.size() - 2, so that item must sit at index 6.
			boolean allReached = true;
			for (int k = 0; k < 6; ++k) {
				if (GameMain.stageScores[k] < GameMain.stageTargets[k]) {
					menu.item(menu.size() - 2).enabled = false;
					allReached = false;
					break;
				}
			}
			if (allReached) {
				final MenuItem bonusItem = menu.item(menu.size() - 2);
				bonusItem.label = new TextLine(Resources.getString(GameMain.stageIds[menu.size() - 2]) + "  " + GameMain.stageScores[menu.size() - 2], bonusItem.label.align, bonusItem.label.width, bonusItem.label.font);
			}
			if (GameMain.stageScores[7] == -1) {
				menu.item(menu.size() - 1).enabled = false;
			} else {
				final MenuItem lastItem = menu.item(menu.size() - 1);
				lastItem.label = new TextLine(Resources.getString(35) + "  " + GameMain.stageScores[7], lastItem.label.align, lastItem.label.width, lastItem.label.font);
			}
		}
		if (type == 2) {
			int total = 0;
			for (int l = 0; l < 6; ++l) {
				total += GameMain.stageScores[l];
			}
			int bonus = GameMain.stageScores[6];
			int last = GameMain.stageScores[7];
			// A -1 at index 7 means no score, so the total shows 0.
			if (last < 0) {
				last = 0;
			}
			final MenuItem totalItem = menu.item(0);
			totalItem.label = new TextLine(Resources.getString(36) + " " + total, totalItem.label.align, totalItem.label.width, totalItem.label.font);
			final MenuItem secondItem = menu.item(1);
			secondItem.label = new TextLine(Resources.getString(33) + " " + bonus, secondItem.label.align, secondItem.label.width, secondItem.label.font);
			final MenuItem thirdItem = menu.item(2);
			thirdItem.label = new TextLine(Resources.getString(35) + " " + last, thirdItem.label.align, thirdItem.label.width, thirdItem.label.font);
		}
		if (type == 6) {
			final MenuItem versionItem = new MenuItem(Resources.format(34, new String[] { "1.13" }), -1, menu);
			menu.remove(0);
			menu.insert(versionItem, 0);
		}
		if (type == 7) {
			// The stage menu highlights the highest unlocked stage instead of the default entry.
			menu.select(GameMain.maxStage);
			return;
		}
		menu.selectDefault();
	}

	/**
	 * Tiles image over (x, y, width, height); setClip replaces rather than intersects the caller's
	 * clip, restored after. Image sizes must be positive or the loops never end. Example: width
	 * 50, 16-pixel tiles: columns at 0, 16, 32, 48.
	 */
	public static void tileFill(final int x, final int y, final int width, final int height, final int image, final Graphics graphics) {
		final int clipX = graphics.getClipX();
		final int clipY = graphics.getClipY();
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		graphics.setClip(x, y, width, height);
		int i = x;
		int j = y;
		final int tileWidth = Resources.imageSize(image, 0);
		final int tileHeight = Resources.imageSize(image, 1);
		// The first row is drawn, then further rows start only while the next row begins above the
		// bottom edge. Example: height 40 with 16-pixel tiles draws rows at 0, 16 and 32.
		while (i < x + width) {
			Resources.drawImage(i, j, image, graphics);
			i += tileWidth;
		}
		while (j + tileHeight < y + height) {
			j += tileHeight;
			for (int k = x; k < x + width; k += tileWidth) {
				Resources.drawImage(k, j, image, graphics);
			}
		}
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Loads the five music resources at most once per instance; the flag is set first, so a repeat
	 * call returns at once.
	 */
	private void preload() {
		if (this.musicLoaded) {
			return;
		}
		this.musicLoaded = true;
		Resources.require(31);
		Resources.require(28);
		Resources.require(29);
		Resources.require(27);
		Resources.require(30);
		Resources.loadRequired();
	}

	/**
	 * Any failure, such as a missing record or too few bytes, resets the scores and writes a new
	 * record. The playable maxStage starts equal to the saved one.
	 */
	private static void loadScores() {
		try {
			GameMain.readPos = 0;
			final byte[] data = Engine.readRecord("j");
			GameMain.savedMaxStage = data[GameMain.readPos++];
			GameMain.maxStage = GameMain.savedMaxStage;
			for (int i = 0; i <= 7; ++i) {
				GameMain.stageScores[i] = readShort(data);
			}
		} catch (Exception ex) {
			resetScores();
		}
	}

	/**
	 * Zeroes the first seven scores, marks index 7 as unplayed with -1, and saves the result.
	 */
	private static void resetScores() {
		GameMain.savedMaxStage = 0;
		GameMain.maxStage = 0;
		for (int i = 0; i < 7; ++i) {
			GameMain.stageScores[i] = 0;
		}
		GameMain.stageScores[7] = -1;
		saveScores();
	}

	private static int toUnsigned(final byte b) {
		return b & 0xFF;
	}

	/**
	 * Big-endian and advances readPos by 2. Example: bytes 0x01 0x2C give 300.
	 */
	private static short readShort(final byte[] data) {
		return (short) (toUnsigned(data[GameMain.readPos++]) << 8 | toUnsigned(data[GameMain.readPos++]));
	}

	/**
	 * Only the low 16 bits are written, high byte first, matching readShort.
	 */
	private static void writeShort(final byte[] data, final int value) {
		data[GameMain.readPos++] = (byte) (value >> 8 & 0xFF);
		data[GameMain.readPos++] = (byte) (value & 0xFF);
	}

	public static void saveScores() {
		// 1 + 8 * 2 = 17 bytes; savedMaxStage is stored, not maxStage, and a failed write is
		// ignored.
		final byte[] data = new byte[17];
		GameMain.readPos = 0;
		data[GameMain.readPos++] = GameMain.savedMaxStage;
		for (int i = 0; i < 8; ++i) {
			writeShort(data, GameMain.stageScores[i]);
		}
		try {
			Engine.writeRecord(data, "j");
		} catch (Exception ex) {
		}
	}

	/**
	 * Music 27 starts now if the app is active; otherwise it is left for command 3. A null widget
	 * means menu 39.
	 */
	private void showScreen(final Widget widget) {
		if (this.active) {
			this.resumeMusic = -1;
			Sound.play(27, -1);
		} else {
			this.resumeMusic = 27;
		}
		if (widget == null) {
			Engine.show(Menu.byId(39), true);
		} else {
			Engine.show(widget, true);
		}
		this.screenState = 2;
		this.pausedWhileLoading = false;
	}

	/**
	 * Level music is requested through event 18 only while active. A pause during loading sends
	 * event 8 instead of showing the game.
	 */
	private void enterLevel(final int level) {
		if (!GameMain.gameInProgress) {
			GameView.start(level);
			GameMain.gameInProgress = true;
		} else {
			GameView.resume();
		}
		if (this.active) {
			Engine.post(18, GameMain.gameView);
		}
		if (this.pausedWhileLoading) {
			Engine.post(8, this);
			return;
		}
		Engine.show(GameMain.gameView, true);
		this.screenState = 3;
	}

	private static void loadUi() {
		Resources.require(21);
		Resources.loadRequired();
	}

	private static void clearUi() {
		Resources.release(21);
	}

	private static void prepareLevel(final int level) {
		if (!GameMain.gameInProgress) {
			GameView.prepare(level);
		}
	}

	/**
	 * Level 7 uses a fixed set. Other levels load resourceIds[i] for each set bit i of
	 * resourceMask; for example, mask 0b101 loads entries 0 and 2.
	 */
	private static void loadLevelItems(final int level) {
		if (level == 7) {
			Resources.require(9);
			Resources.require(14);
			Resources.require(-3);
		} else {
			for (int i = 0; i < GameView.resourceIds.length; ++i) {
				if ((GameView.resourceMask & 1 << i) != 0) {
					Resources.require(GameView.resourceIds[i]);
				}
			}
		}
		Resources.loadRequired();
	}

	/**
	 * Releases every level resource, whichever ones the mask loaded.
	 */
	private static void clearCaches() {
		GameView.levelCache = null;
		GameView.tileCache = null;
		for (int i = 0; i < GameView.resourceIds.length; ++i) {
			Resources.release(GameView.resourceIds[i]);
		}
	}

	/**
	 * The UI is released and memory collected before the level is prepared; the single GameView is
	 * created on first use.
	 */
	private void showLevel(final int level) {
		Engine.show(SplashScreen.loading(-1), true);
		Sound.stop();
		clearUi();
		System.gc();
		if (GameMain.gameView == null) {
			GameMain.gameView = new GameView();
		}
		prepareLevel(level);
		loadLevelItems(level);
	}
}
