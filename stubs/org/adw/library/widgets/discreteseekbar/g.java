// Stand-in for DiscreteSeekBar's progress listener (obfuscated g): told each new progress value.
package org.adw.library.widgets.discreteseekbar;

public interface g {
    void a(int value);
}
