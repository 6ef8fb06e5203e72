/*
 * Drives a PasswordDialog as a user would. Each answer call builds the dialog on the event thread
 * and queues getPassword there. It waits until the dialog shows, performs the user's actions on
 * the event thread, then waits up to ten seconds for the result. The tests expect OK to return
 * Base64 text that is not the typed password and to report the remember choice. Cancel, Escape and
 * the window's close button must each return null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The password dialog, answered as a user would. */
class PasswordDialogTest
{
    /**
     * Holds the dialog of the last answer call, so a test can ask it isRemembered afterwards.
     */
    private PasswordDialog dialog;

    /** Opens the dialog, lets the user act once it shows, and returns what getPassword returned. */
    private String answer(final Consumer<PasswordDialog> user) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> this.dialog = new PasswordDialog("SSH key", "localhost", "admin", "passphrase"));
        final FutureTask<String> password = new FutureTask<>(this.dialog::getPassword);
        SwingUtilities.invokeLater(password);  //Modal: the event thread goes on while it shows.
        while (!this.dialog.isShowing()) Thread.sleep(20);
        SwingUtilities.invokeAndWait(() -> user.accept(this.dialog));
        return password.get(10, TimeUnit.SECONDS);
    }

    @Test
    void okReturnsTheEncryptedPasswordAndTheRememberChoice() throws Exception
    {
        final String encrypted = answer(d ->
        {   Components.find(d, JPasswordField.class, null).setText("secret");
            Components.find(d, JCheckBox.class, "Remember this passphrase").setSelected(true);
            Components.find(d, AbstractButton.class, "OK").doClick();
        });
        assertNotEquals("secret", encrypted);
        // With the numbers: 12 IV bytes, 6 bytes for "secret" in UTF-8 and a 16-byte tag give 34,
        // the layout PasswordEncryptor writes.
        assertEquals(12+"secret".length()+16, Base64.getDecoder().decode(encrypted).length);  //IV, cipher text, tag.
        assertTrue(this.dialog.isRemembered());
    }

    @Test
    void cancelEscapeAndCloseButtonReturnNull() throws Exception
    {
        assertNull(answer(d -> Components.find(d, AbstractButton.class, "Cancel").doClick()));
        assertFalse(this.dialog.isRemembered());
        assertNull(answer(d ->
        {   final JPasswordField field = Components.find(d, JPasswordField.class, null);
            field.setText("typed");
            // Text typed before Escape must still give null.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        }));
        assertNull(answer(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
    }
}
