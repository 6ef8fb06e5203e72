/*
 * Modal dialog that asks for a password or other credential for a user on a host, with a remember
 * checkbox and a link to private key help. getPassword shows it and blocks. OkListener and
 * CancelAction set the package-visible cancelled flag and dispose the dialog, which ends the wait.
 * The typed text is returned only after passing through PasswordEncryptor.encrypt.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

import com.lightysoft.logmx.util.gui.GuiUtils;

public final class PasswordDialog extends JDialog{
	private	JButton okButton=null;
	private String keyType=null;
	/**
	 * Package-visible so the OK and Cancel handlers can write it. getPassword reads it after the
	 * dialog closes.
	 */
	boolean cancelled=false;
	private JPasswordField passwordField=null;
	private	JCheckBox rememberCheckBox=null;			
	public PasswordDialog(String keyType,String ip, String username, String credentialType){
		// APPLICATION_MODAL blocks input to the application's other windows and makes
		// setVisible(true) block until the dialog is disposed.
		super(MainFrame.getInstance(),"Connection "+credentialType,Dialog.ModalityType.APPLICATION_MODAL);
		this.keyType=keyType;
		this.passwordField=new JPasswordField();
		this.rememberCheckBox=new JCheckBox("Remember this "+credentialType);

		JPanel panel = new JPanel(new BorderLayout(2, 5));

		JLabel promptLabel = new JLabel("Please enter "+this.keyType+"'s "+credentialType+" for [" + username + "] on [" + ip + "]:");

		panel.add(promptLabel, BorderLayout.CENTER);
		panel.add(this.passwordField, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel(new BorderLayout(15, 2));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(new JLabel(GuiUtils.dialogIcon), BorderLayout.WEST);

		okButton=new JButton("OK");
		okButton.addActionListener(new OkListener(this));
		CancelAction cancelAction = new CancelAction(this,"Cancel");
		JButton cancelButton = new JButton(cancelAction);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 12, 2));			
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel optionPanel = new JPanel(new BorderLayout());
		this.rememberCheckBox.setBorder(new EmptyBorder(2, 8, 5, 2));
		JEditorPane editorPane=GuiUtils.createHtmlPane("<A href=\"\">Want to use Private Key?</A>",false,this);
		// A fully transparent selection colour hides text selection in the link pane.
		editorPane.setSelectionColor(new Color(0,0,0,0));
		editorPane.setBorder(new EmptyBorder(1, 0, 0, 10));
		editorPane.addHyperlinkListener(new LinkListener(this));
		optionPanel.add(this.rememberCheckBox, BorderLayout.WEST);
		optionPanel.add(editorPane, BorderLayout.EAST);
		getContentPane().add(mainPanel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.CENTER);
		getContentPane().add(optionPanel, BorderLayout.SOUTH);

		okButton.setDefaultCapable(true);
		// Enter triggers OK through the default button, and Escape is bound to the same cancel
		// action as the Cancel button.
		getRootPane().setDefaultButton(okButton);			
		KeyBindings.bindEscapeAction(getRootPane(), cancelAction);
		pack();
		GuiUtils.centerOn(this, MainFrame.getInstance());
	}
	public final String getPassword() {
		// Starts as cancelled, so closing the window from its title bar, which runs neither
		// handler, yields null.
		this.cancelled=true;
		this.setVisible(true);
		if(this.cancelled){
			return null;
		}
		try{
			char[] pw=this.passwordField.getPassword();
			return PasswordEncryptor.encrypt(pw);
		}catch(Exception e){
			// Encryption failures are rethrown as an unchecked exception, so callers declare
			// nothing.
			throw new RuntimeException("Unable to encrypt password",e);
		}
	}
	public final boolean isRemembered() {
		return this.rememberCheckBox.isSelected();
	}
}
