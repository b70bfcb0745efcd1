/*
 * Runs the CER figures outside the editor. When FILE is missing, it builds a small Person and
 * Dependant diagram by driving the figures' own actions and relating their models, then saves it.
 * In every case it reads FILE back, so what is printed and painted always comes from the stored
 * form. build feeds save, and open's result feeds describe and paint. Within build, place must
 * come first so each figure is in the diagram before perform and connect use it.
 */
package ch.teltalia.cm.cer;

import ch.teltalia.cm.DiagramFigure;
import ch.teltalia.cm.cer.diagram.CERAttributeFigure;
import ch.teltalia.cm.cer.diagram.CEREntitySetFigure;
import ch.teltalia.cm.cer.diagram.CERRelationshipSetFigure;
import ch.teltalia.cm.cer.diagram.ConceptualERDiagram;
import ch.teltalia.cm.cer.model.CERAttribute;
import ch.teltalia.cm.simulation.SimulatedElement;
import ch.teltalia.cm.simulation.Simulation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.Action;

import org.jhotdraw.draw.Connector;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.draw.TextFigure;
import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

/**
 * Does the editor's part for the CER figures: opens FILE, or builds a diagram with the figures'
 * own actions, saves it to FILE and opens it again. Prints each figure and paints the diagram into
 * FILE.png.
 * <p>
 * Usage: java -cp target/classes ch.teltalia.cm.cer.Example FILE
 */
public class Example
{

    public static void main(String[] args) throws IOException
    {
        // args[0] is required; running with no argument throws ArrayIndexOutOfBoundsException
        // before anything is written.
        File file = new File(args[0]);
        // An existing FILE is never overwritten, only read, so a second run shows what the first
        // one stored.
        if (!file.exists())
        {
            save(build(), file);
        }
        ConceptualERDiagram diagram = open(file);
        for (Figure f : diagram.getChildren())
        {
            System.out.println(describe(f));
        }
        // The image goes beside FILE with .png appended, so cer.xml gives cer.xml.png.
        paint(diagram, new File(file.getPath() + ".png"));
    }

    /**
     * Places each figure and names it through a text edit, as the creation and text tools would.
     */
    private static <T extends TextFigure> T place(ConceptualERDiagram diagram, T figure, String name,
                                                  double x, double y)
    {
        // Start and end are the same point, as a click without a drag would give.
        figure.setBounds(new Point2D.Double(x, y), new Point2D.Double(x, y));
        // Adding comes before naming, so the figure is in the diagram, and its model in the
        // simulation, when the text edit renames that model.
        diagram.add(figure);
        figure.setText(name);
        return figure;
    }

    private static void perform(TextFigure figure, int action)
    {
        // The actions are copied into a list only to pick one by position. From CERFiguresTest, 0
        // and 1 are Strong and Weak or Identifying on sets, and 0 to 3 are Primary Key,
        // Discriminating, Multivalued and Derived on attributes. A position beyond the list throws
        // IndexOutOfBoundsException.
        new ArrayList<Action>(figure.getActions(null)).get(action).actionPerformed(null);
    }

    /**
     * Connects two figures as the connection tool would: takes the connector at a point inside
     * each and relates their models.
     */
    private static void connect(TextFigure a, TextFigure b)
    {
        // The centre lies inside the figure, so findConnector gives the figure's own connector,
        // whose owner is the figure itself.
        Connector start = a.findConnector(centre(a), null);
        Connector end = b.findConnector(centre(b), null);
        SimulatedElement from = (SimulatedElement) ((DiagramFigure) start.getOwner()).getModel();
        SimulatedElement to = (SimulatedElement) ((DiagramFigure) end.getOwner()).getModel();
        // Each model gets the other appended, so the connection counts and indexes, which follow
        // these lists, grow on both sides; nothing stops a pair from being related twice.
        from.getRelationships().add(to);
        to.getRelationships().add(from);
    }

