// Stand-in for MPAndroidChart's Legend (only the shared component settings are used).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
