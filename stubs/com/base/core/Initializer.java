// Stand-in for the base library's Initializer singleton (plain, nothing to set up here).
package com.base.core;

public enum Initializer {
    INSTANCE
}
