package oracle.ord.im;

/**
 * An ORDSYS.ORDAUDIO value: an audio clip's source and properties.
 */
public class OrdAudio extends OrdAudioBase {

	public OrdAudio() {
		super();
	}
}
