/*
 * Shows one CERAttribute as editable text inside an ellipse decorator, and keeps figure and model
 * in step both ways. Text edits reach the model through NameAdapter. Model property changes come
 * back through propertyChange into updateDecorator, which restyles the ellipse and the underline.
 * Four context actions toggle the model's flags as undoable edits. Joining or leaving a Diagram
 * adds or removes the model in that diagram's simulation, and read and write store the bounds,
 * attributes and a nested model element.
 */
package ch.teltalia.cm.cer.diagram;

import ch.teltalia.cm.Diagram;
import ch.teltalia.cm.DiagramFigure;
import ch.teltalia.cm.cer.model.CERAttribute;
import ch.teltalia.cm.simulation.SimulatedElement;
import ch.teltalia.cm.simulation.Simulation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

import org.jhotdraw.draw.AbstractAttributedFigure;
import org.jhotdraw.draw.AttributeKey;
import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.ConnectionFigure;
import org.jhotdraw.draw.Connector;
import org.jhotdraw.draw.Drawing;
import org.jhotdraw.draw.EllipseFigure;
import org.jhotdraw.draw.FigureAdapter;
import org.jhotdraw.draw.FigureEvent;
import org.jhotdraw.draw.Handle;
import org.jhotdraw.draw.MoveHandle;
import org.jhotdraw.draw.RelativeDecoratorLocator;
import org.jhotdraw.draw.TextFigure;
import org.jhotdraw.geom.Insets2D;
import org.jhotdraw.util.ResourceBundleUtil;
import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

