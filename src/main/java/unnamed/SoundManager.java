/*
 * Singleton that picks a SoundPlayer subclass from the file extension and plays it, either on a
 * new thread or blocking the caller. Each new sound first stops the current one. current holds the
 * latest player so the next request and PlaybackThread can reach it.
 */
package unnamed;

import com.lightysoft.logmx.util.Dialogs;
import com.lightysoft.logmx.util.FileHelper;

public final class SoundManager {
	private static SoundManager instance = null;
	SoundPlayer current=null;
	private SoundManager(){}
	public static synchronized SoundManager getInstance() {
		if (SoundManager.instance == null) {
			SoundManager.instance = new SoundManager();
		}
		return SoundManager.instance;
	}
	private synchronized SoundPlayer createSound(String soundFile){
		this.stopCurrent();
		SoundPlayer soundPlayer=null;
		// The match ignores case, so "Alarm.WAV" yields wav and a WavPlayer. Any other extension
		// shows an error and returns null.
		String extension=FileHelper.getExtension(soundFile).toLowerCase();
		if(extension.equals("wav")||extension.equals("au")){
			soundPlayer=new WavPlayer(soundFile);
		}else if(extension.equals("ogg")) {
			soundPlayer=new OggPlayer(soundFile);
		}else if(extension.equals("mid")) {
			soundPlayer=new MidiPlayer(soundFile);
		}else if(extension.equals("mp3")) {
			soundPlayer=new Mp3Player(soundFile);
		}else {
			Dialogs.showError("Unhandled sound file extension \"" + extension + "\".", MainFrame.getInstance());
			return null;
		}
		return soundPlayer;
	}
	public final synchronized void playInBackground(String soundFile) {
		SoundPlayer soundPlayer=createSound(soundFile);
		if(soundPlayer==null){
			return;
		}
		// current must be set before the thread is built, because PlaybackThread reads it in its
		// constructor.
		this.current=soundPlayer;		
		Thread playThread=new PlaybackThread(this,"LogMX_SoundPlayer");
		playThread.start();
	}	
	public final synchronized void playSound(String soundFile) throws Exception {
		SoundPlayer soundPlayer=createSound(soundFile);
		if(soundPlayer==null){
			return;
		}
		this.current=soundPlayer;		
		synchronized(this.current){
			try{				
				this.current.play();
			}catch(Exception e) {
				e.printStackTrace();
				throw e;
			}finally{
				// stop runs even on success, which releases the lines or devices the player holds.
				this.current.stop();
			}
		}		
	}
	private synchronized void stopCurrent(){
		if(this.current!=null){
			this.current.stop();
		}		
	}
}
