package com.melvenix.android.update;

/**
 * One data upgrade step run at start (UpgradTo30 ... UpgradTo810).
 */
public interface upgradTask {
    void upgrad();

    boolean hasUpgrad();
}
