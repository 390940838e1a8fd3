package de.lorrevia.keytool.licensing;

/**
 * Class to check the client license data. Only needed to enable languages for the client.
 */
public class ActivationKey
{
	/**
	 * Bit mask of allowed language ids.
	 */
	long flags = 0;
	
	/**
	 * Default constructor.
	 */
    public ActivationKey()
	{
    	
	}
	
    /**
     * Constructor to set the flags with the current license key.
     * 
     * @param languageKey
     */
    public ActivationKey(long languageKey)
    {
    	flags = languageKey;
    }
    
    /**
     * Clears flags.
     */
    public void clear()
    {
    	flags = 0;
    }
    
    /**
     * Checks if the ID is allowed by the license key.
     * 
     * @param modulId
     * @return True, if allowed, false otherwise.
     */
    public boolean isAllowed(long modulId)
    {
    	// Any shared bit allows the id. With flags 12, id 4 gives 4 != 0, so it is allowed; id 64
    	// gives 0, so it is not.
    	return (flags & modulId) != 0;
    }
	
}
