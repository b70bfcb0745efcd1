/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import org.jhotdraw.xml.DOMStorable;

/**
 * A graphical figure of a drawing.
 */
public interface Figure extends DOMStorable, Cloneable
{

    /**
     * The figure and the figures it is made of; a plain figure gives itself.
     */
    Collection<Figure> getDecomposition();

    Object getAttribute(AttributeKey key);

    void setAttribute(AttributeKey key, Object value);

    void addNotify(Drawing drawing);

    void removeNotify(Drawing drawing);

    void draw(Graphics2D g);

    Figure clone();

    Rectangle2D.Double getBounds();

    void setBounds(Point2D.Double anchor, Point2D.Double lead);
}
