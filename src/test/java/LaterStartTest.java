/*
 * Runs one ordered session from saved language and score records: the game skips the language
 * question, loads the saved scores, opens the last stage after the bonus stage, and quits from the
 * main menu. Each test starts on the screen the previous one left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

// A later start: French saved, the six targets reached, the last stage still locked.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaterStartTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start(new byte[] { 1 }, new byte[] { 5, 1, (byte) 0xC2, 5, 20, 9, 96, 5, 20, 3, 32, 1, (byte) 0xC2, 0, 0, -1, -1 });
	}

	@Test
	public void a_laterStartSkipsLanguageAndLoadsScores() throws Exception {
		final Menu sound = Game.menu("Oui");
		Game.midlet().pauseApp();
		Game.midlet().startApp();
		// A phone pause during the sound question brings back the same menu object.
		assertSame(sound, Engine.current());
		Game.key(-5);
		Game.menu("Jouer");
		assertEquals(5, GameMain.maxStage);
		assertEquals(2400, GameMain.stageScores[2]);
		assertEquals(-1, GameMain.stageScores[7]);
	}

	@Test
	public void b_bonusStageUnlocksLastStage() throws Exception {
		Game.pick("Jouer");
		final Menu stages = Game.menu(6, "Étape bonus  0");
		// The stage menu starts on stage index 5, the highest open stage.
		assertEquals(5, stages.selected);
		assertFalse(stages.item(7).enabled);
		Game.pick("Étape bonus  0");
		Game.await(() -> Engine.current() == GameMain.gameView);
		// One FIRE scores 50; when the bonus clock runs out, the statistics menu is shown.
		Game.key(-5);
		Game.menu("Total 6700");
		assertEquals("Étape bonus 50", ((Menu) Engine.current()).item(1).label.text);
		// Ending the bonus stage lifted stage 7's score from -1 to 0.
		assertEquals(0, GameMain.stageScores[7]);
		Game.key(-7);
		Game.menu("Jouer");
		Game.pick("Jouer");
		assertTrue(Game.menu(7, "Dernière étape  0").item(7).enabled);
	}

	@Test
	public void c_exitQuits() throws Exception {
		Game.key(-7);
		Game.menu("Jouer");
		Game.pick("Quitter");
		// Quitting finishes only once the emulator's current MIDlet is no longer GameMidlet.
		Game.await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
	}
}
