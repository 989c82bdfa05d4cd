/*
 * Runs as one session in which each test starts on the screen the previous one left, so the name
 * order is needed. It covers the first-start questions, stage locking and unlocking, leaving and
 * continuing a stage, phone pause, settings, statistics, about and help, and then the GameMain
 * helpers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// A first start on a German phone, with a scores record too short to read.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("microedition.locale", "de-DE");
		// No language record, so the language menu is asked; the short scores record must still
		// let the game start.
		Game.start(null, new byte[] { 3, 0, 1 });
	}

	@Test
	public void a_firstStartAsksLanguageThenSound() throws Exception {
		final Menu languages = Game.menu("English");
		assertEquals(6, languages.size());
		// Item 2 is the one that later writes language 2 and brings German labels, so the de-DE
		// locale chooses the default.
		assertEquals(2, languages.selected);
		// Moves the selection to item 3, which writes language 3 and gives the Spanish labels that
		// follow.
		Game.key(-2);
		Game.key(-5);
		Game.menu("Sí");
		assertArrayEquals(new byte[] { 3 }, Engine.readRecord("l"));
		final long answered = System.currentTimeMillis();
		Game.key(-5);
		Game.menu("Jugar");
		// The screens after the sound answer take at least 9 s before the main menu appears.
		assertTrue(System.currentTimeMillis() - answered >= 9000);
		assertTrue(Sound.isEnabled());
		assertEquals(0, GameMain.maxStage);
		assertEquals(-1, GameMain.stageScores[7]);
		// The unreadable record has been replaced by a full 17-byte one.
		assertEquals(17, Engine.readRecord("j").length);
	}

	@Test
	public void b_stagesMenuLocksAllButTheFirst() throws Exception {
		Game.pick("Jugar");
		// Each stage row shows its best score and target.
		final Menu stages = Game.menu("Fase 1  0/450");
		for (int i = 1; i < 8; ++i) {
			assertFalse(stages.item(i).enabled);
		}
		Game.key(-7);
		Game.menu("Jugar");
	}

	@Test
	public void c_stageScoresUnlocksAndSaves() throws Exception {
		Game.pick("Jugar");
		Game.menu("Fase 1  0/450");
		Game.pick("Fase 1  0/450");
		Game.await(() -> Engine.current() == GameMain.gameView);
		// 9 × 50 = 450 meets the target, since reaching uses >=; the 20 s clock then ends the
		// stage inside await's 30 s.
		for (int i = 0; i < 9; ++i) {
			Game.key(-5);
		}
		final Menu stages = Game.menu("Fase 1  450/450");
		assertTrue(stages.item(1).enabled);
		assertEquals(1, GameMain.maxStage);
		final byte[] record = Engine.readRecord("j");
		// Checks the first three bytes of the record saved after the stage.
		assertArrayEquals(new byte[] { 1, 0x01, (byte) 0xC2 }, new byte[] { record[0], record[1], record[2] });
	}

	@Test
	public void d_leftStageContinuesWithScoreAndClock() throws Exception {
		Game.pick("Fase 2  0/1300");
		Game.await(() -> Engine.current() == GameMain.gameView);
		Game.key(-5);
		Game.key(-5);
		// About 3 s of running clock pass before the left soft key stops it.
		Thread.sleep(3000);
		Game.key(-6);
		Game.menu("Continuar");
		Thread.sleep(2000);
		Game.pick("Continuar");
		final long continued = System.currentTimeMillis();
		Game.menu("Fase 1  450/450");
		// The 2 s spent on the menu do not count, so the rest of the clock, about 17 s, ends the
		// stage in under 18.5 s.
		assertTrue(System.currentTimeMillis() - continued < 18500);
		// Two FIRE presses keep 100 as stage 2's best, far below 1300, so nothing new opens.
		assertEquals(100, GameMain.stageScores[1]);
		assertEquals(1, GameMain.maxStage);
	}

	@Test
	public void e_phonePauseKeepsMenuAndLeavesStage() throws Exception {
		final Menu stages = (Menu) Engine.current();
		Game.midlet().pauseApp();
		// While the phone has paused the game, no widget is shown.
		assertNull(Engine.current());
		Game.midlet().startApp();
		assertSame(stages, Engine.current());
		Game.pick("Fase 1  450/450");
		// Waits for the listener's screenState to read 3 once the stage has begun.
		Game.await(() -> Menu.listener.screenState == 3);
		Game.midlet().pauseApp();
		Game.midlet().startApp();
		Game.menu("Continuar");
	}

	@Test
	public void f_settingsSoundResetAndLanguage() throws Exception {
		Game.pick("Ajustes");
		final Menu settings = Game.menu("Borrar puntos");
		assertTrue(settings.item(0).enabled);
		// Toggling changes the label of item 1 in place.
		Game.pick("Sonido sí");
		Game.menu(1, "Sonido no");
		assertFalse(Sound.isEnabled());
		Game.pick("Sonido no");
		Game.menu(1, "Sonido sí");
		assertTrue(Sound.isEnabled());
		// The label changes before the loading screen that preloads the sounds comes and goes.
		Thread.sleep(1000);
		assertSame(settings, Engine.current());
		Game.pick("Borrar puntos");
		Game.await(() -> Engine.current() != settings && Engine.current() instanceof Menu);
		// After the reset the reset item is disabled.
		assertFalse(Game.menu("Borrar puntos").item(0).enabled);
		assertEquals(0, GameMain.stageScores[0]);
		Game.pick("Idioma");
		// The language menu preselects the language in use, 3.
		assertEquals(3, Game.menu("English").selected);
		Game.key(-7);
		Game.menu("Borrar puntos");
		Game.pick("Idioma");
		Game.menu("English");
		// Moves up to item 2, German, which is saved as 2.
		Game.key(-1);
		Game.key(-5);
		Game.menu("Punkte löschen");
		assertArrayEquals(new byte[] { 2 }, Engine.readRecord("l"));
	}

	@Test
	public void g_statisticsAboutAndHelp() throws Exception {
		Game.key(-7);
		Game.menu("Spielen");
		Game.pick("Statistik");
		final Menu statistics = Game.menu("Gesamt 0");
		assertEquals("Letzte Stufe 0", statistics.item(2).label.text);
		Game.key(-7);
		Game.menu("Spielen");
		Game.pick("Info");
		Game.menu("v1.13");
		Game.key(-7);
		Game.menu("Spielen");
		Game.pick("Hilfe");
		assertEquals(3, Game.menu("Stufe wählen, FIRE drücken:").size());
	}

	@Test
	public void h_helpers() {
		GameMain.setSeed(42L);
		// With null, randomRange draws from the generator seeded by setSeed, and swapped bounds
		// give the same range.
		final int[] internal = { GameMain.randomRange(0, 9, null), GameMain.randomRange(9, 0, null) };
		final Random random = new Random(42L);
		// Each draw equals (nextInt() >>> 1) % 10 from a Random with the same seed.
		assertArrayEquals(new int[] { (random.nextInt() >>> 1) % 10, (random.nextInt() >>> 1) % 10 }, internal);
		GameMain.rng = new Random(7L);
		boolean low = false;
		boolean high = false;
		for (int i = 0; i < 200; ++i) {
			// Both bounds are reachable: 200 draws must hit 3 and 5 and never leave 3 to 5.
			final int n = GameMain.randomRange(5, 3, GameMain.rng);
			assertTrue(n >= 3 && n <= 5);
			low |= n == 3;
			high |= n == 5;
		}
		assertTrue(low && high);
		assertEquals(6, GameMain.sinTable[1]);
		assertEquals(360, GameMain.sinTable[90], 3);
		final Image image = Image.createImage(60, 60);
		final Graphics graphics = image.getGraphics();
		graphics.setClip(1, 2, 3, 4);
		GameMain.tileFill(0, 0, 50, 40, 2, graphics);
		// tileFill leaves the clip as it found it.
		assertEquals(1, graphics.getClipX());
		final int[] pixels = new int[3];
		image.getRGB(pixels, 0, 3, 49, 39, 3, 1);
		// The pixel at 49, 39 lies inside the 50 by 40 fill; the one at 50, 39 is outside and
		// keeps the white of a new mutable image.
		assertEquals(0x3C963C, pixels[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, pixels[1] & 0xFFFFFF);
	}
}
