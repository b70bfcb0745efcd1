/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import org.jhotdraw.xml.DOMStorable;

/**
 * A container of figures that can be stored.
 */
public interface Drawing extends DOMStorable
{
}
