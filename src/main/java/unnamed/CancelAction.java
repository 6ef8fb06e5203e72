/*
 * Swing action that marks the shared PasswordDialog as cancelled and then disposes it, which ends
 * the dialog's modal wait.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction{
	private PasswordDialog dialog=null;
	CancelAction(PasswordDialog dialog,String name){
		super(name);
		this.dialog=dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.cancelled=true;
		this.dialog.dispose();
	}

}
