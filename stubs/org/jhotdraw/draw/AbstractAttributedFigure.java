/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

/**
 * A figure that keeps its attributes by key and tells its listeners when one changes.
 */
public abstract class AbstractAttributedFigure implements Figure
{

    private HashMap<AttributeKey, Object> attributes = new HashMap<AttributeKey, Object>();
    private HashSet<AttributeKey> disabledAttributes = new HashSet<AttributeKey>();
    private ArrayList<FigureListener> figureListeners = new ArrayList<FigureListener>();
    private ArrayList<UndoableEditListener> undoableEditListeners = new ArrayList<UndoableEditListener>();
    private Rectangle2D.Double bounds = new Rectangle2D.Double();
    private Drawing drawing;

    public Collection<Figure> getDecomposition()
    {
        return Collections.singletonList((Figure) this);
    }

    public Object getAttribute(AttributeKey key)
    {
        return attributes.containsKey(key) ? attributes.get(key) : key.getDefaultValue();
    }

    /**
     * Ignored while the key is disabled. Otherwise the value is stored, and a change is told to
     * every FigureListener.
     */
    public void setAttribute(AttributeKey key, Object newValue)
    {
        if (disabledAttributes.contains(key))
        {
            return;
        }
        Object oldValue = getAttribute(key);
        attributes.put(key, newValue);
        if (!Objects.equals(oldValue, newValue))
        {
            FigureEvent event = new FigureEvent(this, key, oldValue, newValue);
            for (FigureListener l : new ArrayList<FigureListener>(figureListeners))
            {
                l.figureAttributeChanged(event);
            }
        }
    }

    public void setAttributeEnabled(AttributeKey key, boolean b)
    {
        if (b)
        {
            disabledAttributes.remove(key);
        }
        else
        {
            disabledAttributes.add(key);
        }
    }

    public void addFigureListener(FigureListener l)
    {
        figureListeners.add(l);
    }

    public void addUndoableEditListener(UndoableEditListener l)
    {
        undoableEditListeners.add(l);
    }

    protected void fireUndoableEditHappened(UndoableEdit edit)
    {
        UndoableEditEvent event = new UndoableEditEvent(this, edit);
        for (UndoableEditListener l : new ArrayList<UndoableEditListener>(undoableEditListeners))
        {
            l.undoableEditHappened(event);
        }
    }

    /**
     * Brackets a change together with changed. No view listens in this stand-in.
     */
    protected void willChange()
    {
    }

    /**
     * Does nothing here, unlike JHotDraw, where changed closes a willChange bracket and then tells
     * the figure's listeners that the figure changed.
     */
    protected void changed()
    {
    }

    public Drawing getDrawing()
    {
        return drawing;
    }

    public void addNotify(Drawing drawing)
    {
        this.drawing = drawing;
    }

    public void removeNotify(Drawing drawing)
    {
        this.drawing = null;
    }

    /**
     * The copy has its own attributes, no listeners and no drawing.
     */
    public AbstractAttributedFigure clone()
    {
        try
        {
            AbstractAttributedFigure that = (AbstractAttributedFigure) super.clone();
            that.attributes = new HashMap<AttributeKey, Object>(attributes);
            that.disabledAttributes = new HashSet<AttributeKey>(disabledAttributes);
            that.figureListeners = new ArrayList<FigureListener>();
            that.undoableEditListeners = new ArrayList<UndoableEditListener>();
            that.bounds = (Rectangle2D.Double) bounds.clone();
            that.drawing = null;
            return that;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }

    /**
     * Reads back the attributes that writeAttributes wrote, for the keys this figure holds.
     */
    protected void readAttributes(DOMInput in)
    {
        for (AttributeKey key : new ArrayList<AttributeKey>(attributes.keySet()))
        {
            String s = in.getAttribute(key.getKey(), (String) null);
            Object value = attributes.get(key);
            if (s == null)
            {
                continue;
            }
            if (value instanceof Color)
            {
                setAttribute(key, new Color(Integer.parseInt(s), true));
            }
            else if (value instanceof Boolean)
            {
                setAttribute(key, Boolean.valueOf(s));
            }
            else if (value instanceof Double)
            {
                setAttribute(key, Double.valueOf(s));
            }
            else if (value == null || value instanceof String)
            {
                setAttribute(key, s);
            }
        }
    }

    /**
     * Writes the attributes whose values are text, flags, numbers or colours.
     */
    protected void writeAttributes(DOMOutput out)
    {
        for (Map.Entry<AttributeKey, Object> e : attributes.entrySet())
        {
            Object value = e.getValue();
            if (value instanceof Color)
            {
                out.addAttribute(e.getKey().getKey(), ((Color) value).getRGB());
            }
            else if (value instanceof String || value instanceof Boolean || value instanceof Double)
            {
                out.addAttribute(e.getKey().getKey(), value);
            }
        }
    }

    /**
     * Fills the shape in FILL_COLOR and outlines it in STROKE_COLOR, STROKE_WIDTH wide.
     */
    protected void drawShape(Graphics2D g, Shape shape)
    {
        g.setColor(AttributeKeys.FILL_COLOR.get(this));
        g.fill(shape);
        g.setColor(AttributeKeys.STROKE_COLOR.get(this));
        g.setStroke(new BasicStroke(AttributeKeys.STROKE_WIDTH.get(this).floatValue()));
        g.draw(shape);
    }

    public int getLayer()
    {
        return 0;
    }

    public Collection<Handle> createHandles(int detailLevel)
    {
        // Always empty in this stub, unlike JHotDraw, whose figures give resize handles by
        // default.
        return new LinkedList<Handle>();
    }

    public Collection<Action> getActions(Point2D.Double p)
    {
        return new LinkedList<Action>();
    }

    public Connector findConnector(Point2D.Double p, ConnectionFigure prototype)
    {
        // Gives null here, unlike JHotDraw, where a figure by default gives a
        // ChopRectangleConnector on itself.
        return null;
    }

    public Connector findCompatibleConnector(Connector c, boolean isStart)
    {
        return null;
    }

    public Rectangle2D.Double getBounds()
    {
        return (Rectangle2D.Double) bounds.clone();
    }

    public void setBounds(Point2D.Double anchor, Point2D.Double lead)
    {
        bounds.setFrameFromDiagonal(anchor, lead);
    }

    /**
     * Stores the attributes only; the figures that are saved write their own position.
     */
    public void read(DOMInput in) throws IOException
    {
        readAttributes(in);
    }

    public void write(DOMOutput out) throws IOException
    {
        writeAttributes(out);
    }
}
