/*
 * Polygon corner with a selection flag, drawn as a 6-pixel square centred on x,y.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Vertex {
    public int x, y;
    public boolean selected;
    
    public Vertex(int x, int y) {
        this.x = x;
        this.y = y;
        selected = false;
    }
    
    public void draw(Graphics graphics) {
        graphics.setColor(selected ? Color.red : Color.blue.brighter());
        graphics.fillRect(x - 3, y - 3, 6, 6);
    }
    
    public boolean containsPoint(Point point) {
        // The hit box is 8 pixels wide, one pixel past the drawn square on each side.
        return new Rectangle(x - 4, y - 4, 8, 8).contains(point);
    }
}
