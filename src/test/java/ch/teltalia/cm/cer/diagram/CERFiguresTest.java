/*
 * Exercises each ER figure inside a diagram with a simulation: construction and locked styling,
 * text edits and type or flag actions with undo and redo, handles, connectors, connection counts
 * drawn from the models, cloning, and the attribute's painting. assertTypeActions and assertToggle
 * each run one action through perform, undo and redo. Each time, they check both the model value
 * and the matching style. paint and rowsDiffer compare rendered pixels.
 */
package ch.teltalia.cm.cer.diagram;

import static org.junit.jupiter.api.Assertions.*;

import ch.teltalia.cm.DiagramFigure;
import ch.teltalia.cm.cer.model.CERAttribute;
import ch.teltalia.cm.cer.model.CEREntitySet;
import ch.teltalia.cm.cer.model.CERRelationshipSet;
import ch.teltalia.cm.simulation.SimulatedElement;
import ch.teltalia.cm.simulation.Simulation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.swing.Action;
import javax.swing.undo.UndoManager;

import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.ChopBoxConnector;
import org.jhotdraw.draw.Connector;
import org.jhotdraw.draw.DiamondFigure;
import org.jhotdraw.draw.EllipseFigure;
import org.jhotdraw.draw.MoveHandle;
import org.jhotdraw.draw.RectangleFigure;
import org.jhotdraw.draw.TextFigure;
import org.jhotdraw.geom.Insets2D;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the figures do, each one added to a ConceptualERDiagram that has a Simulation.
 */
public class CERFiguresTest
{

    private ConceptualERDiagram diagram;
    private CEREntitySetFigure entity;
    private CERRelationshipSetFigure relationship;
    private CERAttributeFigure attribute;

    @BeforeEach
    public void setUp()
    {
        diagram = new ConceptualERDiagram();
        diagram.setSimulation(new Simulation());
        entity = new CEREntitySetFigure();
        relationship = new CERRelationshipSetFigure();
        attribute = new CERAttributeFigure();
        // Bounds are set from a single anchor point before the figures are added, as a click would
        // set them.
        entity.setBounds(new Point2D.Double(10, 10), new Point2D.Double(10, 10));
        relationship.setBounds(new Point2D.Double(100, 10), new Point2D.Double(100, 10));
        attribute.setBounds(new Point2D.Double(10, 100), new Point2D.Double(10, 100));
        diagram.add(entity);
        diagram.add(relationship);
        diagram.add(attribute);
    }

    private List<TextFigure> figures()
    {
        return List.of(entity, relationship, attribute);
    }

    private static SimulatedElement model(TextFigure f)
    {
        // Every figure here is a DiagramFigure, so the cast reaches the model whatever the
        // figure's kind.
        return (SimulatedElement) ((DiagramFigure) f).getModel();
    }

    @Test
    public void createsFiguresWithTheirModelAndStyling()
    {
        // The int argument is the model type: 1 gives a weak set, whose rectangle switches to a
        // double stroke.
        CEREntitySetFigure weak = new CEREntitySetFigure(1);
        assertEquals(1, weak.getModel().getType());
        assertEquals(AttributeKeys.StrokeType.DOUBLE, AttributeKeys.STROKE_TYPE.get(weak.getDecorator()));
        assertEquals(0, entity.getModel().getType());
        assertInstanceOf(RectangleFigure.class, entity.getDecorator());
        assertEquals(AttributeKeys.StrokeType.BASIC, AttributeKeys.STROKE_TYPE.get(entity.getDecorator()));
        assertEquals(ConceptualERDiagram.ENTITY_SET_FILL_COLOR, AttributeKeys.FILL_COLOR.get(entity.getDecorator()));
        assertTrue(AttributeKeys.FONT_BOLD.get(entity));

        CERRelationshipSetFigure identifying = new CERRelationshipSetFigure(1);
        assertEquals(1, identifying.getModel().getType());
        assertInstanceOf(DiamondFigure.class, identifying.getDecorator());
        assertTrue(DiamondFigure.IS_QUADRATIC.get(identifying.getDecorator()));
        assertEquals(ConceptualERDiagram.RELATIONSHIP_SET_STROKE_COLOR,
                     AttributeKeys.STROKE_COLOR.get(identifying.getDecorator()));

        assertInstanceOf(EllipseFigure.class, attribute.getDecorator());
        assertEquals(ConceptualERDiagram.ATTRIBUTE_TEXT_COLOR, AttributeKeys.TEXT_COLOR.get(attribute));
        assertFalse(AttributeKeys.FONT_UNDERLINE.get(attribute));

        // The locked keys keep the constructor's values.
        AttributeKeys.DECORATOR_INSETS.set(entity, new Insets2D.Double(0, 0, 0, 0));
        AttributeKeys.FONT_BOLD.set(entity, false);
        AttributeKeys.STROKE_TYPE.set(entity, AttributeKeys.StrokeType.DOUBLE);
        // Insets stay at their constructor value, 10 on the left, bold stays on, and the stroke
        // stays basic while the type is 0.
        assertEquals(10, AttributeKeys.DECORATOR_INSETS.get(entity).left);
        assertTrue(AttributeKeys.FONT_BOLD.get(entity));
        assertEquals(AttributeKeys.StrokeType.BASIC, AttributeKeys.STROKE_TYPE.get(entity.getDecorator()));
    }

