/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;

/**
 * A connector that ends on its owner's box, or on the owner's decorator when told to.
 */
public class ChopBoxConnector implements Connector
{

    private Figure owner;
    private boolean connectToDecorator;

    public ChopBoxConnector()
    {
    }

    public ChopBoxConnector(Figure owner)
    {
        this.owner = owner;
    }

    public Figure getOwner()
    {
        return owner;
    }

    public void setConnectToDecorator(boolean b)
    {
        connectToDecorator = b;
    }

    public boolean isConnectToDecorator()
    {
        return connectToDecorator;
    }

    /**
     * Draws nothing: no view marks connectors in this stand-in.
     */
    public void draw(Graphics2D g)
    {
    }
}