    private static Point2D.Double centre(Figure f)
    {
        Rectangle2D.Double r = f.getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    private static ConceptualERDiagram build()
    {
        ConceptualERDiagram diagram = new ConceptualERDiagram();
        // The simulation is set before any figure is added, so every placed figure's model joins
        // it.
        diagram.setSimulation(new Simulation());
        CEREntitySetFigure person = place(diagram, new CEREntitySetFigure(), "Person", 200, 60);
        CEREntitySetFigure dependant = place(diagram, new CEREntitySetFigure(), "Dependant", 190, 260);
        CERRelationshipSetFigure supports = place(diagram, new CERRelationshipSetFigure(), "supports", 195, 160);
        CERAttributeFigure ssn = place(diagram, new CERAttributeFigure(), "ssn", 60, 30);
        CERAttributeFigure name = place(diagram, new CERAttributeFigure(), "name", 360, 260);
        CERAttributeFigure phone = place(diagram, new CERAttributeFigure(), "phone", 60, 100);
        CERAttributeFigure age = place(diagram, new CERAttributeFigure(), "age", 360, 60);
        // By that action order, Dependant becomes weak, supports identifying, ssn a primary key,
        // name discriminating, phone multivalued and age derived.
        perform(dependant, 1);
        perform(supports, 1);
        perform(ssn, 0);
        perform(name, 1);
        perform(phone, 2);
        perform(age, 3);
        // Person is related to ssn, phone, age and then supports, so it ends with four
        // connections, Dependant and supports with two each, and each attribute with one.
        connect(ssn, person);
        connect(phone, person);
        connect(age, person);
        connect(name, dependant);
        connect(person, supports);
        connect(dependant, supports);
        return diagram;
    }

    private static void save(ConceptualERDiagram diagram, File file) throws IOException
    {
        DOMOutput out = new DOMOutput();
        diagram.write(out);
        try (OutputStream stream = new FileOutputStream(file))
        {
            out.save(stream);
        }
    }

    private static ConceptualERDiagram open(File file) throws IOException
    {
        // No simulation is set here; the round-trip test expects read to supply one holding the
        // stored objects.
        ConceptualERDiagram diagram = new ConceptualERDiagram();
        try (InputStream stream = new FileInputStream(file))
        {
            diagram.read(new DOMInput(stream));
        }
        return diagram;
    }

    private static String describe(Figure f)
    {
        String kind;
        String detail;
        int connections;
        if (f instanceof CEREntitySetFigure e)
        {
            kind = "entity set";
            // Any type other than 0 reads as weak.
            detail = e.getModel().getType() == 0 ? "strong" : "weak";
            connections = e.getConnectionCount();
        }
        else if (f instanceof CERRelationshipSetFigure r)
        {
            kind = "relationship set";
            detail = r.getModel().getType() == 0 ? "strong" : "identifying";
            connections = r.getConnectionCount();
        }
        else
        {
            // Every figure that is not an entity or relationship set is cast to an attribute
            // figure.
            CERAttribute a = ((CERAttributeFigure) f).getModel();
            kind = "attribute";
            // Each flag adds a leading space: primary key plus discriminating gives " primary-key
            // discriminating", which trim turns into "primary-key discriminating"; no flags leaves
            // an empty string and so "plain".
            detail = (a.isPrimaryKey() ? " primary-key" : "") + (a.isDiscriminating() ? " discriminating" : "")
                    + (a.isMultivalued() ? " multivalued" : "") + (a.isDerived() ? " derived" : "");
            detail = detail.isEmpty() ? "plain" : detail.trim();
            connections = ((CERAttributeFigure) f).getConnectionCount();
        }
        Rectangle2D.Double r = f.getBounds();
        return String.format("%s \"%s\" %s at (%.0f, %.0f), %d connection(s)",
                             kind, ((TextFigure) f).getText(), detail, r.x, r.y, connections);
    }

    private static void paint(ConceptualERDiagram diagram, File file) throws IOException
    {
        // The canvas is fixed at 500 by 340, which holds the positions build uses; anything drawn
        // beyond it is cut off.
        BufferedImage image = new BufferedImage(500, 340, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A TYPE_INT_RGB image starts black, so it is filled white before the diagram draws on it.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        diagram.draw(g);
        g.dispose();
        ImageIO.write(image, "png", file);
    }
}
