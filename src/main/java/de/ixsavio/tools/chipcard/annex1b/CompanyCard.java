/*
 * Company card reader built on AbstractControlCardEu with a fixed holder name. It registers four
 * elementary files to read and takes the equipment type and a factor from the application
 * identification file.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

@SuppressWarnings("nls")
public class CompanyCard extends AbstractControlCardEu {
    
    /**
     * The holder first name is empty; the surname is the card label.
     */
    public CompanyCard(final IcIccCard card) {
        super(card);
        setCardHolderFirstname("");
        setCardHolderSurname("Company card");
    }
    
    @Override
    protected void initFiles() {
        files.add(new EF_FileRead(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION", 5, 0, 0, 0, true));
        files.add(new EF_FileRead(0xC100, "ANNEX1B_CARD_CERTIFICATE", 194, 0, 0, 0, false));
        files.add(new EF_FileRead(0xC108, "ANNEX1B_CA_CERTIFICATE", 194, 0, 0, 0, false));
        files.add(new EF_FileRead(0x050D, "ANNEX1B_COMPANY_ACTIVITY_DATA", 2, 8, 46, 0, true));
    }
    
    @Override
    public void parsData(final int fid, final Generation gen, byte[] data) {
        // Only file 0x0501 is parsed: byte 0 gives the equipment type, and bytes 3 and 4, as an
        // unsigned number, go to setFactor with 8; all other files are ignored.
        switch (fid) {
            case 0x0501:
                equipmentType = data[0];
                setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
                break;
            
            default:
                break;
                
        }
    }
    
}
