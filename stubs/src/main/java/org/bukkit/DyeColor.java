// Stand-in for Bukkit's DyeColor.
package org.bukkit;

public enum DyeColor {
    /**
     * Only BLACK exists here, unlike Bukkit's full set of colours.
     */
    BLACK((byte) 15);

    private final byte dyeData;

    DyeColor(byte dyeData) {
        this.dyeData = dyeData;
    }

    public byte getDyeData() {
        return dyeData;
    }
}
