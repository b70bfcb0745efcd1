/*
 * Checks the diagram's binding to its simulation through the ER diagram. Figures and model objects
 * must stay mapped both ways, and adding or removing either side must update the other. Replacing
 * the simulation must either drop or keep the figures. Saving then reading must restore figures,
 * models, styling and relationships in order. setUp gives every test a diagram with one entity set
 * figure whose model is already in the simulation.
 */
package ch.teltalia.cm;

import static org.junit.jupiter.api.Assertions.*;

import ch.teltalia.cm.cer.diagram.CERAttributeFigure;
import ch.teltalia.cm.cer.diagram.CEREntitySetFigure;
import ch.teltalia.cm.cer.diagram.CERRelationshipSetFigure;
import ch.teltalia.cm.cer.diagram.ConceptualERDiagram;
import ch.teltalia.cm.cer.model.CERAttribute;
import ch.teltalia.cm.cer.model.CEREntitySet;
import ch.teltalia.cm.cer.model.CERRelationshipSet;
import ch.teltalia.cm.simulation.Simulation;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.DefaultDrawing;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What AbstractDiagram does, through ConceptualERDiagram.
 */
public class AbstractDiagramTest
{

    private Simulation simulation;
    private ConceptualERDiagram diagram;
    private CEREntitySetFigure entity;

    @BeforeEach
    public void setUp()
    {
        simulation = new Simulation();
        diagram = new ConceptualERDiagram();
        // The simulation is set before the figure is added, so adding the figure puts its model
        // into the simulation.
        diagram.setSimulation(simulation);
        entity = new CEREntitySetFigure();
        diagram.add(entity);
    }

    @Test
    public void addingAndRemovingAFigureMovesItsModelAndMapsBothWays()
    {
        assertEquals(List.of(entity.getModel()), simulation.getObjects());
        assertSame(entity, diagram.getDiagramFigure(entity.getModel()));
        assertSame(entity.getModel(), diagram.getElement(entity));
        assertEquals(1, diagram.getChildren().size());

        // basicRemove returns the index the figure had, 0 as it was the only child, and takes the
        // model out of the simulation and both maps.
        assertEquals(0, diagram.basicRemove(entity));
        assertTrue(simulation.getObjects().isEmpty());
        assertNull(diagram.getDiagramFigure(entity.getModel()));
        assertNull(diagram.getElement(entity));
        assertNull(entity.getDrawing());

        // A drawing that is not a Diagram, such as a clipboard, has no simulation to leave.
        DefaultDrawing clipboard = new DefaultDrawing();
        // The entity figure, now outside any diagram, is reused with two fresh figures; the test
        // passes if none of the removals throws.
        List<Figure> figures = List.of(entity, new CERRelationshipSetFigure(), new CERAttributeFigure());
        figures.forEach(clipboard::add);
        figures.forEach(clipboard::basicRemove);
        assertTrue(clipboard.getChildren().isEmpty());
    }

    @Test
    public void setSimulationRemovesTheOldFiguresAndListensToTheNewSimulation()
    {
        Simulation next = new Simulation();
        diagram.setSimulation(next);
        // setSimulation drops the old figures and also takes their models out of the old
        // simulation.
        assertTrue(diagram.getChildren().isEmpty());
        assertTrue(simulation.getObjects().isEmpty());
        assertNull(diagram.getDiagramFigure(entity.getModel()));

        // After the switch only the new simulation is followed: adding to the old one creates no
        // figure, adding to the new one creates one.
        simulation.add(new CEREntitySet());
        assertTrue(diagram.getChildren().isEmpty());
        next.add(new CEREntitySet());
        assertEquals(1, diagram.getChildren().size());
    }

    @Test
    public void putSimulationKeepsTheFiguresAndRebuildsTheMap()
    {
        Simulation next = new Simulation();
        // putSimulation, unlike setSimulation, keeps the existing figures and maps them again
        // against the new simulation.
        diagram.putSimulation(next);
        assertSame(next, diagram.getSimulation());
        assertEquals(List.of(entity), diagram.getChildren());
        assertSame(entity, diagram.getDiagramFigure(entity.getModel()));
        assertSame(entity, diagram.findFigure(entity.getModel()));
        // A model with no figure in the diagram gives null.
        assertNull(diagram.findFigure(new CEREntitySet()));

        // The old simulation is no longer followed: the child count grows only for the object
        // added to next.
        simulation.add(new CEREntitySet());
        assertEquals(1, diagram.getChildren().size());
        next.add(new CERAttribute());
        assertEquals(2, diagram.getChildren().size());
    }

