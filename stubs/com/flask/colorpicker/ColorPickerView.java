// Stand-in for the colour picker library (not served by Maven Central): the wheel types the app asks for.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
