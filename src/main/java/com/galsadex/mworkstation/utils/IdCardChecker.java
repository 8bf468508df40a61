package com.galsadex.mworkstation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number (GB 11643: 18 characters with check digit, or the old 15 digits).
 */
public class IdCardChecker {

    public static final int CORRECT = 0;
    public static final int WRONG_FORMAT = 1;
    public static final int WRONG_BIRTHDAY = 2;
    public static final int WRONG_CHECK_CODE = 3;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private String idCardNum;

    public IdCardChecker(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    /** {@link #CORRECT} (0) for a valid number, else the reason. */
    public int isCorrect() {
        String id = idCardNum == null ? "" : idCardNum.trim().toUpperCase(Locale.ENGLISH);
        if (id.matches("\\d{15}")) {
            return isBirthday("19" + id.substring(6, 12)) ? CORRECT : WRONG_BIRTHDAY;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return WRONG_FORMAT;
        }
        if (!isBirthday(id.substring(6, 14))) {
            return WRONG_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == id.charAt(17) ? CORRECT : WRONG_CHECK_CODE;
    }

    /** yyyyMMdd is a real date, not in the future. */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
