/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A diamond with its tips on the middles of its bounds' sides.
 */
public class DiamondFigure extends AbstractAttributedFigure
{

    /**
     * When true, the diamond is square: as wide and high as the longer side, around the same
     * centre.
     */
    public static final AttributeKey<Boolean> IS_QUADRATIC = new AttributeKey<Boolean>("isQuadratic", false);

    public void draw(Graphics2D g)
    {
        Rectangle2D.Double r = getBounds();
        if (IS_QUADRATIC.get(this))
        {
            double half = Math.max(r.width, r.height) / 2;
            r.setFrameFromCenter(r.getCenterX(), r.getCenterY(), r.getCenterX() + half, r.getCenterY() + half);
        }
        Path2D.Double diamond = new Path2D.Double();
        diamond.moveTo(r.getCenterX(), r.y);
        diamond.lineTo(r.getMaxX(), r.getCenterY());
        diamond.lineTo(r.getCenterX(), r.getMaxY());
        diamond.lineTo(r.x, r.getCenterY());
        diamond.closePath();
        drawShape(g, diamond);
    }
}
