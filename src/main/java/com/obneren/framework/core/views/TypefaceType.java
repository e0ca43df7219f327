/*
 * Maps each integer value of the typeface attribute, 0 to 4, to one font asset path.
 */
package com.obneren.framework.core.views;

public enum TypefaceType {
    robotoTF(0, "fonts/robotoregular.ttf"),
    robotoMediumTF(1, "fonts/robotomedium.ttf"),
    robotoLightTF(2, "fonts/robotolight.ttf"),
    architechsDaughterTF(3,"fonts/architechsdaughter.ttf"),
    robotoBoldTF(4,"fonts/robotobold.ttf");

    private int value;
    private String path;

    private TypefaceType(int value, String path) {
        this.value = value;
        this.path = path;
    }

    /**
     * Linear search over the five constants. A value outside 0 to 4 throws
     * IllegalArgumentException instead of returning null.
     */
    static TypefaceType fromValue(int value) {
        for (TypefaceType type : TypefaceType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException();
    }

    public String getPath() {
        return path;
    }
}
