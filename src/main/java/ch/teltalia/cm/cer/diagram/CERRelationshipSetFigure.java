/*
 * Shows one relationship set as editable plain text inside a square diamond decorator whose border
 * is single for type 0 and double otherwise, and keeps that figure in step with a
 * CERRelationshipSet model. Text edits reach the model's name through NameAdapter, and the
 * context-menu type actions change the model's type. Both kinds of change post undoable edits.
 * Model property changes come back through propertyChange to redraw the diamond. Entering or
 * leaving a Diagram registers the model with that diagram's simulation or removes it from it, and
 * read and write persist the bounds, attributes and model as DOM elements.
 */
package ch.teltalia.cm.cer.diagram;

import ch.teltalia.cm.Diagram;
import ch.teltalia.cm.DiagramFigure;
import ch.teltalia.cm.cer.model.CERRelationshipSet;
import ch.teltalia.cm.simulation.SimulatedElement;
import ch.teltalia.cm.simulation.Simulation;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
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

import org.jhotdraw.draw.AttributeKey;
import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.ConnectionFigure;
import org.jhotdraw.draw.Connector;
import org.jhotdraw.draw.DiamondFigure;
import org.jhotdraw.draw.Drawing;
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

/**
 * A connectable text figure which represents a relationship in Chen's ER notation.
 * 
 */
public class CERRelationshipSetFigure extends TextFigure implements DiagramFigure, PropertyChangeListener
{
	/**
	 * The CERRelationshipSet behind this figure; it is swapped only through setModel so the
	 * property listener follows it, and the inner classes and updateDecorator read it.
	 */
	private CERRelationshipSet model;
	/**
	 * Listener that forwards text edits to the model; stored so clone can attach a separate one to
	 * the copy.
	 */
	private NameAdapter nameAdapter;
	
	/**
	 * Handles a change of the name attribute.
	 */
	private static class NameAdapter extends FigureAdapter
	{
		/**
		 * Figure whose model takes the new name; kept explicitly since the class is static, which
		 * lets clone bind a fresh adapter to the copy.
		 */
		private CERRelationshipSetFigure target;
		
		public NameAdapter(CERRelationshipSetFigure target)
		{
			this.target = target;
		}
		
