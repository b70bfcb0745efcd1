/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import org.jhotdraw.geom.Insets2D;

/**
 * A line of text at an origin, drawn inside an optional decorator figure.
 */
public class TextFigure extends AbstractAttributedFigure
{

    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    protected Point2D.Double origin = new Point2D.Double();
    private Figure decorator;
    /**
     * Starts false in this stub, unlike JHotDraw's TextFigure, which is editable until told
     * otherwise.
     */
    private boolean editable;

    public void setDecorator(Figure decorator)
    {
        this.decorator = decorator;
    }

    public Figure getDecorator()
    {
        return decorator;
    }

    public void setEditable(boolean b)
    {
        editable = b;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setText(String text)
    {
        AttributeKeys.TEXT.set(this, text);
    }

    public String getText()
    {
        return AttributeKeys.TEXT.get(this);
    }

    /**
     * The text in a 12 point font that follows FONT_BOLD, FONT_ITALIC and FONT_UNDERLINE; a blank
     * stands for empty text.
     */
    public TextLayout getTextLayout()
    {
        HashMap<TextAttribute, Object> font = new HashMap<TextAttribute, Object>();
        // The family and size are fixed here, unlike JHotDraw, whose TextFigure takes them from
        // the FONT_FACE and FONT_SIZE attributes.
        font.put(TextAttribute.FAMILY, Font.SANS_SERIF);
        font.put(TextAttribute.SIZE, 12f);
        if (AttributeKeys.FONT_BOLD.get(this))
        {
            font.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        if (AttributeKeys.FONT_ITALIC.get(this))
        {
            font.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        }
        if (AttributeKeys.FONT_UNDERLINE.get(this))
        {
            font.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        String text = getText();
        return new TextLayout(text == null || text.isEmpty() ? " " : text, font, FONT_RENDER_CONTEXT);
    }

    protected void drawText(Graphics2D g)
    {
        TextLayout layout = getTextLayout();
        layout.draw(g, (float) origin.x, (float) (origin.y + layout.getAscent()));
    }

    /**
     * Draws the decorator around the text's box grown by DECORATOR_INSETS, then the text.
     */
    public void draw(Graphics2D g)
    {
        if (decorator != null)
        {
            Rectangle2D.Double r = getDecoratedBounds();
            decorator.setBounds(new Point2D.Double(r.x, r.y), new Point2D.Double(r.getMaxX(), r.getMaxY()));
            decorator.draw(g);
        }
        g.setColor(AttributeKeys.TEXT_COLOR.get(this));
        drawText(g);
    }

    /**
     * Moves the origin to the anchor; the text sets the size.
     */
    @Override
    public void setBounds(Point2D.Double anchor, Point2D.Double lead)
    {
        origin = new Point2D.Double(anchor.x, anchor.y);
    }

    @Override
    public Rectangle2D.Double getBounds()
    {
        TextLayout layout = getTextLayout();
        return new Rectangle2D.Double(origin.x, origin.y, layout.getAdvance(), layout.getAscent() + layout.getDescent());
    }

    private Rectangle2D.Double getDecoratedBounds()
    {
        Rectangle2D.Double r = getBounds();
        Insets2D.Double i = AttributeKeys.DECORATOR_INSETS.get(this);
        return new Rectangle2D.Double(r.x - i.left, r.y - i.top, r.width + i.left + i.right, r.height + i.top + i.bottom);
    }

    public boolean contains(Point2D.Double p)
    {
        return getDecoratedBounds().contains(p);
    }

    @Override
    public TextFigure clone()
    {
        TextFigure that = (TextFigure) super.clone();
        that.origin = (Point2D.Double) origin.clone();
        if (decorator != null)
        {
            that.decorator = decorator.clone();
        }
        return that;
    }
}
