/*
 * Empty class with no fields or methods; nothing here runs.
 */
package com.Evlavan.DroidMeter.activity;

public class DemoActivity
{
}
