package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/** Finds the components that the window tests act on. */
final class Components
{
    private Components()
    {
    }

    /** Returns the first component of the type below the container (a button also by its text, unless null), or null. */
    static <T extends Component> T find(final Container container, final Class<T> type, final String text)
    {
        for (Component child : container.getComponents())
        {   if (type.isInstance(child) && ((text == null) || text.equals(((AbstractButton)child).getText())))
            {   return type.cast(child);
            }
            if (child instanceof Container)
            {   final T found = find((Container)child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