    @Test
    public void aModelAddedToTheSimulationGetsExactlyOneFigure()
    {
        CEREntitySet e = new CEREntitySet();
        CERRelationshipSet r = new CERRelationshipSet();
        CERAttribute a = new CERAttribute();
        simulation.add(e);
        simulation.add(r);
        simulation.add(a);
        // Adding e again is ignored by Simulation.add, and the entity's model is already present,
        // so the count is 1 from setUp plus 3 new: 4.
        simulation.add(e);
        simulation.add(entity.getModel());
        assertEquals(4, diagram.getChildren().size());
        assertInstanceOf(CEREntitySetFigure.class, diagram.findFigure(e));
        assertInstanceOf(CERRelationshipSetFigure.class, diagram.findFigure(r));
        assertInstanceOf(CERAttributeFigure.class, diagram.findFigure(a));
        assertSame(a, diagram.findFigure(a).getModel());
    }

    private static String save(AbstractDiagram d) throws IOException
    {
        DOMOutput out = new DOMOutput();
        d.write(out);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.save(bytes);
        // Both sides use UTF-8, so the text survives the string round trip unchanged.
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static ConceptualERDiagram open(String xml) throws IOException
    {
        ConceptualERDiagram d = new ConceptualERDiagram();
        d.read(new DOMInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        return d;
    }

    @Test
    public void savedDiagramOpensAsTheSameDiagram() throws IOException
    {
        entity.setText("Dependant");
        entity.getModel().setType(1);
        entity.setBounds(new Point2D.Double(20, 30), new Point2D.Double(20, 30));
        // The int constructor argument sets the model type, here identifying.
        CERRelationshipSetFigure relationship = new CERRelationshipSetFigure(1);
        relationship.setText("supports");
        relationship.setBounds(new Point2D.Double(150, 30), new Point2D.Double(150, 30));
        diagram.add(relationship);
        CERAttributeFigure attribute = new CERAttributeFigure();
        attribute.setText("name");
        attribute.getModel().setPrimaryKey(true);
        attribute.getModel().setDiscriminating(true);
        attribute.setBounds(new Point2D.Double(20, 120), new Point2D.Double(20, 120));
        diagram.add(attribute);
        // Relationships are added in both directions by hand, as Example.connect does, in a fixed
        // order: the attribute before the relationship set.
        entity.getModel().getRelationships().add(attribute.getModel());
        attribute.getModel().getRelationships().add(entity.getModel());
        entity.getModel().getRelationships().add(relationship.getModel());
        relationship.getModel().getRelationships().add(entity.getModel());

        String xml = save(diagram);
        // Each pass reads the saved XML once as written and once with the Model element in lower
        // case, so reading must accept either spelling.
        for (String text : List.of(xml, xml.replace("<Model>", "<model>").replace("</Model>", "</model>")))
        {
            ConceptualERDiagram read = open(text);
            assertEquals(3, read.getChildren().size());
            assertEquals(3, read.getSimulation().getObjects().size());
            // Figures come back in the order they were added, and the simulation lists their
            // models in that same order.
            CEREntitySetFigure e = (CEREntitySetFigure) read.getChildren().get(0);
            CERRelationshipSetFigure r = (CERRelationshipSetFigure) read.getChildren().get(1);
            CERAttributeFigure a = (CERAttributeFigure) read.getChildren().get(2);
            assertEquals(List.of(e.getModel(), r.getModel(), a.getModel()), read.getSimulation().getObjects());
            assertSame(a, read.findFigure(a.getModel()));
            assertSame(e, read.getDiagramFigure(e.getModel()));

            assertEquals("Dependant", e.getText());
            assertEquals(1, e.getModel().getType());
            // Styling is rebuilt from the read models: a weak type brings back the double stroke,
            // and a primary key the underline.
            assertEquals(AttributeKeys.StrokeType.DOUBLE, AttributeKeys.STROKE_TYPE.get(e.getDecorator()));
            assertEquals(entity.getBounds(), e.getBounds());
            assertEquals("supports", r.getModel().getName());
            assertEquals(1, r.getModel().getType());
            assertEquals(relationship.getBounds(), r.getBounds());
            assertEquals("name", a.getModel().getName());
            assertTrue(a.getModel().isPrimaryKey() && a.getModel().isDiscriminating());
            assertFalse(a.getModel().isMultivalued() || a.getModel().isDerived());
            assertTrue(AttributeKeys.FONT_UNDERLINE.get(a));
            assertEquals(attribute.getBounds(), a.getBounds());

            // None of the model classes override equals, so these list comparisons demand the very
            // instances the read figures hold, in saved order.
            assertEquals(List.of(a.getModel(), r.getModel()), e.getModel().getRelationships());
            assertEquals(List.of(e.getModel()), a.getModel().getRelationships());
            // The entity set is the only object related to the relationship set, so its connection
            // index there is 0.
            assertEquals(0, r.getConnectionIndex(e));
        }
    }
}