    @Test
    public void textEditRenamesTheModelWithUndoAndRedo()
    {
        for (TextFigure f : figures())
        {
            UndoManager undo = new UndoManager();
            f.addUndoableEditListener(undo);
            f.setText("Person");
            assertEquals("Person", model(f).getName());
            f.setText("Human");
            assertEquals("Human", model(f).getName());
            assertEquals("Undo Name", undo.getUndoPresentationName());
            // The first undo reverts Human to Person; the second reverts Person to the null name
            // the model started with.
            undo.undo();
            assertEquals("Person", model(f).getName());
            undo.undo();
            assertNull(model(f).getName());
            undo.redo();
            assertEquals("Person", model(f).getName());
        }
    }

    private static void assertTypeActions(TextFigure f, IntSupplier type, String strong, String other)
    {
        UndoManager undo = new UndoManager();
        f.addUndoableEditListener(undo);
        // Copied into a list so the actions can be taken by position.
        List<Action> actions = new ArrayList<Action>(f.getActions(null));
        assertEquals(2, actions.size());
        assertEquals(strong, actions.get(0).getValue(Action.NAME));
        assertEquals(other, actions.get(1).getValue(Action.NAME));
        assertEquals("Type", actions.get(1).getValue("submenu"));
        // The selected values reflect the current type 0, so Strong is on and the other is off.
        assertEquals(true, actions.get(0).getValue("selected"));
        assertEquals(false, actions.get(1).getValue("selected"));

        // Performing the second action sets type 1 and its double stroke together, and a fresh
        // getActions call then marks that action selected.
        actions.get(1).actionPerformed(null);
        assertEquals(1, type.getAsInt());
        assertEquals(AttributeKeys.StrokeType.DOUBLE, AttributeKeys.STROKE_TYPE.get(f.getDecorator()));
        assertEquals(true, new ArrayList<Action>(f.getActions(null)).get(1).getValue("selected"));
        // A single undo brings back both type 0 and the basic stroke.
        undo.undo();
        assertEquals(0, type.getAsInt());
        assertEquals(AttributeKeys.StrokeType.BASIC, AttributeKeys.STROKE_TYPE.get(f.getDecorator()));
        undo.redo();
        assertEquals(1, type.getAsInt());
        assertEquals(AttributeKeys.StrokeType.DOUBLE, AttributeKeys.STROKE_TYPE.get(f.getDecorator()));
    }

    @Test
    public void typeActionsSetTheTypeAndTheStrokeWithUndoAndRedo()
    {
        assertTypeActions(entity, () -> entity.getModel().getType(), "Strong", "Weak");
        assertTypeActions(relationship, () -> relationship.getModel().getType(), "Strong", "Identifying");
    }

    private void assertToggle(Action action, BooleanSupplier flag, BooleanSupplier style)
    {
        UndoManager undo = new UndoManager();
        // A new UndoManager per call holds only the edits made after it was added, so each undo
        // here reaches this call's action.
        attribute.addUndoableEditListener(undo);
        // Every flag starts false, so each action starts unselected and its first use turns the
        // flag on.
        assertEquals(false, action.getValue("selected"));
        action.actionPerformed(null);
        assertTrue(flag.getAsBoolean());
        assertTrue(style.getAsBoolean());
        undo.undo();
        assertFalse(flag.getAsBoolean());
        assertFalse(style.getAsBoolean());
        undo.redo();
        assertTrue(flag.getAsBoolean());
        assertTrue(style.getAsBoolean());
    }

