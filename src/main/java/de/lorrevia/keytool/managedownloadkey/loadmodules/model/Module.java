/*
 * Describes one loadable module: a name, a jar file or class name, a version, two target flags, a
 * property condition, per-message-type target lists and a sort key. The string setters turn null
 * into an empty string and trim the name, class name, version and jar, while the property name and
 * target value are stored untrimmed. isTargetConditionFullfilled compares a supplied value with
 * targetValue and inverts the result when the comparator was NOTEQUAL. Instances order by orderId
 * through compareTo, which LoadModules relies on in its TreeSet.
 */
package de.lorrevia.keytool.managedownloadkey.loadmodules.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class Module implements Comparable
{

	private String className = "";
	private String name = "";
	private String version = "";
	private String jar = "";
	private boolean defaultTarget = false;
	private boolean altTarget = true;
	private String propertyName = "";
	/**
	 * Stays true unless the constructor's comparator equals NOTEQUAL, ignoring case; a null
	 * comparator keeps equality mode.
	 */
	private boolean equalMode = true;
	private String targetValue = "";
	/**
	 * Maps each message type to an ArrayList of target strings, created on the first addMessage
	 * call for that type.
	 */
	private Hashtable messages = new Hashtable();
	private int orderId = 0;
	
	public Module
	(
		String name,
		String jar,
		String className,
		String version,
		boolean isDefaultTarget,
		boolean isAltTarget,
		String prop,
		String comparator,
		String value,
		int orderId
	)
	{
		setClassName(className);
		setName(name);
		setVersion(version);
		setJar(jar);
		setDefaultTarget(isDefaultTarget);
		setAltTarget(isAltTarget);
		setPropertyName(prop);
		setComparator(comparator);
		setTargetValue(value);
		setOrderId(orderId);
	}
	
	private void setOrderId(int orderId)
	{
		this.orderId = orderId;
	}
	
	public final int getOrderId()
	{
		return this.orderId;
	}
	
	public final String getClassName()
	{
		return this.className;
	}

	public final String getName()
	{
		return this.name;
	}

	public final String getVersion()
	{
		return this.version;
	}
	
	public final String getJar()
	{
		return this.jar;
	}


	public final void setClassName(String className)
	{
		if (className == null)
		{
			this.className = "";
		}
		else
		{
			this.className = className.trim();
		}
	}

	public final void setName(String name)
	{
		if (name == null)
		{
			this.name = "";
		}
		else
		{
			this.name = name.trim();
		}
	}

	public final void setVersion(String version)
	{
		if (version == null)
		{
			this.version = "";
		}
		else
		{
			this.version = version.trim();
		}
	}

	public final void setJar(String jar)
	{
		if (jar == null)
		{
			this.jar = "";
		}
		else
		{
			this.jar = jar.trim();
		}
	}


	private void setAltTarget(boolean isAltTarget)
	{
		this.altTarget = isAltTarget;
	}

	private void setTargetValue(String value)
	{
		if (value != null)
		{
			this.targetValue = value;
		}
		else
		{
			this.targetValue = "";
		}
	}

	private void setComparator(String comparator)
	{
		if (comparator == null)
		{
			// default mode is set to equal, we have nothing to do here
			return;
		}
		else
		{
			// Example: "notEqual" upper-cases to NOTEQUAL and selects inverted mode; any other
			// string, such as "equal", selects equality mode.
			equalMode = !(comparator.toUpperCase().equals("NOTEQUAL"));
		}
	}

	private void setPropertyName(String propertyName)
	{
		if (propertyName != null)
		{
			this.propertyName = propertyName;
		}
		else
		{
			this.propertyName = "";
		}
	}

	private void setDefaultTarget(boolean isDefaultTarget)
	{
		this.defaultTarget = isDefaultTarget;
	}

	public boolean isDefaultTarget()
	{
		return this.defaultTarget;
	}

	public boolean isAltTarget()
	{
		return this.altTarget;
	}

	public String getPropertyName()
	{
		return this.propertyName;
	}

	public boolean isTargetConditionFullfilled(String value)
	{
		boolean retVal = false;

		// Example: with targetValue "0" in NOTEQUAL mode, "3" gives true and "0" gives false; null
		// never equals, so it gives false in equal mode and true in NOTEQUAL mode.
		retVal = targetValue.equals(value);
		if (!equalMode)
		{
			retVal = !retVal;
		}

		return retVal;
	}

	public void addMessage(String messageType, String target)
	{
		// Hashtable rejects null keys, so a null messageType throws NullPointerException; a
		// repeated target is appended again, not merged.
		ArrayList targets = (ArrayList)messages.get(messageType);
		if (targets == null)
		{
			targets = new ArrayList();
			messages.put(messageType, targets);
		}
		targets.add(target);
	}

	/**
	 * Returns null for a type that has never had addMessage called; otherwise it returns the
	 * stored list, so changes to it reach the module.
	 */
	public Collection getTargets(String messageType)
	{
		return (Collection)messages.get(messageType);
	}
	
	public int compareTo(Module module)
	{
		int retVal = 0;
		
		// Equal orderIds give 0, which sorted sets treat as the same element.
		retVal = new Integer(orderId).compareTo(new Integer(module.orderId));
		
		return retVal;
	}
	
	/**
	 * The raw Comparable entry point used by sorted collections; a non-Module argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object o)
	{
		return compareTo((Module)o);
	}

	
}
