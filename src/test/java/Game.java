/*
 * Test helpers: start writes record store files into a fresh home folder before launching
 * MicroEmulator headless, so the MIDlet finds them on its first read. await polls a condition
 * every 50 ms and fails after 600 tries, about 30 s. key calls the canvas's keyPressed on the test
 * thread, and pick and menu drive and read the shown Menu directly.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;

/**
 * Starts GameMidlet headless in MicroEmulator, its records in a new folder, and drives it by keys.
 */
final class Game {
	static void start(final byte[] language, final byte[] scores) throws Exception {
		System.setProperty("java.awt.headless", "true");
		// Every start gets a new temporary home, so one test class's records never reach
		// another's.
		System.setProperty("user.home", Files.createTempDirectory("game").toString());
		record("l", language);
		record("j", scores);
		org.microemu.app.Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "GameMidlet" });
	}

	// A record store file as the emulator keeps it: name, version, time, next id, then id, length, data.
	private static void record(final String name, final byte[] data) throws Exception {
		final File folder = new File(System.getProperty("user.home"), ".microemulator/suite-null");
		folder.mkdirs();
		// Null data writes no file, so the store is missing, as on a first start.
		if (data != null) {
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(folder, name + ".rs")))) {
				out.writeUTF(name);
				out.writeInt(0);
				out.writeLong(0L);
				// The next id is 2 because the one record stored has id 1.
				out.writeInt(2);
				out.writeInt(1);
				out.writeInt(data.length);
				out.write(data);
			}
		}
	}

	static void await(final BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); ++i) {
			assertTrue("timed out", i < 600);
			Thread.sleep(50);
		}
	}

	static Menu menu(final String firstItem) throws InterruptedException {
		return menu(0, firstItem);
	}

	// Waits for a menu whose item i reads text.
	static Menu menu(final int i, final String text) throws InterruptedException {
		// The size check comes before item(i), so polling a menu that is still being filled does
		// not throw.
		await(() -> Engine.current() instanceof Menu && ((Menu) Engine.current()).size() > i && ((Menu) Engine.current()).item(i).label.text.equals(text));
		return (Menu) Engine.current();
	}

	static void key(final int code) {
		// Runs the widget's key handlers right away on the test thread.
		Engine.engine.keyPressed(code);
	}

	// Selects the item labelled text in the menu shown and presses FIRE.
	static void pick(final String text) {
		final Menu menu = (Menu) Engine.current();
		for (int i = 0; i < menu.size(); ++i) {
			if (menu.item(i).label.text.equals(text)) {
				menu.select(i);
				key(-5);
				return;
			}
		}
		fail("no item " + text);
	}

	static GameMidlet midlet() {
		return (GameMidlet) MIDletBridge.getCurrentMIDlet();
	}
}
