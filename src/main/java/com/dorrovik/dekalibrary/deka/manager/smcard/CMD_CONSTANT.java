/*
 * Fixed hex command strings, each sent to the card by a CS_ReadCard method through
 * BasicOper.dc_procommandInt_hex.
 */
package com.dorrovik.dekalibrary.deka.manager.smcard;

public enum CMD_CONSTANT {
    SELECT_MF ("00A40000023F00"),
    YUCHENG_G_NUMBER ("00B0952704"),
    SELECT_APPLICATION ("00A4000002DF10"),
    READ_NAME ("00B0960214"),
    READ_ID ("00B0961620");
    private String CMD;
    public String getCMD() {
        return CMD;
    }
    CMD_CONSTANT(String CMD) {
        this.CMD = CMD;
    }
}
