/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

/**
 * Keeps its figures in order. Every add goes through basicAdd and every removal through
 * basicRemove, which tell the figure with addNotify and removeNotify.
 */
public class DefaultDrawing implements Drawing
{

    private ArrayList<Figure> children = new ArrayList<Figure>();

    /**
     * Tells no listeners here, unlike JHotDraw, whose drawing tells its listeners that a figure
     * was added.
     */
    public void add(Figure figure)
    {
        basicAdd(children.size(), figure);
    }

    /**
     * Inserts the figure, then calls its addNotify.
     */
    public void basicAdd(int index, Figure figure)
    {
        children.add(index, figure);
        figure.addNotify(this);
    }

    /**
     * Takes the figure out, calls its removeNotify and returns its former index.
     */
    public int basicRemove(Figure figure)
    {
        int index = children.indexOf(figure);
        children.remove(figure);
        figure.removeNotify(this);
        return index;
    }

    public void removeAllChildren()
    {
        for (Figure f : new ArrayList<Figure>(children))
        {
            basicRemove(f);
        }
    }

    public List<Figure> getChildren()
    {
        return Collections.unmodifiableList(children);
    }

    public Object getLock()
    {
        return this;
    }

    public void draw(Graphics2D g)
    {
        for (Figure f : children)
        {
            f.draw(g);
        }
    }

    public void read(DOMInput in) throws IOException
    {
        in.openElement("figures");
        for (int i = 0; i < in.getElementCount(); i++)
        {
            add((Figure) in.readObject(i));
        }
        in.closeElement();
    }

    public void write(DOMOutput out) throws IOException
    {
        out.openElement("figures");
        for (Figure f : children)
        {
            out.writeObject(f);
        }
        out.closeElement();
    }
}
