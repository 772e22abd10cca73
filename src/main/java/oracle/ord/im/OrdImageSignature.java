package oracle.ord.im;

/**
 * An ORDSYS.ORDIMAGESIGNATURE value: the signature of an image, for comparing images.
 */
public class OrdImageSignature extends OrdImageSignatureBase {

	public OrdImageSignature() {
		super();
	}
}
