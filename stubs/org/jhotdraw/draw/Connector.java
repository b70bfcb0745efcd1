/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;

/**
 * Where a connection attaches to a figure.
 */
public interface Connector
{

    Figure getOwner();

    void draw(Graphics2D g);
}
