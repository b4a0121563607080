/*
 * A closed polygon of Vertex points that can be selected as a whole and by single vertex, leaving
 * its colour and strokes to subclasses. Its text form lists every point as "(x,y)" joined by
 * commas and repeats the first point at the end; the string constructor drops that repeat.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Vector;

public abstract class Polygon extends MapObject {
	Vector<Vertex> vertices = new Vector<Vertex>();
	static final BasicStroke NORMAL = new BasicStroke();
	
	public Polygon() {}
	
	public Polygon(String s) {
		// the last point repeats the first one, so it is skipped
		String[] split = s.split("\\),\\(");
		for(int i = 0; i < split.length-1; i++) {
			String[] coords = split[i].replaceAll("\\(", "").replaceAll("\\)", "").split(",");
			vertices.add(new Vertex(Integer.parseInt(coords[0]), Integer.parseInt(coords[1])));
		}
	}
	
	public Vector<Vertex> getVertices() {
		return vertices;
	}
	
	/**
	 * Vertices (0,0),(10,0),(0,10) give "(0,0),(10,0),(0,10),(0,0)"; at least one vertex must
	 * exist.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for(Vertex vertex : vertices)
			buffer.append("(").append(vertex.x).append(",").append(vertex.y).append("),");
		buffer.append("(").append(vertices.elementAt(0).x).append(",").append(vertices.elementAt(0).y).append(")");
		return buffer.toString();
	}
	
	public abstract Color getUnselectedColor();
	
	public abstract Stroke getNormalLineStroke();
	
	public abstract Stroke getThickLineStroke();
	
	/**
	 * Deselecting the polygon also clears every vertex flag; selecting it leaves the vertex flags
	 * alone.
	 */
	public void setSelected(boolean s) {
		super.setSelected(s);
		if(!s)
			deselectAll();
	}
	
	/**
	 * The edge ending at a vertex is drawn thick when that vertex is selected. The closing edge
	 * from the last vertex back to the first uses the first vertex's flag. The stroke is reset
	 * afterwards so later drawing is not affected.
	 */
	public void draw(Graphics graphics) {
		Vertex last = null;
		Graphics2D g2 = (Graphics2D)graphics;
		for(Vertex vertex : vertices) {
			vertex.draw(graphics);
			// Set after vertex.draw, so the edge colour wins over whatever colour the vertex left
			// behind.
			graphics.setColor((selected) ? (Color.red) : getUnselectedColor());
			if(last != null) {
				if(vertex.selected)
					g2.setStroke(getThickLineStroke());
				else
					g2.setStroke(getNormalLineStroke());
				g2.drawLine(last.x, last.y, vertex.x, vertex.y);
			}
			last = vertex;
		}
		if(vertices.elementAt(0).selected)
			g2.setStroke(getThickLineStroke());
		else
			g2.setStroke(getNormalLineStroke());
		g2.drawLine(last.x, last.y, vertices.elementAt(0).x, vertices.elementAt(0).y);
		g2.setStroke(NORMAL);
	}
	
	public void deselectAll() {
		for(Vertex vertex : vertices)
			vertex.selected = false;
	}
	
	/**
	 * The first vertex containing the point wins. deselectAll is needed because setSelected(true)
	 * keeps old vertex flags; afterwards exactly one vertex is selected.
	 */
	public boolean checkSelection(Point location) {
		for(Vertex v : vertices) {
			if(v.containsPoint(location)) {
				setSelected(true);
				deselectAll();
				v.selected = true;
				return true;
			}
		}
		return false;
	}
	
	public Vertex selectedVertex() {
		for(Vertex v : vertices)
			if(v.selected)
				return v;
		return null;
	}
}
