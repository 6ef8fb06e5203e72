/*
 * Confirms the PasswordDialog by clearing its cancelled flag and disposing it, so the modal
 * getPassword call returns the input.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener{
	private PasswordDialog dialog=null;
	OkListener(PasswordDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.cancelled=false;
		this.dialog.dispose();
	}
}
