/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * An ellipse filling its bounds.
 */
public class EllipseFigure extends AbstractAttributedFigure
{

    public void draw(Graphics2D g)
    {
        Rectangle2D.Double r = getBounds();
        drawShape(g, new Ellipse2D.Double(r.x, r.y, r.width, r.height));
    }
}
