package rego.printlib.printutil;

/**
 * Hex conversions for printer commands.
 */
public class Utils {

	/** "1b40" gives {0x1b, 0x40}; blanks are skipped. */
	public static byte[] stringToHex(String hex) {
		String digits = hex.replaceAll("\\s", "");
		byte[] result = new byte[digits.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
		return result;
	}

	/** The first len bytes as "1B 40 ", for logs. */
	public static String byte2HexStr(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < bytes.length; i++)
			sb.append(String.format("%02X ", bytes[i] & 0xff));
		return sb.toString();
	}

	/** Byte values as one run of hex digits, "1B40". */
	public static String byteToHexStr(Integer[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (Integer b : bytes)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	/** CODE128 data for the printer: code set B selected, and a literal "{" doubled. */
	public static String MakeCode128String(String data) {
		return "{B" + data.replace("{", "{{");
	}
}
