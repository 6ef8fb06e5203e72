/*
 * Base for the format players. stopped is volatile, so a stop() call from another thread reaches a
 * running play().
 */
package unnamed;

public abstract class SoundPlayer {	
	public final String filePath;	
	protected volatile boolean stopped=false;
	public SoundPlayer(String filePath){			
		this.filePath=filePath;		
	}	
	public abstract void play() throws Exception;
	public abstract void stop();
}
