/*
 * A Polygon variant drawn in a brighter blue with dashed edges, 2.5 pixels wide at a selected
 * vertex and 1 pixel otherwise; its string constructor reads the text that Polygon.toString
 * writes.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class PlayerCollisionPolygon extends Polygon {
	/**
	 * A single-entry dash array alternates 5 units drawn with 5 units skipped.
	 */
	static final float dots[] = {5};
	static final BasicStroke THICK = new BasicStroke(2.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dots, 0);
	static final BasicStroke NORMAL = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dots, 0);
	
	public PlayerCollisionPolygon() {}
	
	public PlayerCollisionPolygon(String s) {
		super(s);
	}
	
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
