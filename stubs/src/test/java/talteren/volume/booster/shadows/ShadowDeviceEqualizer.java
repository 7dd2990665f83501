// Stand-in for a phone's equalizer (the device is not rebuilt here): see stubs/ in the README.
package talteren.volume.booster.shadows;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

/**
 * Answers Equalizer's parameter queries like a phone: 5 bands from 60 Hz to 14 kHz, levels of
 * -1500..1500 millibels starting at 0, and ten stock presets that usePreset applies to the bands.
 * Band levels are kept per instance by Robolectric's audio-effect shadow.
 */
@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowAudioEffect {
    // Equalizer's parameter ids
    private static final int PARAM_NUM_BANDS = 0;
    private static final int PARAM_LEVEL_RANGE = 1;
    private static final int PARAM_BAND_LEVEL = 2;
    private static final int PARAM_CENTER_FREQ = 3;
    private static final int PARAM_CURRENT_PRESET = 6;
    private static final int PARAM_GET_NUM_OF_PRESETS = 7;
    private static final int PARAM_GET_PRESET_NAME = 8;

    /**
     * The bands and presets here are fixed, whereas a real device's Equalizer reports its own
     * count of bands, centre frequencies and presets from its audio driver.
     */
    public static final int[] CENTER_FREQUENCIES_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};
    public static final String[] PRESET_NAMES = {
            "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    public static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100},
            {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        int id = key.getInt(0);
        int index = key.limit() >= 8 ? key.getInt(4) : 0;
        switch (id) {
            case PARAM_NUM_BANDS:
                return value(AudioEffect.shortToByteArray((short) CENTER_FREQUENCIES_MILLIHERTZ.length));
            case PARAM_LEVEL_RANGE:
                return value(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500)));
            case PARAM_BAND_LEVEL:
                return value(AudioEffect.shortToByteArray((short) 0));
            case PARAM_CENTER_FREQ:
                return value(AudioEffect.intToByteArray(CENTER_FREQUENCIES_MILLIHERTZ[index]));
            case PARAM_GET_NUM_OF_PRESETS:
                return value(AudioEffect.shortToByteArray((short) PRESET_NAMES.length));
            case PARAM_GET_PRESET_NAME:
                return value(Arrays.copyOf(PRESET_NAMES[index].getBytes(StandardCharsets.ISO_8859_1), PRESET_NAMES[index].length() + 1));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    /** Stores the value; choosing a preset also sets each band to the preset's level. */
    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        int status = super.native_setParameter(psize, param, vsize, value);
        ByteBuffer key = ByteBuffer.wrap(param, 0, psize).order(ByteOrder.nativeOrder());
        if (status == AudioEffect.SUCCESS && key.getInt(0) == PARAM_CURRENT_PRESET) {
            short[] levels = PRESET_LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
            for (int band = 0; band < levels.length; band++) {
                byte[] bandKey = AudioEffect.concatArrays(AudioEffect.intToByteArray(PARAM_BAND_LEVEL), AudioEffect.intToByteArray(band));
                super.native_setParameter(bandKey.length, bandKey, 2, AudioEffect.shortToByteArray(levels[band]));
            }
        }
        return status;
    }

    private static Optional<ByteBuffer> value(byte[] bytes) {
        return Optional.of(ByteBuffer.wrap(bytes).asReadOnlyBuffer());
    }
}
