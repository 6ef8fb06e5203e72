/*
 * Streams a WAV or AU file in its own format to a sound line in 4 KB chunks, blocking the caller
 * until the end or until stop() sets the flag. try-with-resources closes the line and the stream
 * on every exit.
 */
package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public final class WavPlayer extends SoundPlayer{	
	public WavPlayer(String filePath){			
		super(filePath);		
	}	
	@Override
	public final void play() throws Exception{
		this.stopped=false;
		File file = new File(this.filePath);
		try(AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(file)){
			AudioFormat format = audioInputStream.getFormat();
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
			try(SourceDataLine line = (SourceDataLine)AudioSystem.getLine(info)){
				byte[] buf = new byte[4096];
				line.open(format);
				line.start();
				int c=0 ;
				while(c != -1 && !this.stopped){
					c=audioInputStream.read(buf, 0, buf.length);
					if(c>0){
						line.write(buf, 0, c);
					}
				}
				// drain plays out buffered audio before the line closes. A stopped play also
				// drains what was already written.
				line.drain();
			}
		}
	}	
	@Override
	public final void stop() {
		this.stopped=true;
	}
}
