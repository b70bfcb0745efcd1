/*
 * Binds a drawing to a Simulation and keeps a two-way lookup between figures and the model objects
 * they show. setSimulation swaps the simulation and rebuilds from scratch through the
 * createDiagram hook, while putSimulation keeps the figures and only rebuilds the lookup with
 * createMap. basicAdd and basicRemove keep the lookup in step as figures come and go. objectAdded
 * turns simulation events into new figures through createDiagramFigure. Both hooks are empty here.
 */
package ch.teltalia.cm;

import ch.teltalia.cm.simulation.SimulatedElement;
import ch.teltalia.cm.simulation.SimulatedObject;
import ch.teltalia.cm.simulation.Simulation;
import ch.teltalia.cm.simulation.SimulationEvent;
import ch.teltalia.cm.simulation.SimulationListener;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.jhotdraw.draw.DefaultDrawing;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

public class AbstractDiagram extends DefaultDrawing
        implements
            Diagram,
            SimulationListener
{

    /**
     * Null until a simulation is set; while null, no listener is registered anywhere.
     */
    private Simulation simulation;

    /**
     * One map holds both directions: each figure is a key for its model object and each model
     * object is a key for its figure, so the two kinds of key must never be equal to each other.
     */
    private HashMap<Object, Object> simulationMap;

    public AbstractDiagram()
    {
        simulationMap = new HashMap<Object, Object>();
    }

    public Simulation getSimulation()
    {
        return simulation;
    }

    /**
     * The old simulation loses this listener, and every figure and lookup entry is dropped before
     * the new one is subscribed and createDiagram runs. Passing null leaves an empty diagram.
     */
    public void setSimulation(Simulation s)
    {
        if (simulation != null)
        {
            simulation.removeSimulationListener(this);
            removeAllChildren();
            simulationMap.clear();
        }
        simulation = s;
        if (simulation != null)
        {
            simulation.addSimulationListener(this);
            createDiagram();
        }
    }

    /**
     * Sets the currently active simulation.
     * The simulation is set WITHOUT recreating the diagram; only the mapping
     * between the existing figures and their model elements is rebuilt.
     */
    public void putSimulation(Simulation s)
    {
        if (simulation != null)
        {
            simulation.removeSimulationListener(this);
        }
        simulation = s;
        if (simulation != null)
        {
            simulation.addSimulationListener(this);
            createMap();
        }
    }

    @Override
    public void basicAdd(int index, Figure figure)
    {
        if (figure instanceof DiagramFigure)
        {
            map(((DiagramFigure) figure).getModel(), (DiagramFigure) figure);
        }
        super.basicAdd(index, figure);
    }

    @Override
    public int basicRemove(Figure figure)
    {
        if (figure instanceof DiagramFigure)
        {
            unmap(((DiagramFigure) figure).getModel(), (DiagramFigure) figure);
        }
        return super.basicRemove(figure);
    }

    /**
     * Writes both directions together so getDiagramFigure and getElement stay symmetric. A second
     * figure for the same object overwrites the earlier model-to-figure entry.
     */
    protected void map(SimulatedObject simElem, DiagramFigure diagElem)
    {
        simulationMap.put(diagElem, simElem);
        simulationMap.put(simElem, diagElem);
    }

    protected void unmap(SimulatedObject simElem,
                         DiagramFigure diagElem)
    {
        simulationMap.remove(diagElem);
        simulationMap.remove(simElem);
    }

    protected DiagramFigure getDiagramFigure(SimulatedObject simElem)
    {
        return (DiagramFigure) simulationMap.get(simElem);
    }

    protected SimulatedElement getElement(DiagramFigure diagElem)
    {
        return (SimulatedElement) simulationMap.get(diagElem);
    }

    protected void createDiagram()
    {
    }

    /**
     * Walks the figures breadth first, one level per round, until a round is empty. A figure's
     * decomposition can contain the figure itself, so it is removed before queuing; otherwise it
     * would be queued again every round. Example: group G holding A and B gives rounds [G], [A,
     * B], then none.
     */
    protected void createMap()
    {
        simulationMap.clear();
        LinkedList<Figure> decomposition = new LinkedList<Figure>();
        LinkedList<Figure> composites =
                new LinkedList<Figure>(getChildren());
        while (composites.size() > 0)
        {
            Collection<Figure> figures = composites;
            composites = new LinkedList<Figure>();
            for (Iterator<Figure> i = figures.iterator(); i.hasNext();)
            {
                Figure f = i.next();
                LinkedList<Figure> fd =
                        new LinkedList<Figure>(f.getDecomposition());
                decomposition.add(f);
                fd.remove(f);
                composites.addAll(fd);
            }
        }

        for (Iterator<Figure> i = decomposition.iterator(); i.hasNext();)
        {
            Figure f = i.next();
            if (f instanceof DiagramFigure)
            {
                DiagramFigure df = (DiagramFigure) f;
                simulationMap.put(df, df.getModel());
                simulationMap.put(df.getModel(), df);
            }
        }

    }

    /**
     * Returning null, as here, makes objectAdded add nothing.
     */
    protected DiagramFigure
            createDiagramFigure(SimulatedObject simElem)
    {
        return null;
    }

    public void behaviourFinished(SimulationEvent evt)
    {
    }

    public void behaviourStarted(SimulationEvent evt)
    {
    }

    /**
     * Any object that already has an entry in the lookup, for instance one mapped by basicAdd,
     * gets no second figure.
     */
    public void objectAdded(SimulationEvent evt)
    {
        if (getDiagramFigure(evt.getObject()) == null)
        {
            // make sure a new diagram element is only created once
            DiagramFigure diagramElement =
                    createDiagramFigure(evt.getObject());
            if (diagramElement != null)
            {
                // add the element to the diagram while holding the
                // drawing's lock
                synchronized (getLock())
                {
                    add(diagramElement);
                }
            }
        }
    }

    public void objectRemoved(SimulationEvent evt)
    {
    }

    @Override
    public void read(DOMInput in) throws IOException
    {
        // A single lowercase model element is read; otherwise Model is opened, which is what write
        // produces.
        in.openElement(in.getElementCount("model") == 1 ? "model" : "Model");
        // The simulation is in place before super.read loads the figures.
        setSimulation((Simulation) in.readObject(0));
        in.closeElement();
        super.read(in);
    }

    @Override
    public void write(DOMOutput out) throws IOException
    {
        out.openElement("Model");
        out.writeObject(getSimulation());
        out.closeElement();
        super.write(out);
    }

    /**
     * Scans direct children only, comparing models by identity; nested figures are not found, and
     * no match gives null.
     */
    public DiagramFigure findFigure(SimulatedElement element)
    {
        for (Figure f : getChildren())
        {
            if (f instanceof DiagramFigure)
            {
                DiagramFigure df = (DiagramFigure) f;
                if (df.getModel() == element)
                {
                    return df;
                }
            }
        }
        return null;
    }
}
