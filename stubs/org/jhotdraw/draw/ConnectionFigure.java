/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A figure that connects two figures.
 */
public interface ConnectionFigure extends Figure
{
}
