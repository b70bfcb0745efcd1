/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Color;

import org.jhotdraw.geom.Insets2D;

/**
 * The attribute keys that the figures use.
 */
public class AttributeKeys
{

    public enum StrokeType
    {
        BASIC, DOUBLE
    }

    public enum StrokePlacement
    {
        OUTSIDE
    }

    public enum Underfill
    {
        FULL
    }

    public static final AttributeKey<String> TEXT = new AttributeKey<String>("text", null);
    public static final AttributeKey<Color> TEXT_COLOR = new AttributeKey<Color>("textColor", Color.BLACK);
    public static final AttributeKey<Color> FILL_COLOR = new AttributeKey<Color>("fillColor", Color.WHITE);
    public static final AttributeKey<Color> STROKE_COLOR = new AttributeKey<Color>("strokeColor", Color.BLACK);
    public static final AttributeKey<Double> STROKE_WIDTH = new AttributeKey<Double>("strokeWidth", 1d);
    /**
     * Defaults to null here, unlike JHotDraw, where STROKE_TYPE defaults to BASIC and
     * STROKE_PLACEMENT to CENTER, a value this stub's enum lacks.
     */
    public static final AttributeKey<StrokeType> STROKE_TYPE = new AttributeKey<StrokeType>("strokeType", null);
    public static final AttributeKey<Double> STROKE_INNER_WIDTH_FACTOR = new AttributeKey<Double>("innerStrokeWidthFactor", null);
    public static final AttributeKey<double[]> STROKE_DASHES = new AttributeKey<double[]>("strokeDashes", null);
    public static final AttributeKey<StrokePlacement> STROKE_PLACEMENT = new AttributeKey<StrokePlacement>("strokePlacement", null);
    public static final AttributeKey<Underfill> FILL_UNDER_STROKE = new AttributeKey<Underfill>("fillUnderStroke", null);
    public static final AttributeKey<Insets2D.Double> DECORATOR_INSETS = new AttributeKey<Insets2D.Double>("decoratorInsets", new Insets2D.Double(0, 0, 0, 0));
    public static final AttributeKey<Boolean> FONT_BOLD = new AttributeKey<Boolean>("fontBold", false);
    public static final AttributeKey<Boolean> FONT_ITALIC = new AttributeKey<Boolean>("fontItalic", false);
    public static final AttributeKey<Boolean> FONT_UNDERLINE = new AttributeKey<Boolean>("fontUnderline", false);
}
