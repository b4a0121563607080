/*
 * Base for anything placed on a map: holds a selection flag, requires draw, and makes screenshot
 * drawing optional.
 */
import java.awt.Graphics;

public abstract class MapObject {
	protected boolean selected = false;
	
	public boolean getSelected() {
		return selected;
	}
	
	public void setSelected(boolean s) {
		selected = s;
	}
	
	public abstract void draw(Graphics g);
	
	public void drawScreenshot(Graphics g) {}
}
