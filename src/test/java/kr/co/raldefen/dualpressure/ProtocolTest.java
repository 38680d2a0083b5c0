/*
 * Feeds Protocol.parseData hand-built pulse-code frames and checks the decoded value, its text,
 * the unit text and the connection flag. Each test drives one Protocol, so a rejected frame, the
 * zero point and the unit chosen in one step shape what later frames in the same test show.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ProtocolTest {
    private final Protocol protocol = new Protocol();

    /** One frame as the pulse codes DataProvider hands on, then one code that ends its closing run. */
    private static short[] frame(int word, boolean goodParity) {
        // 28 bits of 10 codes each, a closing run of 10 separators, then one more code: 291 codes
        // in all.
        short[] codes = new short[28 * 10 + 10 + 1];
        int n = 0;
        for (int bit = 0; bit < 28; bit++) {
            // Bits 0-26 carry the word least significant first; bit 27 is set when the word has an
            // odd count of ones, which gives even parity, and is inverted when goodParity is
            // false.
            boolean one = bit < 27 ? (word >> bit & 1) == 1 : (Integer.bitCount(word) % 2 == 1) == goodParity;
            Arrays.fill(codes, n, n + 5, one ? Protocol.ONE : Protocol.ZERO);
            Arrays.fill(codes, n + 5, n + 10, Protocol.SEPERATOR);
            n += 10;
        }
        Arrays.fill(codes, n, n + 10, Protocol.SEPERATOR);
        // This code ends the closing separator run, so the frame is taken as complete.
        codes[n + 10] = Protocol.ZERO;
        return codes;
    }

    private void receive(int word, boolean goodParity) {
        short[] codes = frame(word, goodParity);
        protocol.parseData(codes, codes.length);
    }

    @Test
    public void framesDecodeToSignedValuesInPsi() {
        receive(1500000, true);
        assertTrue(protocol.bConnect);
        assertEquals(1.5, protocol.measuredValue, 1e-9);
        assertEquals("1.500", protocol.valueString);

        // Bit 26 is the sign, so a magnitude of 5678000 millionths with it set reads as -5.678.
        receive(0x04000000 | 5678000, true);
        assertEquals(-5.678, protocol.measuredValue, 1e-9);
        assertEquals("-5.678", protocol.valueString);
    }

    @Test
    public void aBadParityBitIsRejectedAndDropsTheConnection() {
        receive(1500000, true);
        receive(2000000, false);
        assertFalse(protocol.bConnect);
        assertEquals(1.5, protocol.measuredValue, 1e-9);

        receive(2000000, true);
        assertTrue(protocol.bConnect);
        assertEquals(2.0, protocol.measuredValue, 1e-9);
    }

    @Test
    public void zeroPointAndUnitScaleTheReading() {
        receive(2000000, true);
        protocol.setZeroAlignment(true);
        receive(2500000, true);
        assertEquals(0.5, protocol.measuredValue, 1e-9);

        protocol.setZeroAlignment(false);
        protocol.setUnit(UnitSelectDialog.KPA);
        // 10 psi times about 6.895 kPa per psi gives 68.95.
        receive(10000000, true);
        assertEquals("68.95", protocol.valueString);
        assertEquals("kPa", protocol.unitString);
    }

    @Test
    public void largerValuesShowFewerDecimals() {
        assertEquals("1235", Protocol.makeFloatString(1234.5));
        assertEquals("123.5", Protocol.makeFloatString(-123.46).substring(1));
        assertEquals("12.35", Protocol.makeFloatString(12.346));
        assertEquals("0.001", Protocol.makeFloatString(0.0012));
    }
}
