package de.ixsavio.tools.chipcard.example;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertTrue;

import de.ixsavio.tools.chipcard.TerminalEvent;
import de.ixsavio.tools.chipcard.annex1b.Annex1bCard;
import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Security;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import org.junit.Test;

import standin.cardreader.StandInProvider;

/**
 * The example listener TESTAnnex1BCardPolling on a card inserted into the stand-in reader, as its
 * main wires it (Annex1bCard handling the terminal event), without the polling thread that never
 * ends.
 */
public class TESTAnnex1BCardPollingTest {

	@Test
	public void controlCardIsDownloadedToTheExample() throws Exception {
		File image = File.createTempFile("card", ".img");
		// The 0x0002 content carries the fields 0x11223344, 0x0124 and 0x05 that reappear in the
		// expected file name.
		CardFileBuilder card = new CardFileBuilder()
				.add(0x0002, GEN1, content().u8(0).u32(0x11223344).u16(0x0124).u8(0x05).u8(0x99).fill(16, 0).toByteArray())
				.add(0x0005, GEN1, new byte[8])
				.add(0x0501, GEN1, appIdControl(1)).add(0x0501, GEN1_SIGNATURE, new byte[128])
				.add(0xC100, GEN1, new byte[194]).add(0xC108, GEN1, new byte[194])
				.add(0x050C, GEN1, withPointer(2, activityRecord(0x80, 1700006400L, DRIVER_CARD, 13, "D123456789012301", 13, "B-AB 123", 0, 0)))
				.add(0x050C, GEN1_SIGNATURE, new byte[128]);
		card.write(image.getParentFile(), image.getName());
		String setting = System.getProperty("standin.cardreader");
		// The previous value was saved above so the finally block can restore it or clear it.
		System.setProperty("standin.cardreader", image.getPath());
		Security.addProvider(new StandInProvider());
		CardTerminal terminal = TerminalFactory.getInstance("StandIn", null).terminals().list().get(0);
		TESTAnnex1BCardPolling example = new TESTAnnex1BCardPolling();
		Annex1bCard.addAnnex1bListener(example);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new Annex1bCard().cardInserted(new TerminalEvent(this, terminal));
		} finally {
			// Output is restored before the assertion, so a failure message still reaches the
			// console.
			System.setOut(out);
			Annex1bCard.removeTerminalEventListener(example);
			image.delete();
			if (setting == null) {
				System.clearProperty("standin.cardreader");
			} else {
				System.setProperty("standin.cardreader", setting);
			}
		}

		// The pattern requires the length printed after the file name to equal the full image
		// size.
		assertTrue(printed.toString(), printed.toString().matches(
				"(?s).*downloadStatusMessage STATE_FINISHED_OK.*downloadCompleated \\S*C_\\d{8}_\\d{4}_Authority card_11223344012405\\.ddd\\S* "
						+ card.toByteArray().length + "\n.*"));
	}
}