		@Override
		public void figureAttributeChanged(final FigureEvent e)
		{
			// Only TEXT changes are written into the model; other attribute changes leave it
			// alone.
			if (e.getAttribute().equals(AttributeKeys.TEXT))
			{
				// The model name is set right away, and the posted edit later sets it to the
				// event's old text on undo and to the new text on redo.
				target.model.setName((String) e.getNewValue());
				
				target.fireUndoableEditHappened(new AbstractUndoableEdit()
				{
					@Override
					public String getPresentationName()
					{
						ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.teltalia.cm.cer.Labels", Locale.getDefault());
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
	 * Context-menu entry that sets one relationship type; getActions builds it anew each time, so
	 * it reads the current model and needs that model to be non-null.
	 */
	private class RelationshipTypeAction extends AbstractAction
	{
		private int type;
		
		public RelationshipTypeAction(String name, int type)
		{
			super(name);
			this.type = type;
			// The entry matching the current type starts selected, and the model object serves as
			// the button-group key shared by both type entries.
			putValue("selected", model.getType() == type);
			putValue("buttonGroup", model);
		}
		
		public void actionPerformed(ActionEvent event)
		{
			// The old type is saved before the change; switching from 1 to 0 saves 1, undo
			// restores 1, and redo sets 0 again.
			final int oldValue = model.getType();
			model.setType(type);
			
			fireUndoableEditHappened(new AbstractUndoableEdit()
			{
				@Override
				public String getPresentationName()
				{
					ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.teltalia.cm.cer.Labels", Locale.getDefault());
					return labels.getString("entityType");
				}
				
				@Override
				public void undo() throws CannotUndoException
				{
					super.undo();
					model.setType(oldValue);
				}
				
				@Override
				public void redo() throws CannotUndoException
				{
					super.redo();
					model.setType(type);
				}
			});
		}
	}
	
	/** Creates a new instance. */
	public CERRelationshipSetFigure()
	{
		// The default figure is type 0, drawn with a single diamond border.
		this(0);
	}
	
	/**
	 * Creates a new instance.
	 * 
	 * @param relationshipType
	 *            One of the following values: 0 - strong, 1 - identifying
	 */
	public CERRelationshipSetFigure(int relationshipType)
	{
		// The diamond is configured and installed before this figure's own attributes, so later
		// values passed through the overridden setAttribute also reach it.
		DiamondFigure decorator = new DiamondFigure();
		AttributeKeys.STROKE_PLACEMENT.set(decorator, AttributeKeys.StrokePlacement.OUTSIDE);
		AttributeKeys.FILL_UNDER_STROKE.set(decorator, AttributeKeys.Underfill.FULL);
		AttributeKeys.STROKE_WIDTH.set(decorator, 2.0);
		// Keeps the diamond's width and height equal.
		DiamondFigure.IS_QUADRATIC.set(decorator, true);
		setDecorator(decorator);
		// Set through setAttribute so the insets of 6 above and below and 10 left and right also
		// go to the diamond.
		setAttribute(AttributeKeys.DECORATOR_INSETS, new Insets2D.Double(6, 10, 6, 10));
		
		setEditable(true);
		// Relationship names are drawn in a plain, not bold, font.
		AttributeKeys.FONT_BOLD.set(this, false);
		
		AttributeKeys.FILL_COLOR.set(this, ConceptualERDiagram.RELATIONSHIP_SET_FILL_COLOR);
		AttributeKeys.STROKE_COLOR.set(this, ConceptualERDiagram.RELATIONSHIP_SET_STROKE_COLOR);
		AttributeKeys.TEXT_COLOR.set(this, ConceptualERDiagram.RELATIONSHIP_SET_TEXT_COLOR);
		
		// Listen to changes of attributes in the text figure.
		addFigureListener(nameAdapter = new NameAdapter(this));
		
		// The new model supplies the initial text and the border style.
		setModel(createRelationshipSet(relationshipType));
		
		// These attributes are locked only after all values above are in place, so the notation's
		// fixed look cannot be edited later.
		setAttributeEnabled(AttributeKeys.DECORATOR_INSETS, false);
		setAttributeEnabled(AttributeKeys.STROKE_TYPE, false);
		setAttributeEnabled(AttributeKeys.STROKE_PLACEMENT, false);
		setAttributeEnabled(AttributeKeys.FILL_UNDER_STROKE, false);
		setAttributeEnabled(AttributeKeys.FONT_BOLD, false);
		setAttributeEnabled(AttributeKeys.FONT_ITALIC, false);
		setAttributeEnabled(AttributeKeys.FONT_UNDERLINE, false);
	}
	
	protected void drawConnectors(Graphics2D g)
	{
		// A fresh connector is built on every call only to draw the connection point.
		CERRelationshipSetConnector connector = new CERRelationshipSetConnector(this);
		connector.draw(g);
	}
	
	@Override
	public void setAttribute(AttributeKey key, Object newValue)
	{
		super.setAttribute(key, newValue);
		// Apply the attribute to the decorator as well, if there is one.
		if (getDecorator() != null)
		{
			getDecorator().setAttribute(key, newValue);
		}
	}
	
	@Override
	public Collection<Handle> createHandles(int detailLevel)
	{
		LinkedList<Handle> handles = new LinkedList<Handle>();
		if (detailLevel == 0)
		{
			// At detail level 0 the four move handles sit at the midpoints of the decorator's top,
			// left, right and bottom sides, the diamond's tips; other levels get an empty list.
			handles.add(new MoveHandle(this, new RelativeDecoratorLocator(0.5, 0, true)));
			handles.add(new MoveHandle(this, new RelativeDecoratorLocator(0, 0.5, true)));
			handles.add(new MoveHandle(this, new RelativeDecoratorLocator(1, 0.5, true)));
			handles.add(new MoveHandle(this, new RelativeDecoratorLocator(0.5, 1, true)));
		}
		return handles;
	}
	
	@Override
	public Collection<Action> getActions(Point2D.Double p)
	{
		ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.teltalia.cm.cer.Labels", Locale.getDefault());
		LinkedList<Action> actions = new LinkedList<Action>();
		Action action;
		
		// Two type entries, strong (0) and identifying (1), share one type submenu.
		action = new RelationshipTypeAction(labels.getString("relationshipTypeStrong"), 0);
		action.putValue("submenu", labels.getString("type"));
		actions.add(action);
		
		action = new RelationshipTypeAction(labels.getString("relationshipTypeIdentifying"), 1);
		action.putValue("submenu", labels.getString("type"));
		actions.add(action);
		
		return actions;
	}
	
	@Override
	public Connector findConnector(Point2D.Double p, ConnectionFigure prototype)
	{
		// Returns a connector only for points inside this figure, and null elsewhere.
		if (contains(p))
		{
			return new CERRelationshipSetConnector(this);
		}
		return null;
	}
	
	@Override
	public Connector findCompatibleConnector(Connector c, boolean isStart)
	{
		// A connector already owned here is kept; any other connector is swapped for a new one
		// bound to this figure.
		if (c.getOwner() == this)
		{
			return c;
		}
		return new CERRelationshipSetConnector(this);
	}
	
	public CERRelationshipSet getSimulatedEntityType()
	{
		return getModel();
	}
	
	/**
	 * Creates the default model for this diagram figure.
	 */
	protected CERRelationshipSet createRelationshipSet(int relationshipType)
	{
		CERRelationshipSet relationship = new CERRelationshipSet();
		relationship.setType(relationshipType);
		return relationship;
	}
	
	public void setModel(CERRelationshipSet m)
	{
		// willChange and changed surround the model swap and the text and border updates.
		willChange();
		if (model != null)
		{
			// The old model is detached so its changes stop redrawing this figure.
			model.removePropertyChangeListener(this);
		}
		model = m;
		if (model != null)
		{
			model.addPropertyChangeListener(this);
			// For a null model nothing past detaching runs, so the text and diamond keep their
			// previous state.
			setText(model.getName());
			updateDecorator();
		}
		changed();
	}
	
	public CERRelationshipSet getModel()
	{
		return model;
	}
	
	private Diagram getDiagram()
	{
		return (Diagram) getDrawing();
	}
	
	private Simulation getSimulation()
	{
		return getDiagram().getSimulation();
	}
	
	@Override
	public void addNotify(Drawing drawing)
	{
		// The superclass runs first so getDrawing, used by getSimulation, returns the new drawing;
		// the model is added only when that drawing is a Diagram.
		super.addNotify(drawing);
		if ((drawing instanceof Diagram) && getModel() != null)
		{
			getSimulation().add(getModel());
		}
	}
	
	@Override
	public void removeNotify(Drawing drawing)
	{
		// Removal happens before the superclass call, while getDrawing still returns the drawing
		// being left.
		if ((getDrawing() instanceof Diagram) && getModel() != null)
		{
			getSimulation().remove(getModel());
		}
		super.removeNotify(drawing);
	}
	
	/**
	 * Clones this figure.
	 * 
	 * @return a clone of this figure
	 */
	@Override
	public CERRelationshipSetFigure clone()
	{
		// The shallow copy still points at this figure's adapter and model, so both are replaced
		// below.
		CERRelationshipSetFigure that = (CERRelationshipSetFigure) super.clone();
		// NameAdapter does not provide a method to change its target, so the
		// clone gets its own NameAdapter.
		that.nameAdapter = new NameAdapter(that);
		that.addFigureListener(that.nameAdapter);
		
		// The copy gets a cloned model; because its model field still holds the original, setModel
		// calls removePropertyChangeListener on the original with the copy before attaching the
		// copy to the clone.
		that.setModel(this.model.clone());
		return that;
	}
	
	public SimulatedElement getSimulatedObject()
	{
		return model;
	}
	
	public int getConnectionCount()
	{
		// Counts the relationships the model lists.
		return getModel().getRelationships().size();
	}
	
	public int getConnectionIndex(DiagramFigure f)
	{
		// Position of the other figure's model in this model's relationship list, from indexOf.
		return getModel().getRelationships().indexOf(f.getModel());
	}
	
	public void read(DOMInput in) throws IOException
	{
		// Missing attributes default to 0, and the bounds span (x, y) to (x + w, y + h); for
		// example, y 20 and h 40 give a vertical span from 20 to 60.
		double x = in.getAttribute("x", 0d);
		double y = in.getAttribute("y", 0d);
		double w = in.getAttribute("w", 0d);
		double h = in.getAttribute("h", 0d);
		setBounds(new Point2D.Double(x, y), new Point2D.Double(x + w, y + h));
		readAttributes(in);
		// Opens the child named model when exactly one exists, and otherwise the child named
		// Model, which write produces.
		in.openElement(in.getElementCount("model") == 1 ? "model" : "Model");
		setModel((CERRelationshipSet) in.readObject(0));
		in.closeElement();
	}
	
	public void write(DOMOutput out) throws IOException
	{
		// Writes the top-left corner, then the figure attributes, then the model inside a Model
		// element.
		Rectangle2D.Double r = getBounds();
		out.addAttribute("x", r.x);
		out.addAttribute("y", r.y);
		writeAttributes(out);
		out.openElement("Model");
		out.writeObject(getModel());
		out.closeElement();
	}
	
	public int getLayer()
	{
		return 0;
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any property change from the model, whichever property it is, refreshes the diamond
		// border.
		willChange();
		updateDecorator();
		changed();
	}
	
	protected void updateDecorator()
	{
		// The cast expects the DiamondFigure installed by the constructor.
		DiamondFigure decorator = (DiamondFigure) getDecorator();
		if (model != null && decorator != null)
		{
			// Each attribute is unlocked only around its own write, so it stays locked to users;
			// type 0 gives a BASIC stroke, type 1 gives DOUBLE, and the inner width factor is set
			// to 3 either way.
			decorator.setAttributeEnabled(AttributeKeys.STROKE_TYPE, true);
			AttributeKeys.STROKE_TYPE.set(decorator, model.getType() == 0 ? AttributeKeys.StrokeType.BASIC : AttributeKeys.StrokeType.DOUBLE);
			decorator.setAttributeEnabled(AttributeKeys.STROKE_TYPE, false);
			decorator.setAttributeEnabled(AttributeKeys.STROKE_INNER_WIDTH_FACTOR, true);
			AttributeKeys.STROKE_INNER_WIDTH_FACTOR.set(decorator, 3d);
			decorator.setAttributeEnabled(AttributeKeys.STROKE_INNER_WIDTH_FACTOR, false);
		}
	}
}
