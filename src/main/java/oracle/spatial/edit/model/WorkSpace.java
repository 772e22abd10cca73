/*
 * Holds the choice of workspace to read and edit in: a name, an optional savepoint, and an
 * optional date with its format, globalization setting and time-zone flag. Fields are only stored
 * and returned, with no checks, and start unset (null or false).
 */
package oracle.spatial.edit.model;

/**
 * A version-enabled workspace to read and edit data in, optionally at a savepoint or a date.
 */
public class WorkSpace 
{
	private String name = null;
	/**
	 * The savepoint and the date are separate fields, and nothing here stops both from being set
	 * at once.
	 */
	private String savedPoint = null;
	private String date = null;
	private String dateFormat = null;
	private String dateGlobalizationSupport = null;
	private boolean dateTimestampWithZone = false;

	public WorkSpace()
	{
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSavedPoint() { return savedPoint; }
	public void setSavedPoint(String savedPoint) { this.savedPoint = savedPoint; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getDateFormat() { return dateFormat; }
	public void setDateFormat(String dateFormat) { this.dateFormat = dateFormat; }
	public String getDateGlobalizationSupport() { return dateGlobalizationSupport; }
	public void setDateGlobalizationSupport(String s) { this.dateGlobalizationSupport = s; }
	public boolean isDateTimestampWithZone() { return dateTimestampWithZone; }
	public void setDateTimestampWithZone(boolean b) { this.dateTimestampWithZone = b; }
}
