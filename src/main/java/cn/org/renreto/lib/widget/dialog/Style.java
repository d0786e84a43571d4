package cn.org.renreto.lib.widget.dialog;

/**
 * Look of an AlertView: a sheet at the bottom of the screen, or a centred alert.
 */
public enum Style {
    ActionSheet, Alert
}
