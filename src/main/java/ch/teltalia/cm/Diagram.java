package ch.teltalia.cm;

import ch.teltalia.cm.simulation.SimulatedElement;
import ch.teltalia.cm.simulation.Simulation;

import org.jhotdraw.draw.Drawing;

/**
 * A Diagram is a Drawing that is backed by a simulation model and can look up
 * the figure representing a given model element.
 */
public interface Diagram extends Drawing
{

    /**
     * Simulation whose objects this diagram shows.
     */
    Simulation getSimulation();

    /**
     * Figure showing the element, or null.
     */
    DiagramFigure findFigure(SimulatedElement simElem);
}
