// Stand-in for MPAndroidChart's XAxis (only the shared component settings are used).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
