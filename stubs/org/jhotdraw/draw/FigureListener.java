/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.util.EventListener;

/**
 * Told when an attribute of a figure changes.
 */
public interface FigureListener extends EventListener
{

    void figureAttributeChanged(FigureEvent e);
}
