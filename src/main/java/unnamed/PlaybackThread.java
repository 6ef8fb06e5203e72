package unnamed;

final class PlaybackThread extends Thread{
	private SoundManager manager=null;
	private SoundPlayer sound=null;
	PlaybackThread(SoundManager manager,String name){
		super(name);
		this.manager=manager;		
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
