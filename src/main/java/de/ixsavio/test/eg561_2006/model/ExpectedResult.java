/*
 * One expected breach, serialised by JAXB, that can be matched against a BreachItem. compareTo
 * orders by start time, then end time, code and description, and clamps the result to -1, 0 or +1.
 */
package de.ixsavio.test.eg561_2006.model;

import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ExpectedResult implements Comparable {
    private long utcBreachTime = 0;
    private long utcBreachEndTime = 0x0ffffffffL;
    private String code = "";
    private String description = "";

    public ExpectedResult() {
    }

    public long getUtcBreachTime() {
        return(this.utcBreachTime);
    }

    public void setUtcBreachTime(final long utcBreachTime) {
        this.utcBreachTime = utcBreachTime;
    }

    public long getUtcBreachEndTime() {
        return(this.utcBreachEndTime);
    }

    public void setUtcBreachEndTime(final long utcBreachEndTime) {
        this.utcBreachEndTime = utcBreachEndTime;
    }

    public String getCode() {
        return(this.code);
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getDescription() {
        return(this.description);
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public int compareTo(final BreachItem o) {
        long ret;
        ret = this.compareFields(o.getUtcBreachTime(), o.getUTCBreachEndTime(), o.getCode(), o.getDescription());
        if (ret == 0) {
            return(0);
        } else if (ret < 0) {
            return(-1);
        } else {
            return(+1);
        }
    }
    
    /**
     * Returns the first nonzero step: the difference of start times, then of end times, then
     * String.compareTo on code and description; a null code or description on the other side gives
     * -1. For example, starts of 100 and 90 give 10, which compareTo turns into +1.
     */
    private long compareFields(final long utcBreachTime, final long utcBreachEndTime, final String code, final String description) {
        long ret = 0;

        // compare start times
        ret = this.utcBreachTime - utcBreachTime;

        // compare end time
        if (ret == 0) {
            ret = this.utcBreachEndTime - utcBreachEndTime;
        }

        // compare code
        if (ret == 0) {
            if (code != null) {
                ret = this.code.compareTo(code);
            } else {
                ret = -1;
            }
        }

        // compare description
        if (ret == 0) {
            if (description != null) {
                ret = this.description.compareTo(description);
            } else {
                ret = -1;
            }
        }

        return(ret);
    }

    @Override
    public boolean equals(final Object o) {

        // Only a BreachItem can be equal; end time is ignored, and a null code or short
        // description on the item throws NullPointerException.
        if (o instanceof BreachItem) {
            BreachItem item = (BreachItem)o;

            if ((item.getUtcBreachTime() == this.utcBreachTime) &&
                item.getCode().equals(this.code) &&
                item.getShortDescr().equals(this.description))
            {
                return(true);
            }

        }
        return(false);
    }

    @Override
    public String toString() {
        return("");
    }

    // implement Comparable interface
	@Override
	public int compareTo(final Object o) {
		// Casts to BreachItem, so any other argument throws ClassCastException.
		return compareTo((BreachItem)o);
	}
}
