/*
 * Fills the screen with a colour and draws one image either centred or tiled. The engine loop
 * calls refresh, which times how long the splash has been shown and posts eventId once when an
 * auto-advancing splash reaches its duration.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Widget {
	/**
	 * Posted once, with this splash as source, when an auto-advancing splash has been shown for
	 * its duration; -1 for none.
	 */
	public int eventId;
	public boolean autoAdvance;
	/**
	 * -1 draws the colour alone.
	 */
	private final int image;
	private final int colour;
	private final boolean tiled;
	/**
	 * Left at 0, the event goes out on the second refresh.
	 */
	private long duration;
	private long shownAt;

	private SplashScreen(final int image, final int colour, final boolean tiled) {
		this.eventId = -1;
		this.image = image;
		this.colour = colour;
		this.tiled = tiled;
	}

	public static SplashScreen loading(final int image) {
		return logo(image, 0);
	}

	public static SplashScreen logo(final int image, final int colour) {
		return new SplashScreen(image, colour, false);
	}

	public static SplashScreen picture(final int image, final int colour) {
		return new SplashScreen(image, colour, true);
	}

	public void setDuration(final int ms) {
		this.duration = ms;
	}

	public void refresh() {
		final long now = System.currentTimeMillis();
		// The first refresh records the time, so the duration counts from when the loop first sees
		// the splash rather than from construction.
		if (this.shownAt == 0L) {
			this.shownAt = now;
		} else if (this.autoAdvance && this.eventId != -1 && now - this.shownAt >= this.duration) {
			// Cleared before posting so the event goes out only once.
			this.autoAdvance = false;
			Engine.post(this.eventId, this);
		}
	}

	public void paint(final Graphics graphics) {
		final int width = Engine.engine.getWidth();
		final int height = Engine.engine.getHeight();
		graphics.setColor(this.colour);
		graphics.fillRect(0, 0, width, height);
		if (this.image == -1) {
			return;
		}
		if (this.tiled) {
			GameMain.tileFill(0, 0, width, height, this.image, graphics);
		} else {
			Resources.drawImage((width - Resources.imageSize(this.image, 0)) / 2, (height - Resources.imageSize(this.image, 1)) / 2, this.image, graphics);
		}
	}
}
