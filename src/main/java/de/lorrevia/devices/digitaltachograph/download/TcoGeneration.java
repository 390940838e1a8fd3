/*
 * Orders tachograph generations by numeric id so callers can compare them.
 */
package de.lorrevia.devices.digitaltachograph.download;

public enum TcoGeneration
{
    GENERATION_1(1),
    GENERATION_2(2),
    GENERATION_2_V2(3);

    private int id;

    private TcoGeneration(final int id)
    {
        this.id = id;
    }

    /**
     * For example, GENERATION_2_V2 against GENERATION_2 compares 3 >= 2 and gives true; a null
     * target gives false.
     */
    public boolean isSameOrNewerGeneration(TcoGeneration targetGeneration)
    {
        if (targetGeneration == null)
        {
            return false;
        }
        return id >= targetGeneration.id;
    }

    public int getId()
    {
        return id;
    }
}
