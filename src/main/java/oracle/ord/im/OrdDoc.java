package oracle.ord.im;

/**
 * An ORDSYS.ORDDOC value: a media document's source and properties.
 */
public class OrdDoc extends OrdDocBase {

	public OrdDoc() {
		super();
	}
}
