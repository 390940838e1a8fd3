/*
 * Holds one activity period for CardData: its duration, kind and driving state. CreateXmlCase sets
 * these from a prepared activity item, and JAXB writes them through the getter and setter pairs.
 */
package de.ixsavio.test.eg561_2006.model;

public class Activity
{
  private long duration;

  private ActivityType type;

  private ActivityDrivingState drivingState;

  public Activity()
  {
    super();
  }

  public long getDuration()
  {
    return duration;
  }

  public void setDuration(long duration)
  {
    this.duration = duration;
  }

  public ActivityType getType()
  {
    return type;
  }

  public void setType(ActivityType type)
  {
    this.type = type;
  }

  public ActivityDrivingState getDrivingState()
  {
    return drivingState;
  }

  public void setDrivingState(ActivityDrivingState drivingState)
  {
    this.drivingState = drivingState;
  }

}
