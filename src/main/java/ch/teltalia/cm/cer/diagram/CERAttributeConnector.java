/*
 * Clips connection lines at an ellipse, measured on the owner's decorator rather than on its text
 * bounds.
 */
package ch.teltalia.cm.cer.diagram;

import org.jhotdraw.draw.ChopEllipseConnector;
import org.jhotdraw.draw.Figure;

public class CERAttributeConnector extends ChopEllipseConnector
{

    public CERAttributeConnector()
    {
        init();
    }

    public CERAttributeConnector(Figure owner)
    {
        super(owner);
        init();
    }

    private void init()
    {
        setConnectToDecorator(true);
    }
}
