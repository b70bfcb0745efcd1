/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A connector that ends on its owner's ellipse outline.
 */
public class ChopEllipseConnector extends ChopBoxConnector
{

    public ChopEllipseConnector()
    {
    }

    public ChopEllipseConnector(Figure owner)
    {
        super(owner);
    }
}
