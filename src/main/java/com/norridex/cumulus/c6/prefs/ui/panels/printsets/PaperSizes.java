package com.norridex.cumulus.c6.prefs.ui.panels.printsets;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registry of paper sizes read once from the "preferences" bundle. It maps display label to size
 * and format key to label.
 */
public class PaperSizes {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(PaperSizes.class.getClassLoader(), "preferences");

    /**
     * A LinkedHashMap keeps bundle order for getNames. A repeated label replaces the earlier size
     * but keeps its first position.
     */
    private static HashMap<String, PaperSize> map = new LinkedHashMap<String, PaperSize>();
    private static HashMap<String, String> invertedMap = new HashMap<String, String>();

    /**
     * Stays "custom_size" unless a bundle entry has width and height both 0. The last such entry
     * wins.
     */
    public static String SIZE_CUSTOM = "custom_size";

    /**
     * Maps a display label to its format key. Returns null for an unknown label.
     */
    public static String getFormatID(String name) {
        PaperSize paperSize = map.get(name);
        if (paperSize != null) {
            return paperSize.getKey();
        }
        return null;
    }

    public static PaperSize getSize(String sizeName) {
        return map.get(sizeName);
    }

    public static List<String> getNames() {
        return new ArrayList<String>(map.keySet());
    }

    /**
     * Maps a format key to its display label. Returns null for an unknown key.
     */
    public static String getFormatName(String id) {
        return invertedMap.get(id);
    }

    public static class PaperSize {

        private String key;
        private double width;
        private double height;

        public PaperSize(String key, double width, double height) {
            this.key = key;
            this.width = width;
            this.height = height;
        }

        public String getKey() {
            return key;
        }

        public double getHeight() {
            return height;
        }

        public double getWidth() {
            return width;
        }
    }

    // reads the numbered paper sizes from the bundle until an entry is missing
    static {
        // The first exception ends loading, whether from a lookup or from a number that does not
        // parse. An entry is put only after all four values are read, so a broken entry is skipped
        // whole along with every higher number.
        int i = 0;
        try {
            while (true) {
                String base = "papersizes." + i;
                String label = bundleHelper.getStringFromBundle(base);
                String key = bundleHelper.getStringFromBundle(base + ".key");
                double width = Double.parseDouble(bundleHelper.getStringFromBundle(base + ".width"));
                double height = Double.parseDouble(bundleHelper.getStringFromBundle(base + ".height"));
                map.put(label, new PaperSize(key, width, height));
                invertedMap.put(key, label);
                if (width == 0 && height == 0) {
                    SIZE_CUSTOM = key;
                }
                i++;
            }
        }
        catch (Exception e) {

        }
    }
}
