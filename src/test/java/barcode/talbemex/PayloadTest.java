/*
 * Checks how payload strings of the form source.type.subtype.version.data become a Payload: the
 * symbology chosen from the type, the values given per requested symbology (GTIN-14, UPC, EAN, GS1
 * lists and more) and the description. It also covers the Barcode parser's five-part split and
 * validity rules, DataBarInfo's parsing and assembly of GS1 element strings, variable-measure and
 * ITF-14 conversions, and the ids given by watermark kinds. SdkInitProvider is set up before each
 * test.
 */
package barcode.talbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import barcode.ImageSymbology;
import barcode.UndefinedSymbology;
import barcode.model.Barcode;

import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.payload.DataBarInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayloadTest {

    @Before
    public void startSdkProvider() {
        // as the manifest's provider is at app start: the native loaders read its context
        Robolectric.setupContentProvider(SdkInitProvider.class);
    }

    private static String description(Payload p) {
        // Reads the description from the payload's symbology rather than from getValue, which adds
        // the data after it.
        return ((barcode.Symbology) p.symbology).getDescription();
    }

    /** The job: payload strings give their symbology, values and description. */
    @Test
    public void payloadStringsGiveSymbologyValuesAndDescription() {
        Payload upca = new Payload("Barcode.UPCA.DEFAULT.v0.036000291452");
        assertEquals("UPC-A", description(upca));
        // The 12 UPC-A digits are padded to 14 for GTIN-14, to 13 for EAN-13, and prefixed with AI
        // 01 for the GS1 list; the formatted list puts the AI in parentheses.
        assertEquals("00036000291452", upca.getValue(Symbology.GTIN_14));
        assertEquals("036000291452", upca.getValue(Symbology.UPC_A));
        assertEquals("0036000291452", upca.getValue(Symbology.EAN_13));
        assertEquals("0100036000291452", upca.getValue(Symbology.GS1_List));
        assertEquals("(01)00036000291452", upca.getValue(Symbology.GS1_Formatted_List));
        assertEquals("UPC-A: 036000291452", upca.getValue(Symbology.Description));

        Payload ean13 = new Payload("Barcode.EAN13.DEFAULT.v0.4006381333931");
        assertEquals(ImageSymbology.Image_1D_EAN13, ean13.symbology);
        assertEquals("04006381333931", ean13.getValue(Symbology.GTIN_14));
        assertEquals("4006381333931", ean13.getValue(Symbology.EAN_13));
        // An EAN-13 with a nonzero first digit has no UPC-A form.
        assertNull(ean13.getValue(Symbology.UPC_A));

        Payload ean8 = new Payload("Barcode.EAN8.DEFAULT.v0.96385074");
        assertEquals("EAN-8", description(ean8));
        assertEquals("96385074", ean8.getValue(Symbology.EAN_8));
        // An EAN-8 is padded with six zeros to 14 digits.
        assertEquals("00000096385074", ean8.getValue(Symbology.GTIN_14));

        Payload upce = new Payload("Barcode.UPCE.DEFAULT.v0.01234565");
        assertEquals("UPC-E", description(upce));
        assertEquals("01234565", upce.getValue(Symbology.UPC_E));
        // UPC-E 01234565 expands to the 12-digit UPC-A 012345000065.
        assertEquals("012345000065", upce.getValue(Symbology.UPC_A));

        // Only the first four dots separate fields, so the dot in the data stays.
        Payload qr = new Payload("Barcode.QRCODE.DEFAULT.v0.Hello. World");
        assertEquals("QR Code", description(qr));
        assertEquals("Hello. World", qr.getValue(Symbology.QRCode));
        assertEquals("QR Code: Hello. World", qr.getValue(Symbology.Description));
        assertNull(qr.getValue(Symbology.GTIN_14));

        Payload dataBar = new Payload("Barcode.DATABAR_OMNIDIRECTIONAL.DEFAULT.v0.0100012345678905");
        assertEquals("DataBar", description(dataBar));
        // DataBar data already starts with AI 01; dropping it leaves the 14-digit GTIN.
        assertEquals("00012345678905", dataBar.getValue(Symbology.GTIN_14));
        assertEquals("0100012345678905", dataBar.getValue(Symbology.DataBar));
        assertEquals("(01)00012345678905", dataBar.getValue(Symbology.GS1_Formatted_List));

        Payload itf14 = new Payload("Barcode.ITF_GTIN14.DEFAULT.v0.10012345678902");
        assertEquals("ITF-14", description(itf14));
        assertEquals("10012345678902", itf14.getValue(Symbology.GTIN_14));
        // This ITF-14 starts with 1, so there is no EAN-13 form.
        assertNull(itf14.getValue(Symbology.EAN_13));

        Payload watermark = new Payload("GC42.RE.WOM1.v5.0000102B");
        assertEquals("Talbemex Barcode", description(watermark));
        assertEquals("0000102B", watermark.getValue(Symbology.ContainerID));
        // The id 0000102B read as hex is 4139, zero-padded to 17 digits.
        assertEquals("00000000000004139", watermark.getValue(Symbology.GIAI));
        assertEquals("Talbemex Barcode: GC42.RE.WOM1.v5.0000102B", watermark.getValue(Symbology.Description));
        assertEquals(new ExtendedPayload("GC42.RE.WOM1.v5.0000102B"), watermark);

        // malformed: no symbology name, no values, only the description's prefix
        Payload junk = new Payload("hello");
        assertEquals(UndefinedSymbology.Undefined, junk.symbology);
        assertNull(junk.getValue(Symbology.GTIN_14));
        // A string with no parts gives the Undefined symbology, and the description is its name
        // plus nothing.
        assertEquals("Undefined: ", junk.getValue(Symbology.Description));
        Payload noSubtype = new Payload("Barcode.UPCA.v0.036000291452");
        // With only four parts there is no parse result, so no value can be derived.
        assertNull(noSubtype.reader.getResult());
        assertNull(noSubtype.getValue(Symbology.GTIN_14));
    }

    @Test
    public void parserSplitsFivePartsAndValidatesThem() {
        // Split into five fields at the first four dots; the data is kept whole, and because it is
        // a link it also fills link and counts as remote.
        Barcode b = new Barcode("Barcode.QRCODE.DEFAULT.v0.https://example.com/a.b");
        assertEquals("Barcode", b.source);
        assertEquals("QRCODE", b.type);
        assertEquals("DEFAULT", b.subtype);
        assertEquals("v0", b.version);
        assertEquals("https://example.com/a.b", b.data);
        assertEquals("https://example.com/a.b", b.link);
        assertTrue(b.isRemote());
        assertTrue(b.isValid());
        // segment splits on every dot: the seven pieces run from index 0 to 6, so 6 is the last
        // piece and 7 is past the end.
        assertEquals("b", b.segment(6));
        assertNull(b.segment(7));

        // Valid strings need a version starting with v and nonempty fields; each of the next four
        // lines breaks one of these.
        assertTrue(new Barcode("GC41.KE.WOM1.v7R.12AB").isValid());
        assertFalse(new Barcode("GC41.KE.WOM1.5.12AB").isValid());
        assertFalse(new Barcode("GC41.KE.WOM1.v5.").isValid());
        assertFalse(new Barcode("GC41..WOM1.v5.12AB").isValid());
        assertFalse(new Barcode("").isValid());
    }

    @Test
    public void gs1ParseAndAssemblyHandleVariableLengthFields() {
        List<DataBarInfo> list = DataBarInfo.getDataBarInfoForGs1String("(01)00012345678905(10)ABC123(17)201231");
        assertEquals(3, list.size());
        assertEquals("10", list.get(1).getAI());
        assertEquals("ABC123", list.get(1).getValue());
        assertEquals("BATCH/LOT", list.get(1).getAIDescription());

        String raw = DataBarInfo.getUnformattedList(list);
        // Variable-length AI 10 is closed by a GS character because another field follows;
        // fixed-length 01 and 17 need none.
        assertEquals("0100012345678905" + "10ABC123\u001D" + "17201231", raw);
        List<DataBarInfo> back = DataBarInfo.getDataBarInfoForGs1String(raw);
        assertEquals("(01)00012345678905(10)ABC123(17)201231", DataBarInfo.getFormatted(back));

        // a code 128 led by GS is GS1-128; an unknown AI is not parsed
        assertEquals("201231", new Payload("Barcode.CODE128.DEFAULT.v0.\u001D0100012345678905" + "17201231")
                .reader.getValueForAI("17"));
        // 05 is not a known AI, so parsing gives null rather than a partial list.
        assertNull(DataBarInfo.getDataBarInfoForGs1String("0512345"));
    }

    @Test
    public void variableMeasureDropsOnlyItsPrefix() {
        // UPC-A 212345012345 drops its leading 2; EAN-13 2912345012340 likewise drops only the 2,
        // keeping the 9.
        assertEquals("12345012345", new Payload("Barcode.UPCA.DEFAULT.v0.212345012345").getValue(Symbology.VariableMeasure));
        assertEquals("912345012340", new Payload("Barcode.EAN13.DEFAULT.v0.2912345012340").getValue(Symbology.VariableMeasure));
    }

    @Test
    public void itf14LedBySixZerosGivesItsEan8() {
        // Removing six leading zeros from the 14 digits leaves the 8-digit EAN-8.
        assertEquals("96385074", new Payload("Barcode.ITF_GTIN14.DEFAULT.v0.00000096385074").getValue(Symbology.EAN_8));
    }

    @Test
    public void symbologyFollowsTheTypeNotTheData() {
        Payload itf = new Payload("Barcode.ITF.DEFAULT.v0.12345678");
        assertEquals(ImageSymbology.Image_1D_ITF_Variable, itf.symbology);
        assertEquals("12345678", itf.getValue(Symbology.ITF));
        assertEquals(ImageSymbology.Image_1D_DataBar_Expanded,
                new Payload("Barcode.DATABAR_EXPANDED.DEFAULT.v0.0100012345678905").symbology);
        // The data UPCA does not change a CODE128's symbology.
        assertEquals(ImageSymbology.Image_1D_Code128, new Payload("Barcode.CODE128.DEFAULT.v0.UPCA").symbology);
    }

    @Test
    public void watermarkKindsGiveTheirIds() {
        Payload print = new Payload("GC41.KE.WOM1.v5.0000102B");
        // Under GC41.KE a WOM1 gives a print id, where GC42.RE above gave a container id.
        assertEquals("0000102B", print.getValue(Symbology.PrintID));
        assertNull(print.getValue(Symbology.ContainerID));
        Payload secure = new Payload("GC41.KE.SWM1.v5.0000102B");
        // SWM1 returns the whole payload string as its value.
        assertEquals("GC41.KE.SWM1.v5.0000102B", secure.getValue(Symbology.SecureDigitalWatermark));
        assertNull(secure.getValue(Symbology.PrintID));
        Payload legacy = new Payload("GC41.KE.WOM1.v11.ed2.0012AB");
        assertEquals(ImageSymbology.Image_Talbemex, legacy.symbology);
        // The extra ed2 part keeps the image symbology but yields no value.
        assertNull(legacy.getValue(Symbology.Image_Talbemex));
    }
}
