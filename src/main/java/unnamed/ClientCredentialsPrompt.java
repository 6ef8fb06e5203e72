package unnamed;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the client ID and invoice number that a licensed
 * download needs, in a modal dialog owned by the listener's window.
 */
final class ClientCredentialsPrompt
{
    private final Component owner;
    private final JTextField clientId = new JTextField(20);
    private final JTextField invoiceNumber = new JTextField(20);

    ClientCredentialsPrompt(final ProgressListener listener)
    {   this.owner = (listener instanceof Component) ? (Component)listener : null;
    }

    /** Shows the dialog; returns <I>true</I> if the user pressed OK. */
    final boolean prompt()
    {
        final JPanel panel = new JPanel(new GridLayout(0, 1, 2, 2));
        panel.add(new JLabel("Client ID:"));
        panel.add(this.clientId);
        panel.add(new JLabel("Invoice number:"));
        panel.add(this.invoiceNumber);
        return JOptionPane.showConfirmDialog(this.owner, panel, "Download update", JOptionPane.OK_CANCEL_OPTION)
            == JOptionPane.OK_OPTION;
    }

    final String getClientId()
    {   return this.clientId.getText().trim();
    }

    final String getInvoiceNumber()
    {   return this.invoiceNumber.getText().trim();
    }
}