public class CERAttributeFigure extends TextFigure
        implements
            DiagramFigure,
            PropertyChangeListener
{

    /**
     * The pattern is 4 units on and 4 off; drawText uses it only for the discriminating underline.
     */
    private BasicStroke dashes = new BasicStroke(1f, BasicStroke.CAP_BUTT,
                                                 BasicStroke.JOIN_BEVEL, 0f,
                                                 new float[]{4f, 4f}, 0f);
    /**
     * Drawing, actions and serialization all read this field, and setModel alone moves the
     * property listener between models.
     */
    private CERAttribute model;
    /**
     * Kept in a field so clone can give the copy a listener of its own.
     */
    private NameAdapter nameAdapter;

    /**
     * Static with an explicit target, so each listener is tied to exactly the figure it was built
     * for.
     */
    private static class NameAdapter extends
            FigureAdapter
    {

        private CERAttributeFigure target;

        public NameAdapter(CERAttributeFigure target)
        {
            this.target = target;
        }

        /**
         * Only TEXT changes count: the new text becomes the model's name, and the posted edit
         * writes the old text back on undo and the new text on redo, both on the model only.
         */
        public void
                figureAttributeChanged(FigureEvent e)
        {
            if (e.getAttribute().equals(AttributeKeys.TEXT))
            {
                target.model.setName((String) e.getNewValue());
                target.fireUndoableEditHappened(new AbstractUndoableEdit()
                {

                    @Override
                    public String getPresentationName()
                    {
                        ResourceBundleUtil labels =
                                ResourceBundleUtil
                                .getLAFBundle("ch.teltalia.cm.cer.Labels",
                                              Locale.getDefault());
                        return labels.getString("name");
                    }

                    @Override
                    public void undo() throws CannotUndoException
                    {
                        super.undo();
                        target.model.setName((String) e.getOldValue());
                    }

                    @Override
                    public void redo() throws CannotUndoException
                    {
                        super.redo();
                        target.model.setName((String) e.getNewValue());
                    }
                });
            }
        }
    }

    /**
     * The decorator is installed first, so the colours set below also reach it through the
     * overriding setAttribute. Insets of 7 above and below and 8 left and right keep the text off
     * the outline.
     */
    public CERAttributeFigure()
    {
        EllipseFigure decorator = new EllipseFigure();
        AttributeKeys.STROKE_PLACEMENT.set(decorator,
                AttributeKeys.StrokePlacement.OUTSIDE);
        AttributeKeys.FILL_UNDER_STROKE.set(decorator,
                AttributeKeys.Underfill.FULL);
        AttributeKeys.STROKE_WIDTH.set(decorator, 2d);
        setDecorator(decorator);
        AttributeKeys.DECORATOR_INSETS.set(this, new Insets2D.Double(7, 8, 7,
                8));
        setEditable(true);
        AttributeKeys.FONT_BOLD.set(this, false);
        AttributeKeys.FILL_COLOR.set(this,
                                     ConceptualERDiagram.ATTRIBUTE_FILL_COLOR);
        AttributeKeys.STROKE_COLOR.set(this,
                                       ConceptualERDiagram.ATTRIBUTE_STROKE_COLOR);
        AttributeKeys.TEXT_COLOR.set(this,
                                     ConceptualERDiagram.ATTRIBUTE_TEXT_COLOR);
        addFigureListener(nameAdapter = new NameAdapter(this));
        setModel(createAttribute());
        // These keys are disabled only after their values are set, because, as updateDecorator
        // shows, a disabled key has to be re-enabled before it can be written.
        setAttributeEnabled(AttributeKeys.DECORATOR_INSETS, false);
        setAttributeEnabled(AttributeKeys.STROKE_TYPE, false);
        setAttributeEnabled(AttributeKeys.STROKE_DASHES, false);
        setAttributeEnabled(AttributeKeys.STROKE_PLACEMENT, false);
        setAttributeEnabled(AttributeKeys.FILL_UNDER_STROKE, false);
        setAttributeEnabled(AttributeKeys.FONT_BOLD, false);
        setAttributeEnabled(AttributeKeys.FONT_ITALIC, false);
        setAttributeEnabled(AttributeKeys.FONT_UNDERLINE, false);
    }

    @Override
    protected void drawText(Graphics2D g)
    {
        if (getText() != null || isEditable())
        {
            TextLayout layout = getTextLayout();
            layout.draw(g, (float) origin.x,
                        (float) (origin.y + layout.getAscent()));
            // The dashed line sits at baseline plus descent, one pixel lower for a primary key so
            // it clears the solid font underline. Example: origin.y 10, ascent 12 and descent 3
            // give y 25, or 26 for a primary key.
            if (model != null && model.isDiscriminating())
            {
                Stroke oldStroke = g.getStroke();
                g.setStroke(dashes);
                double y = origin.y + layout.getAscent()
                        + layout.getDescent();
                if (model.isPrimaryKey())
                {
                    y += 1d;
                }
                g.draw(new Line2D.Double(origin.x, y,
                                         origin.x + layout.getAdvance(), y));
                // Restores the caller's stroke so later drawing is not dashed.
                g.setStroke(oldStroke);
            }
        }
    }

    /**
     * Builds a throwaway connector on each call just to draw it.
     */
    protected void drawConnectors(Graphics2D g)
    {
        CERAttributeConnector connector = new CERAttributeConnector(this);
        connector.draw(g);
    }

    /**
     * Every attribute is mirrored onto the decorator, so colours and stroke apply to the ellipse;
     * the null check covers calls made while no decorator is set.
     */
    @Override
    public void setAttribute(AttributeKey key, Object newValue)
    {
        super.setAttribute(key, newValue);
        if (getDecorator() != null)
        {
            getDecorator().setAttribute(key, newValue);
        }
    }

    /**
     * returns move handles at the corners of the decorator
     */
    @Override
    public Collection<Handle> createHandles(int detailLevel)
    {
        LinkedList<Handle> handles = new LinkedList<Handle>();
        // Only detail level 0 gets handles: four move handles and no resize handles. Any other
        // level returns an empty list.
        if (detailLevel == 0)
        {
            handles.add(new MoveHandle(this,
                                       RelativeDecoratorLocator.northEast()));
            handles.add(new MoveHandle(this,
                                       RelativeDecoratorLocator.northWest()));
            handles.add(new MoveHandle(this,
                                       RelativeDecoratorLocator.southEast()));
            handles.add(new MoveHandle(this,
                                       RelativeDecoratorLocator.southWest()));
        }
        return handles;
    }

    /**
     * returns the Actions Primary Key, Discr., Multival., Derived
     */
    @Override
    public Collection<Action> getActions(Point2D.Double p)
    {
        ResourceBundleUtil labels =
                ResourceBundleUtil.getLAFBundle("ch.teltalia.cm.cer.Labels",
                                                Locale.getDefault());
        // Each action reads the model field when invoked, so it acts on whatever attribute the
        // figure holds then; labels are formatted with the attribute's name.
        LinkedList<Action> actions = new LinkedList<Action>();
        Action action = new AbstractAction(
                labels.getFormatted("attributePrimaryKey", getModel().getName()))
        {

            // Flips the flag and posts an edit whose undo and redo each flip it again. super.undo
            // and super.redo throw unless the calls alternate, so every flip cancels the one
            // before it.
            public void actionPerformed(ActionEvent event)
            {
                model.setPrimaryKey(!model.isPrimaryKey());
                fireUndoableEditHappened(new AbstractUndoableEdit()
                {

                    @Override
                    public String getPresentationName()
                    {
                        ResourceBundleUtil labels =
                                ResourceBundleUtil
                                .getLAFBundle("ch.teltalia.cm.cer.Labels",
                                              Locale.getDefault());
                        return labels.getString("attributePrimaryKey");
                    }

                    @Override
                    public void undo() throws CannotUndoException
                    {
                        super.undo();
                        model.setPrimaryKey(!model.isPrimaryKey());
                    }

                    @Override
                    public void redo() throws CannotUndoException
                    {
                        super.redo();
                        model.setPrimaryKey(!model.isPrimaryKey());
                    }
                });
            }
        };
        // A snapshot of the flag taken when the list is built, so a menu made from it shows the
        // current state.
        action.putValue("selected", model.isPrimaryKey());
        actions.add(action);
        action =
                new AbstractAction(labels.getFormatted("attributeDiscriminating",
                                                       getModel().getName()))
        {

            public void actionPerformed(ActionEvent event)
            {
                // Same toggle scheme; drawText reads this flag for the dashed underline.
                model.setDiscriminating(!model.isDiscriminating());
                fireUndoableEditHappened(new AbstractUndoableEdit()
                {

                    @Override
                    public String getPresentationName()
                    {
                        ResourceBundleUtil labels =
                                ResourceBundleUtil
                                .getLAFBundle("ch.teltalia.cm.cer.Labels",
                                              Locale.getDefault());
                        return labels.getString("attributeDiscriminating");
                    }

                    @Override
                    public void undo() throws CannotUndoException
                    {
                        super.undo();
                        model.setDiscriminating(!model.isDiscriminating());
                    }

                    @Override
                    public void redo() throws CannotUndoException
                    {
                        super.redo();
                        model.setDiscriminating(!model.isDiscriminating());
                    }
                });
            }
        };
        action.putValue("selected", model.isDiscriminating());
        actions.add(action);
        action =
                new AbstractAction(labels.getFormatted("attributeMultivalued",
                                                       getModel().getName()))
        {

            public void actionPerformed(ActionEvent event)
            {
                // Same toggle scheme; updateDecorator maps this flag to a double ellipse stroke.
                model.setMultivalued(!model.isMultivalued());
                fireUndoableEditHappened(new AbstractUndoableEdit()
                {

                    @Override
                    public String getPresentationName()
                    {
                        ResourceBundleUtil labels =
                                ResourceBundleUtil
                                .getLAFBundle("ch.teltalia.cm.cer.Labels",
                                              Locale.getDefault());
                        return labels.getString("attributeMultivalued");
                    }

                    @Override
                    public void undo() throws CannotUndoException
                    {
                        super.undo();
                        model.setMultivalued(!model.isMultivalued());
                    }

                    @Override
                    public void redo() throws CannotUndoException
                    {
                        super.redo();
                        model.setMultivalued(!model.isMultivalued());
                    }
                });
            }
        };
        action.putValue("selected", model.isMultivalued());
        actions.add(action);
        action =
                new AbstractAction(labels.getFormatted("attributeDerived",
                                                       getModel().getName()))
        {

            public void actionPerformed(ActionEvent event)
            {
                // Same toggle scheme; updateDecorator maps this flag to a dashed outline.
                model.setDerived(!model.isDerived());
                fireUndoableEditHappened(new AbstractUndoableEdit()
                {

                    @Override
                    public String getPresentationName()
                    {
                        ResourceBundleUtil labels =
                                ResourceBundleUtil
                                .getLAFBundle("ch.teltalia.cm.cer.Labels",
                                              Locale.getDefault());
                        return labels.getString("attributeDerived");
                    }

                    @Override
                    public void undo() throws CannotUndoException
                    {
                        super.undo();
                        model.setDerived(!model.isDerived());
                    }

                    @Override
                    public void redo() throws CannotUndoException
                    {
                        super.redo();
                        model.setDerived(!model.isDerived());
                    }
                });
            }
        };
        action.putValue("selected", model.isDerived());
        actions.add(action);
        return actions;
    }

    /**
     * Counts relationships recorded in the model, not connection figures on the drawing.
     */
    public int getConnectionCount()
    {
        return getModel().getRelationships().size();
    }

    /**
     * Position of the other figure's model in this attribute's relationship list, so the ordering
     * follows the model.
     */
    public int getConnectionIndex(DiagramFigure f)
    {
        return getModel().getRelationships().indexOf(f.getModel());
    }

    /**
     * A connector is offered only when p lies inside the figure; null means nothing to connect to
     * here.
     */
    @Override
    public Connector findConnector(Point2D.Double p, ConnectionFigure prototype)
    {
        if (contains(p))
        {
            return new CERAttributeConnector(this);
        }
        else
        {
            return null;
        }
    }

    /**
     * A connector this figure already owns is reused; one owned by another figure is replaced by a
     * new one on this figure.
     */
    @Override
    public Connector findCompatibleConnector(Connector c, boolean isStart)
    {
        if (c.getOwner() == this)
        {
            return c;
        }
        else
        {
            return new CERAttributeConnector(this);
        }
    }

    public CERAttribute getSimulatedEntityType()
    {
        return getModel();
    }

    /**
     * The constructor's factory for the initial model, so overriding it changes what new figures
     * start with.
     */
    protected CERAttribute createAttribute()
    {
        return new CERAttribute();
    }

    /**
     * willChange and changed bracket the swap so the areas before and after are repainted. The
     * listener moves to the new model so only the current one restyles this figure. With null, the
     * text and style stay as they were.
     */
    public void setModel(CERAttribute m)
    {
        willChange();
        if (model != null)
        {
            model.removePropertyChangeListener(this);
        }
        model = m;
        if (model != null)
        {
            model.addPropertyChangeListener(this);
            setText(model.getName());
            updateDecorator();
        }
        changed();
    }

    public CERAttribute getModel()
    {
        return model;
    }

    /**
     * The cast only holds inside a Diagram; addNotify and removeNotify check for one before
     * calling through here.
     */
    private Diagram getDiagram()
    {
        return (Diagram) getDrawing();
    }

    private Simulation getSimulation()
    {
        return getDiagram().getSimulation();
    }

    /**
     * super.addNotify runs first so that getDrawing, which getSimulation uses, already returns the
     * new drawing.
     */
    @Override
    public void addNotify(Drawing drawing)
    {
        super.addNotify(drawing);
        if ((drawing instanceof Diagram) && (getModel() != null))
        {
            getSimulation().add(getModel());
        }
    }

    /**
     * Unregisters before super.removeNotify, while getDrawing still returns the diagram the model
     * is leaving, which is why getDrawing is tested here rather than the argument.
     */
    @Override
    public void removeNotify(Drawing drawing)
    {
        if ((getDrawing() instanceof Diagram) && (getModel() != null))
        {
            getSimulation().remove(getModel());
        }
        super.removeNotify(drawing);
    }

    /**
     * The copy gets a NameAdapter bound to itself and a cloned model, so text edits on the copy go
     * to its own attribute. setModel also subscribes it and sets its text.
     */
    @Override
    public CERAttributeFigure clone()
    {
        CERAttributeFigure that = (CERAttributeFigure) super.clone();
        that.nameAdapter =
                new NameAdapter(that);
        that.addFigureListener(that.nameAdapter);
        that.setModel(model.clone());
        return that;
    }

    public SimulatedElement getSimulatedObject()
    {
        return model;
    }

    @Override
    public void read(DOMInput in) throws IOException
    {
        // Each value defaults to 0 when absent. write stores only x and y, so for its output w and
        // h are 0 and the bounds start as the point (x, y).
        double x = in.getAttribute("x", 0d);
        double y = in.getAttribute("y", 0d);
        double w = in.getAttribute("w", 0d);
        double h = in.getAttribute("h", 0d);
        setBounds(new Point2D.Double(x, y), new Point2D.Double(x + w, y + h));
        readAttributes(in);
        // Takes the same two spellings as the diagram reader.
        in.openElement(in.getElementCount("model") == 1 ? "model" : "Model");
        setModel((CERAttribute) in.readObject(0));
        in.closeElement();
    }

    @Override
    public void write(DOMOutput out) throws IOException
    {
        Rectangle2D.Double r = getBounds();
        out.addAttribute("x", r.x);
        out.addAttribute("y", r.y);
        writeAttributes(out);
        out.openElement("Model");
        out.writeObject(getModel());
        out.closeElement();
    }

    @Override
    public int getLayer()
    {
        return 0;
    }

    /**
     * Any model property change, whatever its name, triggers a full restyle, bracketed for
     * repaint.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        willChange();
        updateDecorator();
        changed();
    }

    /**
     * Multivalued gives a DOUBLE stroke with inner width factor 3, otherwise BASIC. Derived gives
     * 3-on-3-off dashes, otherwise null for a solid line. Primary key sets the font underline.
     * Each key is enabled, written, then disabled again. The cast holds for the EllipseFigure the
     * constructor installs; with no model or no decorator, nothing changes.
     */
    protected void updateDecorator()
    {
        AbstractAttributedFigure decorator = (AbstractAttributedFigure) getDecorator();
        if (model != null && decorator != null)
        {
            decorator.setAttributeEnabled(AttributeKeys.STROKE_TYPE, true);
            AttributeKeys.STROKE_TYPE.set(decorator, model.isMultivalued() ? AttributeKeys.StrokeType.DOUBLE
                                          : AttributeKeys.StrokeType.BASIC);
            decorator.setAttributeEnabled(AttributeKeys.STROKE_TYPE, false);
            decorator.setAttributeEnabled(AttributeKeys.STROKE_INNER_WIDTH_FACTOR,
                                          true);
            AttributeKeys.STROKE_INNER_WIDTH_FACTOR.set(decorator, 3.0);
            decorator.setAttributeEnabled(AttributeKeys.STROKE_INNER_WIDTH_FACTOR,
                                          false);
            decorator.setAttributeEnabled(AttributeKeys.STROKE_DASHES, true);
            if (model.isDerived())
            {
                decorator.setAttribute(AttributeKeys.STROKE_DASHES,
                                       new double[]{3.0, 3.0});
            }
            else
            {
                decorator.setAttribute(AttributeKeys.STROKE_DASHES, null);
            }
            decorator.setAttributeEnabled(AttributeKeys.STROKE_DASHES, false);
            setAttributeEnabled(AttributeKeys.FONT_UNDERLINE, true);
            AttributeKeys.FONT_UNDERLINE.set(this, model.isPrimaryKey());
            setAttributeEnabled(AttributeKeys.FONT_UNDERLINE, false);
        }
    }
}
