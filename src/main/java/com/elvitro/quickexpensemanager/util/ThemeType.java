/*
 * Theme choices: follow the system, or force light or dark.
 */
package com.elvitro.quickexpensemanager.util;

public enum ThemeType {
    SYSTEM,
    LIGHT,
    DARK
}
