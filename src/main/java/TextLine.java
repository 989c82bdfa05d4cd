/*
 * One line of text with its font and anchor, drawn inside a box of fixed width.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLine {
	public String text;
	/**
	 * Graphics anchor bits; the line is aligned within width pixels from the x it is drawn at.
	 */
	public int align;
	public int width;
	public Font font;

	public TextLine(final String text, final int align, final int width, final Font font) {
		this.text = text;
		this.align = align;
		this.width = width;
		this.font = font;
	}

	/**
	 * Example: width 240 with HCENTER drawn at x 0 anchors at 120, with RIGHT at 240, otherwise at
	 * x.
	 */
	public void draw(final Graphics graphics, final int x, final int y) {
		int anchorX = x;
		if ((this.align & Graphics.HCENTER) != 0) {
			anchorX += this.width / 2;
		} else if ((this.align & Graphics.RIGHT) != 0) {
			anchorX += this.width;
		}
		graphics.setFont(this.font);
		graphics.drawString(this.text, anchorX, y, this.align);
	}
}
