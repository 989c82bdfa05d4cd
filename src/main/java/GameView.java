/*
 * A plain stand-in for a stage: the sources do not hold the stage's own play. It draws the
 * stage's seeded layout, the score, the target and the seconds left of 20; FIRE scores 50, the
 * left soft key leaves for the main menu, and the end of time applies the score and unlock rules.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Widget {
	/**
	 * The layout is 16 by 20, 320 cells, each drawn at its column and row times the tile image
	 * size.
	 */
	private static final int COLUMNS = 16;
	private static final int ROWS = 20;
	/**
	 * A stage lasts 20 000 ms of running clock; time with the clock stopped does not count.
	 */
	private static final long TIME = 20000L;
	public static int currentLevel;
	public static int musicId;
	public static int[] resourceIds;
	/**
	 * Bit i picks resourceIds[i] for tileCache. 7 << level sets three neighbouring bits, e.g.
	 * level 2 gives binary 11100, ids 3, 4 and 5; for level 7 and above it is left as it was.
	 */
	public static int resourceMask;
	/**
	 * The layout, one index into tileCache a cell; tileCache holds the stage's image ids.
	 */
	public static byte[] levelCache;
	public static int[] tileCache;
	private static int score;
	private static long elapsed;
	/**
	 * When the clock last went on, or -1 while it is stopped.
	 */
	private static long since;

	static {
		GameView.musicId = -1;
		GameView.resourceIds = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		GameView.since = -1L;
	}

	/**
	 * musicId cycles through 28 to 31, e.g. level 5 gives 28 + 1 = 29.
	 */
	public static void prepare(final int level) {
		GameView.currentLevel = level;
		if (level < 7) {
			GameView.resourceMask = 7 << level;
		}
		GameView.musicId = 28 + level % 4;
	}

	public static void start(final int level) {
		GameView.score = 0;
		GameView.elapsed = 0L;
		buildCaches(level);
		GameView.since = System.currentTimeMillis();
	}

	/**
	 * Folds the running span into elapsed and stops the clock; a second call does nothing.
	 */
	public static void pause() {
		if (GameView.since != -1L) {
			GameView.elapsed += System.currentTimeMillis() - GameView.since;
			GameView.since = -1L;
		}
	}

	/**
	 * Keeps an existing layout and the score, so a left stage continues where it stopped; the
	 * caches are built only when none exist yet.
	 */
	public static void resume() {
		if (GameView.levelCache == null) {
			buildCaches(GameView.currentLevel);
		}
		GameView.since = System.currentTimeMillis();
	}

	/**
	 * Seeding with the level gives the same layout every time that stage is played. The mask has
	 * exactly three bits, so k never passes the three slots of tileCache, and each cell gets an
	 * index from 0 to 2.
	 */
	private static void buildCaches(final int level) {
		if (level == 7) {
			GameView.tileCache = new int[] { 9, 14, -3 };
		} else {
			GameView.tileCache = new int[3];
			for (int i = 0, k = 0; i < GameView.resourceIds.length; ++i) {
				if ((GameView.resourceMask & 1 << i) != 0) {
					GameView.tileCache[k++] = GameView.resourceIds[i];
				}
			}
		}
		GameMain.setSeed(level);
		GameView.levelCache = new byte[COLUMNS * ROWS];
		for (int i = 0; i < GameView.levelCache.length; ++i) {
			GameView.levelCache[i] = (byte) GameMain.randomRange(0, GameView.tileCache.length - 1, null);
		}
	}

	private static long timeLeft() {
		// Example: 3000 ms elapsed before a pause and 2000 ms since resume leaves 20000 - 3000 -
		// 2000 = 15000; the result can go below zero.
		return TIME - GameView.elapsed - ((GameView.since == -1L) ? 0L : System.currentTimeMillis() - GameView.since);
	}

	public void refresh() {
		// Called about every 50 ms by the engine loop; pausing first sets since to -1, so the end
		// is handled only once.
		if (GameView.since != -1L && timeLeft() <= 0L) {
			pause();
			end();
		}
	}

	// Keeps the best score, unlocks the next stage or the last one, saves, and leaves the stage.
	private static void end() {
		final int level = GameView.currentLevel;
		if (GameView.score > GameMain.stageScores[level]) {
			GameMain.stageScores[level] = (short) GameView.score;
		}
		// Only levels 0 to 5 have a target.
		final boolean reached = level < 6 && GameView.score >= GameMain.stageTargets[level];
		// The next stage opens only when the highest open stage is won, and maxStage stops at 5.
		if (reached && level == GameMain.maxStage && GameMain.maxStage < 5) {
			++GameMain.maxStage;
			GameMain.savedMaxStage = GameMain.maxStage;
		}
		// Playing level 6 lifts stage 7's score from -1 to 0, which the tests show opens the last
		// stage.
		if (level == 6 && GameMain.stageScores[7] == -1) {
			GameMain.stageScores[7] = 0;
		}
		GameMain.gameInProgress = false;
		GameMain.saveScores();
		// Event 20 ends levels 6 and 7, 19 a reached target, 15 any other end.
		Engine.post((level >= 6) ? 20 : reached ? 19 : 15, GameMain.gameView);
	}

	public void onAction(final int action) {
		// FIRE scores only while the clock runs.
		if (action == Canvas.FIRE && GameView.since != -1L) {
			GameView.score += 50;
		}
	}

	public void onKeyPressed(final int keyCode) {
		// The left soft key stops the clock but keeps score and layout for a later resume.
		if (keyCode == -6) {
			pause();
			Engine.post(8, this);
		}
	}

	public void paint(final Graphics graphics) {
		for (int i = 0; i < GameView.levelCache.length; ++i) {
			final int id = GameView.tileCache[GameView.levelCache[i]];
			Resources.drawImage(i % COLUMNS * Resources.imageSize(id, 0), i / COLUMNS * Resources.imageSize(id, 1), id, graphics);
		}
		final int level = GameView.currentLevel;
		graphics.setColor(0xFFFFFF);
		// Seconds round up, so 1 ms left shows 1 and 0 ms shows 0; levels 6 and 7 show no target.
		graphics.drawString(GameView.score + ((level < 6) ? "/" + GameMain.stageTargets[level] : "") + "   " + (timeLeft() + 999L) / 1000L, 2, 2, Graphics.TOP | Graphics.LEFT);
	}
}
