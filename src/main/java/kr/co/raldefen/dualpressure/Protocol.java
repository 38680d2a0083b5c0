/*
 * Decodes a stream of pulse-width samples into signed readings. parseData groups equal consecutive
 * samples into runs, reads each long enough run as a zero bit, a one bit or a separator, and packs
 * the bits least-significant first. The run after the last data bit is a parity check, and a long
 * separator closes the frame. A complete frame sets baseValue, and measuredValue and valueString
 * follow after the zero point and unit ratio are applied. All run and frame state is kept in
 * fields, so a frame may span several parseData calls.
 */
package kr.co.raldefen.dualpressure;

public class Protocol {
	
	public final static int DEBUG_SIZE = 500;
	
	
	public final static short ZERO = 170;
	public final static short ONE = 500;
	public final static short SEPERATOR = 250;
	
	public final static short ZERO_LOW_BOUNDARY = 100;
	public final static short ZERO_BOUNDARY = 210;
	public final static short SEPERATOR_BOUNDARY = 400;
	
	public final static short NUM_PARITY_BIT = 27;
	
	public final static short MIN_NUM_FREQUENCY = 3;
	public final static short MAX_NUM_FREQUENCY = 6;

	
	public boolean bConnect;
	
	public short debugData[] = new short[DEBUG_SIZE];
	public int debugDataIndex = 0;
	public int debugLowData[] = new int[DEBUG_SIZE];
	public int debugLowDataIndex = 0;
	
	private short frequencyCount = 0;
	private short prevFrequency = 0;

	private short frequency = 0;
	private int parityBit = 0;
	private short bitCount = 0;
	private int zeroAlignment = 0;
	public double measuredValue = 0;
	 public String valueString = "0.000";
	public String unitString = "psi";
	private double unitRatio = 1.0;

	private int valueTemp;
	
	
	private int baseValue = 0;
	
	public void parseData(short pulse_samples[], int sample_count){
		
		for (int i = 0; i < sample_count; i++) {
			prevFrequency = frequency;
			frequency = pulse_samples[i];
			if (frequency == prevFrequency) {
				frequencyCount++;
			}else {
				// Runs shorter than MIN_NUM_FREQUENCY samples are skipped and never become bits.
				if (frequencyCount >= MIN_NUM_FREQUENCY) {
					// the run of prevFrequency has just ended; runLength is its length
					short runLength = frequencyCount;
					frequencyCount = 1;
					
					// parity bit check
					if (bitCount == NUM_PARITY_BIT && prevFrequency != SEPERATOR) {
						// Even parity over the ones: with an odd count of one bits the parity run
						// must be ONE, and with an even count it must be ZERO. A pass moves
						// bitCount to 28, which a closing separator accepts. A fail sets 29, which
						// blocks the frame and clears bConnect on the next run.
						if (((parityBit % 2) == 1 && prevFrequency == ONE) || 
							((parityBit % 2) == 0 && prevFrequency == ZERO)) {
							bitCount++;
						}else {
							bitCount = NUM_PARITY_BIT + 2;
						}
					}else {
						
						if (bitCount > NUM_PARITY_BIT + 1) {
							bConnect = false;
						}
						
						switch (prevFrequency) {
							case ZERO:
								bitCount ++;
								break;
							case ONE:
								valueTemp |= 1 << bitCount;
								parityBit++;
								
								bitCount++;
								break;
							case SEPERATOR:
								// Only a separator run longer than MAX_NUM_FREQUENCY closes a
								// frame; shorter ones are ignored.
								if (runLength > MAX_NUM_FREQUENCY) {
									if (bitCount == NUM_PARITY_BIT + 1) {
										// Bit 26 is a sign flag over a 26-bit magnitude, so
										// 0x04000005 becomes -5.
										if ((valueTemp & 0x04000000) == 0x04000000) {
											valueTemp = (valueTemp & 0x03FFFFFF) * -1;
										}
										
										baseValue = valueTemp;
										measuredValue = unitValue();
										valueString = makeFloatString(measuredValue);
										
										
										bConnect = true;
										
									}
									valueTemp = 0;
									parityBit = 0;
									bitCount = 0;
								}
								
								break;
						}
					}
				}else {
					frequencyCount = 1;
				}
			}

		}
	}
	
	void setZeroAlignment(boolean bZeroPoint) {
		// measuredValue keeps its old value until the next frame is decoded.
		if (bZeroPoint) {
			zeroAlignment = baseValue;
		}else {
			zeroAlignment = 0;
		}
	}
	/**
	 * Fewer decimals as the magnitude grows: 123.456 gives 123.5 and 12.3456 gives 12.35. The text
	 * follows the default locale.
	 */
	static String makeFloatString(double value){
		if (Math.abs(value) >= 1000) {
			return String.format("%4.0f", value);
		}else if (Math.abs(value) >= 100) {
			return String.format("%3.1f", value);
		}else if (Math.abs(value) >= 10) {
			return String.format("%2.2f", value);
		}
		return String.format("%.3f", value);

	}
	
	void setUnit(int unitIndex) {
		unitString = UnitSelectDialog.getUnitString(unitIndex);
		unitRatio = UnitSelectDialog.getUnitRatio(unitIndex);
		// The last reading is converted at once, so it is not read in the old unit until the
		// next frame.
		measuredValue = unitValue();
		
	}

	/**
	 * The last decoded raw value, less the zero point, in the current unit.
	 */
	private double unitValue() {
		// Example: baseValue 1234567, zeroAlignment 0 and ratio 1.0 give 1.234567.
		return (baseValue - zeroAlignment)/1000000.0 * unitRatio;
	}
	
	
	static int value;
	static int margin = -100;
	/**
	 * Steps a value shared by all instances by 100 between -100 and -2000: 0, -100, -200 … -2000,
	 * -1900 … -100, -200.
	 */
	int makeTestValue() {
		if (value >= -100) {
			margin = -100;
		}else if (value <= -2000){
			margin = 100;
		}
		value += margin;
		return value;
	}
	
	
	
}
