/*
 * Checked exception for style errors that keeps an optional cause in the public detail field
 * rather than the standard Throwable cause. It folds that cause into toString and into the
 * printStackTrace output. Without a detail it prints like a plain Exception.
 */
package oracle.sdovis.style;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <b>StyleException</b> indicates an exception in a 
 * style object.
 * <p>
 */
public class StyleException extends Exception
{
	/**
	 * The exception that caused this exception  
	 */
    public Throwable detail = null;
    
	public StyleException(String message) 
	{
		super(message);
	}

	public StyleException() 
	{
		super();
	}
	
	public StyleException(String message, Throwable detail) 
	{
		super(message);
		this.detail=detail;
	}
	
	/**
	 * For example, message "bad" with no detail gives "Message:bad" and a newline. With a detail,
	 * a "Nested exception is:" line and detail.toString() follow.
	 */
	public String toString() {
		String orignalMessage = "Message:"+getMessage()+"\n";
		if (detail==null)
			return orignalMessage;
		else
			return orignalMessage +
				"Nested exception is:\n" + detail.toString();
	}
	
	public void printStackTrace(PrintStream ps) {
		// With a detail present, this exception is printed through toString, followed by the
		// nested trace instead of its own frames.
		if (detail == null) {
			super.printStackTrace(ps);
		} 
		else {
			// Locking the stream keeps this exception's line and the nested trace together when
			// other threads print to it.
			synchronized(ps) {
				ps.println(this);
				detail.printStackTrace(ps);
			}
		}
	}
	
	public void printStackTrace() {
		// Routes through the PrintStream overload so the no-argument form also prints the detail.
		printStackTrace(System.err);
	}
	
	public void printStackTrace(PrintWriter pw) {
		if (detail == null) {
			super.printStackTrace(pw);
		} 
		else {
			synchronized(pw) {
				pw.println(this);
				detail.printStackTrace(pw);
			}
		}
	}
}
