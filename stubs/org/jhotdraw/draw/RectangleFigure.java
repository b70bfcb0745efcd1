/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;

/**
 * A rectangle filling its bounds.
 */
public class RectangleFigure extends AbstractAttributedFigure
{

    public void draw(Graphics2D g)
    {
        drawShape(g, getBounds());
    }
}
