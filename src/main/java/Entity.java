import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A class representing something that can be placed by a user
 * (e.g. weapons, spawnpoints, etc.)
 */
public abstract class Entity extends MapObject {
	public int x;
	public int y;
	
	public Entity(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
	
	public Entity() {
		super();
	}
	
	/**
	 * The 32-pixel outline is centred on (x, y) and is red when selected. Screenshots draw only
	 * the image.
	 */
	public void draw(Graphics g) {
		paintImage(g);
		g.setColor(selected ? Color.red : Color.gray.darker());
		g.drawRect(x-16, y-16, 32, 32);
	}
	
	public void drawScreenshot(Graphics g) {
		paintImage(g);
	}
	
	public abstract void paintImage(Graphics g);
	
	/**
	 * Returns true if this entity contains the given point.
	 * Useful for determining if an entity was clicked.
	 */
	public boolean containsPoint(Point p) {
		// This uses the same box as the outline. Rectangle.contains excludes the far edges, so
		// x=100 covers 84 to 115.
		return new Rectangle(x-16, y-16, 32, 32).contains(p);
	}
}