    @Test
    public void attributeActionsToggleFlagsAndStyleWithUndoAndRedo()
    {
        attribute.setText("ssn");
        CERAttribute m = attribute.getModel();
        List<Action> actions = new ArrayList<Action>(attribute.getActions(null));
        // Action order is fixed; the positions Example.perform uses depend on it.
        assertEquals(List.of("Primary Key", "Discriminating", "Multivalued", "Derived"),
                     actions.stream().map(a -> a.getValue(Action.NAME)).toList());
        // Each flag has its own mark: primary key underlines the text, multivalued doubles the
        // ellipse stroke and derived dashes it. Discriminating is only checked on the model here;
        // its drawing is checked in the last test.
        assertToggle(actions.get(0), m::isPrimaryKey, () -> AttributeKeys.FONT_UNDERLINE.get(attribute));
        assertToggle(actions.get(1), m::isDiscriminating, m::isDiscriminating);
        assertToggle(actions.get(2), m::isMultivalued,
                     () -> AttributeKeys.STROKE_TYPE.get(attribute.getDecorator()) == AttributeKeys.StrokeType.DOUBLE);
        assertToggle(actions.get(3), m::isDerived,
                     () -> AttributeKeys.STROKE_DASHES.get(attribute.getDecorator()) != null);
        // After the redo above the Derived flag is on, so a fresh action list marks it selected.
        assertEquals(true, new ArrayList<Action>(attribute.getActions(null)).get(3).getValue("selected"));
    }

    @Test
    public void moveHandlesOnlyAtDetailLevelZero()
    {
        for (TextFigure f : figures())
        {
            // Detail level 0 yields four move handles, and level 1 yields none.
            assertEquals(4, f.createHandles(0).size());
            assertTrue(f.createHandles(0).stream().allMatch(h -> h instanceof MoveHandle));
            assertTrue(f.createHandles(1).isEmpty());
        }
    }

    @Test
    public void connectorsInsideOnlyAndOwnConnectorReused()
    {
        // Position i in kinds matches position i in figures(): entity set, relationship set,
        // attribute.
        List<Class<?>> kinds = List.of(CEREntitySetConnector.class, CERRelationshipSetConnector.class,
                                       CERAttributeConnector.class);
        for (int i = 0; i < 3; i++)
        {
            TextFigure f = figures().get(i);
            Rectangle2D.Double r = f.getBounds();
            Connector c = f.findConnector(new Point2D.Double(r.getCenterX(), r.getCenterY()), null);
            assertInstanceOf(kinds.get(i), c);
            assertSame(f, c.getOwner());
            // Every connector attaches to the decorator shape rather than to the text bounds.
            assertTrue(((ChopBoxConnector) c).isConnectToDecorator());
            // Inside the insets around the text, outside beyond them.
            assertNotNull(f.findConnector(new Point2D.Double(r.x - 5, r.y - 5), null));
            assertNull(f.findConnector(new Point2D.Double(r.x - 20, r.y - 20), null));

            // A connector the figure already owns is handed back unchanged.
            assertSame(c, f.findCompatibleConnector(c, true));
            // Given a connector from another attribute figure, the figure answers with a connector
            // of its own kind that it owns.
            Connector own = f.findCompatibleConnector(new CERAttributeConnector(new CERAttributeFigure()), false);
            assertInstanceOf(kinds.get(i), own);
            assertSame(f, own.getOwner());
        }
    }

