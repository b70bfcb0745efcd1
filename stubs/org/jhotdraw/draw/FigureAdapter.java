/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A FigureListener that does nothing, to be extended.
 */
public class FigureAdapter implements FigureListener
{

    public void figureAttributeChanged(FigureEvent e)
    {
    }
}
