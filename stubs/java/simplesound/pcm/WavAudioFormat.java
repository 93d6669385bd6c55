// Replacement for simplesound (simplesound.pcm), which no registry serves: the PCM format written into a WAV header.
package simplesound.pcm;

public class WavAudioFormat {

    final int sampleRate;
    final int channels;
    final int bitsPerSample;

    public WavAudioFormat(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public static WavAudioFormat mono16Bit(int sampleRate) {
        return new WavAudioFormat(sampleRate, 1, 16);
    }
}
