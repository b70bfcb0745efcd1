/*
 * Connector for entity set figures that ends connection lines on the drawn rectangle; both
 * constructors run the same setup.
 */
package ch.teltalia.cm.cer.diagram;

import org.jhotdraw.draw.ChopBoxConnector;
import org.jhotdraw.draw.Figure;

/**
 * Connector that clips at the entity set's rectangle.
 */
public class CEREntitySetConnector extends ChopBoxConnector
{

    public CEREntitySetConnector()
    {
        // The no-argument form has no owner yet but still gets the same setting.
        init();
    }

    public CEREntitySetConnector(Figure owner)
    {
        super(owner);
        init();
    }

    private void init()
    {
        // Connections end on the rectangle decorator rather than the text bounds.
        setConnectToDecorator(true);
    }
}