    @Test
    public void connectionCountAndIndexFollowTheModelsRelationships()
    {
        CEREntitySet e = entity.getModel();
        CERRelationshipSet r = relationship.getModel();
        CERAttribute a = attribute.getModel();
        // Relationships are made in both directions by hand, entity to attribute first, then
        // entity to relationship set.
        e.getRelationships().add(a);
        a.getRelationships().add(e);
        e.getRelationships().add(r);
        r.getRelationships().add(e);

        assertEquals(2, entity.getConnectionCount());
        assertEquals(1, relationship.getConnectionCount());
        assertEquals(1, attribute.getConnectionCount());
        // An index is the other figure's model's position in this model's list: e holds [a, r], so
        // the attribute is 0 and the relationship set 1; a model absent from the list gives -1.
        assertEquals(0, entity.getConnectionIndex(attribute));
        assertEquals(1, entity.getConnectionIndex(relationship));
        assertEquals(0, relationship.getConnectionIndex(entity));
        assertEquals(0, attribute.getConnectionIndex(entity));
        assertEquals(-1, relationship.getConnectionIndex(attribute));
        assertEquals(-1, attribute.getConnectionIndex(relationship));
    }

    @Test
    public void cloneHasItsOwnModelAndNameAdapter()
    {
        entity.setText("Person");
        relationship.setText("supports");
        attribute.setText("ssn");
        for (TextFigure f : figures())
        {
            // The copy gets its own model carrying the same name, and stays outside any drawing
            // until added.
            TextFigure copy = f.clone();
            assertNotSame(model(f), model(copy));
            assertEquals(model(f).getName(), model(copy).getName());
            assertNull(copy.getDrawing());
            // Renaming the copy changes only the copy's model, so the copy's text is tied to its
            // own model.
            copy.setText("Copy");
            assertEquals("Copy", model(copy).getName());
            assertNotEquals("Copy", model(f).getName());
        }
        // The original's model no longer restyles the copy.
        CEREntitySetFigure copy = entity.clone();
        // Changing the original model's type restyles only the original; the copy no longer
        // listens to it.
        entity.getModel().setType(1);
        assertEquals(AttributeKeys.StrokeType.BASIC, AttributeKeys.STROKE_TYPE.get(copy.getDecorator()));
        assertEquals(AttributeKeys.StrokeType.DOUBLE, AttributeKeys.STROKE_TYPE.get(entity.getDecorator()));
    }

    private BufferedImage paint(CERAttributeFigure f)
    {
        // Nothing fills the image first, so untouched pixels stay black and only what the figure
        // draws has another colour.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        f.draw(g);
        g.dispose();
        return image;
    }

    private static boolean rowsDiffer(BufferedImage a, BufferedImage b, Rectangle2D.Double r, int from, int to)
    {
        // Both row bounds are inclusive; x runs across the text bounds' width, and the first
        // differing pixel ends the scan.
        for (int y = from; y <= to; y++)
        {
            for (int x = (int) r.x; x < r.getMaxX(); x++)
            {
                if (a.getRGB(x, y) != b.getRGB(x, y))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void attributeDrawsItsTextAndTheDiscriminatingLine()
    {
        attribute.setText("name");
        Rectangle2D.Double r = attribute.getBounds();
        TextLayout layout = attribute.getTextLayout();
        // line is the first row below the text: top plus ascent plus descent, rounded to a pixel.
        int line = (int) Math.round(r.y + layout.getAscent() + layout.getDescent());

        BufferedImage plain = paint(attribute);
        int text = ConceptualERDiagram.ATTRIBUTE_TEXT_COLOR.getRGB();
        int fill = ConceptualERDiagram.ATTRIBUTE_FILL_COLOR.getRGB();
        // Without the flag, that row just inside the left edge shows the attribute fill, not text.
        assertEquals(fill, plain.getRGB((int) r.x + 1, line));
        boolean textDrawn = false;
        for (int x = (int) r.x; x < r.getMaxX(); x++)
        {
            // The row just above the baseline must hold at least one pixel other than the fill,
            // which shows the text was painted.
            textDrawn |= plain.getRGB(x, (int) (r.y + layout.getAscent()) - 1) != fill;
        }
        assertTrue(textDrawn);

        attribute.getModel().setDiscriminating(true);
        BufferedImage dashed = paint(attribute);
        // Setting discriminating changes the rows around line but leaves every row from the top
        // down to three above it as before, so only a line under the text is added.
        assertTrue(rowsDiffer(plain, dashed, r, line - 1, line + 1));
        assertFalse(rowsDiffer(plain, dashed, r, (int) r.y, line - 3));
        // The pixel just right of the left edge on that row takes the text colour, so the line
        // starts at the text's left edge in the text colour.
        assertEquals(new Color(text), new Color(dashed.getRGB((int) r.x + 1, line)));
    }
}
