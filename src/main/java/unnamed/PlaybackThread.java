/*
 * Thread that plays the player taken from the manager at construction, holding that player's lock,
 * and stops it if play throws.
 */
package unnamed;

final class PlaybackThread extends Thread{
	private SoundPlayer sound=null;
	PlaybackThread(SoundManager manager,String name){
		super(name);
		this.sound=manager.current;
	}
	@Override
	public final void run() {		
		synchronized(this.sound){
			try{				
				this.sound.play();
			}catch(Exception e){
				e.printStackTrace();
				this.sound.stop();
			}
		}		
	}
}
