/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A connector that ends on its owner's diamond outline.
 */
public class ChopDiamondConnector extends ChopBoxConnector
{

    public ChopDiamondConnector()
    {
    }

    public ChopDiamondConnector(Figure owner)
    {
        super(owner);
    }
}
