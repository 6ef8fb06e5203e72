package unnamed;

final class PlaybackThread extends Thread{
	private SoundManager manager=null;
	PlaybackThread(SoundManager manager,String name){
		super(name);
		this.manager=manager;		
	}
	@Override
	public final void run() {		
		synchronized(this.manager.current){
			try{				
				this.manager.current.play();
			}catch(Exception e){
				e.printStackTrace();
				this.manager.current.stop();
			}
		}		
	}
}
