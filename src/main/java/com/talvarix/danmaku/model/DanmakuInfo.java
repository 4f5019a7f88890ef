/*
 * Holds one campaign's danmaku texts, a type code and font colors as ARGB ints, filled in by
 * DanmakuLoader.parseDanmaku.
 */
package com.talvarix.danmaku.model;

import java.util.Arrays;
import java.util.LinkedList;

public class DanmakuInfo {

    private LinkedList<String> danmakus;
    /**
     * Stays 1 until setType is called; parseDanmaku always calls it, so a JSON body without "type"
     * gives 0.
     */
    private int type = 1;
    private int[] fontColors;

    public LinkedList<String> getDanmakus() {
        return danmakus;
    }

    public void setDanmakus(LinkedList<String> danmakus) {
        this.danmakus = danmakus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up here.
     */
    public int[] getFontColors() {
        return fontColors;
    }

    public void setFontColors(int[] fontColors) {
        this.fontColors = fontColors;
    }

    @Override
    public String toString() {
        return "{'danmakus':" + danmakus + ", 'type':" + type + ", 'fontColors':" + Arrays.toString(fontColors) + "}";
    }
}
