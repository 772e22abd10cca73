package oracle.ord.im;

/**
 * An ORDSYS.ORDVIDEO value: a video clip's source and properties.
 */
public class OrdVideo extends OrdVideoBase {

	public OrdVideo() {
		super();
	}
}
