/*
 * Parses one 58-byte speed profile record from a ByteBuffer at its current position, advancing it
 * by exactly LENGTH bytes. It exposes the card session times, the card identification and the 16
 * zone durations. create does all the reading in stored order, and the getters only return fields.
 */
package de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * Speed profile of one card session (58 bytes): card insertion time 4, card withdrawal time 4,
 * full card number 18 (card type, issuing member state, card number 16), time spent in each of
 * the 16 speed zones 16 x 2 (units of 3 seconds).
 */
public class SpeedProfileRecord {

    /**
     * 4 + 4 + 18 + 32 = 58. SpeedProfilesBlock returns this as its fixed record size, so it must
     * match the bytes create consumes.
     */
    public static final int LENGTH = 4 + 4 + 18 + 16 * 2;
    /**
     * Card number characters only; the card type and member state bytes ahead of them complete the
     * 18-byte full card number.
     */
    private static final int LENGTH_CARD_NUMBER = 16;

    protected long cardInsertionTime = 0;
    protected long cardWithdrawalTime = 0;
    protected int cardIssuingMemberState = 0;
    protected String fullCardNumber = "";
    protected int[] speedPeriodZones = new int[16];

    public static SpeedProfileRecord create(ByteBuffer bb) throws ParsingException {
        SpeedProfileRecord ret = new SpeedProfileRecord();
        ret.cardInsertionTime = bb.getInt() & 0xFFFFFFFFL;
        ret.cardWithdrawalTime = bb.getInt() & 0xFFFFFFFFL;
        // The card type is consumed but not kept, so the member state byte that follows stays
        // aligned.
        bb.get(); // card type
        ret.cardIssuingMemberState = bb.get() & 0xFF;
        // Trimmed, so a padded card number loses its surrounding spaces.
        ret.fullCardNumber = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
        for (int i = 0; i < ret.speedPeriodZones.length; i++) {
            // Unsigned 16-bit counts, 0 to 65535; at 3 seconds per unit, a stored 0x0190 = 400
            // stands for 1200 seconds.
            ret.speedPeriodZones[i] = bb.getShort() & 0xFFFF;
        }
        return ret;
    }

    public long getCardInstertionTime() {
        return cardInsertionTime;
    }

    public long getCardWithdrawalTime() {
        return cardWithdrawalTime;
    }

    public int getCardIssuingMemberState() {
        return cardIssuingMemberState;
    }

    public String getFullCardNumber() {
        return fullCardNumber;
    }

    public int getSpeedPeriodZone1() {
        // Zone getters are 1-based: zone n returns index n - 1, up to getSpeedPeriodZone16 for
        // index 15.
        return speedPeriodZones[0];
    }

    public int getSpeedPeriodZone2() {
        return speedPeriodZones[1];
    }

    public int getSpeedPeriodZone3() {
        return speedPeriodZones[2];
    }

    public int getSpeedPeriodZone4() {
        return speedPeriodZones[3];
    }

    public int getSpeedPeriodZone5() {
        return speedPeriodZones[4];
    }

    public int getSpeedPeriodZone6() {
        return speedPeriodZones[5];
    }

    public int getSpeedPeriodZone7() {
        return speedPeriodZones[6];
    }

    public int getSpeedPeriodZone8() {
        return speedPeriodZones[7];
    }

    public int getSpeedPeriodZone9() {
        return speedPeriodZones[8];
    }

    public int getSpeedPeriodZone10() {
        return speedPeriodZones[9];
    }

    public int getSpeedPeriodZone11() {
        return speedPeriodZones[10];
    }

    public int getSpeedPeriodZone12() {
        return speedPeriodZones[11];
    }

    public int getSpeedPeriodZone13() {
        return speedPeriodZones[12];
    }

    public int getSpeedPeriodZone14() {
        return speedPeriodZones[13];
    }

    public int getSpeedPeriodZone15() {
        return speedPeriodZones[14];
    }

    public int getSpeedPeriodZone16() {
        return speedPeriodZones[15];
    }
}
