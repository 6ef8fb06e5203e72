/*
 * Plays a MIDI file through the Java Sound sequencer and blocks the calling thread until playback
 * ends or stop() is called from another thread. stop() closes the sequencer and any synthesizer
 * that was opened separately.
 */
package unnamed;

import java.io.File;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

public final class MidiPlayer extends SoundPlayer{	
	private Synthesizer synthesizer=null;
	private Sequencer sequencer=null;
	public MidiPlayer(String filePath){
		super(filePath);		
	}
	@Override
	public final void play() throws Exception{
		this.stopped=false;
		File midiFile=new File(this.filePath);
		Sequence midiSequence = MidiSystem.getSequence(midiFile);	        
		this.sequencer = MidiSystem.getSequencer();

		if (this.sequencer == null) {
			throw new Exception("Can't get a MIDI Sequencer");
		} else {
			this.sequencer.open();
			this.sequencer.setSequence(midiSequence);
		}
		// A sequencer that is not itself a synthesizer makes no sound alone, so its output is
		// routed to the default synthesizer's receiver.
		if (!(this.sequencer instanceof Synthesizer)) {
			this.synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
			Receiver synthesizerReceiver = this.synthesizer.getReceiver();
			Transmitter seqTransmitter = this.sequencer.getTransmitter();
			seqTransmitter.setReceiver(synthesizerReceiver);
		}
		// stop() may have run during setup, so it is honoured before starting.
		if(this.stopped){
			this.stop();
			return;
		}
		this.sequencer.start();
		// Polls every 50 ms, and the volatile stopped flag lets another thread end the wait.
		while(this.sequencer.isRunning() && !this.stopped){
			Thread.sleep(50);
		}
		this.stop();
	}	
	@Override
	public final void stop() {
		this.stopped=true;
		if(this.sequencer!=null&&this.sequencer.isOpen()){
			this.sequencer.stop();
			this.sequencer.close();
		}		
		if(this.synthesizer!=null){
			this.synthesizer.close();
		}
	}
}
