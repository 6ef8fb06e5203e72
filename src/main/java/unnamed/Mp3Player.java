/*
 * Plays an MP3 file with the JLayer Player, whose play() blocks until the stream ends. stop()
 * closes the player from another thread to end playback early.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.Player;

public final class Mp3Player extends SoundPlayer{
	private Player player=null;
	public Mp3Player(String filePath){
		super(filePath);
	}
	@Override
	public final void play() throws Exception{
		this.stopped=false;
		BufferedInputStream is=new BufferedInputStream(new FileInputStream(this.filePath));
		AudioDevice dev = FactoryRegistry.systemRegistry().createAudioDevice();
		this.player=new Player(is,dev);
		// If stop() arrived while the player was being built, the player is closed instead of
		// played.
		if(this.stopped){
			this.player.close();
			return;
		}
		this.player.play();
	}	
	@Override
	public final void stop() {
		this.stopped=true;
		if(this.player!=null){
			this.player.close();
		}		
	}	
}
