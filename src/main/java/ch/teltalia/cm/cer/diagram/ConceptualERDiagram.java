/*
 * Binds Chen ER models to figures: createDiagramFigure picks the figure class by the model
 * object's class and hands that object to the new figure, so figure and simulation share the one
 * instance. The colour constants are public, and the figure tests expect the figures' fill, stroke
 * and text colours to equal them.
 */
package ch.teltalia.cm.cer.diagram;

import ch.teltalia.cm.AbstractDiagram;
import ch.teltalia.cm.DiagramFigure;
import ch.teltalia.cm.cer.model.CERAttribute;
import ch.teltalia.cm.cer.model.CEREntitySet;
import ch.teltalia.cm.cer.model.CERRelationshipSet;
import ch.teltalia.cm.simulation.SimulatedObject;

import java.awt.Color;

/**
 * Diagram in Chen's ER notation. It holds the colours of its figures and gives each entity set,
 * relationship set and attribute of its simulation a figure.
 */
public class ConceptualERDiagram extends AbstractDiagram
{

    public static final Color ENTITY_SET_FILL_COLOR = new Color(0xFFFFE0);
    /**
     * All three kinds share one stroke colour and black text; only the fill sets them apart.
     */
    public static final Color ENTITY_SET_STROKE_COLOR = new Color(0x404040);
    public static final Color ENTITY_SET_TEXT_COLOR = Color.BLACK;
    public static final Color RELATIONSHIP_SET_FILL_COLOR = new Color(0xE0F0FF);
    public static final Color RELATIONSHIP_SET_STROKE_COLOR = new Color(0x404040);
    public static final Color RELATIONSHIP_SET_TEXT_COLOR = Color.BLACK;
    public static final Color ATTRIBUTE_FILL_COLOR = new Color(0xE8FFE8);
    public static final Color ATTRIBUTE_STROKE_COLOR = new Color(0x404040);
    public static final Color ATTRIBUTE_TEXT_COLOR = Color.BLACK;

    /**
     * A new figure of the matching kind showing the model object, or null for any other object.
     */
    @Override
    protected DiagramFigure createDiagramFigure(SimulatedObject simElem)
    {
        // The three model classes each extend SimulatedElement directly, so at most one check
        // matches; the tests show a model added to the simulation getting exactly one figure of
        // its kind.
        if (simElem instanceof CEREntitySet)
        {
            CEREntitySetFigure figure = new CEREntitySetFigure();
            figure.setModel((CEREntitySet) simElem);
            return figure;
        }
        if (simElem instanceof CERRelationshipSet)
        {
            CERRelationshipSetFigure figure = new CERRelationshipSetFigure();
            figure.setModel((CERRelationshipSet) simElem);
            return figure;
        }
        if (simElem instanceof CERAttribute)
        {
            CERAttributeFigure figure = new CERAttributeFigure();
            figure.setModel((CERAttribute) simElem);
            return figure;
        }
        return null;
    }
}
