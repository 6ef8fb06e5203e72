/*
 * Tests SoundManager on real files: a one-second WAV tone and a MIDI note written here, and
 * packaged OGG and MP3 resources. For a MIDI file, playSound must not return before the sequence
 * is over. After playing, no open file of the process may be the WAV, and the sequencer and
 * "AudioPusher" threads must end. playInBackground must play on a thread named
 * "LogMX_SoundPlayer". An unknown extension must be reported on System.err in console mode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lightysoft.logmx.Application;

/** Plays on the sound device (the null ALSA device of stubs/asound.conf where there is no sound card). */
class SoundManagerTest
{
    /**
     * JUnit makes this folder fresh for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    private String writeWav() throws Exception
    {
        // 22050 Hz, 16-bit, mono, signed, little-endian: each frame is two bytes, low byte first.
        final AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
        final byte[] samples = new byte[22050*2];
        for (int i = 0; i < samples.length/2; i++)
        {   final short value = (short)(8000*Math.sin(2*Math.PI*440*i/22050.0));
            // Sample i of a 440 Hz sine scaled to 8000, well within a short, is stored low byte
            // first as the format needs.
            samples[2*i] = (byte)value;
            samples[2*i+1] = (byte)(value >> 8);
        }
        final File file = this.dir.resolve("tone.wav").toFile();
        // The frame count is samples.length/2 = 22050, one second at 22050 Hz.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length/2), AudioFileFormat.Type.WAVE, file);
        return file.getPath();
    }

    private String writeMidi() throws Exception
    {
        final Sequence sequence = new Sequence(Sequence.PPQ, 24);
        final Track track = sequence.createTrack();
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 93), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 96));  //Four beats: two seconds at 120 bpm.
        final File file = this.dir.resolve("tone.mid").toFile();
        MidiSystem.write(sequence, 0, file);
        return file.getPath();
    }

    private static String resource(final String name) throws Exception
    {   return Paths.get(SoundManagerTest.class.getResource("/sounds/"+name).toURI()).toString();
    }

    @Test
    void eachFormatPlays() throws Exception
    {
        for (String file : new String[] { writeWav(), resource("tone.ogg"), resource("tone.mp3") })
        {   SoundManager.getInstance().playSound(file);
        }
        //MIDI plays on the sequencer's own clock: playSound returns once the sequence is over.
        final String midi = writeMidi();
        final long start = System.nanoTime();
        SoundManager.getInstance().playSound(midi);
        // Nanoseconds divided by 1000 give microseconds, the unit of getMicrosecondLength.
        assertTrue((System.nanoTime()-start)/1000 >= MidiSystem.getSequence(new File(midi)).getMicrosecondLength());
    }

    @Test
    void playedSoundsReleaseTheirFileAndDevices() throws Exception
    {
        final String wav = writeWav();
        SoundManager.getInstance().playSound(wav);
        // Linux only: each entry of /proc/self/fd links to a file the process has open, so its
        // canonical path must not be the WAV.
        try (DirectoryStream<Path> handles = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
        {   for (Path handle : handles)
            {   assertNotEquals(new File(wav).getCanonicalFile(), handle.toFile().getCanonicalFile());
            }
        }
        SoundManager.getInstance().playSound(writeMidi());
        // Threads are matched by name; each gets up to five seconds to end before the assertion.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {   if (thread.getName().equals("Java Sound Sequencer") || thread.getName().equals("AudioPusher"))
            {   thread.join(5000);
                assertFalse(thread.isAlive(), thread.getName());
            }
        }
    }

    @Test
    void playInBackgroundPlaysOnTheSoundThread() throws Exception
    {
        SoundManager.getInstance().playInBackground(writeWav());
        final Thread player = Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t.getName().equals("LogMX_SoundPlayer")).findFirst().orElseThrow();
        assertNotEquals(Thread.currentThread(), player);
        // Waits up to ten seconds for the player; whether it has ended is not asserted.
        player.join(10000);
    }

    @Test
    void unknownExtensionIsRefused() throws Exception
    {
        // Console mode stays on for the rest of the run, since Application has no call to turn it
        // off.
        Application.enableConsole();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        // The finally restores the real System.err even if playSound throws.
        try
        {   SoundManager.getInstance().playSound(this.dir.resolve("notes.txt").toString());
        }
        finally
        {   System.setErr(stderr);
        }
        // The captured text is the failure message, so a mismatch shows what was printed.
        assertTrue(err.toString().contains("Unhandled sound file extension \"txt\"."), err.toString());
    }
}
