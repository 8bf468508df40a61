package rego.printlib.export;

/**
 * Constants of the print API. Each enum maps to the int the API takes: getValue() gives it,
 * getEnum(int) maps it back, and an unknown value gives the first constant.
 */
public class preDefiniation {

	/** Rotation in degrees, clockwise. */
	public enum RotatAngle {
		RA_0(0), RA_90(90), RA_180(180), RA_270(270);

		private final int value;

		RotatAngle(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static RotatAngle getEnum(int value) {
			for (RotatAngle e : values())
				if (e.value == value)
					return e;
			return RA_0;
		}
	}

	/** Page transfer: plain write, or the RG-DT1 / RG-DT2 packet protocols. */
	public enum TransferMode {
		TM_NONE(0), TM_DT_V1(1), TM_DT_V2(2);

		private final int value;

		TransferMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static TransferMode getEnum(int value) {
			for (TransferMode e : values())
				if (e.value == value)
					return e;
			return TM_NONE;
		}
	}

	public enum AlignType {
		AT_LEFT(0), AT_CENTER(1), AT_RIGHT(2);

		private final int value;

		AlignType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static AlignType getEnum(int value) {
			for (AlignType e : values())
				if (e.value == value)
					return e;
			return AT_LEFT;
		}
	}

	public enum ValignType {
		VT_TOP(0), VT_MIDDLE(1), VT_BOTTOM(2);

		private final int value;

		ValignType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static ValignType getEnum(int value) {
			for (ValignType e : values())
				if (e.value == value)
					return e;
			return VT_TOP;
		}
	}

	/** 1D types use the ESC/POS barcode numbers (73 = CODE128), the 2D types follow on. */
	public enum BarcodeType {
		BT_UPCA(65), BT_UPCE(66), BT_EAN13(67), BT_EAN8(68), BT_CODE39(69), BT_CODEITF(70),
		BT_CODABAR(71), BT_CODE93(72), BT_CODE128(73), BT_PDF417(74), BT_QRcode(75), BT_DATAMATIC(76);

		private final int value;

		BarcodeType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static BarcodeType getEnum(int value) {
			for (BarcodeType e : values())
				if (e.value == value)
					return e;
			return BT_UPCA;
		}
	}
}
