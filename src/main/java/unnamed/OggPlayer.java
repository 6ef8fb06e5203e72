/*
 * Decodes an Ogg file through an installed audio service provider, converts it to 16-bit signed
 * little-endian PCM and streams it to a sound line in 4 KB chunks on the calling thread. stop()
 * only sets the flag that the copy loop checks, so playback ends at the next chunk.
 */
package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import javazoom.spi.PropertiesContainer;

public final class OggPlayer extends SoundPlayer{	
	public OggPlayer(String filePath){
		super(filePath);		
	}
	@Override
	public final void play() throws Exception{
		this.stopped=false;
		File soundFile = new File(this.filePath);
		AudioInputStream in =  AudioSystem.getAudioInputStream(soundFile);
		if (in == null) {
			throw new Exception("Unable to get audio input stream");
		}
		AudioFormat baseFormat = in.getFormat();
		// Frame size is the channel count times 2 bytes for 16-bit samples, so stereo gives 4. The
		// frame rate equals the sample rate.
		AudioFormat pcmAudioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
				baseFormat.getSampleRate(),
				16,
				baseFormat.getChannels(),
				baseFormat.getChannels() * 2,
				baseFormat.getSampleRate(),
				false);
		AudioInputStream pcmInputStream = AudioSystem.getAudioInputStream(pcmAudioFormat, in);
		// The converted stream must come from a provider that implements PropertiesContainer, and
		// any other stream is rejected.
		if (!(pcmInputStream instanceof PropertiesContainer)) {
			throw new Exception("Wrong PropertiesContainer instance");
		}
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, pcmAudioFormat);
		SourceDataLine output = (SourceDataLine)AudioSystem.getLine(info);
		output.open(pcmAudioFormat);
		int pcmRead = 0;
		byte[] pcmBuffer = new byte[4096];
		output.start();
		while (pcmRead != -1 && !this.stopped) {
			pcmRead = pcmInputStream.read(pcmBuffer, 0, pcmBuffer.length);
			if (pcmRead == -1) continue;
			output.write(pcmBuffer, 0, pcmRead);
		}			
		// drain lets buffered audio finish before the line is stopped and closed.
		output.drain();
		output.stop();
		output.close();
		pcmInputStream.close();
		in.close();			
	}
	@Override
	public final void stop() {			
		this.stopped=true;
	}
}
