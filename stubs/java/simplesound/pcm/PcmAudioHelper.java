// Replacement for simplesound (simplesound.pcm), which no registry serves: turns raw little-endian PCM into a WAV file.
package simplesound.pcm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PcmAudioHelper {

    /** writes wav: the 44-byte RIFF/WAVE header of the format, then the bytes of raw */
    public static void convertRawToWav(WavAudioFormat format, File raw, File wav) throws IOException {
        int dataSize = (int) raw.length();
        int blockAlign = format.channels * format.bitsPerSample / 8;
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wav)));
        InputStream in = new BufferedInputStream(new FileInputStream(raw));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVE");
            out.writeBytes("fmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) format.channels));
            out.writeInt(Integer.reverseBytes(format.sampleRate));
            out.writeInt(Integer.reverseBytes(format.sampleRate * blockAlign));
            out.writeShort(Short.reverseBytes((short) blockAlign));
            out.writeShort(Short.reverseBytes((short) format.bitsPerSample));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
