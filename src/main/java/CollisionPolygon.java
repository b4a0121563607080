/*
 * Defines a polygon variant drawn in a lighter blue with its own normal and 2.5-pixel thick
 * strokes. It can also be built from the old map text format, a run of parenthesized x,y pairs
 * that become its vertices.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class CollisionPolygon extends Polygon {
	static final BasicStroke THICK = new BasicStroke(2.5f);
	static final BasicStroke NORMAL = new BasicStroke();
	
	/**
	 * Parses a polygon in the old map format
	 */
	public static Polygon parseOld(String text) {
		Polygon ret = new CollisionPolygon();
		
		// Splitting on "),(" leaves stray brackets on the outer pieces, which are stripped below.
		// The loop stops one short of the last piece, so "(1,2),(3,4),(5,6)" gives pieces "(1,2",
		// "3,4" and "5,6)", and only the first two become vertices.
		String[] points = text.split("\\),\\(");
		
		for (int i=0; i<points.length-1; i++) {
			if (points[i].equals("")) continue;
			
			String[] coords = points[i].replaceAll("\\(", "").replaceAll("\\)", "").split(",");
			Vertex v = new Vertex(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
			
			ret.vertices.add(v);
		}
		
		return ret;
	}
	
	public CollisionPolygon() {super();}
	public CollisionPolygon(String s) {super(s);}
	
	public Color getUnselectedColor() {
		return Color.blue.brighter();
	}
	public Stroke getNormalLineStroke() {
		return NORMAL;
	}
	public Stroke getThickLineStroke() {
		return THICK;
	}
}
