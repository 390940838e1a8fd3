package de.lorrevia.devices.digitaltachograph.common.block.overview;

/**
 * Overview block of a Russian vehicle unit (TREP 0x81), laid out as the EU overview.
 */
public class OverviewBlockRus extends OverviewBlock {

    private static final int SID_TREP = 0x7681;

    public OverviewBlockRus(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }
}
