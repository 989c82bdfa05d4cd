/*
 * Runs the whole game on one full-screen canvas and one loop thread: start installs the canvas and
 * starts run, which every 50 ms hands queued events to Menu.listener, lets the shown widget
 * refresh itself, and asks for a repaint. Widgets are swapped with show, and keys go to whichever
 * widget is shown. Events posted from any thread are kept in order until a listener exists. The
 * record helpers keep each store to a single record with id 1. start must run before show, paint
 * or keyPressed, since they all use engine.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class Engine extends Canvas implements Runnable {
	/**
	 * The one canvas; other classes read its width and height from it, and the tests call its
	 * keyPressed.
	 */
	static Engine engine;
	private static MIDlet midlet;
	/**
	 * Replaced from other threads, so run, paint and keyPressed each read it once into a local and
	 * work on that.
	 */
	private static Widget shown;
	private static boolean running;
	/**
	 * Pairs of event and source, handed to Menu.listener in order once it is set.
	 */
	private static final Vector events = new Vector();

	/**
	 * running is set before the thread starts, or run would see false and end at once.
	 */
	public static void start(final MIDlet midlet) {
		Engine.midlet = midlet;
		Engine.engine = new Engine();
		Engine.engine.setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(Engine.engine);
		Engine.running = true;
		new Thread(Engine.engine).start();
	}

	public static Widget current() {
		return Engine.shown;
	}

	/**
	 * With now set, serviceRepaints blocks until the new widget has been painted, so the caller
	 * goes on only once it is on screen.
	 */
	public static void show(final Widget widget, final boolean now) {
		Engine.shown = widget;
		Engine.engine.repaint();
		if (now) {
			Engine.engine.serviceRepaints();
		}
	}

	/**
	 * Any thread may post; the lock keeps this append from interleaving with run taking element 0.
	 */
	public static void post(final int event, final Object source) {
		synchronized (Engine.events) {
			Engine.events.addElement(new Object[] { new Integer(event), source });
		}
	}

	/**
	 * Always reads record 1; opening with false makes a missing store throw instead of creating
	 * it. The finally closes the store even when getRecord fails.
	 */
	public static byte[] readRecord(final String name) throws Exception {
		final RecordStore store = RecordStore.openRecordStore(name, false);
		try {
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Creates the store if needed; the first write adds the record, which becomes id 1 in a new
	 * store, and later writes replace record 1, so the store never grows past one record.
	 */
	public static void writeRecord(final byte[] data, final String name) throws Exception {
		final RecordStore store = RecordStore.openRecordStore(name, true);
		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}
		store.closeRecordStore();
	}

	public static void quit() {
		Engine.running = false;
		((GameMidlet) Engine.midlet).destroyApp(true);
		Engine.midlet.notifyDestroyed();
	}

	/**
	 * Events stay queued while Menu.listener is null. The emptiness test is made outside the lock,
	 * which holds because only this loop removes elements, and the handler runs outside the lock
	 * so it can post again.
	 */
	public void run() {
		while (Engine.running) {
			while (Menu.listener != null && !Engine.events.isEmpty()) {
				final Object[] event;
				synchronized (Engine.events) {
					event = (Object[]) Engine.events.elementAt(0);
					Engine.events.removeElementAt(0);
				}
				Menu.listener.onEvent(((Integer) event[0]).intValue(), event[1]);
			}
			final Widget widget = Engine.shown;
			if (widget != null) {
				widget.refresh();
			}
			this.repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}
	}

	protected void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		final Widget widget = Engine.shown;
		if (widget != null) {
			widget.paint(g);
		}
	}

	/**
	 * The raw code goes first, so soft keys such as -6 and -7, which map to no game action, still
	 * reach the widget; a game action of 0 means none.
	 */
	protected void keyPressed(final int keyCode) {
		final Widget widget = Engine.shown;
		if (widget != null) {
			widget.onKeyPressed(keyCode);
			final int action = this.getGameAction(keyCode);
			if (action != 0) {
				widget.onAction(action);
			}
		}
	}
}
