package com.galsadex.mworkstation.print;

import com.galsadex.mworkstation.entity.PrintParameter;

/**
 * Turns the page's 12 leads into the curves BqfjPrinter draws.
 */
public class PrepareData {

    /** Printer resolution: 8 dots per mm. */
    private static final float DOTS_PER_MM = 8f;
    /** BqfjPrinter multiplies every sample by this before drawing. */
    private static final float RATE_RG_VS_PC = 1.6f;

    /**
     * @return one array per lead, in lead order, scaled so that 1 mV is gain mm high like the
     * gain mark; null when there are not 12 non-empty leads or the gain is not a whole number
     */
    public Float[][] getPrintData(PrintParameter parameter) {
        float[][] leads = parameter.getData();
        if (leads == null || leads.length != BqfjPrinter.curve_number) {
            return null;
        }
        float scale;
        try {
            scale = Integer.parseInt(parameter.getGain()) * DOTS_PER_MM / RATE_RG_VS_PC;
        } catch (NumberFormatException e) {
            return null;
        }
        Float[][] curves = new Float[leads.length][];
        for (int i = 0; i < leads.length; i++) {
            if (leads[i] == null || leads[i].length == 0) {
                return null;
            }
            curves[i] = new Float[leads[i].length];
            for (int j = 0; j < leads[i].length; j++) {
                curves[i][j] = leads[i][j] * scale;
            }
        }
        return curves;
    }
}
