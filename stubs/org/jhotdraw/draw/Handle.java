/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A handle that a user drags to change a figure.
 */
public interface Handle
{
}
