/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * Names a figure attribute of type T and gives its default value.
 */
public class AttributeKey<T>
{

    private String key;
    private T defaultValue;

    public AttributeKey(String key, T defaultValue)
    {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey()
    {
        return key;
    }

    public T getDefaultValue()
    {
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get(Figure figure)
    {
        return (T) figure.getAttribute(this);
    }

    public void set(Figure figure, T value)
    {
        figure.setAttribute(this, value);
    }
}
