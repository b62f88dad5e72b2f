package com.Evlavan.DroidMeter.event;

/**
 * Type 1 tears the meter down, type 2 is a changed preference and type 3 a system broadcast; key
 * holds the preference key or the broadcast action.
 */
public final class SettingChangedEvent {
    public int type;
    public String key;
}
