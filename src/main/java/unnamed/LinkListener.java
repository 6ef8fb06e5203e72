/*
 * Reacts to clicks on the dialog's link by showing an information message, parented to the
 * PasswordDialog, about where private keys are configured.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.lightysoft.logmx.util.Dialogs;

final class LinkListener implements HyperlinkListener {
	private PasswordDialog dialog=null;
	LinkListener(PasswordDialog dialog){
		this.dialog=dialog;
	}        
	@Override
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks (ACTIVATED) count, so hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			Dialogs.showInfo("To set up your Private Key, please go to menu \"Tools\" > \"Options\" > \"Network\"\n"+
					"and set up your Private Key by editing your account settings.", this.dialog);
		}
	}
}
