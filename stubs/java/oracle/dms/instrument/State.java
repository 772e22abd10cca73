/* Stand-in for the monitoring service's oracle.dms.instrument.State: a named metric value under a
   noun, kept current through its GroupRefresh when read. */
package oracle.dms.instrument;

public class State
{
  private final Noun noun;
  private final String name;
  private final byte valueType;
  private final String unit;
  private final String description;
  private GroupRefresh refresh;
  private Object value;

  private State(Noun noun, String name, byte valueType, String unit, String description)
  {
    this.noun = noun;
    this.name = name;
    this.valueType = valueType;
    this.unit = unit;
    this.description = description;
  }

  public static State create(Noun noun, String name, byte valueType, String unit, String description)
  {
    return new State(noun, name, valueType, unit, description);
  }

  public byte getValueType()
  {
    return valueType;
  }

  public void setRefresh(GroupRefresh refresh)
  {
    this.refresh = refresh;
  }

  public synchronized void update(long v)
  {
    value = Long.valueOf(v);
  }

  public synchronized void update(double v)
  {
    value = Double.valueOf(v);
  }

  public synchronized void update(Object v)
  {
    value = v;
  }

  /** Refreshes the state's group, then returns the current value. */
  public Object getValue()
  {
    if (refresh != null)
      refresh.refresh();
    synchronized (this) {
      return value;
    }
  }
}
