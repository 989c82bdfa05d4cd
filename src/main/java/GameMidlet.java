/*
 * Ties the MIDlet life cycle to the game: the first startApp creates GameMain, starts the engine
 * and runs command 1 on its own thread so startApp returns at once. Later startApp calls run
 * command 3, pauseApp command 2, destroyApp command 4.
 */
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet implements Runnable {
	private GameMain game;

	protected void startApp() {
		if (this.game != null) {
			this.game.runCommand(3);
			return;
		}
		this.game = new GameMain();
		Engine.start(this);
		new Thread(this).start();
	}

	public void run() {
		this.game.runCommand(1);
	}

	protected void pauseApp() {
		this.game.runCommand(2);
	}

	public void destroyApp(final boolean unconditional) {
		this.game.runCommand(4);
	}
}
